package weblogic.security.service;

/**
 * A security service or provider got a parameter it cannot use.
 */
public class InvalidParameterException extends SecurityServiceRuntimeException {
    /**
     * Unchecked, unlike the weblogic.management.utils.InvalidParameterException declared by the
     * role mapper MBean.
     */
    public InvalidParameterException() {
    }

    public InvalidParameterException(String msg) {
        super(msg);
    }

    public InvalidParameterException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
