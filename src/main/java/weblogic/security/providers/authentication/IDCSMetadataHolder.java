package weblogic.security.providers.authentication;

/** The identity cloud endpoints a tenant's configuration metadata names. */
public interface IDCSMetadataHolder {
  /**
   * Each URI is null where the metadata has no base URI.
   */
  String getUsersEndpointURI();

  String getUserPasswordEndpointURI();

  String getAsserterEndpointURI();
}
