/*
 * Checked exception for a provider that cannot remove a role.
 */
package weblogic.security.spi;

/**
 * A provider could not remove a role.
 */
public class RoleRemovalException extends Exception {
    public RoleRemovalException() {
        super();
    }

    public RoleRemovalException(String msg) {
        super(msg);
    }

    /**
     * A lone cause also supplies the message through its toString(); a null cause leaves the
     * message null.
     */
    public RoleRemovalException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public RoleRemovalException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
