/*
 * Builds the URL strings used to reach an identity cloud service from the settings of an
 * OracleIdentityCloudIntegratorMBean. Every URL starts from constructBaseURI, which picks the
 * scheme from the SSL flag, adds the host (or a tenant host built from a template) and an optional
 * port, and ends with a slash. constructBaseEndpointURI appends the configured base path, and the
 * Asserter, PasswordAuthenticator and Users methods append their resource name to that. The
 * configuration-document methods instead append their well-known path straight to the base URI.
 * The class holds no state, so its methods can be called in any order.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

public class SCIMEndpointHelper {

    public static final String IDCS_PASSWORD_ATN_SCHEMA = "urn:ietf:params:scim:schemas:oracle:idcs:PasswordAuthenticator";
    public static final String IDCS_ASSERTER_SCHEMA = "urn:ietf:params:scim:schemas:oracle:idcs:Asserter";
    public static final String IDCS_FILTER = "filter=";
    public static final String IDCS_ATTRIBUTES = "attributes=";
    /**
     * The query fragments are already URL-encoded: "%20eq%20" is " eq " and "%22" is a double
     * quote.
     */
    public static final String IDCS_EQ_EXPR = "%20eq%20";
    public static final String QUERY_DELIMITER = "?";
    public static final String QUOTE = "%22";
    public static final String PARAM_DELIMITER = "&";
    public static final String PATH_DELIMITER = "/";
    public static final String ATTR_DELIMITER = ",";
    public static final String EXT_PARAM_DELIMITER = ":";
    public static final String HOST_DELIMITER = ".";
    
    private static final String SCIM_USERS_ENDPOINT = "Users";
    private static final String IDCS_USER_ATN_ENDPOINT = "PasswordAuthenticator";
    private static final String IDCS_ASSERTER_ENDPOINT = "Asserter";
    private static final String OIDC_CONFIG_ENDPOINT = ".well-known/openid-configuration";
    private static final String IDCS_CONFIG_ENDPOINT = ".well-known/idcs-configuration";

    /**
     * These are regular expressions matching the literal placeholders {%tenant} and {%host}; the
     * braces are escaped because replaceAll treats its first argument as a regex.
     */
    private static final String TENANT_TOKEN = "\\{%tenant\\}";
    private static final String HOST_TOKEN = "\\{%host\\}";

    public static String constructBaseURI(OracleIdentityCloudIntegratorMBean endpointMBean, LoggerSpi log) {
        String baseURI = endpointMBean.isSSLEnabled() ? "https://" : "http://";
        baseURI = baseURI + endpointMBean.getHost();
        int port = endpointMBean.getPort();
        // A port of zero or below is left out, so the scheme's default port applies.
        if (port > 0) {
            baseURI = baseURI + EXT_PARAM_DELIMITER;
            baseURI = baseURI + Integer.toString(port);
        }
        // After a port the URI ends in a digit, so the slash is always added; without a port, a
        // host that already ends in "/" is not doubled.
        if (!baseURI.endsWith(PATH_DELIMITER)) {
            baseURI = baseURI + PATH_DELIMITER;
        }
        return baseURI;
    }
    

    public static String constructBaseURI(OracleIdentityCloudIntegratorMBean endpointMBean, LoggerSpi log, String tenant) {
        // A null or empty tenant falls back to the plain host form.
        if ((tenant == null) || tenant.isEmpty()) {
          return constructBaseURI(endpointMBean, log);
        }
        String baseURI = endpointMBean.isSSLEnabled() ? "https://" : "http://";
        baseURI += endpointMBean.getTenantHostNameTemplate();
        baseURI = baseURI.replaceAll(TENANT_TOKEN, tenant);
        baseURI = baseURI.replaceAll(HOST_TOKEN, endpointMBean.getHost());
        int port = endpointMBean.getPort();
        if (port > 0) {
            baseURI = baseURI + EXT_PARAM_DELIMITER;
            baseURI = baseURI + Integer.toString(port);
        }
        if (!baseURI.endsWith(PATH_DELIMITER)) {
            baseURI = baseURI + PATH_DELIMITER;
        }
        return baseURI;
    }
    
    public static String constructBaseEndpointURI(OracleIdentityCloudIntegratorMBean endpointMBean,
                                                  LoggerSpi log) {
        String endpointURI = constructBaseURI(endpointMBean,log);
        String basePath = endpointMBean.getBasePath();
        // A missing base path is only logged at debug level and treated as empty, so the result
        // equals the base URI.
        if ((basePath == null) || basePath.isEmpty()) {
            if (isDebugEnabled(log)) {
              log.debug("BasePath is not set; unable to construct full SCIM URI from the provider configuration");
            }
            basePath="";
        }
        if (basePath.startsWith(PATH_DELIMITER))
          basePath = basePath.substring(1);
        
        endpointURI = endpointURI + basePath;
        if (!endpointURI.endsWith(PATH_DELIMITER))
          endpointURI = endpointURI + PATH_DELIMITER;

        return endpointURI;
    }


    public static String constructOIDCConfigEndpointURI(OracleIdentityCloudIntegratorMBean endpointMBean,
                                                        LoggerSpi log) {
        // Uses the untenanted base URI and ignores the base path.
        String endpointURI = constructBaseURI(endpointMBean,log);
        endpointURI = endpointURI + OIDC_CONFIG_ENDPOINT;
        return endpointURI;
    }


    public static String constructIDCSConfigEndpointURI(OracleIdentityCloudIntegratorMBean endpointMBean,
                                                        LoggerSpi log) {
        String endpointURI = constructBaseURI(endpointMBean,log);
        endpointURI = endpointURI + IDCS_CONFIG_ENDPOINT;
        return endpointURI;
    }

    public static String constructIDCSConfigEndpointURI(OracleIdentityCloudIntegratorMBean endpointMBean,
                                                        LoggerSpi log, String tenant) {
        // Delegates tenant handling to the three-argument constructBaseURI, including its fallback
        // for a null or empty tenant.
        String endpointURI = constructBaseURI(endpointMBean,log, tenant);
        endpointURI = endpointURI + IDCS_CONFIG_ENDPOINT;
        return endpointURI;
    }

    public static String constructAsserterEndpointURI(OracleIdentityCloudIntegratorMBean endpointMBean,
                                                    LoggerSpi log) {
        String endpointURI = constructBaseEndpointURI(endpointMBean,log);   
        endpointURI = endpointURI + IDCS_ASSERTER_ENDPOINT;  
        return endpointURI;
    }
    
    public static String constructUserPasswordAtnEndpointURI(OracleIdentityCloudIntegratorMBean endpointMBean,
                                                   LoggerSpi log) {
        String endpointURI = constructBaseEndpointURI(endpointMBean,log);        
        endpointURI = endpointURI + IDCS_USER_ATN_ENDPOINT;
        return endpointURI;
    }

    public static String constructUsersEndpointURI(OracleIdentityCloudIntegratorMBean endpointMBean,
                                                    LoggerSpi log) {
        String endpointURI = constructBaseEndpointURI(endpointMBean,log);
        endpointURI = endpointURI + SCIM_USERS_ENDPOINT;
        return endpointURI;
    }

    private static boolean isDebugEnabled(LoggerSpi log) {
        // A null logger counts as debug disabled, so callers can skip the log.debug call safely.
        return (log != null ? log.isDebugEnabled() : false);
    }
}
