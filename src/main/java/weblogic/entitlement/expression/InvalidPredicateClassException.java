package weblogic.entitlement.expression;

/**
 * A class named as a predicate cannot be loaded or is not a Predicate.
 */
public class InvalidPredicateClassException extends Exception {
    /**
     * Keeps the underlying failure as the cause, so its trace survives.
     */
    public InvalidPredicateClassException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
