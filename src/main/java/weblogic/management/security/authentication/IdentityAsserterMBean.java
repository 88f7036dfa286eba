package weblogic.management.security.authentication;

/**
 * Configuration of an identity asserter.
 */
public interface IdentityAsserterMBean extends weblogic.management.security.authentication.AuthenticationProviderMBean {
}
