package weblogic.security.providers.authentication;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnectionPool;
import weblogic.security.providers.authentication.shared.DBMSRuntimeQuery;

/**
 * Base of the DBMS authenticators' connections: a JDBC connection checked out of a pool, for one
 * delegate. Subclasses add the queries that run on it.
 */
public abstract class DBMSDatabaseConnectionImpl implements DBMSDatabaseConnection {
    /**
     * The delegate must be non-null, because logDebug forwards to it.
     */
    protected DBMSAuthenticatorDelegate delegate;
    /**
     * May be null; isInitialized then reports false.
     */
    protected Connection connection;
    protected DBMSDatabaseConnectionPool pool;

    public DBMSDatabaseConnectionImpl(DBMSAuthenticatorDelegate theDelegate, Connection theConnection,
            DBMSDatabaseConnectionPool thePool) {
        delegate = theDelegate;
        connection = theConnection;
        pool = thePool;
    }

    public Connection getConnection() {
        return connection;
    }

    public DBMSDatabaseConnectionPool getConnectionPool() {
        return pool;
    }

    /** Ready when it holds a JDBC connection. */
    public boolean isInitialized() {
        // Only a non-null connection counts. The field is protected, so subclasses may set it
        // later.
        return connection != null;
    }

    public abstract PreparedStatement getPreparedStatement(String sql) throws SQLException;

    public abstract DBMSRuntimeQuery getRuntimeQuery() throws SQLException;

    protected final void logDebug(String msg) {
        delegate.logDebug(msg);
    }
}
