package weblogic.security.providers.authentication;

import java.util.List;

/** Gets and keeps the integrator's own OAuth access tokens (client credentials) per tenant. */
public interface OAuthAccessTokenManager {
  /** The Authorization header value ("Bearer TOKEN") for the tenant and scopes; forceNew fetches a new token. */
  String getAccessTokenHttpHeader(String tenantName, List<String> scopes, boolean forceNew) throws java.io.IOException;

  /**
   * Drops kept tokens, so the next request for them fetches new ones.
   */
  void clearAccessTokens(String tenantName);
}
