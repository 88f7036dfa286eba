package weblogic.j2ee.descriptor.wl;

/**
 * A reference from a module to the Coherence cluster it uses.
 */
public interface CoherenceClusterRefBean {
}
