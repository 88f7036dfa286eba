/*
 * Checked exception for an identity assertion token that an asserter refuses.
 */
package weblogic.security.spi;

/**
 * An identity assertion token was refused.
 */
public class IdentityAssertionException extends Exception {
    public IdentityAssertionException() {
        super();
    }

    public IdentityAssertionException(String msg) {
        super(msg);
    }

    /**
     * A lone cause also supplies the message through its toString(); a null cause leaves the
     * message null.
     */
    public IdentityAssertionException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public IdentityAssertionException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
