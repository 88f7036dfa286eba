package weblogic.management.utils;

/**
 * A management operation could not create something.
 */
public class CreateException extends Exception {
    public CreateException() {
        super();
    }

    public CreateException(String msg) {
        super(msg);
    }

    public CreateException(Throwable nested) {
        // With a null nested exception, both message and cause are null; otherwise the message is
        // nested.toString().
        super(nested == null ? null : nested.toString(), nested);
    }

    public CreateException(String msg, Throwable nested) {
        super(msg, nested);
    }

    /** The exception this one wraps, or null. */
    public Throwable getNested() {
        return getCause();
    }
}
