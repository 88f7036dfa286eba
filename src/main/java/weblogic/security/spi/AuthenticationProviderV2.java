package weblogic.security.spi;

/**
 * An authentication provider whose identity asserter takes the request's context.
 */
public interface AuthenticationProviderV2 extends SecurityProvider {
    /**
     * These are the same methods as AuthenticationProvider, but this is no subtype of it; only the
     * asserter type differs.
     */
    javax.security.auth.login.AppConfigurationEntry getLoginModuleConfiguration();

    javax.security.auth.login.AppConfigurationEntry getAssertionModuleConfiguration();

    PrincipalValidator getPrincipalValidator();

    IdentityAsserterV2 getIdentityAsserter();
}
