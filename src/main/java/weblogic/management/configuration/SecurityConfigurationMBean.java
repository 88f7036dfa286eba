package weblogic.management.configuration;

/** The domain's security configuration, parent of its realms. */
public interface SecurityConfigurationMBean {
  /** The identity domain of the domain's administrators, or null/empty if none is configured. */
  String getAdministrativeIdentityDomain();
}
