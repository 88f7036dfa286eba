/*
 * Adapts the integrator's configuration bean to the IDCSConfiguration view its other parts read.
 * Most getters read the bean on every call, so they see a changed value without any refresh. The
 * token manager, provider manager, tenant environment and token cache are built only by
 * initialize(), which must run after the constructor; until then their getters return null. The
 * delegate and identity asserter are attached later through their setters. Endpoint getters prefer
 * the tenant's metadata held by the provider manager and fall back to URIs built from the bean.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;

/**
 * The identity cloud integrator's configuration over its bean. initialize() makes the shared parts
 * (token manager, provider manager, tenant environment, token cache) and listens to the bean: on a
 * change the parts that copied values (delegate, identity asserter, provider manager, tenant
 * environment) are refreshed.
 */
class IDCSConfigurationImpl implements IDCSConfiguration {
  private final OracleIdentityCloudIntegratorMBean mbean;
  private final LoggerSpi log;
  /**
   * Volatile so that a part built or attached on one thread is seen by request threads and by the
   * bean-update listener.
   */
  private volatile OAuthAccessTokenManager tokenManager;
  private volatile IDCSProviderManager providerManager;
  private volatile IDCSTenantEnvironment tenantEnvironment;
  private volatile IDCSTokenCache tokenCache;
  /**
   * Stays null until setDelegate; refresh() skips it while null, as it does the identity asserter.
   */
  private volatile IDCSAtnDelegate delegate;
  private volatile IDCSIdentityAsserter identityAsserter;

  IDCSConfigurationImpl(OracleIdentityCloudIntegratorMBean mbean, LoggerSpi log) {
    this.mbean = mbean;
    this.log = log;
  }

  void initialize() {
    // The token is fetched for the client tenant, else the main tenant: with no client tenant and
    // tenant "t1", the token is for "t1".
    String clientTenant = mbean.getClientTenant() != null ? mbean.getClientTenant() : mbean.getTenant();
    // Without a client id, a secret and a tenant, tokenManager stays null and getTokenManager()
    // returns null.
    if (mbean.getClientId() != null && mbean.getClientSecret() != null && clientTenant != null) {
      tokenManager = new OAuthAccessTokenManagerFactoryImpl(log, this).create(clientTenant, mbean.getClientId(),
          mbean.getClientSecret().toCharArray());
    }
    providerManager = new IDCSProviderManagerImpl(log, this);
    tenantEnvironment = new IDCSTenantEnvironmentFactoryImpl(log).create(this);
    // The size is read only here; refresh() only clears the cache, so a changed size takes effect
    // on the next initialize().
    tokenCache = new IDCSTokenCache(mbean.getTokenCacheSize(), 0);
    // Registered after the parts are built, so refresh() never meets a null token cache, provider
    // manager or tenant environment.
    mbean.addBeanUpdateListener(new BeanUpdateListener() {
      public void prepareUpdate(BeanUpdateEvent event) {
      }

      // Only an activated update refreshes; prepare and rollback do nothing, so a rolled-back
      // change leaves the parts as they were.
      public void activateUpdate(BeanUpdateEvent event) {
        refresh();
      }

      public void rollbackUpdate(BeanUpdateEvent event) {
      }
    });
  }

  private void refresh() {
    // Cleared first, so entries cached under the old settings are not served once the parts
    // reload.
    tokenCache.clear();
    providerManager.refresh(this);
    tenantEnvironment.refresh(this);
    if (delegate != null) {
      delegate.refresh(this);
    }
    if (identityAsserter != null) {
      identityAsserter.refresh(this);
    }
  }

  void setDelegate(IDCSAtnDelegate delegate) {
    this.delegate = delegate;
  }

  void setIdentityAsserter(IDCSIdentityAsserter identityAsserter) {
    this.identityAsserter = identityAsserter;
  }

  IDCSTokenCache getTokenCache() {
    return tokenCache;
  }

  public String getTenant() {
    return mbean.getTenant();
  }

  public String getUserNameResourceAttribute() {
    return mbean.getUserNameResourceAttribute();
  }

  public String getUserIDResourceAttribute() {
    return mbean.getUserIDResourceAttribute();
  }

