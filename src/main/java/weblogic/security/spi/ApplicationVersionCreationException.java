/*
 * Checked exception for a provider that cannot copy data into a new application version.
 */
package weblogic.security.spi;

/**
 * A provider could not create a new application version.
 */
public class ApplicationVersionCreationException extends Exception {
    public ApplicationVersionCreationException() {
        super();
    }

    public ApplicationVersionCreationException(String msg) {
        super(msg);
    }

    /**
     * A lone cause also supplies the message through its toString(); a null cause leaves the
     * message null.
     */
    public ApplicationVersionCreationException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public ApplicationVersionCreationException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
