/*
 * Adds read-only lookups on top of the runtime queries: group existence, user and group
 * descriptions, user and group listings, and membership tests. Single-value lookups bind the input
 * through fixupName and call executeSingleStringResultStatement with isPassword false, then close
 * their statement in finally. Listings instead give the statement and its result set to a
 * DBMSSQLResultSetEnumerationImpl, which closes them later. The catch of
 * UnknownPasswordTypeException is there only because the shared executor declares that exception.
 * It is rethrown as an SQLException so these methods do not expose it.
 */
package weblogic.security.providers.authentication.shared;

import com.bea.common.security.SecurityLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

public class DBMSSQLReadOnlyQueryImpl extends DBMSSQLRuntimeQueryImpl
  implements DBMSReadOnlyQuery
{
  /**
   * Holds the same delegate object the runtime superclass holds, under the type that offers the
   * group and listing SQL getters.
   */
  protected DBMSSQLReadOnlyAuthenticatorDelegate readOnlyDelegate = null;

  public DBMSSQLReadOnlyQueryImpl(DBMSSQLReadOnlyAuthenticatorDelegate delegate,
                                  DBMSDatabaseConnection connection)
  {
    super(delegate,connection);
    readOnlyDelegate = delegate;
  }

  public boolean executeGroupExists(String group)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(group);

    // Existence means exactly one row whose first column is a non-null string. No rows, a NULL
    // value or a non-string column gives false. Two or more rows throw NotUniqueException.
    return ( somethingExistsQuery(readOnlyDelegate.getQueryGroupExistsSQL(), group)  );
  }

  public String executeGetGroupDescription(String group)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(group);

    // Returns null when no row matches or the stored description is NULL. It throws
    // NotUniqueException when the group name matches more than one row.
    return ( singleStringQuery(readOnlyDelegate.getQueryGetGroupDescriptionSQL(), group) );
  }

  public String executeGetUserDescription(String user)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(user);

    return ( singleStringQuery(readOnlyDelegate.getQueryGetUserDescriptionSQL(), user) );
  }

  /**
   * A maxReturn of -1 means no row limit (see setStatementMaxRows). The result may be null, and a
   * non-null result must be closed to return its connection.
   */
  public Enumeration executeListGroups(String groupWildCard, int maxReturn)
    throws SQLException
  {
    DBMSUtils.verifyInputCharactersName(groupWildCard);

    return( stringEnumerationQuery(readOnlyDelegate.getQueryListGroupsSQL(), groupWildCard, maxReturn) );
  }

  public Enumeration executeListUsers(String userWildCard, int maxReturn)
    throws SQLException
  {
    DBMSUtils.verifyInputCharactersName(userWildCard);

    return( stringEnumerationQuery(readOnlyDelegate.getQueryListUsersSQL(), userWildCard, maxReturn) );
  }

  public boolean executeIsMember(String userOrGroup, String group)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(userOrGroup);
    DBMSUtils.verifyInputCharactersName(group);

    // The member goes to placeholder 1 and the group to placeholder 2. The SQL text must expect
    // that order.
    return( somethingExistsQuery(readOnlyDelegate.getQueryIsMemberSQL(),userOrGroup,group) );
  }

  /**
   * The value is read inside the try, so the finally block closes the statement only after the
   * single value has been copied out.
   */
  protected String singleStringQuery(String sqlString, String name)
    throws SQLException, NotUniqueException
  {
    String value = null;

    PreparedStatement statement = null;
    try
    {
      statement = connection.getPreparedStatement(sqlString);
      if( statement == null )
      {
        logDebug("Failed to retrieve prepared statement for " + sqlString);
        throw new SQLException(SecurityLogger.getDBMSFailedToRetrievePreparedStatement(sqlString));
      }

      statement.setString(1,fixupName(name));
      value = executeSingleStringResultStatement(statement,false);
    }
    catch( UnknownPasswordTypeException utpe )
    {
      //shouldn't happen, no passwords here.
      logDebug("Internal error, caught unknown password type exception, but not reading a password");

      throw new SQLException( utpe.getMessage() );
    }
    finally
    {
      if( statement != null )
        statement.close();
      statement = null;
    }

    return ( value );
  }

  /**
   * Two-name form of the existence check. name1 and name2 are bound to placeholders 1 and 2, and
   * any non-null first-column value counts as a match.
   */
  protected boolean somethingExistsQuery(String sqlString, String name1, String name2)
    throws SQLException, NotUniqueException
  {
    boolean value = false;

    PreparedStatement statement = null;
    try
    {
      statement = connection.getPreparedStatement(sqlString);
      if( statement == null )
      {
        logDebug("Failed to retrieve prepared statement for " + sqlString);
        throw new SQLException(SecurityLogger.getDBMSFailedToRetrievePreparedStatement(sqlString));
      }

      statement.setString(1,fixupName(name1));
      statement.setString(2,fixupName(name2));
      String result = executeSingleStringResultStatement(statement,false);
      if( result != null )
        value = true;
    }
    catch( UnknownPasswordTypeException utpe )
    {
      //shouldn't happen, no passwords here.
      logDebug("Internal error, caught unknown password type exception, but not reading a password");

      throw new SQLException( utpe.getMessage() );
    }
    finally
    {
      if( statement != null )
        statement.close();

      statement = null;
    }

    return ( value ) ;
  }

  /**
   * The statement is deliberately not closed here; ownership passes to the enumeration built from
   * it.
   */
  protected Enumeration stringEnumerationQuery(String sqlString, String name, int maxReturn)
    throws SQLException
  {
    PreparedStatement statement = null;
    statement = connection.getPreparedStatement(sqlString);
    if( statement == null )
    {
      logDebug("Failed to retrieve prepared statement for " + sqlString);
      throw new SQLException(SecurityLogger.getDBMSFailedToRetrievePreparedStatement(sqlString));
    }
    statement.setString(1,fixupName(name));

    return ( executeStringEnumerationResultStatement(statement,maxReturn) );
  }

  /**
   * Returns null in three cases: when execute reports an update count instead of a result set,
   * when no ResultSet is given back, or when column 1 is not VARCHAR, LONGVARCHAR, CHAR or
   * NVARCHAR. The row limit here comes only from setMaxRows. Unlike the array path, the code
   * itself does not count rows.
   */
  protected Enumeration executeStringEnumerationResultStatement(PreparedStatement statement, int maxReturn)
    throws SQLException
  {
    setStatementMaxRows(statement,maxReturn);

    boolean isResult = statement.execute();

    if( !isResult )
    {
      logDebug("No result found for query");

      return ( null );
    }

    ResultSet result = statement.getResultSet();

    if( result == null )
    {
      logDebug("No results specified");

      return ( null );
    }

    if( !verifyStringResultMetadata(result) )
    {
      logDebug("Result type doesn't match expected type (VARCHAR / CHAR)");

      return ( null );
    }

    // From here the enumeration owns the statement, the result set and the connection reference;
    // its close checks that connection back into its pool.
    return ( new DBMSSQLResultSetEnumerationImpl(connection,statement,result) );
  }

};
