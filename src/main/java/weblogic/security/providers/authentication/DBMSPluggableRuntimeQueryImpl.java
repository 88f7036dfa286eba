package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;

import java.sql.SQLException;

import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSRuntimeQuery;
import weblogic.security.providers.authentication.shared.DBMSUtils;

/**
 * Query engine that forwards each lookup to the delegate's current plugin and turns any plugin
 * failure into an SQLException.
 */
public class DBMSPluggableRuntimeQueryImpl implements DBMSRuntimeQuery
{
    protected LoggerSpi LOGGER = null;

    // The delegate and connection for the store.
    protected DBMSPluggableRuntimeAuthenticatorDelegateImpl delegate = null;

    protected DBMSDatabaseConnection connection = null;

    /**
     * Constructor to create a basic runtime query.
     */
    protected DBMSPluggableRuntimeQueryImpl(
            DBMSPluggableRuntimeAuthenticatorDelegateImpl theDelegate,
            DBMSDatabaseConnection theConnection)
    {
        connection = theConnection;
        delegate = theDelegate;
        LOGGER = theDelegate.getLogger();
    }

    /**
     * Group membership recursion is handled internally, so the calling class
     * doesn't need to repeat it.
     */
    @Override
    public boolean handlesRecursionInternally()
    {
        // True means callers take lookupUserGroups as already covering nested membership and do
        // not walk groups themselves.
        return true;
    }

    /**
     * A DBMSPluggableRuntimeQueryImpl is valid when it has a delegate and a
     * connection.
     */
    @Override
    public boolean isValid() throws SQLException
    {
        if (connection == null || delegate == null)
            return false;
        return true;
    }

    /**
     * Allows us to avoid checking LOGGER.isDebugEnabled() around each logging
     * statement.
     */
    protected final void logDebug(String msg)
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(msg);
    }

    /**
     * Retrieve the password for a user.
     */
    @Override
    public String executeUserPassword(String user) throws SQLException
    {
        // Check the user name.
        DBMSUtils.verifyInputCharactersName(user);
        // The plugin is fetched per call, so an update swapped in by the listener is used by
        // queries already running on open connections.
        CustomDBMSAuthenticatorPlugin plugin = getPlugin();

        String result = null;
        try
        {
            result = plugin.lookupPassword(connection.getConnection(), user);
        }
        catch (SQLException se)
        {
            // SQLExceptions pass through unchanged; any other Throwable, including runtime errors,
            // is logged with its stack and rethrown as SQLException carrying only the message.
            LOGGER.error(SecurityLogger.getDBMSPluginSQLException("lookupPassword"), se);
            throw se;
        }
        catch (Throwable th)
        {
            LOGGER.error(SecurityLogger.getDBMSPluginException("lookupPassword"), th);
            // Rethrow as SQLException
            throw new SQLException(th.getMessage());
        }
        return result;
    }

    /**
     * Check the existence of the user.
     */
    @Override
    public boolean executeUserExists(String user) throws SQLException
    {
        // Check the user name.
        DBMSUtils.verifyInputCharactersName(user);
        CustomDBMSAuthenticatorPlugin plugin = getPlugin();

        boolean result = false;
        try
        {
            result = plugin.userExists(connection.getConnection(), user);
        }
        catch (SQLException se)
        {
            LOGGER.error(SecurityLogger.getDBMSPluginSQLException("userExists"),se);
            throw se;
        }
        catch (Throwable th)
        {
            LOGGER.error(SecurityLogger.getDBMSPluginException("userExists"),th);
            // Rethrow as SQLException
            throw new SQLException(th.getMessage());
        }
        return result;
    }

    /**
     * Retrieve the group memberships for a user or group from the plugin.
     */
    @Override
    public String[] executeMemberGroups(String user) throws SQLException
    {
        // Check the user name.
        DBMSUtils.verifyInputCharactersName(user);
        CustomDBMSAuthenticatorPlugin plugin = getPlugin();

        // The plugin's array is returned as is; a null result reaches the caller.
        String[] result = null;
        try
        {
            result = plugin.lookupUserGroups(connection.getConnection(), user);
        }
        catch (SQLException se)
        {
            LOGGER.error(SecurityLogger.getDBMSPluginSQLException("lookupUserGroups"), se);
            throw se;
        }
        catch (Throwable th)
        {
            LOGGER.error(SecurityLogger.getDBMSPluginException("lookupUserGroups"), th);
            // Rethrow as SQLException
            throw new SQLException(th.getMessage());
        }
        return result;
    }

    private CustomDBMSAuthenticatorPlugin getPlugin() throws SQLException
    {
        CustomDBMSAuthenticatorPlugin plugin = delegate.getPlugin();
        if (plugin == null)
        {
            // A plugin that failed to load shows up to callers as an SQLException, not a
            // NullPointerException.
            throw new SQLException(SecurityLogger.getDBMSPluginFailedToLoad());
        }
        return plugin;
    }
}
