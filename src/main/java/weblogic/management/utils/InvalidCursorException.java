package weblogic.management.utils;

/**
 * A list cursor name that is unknown, closed or exhausted.
 */
public class InvalidCursorException extends Exception {
    public InvalidCursorException() {
        super();
    }

    public InvalidCursorException(String msg) {
        super(msg);
    }

    public InvalidCursorException(Throwable nested) {
        // With a null nested exception, both message and cause are null; otherwise the message is
        // nested.toString().
        super(nested == null ? null : nested.toString(), nested);
    }

    public InvalidCursorException(String msg, Throwable nested) {
        super(msg, nested);
    }

    /** The exception this one wraps, or null. */
    public Throwable getNested() {
        return getCause();
    }
}
