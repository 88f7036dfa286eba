package weblogic.management.configuration;

/** The domain-wide security settings. */
public interface SecurityConfigurationMBean {
  /** The domain's shared secret (the key of its signed tokens). */
  String getCredential();

  /** The identity domain of the domain's administrators, or null/empty if none is configured. */
  String getAdministrativeIdentityDomain();
}
