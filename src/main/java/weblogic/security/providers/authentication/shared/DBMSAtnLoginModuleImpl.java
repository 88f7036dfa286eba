package weblogic.security.providers.authentication.shared;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.utils.ExceptionHandler;
import com.bea.common.security.utils.UsernameUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.security.auth.callback.IdentityDomainNames;
import weblogic.security.auth.callback.IdentityDomainUserCallback;
import weblogic.security.principal.PrincipalFactory;
import weblogic.security.principal.WLSPrincipal;
import weblogic.security.spi.WLSGroup;

/**
 * JAAS login module for the DBMS authentication provider. login() either checks a password or, in
 * identity assertion mode, optionally checks only that the user exists, then collects the user's
 * groups through the delegate. commit() moves the user and group principals into the subject;
 * abort() and logout() reset the state.
 */
public final class DBMSAtnLoginModuleImpl implements LoginModule
{
    private Subject subject            = null;
    private CallbackHandler callbackHandler = null;
    private Map sharedState            = null;
    private Map options                = null;
    private DBMSAuthenticatorDelegate delegate          = null;
    private final String DELEGATE             = "weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate";
    private boolean isIdentityAssertion = false;
    private String IDENTITY_ASSERTION = "IdentityAssertion";
    private String SCOPE = "scope";
    private String CONNECTION_TIMEOUT = "ConnectionTimeout";
    private static final String SPECIFIED_USER = "specified user";
    private boolean initSucceeded      = true;
    private boolean loginSucceeded     = false;
    private boolean commitSucceeded    = false;
    private WLSPrincipal principal        = null;
    private Vector groups              = null;
    private String username            = null;
    private String password            = null;
    private Collection<String> IAGroups               = null;
    private boolean initialized        = false;
    /**
     * Static and shared by every instance. It is set from the first delegate that reaches
     * initialize and kept after that; until then logDebug does nothing, which also covers the
     * static group search helpers.
     */
    private static LoggerSpi LOGGER            = null;
    private String identityDomain;
    private boolean isIDD;
    private PrincipalFactory factory = null;
    /** Groups whose ancestors are being gathered on this thread by the unlimited search. */
    private static final ThreadLocal<Vector<String>> EXPANDING_GROUPS =
            new ThreadLocal<Vector<String>>() {
                protected Vector<String> initialValue() {
                    return new Vector<String>();
                }
            };

    private static final void logDebug(String msg)
    {
        if ((LOGGER != null) && (LOGGER.isDebugEnabled())) {
            LOGGER.debug(msg);
        }
    }

    private static final void logDebug(String msg, Throwable th)
    {
        if ((LOGGER != null) && (LOGGER.isDebugEnabled())) {
            LOGGER.debug(msg, th);
        }

    }

    public void initialize(Subject subject, CallbackHandler callbackHandler,
                           Map sharedState, Map options)
    {
        logDebug("Initialize Login Module");

        this.subject         = subject;
        this.callbackHandler = callbackHandler;
        this.sharedState     = sharedState;
        this.options         = options;

        // Without options there is no delegate, so initialized stays false and login() throws
        // instead of authenticating.
        if (options == null) {
            logDebug("No options can't initialize properly");
            initialized = false;
            return;
        }
        // The delegate arrives in the options map under its own class name.
        delegate = (DBMSAuthenticatorDelegate)options.get(DELEGATE);

        // Only the string "true", in any case, enables identity assertion; a missing or other
        // value means password authentication.
        isIdentityAssertion = "true".equalsIgnoreCase(
                (String)this.options.get(IDENTITY_ASSERTION));
        logDebug("Initialize Configuration: " + IDENTITY_ASSERTION +
                " = " + isIdentityAssertion);

        identityDomain = (String) options.get("IdentityDomain");
        // An empty domain counts as none. With a domain, the callback must supply a
        // domain-qualified name, and users from any other domain are skipped.
        isIDD = (identityDomain != null && !identityDomain.isEmpty());

        if (delegate != null)
        {
            // Only the first delegate's logger is kept; later instances log through it.
            if (LOGGER == null)
            {
                LOGGER = delegate.getLogger();
            }
            initialized = true;
            factory = PrincipalFactory.getInstance();
            logDebug("Initialize LoginModule successful");
            return;
        }
        logDebug("Initialize LoginModule failed, no delegate instance");
    }


