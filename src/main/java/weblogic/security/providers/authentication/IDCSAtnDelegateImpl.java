/*
 * Hands IDCS user and client validation, password authentication and group lookup to an
 * IDCSUserAsserter, logs failures at debug level and rethrows them unchanged. The constructor and
 * refresh both read the tenant and user-name attribute from an IDCSConfiguration, rebuild the
 * optional user cache, and only then create a new asserter that receives that cache. Fields are
 * volatile so values set by a refresh on one thread are seen by callers on others.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

public class IDCSAtnDelegateImpl implements IDCSAtnDelegate
{
    private LoggerSpi logATN;
    private volatile String tenant;
    private volatile String userNameAttribute;
    private volatile IDCSUserAsserter userAsserter;
    /**
     * Fallbacks for a configured cache size or TTL that is zero or negative; the debug message
     * reports the TTL in seconds.
     */
    private static final int defaultCacheSize = 500;
    private static final int defaultCacheTTL = 300;
    /**
     * Null while caching is disabled; each asserter gets whatever reference this holds when the
     * asserter is built.
     */
    private volatile IDCSUserCache userCache;
    
    public IDCSAtnDelegateImpl(LoggerSpi log, IDCSConfiguration idcsConfig) {
        // Starts with no cache; initializeUserCache then either creates one or leaves this null.
        this.userCache = null;
        this.logATN = log;
        this.tenant = idcsConfig.getTenant();
        this.userNameAttribute = idcsConfig.getUserNameResourceAttribute();
        // Must run before the asserter is built, because the asserter takes the cache reference in
        // its constructor.
        this.initializeUserCache(idcsConfig);
        this.userAsserter = new IDCSUserAsserter(this.logATN, idcsConfig, this.userCache);
        if (this.isDebugEnabled()) {
            this.logATN.debug("Created IDCSAtnDelegate = " + this);
        }
    }
    
    @Override
    public LoggerSpi getServiceLogger() {
        return this.logATN;
    }
    
    @Override
    public IDCSGroupsAppRolesHolder validateUser(final String userName, final String userID, final String tenantName, final String filter, final boolean validateOnly) throws Exception {
        // The catch only adds debug logging; the same exception object is rethrown, so callers see
        // the original failure.
        try {
            return this.userAsserter.validateUser(userName, userID, tenantName, filter, validateOnly);
        }
        catch (Exception e) {
            if (this.isDebugEnabled()) {
                this.logATN.debug("Failed to validate user: " + e.toString(), e);
            }
            throw e;
        }
    }
    
    @Override
    public IDCSGroupsAppRolesHolder validateClient(final String clientName, final String clientID, final String tenantName, final String filter, final boolean validateOnly) throws Exception {
        try {
            return this.userAsserter.validateClient(clientName, clientID, tenantName, filter, validateOnly);
        }
        catch (Exception e) {
            if (this.isDebugEnabled()) {
                this.logATN.debug("Failed to validate client: " + e.toString(), e);
            }
            throw e;
        }
    }
    
    @Override
    public IDCSGroupsAppRolesHolder authenticateUser(final String userName, final char[] password, final String tenantName, final String filter) throws Exception {
        try {
            return this.userAsserter.authenticateUser(userName, password, tenantName, filter);
        }
        catch (Exception e) {
            if (this.isDebugEnabled()) {
                this.logATN.debug("Failed to authenticate user: " + e.toString(), e);
            }
            throw e;
        }
    }
    
    public IDCSGroupsAppRolesHolder getGroupsFromId(final String userID, final String tenantName) throws Exception {
        // Looks up by user ID without the configured user-name attribute, unlike getGroups below.
        final IDCSGroupsAppRolesHolder holder = this.userAsserter.getGroups(userID, tenantName);
        if (this.isDebugEnabled()) {
            this.logATN.debug("groups and appRoles from IDCS by userID: " + holder);
        }
        return holder;
    }
    
    public IDCSGroupsAppRolesHolder getGroups(final String userName, final String tenantName) throws Exception {
        // userNameAttribute holds the value from the latest refresh, so the attribute used for
        // lookup can change between calls.
        final IDCSGroupsAppRolesHolder holder = this.userAsserter.getGroups(userName, this.userNameAttribute, tenantName);
        if (this.isDebugEnabled()) {
            this.logATN.debug("groups and appRoles from IDCS by userName: " + holder);
        }
        return holder;
    }
    
    @Override
    public String getPrimaryTenant() {
        return this.tenant;
    }
    
    private void initializeUserCache(final IDCSConfiguration idcsConfig) {
        final boolean isCacheEnabled = idcsConfig.isCacheEnabled();
        if (isCacheEnabled) {
            int cacheSize = idcsConfig.getCacheSize();
            int cacheTTL = idcsConfig.getCacheTTL();
            // Example: a configured size of 0 and TTL of -1 produce a 500-entry cache with a
            // 300-second TTL.
            if (cacheSize <= 0) {
                cacheSize = 500;
            }
            if (cacheTTL <= 0) {
                cacheTTL = 300;
            }
            // Each call with caching enabled replaces any previous cache object with a new one.
            this.userCache = new IDCSUserCache(cacheSize, cacheTTL);
            if (this.isDebugEnabled()) {
                this.logATN.debug("IDCSAtnDelegate user caching enabled with " + cacheSize + " entries using TTL of " + cacheTTL + " seconds");
            }
        }
        else if (this.userCache != null) {
            this.userCache = null;
            if (this.isDebugEnabled()) {
                this.logATN.debug("IDCSAtnDelegate user caching disabled");
            }
        }
    }
    
    @Override
    public void refresh(final IDCSConfiguration idcsConfig) {
        // Only tenant and userNameAttribute are stored on this object; the other attributes in the
        // debug lines are just logged.
        this.tenant = idcsConfig.getTenant();
        this.userNameAttribute = idcsConfig.getUserNameResourceAttribute();
        if (this.isDebugEnabled()) {
            this.logATN.debug("IDCSAtnDelegate UserNameAttribute updated to: " + this.userNameAttribute);
            this.logATN.debug("IDCSAtnDelegate UserIDAttribute updated to: " + idcsConfig.getUserIDResourceAttribute());
            this.logATN.debug("IDCSAtnDelegate UserAuthenticationAssertionAttribute updated to: " + idcsConfig.getUserAuthenticationAssertionAttribute());
            this.logATN.debug("IDCSAtnDelegate ClientIDResourceAttribute updated to: " + idcsConfig.getClientIDResourceAttribute());
        }
        // The cache is rebuilt first so the new asserter receives the current cache, and later
        // calls go to this new asserter.
        this.initializeUserCache(idcsConfig);
        this.userAsserter = new IDCSUserAsserter(this.logATN, idcsConfig, this.userCache);
        if (this.isDebugEnabled()) {
            this.logATN.debug("Refreshed IDCSAtnDelegate = " + this);
        }
    }
    
    private boolean isDebugEnabled() {
        // A null logger counts as debug disabled, so every debug call in this class is skipped
        // instead of dereferencing null.
        return (this.logATN != null) ? this.logATN.isDebugEnabled() : false;
    }
}
