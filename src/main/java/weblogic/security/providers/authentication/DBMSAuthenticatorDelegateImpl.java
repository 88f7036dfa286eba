package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.service.NamedSQLConnectionLookupService;
import com.bea.security.utils.authentication.PasswordHashException;
import com.bea.security.utils.authentication.PasswordHashUtility;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.login.LoginException;

import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.InvalidCursorException;
import weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate;
import weblogic.security.providers.authentication.shared.DBMSAuthenticatorNameList;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnectionPool;
import weblogic.security.providers.utils.GroupMembershipCache;

/**
 * This class marshalls DBMS access on behalf of the authenticator.
 * It contains services to access and query the underlying database.
 */

public class DBMSAuthenticatorDelegateImpl implements DBMSAuthenticatorDelegate {

  /**
   * Stays null when the no-argument constructor is used; logDebug checks for null, but the direct
   * LOGGER calls elsewhere in this class do not.
   */
  protected LoggerSpi LOGGER = null;
  
  // client delegate instances
  private static Map<String,DBMSAuthenticatorDelegate> activeDelegates =
    new Hashtable<String, DBMSAuthenticatorDelegate>();

  /**
   * Name of the system property that getInstance reads when no MBean is supplied; only an empty or
   * unset value is tested there, not its content.
   */
  public static final String PROVIDER_TYPE = "DBMSAuthenticatorDelegate.providerType";
  public static final String TYPE_PLUGGABLE_RUNTIME = "PLUGGABLERUNTIME";
  public static final String TYPE_SQL_READONLY	= "SQLREADONLY";
  public static final String TYPE_SQL = "SQL";
   //internal use constants for provider type
  public static final int UNKNOWN = 0;
  /**
   * These codes are the matchType values that getInstance switches on; any other value makes
   * getInstance return null.
   */
  public static final int PLUGGABLE_RUNTIME = 1;
  public static final int SQL_READONLY = 2;
  public static final int SQL = 3;


  /**
   * The hashtable from cursor names to the lister instances
   */
  protected Hashtable	cursors = null;
  /**
   * The id of the next cursor name
   */
  private int		nextCursorId = 0;
  /**
   * The flag indicating whether there is some limit on group
   * membership searching recursion, or not.
   */
  protected boolean	groupMembershipSearchingLimited = false;
  /**
   * The max level of group membership searching recursion, if any.
   */
  protected int		maxGroupMembershipSearchingLimit = 0;
  /**
   * These defaults replace a configured cache size or TTL that is zero or negative.
   */
  protected static final int defaultMaxGroupMembershipsInCache = 100;
  protected static final int defaultGroupHierarchyCacheTTL = 60;
  /**
   * The flag indicating whether group membership hierarchy
   * caching is supported or not.  (no, by default)
   */
  protected boolean	groupMembershipCacheSupported = false;
  /**
   * The max number of group* "tops" in the cache.
   */
  protected int		maxGroupMembershipsInCache =
    defaultMaxGroupMembershipsInCache;
  /**
   * The TTL for cached group memberships.
   */
  protected int		groupHierarchyCacheTTL =
    defaultGroupHierarchyCacheTTL;
  
  // cache of group hierarchies
  protected GroupMembershipCache	groupCache = null;

  /**
   * The MBean of this authenticator.
   */
  protected DBMSAuthenticatorMBean	dbmsMBean = null;
  /**
   * The name of this authenticator.
   */
  protected String			delegateName = null;
  /**
   * The description of this authenticator.
   */
  protected String providerDescription = null;

  /**
   * Filled by updateConfigSettings from the MBean, so it is null until that method runs.
   */
  protected String			dataSourceName = null;

 protected DBMSDatabaseConnectionPoolImpl connectionPool = null;

  /**
   * Never assigned in this class, so group caches built here always compare names
   * case-insensitively.
   */
  protected boolean namesCaseSensitive = false;
  protected boolean allowPlaintext = false;
  protected boolean isProductionModeEnabled = false;
  
  protected NamedSQLConnectionLookupService namedSQLConnectionLookupService = null;
  