    public boolean login() throws LoginException
    {
        logDebug("Login called in DBMS Authentication Provider");
        boolean valid = true;

        DBMSDatabaseConnectionPool dbPool = null;
        DBMSDatabaseConnection dbConn = null;
        String cbIdentityDomain = null;

        // sanity checks
        if (!initialized) {
            throw new LoginException(SecurityLogger.getDBMSLoginModuleNotInitialized());
        }
        if (callbackHandler == null) {
            throw new LoginException(SecurityLogger.getNoCallbackHdlrSpecified());
        }

        Callback callbacks[];

        // Identity assertion asks only for the name. Password mode adds a non-echoing password
        // callback at index 1, which the password branch below relies on.
        if (isIdentityAssertion) {
            logDebug("DBMS Identity assertion");
            callbacks = new Callback[1];
        } else {
            logDebug("DBMS authentication");
            callbacks = new Callback[2];
            callbacks[1] = new PasswordCallback("password: ", false);
        }
        if (isIDD) {
            callbacks[0] = new IdentityDomainUserCallback("username: ");
        } else {
            callbacks[0] = new NameCallback("username: ");
        }

        // retrieve the username and password
        try {
            callbackHandler.handle(callbacks);
            if (isIDD) {
                IdentityDomainNames iddName =
                        ((IdentityDomainUserCallback)callbacks[0]).getUser();
                // A user from another identity domain makes this module return false, which tells
                // JAAS to ignore it rather than fail the login. No connection has been taken yet,
                // so nothing has to go back to the pool.
                if (!identityDomain.equalsIgnoreCase(
                        iddName.getIdentityDomain())) {
                    logDebug(SecurityLogger.getIdentityDomainIgnored(
                            identityDomain, iddName.getIdentityDomain()));
                    return false;
                }
                username = iddName.getName();
                cbIdentityDomain = iddName.getIdentityDomain();
            } else {
                username = ((NameCallback)callbacks[0]).getName();
            }

            if (isIdentityAssertion)
            {
                logDebug("No groups set by Identity Asserter");
            }
            if (username == null) {
                throw new LoginException(SecurityLogger.getUsernameNotSupplied());
            }
            logDebug("Login username: " + username);
            if (cbIdentityDomain != null && !cbIdentityDomain.isEmpty()) {
                logDebug("Login callback identity domain: " +
                        cbIdentityDomain);
            }

            dbPool = delegate.getDatabaseConnectionPool();
            if ((dbPool == null) || (!dbPool.isInitialized()))
            {
                String msg = SecurityLogger.getDBMSConnectionPoolNotUsable();
                LOGGER.error(msg);
                throw new LoginException(msg);
            }

            logDebug("getting connection");
            dbConn = dbPool.checkoutConnection();
            if (dbConn == null) {
                String msg = SecurityLogger.getDBMSConnectionNotAvailableFromPool();
                LOGGER.error(msg);
                throw new LoginException(msg);
            }

            if (!dbConn.isInitialized())
            {
                String msg = SecurityLogger.getDBMSConnectionNotUsable();
                LOGGER.error(msg);
                throw new LoginException(msg);
            }

            // In identity assertion mode the user is looked up only when the delegate asks for
            // local verification; otherwise the asserted name is accepted without a query.
            if (isIdentityAssertion &&
                delegate.getVerifyUserInLocalStore())
            {
                logDebug("DBMS identity assertion check in db");
                valid = verifyUserDBMS(username, dbConn);
                if (!valid)
                {
                    logDebug(SecurityLogger.getUserDoesNotExist( UsernameUtils.getTruncatedUsername(username)));
                    // The thrown message names only "specified user"; the real name, truncated,
                    // appears only in the debug log.
                    throw new FailedLoginException(SecurityLogger.
                                                   getUserDoesNotExist(
                                                   SPECIFIED_USER));
                }
            }
            else if (!isIdentityAssertion)
            {
                logDebug("DBMS authenticate get password");
                // The password is read before clearPassword wipes the callback's copy; the local
                // array is zeroed after the check.
                char[] password = ((PasswordCallback)callbacks[1]).getPassword();
                // An empty password is rejected here, before any query runs.
                if (password == null || password.length == 0) {
                    logDebug("DBMS null password");
                    throw new LoginException(SecurityLogger.getPasswordNotSupplied());
                }
                ((PasswordCallback)callbacks[1]).clearPassword();
                valid = authenticateDBMS(username, password, dbConn);
                logDebug("authenticateDBMS returned " + valid);
                for (int i = 0; i < password.length; i++)
                    password[i] = 0;
                if (!valid)
                {
                    logDebug(SecurityLogger.
                             getUserDenied( UsernameUtils.getTruncatedUsername(username)));
                    throw new FailedLoginException(SecurityLogger.
                                                   getUserDenied(
                                                   SPECIFIED_USER));
                }
            }
        }
        catch(IOException ioe)
        {
            // Every failure path returns the checked-out connection before rethrowing;
            // checkinConnection tolerates a pool that was never obtained.
            logDebug(SecurityLogger.getDBMSLoginModuleException(),ioe);
            checkinConnection(dbPool, dbConn);
            throw new LoginException(ioe.toString());
        }
        catch(UnsupportedCallbackException uce)
        {
            checkinConnection(dbPool, dbConn);
            throw new LoginException(uce.toString() + " " + uce.getCallback().toString());
        }
        catch(LoginException e)
        {
            checkinConnection(dbPool, dbConn);
            logDebug(SecurityLogger.getDBMSLoginModuleException(),e);
            throw e;
        }
        catch(Exception e)
        {
            checkinConnection(dbPool, dbConn);

            // Any other exception is passed to ExceptionHandler together with the truncated
            // username.
            String msg = SecurityLogger.getDBMSAuthenticationFailed(
                                                UsernameUtils.getTruncatedUsername(username));
            ExceptionHandler.handleFailedLoginException(LOGGER, msg, e);
        }

        if (isIdentityAssertion)
            logDebug("Identity Asserted for " + username);
        else
            logDebug("Authenticated User " + username);

        // Groups are rebuilt on every login; asserted groups go in first and database groups are
        // appended to the same vector.
        groups = new Vector();

        // The connection stays checked out through the group queries, which reuse it, and is
        // returned exactly once on either exit.
        try {
            if (isIdentityAssertion) {
                if (IAGroups != null)
                    addGroupsFromIA(groups);
                if (delegate.getVerifyUserInLocalStore()) {
                    addGroupsFromDBMS(groups, username, true, dbConn);
                }
            } else {
                addGroupsFromDBMS(groups, username, true, dbConn);
            }
        } catch(LoginException e) {
            checkinConnection(dbPool, dbConn);
            LOGGER.debug("login exception ", e);
            throw e;
        }

        checkinConnection(dbPool, dbConn);
        logDebug("Groups Found: " + groups);

        loginSucceeded = true;

        // new principal for this subject
        if (!username.equals("")) {
            // An empty username yields no user principal, yet login still succeeds and commit
            // still adds the groups.
            principal = factory.createWLSUser(username, identityDomain);
        } else {
            principal = null;
        }
        logDebug("Login succeeded for " + username );
        return loginSucceeded;
    }

