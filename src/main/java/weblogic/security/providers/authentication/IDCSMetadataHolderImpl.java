/*
 * Parses a tenant's configuration metadata once, in the constructor, and keeps the raw JSON for
 * getConfigMetadata(). The SCIM endpoint URIs are then built on each call from the normalized base
 * URI.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;

import net.minidev.json.JSONObject;

/**
 * A tenant's identity cloud configuration metadata (its .well-known/idcs-configuration document):
 * the OpenID provider metadata under "openid-configuration" (issuer, token and JWK set endpoints)
 * and the "baseUri" under which the SCIM endpoints (admin/v1/...) are.
 */
class IDCSMetadataHolderImpl implements OIDCMetadataHolder {
  private static final String SCIM_PATH = "admin/v1/";
  private final JSONObject metadata;
  private final OIDCProviderMetadata oidcMetadata;
  private final String baseUri;

  IDCSMetadataHolderImpl(JSONObject metadata, String tenant, LoggerSpi log) throws com.nimbusds.oauth2.sdk.ParseException {
    // Null metadata is rejected at once instead of leaving a holder that answers nothing.
    if (metadata == null) {
      throw new IllegalArgumentException("No configuration metadata for tenant " + tenant);
    }
    this.metadata = metadata;
    Object oidc = metadata.get("openid-configuration");
    // A missing or non-object "openid-configuration" leaves the OpenID metadata null, and then no
    // token endpoint can be derived from this holder.
    this.oidcMetadata = oidc instanceof JSONObject ? OIDCProviderMetadata.parse((JSONObject) oidc) : null;
    String base = (String) metadata.get("baseUri");
    this.baseUri = base == null ? null : base.endsWith("/") ? base : base + "/";
  }

  private String endpoint(String name) {
    // Without a base URI each endpoint getter returns null.
    return baseUri == null ? null : baseUri + SCIM_PATH + name;
  }

  public String getUsersEndpointURI() {
    return endpoint("Users");
  }

  public String getUserPasswordEndpointURI() {
    return endpoint("PasswordAuthenticator");
  }

  public String getAsserterEndpointURI() {
    return endpoint("Asserter");
  }

  public OIDCProviderMetadata getOIDCProviderMetadata() {
    return oidcMetadata;
  }

  public JSONObject getConfigMetadata() {
    return metadata;
  }
}
