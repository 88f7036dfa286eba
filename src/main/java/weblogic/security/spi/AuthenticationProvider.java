package weblogic.security.spi;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * A provider that takes part in login: the host runs JAAS login over the login module
 * configurations of all authentication providers, in realm order.
 */
public interface AuthenticationProvider extends SecurityProvider {
    /**
     * This module runs at login, in realm order with the modules of the other providers.
     */
    AppConfigurationEntry getLoginModuleConfiguration();

    AppConfigurationEntry getAssertionModuleConfiguration();

    PrincipalValidator getPrincipalValidator();

    IdentityAsserter getIdentityAsserter();
}
