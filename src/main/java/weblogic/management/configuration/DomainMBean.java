package weblogic.management.configuration;

/**
 * Configuration of a domain.
 */
public interface DomainMBean {
    SecurityConfigurationMBean getSecurityConfiguration();
}