    /**
     * A null pool means nothing was checked out, so there is nothing to return.
     */
    private void checkinConnection(DBMSDatabaseConnectionPool dbPool,
                                   DBMSDatabaseConnection dbConn)
    {
        if (dbPool != null)
            dbPool.checkinConnection(dbConn);
        return;
    }

    /**
     * commitSucceeded becomes true only when groups exist, and after a successful login they
     * always do, since login creates the vector. After a failed login the state is cleared and
     * false returned, so JAAS ignores this module.
     */
    public boolean commit() throws LoginException
    {
        logDebug( "Commit");
        if (loginSucceeded) {
            if (principal != null)
                subject.getPrincipals().add(principal);
            logDebug("Commit Principal Added to Subject");

            if (groups != null) {
               for (int i=0; i<groups.size(); i++)
               {
                   subject.getPrincipals().add((WLSGroup)groups.get(i));
                   logDebug("Commit Groups Added to Subject");
               }
               commitSucceeded = true;
            }
            logDebug("Commit Succeeded");
            return commitSucceeded;
        } else {
            principal = null;
            groups = null;
            commitSucceeded = false;
            logDebug("No Commit Performed");
            return commitSucceeded;
        }
    }


    /**
     * Returns false only when this module's login failed. If login succeeded but commit did not,
     * the pending state is dropped. If both succeeded, the principals already added to the subject
     * are removed before logout clears the rest.
     */
    public boolean abort() throws LoginException
    {
        logDebug("Abort");
        if (!loginSucceeded) {
            logDebug("Login did not succeed");
            return false;
        } else if (loginSucceeded && !commitSucceeded) {
            logDebug("Commit did not succeed");
            principal = null;
            groups = null;
            loginSucceeded = false;
        } else {
            logDebug("Someone else failed to commit");
            subject.getPrincipals().remove(principal);
            logDebug("Abort Principal Removed");
            if (groups != null)
            {
                for (int i=0; i<groups.size(); i++)
                {
                   subject.getPrincipals().remove((WLSGroup)groups.get(i));
                   logDebug("Abort Groups Removed");
                }
            }
            logout();
        }
        logDebug("Abort Succeeded");
        return true;
    }