  protected DBMSAuthenticatorDelegateImpl() {
      logDebug("DBMSAuthenticatorDelegateImpl()");
  }
  
  
  /**
   * The constructor associating this authenticator instance with
   * the name of the MBean to be used as the configuration MBean.
   *
   * @param  theMBean    The MBean for this authenticator
   * @param  theDelegateName    The name of this delegate
   */
  protected DBMSAuthenticatorDelegateImpl(ProviderMBean theMBean, 
			     String theDelegateName) {
    // The helper is looked up from the MBean before the cast below, so the logger and lookup
    // service are set even for a provider MBean type.
    AuthenticationSecurityHelper helper = AuthenticationSecurityHelper.getInstance(theMBean);
    LOGGER = helper.getATNServiceLogger();
    isProductionModeEnabled = helper.getProductionModeEnabled();
    namedSQLConnectionLookupService = helper.getNamedSQLConnectionLookupService();
    logDebug("DBMSAuthenticatorDelegateImpl()");

    // Throws ClassCastException if the MBean is not a DBMSAuthenticatorMBean.
    dbmsMBean = (DBMSAuthenticatorMBean)theMBean;
    cursors = new Hashtable();
    delegateName = theDelegateName;
  }
  
  
  protected boolean getProductionModeEnabled() {
	  return isProductionModeEnabled;
  }
  
  
  public NamedSQLConnectionLookupService getNamedSQLConnectionLookupService() {
      return this.namedSQLConnectionLookupService;
  }

  
  /**
   * Initialize function for startup, etc.
   */
  private void initialize(){
    logDebug("DBMSAuthenticatorDelegateImpl.initialize()");
  }
  
  
  /**
   * Dynamically update those configuration items which are amenable to a
   * dynamic change:
   * DataSourceName
   * GroupMembershipSearching and MaxGroupMembershipSearchLevel
   * EnableGroupMembershipLookupHierarchyCaching and
   *	MaxGroupHierarchiesInCache and GroupHierarchyCacheTTL
   */
  public synchronized void updateConfigSettings() {
    // The null branch only logs; the MBean calls below still dereference dbmsMBean and would throw
    // a NullPointerException.
    if(dbmsMBean == null) {
      logDebug("Dynamically updating configuration settings, no MBean, will be retrieving from system properties only");
    }
    else {
      logDebug("Dynamically updating configuration settings for " + delegateName);
    }
    
    // The pool receives the new name only if it already exists; a rejected name is logged, yet the
    // new name is still kept in this field.
    dataSourceName = dbmsMBean.getDataSourceName();
    if (connectionPool != null) {
      try {
        connectionPool.updateDataSourceName(dataSourceName);
      } catch (IllegalArgumentException iae) {
        LOGGER.error(SecurityLogger.getInvalidDataSourceName(dataSourceName));
      }
    }

    String groupSearchLimited = dbmsMBean.getGroupMembershipSearching();
    if (groupSearchLimited != null) {
      // Only LIMITED and UNLIMITED are recognised, ignoring case; any other value leaves the
      // previous setting in place.
      if (groupSearchLimited.equalsIgnoreCase("LIMITED")) {
	groupMembershipSearchingLimited = true;
      }
      else if (groupSearchLimited.equalsIgnoreCase("UNLIMITED")) {
	groupMembershipSearchingLimited = false;
      }
      else {
	logDebug("Unknown value for GroupMembershipSearching, ignoring");
      }
    }
    // else, take the default

    maxGroupMembershipSearchingLimit = dbmsMBean.getMaxGroupMembershipSearchLevel();

    allowPlaintext = dbmsMBean.isPlaintextPasswordsEnabled();
    // Runs after the search settings because it may rebuild or drop the group cache.
    setGeneralPurposeCaching();

    logDebug("DBMSAuthenticator Level Config Settings:");
    logDebug("    DataSourceName = " + dataSourceName);
    logDebug("    GroupMembershipSearching = " + groupSearchLimited);
    logDebug("    MaxGroupMembershipSearchLevel = " + maxGroupMembershipSearchingLimit);
    logDebug("    EnableGroupMembershipLookupHierarchyCaching = " + groupMembershipCacheSupported);
    if(groupMembershipCacheSupported) {
      logDebug("    MaxGroupHierarchiesInCache = " + maxGroupMembershipsInCache);
      logDebug("    GroupHierarchyCacheTTL = " + groupHierarchyCacheTTL);
    }

    logDebug("    PlaintextPasswordsAllowed = " + allowPlaintext);

  }

  
  /**
   * Validate the current configuration settings, outputting any problems
   * discovered to the logs, and returning true if valid, false otherwise.
   * In production mode without debug logging, no validation is done.
   *
   * @return boolean  true=validated, false=problem, bad settings
   */
  public synchronized boolean validateConfiguration(DBMSDatabaseConnection dbConn) {
      LOGGER.debug("DBMSAuthenticatorDelegateImpl.validateConfiguration()");
      // Skips every check in production mode unless debug logging is on, so true does not prove
      // the pool works.
      if(this.getProductionModeEnabled() && !LOGGER.isDebugEnabled()){
    	  return true;
      }
      boolean validated = true;
      
      // if the caller has already retrieved a DBMSDatabaseConnection,
      // just check that one
      if (dbConn != null) {
          if (!dbConn.isInitialized()) {
              validated = false;
          }
          
          return validated;
      }
      
      try {
          // Exceptions from checkout are logged and set validated to false.
          if(connectionPool == null || connectionPool.isInitialized() == false ) {
              LOGGER.error(SecurityLogger.getDBMSConnectionPoolNotUsable());
              validated = false;
          }
          else {
              dbConn = connectionPool.checkoutConnection();
              // A null connection from checkout counts as valid.
              if(dbConn != null && !dbConn.isInitialized()) {
                  LOGGER.error(SecurityLogger.getDBMSConnectionNotUsable());
                  validated = false;
              }
          }
      }
      catch(Exception exc) {
          LOGGER.error(SecurityLogger.getDBMSConfigurationValidationException("DBMSAuthenticator"), exc);
          validated = false;
      }
      finally {
          // Only a connection checked out here reaches this point, because the caller-supplied
          // case has already returned.
          if(dbConn != null) {
              connectionPool.checkinConnection(dbConn);
          }
      }
      
      return validated;
  }

  

