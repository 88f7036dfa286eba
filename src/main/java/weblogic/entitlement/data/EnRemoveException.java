package weblogic.entitlement.data;

/**
 * The engine could not remove an entry.
 */
public class EnRemoveException extends Exception {
    /**
     * Declared by the engine's removal and cleanup methods.
     */
    public EnRemoveException(String msg) {
        super(msg);
    }

    public EnRemoveException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
