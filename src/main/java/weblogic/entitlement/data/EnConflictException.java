package weblogic.entitlement.data;

/**
 * The entry belongs to another owner (deployment, collection or administrator) and was left as it is.
 */
public class EnConflictException extends Exception {
    /**
     * EEngine throws this when a collection's key is held by another owner.
     */
    public EnConflictException(String msg) {
        super(msg);
    }

    public EnConflictException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
