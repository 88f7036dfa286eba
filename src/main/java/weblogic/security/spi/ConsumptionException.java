/*
 * Checked exception for a policy or role collection that a consumer cannot take in.
 */
package weblogic.security.spi;

/**
 * A policy or role collection could not be consumed.
 */
public class ConsumptionException extends Exception {
    public ConsumptionException() {
        super();
    }

    public ConsumptionException(String msg) {
        super(msg);
    }

    /**
     * A lone cause also supplies the message through its toString(); a null cause leaves the
     * message null.
     */
    public ConsumptionException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public ConsumptionException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