    /**
     * Only resets this module's fields; principals already placed in the subject are not removed
     * here.
     */
    public boolean logout() throws LoginException
    {
        logDebug("Logout");
        loginSucceeded  = false;
        commitSucceeded = false;
        principal        = null;
        groups          = null;
        IAGroups           = null;
        logDebug("Logout Succeeded");

        return true;
    }


    /**
     * Appends to the caller's vector, after any asserted groups. Names come from the recursive
     * search, are formatted by the delegate and become group principals in this module's identity
     * domain. Any Throwable from formatting becomes a LoginException.
     */
    private void addGroupsFromDBMS(Vector groups, String userOrGroupName,
                                   boolean isSearchWithUser,
                                   DBMSDatabaseConnection dbConn)
        throws LoginException
    {
        logDebug("Retrieving groups from DBMS");
        Vector resultGroups = new Vector();

        try {
            DBMSRuntimeQuery query = dbConn.getRuntimeQuery();
            if (query == null) {
                String msg = SecurityLogger.getDBMSUnableToQueryInformation("group");
                LOGGER.error(msg);
                throw new LoginException(msg);
            }
            // The search starts at depth 0 with the user's own name.
            findMemberGroups(delegate, delegate.getMaxGroupMembershipRecursionLimit(), query, userOrGroupName, resultGroups, 0);
        }
        catch (SQLException se) {
            String msg = se.getMessage();
            LOGGER.error(msg, se);
            throw new LoginException(msg);
        }

        if (resultGroups == null || resultGroups.size() == 0) {
            logDebug("No groups found");
            return;
        }
        Vector<String> fmtGroups = null;
        try {
            fmtGroups = delegate.formatGroups(userOrGroupName, dbConn, resultGroups);
        } catch(Throwable th) {
            String msg = SecurityLogger.getDBMSExceptionFormattingGroups();
            LOGGER.error(msg, th);
            throw new LoginException(th.toString());
        }
        if (fmtGroups == null || fmtGroups.size() == 0)
        {
            logDebug("No groups after formatting");
            return;
        }

        Iterator itr = fmtGroups.iterator();
        String grp = null;
        while (itr.hasNext()) {
            grp = (String)itr.next();
            groups.add(factory.createWLSGroup(grp, identityDomain));
            logDebug("Adding group " + grp + " to user " + username);
        }
        logDebug("Successfully retrieved groups from database");
    }


