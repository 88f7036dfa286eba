package weblogic.management.security.authentication;

import javax.management.InvalidAttributeValueException;

/**
 * Configuration of an authenticator: a provider whose login module takes part in JAAS login with
 * the given control flag (REQUIRED, REQUISITE, SUFFICIENT or OPTIONAL).
 */
public interface AuthenticatorMBean extends AuthenticationProviderMBean {
    String getControlFlag();

    /**
     * The implementing bean trims the value and checks it against the four flags named above.
     */
    void setControlFlag(String controlFlag) throws InvalidAttributeValueException;
}
