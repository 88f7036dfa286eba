/*
 * Connection pool for the manageable SQL authenticator. Checkout takes a raw connection from the
 * inherited pool and wraps it in a new DBMSSQLDatabaseConnectionImpl, so callers get a manageable
 * query engine.
 */
package weblogic.security.providers.authentication;

import java.sql.SQLException;

import weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;

public class DBMSSQLDatabaseConnectionPoolImpl extends
        DBMSSQLReadOnlyDatabaseConnectionPoolImpl
{

    //Create a connection pool.
    public DBMSSQLDatabaseConnectionPoolImpl(DBMSAuthenticatorDelegate theDelegate)
    {
        super(theDelegate);
        logDebug("DBMSSQLDatabaseConnectionPoolImpl()");
    }



    /**
     * Process a connection checkout request.
     */
    @Override
    public DBMSDatabaseConnection checkoutConnection() throws SQLException
    {
        logDebug("DBMSSQLDatabaseConnectionPoolImpl.checkoutConnection()");
        // The delegate must be a DBMSSQLAuthenticatorDelegateImpl, or this cast throws
        // ClassCastException.
        return new DBMSSQLDatabaseConnectionImpl((DBMSSQLAuthenticatorDelegateImpl) delegate,
            getRawConnection(), this);
    }
}