    /**
     * Called only when IAGroups is non-null; each name becomes a group principal in this module's
     * identity domain.
     */
    private void addGroupsFromIA(Vector groups)
    {
        logDebug("Adding Groups from Identity Asserter");
        if (IAGroups.isEmpty())
        {
            logDebug("No groups to add from Identity Asserter");
        }
        else
        {
            Iterator itr = IAGroups.iterator();
            while (itr.hasNext()) {
                groups.add(factory.createWLSGroup((String)itr.next(), identityDomain));
            }
            logDebug("Successfully added groups from identity asserter");
        }
    }

    /**
     * Checks existence using the formatted name. A NotUniqueException or SQL error becomes a
     * LoginException; no match returns false.
     */
    private boolean verifyUserDBMS(String username, DBMSDatabaseConnection dbConn)
                  throws LoginException
    {
        logDebug("Verify User in Database");
        String user = applyFormatToUser(dbConn, username);

        DBMSRuntimeQuery query=null;
        try
        {
            query = dbConn.getRuntimeQuery();
            if (query == null) {
                String msg = SecurityLogger.getDBMSUnableToQueryInformation("user");
                LOGGER.error(msg);
                throw new LoginException(msg);
            }
            boolean isResult = query.executeUserExists(user);
            if (isResult)
            {
                logDebug("Verified " + username + " with database");
                return true;
            }
        }
        catch(NotUniqueException nue)
        {
            String msg = SecurityLogger.getDBMSUserNotUnique(user);
            LOGGER.error(msg, nue);
            throw new LoginException(nue.toString());
        }
        catch(SQLException e)
        {
            String msg = SecurityLogger.getDBMSSQLException("user");
            LOGGER.error(msg, e);
            throw new LoginException(e.toString());
        }
        logDebug( username + " not found in database");
        logDebug("Cannot verify " + username + " in database");
        return false;
    }

    /**
     * Reads the stored password value for the user and lets the delegate compare it with the
     * supplied one. Returns false only on a mismatch; query errors and any Throwable from the
     * comparison become LoginExceptions.
     */
    private boolean authenticateDBMS(String username, char[] password,
                                     DBMSDatabaseConnection dbConn)
                    throws LoginException
    {
        logDebug("Authenticate user in database");
        String passwordFromCallback = new String(password);
        String user = applyFormatToUser(dbConn, username);
        DBMSRuntimeQuery query=null;

        try
        {
            query = dbConn.getRuntimeQuery();
            String verifyPassword = query.executeUserPassword(user);
            boolean verified = false;
            try {
                verified = delegate.verifyPassword(username, dbConn,
                                                   passwordFromCallback,
                                                   verifyPassword);
            } catch(Throwable th) {
                String msg = SecurityLogger.getDBMSUnexpectedAuthenticationException();
                LOGGER.error(msg, th);
                throw new LoginException(th.toString());
            }
            if (!verified)
            {
                logDebug("Authentication failed for user: " + username);
                return false;
            }
        }
        catch(SQLException se)
        {
            String msg = SecurityLogger.getDBMSSQLException("password");
            LOGGER.error(msg, se);
            throw new LoginException(se.toString());
        }
        catch(NotUniqueException nue)
        {
            LOGGER.error(nue.getMessage());
            throw new LoginException(nue.toString());
        }
        catch(UnknownPasswordTypeException upte)
        {
            LOGGER.error(upte.getMessage());
            throw new LoginException(upte.toString());
        }
        logDebug("Authenticate " + username);
        return true;
    }

