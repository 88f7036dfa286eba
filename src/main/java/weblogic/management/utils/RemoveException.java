package weblogic.management.utils;

/**
 * A management operation could not remove something.
 */
public class RemoveException extends Exception {
    public RemoveException() {
        super();
    }

    public RemoveException(String msg) {
        super(msg);
    }

    public RemoveException(Throwable nested) {
        // The cause's toString becomes the message, as Throwable(Throwable) does; a null cause
        // gives a null message and cause.
        super(nested == null ? null : nested.toString(), nested);
    }

    public RemoveException(String msg, Throwable nested) {
        super(msg, nested);
    }

    /** The exception this one wraps, or null. */
    public Throwable getNested() {
        // Returns the standard cause, so getNested and getCause always agree.
        return getCause();
    }
}
