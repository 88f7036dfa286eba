/*
 * Connection pool for the read-only SQL authenticator. Each checkout wraps a new raw connection
 * from the parent pool in a fresh read-only wrapper that names this pool as its owner.
 */
package weblogic.security.providers.authentication;

import java.sql.SQLException;

import weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;

public class DBMSSQLReadOnlyDatabaseConnectionPoolImpl extends DBMSDatabaseConnectionPoolImpl {


  public DBMSSQLReadOnlyDatabaseConnectionPoolImpl(DBMSAuthenticatorDelegate theDelegate) {
    super(theDelegate);
    logDebug("DBMSSQLReadOnlyDatabaseConnectionPoolImpl()");
  }

  public DBMSDatabaseConnection checkoutConnection() throws SQLException {
    logDebug("DBMSSQLReadOnlyDatabaseConnectionPoolImpl.checkoutConnection()");
    // The cast assumes the pool was built with a read-only SQL delegate; any other delegate type
    // fails here with ClassCastException.
    return new DBMSSQLReadOnlyDatabaseConnectionImpl((DBMSSQLReadOnlyAuthenticatorDelegateImpl) delegate, getRawConnection(), this);
  }

}
