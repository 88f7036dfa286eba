package weblogic.security.providers.authentication;

/** The identity cloud metadata and signing keys of each tenant, loaded on first use and kept. */
public interface IDCSProviderManager {
  /**
   * Null where the tenant's metadata cannot be had. The configuration then falls back to URIs
   * built from the bean.
   */
  IDCSMetadataHolder getProviderMetadata(String tenant);

  IDCSJWKKeyManager getKeyManager(String tenant);

  boolean isMetadataAvailable(String tenant);

  boolean isKeyManagerAvailable(String tenant);

  void clearTenantMetadata(String tenant);

  void clearTenantKeyManager(String tenant);

  void cancelFlushTimer();

  void refresh(IDCSConfiguration configuration);
}
