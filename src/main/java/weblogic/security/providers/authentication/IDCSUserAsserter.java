package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.nimbusds.oauth2.sdk.http.CommonContentTypes;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.security.auth.login.AccountException;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Utility methods for performing user validation, groups lookup and user 
 * authentication in IDCS.
 */
class IDCSUserAsserter {

    /**
     * Read once when the class loads. Boolean.getBoolean is true only when the system property is
     * set to "true", ignoring case. While it is false, tenant names are folded to lower case in
     * cache keys.
     */
    private static boolean disableTenantCaseInsensitive = Boolean.getBoolean("weblogic.security.providers.authentication.IDCS.disableTenantCaseInsensitive");

    // Internal IDCS constants used for processing group membership
    /** attribute in the IDCS response holding the user's groups **/
    public static final String IDCS_GROUP_MEMBERSHIP = "groups";
    /** attribute in the IDCS response holding the user's app roles **/
    public static final String IDCS_APPROLE_MEMBERSHIP = "appRoles";
    /** found in the filter supplied to IDCS as the app name to filter the app roles **/
    public static final String IDCS_APPNAME_FILTER_ATTRIB = "appName";

    // Internal IDCS constants used for the JSON payload when calling the 
    // Connector interface to make user asserts and password verifications.
    /** Base JSON data for the REST call to verify a user's password and retrieve their groups and appRoles **/
    final public static JSONArray PASSWORD_ATN_JSON_SCHEMA = new JSONArray();

    /** Base JSON data for the REST call to assert a user and retrieve their groups and appRoles **/
    final public static JSONArray ASSERTER_JSON_SCHEMA = new JSONArray();

    static {
        // Both arrays are shared by every payload that verifyUser builds, so anything added to
        // them here goes into every request.
        PASSWORD_ATN_JSON_SCHEMA.add("urn:ietf:params:scim:schemas:oracle:idcs:PasswordAuthenticator");
        
        ASSERTER_JSON_SCHEMA.add("urn:ietf:params:scim:schemas:oracle:idcs:Asserter");
    }

    /**
     * One immutable scope list, sent with every secured request made by verifyUser.
     */
    private static final List<String> scopes;
    static {
        List<String> scopeList = new ArrayList<String>();
        scopeList.add("urn:opc:idm:__myscopes__");
        scopes = Collections.unmodifiableList(scopeList);
    }

    private LoggerSpi log;
    private String userIDAttribute;
    private String userAuthenticationAssertionAttribute;
    private String clientIDAttribute;
    private IDCSUserCache userCache;
    private IDCSConfiguration idcsConfig;
    private OAuthAccessTokenManager tokenManager;

    /**
     * Create a new instance of the asserter object.
     * @param log the Logger to use
     * @param idcsConfig the configuration
     * @param userCache the user cache instance 
     */
    IDCSUserAsserter(LoggerSpi log, IDCSConfiguration idcsConfig, IDCSUserCache userCache) {

        this.log = log;
        // The attribute names and the token manager are read from the configuration once, here.
        // Every later request uses these copies.
        this.userIDAttribute = idcsConfig.getUserIDResourceAttribute();
        this.userAuthenticationAssertionAttribute = idcsConfig.getUserAuthenticationAssertionAttribute();
        this.clientIDAttribute = idcsConfig.getClientIDResourceAttribute();
        this.idcsConfig = idcsConfig;
        this.userCache = userCache;
        this.tokenManager = idcsConfig.getTokenManager();
    }

