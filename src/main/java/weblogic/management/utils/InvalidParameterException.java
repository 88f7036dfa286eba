package weblogic.management.utils;

/**
 * A management operation got a parameter it cannot use.
 */
public class InvalidParameterException extends Exception {
    public InvalidParameterException() {
        super();
    }

    public InvalidParameterException(String msg) {
        super(msg);
    }

    public InvalidParameterException(Throwable nested) {
        // With a null nested exception, both the message and the cause are null; otherwise the
        // message is nested.toString().
        super(nested == null ? null : nested.toString(), nested);
    }

    public InvalidParameterException(String msg, Throwable nested) {
        super(msg, nested);
    }

    /** The exception this one wraps, or null. */
    public Throwable getNested() {
        return getCause();
    }
}
