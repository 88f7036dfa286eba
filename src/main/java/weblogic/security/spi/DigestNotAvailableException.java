/*
 * Checked exception for a provider that cannot produce a password digest or derived key.
 */
package weblogic.security.spi;

/**
 * A password digest cannot be checked by this provider.
 */
public class DigestNotAvailableException extends Exception {
    public DigestNotAvailableException() {
        super();
    }

    public DigestNotAvailableException(String msg) {
        super(msg);
    }

    /**
     * A lone cause also supplies the message through its toString(); a null cause leaves the
     * message null.
     */
    public DigestNotAvailableException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public DigestNotAvailableException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
