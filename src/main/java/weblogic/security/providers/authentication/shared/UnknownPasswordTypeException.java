package weblogic.security.providers.authentication.shared;

/**
 * A stored password is in a form the authenticator does not know.
 */
public class UnknownPasswordTypeException extends Exception {
    public UnknownPasswordTypeException() {
    }

    /**
     * Checked, so callers of executeUserPassword must handle a stored password of unknown form.
     */
    public UnknownPasswordTypeException(String msg) {
        super(msg);
    }
}
