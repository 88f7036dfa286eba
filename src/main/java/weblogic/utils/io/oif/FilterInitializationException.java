package weblogic.utils.io.oif;

/**
 * Thrown by WebLogicObjectInputFilter when its configuration could not be set up.
 */
public class FilterInitializationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FilterInitializationException(String message, Throwable cause) {
        // The cause holds the failure that stopped the setup.
        super(message, cause);
    }
}
