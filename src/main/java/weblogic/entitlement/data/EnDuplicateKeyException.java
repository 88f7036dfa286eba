package weblogic.entitlement.data;

/**
 * An entry with this key exists already.
 */
public class EnDuplicateKeyException extends Exception {
    /**
     * Thrown before anything is added, so a batch is all or nothing.
     */
    public EnDuplicateKeyException(String msg) {
        super(msg);
    }

    public EnDuplicateKeyException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