    /**
     * Verify the supplied user with the supplied tenant.  If the parameters 
     * match those of a pre-found cached user, use that instead.
     * @param userName the name of the user or client - for a client to be validated, a client ID is required
     * @param userID the unique identifier of the user
     * @param tenantName the tenant name in IDCS to use
     * @param filter the apps list filter
     * @param validateOnly true or false - true just validates, false gets the entire group list and app roles
     * @return an object containing the users IdCS ID, groups and appRoles and the tenant name
     * @throws Exception when the user/client cannot be found or errors occur
     */
    IDCSGroupsAppRolesHolder validateUser(String userName,  String userID, String tenantName, 
                                          String filter, boolean validateOnly) 
    throws Exception {

        if (isDebugEnabled()) {            
            log.debug("Validating the username: " + userName + " (" + userID + ")");
        }

        IDCSGroupsAppRolesHolder holder = null;

        // The key is built even when validateOnly is true. A null userName or tenantName therefore
        // raises IllegalStateException from UserCacheKey in either mode.
        UserCacheKey key = getCacheKey(userName, tenantName, filter);
        
        // If only validating just skip the cache - it's only to be used for groups lookups
        if (!validateOnly) {
            holder = getCachedUser(key);
        }

        if (holder != null) {
            // Got a cache hit
            return holder;
        }

        // First try looking up the user using the ID if it is supplied
        if (userID != null && !userID.isEmpty()) {
            // An empty userID counts as absent. Only one lookup is made: if the ID lookup fails,
            // there is no retry by user name.
            holder = verifyUser(userIDAttribute, userID, null, validateOnly, 
                                tenantName, IDCS_APPNAME_FILTER_ATTRIB, filter);
        }
        else {
            // User ID was not supplied - do the lookup by user name,
            // using the userAuthenticationAssertionAttribute
            holder = verifyUser(userAuthenticationAssertionAttribute, userName, null, validateOnly, 
                                tenantName, IDCS_APPNAME_FILTER_ATTRIB, filter);
        }

        // Only full lookups are cached. A validateOnly holder has no groups or appRoles and would
        // give a later groups lookup an empty result.
        if (!validateOnly) {
            putCachedUser(key, holder);
        }

        return holder;
    }

    /**
     * Verify the supplied client with the supplied tenant.  If the parameters 
     * match those of a pre-found cached client, use that instead.
     * @param clientName the name of the client
     * @param clientID the clientID of the client to use
     * @param tenantName the tenant name in IDCS to use
     * @param filter the apps list filter
     * @param validateOnly true or false - true just validates, false gets the entire group list and app roles
     * @return an object containing the users IdCS ID, groups and appRoles and the tenant name
     * @throws Exception when the user/client cannot be found or errors occur
     */
    IDCSGroupsAppRolesHolder validateClient(String clientName, String clientID, String tenantName, 
                                            String filter, boolean validateOnly) 
    throws Exception {

        if (isDebugEnabled()) {            
            log.debug("Validating the clientname: " + clientName + " (" + clientID + ")");
        }

        IDCSGroupsAppRolesHolder holder = null;

        // Any client that is not an APPID client is answered without IDCS or the cache. The holder
        // carries the client ID, which may be null or empty, and no groups or appRoles.
        if (clientID == null || clientID.isEmpty() || !IDCSIdentityAsserter.isAPPIDClient(clientID)) {
            // We must have an APPID client ID
            if (isDebugEnabled()) {            
                log.debug("Not an APPID client returning empty holder until we lookup the app directly.");
            }

            holder = new IDCSGroupsAppRolesHolder(clientID, null, null, tenantName);            

            return holder;
        }

        // The key uses the client ID, not the client name, so different names with one client ID
        // share an entry.
        UserCacheKey key = getCacheKey(clientID, tenantName, filter);
        
        // If only validating just skip the cache - it's only to be used for groups lookups
        if (!validateOnly) {
            holder = getCachedUser(key);
        }

        if (holder != null) {
            // Got a cache hit
            return holder;
        }

        // Look up the client by its client ID using the clientIDAttribute
        holder = verifyUser(clientIDAttribute, clientID, null, validateOnly, 
                            tenantName, IDCS_APPNAME_FILTER_ATTRIB, filter);

        // As with users, a validateOnly result is never cached because it has no memberships.
        if (!validateOnly) {
            putCachedUser(key, holder);
        }

        return holder;
    }

    /**
     * Authenticate the supplied user in IDCS.
     * @param name the name of the user
     * @param password the password of the user
     * @param tenantName the tenant name in IDCS to use
     * @param filter the apps list filter
     * @return an object containing the groups
     * @throws Exception when the user cannot be found,
     *         if the user provided the wrong password, or other 
     *         errors occur
     */
    IDCSGroupsAppRolesHolder authenticateUser(String name, char[] password, 
                                              String tenantName, String filter)
    throws Exception {

        if (isDebugEnabled()) {            
            log.debug("Authenticating the user name: " + name);
        }

        // Passing the password selects the password authenticator schema and endpoint in
        // verifyUser. Memberships are always requested, so the result is fit to cache.
        IDCSGroupsAppRolesHolder holder=verifyUser(userAuthenticationAssertionAttribute, name, 
                                                   password, false, tenantName, IDCS_APPNAME_FILTER_ATTRIB, filter);

        // This is the same key that validateUser builds for this name, tenant and filter. A later
        // validateUser call reuses this result without calling IDCS.
        putCachedUser(getCacheKey(name, tenantName, filter), holder);

        return holder;
    }
    
