/*
 * Answers user and group queries for a read-only SQL authentication provider by running SQL
 * statements taken from its ReadOnlySQLAuthenticatorMBean on connections borrowed from a pool.
 * updateConfigSettings copies each statement into a field, a bean update listener runs it again
 * whenever the MBean changes, and validateConfiguration tests the statements on a live connection.
 * Each lookup checks out a DBMSReadOnlyDatabaseConnection, gets its DBMSReadOnlyQuery, runs one
 * execute call and checks the connection back in. SQL state 22023 becomes
 * InvalidParameterException and other failures are wrapped. Listing methods register a name list
 * with DBMSAtnListerManager and return its cursor name, and membership lookups collect groups
 * through DBMSAtnLoginModuleImpl.findMemberGroups.
 */
package weblogic.security.providers.authentication;

import com.bea.common.security.SecurityLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.management.MBeanException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.authentication.shared.DBMSAtnLoginModuleImpl;
import weblogic.security.providers.authentication.shared.DBMSAuthenticatorGroupsNameList;
import weblogic.security.providers.authentication.shared.DBMSAuthenticatorUsersNameList;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSReadOnlyDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSReadOnlyQuery;
import weblogic.security.providers.authentication.shared.DBMSSQLReadOnlyAuthenticatorDelegate;
import weblogic.security.providers.authentication.shared.DBMSUtils;

/**
 * Implementation of DBMSSQLReadOnlyAuthenticatorDelegate for the ReadOnlySQLAuthenticator  
 * 
 */
