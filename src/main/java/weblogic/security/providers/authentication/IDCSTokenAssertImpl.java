/*
 * Verifies a JWT and answers questions about its claims. parse() must run first: it is the only
 * method that sets the claims field that every getter reads. Before it, getters other than
 * getAppRoles fail on a null claim set. parse() first looks in the configuration's token cache. On
 * a miss it parses the token, takes its tenant, gets that tenant's key from the provider manager
 * and verifies the signature. It then checks the time window, the issuer and, for access tokens,
 * the client claim, and caches the result.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An identity cloud token (a JWT signed RS256 by its tenant): parse() checks the signature with
 * the tenant's key (IDCSKeyManagerImpl), the expiry and not-before times and the issuer of the
 * tenant's metadata, and keeps the validated claims in the configuration's token cache until the
 * token expires. The claims read: sub (user name, or the client for client tokens), sub_type
 * ("user" or "client"), user_id, tenant, client_id, client_name, client_tenantname, scope, aud,
 * and groups (names) where the token carries them.
 */
class IDCSTokenAssertImpl implements IDCSJWTTokenAssert {
  private final String token;
  private final IDCSConfiguration config;
  private final boolean isAccessToken;
  private final LoggerSpi log;
  private JWTClaimsSet claims;

  IDCSTokenAssertImpl(String token, IDCSConfiguration config, boolean isAccessToken, LoggerSpi log) {
    this.token = token;
    this.config = config;
    this.isAccessToken = isAccessToken;
    this.log = log;
  }

  /**
   * Only IDCSConfigurationImpl supplies a cache; with any other configuration every parse() call
   * runs the full verification.
   */
  private IDCSTokenCache cache() {
    return config instanceof IDCSConfigurationImpl ? ((IDCSConfigurationImpl) config).getTokenCache() : null;
  }

  public void parse() throws IllegalArgumentException {
    IDCSTokenCache cache = cache();
    JWTClaimsSet cached = cache == null ? null : cache.getJWTClaims(token);
    // A cache hit skips every check below, so a cached claim set is reused only while its expiry
    // is still in the future.
    if (cached != null && cached.getExpirationTime().after(new Date())) {
      claims = cached;
      return;
    }
    SignedJWT jwt;
    JWTClaimsSet set;
    try {
      jwt = SignedJWT.parse(token);
      set = jwt.getJWTClaimsSet();
    } catch (java.text.ParseException e) {
      throw new IllegalArgumentException("The token is not a signed JWT: " + e.getMessage(), e);
    }
    // The tenant must be known before the signature can be checked, because it selects the key
    // manager and key; a token without a tenant claim falls back to the configured tenant.
    String tenant = tenantOf(set);
    IDCSJWKKeyManager keyManager = config.getProviderManager().getKeyManager(tenant);
    if (keyManager == null) {
      throw new IllegalArgumentException("No signing keys of tenant " + tenant);
    }
    // IDCSKeyManagerImpl can pick the key named by the header's key ID; other key managers give
    // one key per tenant and ignore the key ID.
    JWK jwk = keyManager instanceof IDCSKeyManagerImpl
        ? ((IDCSKeyManagerImpl) keyManager).getJWK(tenant, jwt.getHeader().getKeyID()) : keyManager.getJWK(tenant);
    if (jwk == null) {
      throw new IllegalArgumentException("Unknown signing key " + jwt.getHeader().getKeyID() + " of tenant " + tenant);
    }
    try {
      JWSVerifier verifier = new RSASSAVerifier(keyManager.getRSAPublicKey(jwk));
      if (!jwt.verify(verifier)) {
        throw new IllegalArgumentException("The token's signature is not the tenant's");
      }
    } catch (JOSEException e) {
      throw new IllegalArgumentException("The token's signature cannot be checked: " + e.getMessage(), e);
    }
    Date now = new Date();
    // A token with no expiry is refused as expired, and so is one whose expiry equals the current
    // instant.
    if (set.getExpirationTime() == null || !set.getExpirationTime().after(now)) {
      throw new IllegalArgumentException("The token has expired");
    }
    if (set.getNotBeforeTime() != null && set.getNotBeforeTime().after(now)) {
      throw new IllegalArgumentException("The token is not valid yet");
    }
    IDCSMetadataHolder holder = config.getProviderManager().getProviderMetadata(tenant);
    // The issuer is compared only when the tenant's metadata is an OIDCMetadataHolder with
    // provider metadata loaded; otherwise no issuer check is made.
    if (holder instanceof OIDCMetadataHolder && ((OIDCMetadataHolder) holder).getOIDCProviderMetadata() != null) {
      String issuer = ((OIDCMetadataHolder) holder).getOIDCProviderMetadata().getIssuer().getValue();
      if (!issuer.equals(set.getIssuer())) {
        throw new IllegalArgumentException("The token's issuer " + set.getIssuer() + " is not " + issuer);
      }
    }
    // An access token must name its client; ID tokens pass without client_id.
    if (isAccessToken && getString(set, "client_id") == null) {
      throw new IllegalArgumentException("The access token names no client");
    }
    claims = set;
    if (cache != null) {
      // Cached for the token's remaining lifetime in whole seconds; for example, an expiry 90,500
      // ms after now gives 90.
      cache.putJWTClaims(token, set, (set.getExpirationTime().getTime() - now.getTime()) / 1000L);
    }
    if (log != null && log.isDebugEnabled()) {
      log.debug("validated token of " + set.getSubject() + " of tenant " + tenant);
    }
  }