    /**
     * Query IDCS for the user's groups.  Always calls IDCS when
     * this gets invoked; the cache is not used.
     * @param userID the unique ID of the user
     * @param tenantName the tenant name in IDCS to use
     * @return an object containing the IDCS ID, the tenant name and all the groups for the user
     * @throws Exception when the user is not found or an error occurs
     */
    IDCSGroupsAppRolesHolder getGroups(String userID, String tenantName)
    throws Exception {

        if (isDebugEnabled()) {            
            log.debug("Looking up groups and appRoles for userID: " + userID);
        }

        // No app name or filter here
        return verifyUser(userIDAttribute, userID, null, false, tenantName, null, null); 
    }

    /**
     * Query IDCS for the user's groups.  If the supplied name matches an entry
     * in the cache, use the cached value instead.
     * @param userName the name of the user
     * @param userNameAttribute the method of getting the attribute
     * @param tenantName the tenant name in IDCS to use
     * @return an object containing the IDCS ID, the tenant name and all the groups for the user
     * @throws Exception when the user is not found or an error occurs
     */
    IDCSGroupsAppRolesHolder getGroups(String userName, String userNameAttribute, String tenantName)
    throws Exception {

        // Check to see if the userNameAttribute matches the userID Attribute
        if (userNameAttribute != null && 
            userNameAttribute.equalsIgnoreCase(userIDAttribute)) {

            // userName is really the user ID - use the getGroups(userID...) method
            return getGroups(userName, tenantName);
        }    

        if (isDebugEnabled()) {            
            log.debug("Looking up groups and appRoles for username: " + userName);
        }
        
        // The null filter matches the key that validateUser and authenticateUser build when they
        // get no filter, so their entries are reused here. An empty-string filter is a different
        // key.
        UserCacheKey key = getCacheKey(userName, tenantName, null);

        IDCSGroupsAppRolesHolder holder = null;

        // Check the cache for this group key
        holder = getCachedUser(key);

        if (holder != null) {
            // Got a cache hit
            return holder;
        }                

        // The lookup goes by the supplied attribute, not userAuthenticationAssertionAttribute, but
        // the cache key does not record the attribute.
        holder = verifyUser(userNameAttribute, userName, null, false, tenantName, null, null); // no app name or filter here
        
        // Cache the result
        putCachedUser(key, holder);

        return holder;
    }
    
    /**
     * Retrieve a user from the cache using the supplied cache key.
     * This method will always check to see if the cache is enabled and
     * will return null if not.
     * @param key the cache key to search for
     * @return the holder object if one was found in the cache - null otherwise
     */
    IDCSGroupsAppRolesHolder getCachedUser(UserCacheKey key) {

        IDCSGroupsAppRolesHolder holder = null;

        // A null cache means caching is off. Every lookup then misses, and callers always go to
        // IDCS.
        if (userCache != null) {

            holder = userCache.getIDCSGroupsAppRolesHolder(key);

            if (isDebugEnabled()) {
                log.debug("IDCSUserAsserter: Entry in user cache for " + key + 
                          ((holder == null) ? " NOT " : " was ") + "found");
            }
        }

        return holder;
    }

    /**
     * Put the supplied value into the user cache associated with this
     * asserter.
     * @param key the cache key
     * @param value the holder object to store - it will only be placed in the cache if a cache is configured
     */
    void putCachedUser(UserCacheKey key, IDCSGroupsAppRolesHolder value) {
        
        // Cache the result
        if (userCache != null) {
            if (isDebugEnabled()) {
                log.debug("IDCSUserAsserter: Updating user cache for " + key);
            }
            // Overwrites any earlier entry for the key, so each IDCS call refreshes the cached
            // result.
            userCache.putIDCSGroupsAppRolesHolder(key, value);
        }
    }

