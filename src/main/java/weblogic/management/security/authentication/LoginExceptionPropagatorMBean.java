package weblogic.management.security.authentication;

import javax.management.InvalidAttributeValueException;

/**
 * An authenticator that can hand the cause of a failed login on to the caller in the
 * LoginException (PropagateCauseForLoginException).
 */
public interface LoginExceptionPropagatorMBean extends AuthenticatorMBean {
    /**
     * Named get rather than is, though the attribute is boolean.
     */
    boolean getPropagateCauseForLoginException();

    void setPropagateCauseForLoginException(boolean propagate) throws InvalidAttributeValueException;
}