    /**
     * Top level utility method to find and return the set of groups that a particular member
     * user or group is in. After aquiring such set, the caller should ensure that only enforced
     * ("assert group") groups are passed up to the Weblogic Container.
     *
     * @param theDelegate: Delegate object
     * @param query:DBMSRuntimeQuery Object: Runtime query interface that allows caller to determine who owns what in the Dbms.
     * @param name: username of the thing whose owning group set we want.
     * @param resultGroups: OUT ParamVector of strings, holding names of any groups that name is direct member of.
     * @param depth: Recursion depth at this point
     *
     * @throws SQLException: Contains information about npth Exeception occured.
     */
    public static void findMemberGroups(DBMSAuthenticatorDelegate theDelegate,
                                        int maxRecursionDepth,
                                        DBMSRuntimeQuery query,
                                        String name, Vector resultGroups,
                                        int depth)
            throws SQLException, LoginException {

        // A missing query fails the login, and it is checked before the other parameters, so it
        // throws even when they are null.
        if (query == null) {
            String msg = SecurityLogger.getDBMSUnableToQueryInformation("group");
            if (LOGGER != null)
                LOGGER.error(msg);
            throw new LoginException(msg);
        }
        // A null name, result vector or delegate returns silently with nothing added.
        if ((name == null) || (resultGroups == null) || (theDelegate == null)) {
            logDebug("Invalid parameters to findMemberGroups");
            return;
        }
        logDebug("findMemberGroups for " + name);
        // cacheSubGroups is false at the top level, so the member's own direct groups are always
        // read from the database and never cached; only the groups of groups go through the cache.
        findMemberGroupsInternal(theDelegate, maxRecursionDepth, query, name, false, resultGroups, depth);

    }

    /**
     * Top level utility method to find and return the set of groups that a particular member
     * user or group is in. After aquiring such set, the caller should ensure that only enforced
     * ("assert group") groups are passed up to the Weblogic Container for the specified maximum
     * recursion depth.
     *
     * @param theDelegate: Delegate object
     * @param query:DBMSRuntimeQuery Object: Runtime query interface that allows caller to determine who owns what in the Dbms.
     * @param name: username of the thing whose owning group set we want.
     * @param cacheSubGroups: Should we cache this if it's not in there already?
     * @param resultGroups: OUT ParamVector of strings, holding names of any groups that name is direct member of. 
     * @param cacheEnable: Do we try caching at all?
     * @param depth: current recursion depth
     *
     * @throws SQLException: Contains information about npth Exeception occured.
    */
    private static void findMemberGroupsLimited(DBMSAuthenticatorDelegate theDelegate,
                                                int maxRecursionDepth,
                                                DBMSRuntimeQuery query,
                                                String name, boolean cacheSubGroups,
                                                Vector resultGroups,
                                                boolean cacheEnable,
                                                    int depth) 
            throws SQLException, LoginException {

        String[] results = null;

        try {
            logDebug("Looking in database for Groups for " + name);
            // The cache is used only for groups of groups, and only when the delegate supports
            // caching. On a miss the database answer is stored, as an empty vector when there are
            // no groups, so an empty answer is cached too.
            if (!cacheEnable || !cacheSubGroups) {
                results = query.executeMemberGroups(name);
            } else {
                Vector<String> cachedSubGroups =
                        (Vector<String>)theDelegate.getGroupMembershipFromCache(name);
                if (cachedSubGroups != null) {
                    results = new String[cachedSubGroups.size()];
                    cachedSubGroups.toArray(results);
                } else {
                    results = query.executeMemberGroups(name);
                    Vector<String> newSubGroups = new Vector<String>();
                    if (results != null) {
                        for (String result : results) {
                            newSubGroups.add(result);
                        }
                    }
                    theDelegate.addGroupMembershipToCache(name, newSubGroups);
                }
            }
        } catch (SQLException se) {
            String msg = SecurityLogger.getDBMSSQLException("group");
            if (LOGGER != null)
                LOGGER.error(msg, se);
            throw new LoginException(se.toString());
        }

        if ((results == null) || (results.length == 0)) {
            logDebug("No groups found in database for " + name);
            return;  // no group memberships to search for
        }

        // After obtaining direct membership list, should we expect that the DB
        // itself would handle recursion for us?
        for (int i = 0; i < results.length; i++) {
            // An entry is dropped when it is null, equals the name being searched, or is already
            // collected, with case sensitivity taken from the delegate. Setting it to null in the
            // array also keeps it out of the recursion below, which is what stops cycles along one
            // search.
            if (memberAlreadyInGroups(
                                      theDelegate.getNamesCaseSensitive(),
                                      results[i],  // the group name
                                      resultGroups, name)) {//the name being searched for
                logDebug("Cycle detected, not recursing further for: " + name);
                // avoid any cycles
                results[i] = null;
                continue;
            }
            // initially fill up resultGroups with what I got from DB
            resultGroups.add(results[i]);
        }
        // When the database already expands nested membership, the direct answer is the full set
        // and recursing would only repeat it.
        if (query.handlesRecursionInternally()) {
            logDebug("recursive membership handled internally");
            return;
        }
        //Have we reached the maximum recursion depth?
        if(depth >= maxRecursionDepth) {
            logDebug("recursive membership search depth limit reached");
            return;
        }
        // The depth check comes after this level's groups are added, so groups found at the limit
        // are kept but not expanded.
        for (int i = 0; i < results.length; i++) {
            if (results[i] != null) {
                    findMemberGroupsLimited(theDelegate, maxRecursionDepth, query,
                                             results[i],  // group name
                                             true, resultGroups, cacheEnable, depth + 1);
            }
        }
    }