    /**
     * Build up a UserCacheKey
     * @param userName the user's name
     * @param tenantName the user's tenant name
     * @param filter the filter used to retrieve app roles
     * @return the new cache key object
     */
    UserCacheKey getCacheKey(String userName, String tenantName, String filter) {

        //use lower case tenant name for the cache key when tenant name is case insensitive
        String tenant = (tenantName != null) ? tenantName.toLowerCase(Locale.ENGLISH) : null;
        
        // With the property set, the tenant is used exactly as given, so "MyTenant" and "mytenant"
        // get separate entries. Otherwise both become "mytenant" and share one. Locale.ENGLISH
        // keeps the folding independent of the default locale; in a Turkish locale, "I" would
        // otherwise become a dotless i.
        if (disableTenantCaseInsensitive) {
            tenant = tenantName;
        }

        // A null userName or tenantName makes this constructor throw IllegalStateException.
        return new UserCacheKey(userName, tenant, filter);
    }

    /**
     * Verify the supplied user name, password and tenant name against 
     * IdCS. 
     * @param userMappingAttribute name of the attribute found for the mapping: username (userAuthenticationAssertionAttribute), user ID attribute, client ID attribute
     * @param userMappingValue value of the user name (or id)
     * @param userPassword - used when the password authenticator is used
     * @param validateOnly - if true the groups/appRoles not returned
     * @param tenantName the name of the tenant to get
     * @param filterAttribute - the name of the filter attribute in the payload
     * @param filterValue - the actual filter list of app role names
     * @return the id, tenant name and the user's list of groups and appRoles
     * @throws AccountException when the user name is not found or can not be verified
     *         Exception when the user cannot be verified in IDCS
     */
    @SuppressWarnings("unchecked")
    private IDCSGroupsAppRolesHolder verifyUser(String userMappingAttribute, String userMappingValue, 
                                                char[] userPassword, boolean validateOnly, String tenantName,
                                                String filterAttribute, String filterValue) 
    throws Exception {
        
        IDCSGroupsAppRolesHolder holder = null;

        JSONObject idcsJSONPayload = new JSONObject();

        // Validate the filter values we want to send to IDCS
        boolean includeFilter = false;
        // An empty filter counts as no filter and leaves the filter key out of the payload.
        if (filterValue != null && !filterValue.isEmpty()) {
            includeFilter = true;
        }
        boolean includeMappingAttrib = false;
        if (userMappingAttribute != null && !userMappingAttribute.isEmpty()) {
            includeMappingAttrib = true;
        }
        // Any non-null password, even an empty array, switches to the password authenticator
        // schema and endpoint.
        boolean isPasswordAtn = (userPassword != null);
        // When validating only, includeMemberships is left out rather than sent as false.
        boolean includeMemberships = !validateOnly;

        // Add the schemas element
        idcsJSONPayload.put("schemas", (isPasswordAtn) ? PASSWORD_ATN_JSON_SCHEMA : ASSERTER_JSON_SCHEMA);

        // Add the user name or client name using the method used to get the value
        if (includeMappingAttrib) {
            idcsJSONPayload.put("mappingAttribute", userMappingAttribute);
        }

        // This attribute must always be present
        idcsJSONPayload.put("mappingAttributeValue", (userMappingValue != null) ? userMappingValue : "");

        if (isPasswordAtn) {
            // The password becomes a String here and stays in the payload object until the debug
            // block replaces it.
            idcsJSONPayload.put("password", new String(userPassword));
        }

        if (includeMemberships) {
            // Add the group lookup flag if required
            idcsJSONPayload.put("includeMemberships", includeMemberships);
        }

        if (includeFilter) {
            // Add the filter to the payload
            idcsJSONPayload.put(filterAttribute, filterValue);
        }

        String idcsEndointURI = isPasswordAtn ? idcsConfig.getUserPasswordURI(tenantName) : idcsConfig.getAsserterEndpointURI(tenantName);

        if (isDebugEnabled()) {            
            log.debug("IDCS verify user request URL: " + idcsEndointURI);
        }

        // A null endpoint stops the request before any HTTP call is made.
        if (idcsEndointURI == null) {
            throw new AccountException("The endpoint URI was not obtained!");
        }

        final Map<String, String> headers = new HashMap<String, String>();  
        headers.put("Content-Type", CommonContentTypes.APPLICATION_JSON.toString());
        IDCSHTTPRequestHelper httpRequestHelper = new IDCSHTTPRequestHelper(log, 
                                                                            idcsConfig.getConnectTimeout(), idcsConfig.getResponseReadTimeout());
        // The body is serialized here, before the debug block below overwrites the password. The
        // real password is sent, and only the logged copy is redacted. Moving the redaction above
        // this line would send the placeholder instead.
        HTTPResponse response = httpRequestHelper.getSecuredResponse(new URL(idcsEndointURI), 
                                                                     HTTPRequest.Method.POST, idcsJSONPayload.toJSONString(), headers, this.tokenManager, 
                                                                     tenantName, scopes);

        if (isDebugEnabled()) {
            // Redact the password from the log entry
            if (isPasswordAtn) {
                idcsJSONPayload.put("password","PASSWORD_REDACTED");
            }
            log.debug("IDCS verify user payload: " + idcsJSONPayload);
            log.debug("IDCS verify user response status: " + response.getStatusCode());
            log.debug("IDCS verify user response content: " + response.getContent());
        }


        // Any non-success status becomes an AccountException. The message names only the
        // attribute; the user value goes only to the debug log.
        if (!response.indicatesSuccess()) {
            String msg = 
                "IDCS verify user query with user name attribute [" + userMappingAttribute + "] failed!"; 

            if (isDebugEnabled()) {            
                log.debug(msg + " - " + userMappingValue);
            }
            
            throw new AccountException(msg);
        }

        JSONObject verifyResponse = response.getContentAsJSONObject();

        // Both fields are cast to String, so a value of another JSON type raises
        // ClassCastException. A missing id leaves the holder's ID null.
        String userID = (String)verifyResponse.get("id");
        String tenantInfo = (String)verifyResponse.get("tenantName");

        if (isDebugEnabled()) {            
                log.debug("IDCS verified user '" + userMappingValue + "' with id: " + userID + ", and tenant: " + tenantInfo);
        }

        // A missing or empty tenantName in the response falls back to the tenant that was
        // requested.
        if (tenantInfo == null || tenantInfo.isEmpty()) {
            tenantInfo = tenantName;
        }

        if (includeMemberships) {
            
            // A missing groups or appRoles array yields an empty set, not null.
            Set<IDCSGroupsAppRolesHolder.Entry> groups = 
                getGroupsFromJSON((JSONArray)verifyResponse.get(IDCS_GROUP_MEMBERSHIP));
            Set<IDCSGroupsAppRolesHolder.Entry> appRoles = 
                getAppRolesFromJSON((JSONArray)verifyResponse.get(IDCS_APPROLE_MEMBERSHIP));

            holder = new IDCSGroupsAppRolesHolder(userID, groups, appRoles, tenantInfo);

            if (isDebugEnabled()) {            
                log.debug("IDCS verified user '" + userMappingValue + "' who has groups and appRoles: " + holder);
            }
        }

        // Reached only when validateOnly is true. The holder then has the user ID and tenant but
        // null groups and appRoles.
        if (holder == null) {
            // Make an empty holder as a minimum
            holder = new IDCSGroupsAppRolesHolder(userID, null, null, tenantInfo);
        }

        return holder;
    }    

