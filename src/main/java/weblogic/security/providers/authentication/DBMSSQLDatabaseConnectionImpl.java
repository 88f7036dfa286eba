/*
 * Connection wrapper for the manageable SQL authenticator. It extends the read-only SQL connection
 * and builds one DBMSSQLManageableQueryImpl at construction, bound to the delegate and this
 * connection. getManageableQuery returns that engine on every call.
 */
package weblogic.security.providers.authentication;

import java.sql.Connection;
import java.sql.SQLException;

import weblogic.security.providers.authentication.shared.DBMSDatabaseConnectionPool;
import weblogic.security.providers.authentication.shared.DBMSManageableDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSManageableQuery;
import weblogic.security.providers.authentication.shared.DBMSSQLManageableQueryImpl;

public class DBMSSQLDatabaseConnectionImpl extends
        DBMSSQLReadOnlyDatabaseConnectionImpl implements
        DBMSManageableDatabaseConnection
{

    //The delegate for this connection.
    private DBMSSQLAuthenticatorDelegateImpl delegate;

    //The manageable query engine.
    private DBMSSQLManageableQueryImpl manageableQuery = null;


    /**
     * Constructor to initialize a connection.
     */
    public DBMSSQLDatabaseConnectionImpl(DBMSSQLAuthenticatorDelegateImpl theDelegate,
        Connection theConnection, DBMSDatabaseConnectionPool thePool)
    {
        super(theDelegate, theConnection, thePool);
        logDebug("DBMSSQLDatabaseConnectionImpl()");
        // The engine is built after super, so the connection is set up before the engine takes a
        // reference to it. One engine serves the connection's whole lifetime.
        manageableQuery = new DBMSSQLManageableQueryImpl(theDelegate, this);
    }



    /**
     * The connection will return a manageable query engine.
     */
    @Override
    public DBMSManageableQuery getManageableQuery() throws SQLException
    {
        logDebug("DBMSSQLDatabaseConnectionImpl.getManageableQuery()");
        // Returns the same instance each time, so it is never null once the object is constructed.
        return manageableQuery;
    }

}
