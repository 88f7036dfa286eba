package weblogic.utils;

/** A runtime exception that carries the exception that caused it. */
public class NestedRuntimeException extends RuntimeException {
    public NestedRuntimeException(String msg, Throwable cause) {
        // The cause is kept so stack traces show the underlying failure.
        super(msg, cause);
    }
}