  public synchronized DBMSDatabaseConnectionPool getDatabaseConnectionPool() {
      return connectionPool;
  }

  
  public String getDelegateName() {
      return delegateName;
  }
  
  
  /**
   * Get the description of this provider and this version
   *
   * @return String  The description of this provider
   */
  public String getProviderDescription() {
      return providerDescription;
  }

  /**
   * Returns the boolean flag indicating whether this users must be
   * found in the local store before they are verifed in the DBMS
   *
   * @return boolean
   */
  public boolean getVerifyUserInLocalStore() {
     // Always true, so users must exist in the local store before the DBMS check.
     return  (true);
  }

  /**
   * Supplies the scope in which a client wants to search a database
   * table. Most implementations ignore this scope.
   *
   * @return String
   */
  public String getScope() {
       return (null);
  }

  /**
   * Format the input username.
   * This implementation returns the name unchanged.
   * @args   dbConn - the database connection to use in this call
   * @return username - a string representing the username 
   */
  public String formatUser(DBMSDatabaseConnection dbConn, String nameIn) throws LoginException {
    return nameIn;
  }
   
  /**
   * Format the input group memberships.
   * This implementation returns the groups unchanged.
   * @args   dbConn - the database connection to use in this call
   * @return the formatted group memberships
   */
  public Vector formatGroups(String user, DBMSDatabaseConnection dbConn, Vector groupsIn) throws LoginException {
    return groupsIn;
  }


  /**
   * Verify the password assiciated with the user name by comparing it with
   * the input passwordFromCallback.
   * @args   dbConn - the database connection to use in this call
   * @return true if the password matches, false otherwise
   */
  public boolean verifyPassword(String username, DBMSDatabaseConnection dbConn, String passwordFromCallback, String rawPasswordDataFromDBMS) throws LoginException {
      
     try {
      // A PasswordHashException, such as plaintext data while plaintext is not allowed, counts as
      // a mismatch rather than a failure.
      PasswordHashUtility passwordHandler = new PasswordHashUtility(allowPlaintext,rawPasswordDataFromDBMS);
      return passwordHandler.comparePassword(passwordFromCallback);
     }
    catch (PasswordHashException e) {
	   logDebug(e.getMessage());
	  return false;
    }
  }
 

  /**
   * A utility method to indicate whether user names may be compared
   * in a case-significant manner, based on the internal state
   *
   * @return boolean
   *
   */
  public synchronized boolean getNamesCaseSensitive() {
    // these guys let the implementation classes customize for select
    return false;
  }
  /**
   * The method returns the maximum recursion depth to be permitted when crawling through group membership,
   * or -1 if group membership searching is not limited.
   *
   * @return int
   */
  public synchronized int getMaxGroupMembershipRecursionLimit() {
    // Returns -1 for unlimited, whatever level is configured.
    if (! groupMembershipSearchingLimited) {
      return -1;
    }
    else {
      return maxGroupMembershipSearchingLimit;
    }
  }

  
  private void setGeneralPurposeCaching() {
    groupMembershipCacheSupported =
      dbmsMBean.getEnableGroupMembershipLookupHierarchyCaching();
    
    if(groupMembershipCacheSupported) {
      maxGroupMembershipsInCache = dbmsMBean.getMaxGroupHierarchiesInCache();
      groupHierarchyCacheTTL = dbmsMBean.getGroupHierarchyCacheTTL();
      
      // A size or TTL of zero or less falls back to the default, e.g. TTL 0 becomes 60.
      if(maxGroupMembershipsInCache <= 0)
	maxGroupMembershipsInCache = defaultMaxGroupMembershipsInCache;
      if(groupHierarchyCacheTTL <= 0)
	groupHierarchyCacheTTL = defaultGroupHierarchyCacheTTL;

      logDebug("Group membership hierarchy caching is enabled " +
				maxGroupMembershipsInCache);
      // An existing cache is replaced so that new limits take effect and old entries are
      // discarded; when no cache exists yet, the next lookup or add creates one.
      if(groupCache != null) {
	groupCache =
	  new GroupMembershipCache(maxGroupMembershipsInCache,
				   groupHierarchyCacheTTL,
				   namesCaseSensitive);
      }
    }
    else {
      groupCache = null;
    }
  }

