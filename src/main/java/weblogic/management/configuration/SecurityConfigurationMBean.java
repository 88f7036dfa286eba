package weblogic.management.configuration;

/** The domain-wide security settings. */
public interface SecurityConfigurationMBean {
  /** The domain's shared secret (the key of its signed tokens). */
  String getCredential();
}
