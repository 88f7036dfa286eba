/*
 * Checked exception for a provider that cannot create a role.
 */
package weblogic.security.spi;

/**
 * A provider could not create a role.
 */
public class RoleCreationException extends Exception {
    public RoleCreationException() {
        super();
    }

    public RoleCreationException(String msg) {
        super(msg);
    }

    /**
     * A lone cause also supplies the message through its toString(); a null cause leaves the
     * message null.
     */
    public RoleCreationException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public RoleCreationException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
