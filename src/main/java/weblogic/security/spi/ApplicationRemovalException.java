/*
 * Checked exception for a provider that cannot remove an application's data.
 */
package weblogic.security.spi;

/**
 * A provider could not remove an application's data.
 */
public class ApplicationRemovalException extends Exception {
    public ApplicationRemovalException() {
        super();
    }

    public ApplicationRemovalException(String msg) {
        super(msg);
    }

    /**
     * A lone cause also supplies the message through its toString(); a null cause leaves the
     * message null.
     */
    public ApplicationRemovalException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public ApplicationRemovalException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