  /**
   * @return boolean true if provider implements group membership caching
   */
  public boolean supportsGroupMembershipCaching() {
    return groupMembershipCacheSupported;
  }
  
  /**
   * @return List or null if not found in cache.  Empty list if subject not
   *		a member of any groups.
   */
  public Vector getGroupMembershipFromCache(String groupName)
  {
    // Returns null rather than an empty Vector when caching is off, so callers can tell "not
    // cached" from "no groups".
    if(!groupMembershipCacheSupported)
      return null;
    
    // The cache is created on first use with the sizes current at that time.
    if(groupCache == null) {
      groupCache =
	new GroupMembershipCache(maxGroupMembershipsInCache,
				 groupHierarchyCacheTTL,
				 namesCaseSensitive);
    }

    Vector result = groupCache.getGroupMembership(groupName);
    logDebug("Cached group membership for " + groupName + " : " + result);
    return (result);
  }


  public void addGroupMembershipToCache(String groupName, Vector subGroups)
  {
    if(!groupMembershipCacheSupported)
      return;
    if(groupCache == null) {
      groupCache =
	new GroupMembershipCache(maxGroupMembershipsInCache,
				 groupHierarchyCacheTTL,
				 namesCaseSensitive);
    }
    logDebug("Caching group hierarchy membership for " + groupName);
    groupCache.putGroupMembership(groupName, subGroups);
  }

  /**
   * Signal the ITSolutions authenticator to shutdown and cleanup 
   * resources as appropriate for the implementation.
   */
  public void shutdown()
  {
    logDebug("Shut down DBMSAuthenticatorDelegateImpl.");
    if (delegateName != null) {
      // Removes this instance from the shared registry, so the next getInstance call with reuse
      // creates a fresh delegate under the same name.
      activeDelegates.remove(delegateName);
    }
  }
  public synchronized String getDataSourceName() {
    return dataSourceName;
  }

  public LoggerSpi getLogger(){
     return LOGGER;
  }

  public void logDebug(String msg){ 
    if (LOGGER != null && LOGGER.isDebugEnabled()) {
       LOGGER.debug(msg);
    }
  }

  public void logDebug(String msg, Throwable th){ 
    if (LOGGER != null && LOGGER.isDebugEnabled()) {
      LOGGER.debug(msg,th);
    }
  }


