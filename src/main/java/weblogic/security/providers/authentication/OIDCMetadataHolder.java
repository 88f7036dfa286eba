package weblogic.security.providers.authentication;

import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;

import net.minidev.json.JSONObject;

/**
 * Common interface for holders of OIDC provider metadata.
 */
public interface OIDCMetadataHolder extends IDCSMetadataHolder {
  /**
   * Retrieve the processed provider metadata for this IdP.
   *
   * @return OIDCProviderMetadata
   */
  public OIDCProviderMetadata getOIDCProviderMetadata();

  /**
   * Retrieve the entire contents of the metadata configuration document.
   *
   * @return JSONObject
   */
  public JSONObject getConfigMetadata();
}
