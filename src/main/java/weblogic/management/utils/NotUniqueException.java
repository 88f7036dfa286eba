package weblogic.management.utils;

/**
 * More than one item matched where one was expected.
 */
public class NotUniqueException extends Exception {
    public NotUniqueException() {
        super();
    }

    public NotUniqueException(String msg) {
        super(msg);
    }

    public NotUniqueException(Throwable nested) {
        // The cause's toString becomes the message, as Throwable(Throwable) does; a null cause
        // gives a null message and cause.
        super(nested == null ? null : nested.toString(), nested);
    }

    public NotUniqueException(String msg, Throwable nested) {
        super(msg, nested);
    }

    /** The exception this one wraps, or null. */
    public Throwable getNested() {
        // Returns the standard cause, so getNested and getCause always agree.
        return getCause();
    }
}
