package weblogic.management.security.authentication;

/**
 * Configuration of an authentication provider (authenticator or identity asserter).
 */
public interface AuthenticationProviderMBean extends weblogic.management.security.ProviderMBean {
}