  /**
   * Never reuses an existing delegate; a new one replaces any registered under the same name.
   */
  public static synchronized DBMSAuthenticatorDelegate getInstance(ProviderMBean theMBean, int matchType) {
      return getInstance(theMBean,matchType,false);
  }
  /**
   * Synchronized on the class so that the lookup, the creation and the registration happen as one
   * step.
   */
  public static synchronized DBMSAuthenticatorDelegate getInstance(ProviderMBean theMBean, int matchType, boolean reuse) {
    DBMSAuthenticatorDelegate retVal = null;
    String matchName = null;

    if (theMBean == null) {
	// without an MBean, a delegate is only available when the provider type
	// system property is set; the match type then names the delegate
	String theType = System.getProperty(PROVIDER_TYPE);
	if ((theType == null) || (theType.length() == 0)) {
	    return null;
	}
	// Without an MBean the delegate name is the type constant, e.g. SQL yields "SQL"; the
	// constructor then receives a null MBean.
	switch (matchType) {
	case PLUGGABLE_RUNTIME : matchName = TYPE_PLUGGABLE_RUNTIME;
				break;
	case SQL_READONLY : matchName = TYPE_SQL_READONLY;
				break;
	case SQL : matchName = TYPE_SQL;
				break;
	default: return null;
	}
    }
    else {
	// When an MBean is given, its class decides the type and the matchType argument is
	// overwritten.
	if (theMBean instanceof CustomDBMSAuthenticatorMBean) {
	    matchType = DBMSAuthenticatorDelegateImpl.PLUGGABLE_RUNTIME;
	}
	else if (theMBean instanceof SQLAuthenticatorMBean) {
	    matchType = DBMSAuthenticatorDelegateImpl.SQL;
	}
	else if (theMBean instanceof ReadOnlySQLAuthenticatorMBean) {
	    matchType = DBMSAuthenticatorDelegateImpl.SQL_READONLY;
	}
	else {
	    // unknown type
	    return null;
	}

        RealmMBean realm = ((DBMSAuthenticatorMBean)theMBean).getRealm();
        // The key is the realm name and the provider name joined by an underscore, e.g.
        // "myrealm_SQLAtn".
        matchName = realm.getName() + "_" + ((DBMSAuthenticatorMBean)theMBean).getName();
    }

    if (reuse) {
        retVal = activeDelegates.get(matchName);
    }

    if (retVal != null) {
	retVal.logDebug("found existing delegate named " + matchName);
	return retVal;
    }

    switch (matchType) {
    case DBMSAuthenticatorDelegateImpl.PLUGGABLE_RUNTIME: retVal = 
                new DBMSPluggableRuntimeAuthenticatorDelegateImpl(theMBean, matchName );
			break;
    case DBMSAuthenticatorDelegateImpl.SQL_READONLY: retVal = 
                 new DBMSSQLReadOnlyAuthenticatorDelegateImpl(theMBean, matchName );
			break;
    case DBMSAuthenticatorDelegateImpl.SQL:  retVal = 
                 new DBMSSQLAuthenticatorDelegateImpl(theMBean, matchName );
			break;
    default:
	return null;
    }
    // The new delegate replaces any earlier one under this name even when reuse is false.
    activeDelegates.put(matchName, retVal);
    retVal.logDebug("returning new delegate " + activeDelegates.size() + " named " + matchName);
    return retVal;
}

        /**
         * Get the nextCursorId, an identifier of a new cursor.
         * Increment the nextId for the next use of this function.
         */
        public synchronized int getNextCursorId()
        {
            // Returns the current value and then increments it, so ids start at 0; after
            // Integer.MAX_VALUE the counter wraps to negative values.
            return (nextCursorId++);
        }
    

    /**
     * @param  cursor	The name of the cursor.
     * @return boolean	A boolean indicating whether the cursor has a
     *			current value.
     * @exception InvalidCursorException
     */
    public synchronized boolean haveCurrent(String cursor)
	    throws InvalidCursorException {
	// Any failure from the lister manager, including an unknown cursor, is turned into
	// InvalidCursorException with the cause's message appended.
	try {
            return DBMSAtnListerManager.haveCurrent(cursor);
	} catch (Exception e) {
            throw new InvalidCursorException(SecurityLogger.getHaveCurrentError(cursor) + 
                                             " : " + e.getMessage());
	}
    }

    /**
     * @param cursor 	a String with the name of the cursor we are advancing
     */
    public synchronized void advance(String cursor)
	    throws InvalidCursorException {
	try {
            DBMSAtnListerManager.advance(cursor);
	} catch (Exception e) {
            throw new InvalidCursorException(SecurityLogger.getAdvanceError(cursor) + 
                                             " : " + e.getMessage());
	}
    }

    /**
     * @param cursor 	a String with the name of the cursor we are closing
     */
    public synchronized void close(String cursor)
	    throws InvalidCursorException {
	try {
            DBMSAtnListerManager.close(cursor);
	} catch (Exception e) {
            throw new InvalidCursorException(SecurityLogger.getCloseError(cursor) + 
						" : " + e.getMessage());
	} 
    }

    /**
     * Get the current name with this cursor (but leave the current object pointing to the same one)
     * @param  cursor	The name of the cursor.
     * @return String	The name of the principal in this cursor.
     * @exception InvalidCursorException
     */
    public synchronized String getCurrentName(String cursor)
	    throws InvalidCursorException {

    try {
	// Leaves the cursor position unchanged; advancing it is done only by advance.
	DBMSAuthenticatorNameList nameList = DBMSAtnListerManager.getNameList(cursor);
        return nameList.getCurrentName();
    } catch (Exception e) {
        // Reuses the haveCurrent error text for a failure to read the name.
        throw new InvalidCursorException(SecurityLogger.getHaveCurrentError(cursor) + 
                                                       " : " +  e.getMessage());
    }
  }
}