public class DBMSSQLReadOnlyAuthenticatorDelegateImpl
    extends DBMSAuthenticatorDelegateImpl implements DBMSSQLReadOnlyAuthenticatorDelegate
{
    /**
     * The provider MBean cast to its read-only SQL type. It is set by updateConfigSettings and
     * also used by setupMBeanNotificationListener to register for changes, so it must be assigned
     * before that registration runs.
     */
    protected ReadOnlySQLAuthenticatorMBean theSQLReadOnlyMBean = null;
    /**
     * The SQL strings below are snapshots of MBean attributes. They stay null until the first
     * updateConfigSettings call and are replaced as a group on every configuration update.
     */
    protected String queryUserExistsSQL = null;
    protected String queryUserPasswordSQL = null;
    protected String queryMemberGroupsSQL = null;
    /**
     * When false, validation skips the two description statements, and getUserDescription and
     * getGroupDescription return null without querying the database. The initial true is
     * overwritten by the MBean value in updateConfigSettings.
     */
    protected boolean descriptionsSupported = true;
    
    protected String queryListUsersSQL = null;
    protected String queryGetUserDescriptionSQL = null;
    protected String queryListGroupsSQL = null;
    protected String queryGroupExistsSQL = null;
    protected String queryIsMemberSQL = null;
    protected String queryGetGroupDescriptionSQL = null;
    
     /**
     * This is the constructor for <code>DBMSSQLReadOnlyAuthenticatorDelegateImpl</code>.
     * @param theMBean The AuthenticatorMBean this wrapper will be used with.
     * @param theDelegateName The name of the delegate requesting creation of an instance of this class.
     * @see DBMSAuthenticatorDelegateImpl
     * @see DBMSSQLReadOnlyAuthenticatorDelegate
     */
    public DBMSSQLReadOnlyAuthenticatorDelegateImpl(ProviderMBean theMBean,
                                                        String theDelegateName)
    {
        // The superclass constructor runs first, so the inherited dbmsMBean and logging are
        // available to the steps below.
        super(theMBean, theDelegateName);
        
        logDebug("DBMSSQLReadOnlyAuthenticatorDelegateImpl()");
        
        // Instances of DBMSSQLAuthenticatorDelegateImpl skip this block, so that setup only
        // happens for a plain read-only delegate. The order matters. Settings are loaded before
        // the pool is built from this delegate. The listener needs theSQLReadOnlyMBean, which
        // updateConfigSettings assigns. validateConfiguration needs connectionPool, because
        // getReadOnlyConnection throws when the pool is null.
        if (!(this instanceof DBMSSQLAuthenticatorDelegateImpl)) {
            updateConfigSettings();
            connectionPool = new DBMSSQLReadOnlyDatabaseConnectionPoolImpl(this);
            
            setupMBeanNotificationListener();
            // Passing null makes validateConfiguration check out and later return its own
            // connection. Its boolean result is ignored here, so a failed validation is only
            // logged and construction still completes.
            validateConfiguration(null);    
        }    
    }
    
    /**
     * Called from our constructor and from the MBean update listener so that when
     * attributes are modified their values can be obtained immediately. 
     */
    public synchronized void updateConfigSettings()
    {
        logDebug("DBMSSQLReadOnlyAuthenticatorDelegateImpl.updateConfigSettings()");
        // The superclass refresh runs first because the cast below reads the inherited dbmsMBean.
        // If that bean is not a ReadOnlySQLAuthenticatorMBean, the cast throws ClassCastException.
        super.updateConfigSettings();
        theSQLReadOnlyMBean = (ReadOnlySQLAuthenticatorMBean)dbmsMBean;
        // All fields are reassigned while holding this object's monitor. The synchronized getters
        // therefore never observe a half-applied update.
        queryUserExistsSQL = theSQLReadOnlyMBean.getSQLUserExists();
        queryUserPasswordSQL = theSQLReadOnlyMBean.getSQLGetUsersPassword();
        queryMemberGroupsSQL = theSQLReadOnlyMBean.getSQLListMemberGroups();
        descriptionsSupported = theSQLReadOnlyMBean.getDescriptionsSupported();        
        queryListUsersSQL = theSQLReadOnlyMBean.getSQLListUsers();
        queryGetUserDescriptionSQL = theSQLReadOnlyMBean.getSQLGetUserDescription();
        queryListGroupsSQL = theSQLReadOnlyMBean.getSQLListGroups();        
        queryGroupExistsSQL = theSQLReadOnlyMBean.getSQLGroupExists();
        queryIsMemberSQL = theSQLReadOnlyMBean.getSQLIsMember();
        queryGetGroupDescriptionSQL = theSQLReadOnlyMBean.getSQLGetGroupDescription();
        
        // Only debug output follows. The statements are logged verbatim so the active
        // configuration can be checked after each update.
        logDebug("ReadOnlySQLAuthenticator Level Config Settings:");
        logDebug("    DescriptionsSupported = " + descriptionsSupported);
        logDebug("    SQLUserExists = " + queryUserExistsSQL);
        logDebug("    SQLGetUsersPassword = " + queryUserPasswordSQL);
        logDebug("    SQLListMemberGroups = " + queryMemberGroupsSQL);        
        logDebug("    SQLListUsers = " + queryListUsersSQL);
        logDebug("    SQLGetUserDescription = " + queryGetUserDescriptionSQL);
        logDebug("    SQLListGroups = " + queryListGroupsSQL);
        logDebug("    SQLGroupExists = " + queryGroupExistsSQL);
        logDebug("    SQLIsMember = " + queryIsMemberSQL);
        logDebug("    SQLGetGroupDescription = " + queryGetGroupDescriptionSQL);
    }
    
    /**
     * Returns true only if the superclass check and every statement check pass. When production
     * mode is on and debug logging is off, only the superclass check runs and the SQL statements
     * are never tested.
     */
    public synchronized boolean validateConfiguration(DBMSDatabaseConnection dbConn)
    {
        if (getProductionModeEnabled() && !LOGGER.isDebugEnabled())
        {
            return super.validateConfiguration(dbConn);
        }
        // Records whether this method borrowed the connection itself. Only such a connection is
        // checked back in, while a connection supplied by the caller stays the caller's to return.
        boolean cleanupConnection = false;
        
        try {
            
            if (dbConn == null) {
                dbConn = getReadOnlyConnection(); 
                cleanupConnection = true;   
            }
        
        } catch (SQLException se) {
            // A failure to get a connection is logged rather than thrown. dbConn stays null and
            // the method returns false below.
            LOGGER.error(SecurityLogger.getDBMSConfigurationValidationConnectionException(), se);
        }     
        
        if (dbConn == null) {
            return false; 
        }
        
        // The superclass result is the starting value, and each failing statement check below can
        // only change it to false.
        boolean validated = super.validateConfiguration(dbConn);
        LOGGER.debug("DBMSSQLReadOnlyAuthenticatorDelegateImpl.validateConfiguration()");
        
        if (dbConn == null) {
            LOGGER.debug("No connection supplied for validation");
            return false;
        }
        
        try {
            
            Connection jdbcConn = dbConn.getConnection();
            // Case sensitivity of names is derived from the SQLListMemberGroups statement. The
            // result is stored in the inherited namesCaseSensitive field, which isMember uses to
            // choose between equals and equalsIgnoreCase.
            this.namesCaseSensitive = DBMSUtils.isCaseSensitive(jdbcConn, queryMemberGroupsSQL);
            
            // Each statement is checked against the live JDBC connection with an expected argument
            // count. That count is 1 for every statement except SQLIsMember, which expects 2. All
            // checks run even after one fails, so every bad statement gets its own error log entry
            // naming the MBean attribute.
            if (!DBMSUtils.verifySQLStatementArguments(jdbcConn, queryUserExistsSQL, 1, true, true)) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLUserExists")); 
            }
            if (!DBMSUtils.verifySQLStatementArguments(jdbcConn, queryUserPasswordSQL, 1, true, true)) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLGetUsersPassword")); 
            }
            if (!DBMSUtils.verifySQLStatementArguments(jdbcConn, queryMemberGroupsSQL, 1, false, false)) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLListMemberGroups")); 
            }
            
            if (!DBMSUtils.verifySQLStatementArguments(jdbcConn, queryListUsersSQL, 1, true, false)) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLListUsers")); 
            }
            if (!DBMSUtils.verifySQLStatementArguments(jdbcConn, queryListGroupsSQL, 1, true, false)) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLListGroups")); 
            }
            if (!DBMSUtils.verifySQLStatementArguments(jdbcConn, queryGroupExistsSQL, 1, true, false)) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLGroupExists")); 
            }
            if (!DBMSUtils.verifySQLStatementArguments(jdbcConn, queryIsMemberSQL, 2, true, false)) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLIsMember")); 
            }
            
            // The description statements are only verified when descriptions are enabled.
            // Otherwise unused, empty or invalid description SQL does not fail validation.
            if (descriptionsSupported) {
                if (!DBMSUtils.verifySQLStatementArguments(jdbcConn, queryGetUserDescriptionSQL, 1, true, false)) {
                    validated = false;
                    LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLGetUserDescription")); 
                }
                if (!DBMSUtils.verifySQLStatementArguments(jdbcConn, queryGetGroupDescriptionSQL, 1, true, false)) {
                    validated = false;
                    LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLGetGroupDescription")); 
                }
            }
            
        } catch (Exception exc) {
            // An exception is logged without itself clearing validated. The method then returns
            // whatever the superclass and the checks completed so far produced.
            LOGGER.error(SecurityLogger.getDBMSConfigurationValidationException("DBMSSQLReadOnlyAuthenticator"), exc);
            
        } finally {
            
            if (dbConn != null && cleanupConnection) {
                connectionPool.checkinConnection(dbConn);   
            }
            
        }
        
        return validated;
    }
    
    /**
     * Synchronized on the same monitor as updateConfigSettings, so a caller gets the value from
     * before or after a refresh, never during one. The same holds for the getters below.
     */
    public synchronized String getQueryUserExistsSQL()
    {
        return queryUserExistsSQL;
    }
    
    public synchronized String getQueryUserPasswordSQL()
    {
        return queryUserPasswordSQL;
    }
    
    public synchronized String getQueryMemberGroupsSQL()
    {
        return queryMemberGroupsSQL;
    }
    
    public synchronized String getQueryListUsersSQL()
    {
        return queryListUsersSQL;   
    }
    
    public synchronized String getQueryGetUserDescriptionSQL()
    {
        return queryGetUserDescriptionSQL;
    }
    
    public synchronized String getQueryListGroupsSQL()
    {
        return queryListGroupsSQL; 
    }
    
    public synchronized String getQueryGroupExistsSQL()
    {
        return queryGroupExistsSQL;
    }
    
    public synchronized String getQueryIsMemberSQL()
    {
        return queryIsMemberSQL;
    }
    
    public synchronized String getQueryGetGroupDescriptionSQL()
    {
        return queryGetGroupDescriptionSQL;
    }
    
    /**
     * Runs SQLUserExists through a pooled connection. The connection is checked in by the finally
     * block whether the query succeeds or throws.
     */
    public boolean userExists(String userName)
        throws javax.management.MBeanException,  
               weblogic.management.utils.InvalidParameterException
    {
        if (userName == null) {
            throw new InvalidParameterException(SecurityLogger.getUserNameCanNotBeNull());
        }
        
        boolean result = false;
        DBMSReadOnlyDatabaseConnection dbConn = null;
        
        try {
            
            // getReadOnlyConnection throws SQLException when the pool is missing or uninitialized.
            // That lands in the catch below and is wrapped as
            // DBMSSQLAuthenticatorDelegateException, because its SQL state is not 22023.
            dbConn = getReadOnlyConnection();
            DBMSReadOnlyQuery query = dbConn.getReadOnlyQuery();
        
            if (query == null) {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
            
            result = query.executeUserExists(userName);
    
        } catch (Exception exc) {
            logDebug("userExists exception:", exc);
            // A driver error with SQL state 22023 is reported to the caller as
            // InvalidParameterException carrying the driver's message. Any other failure,
            // including a missing query object, is wrapped with the user name for context.
            if ((exc instanceof SQLException) && 
            		("22023".equals(((SQLException)exc).getSQLState()))) {
            	throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getDBMSSQLException(userName), exc);
            
        } finally {
            
            if (dbConn != null) {
                connectionPool.checkinConnection(dbConn);   
            }
            
        }
        
        logDebug("userExists: returns " + result + " for " + userName);
        return result;
    }
    
    /**
     * Mirrors userExists using SQLGroupExists. It has the same null check, the same connection
     * handling and the same mapping of SQL state 22023 to InvalidParameterException.
     */
    public boolean groupExists(String groupName)
        throws javax.management.MBeanException, 
               weblogic.management.utils.InvalidParameterException
    {    
        if (groupName == null) {
            throw new InvalidParameterException(SecurityLogger.getGroupNameCanNotBeNull());
        }
        
        boolean result = false;
        DBMSReadOnlyDatabaseConnection dbConn = null;
        
        try {
            
            dbConn = getReadOnlyConnection();
            DBMSReadOnlyQuery query = dbConn.getReadOnlyQuery();
    
            if (query == null) {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
            
            result = query.executeGroupExists(groupName);

        } catch (Exception exc) {
            logDebug("groupExists exception:", exc);
            if ((exc instanceof SQLException) && 
            		("22023".equals(((SQLException)exc).getSQLState()))) {
            	throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getDBMSSQLException(groupName), exc);
            
        } finally {
            
            if (dbConn != null) {
                connectionPool.checkinConnection(dbConn);   
            }
            
        }
        
        logDebug("groupExists: returns " + result + " for " + groupName);
        return result;
    }
    
    /**
     * Validates the arguments before touching the database. A negative maximum is rejected, while
     * zero passes through to executeListUsers and the name list unchanged.
     */
    public synchronized String listUsers(String userNameWildcard, int maximumToReturn)
        throws javax.management.MBeanException, 
               weblogic.management.utils.InvalidParameterException
    {
        if (userNameWildcard == null) {
            throw new InvalidParameterException(SecurityLogger.getWildcardCanNotBeNull());
        }
        
        if (maximumToReturn < 0) {
            throw new InvalidParameterException(SecurityLogger.getMaxCanNotBeLessThanZero());
        }
        
        String cursorName = null;
        DBMSReadOnlyDatabaseConnection dbConn = null;
        
        try {
            
            dbConn = getReadOnlyConnection();
            DBMSReadOnlyQuery query = dbConn.getReadOnlyQuery();
            
            if (query == null) {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
            
            // The enumeration and the maximum are handed to a DBMSAuthenticatorUsersNameList,
            // which is registered with DBMSAtnListerManager. The returned cursor name is what the
            // caller gets back instead of the names themselves.
            Enumeration theList = query.executeListUsers(userNameWildcard, maximumToReturn);
            DBMSAuthenticatorUsersNameList nameList = 
                new DBMSAuthenticatorUsersNameList(this, theList, maximumToReturn);
            
            cursorName = DBMSAtnListerManager.addLister(nameList);
            
        } catch (Exception exc) {
            logDebug("listUsers exception:", exc);
            if (dbConn != null) {
                // There is no finally block here, so the connection is returned to the pool only
                // on this failure path. On success this method leaves it checked out.
                connectionPool.checkinConnection(dbConn); // Clean up in case of exception   
            }
            if ((exc instanceof SQLException) && 
            	("22023".equals(((SQLException)exc).getSQLState()))) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorListingUsers(userNameWildcard), exc);
            
        }
        
        return cursorName;
    }
    
    /**
     * Checks existence before anything else, so an unknown user raises NotFoundException even when
     * descriptions are disabled. userExists borrows and returns its own connection, so a
     * successful call checks out two connections one after the other.
     */
    public String getUserDescription(String name)
        throws javax.management.MBeanException, 
               weblogic.management.utils.NotFoundException, 
               weblogic.management.utils.InvalidParameterException
    {
        if (name == null) {
        	throw new InvalidParameterException(SecurityLogger.getUserNameCanNotBeNull());
        }
        
        if (!userExists(name)) {
            throw new NotFoundException(SecurityLogger.getUserNotFound(name));
        }
    
        // With descriptions disabled, an existing user yields null rather than an exception.
        if (!descriptionsSupported) {
            return null;
        }
        
        String result = null;
        DBMSReadOnlyDatabaseConnection dbConn = null;
        
        try {
            
            dbConn = getReadOnlyConnection();
            DBMSReadOnlyQuery query = dbConn.getReadOnlyQuery();
        
            if (query == null) {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
            
            result = query.executeGetUserDescription(name);
    
        } catch (Exception exc) {
            logDebug("getUserDescription exception:", exc);
            if ((exc instanceof SQLException) && 
            		("22023".equals(((SQLException)exc).getSQLState()))) {
            	throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getDBMSSQLException(name), exc);
        } finally {
            
            if (dbConn != null) {
                connectionPool.checkinConnection(dbConn);   
            }
            
        }
        
        logDebug("getUserDescription: returns " + result + " for " + name);
        return result;
    }
    
    /**
     * Follows listUsers, but wraps the results in a DBMSAuthenticatorGroupsNameList and is not
     * synchronized. On success the connection is again not checked in here.
     */
    public String listGroups(String groupNameWildcard, int maximumToReturn)
        throws weblogic.management.utils.InvalidParameterException
    {
        if (groupNameWildcard == null) {
            throw new InvalidParameterException(SecurityLogger.getWildcardCanNotBeNull());
        }
        
        if (maximumToReturn < 0) {
            throw new InvalidParameterException(SecurityLogger.getMaxCanNotBeLessThanZero());   
        }
        
        String cursorName = null;
        DBMSReadOnlyDatabaseConnection dbConn = null;
        
        try {
            
            dbConn = getReadOnlyConnection();
            DBMSReadOnlyQuery query = dbConn.getReadOnlyQuery();
            
            if (query == null) {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
            
            Enumeration theList = query.executeListGroups(groupNameWildcard, maximumToReturn);
            DBMSAuthenticatorGroupsNameList nameList = 
                new DBMSAuthenticatorGroupsNameList(this, theList, maximumToReturn);
            
            cursorName = DBMSAtnListerManager.addLister(nameList);
            
        } catch (Exception exc) {
            logDebug("listGroups exception:", exc);
            if (dbConn != null) {
                // Returns the connection only on this failure path, as in listUsers.
                connectionPool.checkinConnection(dbConn); // Clean up in case of exception   
            }
            if ((exc instanceof SQLException) && 
                ("22023".equals(((SQLException)exc).getSQLState()))) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorListingGroups(groupNameWildcard), exc);
        }
        
        return cursorName;
    }
    
    /**
     * Mirrors getUserDescription for groups. NotFoundException comes first for an unknown group,
     * null is returned when descriptions are disabled, and otherwise SQLGetGroupDescription runs
     * on its own pooled connection.
     */
    public String getGroupDescription(String groupName)
        throws javax.management.MBeanException, 
               weblogic.management.utils.NotFoundException, 
               weblogic.management.utils.InvalidParameterException
    {
        if (groupName == null) {
            throw new InvalidParameterException(SecurityLogger.getGroupNameCanNotBeNull());
        }
        
        if (!groupExists(groupName)) {
            throw new NotFoundException(SecurityLogger.getGroupNotFound(groupName));
        }
        
        if (!descriptionsSupported) {
            return null;
        }
        
        String result = null;
        DBMSReadOnlyDatabaseConnection dbConn = null;
        
        try {
            
            dbConn = getReadOnlyConnection();
            DBMSReadOnlyQuery query = dbConn.getReadOnlyQuery();
        
            if (query == null) {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
            
            result = query.executeGetGroupDescription(groupName);
    
        } catch (Exception exc) {
            logDebug("getGroupDescription exception:", exc);
            if ((exc instanceof SQLException) && 
            		("22023".equals(((SQLException)exc).getSQLState()))) {
            	throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getDBMSSQLException(groupName), exc);
            
        } finally {
            
            if (dbConn != null) {
                connectionPool.checkinConnection(dbConn);
            }
            
        }
        
        logDebug("getGroupDescription: returns " + result + " for " + groupName);
        return result;
    }
    
    /**
     * Decides membership by collecting the groups the member belongs to and searching that list
     * for the parent. No SQLIsMember statement is run here, even though validation checks that
     * one.
     */
    public boolean isMember(String parentGroupName, String memberUserOrGroupName, boolean recursive)
        throws javax.management.MBeanException, 
               weblogic.management.utils.NotFoundException, 
               weblogic.management.utils.InvalidParameterException
    {
        if (parentGroupName == null) {
            throw new InvalidParameterException(SecurityLogger.getParentGroupCanNotBeNull());
        }
        
        if (memberUserOrGroupName == null) {
            throw new InvalidParameterException(SecurityLogger.getMemberCanNotBeNull());
        }
        
        // This comparison ignores case whatever namesCaseSensitive says. For example, parent
        // "Admins" with member "admins" is rejected as self-membership even on a case-sensitive
        // database.
        if (parentGroupName.equalsIgnoreCase(memberUserOrGroupName)) {
            throw new InvalidParameterException(SecurityLogger.getMemberCanNotBeParent());
        }
        
        if (!groupExists(parentGroupName)) {
            throw new NotFoundException(SecurityLogger.getGroupNotFound(parentGroupName));
        }
        
        // The depth argument is -1 when recursive is true and 0 otherwise, and it is passed
        // through to findMemberGroups as maxRecursionDepth. The member's own existence is not
        // checked, so an unknown member simply yields no groups.
        Enumeration theList = getListMemberGroupsList(memberUserOrGroupName, recursive ? -1 : 0);
        
        // A null enumeration is read as not a member.
        if (theList == null) {
            logDebug(memberUserOrGroupName + " is not a member of " + parentGroupName);
            return false;
        }
        
        try {
            
            String currentName;
            while(theList.hasMoreElements()) {
                
                currentName = (String)theList.nextElement();
                // The match rule follows namesCaseSensitive as set during validation. With
                // case-insensitive names, "Admins" in the list matches a parent of "admins"; with
                // case-sensitive names it does not.
                if (namesCaseSensitive) {
                    if (parentGroupName.equals(currentName)) {
                        logDebug(memberUserOrGroupName + " is a member of " + parentGroupName);
                        return true;
                    }
                } else {
                    if (parentGroupName.equalsIgnoreCase(currentName)) {
                        logDebug(memberUserOrGroupName + " is a member of " + parentGroupName);
                        return true;   
                    }
                }
                
            }        
            
        } catch (NoSuchElementException nsee) {       
        }
        
        // Reached when the list is exhausted without a match, or when a NoSuchElementException
        // ended the scan early. Both cases give false.
        logDebug(memberUserOrGroupName + " is not a member of " + parentGroupName);
        
        return false;   
    }
    
    /**
     * Succeeds only when the pool exists and reports itself initialized. The connection it returns
     * is checked out and must be returned through connectionPool.checkinConnection by the caller.
     * A null from checkoutConnection is passed back unchanged rather than raised.
     */
    private DBMSReadOnlyDatabaseConnection getReadOnlyConnection()
        throws java.sql.SQLException
    {
        
        if ((connectionPool == null) || (!connectionPool.isInitialized())) {
            logDebug("Connection pool not usable");
            throw new SQLException(SecurityLogger.getDBMSConnectionPoolNotUsable()); 
        }
        
        DBMSReadOnlyDatabaseConnection connection = null;
        connection = (DBMSReadOnlyDatabaseConnection)connectionPool.checkoutConnection();
        
        // A connection the pool hands out uninitialized is refused with the same SQLException as
        // an unusable pool. That connection is not checked back in here.
        if ((connection != null) && (!connection.isInitialized())) {
            logDebug("Connection from pool wasn't initialized");
            throw new SQLException(SecurityLogger.getDBMSConnectionPoolNotUsable()); 
        }
        
        return connection;
    }
    
    /**
     * Registers one listener both on the MBean and with the AuthenticationSecurityHelper holder
     * for that MBean. A failure is only logged, so the delegate keeps the settings read at
     * construction and stops following later changes.
     */
    private void setupMBeanNotificationListener()
    {
        try {
            
            BeanUpdateListener beanListener = createBeanUpdateListener(this);      
            theSQLReadOnlyMBean.addBeanUpdateListener(beanListener);
            logDebug("Registered for read only SQL mbean notifications");
            AuthenticationSecurityHelper helper = AuthenticationSecurityHelper.getInstance(theSQLReadOnlyMBean);
            helper.addBeanUpdateListenerToHolder(beanListener);

        } catch (Exception ex) {
            logDebug("Unable to register for dynamic configuration changes", ex);
        }   
    }
    
    /**
     * Static, and it captures the delegate explicitly. Only activateUpdate acts, by calling
     * updateConfigSettings again. prepareUpdate never throws BeanUpdateRejectedException, so no
     * change is vetoed, and rollbackUpdate does nothing because the fields are only touched on
     * activation.
     */
    private static BeanUpdateListener createBeanUpdateListener(final DBMSSQLReadOnlyAuthenticatorDelegateImpl delegate)
    {
        return (new BeanUpdateListener() {
            
            public void prepareUpdate(BeanUpdateEvent event)
                throws BeanUpdateRejectedException
            {
                
            }
            
            public void activateUpdate(BeanUpdateEvent event)
            {
                if (delegate != null) {
                    delegate.updateConfigSettings();
                }
            }
            
            public void rollbackUpdate(BeanUpdateEvent event)
            {
            
            }
        });   
    }
    
    /**
     * Accepts a name that exists either as a user or as a group, and throws NotFoundException only
     * when both lookups fail. Each lookup uses its own pooled connection.
     */
    public String listMemberGroups(String userOrGroupName)
        throws javax.management.MBeanException, 
               weblogic.management.utils.NotFoundException, 
               weblogic.management.utils.InvalidParameterException
    {
        if (userOrGroupName == null) {
                    throw new InvalidParameterException(SecurityLogger.getMemberCanNotBeNull());
        }
                
        if (!userExists(userOrGroupName) && !groupExists(userOrGroupName)) {
            throw new NotFoundException(SecurityLogger.getUserOrGroupNotFound(userOrGroupName));
        }
        
        String cursorName = null;        
        // Depth 0 is passed as maxRecursionDepth, the same value isMember uses for non-recursive
        // checks. The lookup finishes and returns its connection before the cursor is built.
        Enumeration theList = getListMemberGroupsList(userOrGroupName, 0);
        
        try {

            // -1 is passed as the name list's maximum, whereas listGroups passes the caller's
            // maximumToReturn.
            DBMSAuthenticatorGroupsNameList nameList = 
                new DBMSAuthenticatorGroupsNameList(this, theList, -1);            
            cursorName = DBMSAtnListerManager.addLister(nameList);
            
        } catch (Exception exc) {
            logDebug("listMemberGroups exception:", exc);
            if ((exc instanceof SQLException) && 
            		("22023".equals(((SQLException)exc).getSQLState()))) {
            	throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(
                    SecurityLogger.getErrorListingMemberGroups(userOrGroupName), exc);
        }
        
        return cursorName;       
    }
    
    /**
     * Returns an enumeration over an in-memory Vector filled by findMemberGroups. The connection
     * can therefore be checked in by the finally block before the caller reads the enumeration.
     */
    private Enumeration getListMemberGroupsList(String userOrGroupName, int maxRecursionDepth)
            throws javax.management.MBeanException, 
                   weblogic.management.utils.NotFoundException, 
                   weblogic.management.utils.InvalidParameterException
    {
        if (userOrGroupName == null) {
                    throw new InvalidParameterException(SecurityLogger.getMemberCanNotBeNull());
        }
                
        String cursorName = null;
        DBMSReadOnlyDatabaseConnection dbConn = null;
        Enumeration retVal = null;
        
        try {

            dbConn = getReadOnlyConnection();
            DBMSReadOnlyQuery query = dbConn.getReadOnlyQuery();
        
            if (query == null) {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }            
            
            Vector resultGroups = new Vector();            
            // The last argument 0 is the starting depth given to findMemberGroups, and
            // maxRecursionDepth is the limit passed on from the caller. This delegate is passed so
            // that findMemberGroups can call back into it.
            DBMSAtnLoginModuleImpl.findMemberGroups(this, maxRecursionDepth, query, userOrGroupName, resultGroups, 0);
            retVal = resultGroups.elements();
            
        } catch (Exception exc) {
            // Failures map as in the other lookups: SQL state 22023 becomes
            // InvalidParameterException, and anything else is wrapped with the member name.
            logDebug("getListMemberGroupsList exception:", exc);
            if ((exc instanceof SQLException) && 
            		("22023".equals(((SQLException)exc).getSQLState()))) {
            	throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(
                    SecurityLogger.getErrorListingMemberGroups(userOrGroupName), exc);
        } finally {
            
            if (dbConn != null) {
                connectionPool.checkinConnection(dbConn);   
            }
            
        }
        
        return retVal;
    }
}
