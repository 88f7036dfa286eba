package weblogic.j2ee.descriptor.wl;

/**
 * A reference to a shared library in a deployment descriptor.
 */
public interface LibraryRefBean {
}
