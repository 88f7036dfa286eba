package weblogic.management.security.authorization;

/**
 * Configuration of an authorizer.
 */
public interface AuthorizerMBean extends weblogic.management.security.ProviderMBean {
}
