package weblogic.sca.api;

/**
 * SCA Exception class
 * <p>
 * All the exception encountered by the SCA API are of this classes. Any encountered <code>Exception</code>
 * is wrapped by this class.
 * <p>
 */
public class ScaException extends Exception 
{

    /**
     * Default constructor
     */
    public ScaException() {
        // Message and cause are both null; callers unwrapping this exception must handle a missing
        // cause.
        super();
    }

    /**
     * Default constructor with a message parameter
     * @param message additional description of the exception
     */
    public ScaException(String message) {
        super(message);
    }

    /**
     * Default constructor with an enclosed <code>Throwable</code> argument
     * @param cause enclosed exception causing this <code>ScaException</code>
     */
    public ScaException(Throwable cause) {
        // Callers such as the reference proxy unwrap getCause() and rethrow it, so wrapping keeps
        // the original exception recoverable.
        super(cause);
    }
    
    /**
     * Default constructor with a message parameter and an enclosed <code>Throwable</code> argument
     * @param message additional description of the exception
     * @param cause enclosed exception causing this <code>ScaException</code>
     */
    public ScaException(String message, Throwable cause) {
        super(message, cause);
    }

}