  private String tenantOf(JWTClaimsSet set) {
    String tenant = getString(set, "tenant");
    return tenant != null ? tenant : config.getTenant();
  }

  private static String getString(JWTClaimsSet set, String name) {
    Object value = set.getClaim(name);
    return value == null ? null : value.toString();
  }

  private String claim(String name) {
    return getString(claims, name);
  }

  public String validatePeekTenant(String headerTenant) throws IllegalArgumentException {
    // A null or empty header tenant skips the check; otherwise case is ignored, so a header
    // "Tenant1" matches a token tenant "tenant1".
    String tenant = tenantOf(claims);
    if (headerTenant != null && !headerTenant.isEmpty() && !headerTenant.equalsIgnoreCase(tenant)) {
      throw new IllegalArgumentException("The token is of tenant " + tenant + ", not of " + headerTenant);
    }
    return tenant;
  }

  public JWTClaimsSet getClaimSet() {
    return claims;
  }

  public String getUserName() {
    // For client-only tokens the sub claim names the client, not a user, so no user name or user
    // ID is given.
    return isClientOnly() ? null : claims.getSubject();
  }

  public String getUserID() {
    return isClientOnly() ? null : claim("user_id");
  }

  public String getClientName() {
    return claim("client_name");
  }

  public String getClientID() {
    return claim("client_id");
  }

  public String getClientTenant() {
    return claim("client_tenantname");
  }

  public String getScope() {
    return claim("scope");
  }

  public String getResourceTenant() {
    return tenantOf(claims);
  }

  public List<String> getAudience() {
    return claims.getAudience();
  }

  public boolean isClientOnly() {
    // Only the exact value "client" makes a token client-only; a missing sub_type counts as a user
    // token.
    return "client".equals(claim("sub_type"));
  }

  public Set<IDCSGroupsAppRolesHolder.Entry> getGroups() {
    Object groups = claims.getClaim("groups");
    // A groups claim that is absent or not a JSON array gives null rather than an empty set.
    if (!(groups instanceof List)) {
      return null;
    }
    Set<IDCSGroupsAppRolesHolder.Entry> entries = new HashSet<IDCSGroupsAppRolesHolder.Entry>();
    for (Object g : (List<?>) groups) {
      // Each element becomes an entry holding only its text form as the name, with no ID or
      // further data.
      entries.add(new IDCSGroupsAppRolesHolder.Entry(String.valueOf(g), null, null));
    }
    return entries;
  }

  /** Application roles are not carried in tokens; they come from the identity cloud. */
  public Set<IDCSGroupsAppRolesHolder.Entry> getAppRoles() {
    return null;
  }
}
