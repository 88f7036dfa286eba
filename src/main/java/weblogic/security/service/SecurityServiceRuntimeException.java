package weblogic.security.service;

/**
 * A security service or provider failed in a way its caller is not expected to handle.
 */
public class SecurityServiceRuntimeException extends RuntimeException {
    /**
     * Unchecked, so methods throw it without declaring it; AuditLogFile's rotation task catches
     * it.
     */
    public SecurityServiceRuntimeException() {
    }

    public SecurityServiceRuntimeException(String msg) {
        super(msg);
    }

    public SecurityServiceRuntimeException(Throwable cause) {
        super(cause);
    }

    public SecurityServiceRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
