package weblogic.management.utils;

/**
 * A management operation would create something that already exists.
 */
public class AlreadyExistsException extends Exception {
    public AlreadyExistsException() {
        super();
    }

    public AlreadyExistsException(String msg) {
        super(msg);
    }

    public AlreadyExistsException(Throwable nested) {
        // With a null nested exception, both the message and the cause are null; otherwise the
        // message is nested.toString().
        super(nested == null ? null : nested.toString(), nested);
    }

    public AlreadyExistsException(String msg, Throwable nested) {
        super(msg, nested);
    }

    /** The exception this one wraps, or null. */
    public Throwable getNested() {
        return getCause();
    }
}
