package weblogic.management.configuration;

import weblogic.management.security.RealmMBean;

/** The domain-wide security settings and the domain's realms. */
public interface SecurityConfigurationMBean {
  /** The domain's shared secret (the key of its signed tokens). */
  String getCredential();

  /** The identity domain of the domain's administrators, or null/empty if none is configured. */
  String getAdministrativeIdentityDomain();

  /**
   * The domain's realms. A provider's realm is the parent bean of its configuration bean.
   */
  RealmMBean[] getRealms();
}
