package weblogic.management.security.authorization;

/**
 * Configuration of an authorizer that takes policies deployed with applications.
 */
public interface DeployableAuthorizerMBean extends weblogic.management.security.authorization.AuthorizerMBean {
}
