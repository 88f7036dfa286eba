package weblogic.management.utils;

/**
 * A predicate expression that cannot be used.
 */
public class InvalidPredicateException extends Exception {
    /**
     * Leaves both the message and the cause null.
     */
    public InvalidPredicateException() {
        super();
    }

    public InvalidPredicateException(String msg) {
        super(msg);
    }

    public InvalidPredicateException(Throwable nested) {
        // The cause's toString becomes the message, as Throwable(Throwable) does; a null cause
        // gives a null message and cause.
        super(nested == null ? null : nested.toString(), nested);
    }

    public InvalidPredicateException(String msg, Throwable nested) {
        super(msg, nested);
    }

    /** The exception this one wraps, or null. */
    public Throwable getNested() {
        // Returns the standard cause, so getNested and getCause always agree.
        return getCause();
    }
}
