/*
 * Adds user and group administration to the read-only SQL authenticator delegate it extends,
 * running configured SQL statements through manageable connections checked out of a pool. The
 * constructor loads the statement texts and password settings from the SQL authenticator MBean,
 * builds the pool, registers a listener that reloads those settings on each MBean update, and then
 * validates the configuration. Each mutating operation follows one path: reject null or
 * conflicting names, check existence through the inherited lookups, check out a connection, run
 * statements on its manageable query, return the connection, and translate any failure. Password
 * writes take their algorithm and salt flag from the configured style, or from the stored password
 * when the style is retained. updateConfigSettings and the getters are synchronized on the
 * delegate, so a getter never sees a half-finished reload.
 */
package weblogic.security.providers.authentication;

import com.bea.common.security.SecurityLogger;
import com.bea.security.utils.authentication.PasswordHashUtility;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.management.MBeanException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.authentication.shared.DBMSAuthenticatorGroupsNameList;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSManageableDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSManageableQuery;
import weblogic.security.providers.authentication.shared.DBMSSQLManageableAuthenticatorDelegate;
import weblogic.security.providers.authentication.shared.DBMSUtils;

/**
 * Relies on inherited state for dbmsMBean, connectionPool, descriptionsSupported, allowPlaintext,
 * LOGGER and the userExists, groupExists and isMember lookups; the cast in updateConfigSettings
 * requires the provider MBean to be a SQLAuthenticatorMBean.
 */
public class DBMSSQLAuthenticatorDelegateImpl extends DBMSSQLReadOnlyAuthenticatorDelegateImpl implements DBMSSQLManageableAuthenticatorDelegate {
	/**
	 * Typed view of the inherited dbmsMBean, reassigned on every updateConfigSettings call;
	 * setupMBeanNotificationListener registers on it, so it must be set before that method runs.
	 */
	private SQLAuthenticatorMBean theSQLMBean = null;
	
	// query configuration items, from the SQLAuthenticatorMBean
	private String queryRemoveUserSQL = null;
	/**
	 * Statement texts change only in updateConfigSettings and are read by validateConfiguration
	 * and the getters; a later edit on the MBean reaches them only through the update listener.
	 */
	private String queryRemoveGroupMembershipsSQL = null;
	private String queryCreateUserSQL = null;
	private String querySetUserDescriptionSQL = null;
	private String querySetUserPasswordSQL = null;
	private String queryCreateGroupSQL = null;
	private String querySetGroupDescriptionSQL = null;
	private String queryAddMemberToGroupSQL = null;
	private String queryRemoveMemberFromGroupSQL = null;
	private String queryRemoveGroupSQL = null;
	private String queryListGroupMembersSQL = null;
	
	// user password property specific config items
    public static final String PASSWORD_STYLE_HASHED_STRING = "HASHED";
    public static final String PASSWORD_STYLE_SALTEDHASHED_STRING = "SALTEDHASHED";
    public static final String PASSWORD_STYLE_PLAINTEXT_STRING = "PLAINTEXT";

    /**
     * passwordStyle holds one of these codes and getPasswordStyle returns it: HASHED maps to 1,
     * SALTEDHASHED to 2 and PLAINTEXT to 3, while the string constants are what the MBean's
     * PasswordStyle is matched against.
     */
    public static final int PASSWORD_STYLE_HASHED = 1;
    public static final int PASSWORD_STYLE_SALTEDHASHED = 2;
    public static final int PASSWORD_STYLE_PLAINTEXT = 3;
    
    /**
     * These defaults last only until the constructor's first updateConfigSettings call replaces
     * them with MBean values.
     */
    private boolean retainPasswordStyle = true;
    private String passwordAlgorithm = "SHA-1";
    private int passwordStyle = PASSWORD_STYLE_SALTEDHASHED;
    /**
     * Assigned last in the constructor, so it is still null during the validateConfiguration call
     * made there; only the operations that accept a new password use it.
     */
    private AuthenticationSecurityHelper atnHelper;
    
    /**
     * Order matters: updateConfigSettings must run first because it sets theSQLMBean, which
     * setupMBeanNotificationListener registers on, and the pool must exist before
     * validateConfiguration checks a connection out of it. The validation result is not used here,
     * so a bad configuration does not stop construction.
     */
    public DBMSSQLAuthenticatorDelegateImpl(ProviderMBean theMBean, String theDelegateName) {
    	super(theMBean, theDelegateName);
        logDebug("DBMSSQLAuthenticatorDelegateImpl()");
        updateConfigSettings();
        connectionPool = new DBMSSQLDatabaseConnectionPoolImpl(this);
        setupMBeanNotificationListener();
        // Passing null makes validateConfiguration check out its own connection and return it to
        // the pool when done.
        validateConfiguration(null);
        atnHelper = AuthenticationSecurityHelper.getInstance(theMBean);
    }