    /**
     * Create a set of group objects from the supplied JSON array object.  Accepts null values on input.
     * @param groupsJSON the JSON formatted array of groups
     * @return a set containing the objects for each of the groups
     */
    @SuppressWarnings("unchecked")
    private Set<IDCSGroupsAppRolesHolder.Entry> getGroupsFromJSON(JSONArray groupsJSON) {
        Set<IDCSGroupsAppRolesHolder.Entry> groups = new HashSet<IDCSGroupsAppRolesHolder.Entry>();

        if (groupsJSON != null) {
            // Each element must be a JSON object; any other element raises ClassCastException.
            // Entries go into a HashSet, so duplicates collapse as far as Entry's equals and
            // hashCode allow.
            for (Object group : groupsJSON) {
                // Add the id (value) and $ref to the object - use display as the principal name
                JSONObject jsonGroup = (JSONObject)group;
                String groupName = (String) jsonGroup.get("display");
                String guid = (String) jsonGroup.get("value");
                String reference = (String) jsonGroup.get("$ref");

                groups.add(new IDCSGroupsAppRolesHolder.Entry(groupName, guid, reference));
            }
        }
        
        return groups;
    }

    /**
     * Create a set of appRole objects from the supplied JSON array object.  Accepts null values on input.
     * @param appRolesJSON the JSON formatted array of appRoles
     * @return a set containing the objects for each of the appRoles
     */
    @SuppressWarnings("unchecked")
    private Set<IDCSGroupsAppRolesHolder.Entry> getAppRolesFromJSON(JSONArray appRolesJSON) {
        Set<IDCSGroupsAppRolesHolder.Entry> appRoles = new HashSet<IDCSGroupsAppRolesHolder.Entry>();

        if (appRolesJSON != null) {
            for (Object appRole : appRolesJSON) {
                // Add the id (value) and $ref to the object - use display as the appRole name
                JSONObject jsonAppRole = (JSONObject)appRole;
                String appRoleName = (String) jsonAppRole.get("display");
                String guid = (String) jsonAppRole.get("value");
                String reference = (String) jsonAppRole.get("$ref");
                // Unlike groups, app roles also record the application's name and appId.
                String appName = (String)jsonAppRole.get(IDCS_APPNAME_FILTER_ATTRIB);
                String appGuid = (String)jsonAppRole.get("appId");

                appRoles.add(new IDCSGroupsAppRolesHolder.Entry(appRoleName, guid, reference, appName, appGuid));
            }
        }
        
        return appRoles;
    }