    /**
     * Top level utility method to find and return the set of groups that a particular member
     * user or group is in. After aquiring such set, the caller should ensure that only enforced
     * ("assert group") groups are passed up to the Weblogic Container.
     *
     * @param theDelegate: Delegate object
     * @param query:DBMSRuntimeQuery Object: Runtime query interface that allows caller to determine who owns what in the Dbms.
     * @param name: username of the thing whose owning group set we want.
     * @param cacheSubGroups: Should we cache this if it's not in there already?
     * @param resultGroups: OUT ParamVector of strings, holding names of any groups that name is direct member of. 
     * @param cacheEnable: Do we try caching at all?
     *
     * @throws SQLException: Contains information about npth Exeception occured.
     */
    private static void findMemberGroupsUnlimited(DBMSAuthenticatorDelegate theDelegate,
                                                  DBMSRuntimeQuery query,
                                                  String name, boolean cacheSubGroups,
                                                  Vector resultGroups,
                                                  boolean cacheEnable) 
            throws SQLException, LoginException {

        String[] results = null;

        try {
            logDebug("Looking in database for Groups for " + name);
            results = query.executeMemberGroups(name);
        } catch (SQLException se) {
            String msg = SecurityLogger.getDBMSSQLException("group");
            if (LOGGER != null)
                LOGGER.error(msg, se);
            throw new LoginException(se.toString());
        }

        if ((results == null) || (results.length == 0)) {
            logDebug("No groups found in database for " + name);
            return;  // no group memberships to search for
        }

        // After obtaining direct membership list, should we expect that the DB
        // itself would handle recursion for us?
        for (int i = 0; i < results.length; i++) {
            if (memberAlreadyInGroups(
                                      theDelegate.getNamesCaseSensitive(),
                                      results[i],  // the group name
                                      resultGroups, name)) {//the name being searched for
                logDebug("Cycle detected, not recursing further for: " + name);
                // avoid any cycles
                results[i] = null;
                continue;
            }
            // initially fill up resultGroups with what I got from DB
            resultGroups.add(results[i]);
        }
        if (query.handlesRecursionInternally()) {
            logDebug("recursive membership handled internally");
            return;
        }
        // Each parent group's own ancestors are gathered into a fresh vector so that vector can be
        // cached under that group. addAll does not run the membership check, so a group reachable
        // by two paths can appear twice.
        for (int i = 0; i < results.length; i++) {
            if (results[i] != null) {
                Vector<String> subGroups = null;
                // A cache hit skips the recursion for that group entirely.
                if (cacheEnable) {
                    subGroups =
                            (Vector<String>)theDelegate.getGroupMembershipFromCache(results[i]);
                }
                if (subGroups == null) {
                    // A group already being expanded on this thread is not entered again; its
                    // outer expansion gathers its ancestors.
                    Vector<String> expanding = EXPANDING_GROUPS.get();
                    if (memberAlreadyInGroups(theDelegate.getNamesCaseSensitive(),
                                              results[i], expanding, name)) {
                        continue;
                    }
                    subGroups = new Vector<String>();
                    expanding.add(results[i]);
                    try {
                        findMemberGroupsUnlimited(theDelegate, query,
                                                  results[i],  // group name
                                                  true, subGroups, cacheEnable);
                    } finally {
                        expanding.remove(expanding.size() - 1);
                        if (expanding.isEmpty()) {
                            EXPANDING_GROUPS.remove();
                        }
                    }
                    // A set that reached a group still being expanded further out may lack that
                    // group's other ancestors, so it is not cached.
                    boolean complete = true;
                    for (String g : subGroups) {
                        complete &= !memberAlreadyInGroups(theDelegate.getNamesCaseSensitive(),
                                                           g, expanding, null);
                    }
                    if (cacheEnable && complete) {
                        theDelegate.addGroupMembershipToCache(results[i], subGroups);
                    }
                }
                resultGroups.addAll(subGroups);
            }
        }
    }

