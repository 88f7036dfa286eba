package weblogic.management.configuration;

/** The configuration of a domain. */
public interface DomainMBean {
  String getName();

  /**
   * The domain's security settings, shared secret and realms.
   */
  SecurityConfigurationMBean getSecurityConfiguration();
}
