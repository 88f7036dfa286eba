package weblogic.security.providers.authentication;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnectionPool;
import weblogic.security.providers.authentication.shared.DBMSRuntimeQuery;

/**
 * Connection whose runtime queries run through the plugin; SQL prepared statements are not used by
 * this provider.
 */
public class DBMSPluggableRuntimeDatabaseConnectionImpl extends
        DBMSDatabaseConnectionImpl implements DBMSDatabaseConnection
{

    // The delegate for this connection.
    private DBMSPluggableRuntimeAuthenticatorDelegateImpl delegate;

    // The runtime query engine.
    private DBMSPluggableRuntimeQueryImpl runtimeQuery = null;

    /**
     * Constructor to initialize a connection.
     */
    public DBMSPluggableRuntimeDatabaseConnectionImpl(
            DBMSPluggableRuntimeAuthenticatorDelegateImpl theDelegate,
            Connection theConnection, DBMSDatabaseConnectionPool thePool)
    {
        super(theDelegate, theConnection, thePool);
        // One query engine per connection, bound to this connection, so the plugin always gets
        // this connection's JDBC Connection.
        runtimeQuery = new DBMSPluggableRuntimeQueryImpl(theDelegate, this);
    }

    /**
     * Override superclass to prevent unexpected calls in the class
     */
    @Override
    public PreparedStatement getPreparedStatement(String sql)
            throws SQLException
    {
        // This method shouldn't be getting called
        logDebug("Internal error, pluggable runtime provider doesn't handle prepared statements");
        // Returns null instead of throwing, so a caller that does reach this must check for null.
        return null;
    }

    /**
     * The connection will return a pluggable runtime query engine.
     */
    @Override
    public DBMSRuntimeQuery getRuntimeQuery() throws SQLException
    {
        return runtimeQuery;
    }

}
