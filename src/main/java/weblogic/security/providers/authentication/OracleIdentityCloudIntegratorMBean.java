package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;

import weblogic.management.security.authentication.AuthenticatorMBean;

/**
 * Configuration of the identity cloud integrator: an authenticator (user name and password
 * checked by the identity cloud) and identity asserter (identity cloud tokens) in one provider.
 */
public interface OracleIdentityCloudIntegratorMBean extends AuthenticatorMBean {
    /**
     * Every setter in this interface throws InvalidAttributeValueException when the value is
     * refused.
     */
    void setName(String value) throws InvalidAttributeValueException;

    void setDescription(String value) throws InvalidAttributeValueException;

    void setVersion(String value) throws InvalidAttributeValueException;

    void setProviderClassName(String value) throws InvalidAttributeValueException;

    /** The token types the asserter handles. */
    String[] getSupportedTypes();

    void setSupportedTypes(String[] value) throws InvalidAttributeValueException;

    /** The token types the asserter is used for. */
    String[] getActiveTypes();

    /**
     * These are kept as a list separate from SupportedTypes and are set on their own.
     */
    void setActiveTypes(String[] value) throws InvalidAttributeValueException;

    /** The identity cloud's host. */
    String getHost();

    void setHost(String value) throws InvalidAttributeValueException;

    /** Its port (0 or less: the scheme's default). */
    int getPort();

    /**
     * 0 or less means the scheme's default port: 443 with SSLEnabled, 80 without.
     */
    void setPort(int value) throws InvalidAttributeValueException;

    /** Whether it is reached over HTTPS. */
    boolean isSSLEnabled();

    /**
     * Changing this also changes which default a Port of 0 or less stands for.
     */
    void setSSLEnabled(boolean value) throws InvalidAttributeValueException;

    /** The host name of a tenant other than the configured one. */
    String getTenantHostNameTemplate();

    void setTenantHostNameTemplate(String value) throws InvalidAttributeValueException;

    /** The path of the SCIM endpoints. */
    String getBasePath();

    void setBasePath(String value) throws InvalidAttributeValueException;

    /** The tenant of the configuration (requests that name none use it). */
    String getTenant();

    void setTenant(String value) throws InvalidAttributeValueException;

    /** The tenant of the integrator's own OAuth client (default: Tenant). */
    String getClientTenant();

    /**
     * Leaving this unset falls back to Tenant, so the client can live in the configured tenant.
     */
    void setClientTenant(String value) throws InvalidAttributeValueException;

    /** The integrator's OAuth client id. */
    String getClientId();

    void setClientId(String value) throws InvalidAttributeValueException;

    /** Its client secret. */
    String getClientSecret();

    void setClientSecret(String value) throws InvalidAttributeValueException;

    /** Connect timeout of the calls to the identity cloud (milliseconds). */
    int getConnectTimeout();

    /**
     * The unit is milliseconds, as for ResponseReadTimeout.
     */
    void setConnectTimeout(int value) throws InvalidAttributeValueException;

    /** Read timeout of those calls (milliseconds). */
    int getResponseReadTimeout();

    void setResponseReadTimeout(int value) throws InvalidAttributeValueException;

    /** Whether users' groups are kept. */
    boolean isCacheEnabled();

    void setCacheEnabled(boolean value) throws InvalidAttributeValueException;

    /** How many users are kept. */
    int getCacheSize();

    /**
     * This counts users, not groups.
     */
    void setCacheSize(int value) throws InvalidAttributeValueException;

    /** How long a user is kept (seconds). */
    int getCacheTTL();

    /**
     * The unit is seconds, unlike TenantDataFlushInterval.
     */
    void setCacheTTL(int value) throws InvalidAttributeValueException;

    /** How many validated tokens are kept (until they expire). */
    int getTokenCacheSize();

    /**
     * This cache is separate from the user cache; its entries leave at token expiry, not after
     * CacheTTL.
     */
    void setTokenCacheSize(int value) throws InvalidAttributeValueException;

    /** The user attribute that holds the user name. */
    String getUserNameResourceAttribute();

    void setUserNameResourceAttribute(String value) throws InvalidAttributeValueException;

    /** The user attribute that holds the user id. */
    String getUserIDResourceAttribute();

    void setUserIDResourceAttribute(String value) throws InvalidAttributeValueException;

    /** The attribute a login's user name is matched against. */
    String getUserAuthenticationAssertionAttribute();

    void setUserAuthenticationAssertionAttribute(String value) throws InvalidAttributeValueException;

    /** The attribute a client id is matched against. */
    String getClientIDResourceAttribute();

    void setClientIDResourceAttribute(String value) throws InvalidAttributeValueException;

    /** Request headers that name the tenant. */
    String[] getTenantHeaderNames();

    void setTenantHeaderNames(String[] value) throws InvalidAttributeValueException;

    /** The request header that names the application (filter). */
    String getAppNameFilterHeaderName();

    void setAppNameFilterHeaderName(String value) throws InvalidAttributeValueException;

    /** Whether tokens must come over a secure connection. */
    boolean isTokenSecureTransportRequired();

    void setTokenSecureTransportRequired(boolean value) throws InvalidAttributeValueException;

    /** Whether an access token's audience is put into the Subject. */
    boolean isAudienceEnabled();

    void setAudienceEnabled(boolean value) throws InvalidAttributeValueException;

    /** Whether groups and roles in tokens are ignored. */
    boolean isOnlyUserTokenClaimsEnabled();

    void setOnlyUserTokenClaimsEnabled(boolean value) throws InvalidAttributeValueException;

    /** Whether a token's user is accepted without checking it against the identity cloud. */
    boolean isTokenVirtualUserAllowed();

    void setTokenVirtualUserAllowed(boolean value) throws InvalidAttributeValueException;

    /** Whether a client-only token's client becomes the user. */
    boolean isClientAsUserPrincipalEnabled();

    void setClientAsUserPrincipalEnabled(boolean value) throws InvalidAttributeValueException;

    /** How often the tenants' metadata and keys are dropped (milliseconds; 0: never). */
    long getTenantDataFlushInterval();

    /**
     * The unit is milliseconds, while ThreadLockTimeout and CacheTTL are in seconds. 0 disables
     * the periodic flush.
     */
    void setTenantDataFlushInterval(long value) throws InvalidAttributeValueException;

    /** How long a thread waits for another loading a tenant's data (seconds). */
    long getThreadLockTimeout();

    /**
     * The unit is seconds, while TenantDataFlushInterval is in milliseconds.
     */
    void setThreadLockTimeout(long value) throws InvalidAttributeValueException;

    /**
     * Drops one tenant's metadata, as the flush interval does for all tenants.
     */
    void clearMetadata(String tenantName);

    /**
     * Drops one tenant's keys, as the flush interval does for all tenants.
     */
    void clearPublicKey(String tenantName);

    /**
     * This and hasPublicKeyAvailable report on the data the clear methods drop.
     */
    boolean hasMetadataAvailable(String tenantName);

    boolean hasPublicKeyAvailable(String tenantName);
}
