package weblogic.entitlement.data;

/**
 * The engine could not create or set an entry (e.g. its expression does not parse).
 */
public class EnCreateException extends Exception {
    /**
     * Thrown before any entry changes, because expressions are checked first.
     */
    public EnCreateException(String msg) {
        super(msg);
    }

    public EnCreateException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