    /**
     * Top level utility method to find and return the set of groups that a particular member
     * user or group is in. After aquiring such set, the caller should ensure that only enforced
     * ("assert group") groups are passed up to the Weblogic Container.
     *
     * @param theDelegate: Delegate object
     * @param query:DBMSRuntimeQuery Object: Runtime query interface that allows caller to determine who owns what in the Dbms.
     * @param name: username of the thing whose owning group set we want.
     * @param cacheSubGroups: Should we cache this if it's not in there already?
     * @param resultGroups: OUT ParamVector of strings, holding names of any groups that name is direct member of.
     * @param depth: Recursion depth at this point
     *
     * @throws SQLException: Contains information about npth Exeception occured.
     */
    private static void findMemberGroupsInternal(DBMSAuthenticatorDelegate theDelegate,
                                                 int maxRecursionDepth,
                                                 DBMSRuntimeQuery query,
                                                 String name, boolean cacheSubGroups,
                                                 Vector resultGroups,
                                                 int depth) 
            throws SQLException, LoginException {

        logDebug("findMemberGroupsInternal for " + name );
        // A limit of -1 means no depth limit; any other value, including 0, selects the limited
        // search. With a limit of 0 only direct groups are returned; with 1 their parent groups
        // are added as well, and the search stops there.
        boolean isRecursiveLimited = maxRecursionDepth != -1;
        boolean cacheEnable = theDelegate.supportsGroupMembershipCaching();
        if (isRecursiveLimited) {
            findMemberGroupsLimited(theDelegate, maxRecursionDepth, query, name, cacheSubGroups, 
                                    resultGroups, cacheEnable, depth);
        } else {
            findMemberGroupsUnlimited(theDelegate, query, name, cacheSubGroups, resultGroups,
                                      cacheEnable);
        }
    }

    private static final boolean namesMatch(boolean caseSensitive, String name1, String name2) {
        if (caseSensitive)
            return name1.equals(name2);
        return name1.equalsIgnoreCase(name2);
    }

    /**
     * A null member counts as present so it gets dropped, and a group equal to the searched name
     * counts as present so self-membership is not followed.
     */
    private static boolean memberAlreadyInGroups(boolean caseSensitive, String member, 
                                                 Vector groups, 
                                                 String name) {
        if (member == null)
            return true;
        if (caseSensitive) {
            if (member.equals(name))
                return true;
        } else {
            if (member.equalsIgnoreCase(name))
                return true;
        }
        if ((groups == null) || (groups.size() == 0))
            return false;

        if (caseSensitive) {
            Iterator grpItr = groups.iterator();
            String gname;
            while (grpItr.hasNext()) {
                gname = (String)grpItr.next();
                if (member.equals(gname))
                    return true;
            }
        } else {
            Iterator grpItr = groups.iterator();
            String gname;
            while (grpItr.hasNext()) {
                gname = (String)grpItr.next();
                if (member.equalsIgnoreCase(gname))
                    return true;
            }
        }
        return false;
    }

    /**
     * Any Throwable from the delegate's formatting becomes a LoginException; the formatted name is
     * returned as given.
     */
    private String applyFormatToUser(DBMSDatabaseConnection dbConn, String username)
        throws LoginException {

        String user = null;
        try {
            user = delegate.formatUser(dbConn, username);
        } catch(Throwable th) {
            String msg = SecurityLogger.getDBMSExceptionFormattingUser();
            LOGGER.error(msg, th);
            throw new LoginException(th.toString());
        }
        return user;
    }
}
