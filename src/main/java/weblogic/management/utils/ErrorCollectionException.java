package weblogic.management.utils;

/**
 * A management operation failed; wraps the failure it met.
 */
public class ErrorCollectionException extends Exception {
    public ErrorCollectionException() {
        super();
    }

    public ErrorCollectionException(String msg) {
        super(msg);
    }

    public ErrorCollectionException(Throwable nested) {
        // With a null nested exception, both the message and the cause are null; otherwise the
        // message is nested.toString().
        super(nested == null ? null : nested.toString(), nested);
    }

    public ErrorCollectionException(String msg, Throwable nested) {
        super(msg, nested);
    }

    /** The exception this one wraps, or null. */
    public Throwable getNested() {
        return getCause();
    }
}
