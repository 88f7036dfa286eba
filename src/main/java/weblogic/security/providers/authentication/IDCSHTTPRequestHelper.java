/*
 * Sends HTTP requests through the Nimbus OAuth SDK with fixed connect and read timeouts, and
 * returns the response, its body text or its body parsed as a JSON object. The content and JSON
 * variants call down to the query-taking getResponse, which builds the request, copies headers,
 * sends it and logs when debug is on. getSecuredResponse adds an Authorization header from a token
 * manager. On a 401 whose WWW-Authenticate value reports invalid_token, it gets a new header and
 * sends the request exactly once more.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;

class IDCSHTTPRequestHelper {

    /**
     * Both timeouts are zero here, and the values are passed unchanged to every request.
     */
    IDCSHTTPRequestHelper(LoggerSpi logger) {
        this(logger, 0, 0);
    }

    IDCSHTTPRequestHelper(LoggerSpi logger, int connectTimeout, int responseReadTimeout) {

        this.logger              = logger;
        this.connectTimeout      = connectTimeout;
        this.responseReadTimeout = responseReadTimeout;
    }

    String getResponseContent(URL resourceURL, HTTPRequest.Method requestMethod, Map headers)
        throws IOException {

        HTTPResponse response = getResponse(resourceURL, requestMethod, headers);

        return ((response == null) ? null : response.getContent());
    }

    /**
     * A null body gives a null result rather than an exception; a body that is not a JSON object
     * makes JSONObjectUtils.parse throw ParseException.
     */
    JSONObject getResponseJSONObject(URL resourceURL, HTTPRequest.Method requestMethod, Map headers)
        throws ParseException, IOException {

        JSONObject result = null;

        String response = getResponseContent(resourceURL, requestMethod, headers);

        if (response != null)
            result = JSONObjectUtils.parse(response);

        return result;
    }

    HTTPResponse getResponse(URL resourceURL, HTTPRequest.Method requestMethod, Map headers)
        throws IOException {
        return getResponse(resourceURL, requestMethod, null, headers);
    }

    HTTPResponse getResponse(URL resourceURL, HTTPRequest.Method requestMethod, String query, Map headers)
        throws IOException {

        HTTPRequest request = new HTTPRequest(requestMethod, resourceURL);

        request.setConnectTimeout(connectTimeout);
        request.setReadTimeout(responseReadTimeout);

        // Keys and values are cast to String, so a map holding other types throws
        // ClassCastException; entries with a null name or value are skipped.
        if (headers != null && !headers.isEmpty()) {

            for (Iterator<String> iterator = headers.keySet().iterator(); iterator.hasNext();) {

                String name = iterator.next();
                String value = (String) headers.get(name);

                if (name != null && value != null)
                    request.setHeader(name, value);
            }
        }

        // The single-query overload always passes null here, so its requests carry no query.
        if (query != null) {
            request.setQuery(query);
        }

        if (isDebugEnabled()) {
            logger.debug("IDCSHTTPRequestHelper connecting to URL: " + resourceURL);
        }

        HTTPResponse response = request.send();

        if (response != null && isDebugEnabled()) {
            logger.debug("IDCSHTTPRequestHelper got response content: " + response.getContent());
        }

        return response;
    }

    HTTPResponse getSecuredResponse(URL resourceURL, HTTPRequest.Method requestMethod, String query, Map headers,
                                    OAuthAccessTokenManager tokenManager, String tenantName, List<String> scopes)
        throws IOException {

        // When headers are supplied, the Authorization entry is written into that same map, so the
        // caller's map still holds the token header after the call.
        Map localHeaders = (headers != null ? headers : new HashMap(1));

        if (tokenManager != null) {

            if (isDebugEnabled()) {
                logger.debug("IDCSHTTPRequestHelper setting authorization header using " + tokenManager);
            }

            // The first attempt passes false as the third argument; the retry below passes true.
            localHeaders.put("Authorization", tokenManager.getAccessTokenHttpHeader(tenantName, scopes, false));
        }

        HTTPResponse response = getResponse(resourceURL, requestMethod, query, localHeaders);

        // Any other 401, or a 401 with no token manager, is returned to the caller unchanged.
        if (response != null && response.getStatusCode() == HTTPResponse.SC_UNAUTHORIZED && tokenManager != null) {

            String unauthorizedReason = response.getWWWAuthenticate();

            if (unauthorizedReason != null
                && INVALID_TOKEN_ERROR_PATTERN.matcher(unauthorizedReason).matches()) {

                if (isDebugEnabled()) {
                    logger.debug("IDCSHTTPRequestHelper got invalid token error: " + unauthorizedReason);
                }

                localHeaders.put("Authorization",
                                 tokenManager.getAccessTokenHttpHeader(tenantName, scopes, true));

                if (isDebugEnabled()) {
                    logger.debug("IDCSHTTPRequestHelper repeating the request with a new token.");
                }

                response = getResponse(resourceURL, requestMethod, query, localHeaders);
            }
        }

        return response;
    }

    private boolean isDebugEnabled() {
        return (logger != null && logger.isDebugEnabled());
    }

    private LoggerSpi logger;

    private int connectTimeout;
    private int responseReadTimeout;

    /**
     * The whole header must match, ignoring case: Bearer realm="x", error="invalid_token" matches
     * because realm="x", is a non-space run followed by whitespace, while Bearer
     * realm="x",error="invalid_token" does not.
     */
    private static final String INVALID_TOKEN_ERROR_REGEX =
        "Bearer\\s+(\\S*\\s+)*error=\"invalid_token\".*";
    private static final Pattern INVALID_TOKEN_ERROR_PATTERN =
        Pattern.compile(INVALID_TOKEN_ERROR_REGEX, Pattern.CASE_INSENSITIVE);
}
