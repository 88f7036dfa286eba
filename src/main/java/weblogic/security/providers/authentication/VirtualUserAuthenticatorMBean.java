package weblogic.security.providers.authentication;

import weblogic.management.security.authentication.AuthenticatorMBean;

/**
 * Configuration of the virtual user authenticator: it logs in the users an identity assertion
 * names, without a user store, for the identity domains it serves.
 */
public interface VirtualUserAuthenticatorMBean extends AuthenticatorMBean {
    /**
     * May return null; the provider then passes no identity domain option to its login module.
     */
    String[] getIdentityDomains();
}
