package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * The keys a tenant signs its tokens with: the JWK set downloaded from the tenant's JWK set
 * endpoint (the configured one, else the one of its OpenID metadata), with the integrator's
 * access token where it has a token manager.
 */
class IDCSKeyManagerImpl implements IDCSJWKKeyManager {
  private final LoggerSpi log;
  private final IDCSHTTPRequestHelper http;
  private final OAuthAccessTokenManager tokenManager;
  /**
   * Replaced as a whole by load() and read by token checks without locking. It stays null until a
   * load succeeds.
   */
  private volatile JWKSet jwkSet;

  IDCSKeyManagerImpl(LoggerSpi log, int connectTimeout, int responseReadTimeout, OAuthAccessTokenManager tokenManager) {
    this.log = log;
    this.http = new IDCSHTTPRequestHelper(log, connectTimeout, responseReadTimeout);
    this.tokenManager = tokenManager;
  }

  /** Downloads the tenant's JWK set; a failure leaves it unloaded. */
  void load(String jwkSetURI, OIDCProviderMetadata metadata, String tenant) {
    // A configured endpoint wins over the metadata's. With neither, nothing is loaded.
    URI uri = jwkSetURI != null ? URI.create(jwkSetURI) : metadata != null ? metadata.getJWKSetURI() : null;
    if (uri == null) {
      debug("no JWK set endpoint for tenant " + tenant);
      return;
    }
    JSONObject keys = download(uri, tenant);
    // A failed download or an unreadable set keeps the previous set, if there is one.
    if (keys != null) {
      try {
        jwkSet = JWKSet.parse(keys.toJSONString());
      } catch (java.text.ParseException e) {
        debug("unreadable JWK set of tenant " + tenant + ": " + e);
      }
    }
  }

  public boolean isJWKSetLoaded() {
    // An empty key set counts as not loaded.
    return jwkSet != null && !jwkSet.getKeys().isEmpty();
  }

  public JSONObject download(URI jwkSetURI, String peekTenantName) {
    try {
      Map<String, String> headers = new HashMap<String, String>();
      HTTPResponse response = http.getSecuredResponse(jwkSetURI.toURL(), HTTPRequest.Method.GET, null, headers,
          tokenManager, peekTenantName, Collections.singletonList("urn:opc:idm:__myscopes__"));
      // Any non-success status gives null, as does any exception below. Callers treat null as no
      // keys.
      return response.indicatesSuccess() ? response.getContentAsJSONObject() : null;
    } catch (Exception e) {
      debug("download of " + jwkSetURI + " failed: " + e);
      return null;
    }
  }

  /** The tenant's signing key (the first key of its set). */
  public JWK getJWK(String tenantName) {
    // Takes the first key of the set. tenantName is not used, since this manager holds a single
    // set.
    return isJWKSetLoaded() ? jwkSet.getKeys().get(0) : null;
  }

  /** The signing key with the given key id, or the tenant's key where the token names none. */
  JWK getJWK(String tenantName, String keyId) {
    // Without a key id, or before a load, this falls back to the first key. A key id not in the
    // set gives null.
    if (keyId == null || jwkSet == null) {
      return getJWK(tenantName);
    }
    return jwkSet.getKeyByKeyId(keyId);
  }

  public RSAPublicKey getRSAPublicKey(JWK jwtJWK) throws IllegalArgumentException {
    // Keys other than RSA are refused, since tokens are checked with an RSA verifier.
    if (!(jwtJWK instanceof RSAKey)) {
      throw new IllegalArgumentException("Not an RSA key: " + jwtJWK);
    }
    try {
      return ((RSAKey) jwtJWK).toRSAPublicKey();
    } catch (com.nimbusds.jose.JOSEException e) {
      // Wrapped so that callers handle a single exception type.
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /** The public key of the key's X.509 certificate (its x5c chain's first certificate). */
  public RSAPublicKey getX509RSAPublicKey(JWK jwtJWK) throws IllegalArgumentException {
    if (jwtJWK == null || jwtJWK.getX509CertChain() == null || jwtJWK.getX509CertChain().isEmpty()) {
      throw new IllegalArgumentException("The key has no certificate");
    }
    try {
      X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
          new ByteArrayInputStream(jwtJWK.getX509CertChain().get(0).decode()));
      return (RSAPublicKey) cert.getPublicKey();
    } catch (Exception e) {
      throw new IllegalArgumentException("Unreadable certificate: " + e.getMessage(), e);
    }
  }

  private void debug(String msg) {
    // The logger may be null.
    if (log != null && log.isDebugEnabled()) {
      log.debug(msg);
    }
  }
}
