package weblogic.management.utils;

/**
 * A management operation named something that does not exist.
 */
public class NotFoundException extends Exception {
    public NotFoundException() {
        super();
    }

    public NotFoundException(String msg) {
        super(msg);
    }

    public NotFoundException(Throwable nested) {
        // The cause's toString becomes the message, as Throwable(Throwable) does; a null cause
        // gives a null message and cause.
        super(nested == null ? null : nested.toString(), nested);
    }

    public NotFoundException(String msg, Throwable nested) {
        super(msg, nested);
    }

    /** The exception this one wraps, or null. */
    public Throwable getNested() {
        // Returns the standard cause, so getNested and getCause always agree.
        return getCause();
    }
}
