/*
 * Connection pool for the pluggable runtime authenticator. Each checkout wraps a fresh raw
 * connection from the inherited pool in a pluggable connection, whose query engine sends lookups
 * to the delegate's plugin.
 */
package weblogic.security.providers.authentication;

import java.sql.SQLException;

import weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;

public class DBMSPluggableRuntimeDatabaseConnectionPoolImpl extends
        DBMSDatabaseConnectionPoolImpl
{

    // Create a connection pool.
    public DBMSPluggableRuntimeDatabaseConnectionPoolImpl(
            DBMSAuthenticatorDelegate theDelegate)
    {
        super(theDelegate);
    }

    /**
     * Process a connection checkout request.
     */
    @Override
    public DBMSDatabaseConnection checkoutConnection() throws SQLException
    {
        // The delegate must be a DBMSPluggableRuntimeAuthenticatorDelegateImpl, or this cast
        // throws ClassCastException.
        return new DBMSPluggableRuntimeDatabaseConnectionImpl(
                (DBMSPluggableRuntimeAuthenticatorDelegateImpl) delegate,
                getRawConnection(), this);
    }

}
