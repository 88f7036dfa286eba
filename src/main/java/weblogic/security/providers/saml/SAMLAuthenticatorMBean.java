package weblogic.security.providers.saml;

import javax.management.InvalidAttributeValueException;

import weblogic.management.security.authentication.AuthenticatorMBean;

/**
 * Configuration of the SAML authenticator: the login module that turns a SAML identity
 * assertion's callback handler into the user's principals, in the given identity domain.
 */
public interface SAMLAuthenticatorMBean extends AuthenticatorMBean {
    /**
     * The identity domain in which users are resolved; the setter may refuse a value.
     */
    String getIdentityDomain();

    void setIdentityDomain(String identityDomain) throws InvalidAttributeValueException;
}
