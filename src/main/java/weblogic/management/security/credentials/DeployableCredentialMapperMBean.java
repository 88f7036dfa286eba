package weblogic.management.security.credentials;

/**
 * Configuration of a credential mapper that takes credentials deployed with applications.
 */
public interface DeployableCredentialMapperMBean extends weblogic.management.security.credentials.CredentialMapperMBean {
}
