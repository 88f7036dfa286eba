package weblogic.entitlement.data;

/**
 * The engine's store could not be read or written.
 */
public class EnStorageException extends RuntimeException {
    /**
     * Unchecked, so a failed write reaches the caller of any changing method; the change in memory
     * stays made.
     */
    public EnStorageException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