    @Override
    synchronized public void updateConfigSettings() {
        logDebug("DBMSSQLAuthenticatorDelegateImpl.updateConfigSettings()");
        super.updateConfigSettings();
        theSQLMBean = (SQLAuthenticatorMBean) dbmsMBean;
    	// Set the query config items from the mbean
        queryRemoveUserSQL                  = theSQLMBean.getSQLRemoveUser();
        queryRemoveGroupMembershipsSQL      = theSQLMBean.getSQLRemoveGroupMemberships();
        queryCreateUserSQL                  = theSQLMBean.getSQLCreateUser();
        querySetUserDescriptionSQL          = theSQLMBean.getSQLSetUserDescription();
        querySetUserPasswordSQL             = theSQLMBean.getSQLSetUserPassword();
        queryCreateGroupSQL                 = theSQLMBean.getSQLCreateGroup();
        querySetGroupDescriptionSQL         = theSQLMBean.getSQLSetGroupDescription();
        queryAddMemberToGroupSQL            = theSQLMBean.getSQLAddMemberToGroup();
        queryRemoveMemberFromGroupSQL       = theSQLMBean.getSQLRemoveMemberFromGroup();
        queryRemoveGroupSQL                 = theSQLMBean.getSQLRemoveGroup();
        queryListGroupMembersSQL            = theSQLMBean.getSQLListGroupMembers();
        // Get the password config items from the mbean
        passwordAlgorithm = theSQLMBean.getPasswordAlgorithm();
        retainPasswordStyle = theSQLMBean.isPasswordStyleRetained();
        // Matching ignores case, so "hashed" or "Hashed" both give PASSWORD_STYLE_HASHED, while a
        // value such as "UNKNOWN" matches none of the three and falls to the salted-hashed
        // default. The style must be non-null because equalsIgnoreCase is called on it.
        String style = theSQLMBean.getPasswordStyle();
        if(style.equalsIgnoreCase(PASSWORD_STYLE_SALTEDHASHED_STRING)) {
            passwordStyle = PASSWORD_STYLE_SALTEDHASHED;
        }
        else if(style.equalsIgnoreCase(PASSWORD_STYLE_HASHED_STRING)) {
            passwordStyle = PASSWORD_STYLE_HASHED;
        }
        else if(style.equalsIgnoreCase(PASSWORD_STYLE_PLAINTEXT_STRING)) {
            passwordStyle = PASSWORD_STYLE_PLAINTEXT;
        }
        else {
            // Default to a valid style (not throw an exception from updateConfigSettings)
            passwordStyle = PASSWORD_STYLE_SALTEDHASHED;
        }
        
        // The raw style string is logged, not the resolved code, so an unrecognized style appears
        // as given even though SALTEDHASHED is in effect.
        logDebug("SQLAuthenticator Level Config Settings:" );
        logDebug("    PasswordStyleRetained = " + retainPasswordStyle);
        logDebug("    PasswordAlgorithm = " + passwordAlgorithm);
        logDebug("    PasswordStyle = " + style);
        logDebug("    SQLRemoveUser = " + queryRemoveUserSQL);
        logDebug("    SQLRemoveGroupMemberships = " + queryRemoveGroupMembershipsSQL);
        logDebug("    SQLCreateUser = " + queryCreateUserSQL);
        logDebug("    SQLSetUserDescription = " + querySetUserDescriptionSQL);
        logDebug("    SQLSetUserPassword = " + querySetUserPasswordSQL);
        logDebug("    SQLCreateGroup = " + queryCreateGroupSQL);
        logDebug("    SQLSetGroupDescription = " + querySetGroupDescriptionSQL);
        logDebug("    SQLAddMemberToGroup = " + queryAddMemberToGroupSQL);
        logDebug("    SQLRemoveMemberFromGroup = " + queryRemoveMemberFromGroupSQL);
        logDebug("    SQLRemoveGroup = " + queryRemoveGroupSQL);
        logDebug("    SQLListGroupMembers = " + queryListGroupMembersSQL);
    }
        