  public String getUserAuthenticationAssertionAttribute() {
    return mbean.getUserAuthenticationAssertionAttribute();
  }

  public String getClientIDResourceAttribute() {
    return mbean.getClientIDResourceAttribute();
  }

  public boolean isCacheEnabled() {
    return mbean.isCacheEnabled();
  }

  public int getCacheSize() {
    return mbean.getCacheSize();
  }

  public int getCacheTTL() {
    return mbean.getCacheTTL();
  }

  public int getConnectTimeout() {
    return mbean.getConnectTimeout();
  }

  public int getResponseReadTimeout() {
    return mbean.getResponseReadTimeout();
  }

  public long getTenantDataFlushInterval() {
    return mbean.getTenantDataFlushInterval();
  }

  public long getThreadLockTimeout() {
    return mbean.getThreadLockTimeout();
  }

  public String[] getTenantHeaderNames() {
    return mbean.getTenantHeaderNames();
  }

  /**
   * A missing header name comes back as "", so callers need no null check.
   */
  public String getAppNameFilterHeaderName() {
    String name = mbean.getAppNameFilterHeaderName();
    return name == null ? "" : name;
  }

  public boolean isClientAsUserPrincipalEnabled() {
    return mbean.isClientAsUserPrincipalEnabled();
  }

  public boolean isTokenSecureTransportRequired() {
    return mbean.isTokenSecureTransportRequired();
  }

  public boolean isAudienceEnabled() {
    return mbean.isAudienceEnabled();
  }

  public boolean isOnlyUserTokenClaimsEnabled() {
    return mbean.isOnlyUserTokenClaimsEnabled();
  }

  public boolean isTokenVirtualUserAllowed() {
    return mbean.isTokenVirtualUserAllowed();
  }

  /** The configured tenant is reached at the configured host; another tenant at its own host name. */
  private boolean isConfiguredTenant(String tenant) {
    // A null or empty tenant counts as the configured one, and case is ignored: "T1" matches a
    // configured "t1".
    return tenant == null || tenant.isEmpty() || tenant.equalsIgnoreCase(mbean.getTenant());
  }

  public String getIDCSConfigURI(String tenant) {
    return isConfiguredTenant(tenant) ? SCIMEndpointHelper.constructIDCSConfigEndpointURI(mbean, log)
        : SCIMEndpointHelper.constructIDCSConfigEndpointURI(mbean, log, tenant);
  }

  public String getJWKSetURI() {
    // With no URI here, the key manager takes the JWK set endpoint from the tenant's OpenID
    // metadata.
    return null;
  }

  public String getUserPasswordURI(String tenant) {
    // When the provider manager has no metadata for the tenant, the fallback URI is built from the
    // bean alone and ignores the tenant argument.
    IDCSMetadataHolder holder = providerManager.getProviderMetadata(tenant);
    return holder != null ? holder.getUserPasswordEndpointURI() : SCIMEndpointHelper.constructUserPasswordAtnEndpointURI(mbean, log);
  }

  public String getAsserterEndpointURI(String tenant) {
    IDCSMetadataHolder holder = providerManager.getProviderMetadata(tenant);
    return holder != null ? holder.getAsserterEndpointURI() : SCIMEndpointHelper.constructAsserterEndpointURI(mbean, log);
  }

  public String getTokenEndpointURI(String tenant) {
    IDCSMetadataHolder holder = providerManager.getProviderMetadata(tenant);
    // Only a holder with parsed OpenID metadata names a token endpoint; otherwise the result is
    // null.
    if (holder instanceof OIDCMetadataHolder && ((OIDCMetadataHolder) holder).getOIDCProviderMetadata() != null) {
      return ((OIDCMetadataHolder) holder).getOIDCProviderMetadata().getTokenEndpointURI().toString();
    }
    return null;
  }

  public OAuthAccessTokenManager getTokenManager() {
    return tokenManager;
  }

  public IDCSProviderManager getProviderManager() {
    return providerManager;
  }

  public IDCSTenantEnvironment getTenantEnvironment() {
    return tenantEnvironment;
  }

  /** No web container here: no filter service. */
  public IDCSFilterService getFilterService() {
    return null;
  }
}
