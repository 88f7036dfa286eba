package weblogic.security.providers.authentication;

/**
 * A SQL authenticator's statement could not be run as configured (e.g. a statement with the wrong
 * number of parameters).
 */
public class DBMSSQLAuthenticatorDelegateException extends RuntimeException {
    /**
     * Unchecked, so it passes through methods that declare only SQLException or nothing.
     */
    public DBMSSQLAuthenticatorDelegateException(String msg) {
        super(msg);
    }

    public DBMSSQLAuthenticatorDelegateException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