    @Override
	synchronized public boolean validateConfiguration(DBMSDatabaseConnection dbConn) {

    	// In production mode without debug logging only the base validation runs
        if(getProductionModeEnabled() && !LOGGER.isDebugEnabled()) {
        	return super.validateConfiguration(dbConn);
        }
        
        boolean validated;
        boolean cleanupConnection = false;
        try {
        	// cleanupConnection records that this method owns the connection, so the finally block
        	// returns only connections it checked out itself.
        	if(dbConn == null) {
        		dbConn = getManageableConnection();
        		cleanupConnection = true;       		
        	}
        } catch (SQLException se) {
        	// A checkout failure is logged and leaves dbConn null, which the next test turns into
        	// false without running any checks.
        	LOGGER.error(SecurityLogger.getDBMSConfigurationValidationConnectionException(), se);
        }
        
        // Reached with null either after a failed checkout or when the pool hands back no
        // connection at all.
        if(dbConn == null) {
        	return false;
        }
        
        // non-controllable/populated part of the validation handled by super
        validated = super.validateConfiguration(dbConn);
        
        LOGGER.debug("DBMSSQLAuthenticatorDelegateImpl.validateConfiguration()");        
        // The algorithm check needs no connection and runs before any statement check, so it is
        // reported even if the statement checks later throw.
        if(DBMSUtils.verifyHashAlgorithmUsable(passwordAlgorithm) == false) {
            LOGGER.error(SecurityLogger.getHashAlgorithmNotUsable(passwordAlgorithm));
            validated = false;
        }
        try {
            Connection jdbcConn = dbConn.getConnection();
            // Now test the configured queries.
            if(DBMSUtils.verifySQLStatementArguments(jdbcConn, queryRemoveUserSQL, 1, false, false) == false) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLRemoveUser"));
            }
            if(DBMSUtils.verifySQLStatementArguments(jdbcConn, queryRemoveGroupMembershipsSQL, 2, false, false) == false) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLRemoveGroupMemberships"));
            }
            if(DBMSUtils.verifySQLStatementArguments(jdbcConn, querySetUserPasswordSQL, 2, false, false) == false) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLSetUserPassword"));
            }
            if(DBMSUtils.verifySQLStatementArguments(jdbcConn, queryAddMemberToGroupSQL, 2, false, false) == false) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLAddMemberToGroup"));
            }
            if(DBMSUtils.verifySQLStatementArguments(jdbcConn, queryRemoveMemberFromGroupSQL, 2, false, false) == false) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLRemoveMemberFromGroup"));
            }
            if(DBMSUtils.verifySQLStatementArguments(jdbcConn, queryRemoveGroupSQL, 1, false, false) == false) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLRemoveGroupdoes not appear to be correct"));
            }
            if(DBMSUtils.verifySQLStatementArguments(jdbcConn, queryListGroupMembersSQL, 2, true, false) == false) {
                validated = false;
                LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLListGroupMembers"));
            }
            // With descriptions enabled the create statements are checked with one more than
            // without (3 against 2 for users, 2 against 1 for groups), and the two description
            // setters are checked only in this branch.
            if(descriptionsSupported) {
                if(DBMSUtils.verifySQLStatementArguments(jdbcConn, queryCreateUserSQL, 3, false, false) == false) {
                    validated = false;
                    LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLCreateUser"));
                }
                if(DBMSUtils.verifySQLStatementArguments(jdbcConn, queryCreateGroupSQL, 2, false, false) == false) {
                    validated = false;
                    LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLCreateGroup"));
                }
                if(DBMSUtils.verifySQLStatementArguments(jdbcConn, querySetUserDescriptionSQL, 2, false, false) == false) {
                    validated = false;
                    LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLSetUserDescription"));
                }
                if(DBMSUtils.verifySQLStatementArguments(jdbcConn, querySetGroupDescriptionSQL, 2, false, false) == false) {
                    validated = false;
                    LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLSetGroupDescription"));
                }
            }
            else {
                // The description setters go unchecked here because setUserDescription and
                // setGroupDescription return before running them when descriptions are off.
                if(DBMSUtils.verifySQLStatementArguments(jdbcConn, queryCreateUserSQL, 2, false, false) == false) {
                    validated = false;
                    LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLCreateUser"));
                }
                if(DBMSUtils.verifySQLStatementArguments(jdbcConn, queryCreateGroupSQL, 1, false, false) == false) {
                    validated = false;
                    LOGGER.error(SecurityLogger.getSQLValidationFailed("SQLCreateGroup"));
                }
            }
        } catch(Exception exc) {
            // An exception, for example from getConnection, skips the remaining checks and returns
            // the flag as the earlier checks left it; the finally block still returns an owned
            // connection.
            LOGGER.error(SecurityLogger.getDBMSConfigurationValidationException("DBMSSQLAuthenticator"), exc);
            return validated;
        } finally {
           if(dbConn != null && cleanupConnection) {
                connectionPool.checkinConnection(dbConn);
            }
        }
        return validated;
    }
    
   /**
    * Synchronized like updateConfigSettings, so each getter returns a value from a completed
    * reload; this one returns one of the PASSWORD_STYLE_ int codes.
    */
   synchronized public int getPasswordStyle() {
    	return passwordStyle;
    }
    
    /**
     * Returns the configured algorithm even when the style is PLAINTEXT; the write paths replace
     * it with null in that case.
     */
    synchronized public String getPasswordAlgorithm() {
    	return passwordAlgorithm;
    }

    /**
     * When true, password changes and resets reuse the stored password's algorithm and salt flag
     * instead of the configured ones.
     */
    synchronized public boolean getRetainPasswordStyle() {
    	return retainPasswordStyle;
    }
    
    /**
     * The statement getters return the texts captured at the last reload, not live MBean values.
     */
    synchronized public String getQueryRemoveUserSQL() {
    	return queryRemoveUserSQL;
    }

    synchronized public String getQueryRemoveGroupMembershipsSQL() {
    	return queryRemoveGroupMembershipsSQL;
    }
  
    synchronized public String getQueryCreateUserSQL() {
    	return queryCreateUserSQL;
    }
  
    synchronized public String getQuerySetUserDescriptionSQL() {
    	return querySetUserDescriptionSQL;
    }
  
    synchronized public String getQuerySetUserPasswordSQL() {
    	return querySetUserPasswordSQL;
    }

    synchronized public String getQueryCreateGroupSQL() {
    	return queryCreateGroupSQL;
    }

    synchronized public String getQuerySetGroupDescriptionSQL() {
    	return querySetGroupDescriptionSQL;
    }

    synchronized public String getQueryAddMemberToGroupSQL() {
    	return queryAddMemberToGroupSQL;
    }

    synchronized public String getQueryRemoveMemberFromGroupSQL() {
    	return queryRemoveMemberFromGroupSQL;
    }

    synchronized public String getQueryRemoveGroupSQL() {
    	return queryRemoveGroupSQL;
    }

    synchronized public String getQueryListGroupMembersSQL() {
    	return queryListGroupMembersSQL;
    }
    
    /**
     * Rejects a null or unknown user before taking a connection, then runs the user removal and
     * the membership removal on the same manageable query. Every failure in the try block,
     * including a missing query, is caught and held until the connection has been checked in, and
     * only then translated, so no exception path keeps a connection out of the pool.
     */
    public void removeUser(String userName) throws MBeanException, NotFoundException, InvalidParameterException {
        Exception exc = null;
        String result = null;
        DBMSManageableDatabaseConnection dbConn = null;
        
        if(userName == null) {
            throw new InvalidParameterException(SecurityLogger.getUserNameCanNotBeNull());
        }

        if(!userExists(userName)) {
            throw new NotFoundException(SecurityLogger.getUserNotFound(userName));
        }
        
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                // The user is removed first, then the membership statement runs with the same
                // name.
                query.executeRemoveUser(userName);
                query.executeRemoveGroupMemberships(userName);
            }
            else {
                // Thrown inside the try so it takes the same catch, check-in and wrapping path as
                // a database error.
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        } finally {
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("removeUser exception:", exc);
            // 22023 is the SQL standard SQLSTATE for an invalid parameter value; only that state
            // becomes an InvalidParameterException carrying the driver's message, and every other
            // failure is wrapped with the user name as cause context.
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorRemovingUser(userName), exc);
        }
        logDebug("removeUser() returns");
    }

    /**
     * Rejects null name or password and calls atnHelper.validatePassword before any lookup, then
     * refuses a name already held by a user or by a group, so a user name can never equal a group
     * name created through this delegate.
     */
    public void createUser(String userName, String password, String description) throws MBeanException, AlreadyExistsException, InvalidParameterException {
        Exception exc = null;
        String result = null;
        DBMSManageableDatabaseConnection dbConn = null;
        
        if(userName == null) {
            throw new InvalidParameterException(SecurityLogger.getUserNameCanNotBeNull());
        }

        if(password == null) {
            throw new InvalidParameterException(SecurityLogger.getPasswordCanNotBeNull());
        }
        
        //validate password
        
        atnHelper.validatePassword(userName, password);
        
        if(userExists(userName)) {
            throw new AlreadyExistsException(SecurityLogger.getUserAlreadyExists(userName));
        }
        
        if(groupExists(userName)) {
            throw new AlreadyExistsException(SecurityLogger.getGroupAlreadyExistsUser(userName));
        }
        
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                // The style picks the format: PLAINTEXT gives a null algorithm and no salt, HASHED
                // gives the configured algorithm without salt, SALTEDHASHED gives it with salt.
                // Example: style HASHED with algorithm SHA-1 passes SHA-1 and salted false;
                // allowPlaintext is passed to hashPassword in every case.
                String algorithm = ((passwordStyle == PASSWORD_STYLE_PLAINTEXT) ? null : passwordAlgorithm);
                boolean salted = (passwordStyle == PASSWORD_STYLE_SALTEDHASHED);
                PasswordHashUtility passwordHandler = new PasswordHashUtility(algorithm);
                String hashedPassword = passwordHandler.hashPassword(password, allowPlaintext, salted);
                // The description is sent only when descriptions are supported, matching the
                // argument count SQLCreateUser was validated with; otherwise it is dropped.
                if(descriptionsSupported) {
                    query.executeCreateUser(userName, hashedPassword, description);
                }
                else {
                    query.executeCreateUser(userName, hashedPassword);
                }
            	
            }
            else {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        } finally {
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("createUser exception:", exc);
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorAddingUser(userName), exc);
        }
        logDebug("createUser() returns");
    }

    /**
     * Existence is checked before the descriptions flag, so an unknown user raises
     * NotFoundException even when descriptions are off, while a known user with descriptions off
     * returns without touching the database.
     */
    public void setUserDescription(String userName, String description) throws MBeanException, NotFoundException, InvalidParameterException {
        Exception exc = null;
        String result = null;
        DBMSManageableDatabaseConnection dbConn = null;

        if(userName == null) {
            throw new InvalidParameterException(SecurityLogger.getUserNameCanNotBeNull());
        }

        if(!userExists(userName)) {
            throw new NotFoundException(SecurityLogger.getUserNotFound(userName));
        }
        
        if(!descriptionsSupported) {
            logDebug("setUserDescription(), descriptions not supported");
            return;
        }
        
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                query.executeSetUserDescription(userName, description);
            	
            }
            else {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        } finally {
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("setUserDescription exception:", exc);
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorSettingDesc(userName), exc);
        }
        logDebug("setUserDescription() returns");
    }

    /**
     * Verifies the old password before writing: the stored value is read, parsed into a
     * PasswordHashUtility and compared with oldPassword. Only a match leads to the update; on a
     * mismatch nothing is written, the connection is returned, and InvalidParameterException is
     * raised afterwards.
     */
    public void changeUserPassword(String userName, String oldPassword, String newPassword) throws MBeanException, NotFoundException, InvalidParameterException {
        Exception exc = null;
        DBMSManageableDatabaseConnection dbConn = null;
        boolean verified = false;
        
        if(userName == null) {
            throw new InvalidParameterException(SecurityLogger.getUserNameCanNotBeNull());
        }

        if(oldPassword == null || newPassword == null) {
            throw new InvalidParameterException(SecurityLogger.getPasswordCanNotBeNull());
        }
        
        //validate the new password
        
        atnHelper.validatePassword(userName, newPassword);

        if(userExists(userName) == false) {
            throw new NotFoundException(SecurityLogger.getUserNotFound(userName));
        }
        
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                String verifyPassword = query.executeUserPassword(userName);
                // The handler built from the stored value also reports that value's algorithm and
                // salt flag, which are reused below when the style is retained.
                PasswordHashUtility passwordHandler = new PasswordHashUtility(allowPlaintext, verifyPassword);
                verified = passwordHandler.comparePassword(oldPassword);
                
                if(verified) {
                    String algorithm = (passwordStyle == PASSWORD_STYLE_PLAINTEXT) ? null : passwordAlgorithm;
                    boolean salted = (passwordStyle == PASSWORD_STYLE_SALTEDHASHED);
                    
                    // Example: configured SALTEDHASHED while the stored value reports no salt and
                    // its own algorithm; with retainPasswordStyle true the new password is written
                    // unsalted with the stored algorithm, with false it is written salted with the
                    // configured algorithm.
                    if(retainPasswordStyle) {
                        algorithm = passwordHandler.getAlgorithm();
                        salted = passwordHandler.getIsSalted();
                    }
                    PasswordHashUtility newPasswordHandler = new PasswordHashUtility(algorithm);
                    String hashedPassword = newPasswordHandler.hashPassword(newPassword, allowPlaintext, salted);
                    query.executeSetUserPassword(userName, hashedPassword);
                }
            }
            else {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        } finally {
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("changeUserPassword exception:", exc);
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorChangingPassword(userName), exc);
        }
        
        // Checked after the exception path, so a database failure is reported as an error rather
        // than as a wrong old password.
        if(!verified) {
            throw new InvalidParameterException(SecurityLogger.getValidationOldPasswordFailed());
        }
         
        logDebug("changeUserPassword() returns");
    }

    /**
     * Sets a new password without checking the old one. The stored value is read only when the
     * style is retained, to copy its algorithm and salt flag; otherwise the configured style alone
     * decides the format, so a reset can change how a user's password is stored.
     */
    public void resetUserPassword(String userName, String newPassword) throws MBeanException, NotFoundException, InvalidParameterException {
        Exception exc = null;
        String result = null;
        boolean failed = false;
        DBMSManageableDatabaseConnection dbConn = null;

        if(userName == null) {
            throw new InvalidParameterException(SecurityLogger.getUserNameCanNotBeNull());
        }

        if(newPassword == null) {
            throw new InvalidParameterException(SecurityLogger.getPasswordCanNotBeNull());
        }
        
        //validate the new password
        atnHelper.validatePassword(userName, newPassword);

        if(userExists(userName) == false) {
            throw new NotFoundException(SecurityLogger.getUserNotFound(userName));
        }
        
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                String algorithm = (passwordStyle == PASSWORD_STYLE_PLAINTEXT) ? null : passwordAlgorithm;
                boolean salted = (passwordStyle == PASSWORD_STYLE_SALTEDHASHED);
                if(retainPasswordStyle) {
                    String verifyPassword = query.executeUserPassword(userName);
                    PasswordHashUtility passwordHandler = new PasswordHashUtility(allowPlaintext, verifyPassword);
                    algorithm = passwordHandler.getAlgorithm();
                    salted = passwordHandler.getIsSalted();
                }
                PasswordHashUtility newPasswordHandler = new PasswordHashUtility(algorithm);
                String hashedPassword = newPasswordHandler.hashPassword(newPassword, allowPlaintext, salted);
                query.executeSetUserPassword(userName, hashedPassword);	
            }
            else {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        } finally {
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("resetUserPassword exception:", exc);
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorChangingPassword(userName), exc);
        }
        logDebug("resetUserPassword() returns");
    }

    /**
     * Rejects a null group name before the existence check, and both before any connection is
     * taken.
     */
    public void removeGroup(String groupName) throws MBeanException, NotFoundException, InvalidParameterException {
        Exception exc = null;
        String result = null;
        DBMSManageableDatabaseConnection dbConn = null;
        
        if(groupName == null) {
            throw new InvalidParameterException(SecurityLogger.getGroupNameCanNotBeNull());
        }
 
        //we should fail if group doesn't exist 
        if(groupExists(groupName) == false) {
            throw new NotFoundException(SecurityLogger.getGroupNotFound(groupName));
        }
        
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                // Mirrors removeUser: the group row goes first, then the same membership statement
                // runs with the group's name.
                query.executeRemoveGroup(groupName);
                query.executeRemoveGroupMemberships(groupName);
            }
            else {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        } finally {
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("removeGroup exception:", exc);
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorRemovingGroup(groupName), exc);
        }
        logDebug("removeGroup() returns");
    }

    /**
     * Refuses a name already held by a group or by a user, the mirror of the check in createUser.
     */
    public void createGroup(String groupName, String description) throws MBeanException, AlreadyExistsException, InvalidParameterException {
        Exception exc = null;
        String result = null;
        DBMSManageableDatabaseConnection dbConn = null;
        
        if(groupName == null) {
            throw new InvalidParameterException(SecurityLogger.getGroupNameCanNotBeNull());
        }

        if(groupExists(groupName)) {
            throw new AlreadyExistsException(SecurityLogger.getGroupAlreadyExists(groupName));
        }
        
        if(userExists(groupName)) {
            throw new AlreadyExistsException(SecurityLogger.getUserAlreadyExistsGroup(groupName));
        }
        
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                // The description form is used only when descriptions are supported, matching how
                // SQLCreateGroup was validated.
                if(descriptionsSupported) {
                    query.executeCreateGroup(groupName, description);
                }
                else {
                    query.executeCreateGroup(groupName);
                }
            }
            else {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        } finally {
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("createGroup exception:", exc);
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorAddingGroup(groupName), exc);
        }
        logDebug("createGroup() returns");
    }

    /**
     * Like setUserDescription, an unknown group raises NotFoundException before the descriptions
     * flag is tested, and with descriptions off a known group returns without a database call.
     */
    public void setGroupDescription(String groupName, String description) throws MBeanException, NotFoundException, InvalidParameterException {
        Exception exc = null;
        String result = null;
        DBMSManageableDatabaseConnection dbConn = null;

        if(groupName == null) {
            throw new InvalidParameterException(SecurityLogger.getGroupNameCanNotBeNull());
        }

        if(groupExists(groupName) == false) {
            throw new NotFoundException(SecurityLogger.getGroupNotFound(groupName));
        }
        
        if(!descriptionsSupported) {
            logDebug("setGroupDescription(), descriptions not supported");
            return;
        }
        
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                query.executeSetGroupDescription(groupName, description);
            }
            else {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        } finally {
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("setGroupDescription exception:", exc);
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorSettingDesc(groupName), exc);
        }
        logDebug("setGroupDescription: returns");
    }

    /**
     * The member may be a user or a group, so groups can contain groups; a group is refused as a
     * member of itself, compared with equals and therefore case-sensitive.
     */
    public void addMemberToGroup(String groupName, String memberUserOrGroupName) throws MBeanException, NotFoundException, InvalidParameterException {
        Exception exc = null;
        String result = null;
        DBMSManageableDatabaseConnection dbConn = null;
        
        if(groupName == null) {
            throw new InvalidParameterException(SecurityLogger.getGroupNameCanNotBeNull());
        }
        
        if(memberUserOrGroupName == null) {
            throw new InvalidParameterException(SecurityLogger.getMemberCanNotBeNull());
        }

        if(groupName.equals(memberUserOrGroupName)) {
            throw new InvalidParameterException(SecurityLogger.getGroupCanNotBeSameAsMember());
        }
        
        if(groupExists(groupName) == false) {
            throw new NotFoundException(SecurityLogger.getGroupNotFound(groupName));
        }
        
        if(userExists(memberUserOrGroupName) == false && groupExists(memberUserOrGroupName) == false) {
            throw new NotFoundException(SecurityLogger.getMemberNotFound(memberUserOrGroupName));
        }
        
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                // Passes the member first and the group second, the reverse of this method's
                // parameter order, so the statement's placeholders must follow that order.
                query.executeAddMemberToGroup(memberUserOrGroupName, groupName);
            }
            else {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        } finally {
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("addMemberToGroup exception:", exc);
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorAddingMemberToGroup(memberUserOrGroupName, groupName), exc);
        }
        logDebug("addMemberToGroup() returns");
    }

    /**
     * Makes the same checks as addMemberToGroup, then asks isMember with false; when that reports
     * no membership the method returns quietly, so removing a non-member is not an error.
     */
    public void removeMemberFromGroup(String groupName, String memberUserOrGroupName) throws MBeanException, NotFoundException, InvalidParameterException {
        Exception exc = null;
        String result = null;
        DBMSManageableDatabaseConnection dbConn = null;

        if(groupName == null) {
            throw new InvalidParameterException(SecurityLogger.getGroupNameCanNotBeNull());
        }
        if(memberUserOrGroupName == null) {
            throw new InvalidParameterException(SecurityLogger.getMemberCanNotBeNull());
        }

        if(groupName.equals(memberUserOrGroupName)) {
            throw new InvalidParameterException(SecurityLogger.getGroupCanNotBeSameAsMember());
        }
        
        if(groupExists(groupName) == false) {
            throw new NotFoundException(SecurityLogger.getGroupNotFound(groupName));
        }
        
        if(userExists(memberUserOrGroupName) == false && groupExists(memberUserOrGroupName) == false) {
            throw new NotFoundException(SecurityLogger.getMemberNotFound(memberUserOrGroupName));
        }
        
        if(isMember(groupName, memberUserOrGroupName, false) == false) {
        	logDebug("removeMemberFromGroup: " + memberUserOrGroupName + " is not a direct member of group " + groupName);
        	return;
        }
        
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                // As in addMemberToGroup, the member name comes first and the group name second.
                query.executeRemoveMemberFromGroup(memberUserOrGroupName, groupName);
            }
            else {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        } finally {
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("removeMemberFromGroup exception:", exc);
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorRemovingMemberFromGroup(memberUserOrGroupName, groupName), exc);
        }
        logDebug("removeMemberFromGroup() returns");
    }

    /**
     * Returns a cursor name registered with DBMSAtnListerManager rather than the member names
     * themselves. A maximum of zero passes validation; only negative values are rejected.
     */
    public String listGroupMembers(String groupName, String memberUserOrGroupNameWildcard, int maximumToReturn) throws MBeanException, NotFoundException, InvalidParameterException {
        Exception exc = null;
        String cursorName = null;
        DBMSManageableDatabaseConnection dbConn = null;

        if(groupName == null) {
            throw new InvalidParameterException(SecurityLogger.getGroupNameCanNotBeNull());
        }
        if(memberUserOrGroupNameWildcard == null) {
            throw new InvalidParameterException(SecurityLogger.getWildcardCanNotBeNull());
        }

        if(maximumToReturn < 0) {
            throw new InvalidParameterException(SecurityLogger.getMaxCanNotBeLessThanZero());
        }
        
        if(groupExists(groupName) == false) {
            throw new NotFoundException(SecurityLogger.getGroupNotFound(groupName));
        }
        
        // There is no finally block here: the connection is checked in only when an exception
        // occurs, so after a successful call it is still checked out when the method returns.
        try {
            dbConn = getManageableConnection();
            DBMSManageableQuery query = dbConn.getManageableQuery();
            if(query != null) {
                Enumeration theList = query.executeListGroupMembers(groupName, memberUserOrGroupNameWildcard, maximumToReturn);
                // The lister wraps the enumeration together with this delegate and the same
                // maximum.
                DBMSAuthenticatorGroupsNameList nameList = new DBMSAuthenticatorGroupsNameList(this, theList, maximumToReturn);
                cursorName = DBMSAtnListerManager.addLister(nameList);
            }
            else {
                throw new Exception(SecurityLogger.getUnableToRetrieveQuery());
            }
        } catch(Exception thrownexc) {
            exc = thrownexc;
        }
        // Do our own local translation filtering
        if(exc != null) {
            logDebug("listGroupMembers exception:", exc);
            if(dbConn != null) {
            	connectionPool.checkinConnection(dbConn);
            }
            if((exc instanceof SQLException) && "22023".equals(((SQLException)exc).getSQLState())) {
                throw new InvalidParameterException(exc.getMessage());
            }
            throw new DBMSSQLAuthenticatorDelegateException(SecurityLogger.getErrorListingGroupMembers(groupName), exc);
        }
        return cursorName;
    }
    
    /**
     * Throws SQLException when the pool is missing or not initialized, or when it hands back a
     * connection that is not initialized. A null from checkoutConnection is returned as is;
     * validateConfiguration tests for it, while the other callers call getManageableQuery on it
     * inside their try, where the resulting exception is caught and wrapped.
     */
    private DBMSManageableDatabaseConnection getManageableConnection() throws SQLException {
    	if(connectionPool == null || !connectionPool.isInitialized()) {
    		logDebug("Connection pool not usable");
    		throw new SQLException(SecurityLogger.getDBMSConnectionPoolNotUsable());
    	}
    	
    	DBMSManageableDatabaseConnection connection = null;
    	connection = (DBMSManageableDatabaseConnection)connectionPool.checkoutConnection();
    	if(connection != null && !connection.isInitialized()) {
    		logDebug("Connection from pool wasn't initialized");
    		throw new SQLException(SecurityLogger.getDBMSConnectionNotUsable());
    	}
    	
    	return connection;
    }

    /**
     * The same listener object is registered on the MBean and then with the helper's holder; if
     * the first registration throws, the second is skipped and the delegate keeps the settings it
     * loaded at startup.
     */
    private void setupMBeanNotificationListener() {
        
        // Register for notifications from the manageable SQL authentication
        // mbean so that configuration changes take effect immediately.
        
        try {         
            BeanUpdateListener beanListener = createBeanUpdateListener(this);        
            theSQLMBean.addBeanUpdateListener(beanListener);         
            logDebug("Registered for manageable SQL mbean notifications");
            
            // The helper is looked up for theSQLMBean here because the atnHelper field has not yet
            // been assigned when the constructor calls this method.
            AuthenticationSecurityHelper helper = AuthenticationSecurityHelper.getInstance(theSQLMBean);
            helper.addBeanUpdateListenerToHolder(beanListener);
            
        } catch(Exception ex) {
            // We can live with this if something goes wrong.. we just won't get notifications
            // when dynamic changes of the dbms configuration happen
            logDebug("Unable to register for dynamic configuration changes", ex);
        }
    }
    
    // Listener that reloads the configuration settings when the mbean is updated.
    private static BeanUpdateListener createBeanUpdateListener(final DBMSSQLAuthenticatorDelegateImpl delegate) {
        // Static, so the listener reaches the delegate only through the captured parameter.
        // prepareUpdate accepts every change and rollbackUpdate does nothing, so only activated
        // updates take effect: each reloads all settings through updateConfigSettings, and no
        // revalidation follows.
        return new BeanUpdateListener() {
            public void prepareUpdate(BeanUpdateEvent event) throws BeanUpdateRejectedException {}
            public void activateUpdate(BeanUpdateEvent event) {
                if(delegate != null) {
                    delegate.updateConfigSettings();
                }
            }
            public void rollbackUpdate(BeanUpdateEvent event) {}
        };
    }
}
