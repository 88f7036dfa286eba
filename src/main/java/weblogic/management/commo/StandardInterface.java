package weblogic.management.commo;

/**
 * Marks the management interface of a configuration bean.
 */
public interface StandardInterface {
}
