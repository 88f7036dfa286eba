/*
 * Turns a request token into a CallbackHandler carrying the caller's identity for WebLogic
 * identity assertion. Three token types are accepted, ignoring case: an IDCS user assertion and an
 * Authorization bearer access token, both parsed and checked as JWTs by IDCSTokenAssertImpl, and
 * REMOTE_USER, whose user, id and tenant come from headers of the servlet request held in the
 * ContextHandler. Every header read must pass an XSS check. The collected user, client, group,
 * app-role, audience and tenant values go into IDCSSubjectComponentData, which is wrapped by
 * IDCSVirtualUserCallbackHandlerImpl.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServletRequest;

import weblogic.security.credential.IDCSAudience;
import weblogic.security.providers.utils.XSSSanitizer;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.IdentityAsserterV2;
import weblogic.security.spi.IdentityAssertionException;

public class IDCSIdentityAsserter implements IdentityAsserterV2 {

    /**
     * The configuration must be an IDCSConfigurationImpl, because it is cast and given this
     * asserter; any other implementation makes construction throw ClassCastException.
     */
    public IDCSIdentityAsserter(LoggerSpi logger, IDCSConfiguration idcsConfig) {

        this.log = logger;
        this.idcsConfiguration = idcsConfig;

        IDCSConfigurationImpl idcsConfigImpl = (IDCSConfigurationImpl)idcsConfig;
        idcsConfigImpl.setIdentityAsserter(this);
    }

    public CallbackHandler assertIdentity(String type, Object token, ContextHandler ctxHndlr)
        throws IdentityAssertionException {

        if (type == null) {
            throw new IdentityAssertionException("Identity Assertion type cannot be null");
        }

        if (token == null) {
            throw new IdentityAssertionException("Identity Assertion token cannot be null");
        }

        boolean isAccessToken      = false;
        boolean isRemoteUserToken  = false;
        // The types are tested one after another, so at most one flag ends up true; for example,
        // "authorization" sets only isAccessToken.
        boolean isIdentityToken    = type.equalsIgnoreCase("idcs_user_assertion");
        if (!isIdentityToken) {
            isAccessToken = type.equalsIgnoreCase("Authorization");
            if (!isAccessToken) {
                isRemoteUserToken = type.equalsIgnoreCase("REMOTE_USER");
            }
        }

        if ((!isIdentityToken) && (!isAccessToken) && (!isRemoteUserToken)) {
            throw new IdentityAssertionException("Identity Assertion type is not a valid token type for the Oracle Identity Cloud Identity Assertion provider: " + type);
        }

        // The token must be raw bytes, which are decoded below as UTF-8.
        if (!(token instanceof byte[])) {

            if (isDebugEnabled())
                log.debug("OpenIDConnect token not a byte[]!?");

            throw new IdentityAssertionException("Identity Assertion type is not a valid data type for the Oracle Identity Cloud Identity Assertion provider: " + type);
        }

        // checkSecureTransport returns true when no servlet request is available, so this rejects
        // only requests that are known to be non-secure.
        if (idcsConfiguration.isTokenSecureTransportRequired()) {

            if (!checkSecureTransport(ctxHndlr)) {

                if (isDebugEnabled())
                    log.debug("OpenIDConnect token not obtained over secure transport!?");

                throw new IdentityAssertionException("Identity Assertion type must be obtained over secure transport for the Oracle Identity Cloud Identity Assertion provider: " + type);
            }
        }

        String userName                           = null;
        String userID                             = null;

        String clientName                         = null;
        String clientID                           = null;
        String clientTenant                       = null;

        Set<IDCSGroupsAppRolesHolder.Entry> groups     = null;
        Set<IDCSGroupsAppRolesHolder.Entry> approles   = null;

        Set<Object> publicCredentials             = null;

        String clientPeekTenant                   = null;
        String filter                             = null;

        String scope                              = null;
        String resourceTenant                     = null;

        try {

            String tokenString =
                new String((byte[])token, "UTF-8");

            if (isDebugEnabled())
                log.debug("OpenIDConnect token received, length: " + tokenString.length());

            if (isAccessToken) {
                tokenString = tokenString.trim();
                // The prefix test is case-sensitive and runs after trimming, so "bearer abc" is
                // rejected.
                if (!tokenString.startsWith(BEARER)) {
                    throw new IdentityAssertionException("Identity Assertion type does not start with Bearer");
                }
                // Skips "Bearer" plus one more character: "  Bearer abc " trims to "Bearer abc"
                // and substring(7) gives "abc". A bare "Bearer" throws
                // StringIndexOutOfBoundsException, which the catch below wraps.
                tokenString = tokenString.substring(BEARER.length() + 1);
            }

            if (isIdentityToken || isAccessToken) {

                IDCSJWTTokenAssert tokenAsserter = new IDCSTokenAssertImpl(tokenString, idcsConfiguration, isAccessToken, log);

                // Any exception from parsing or the checks that follow lands in the catch below.
                tokenAsserter.parse();

                // The tenant is checked against the IDCS_CLOUDGATE_ID header, whose value is null
                // when there is no servlet request.
                clientPeekTenant = tokenAsserter.validatePeekTenant(getHeaderValue(ctxHndlr, IDCS_CLOUDGATE_ID_HDR));

                if (isAccessToken) {
                    clientName    = tokenAsserter.getClientName();
                    clientID      = tokenAsserter.getClientID();
                    clientTenant  = tokenAsserter.getClientTenant();

                    // An access token must name a client, while its user fields may stay null.
                    if (clientID == null || clientID.isEmpty()) {
                        throw new IdentityAssertionException("Access token does not contain client ID");
                    }

                    scope = tokenAsserter.getScope();
                    resourceTenant = tokenAsserter.getResourceTenant();

                    // Audiences are carried as one IDCSAudience public credential. It is added
                    // only when the feature is on and the token lists at least one audience;
                    // otherwise publicCredentials stays null.
                    if (idcsConfiguration.isAudienceEnabled()) {
                        List<String> audList = tokenAsserter.getAudience();
                        if (audList != null && !audList.isEmpty()) {
                            publicCredentials = new HashSet();
                            publicCredentials.add(new IDCSAudience(audList));
                        }
                    }
                }

                // User name and ID always come from identity tokens, and from access tokens unless
                // the token is client-only.
                if ((!isAccessToken) || (!tokenAsserter.isClientOnly())) {
                    userName = tokenAsserter.getUserName();
                    userID   = tokenAsserter.getUserID();
                }

                // With only-user-claims on, groups and app roles stay null.
                if (!idcsConfiguration.isOnlyUserTokenClaimsEnabled()) {
                    groups   = tokenAsserter.getGroups();
                    approles = tokenAsserter.getAppRoles();
                }
            }

            if (isRemoteUserToken) {

                userName = getHeaderValue(ctxHndlr, "REMOTE_USER");
                userID   = getHeaderValue(ctxHndlr, IDCS_USER_ID_HDR);

                // Falls back to the domain-name header when the GUID header is missing or empty.
                clientPeekTenant = getHeaderValue(ctxHndlr, "X-USER-IDENTITY-SERVICE-GUID");
                if (clientPeekTenant == null || clientPeekTenant.isEmpty()) {
                    clientPeekTenant = getHeaderValue(ctxHndlr, "X-USER-IDENTITY-DOMAIN-NAME");
                }

                if (isDebugEnabled())
                    log.debug("Take Notice! Asserting remote user from HTTP header: " + userName + " [" + clientPeekTenant + "] - id: " + userID);

                // An "anonymous" remote user, in any letter case, ends the assertion with a null
                // handler instead of an identity.
                if (ANONYMOUS.equalsIgnoreCase(userName)) {
                    // NO RETURN Callbackhandler for anonymous!
                    if (isDebugEnabled())
                        log.debug("Detected 'anonymous' for remote user, returning a NULL CallbackHandler!");
                    return null;
                }
            }

            // The configured name must not be null; an empty name means no filter header is read.
            String filterHeader = idcsConfiguration.getAppNameFilterHeaderName();
            if (!filterHeader.isEmpty())
                filter = getHeaderValue(ctxHndlr, filterHeader);
        }
        catch (Exception e) {

            if (isDebugEnabled())
                log.debug("OpenIDConnect token handling Exception: " + e.toString(), e);

            // Every exception is rewrapped with its message kept and the original as cause. This
            // covers the IdentityAssertionExceptions thrown above and the IllegalArgumentException
            // from a failed header check.
            throw (IdentityAssertionException)new IdentityAssertionException(e.getMessage()).initCause(e);
        }

        IDCSSubjectComponentData subjectComponentData =
            new IDCSSubjectComponentData(userName,
                                         userID,
                                         groups,
                                         approles,
                                         null,
                                         null,
                                         publicCredentials,
                                         clientPeekTenant,
                                         filter,
                                         clientName,
                                         clientID,
                                         clientTenant,
                                         scope,
                                         resourceTenant);

        boolean isTokenVirtualUserAllowed =
            idcsConfiguration.isTokenVirtualUserAllowed();

        CallbackHandler callbackHandler =
            new IDCSVirtualUserCallbackHandlerImpl(subjectComponentData, isTokenVirtualUserAllowed, log);

        if (isDebugEnabled())
            log.debug(MessageFormat.format("OpenIDConnect token: isTokenVirtualUserAllowed=\"{0}\", " +
                                           "username=\"{1}\", userID=\"{2}\", tenant=\"{3}\"," +
                                           "filter=\"{4}\", clientname=\"{5}\", clientID=\"{6}\", clientTenant=\"{7}\", scope=\"{8}\", resourceTenant=\"{9}\"",
                                           isTokenVirtualUserAllowed, userName, userID, clientPeekTenant,
                                           filter, clientName, clientID, clientTenant, scope, resourceTenant));

        return callbackHandler;
    }

    public void refresh(IDCSConfiguration idcsConfig) {
        this.idcsConfiguration = idcsConfig;
    }

    /**
     * The suffix test is case-sensitive: "myapp_APPID" gives true, while "myapp_appid" and null
     * give false.
     */
    public static boolean isAPPIDClient(String clientName) {
        if (clientName != null && clientName.endsWith(APPID_SUFFIX))
            return true;
        return false;
    }

    /**
     * Returns true, skipping the check, whenever the context handler or its servlet request is
     * absent.
     */
    boolean checkSecureTransport(ContextHandler ctxHndlr) {

        HttpServletRequest httpReq = getHTTPServletRequest(ctxHndlr);

        if (httpReq == null) {

            if (isDebugEnabled())
                log.debug("IDCS provider cannot get HTTP servlet request so transport check is bypassed!");

            return true;
        }

        return httpReq.isSecure();
    }

    private HttpServletRequest getHTTPServletRequest(ContextHandler ctxHndlr) {

        if (ctxHndlr == null) {

            if (isDebugEnabled())
                log.debug("IDCS provider context handler is null so cannot get HTTP request!");

            return null;
        }

        // A context without this element yields null, and callers treat that as having no request.
        return (HttpServletRequest)ctxHndlr.getValue("com.bea.contextelement.servlet.HttpServletRequest");
    }

    /**
     * A value that fails XSSSanitizer throws IllegalArgumentException instead of being returned; a
     * missing servlet request yields null, not an error.
     */
    private String getHeaderValue(ContextHandler ctxHndlr, String header)
        throws IllegalArgumentException {

        HttpServletRequest httpReq = getHTTPServletRequest(ctxHndlr);

        if (httpReq != null) {

            String hdrValue = httpReq.getHeader(header);
            if (XSSSanitizer.isStringClean(hdrValue)) {
                return hdrValue;
            } else {
                if (isDebugEnabled()) {
                    log.debug(
                        "HTTP header sanity check fails. Header name: " + header + " Header value: " + hdrValue);
                }
                throw new IllegalArgumentException("HTTP header sanity check failed for: " + header);
            }
        }

        if (isDebugEnabled())
            log.debug("IDCS provider cannot get HTTP servlet request so cannot get header value: " + header);

        return null;
    }

    private boolean isDebugEnabled() {

        return log != null ? log.isDebugEnabled() : false;
    }

    static final String IDCS_CLOUDGATE_ID_HDR           = "IDCS_CLOUDGATE_ID";

    static final String IDCS_USER_ID_HDR                = "IDCS_USER_ID";

    static final String IDCS_AUTHN_METHOD_HDR           = "IDCS_AUTHN_METHOD";

    static final String BEARER                          = "Bearer";
    static final String ANONYMOUS                       = "anonymous";

    static final String APPID_SUFFIX                    = "_APPID";

    private LoggerSpi log;
    private IDCSConfiguration idcsConfiguration;
}
