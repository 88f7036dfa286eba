/*
 * Supplies Bearer Authorization header values for the integrator's own OAuth client. It fetches a
 * token from the tenant's token endpoint only when none is cached for that tenant and scope list,
 * when the cached token is past its renew time, or when the caller forces it. Tokens live in a
 * concurrent map keyed by the lower-cased tenant plus the scope list's text. fetch returns each
 * token with its renew time, and clearAccessTokens drops entries by tenant prefix.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONObject;

/**
 * The integrator's own access tokens: got from the tenant's token endpoint with the OAuth client
 * credentials grant (client id and secret as HTTP basic authentication) and kept per tenant and
 * scopes until shortly before they expire.
 */
class OAuthAccessTokenManagerImpl implements OAuthAccessTokenManager {
  private final LoggerSpi log;
  private final IDCSConfiguration config;
  private final String clientTenant;
  private final String clientId;
  /**
   * Copied in the constructor, so later changes to the caller's array do not reach it.
   */
  private final char[] clientSecret;
  private final int connectTimeout;
  private final int responseReadTimeout;
  /**
   * Maps each key to {access token, renew time in milliseconds as decimal text}.
   */
  private final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();

  OAuthAccessTokenManagerImpl(LoggerSpi log, IDCSConfiguration config, String clientTenant, String clientId,
      char[] clientSecret, int connectTimeout, int responseReadTimeout) {
    this.log = log;
    this.config = config;
    this.clientTenant = clientTenant;
    this.clientId = clientId;
    this.clientSecret = clientSecret.clone();
    this.connectTimeout = connectTimeout;
    this.responseReadTimeout = responseReadTimeout;
  }

  /**
   * Tenant "Acme" with scopes [read, write] gives "acme [read, write]", and a null tenant gives "
   * [read, write]". Lower-casing with Locale.ENGLISH makes tenant names match regardless of case
   * or the default locale.
   */
  private static String key(String tenant, List<String> scopes) {
    return (tenant == null ? "" : tenant.toLowerCase(Locale.ENGLISH)) + " " + scopes;
  }

  public String getAccessTokenHttpHeader(String tenantName, List<String> scopes, boolean forceNew) throws IOException {
    // A null tenant means the client's own tenant, so its token is cached under clientTenant's
    // key.
    String tenant = tenantName == null ? clientTenant : tenantName;
    String key = key(tenant, scopes);
    String[] token = tokens.get(key);
    // The get and the put are separate steps, so two threads that both miss the cache may each
    // fetch a token; the later put is the one kept.
    if (forceNew || token == null || System.currentTimeMillis() > Long.parseLong(token[1])) {
      token = fetch(tenant, scopes);
      tokens.put(key, token);
    }
    return "Bearer " + token[0];
  }

  /** Gets a new token: {access token, time (ms) after which it is renewed}. */
  private String[] fetch(String tenant, List<String> scopes) throws IOException {
    String endpoint = config.getTokenEndpointURI(tenant);
    if (endpoint == null) {
      throw new IOException("No token endpoint for tenant " + tenant);
    }
    HTTPRequest request = new HTTPRequest(HTTPRequest.Method.POST, new URL(endpoint));
    request.setConnectTimeout(connectTimeout);
    request.setReadTimeout(responseReadTimeout);
    // Sends HTTP basic credentials: the Base64 of "clientId:secret" encoded in UTF-8.
    request.setAuthorization("Basic " + Base64.getEncoder().encodeToString(
        (clientId + ":" + new String(clientSecret)).getBytes(StandardCharsets.UTF_8)));
    request.setHeader("Content-Type", "application/x-www-form-urlencoded");
    // Joins the scopes with spaces and URL-encodes them, so [read, write] becomes
    // scope=read+write. A null scopes list makes String.join throw.
    request.setQuery("grant_type=client_credentials&scope=" + URLEncoder.encode(String.join(" ", scopes), "UTF-8"));
    HTTPResponse response = request.send();
    // A non-success status becomes an IOException carrying the status code, and nothing is cached.
    if (!response.indicatesSuccess()) {
      throw new IOException("The token endpoint " + endpoint + " refused the client " + clientId + ": "
          + response.getStatusCode());
    }
    try {
      JSONObject json = response.getContentAsJSONObject();
      Number expiresIn = (Number) json.get("expires_in");
      // Renews 30 seconds before expiry: expires_in 3600 at time t gives t + 3,570,000 ms, and a
      // missing expires_in gives t + 300,000 ms. An expires_in under 30 puts the renew time in the
      // past, so the next call fetches again.
      long renewAt = System.currentTimeMillis() + (expiresIn == null ? 300 : expiresIn.longValue() - 30) * 1000L;
      if (log != null && log.isDebugEnabled()) {
        log.debug("got an access token for client " + clientId + " of tenant " + tenant);
      }
      return new String[] {(String) json.get("access_token"), Long.toString(renewAt)};
    } catch (com.nimbusds.oauth2.sdk.ParseException e) {
      throw new IOException("Unreadable token response: " + e.getMessage(), e);
    }
  }

  public void clearAccessTokens(String tenantName) {
    // Matches the tenant case-insensitively, as key does, and a null tenant gives an empty prefix
    // that removes every token. The trailing space keeps "acme " from also removing "acmecorp ..."
    // entries.
    String prefix = tenantName == null ? "" : tenantName.toLowerCase(Locale.ENGLISH) + " ";
    tokens.keySet().removeIf(k -> k.startsWith(prefix));
  }
}
