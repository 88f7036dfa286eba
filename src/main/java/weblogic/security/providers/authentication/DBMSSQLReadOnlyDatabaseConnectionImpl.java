/*
 * Wraps one raw JDBC connection for the read-only SQL authenticator. It prepares statements on
 * that connection and hands out one query object built around this wrapper, which serves as both
 * the runtime query and the read-only query.
 */
package weblogic.security.providers.authentication;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import weblogic.security.providers.authentication.shared.DBMSDatabaseConnectionPool;
import weblogic.security.providers.authentication.shared.DBMSReadOnlyDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSReadOnlyQuery;
import weblogic.security.providers.authentication.shared.DBMSRuntimeQuery;
import weblogic.security.providers.authentication.shared.DBMSSQLReadOnlyQueryImpl;

public class DBMSSQLReadOnlyDatabaseConnectionImpl extends DBMSDatabaseConnectionImpl implements DBMSReadOnlyDatabaseConnection {
  private DBMSSQLReadOnlyAuthenticatorDelegateImpl delegate;
  protected DBMSSQLReadOnlyQueryImpl readOnlyQuery = null;

  public DBMSSQLReadOnlyDatabaseConnectionImpl(DBMSSQLReadOnlyAuthenticatorDelegateImpl theDelegate, Connection theConnection, DBMSDatabaseConnectionPool thePool) {
    super(theDelegate, theConnection, thePool);
    // Built once per wrapper and given this wrapper, so getRuntimeQuery and getReadOnlyQuery
    // return the same instance for the wrapper's whole lifetime.
    readOnlyQuery = new DBMSSQLReadOnlyQueryImpl(theDelegate, this);
  }

  public PreparedStatement getPreparedStatement(String sql) throws SQLException {
    // Prepares directly on the wrapped connection held by the parent class.
    return connection.prepareStatement(sql);
  }

  public DBMSRuntimeQuery getRuntimeQuery() throws SQLException {
    return readOnlyQuery;
  }

  public DBMSReadOnlyQuery getReadOnlyQuery() throws SQLException {
    return readOnlyQuery;
  }

}
