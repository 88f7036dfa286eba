package weblogic.security.providers.utils;

/**
 * A credential mapping failed (e.g. the mapped keystore alias is missing or of the wrong kind).
 */
public class CredMappingException extends Exception {
    /**
     * Carries only a message, with no cause.
     */
    public CredMappingException(String msg) {
        super(msg);
    }
}
