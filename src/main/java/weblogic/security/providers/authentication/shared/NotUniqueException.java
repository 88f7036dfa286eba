package weblogic.security.providers.authentication.shared;

/**
 * A name is found more than once where it must be unique.
 */
public class NotUniqueException extends Exception {
    public NotUniqueException() {
    }

    /**
     * Checked, so every query declaring it forces callers to handle duplicate names.
     */
    public NotUniqueException(String msg) {
        super(msg);
    }
}
