package weblogic.security.providers.authentication;

/**
 * The identity cloud integrator's configuration as its parts read it: the provider bean's values,
 * the endpoint URIs derived from them and from the tenants' metadata, and the shared parts (token
 * manager, provider manager, tenant environment).
 */
public interface IDCSConfiguration {
  String getTenant();

  String getUserNameResourceAttribute();

  String getUserIDResourceAttribute();

  String getUserAuthenticationAssertionAttribute();

  String getClientIDResourceAttribute();

  boolean isCacheEnabled();

  int getCacheSize();

  int getCacheTTL();

  int getConnectTimeout();

  int getResponseReadTimeout();

  long getTenantDataFlushInterval();

  long getThreadLockTimeout();

  /**
   * The request headers that may name the tenant. A token's tenant is checked against that name.
   */
  String[] getTenantHeaderNames();

  String getAppNameFilterHeaderName();

  boolean isClientAsUserPrincipalEnabled();

  boolean isTokenSecureTransportRequired();

  boolean isAudienceEnabled();

  boolean isOnlyUserTokenClaimsEnabled();

  boolean isTokenVirtualUserAllowed();

  /** The tenant's identity cloud configuration (metadata) endpoint. */
  String getIDCSConfigURI(String tenant);

  /** The JWK set endpoint set in the configuration, or null to take the one of the tenant's metadata. */
  String getJWKSetURI();

  /**
   * Where the tenant's metadata is not loaded, the implementation builds this URI from the bean
   * alone, whatever tenant is asked for.
   */
  String getUserPasswordURI(String tenant);

  String getAsserterEndpointURI(String tenant);

  /** The tenant's OAuth token endpoint. */
  String getTokenEndpointURI(String tenant);

  /**
   * Null unless the bean has a client id, a client secret and a tenant, so callers must allow for
   * null.
   */
  OAuthAccessTokenManager getTokenManager();

  IDCSProviderManager getProviderManager();

  IDCSTenantEnvironment getTenantEnvironment();

  /**
   * May be null, so callers must check before use.
   */
  IDCSFilterService getFilterService();
}