    /**
     * A null logger turns off all debug output.
     */
    private boolean isDebugEnabled() {
        return (log != null) ? log.isDebugEnabled() : false;
    }

    /**
     * Key for a cached user.
     */
    static class UserCacheKey {
        
        private String username;
        private String tenant;
        private String filter;

        UserCacheKey(String username, String tenant, String filter) {
            
            // Username and tenant are required; only the filter may be null.
            if (username == null || tenant == null) {
                throw new IllegalStateException("The username and tenant must be supplied!");
            }

            this.username = username;
            this.tenant = tenant;
            this.filter = filter;
        }

        /**
         * Generate the hash code for this key from the username, tenant
         * and, if present, the filter.
         * @return the hashCode for this key
         */
        public int hashCode() {
            // With no filter, the hash is 31 * (31 + username hash) + tenant hash. A filter adds
            // one more multiply-and-add step.
            final int prime = 31;
            int result = 1;

            result = prime * result + (this.username.hashCode());
            result = prime * result + (this.tenant.hashCode());

            if (this.filter != null) {
                result = prime * result + (this.filter.hashCode());
            }

            return result;
        }

        /**
         * Compare the supplied object with this instance.  The objects are
         * considered equal if the supplied object is of the same class and
         * has the same username, tenant and filter.
         * @param aThat the object to compare against this instance
         * @return true if the objects contain the same attribute values
         */
        public boolean equals(Object aThat) {

            if (aThat == null) {
                return false;
            }
            if (this == aThat) {
                return true;
            }
            if (getClass() != aThat.getClass()) {
                return false;
            }
            UserCacheKey that = (UserCacheKey)aThat;
            
            // compare username attribute
            final boolean isUserNameEqual = 
                (this.username == null) ? (that.username == null) : this.username.equals(that.username);

            if (!isUserNameEqual) {
                return false;
            }

            // Compare the tenant
            final boolean isTenantEqual =
                (this.tenant == null) ? (that.tenant == null) : this.tenant.equals(that.tenant);
            
            if (!isTenantEqual) {
                return false;
            }

            // Compare the filter
            final boolean isAppNameEqual = 
                (this.filter == null) ? (that.filter == null) : this.filter.equals(that.filter);
            
            return isAppNameEqual;
        }

        /**
         * Displays a String representing this key
         */
        public String toString() {
                
            return "username: " + this.username + " - tenant: " + this.tenant + 
                ((this.filter == null) ? "" : (" - filter: " + this.filter));
        }        
    }
}
