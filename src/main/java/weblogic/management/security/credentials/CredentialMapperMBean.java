package weblogic.management.security.credentials;

/**
 * Configuration of a credential mapper.
 */
public interface CredentialMapperMBean extends weblogic.management.security.ProviderMBean {
}
