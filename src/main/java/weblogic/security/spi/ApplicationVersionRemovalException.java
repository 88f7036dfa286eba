/*
 * Checked exception for a provider that cannot delete the data of an application version.
 */
package weblogic.security.spi;

/**
 * A provider could not remove an application version.
 */
public class ApplicationVersionRemovalException extends Exception {
    public ApplicationVersionRemovalException() {
        super();
    }

    public ApplicationVersionRemovalException(String msg) {
        super(msg);
    }

    /**
     * A lone cause also supplies the message through its toString(); a null cause leaves the
     * message null.
     */
    public ApplicationVersionRemovalException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public ApplicationVersionRemovalException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
