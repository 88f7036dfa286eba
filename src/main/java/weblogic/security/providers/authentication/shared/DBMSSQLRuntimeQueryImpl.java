/*
 * Base query layer for a database authenticator. It holds the delegate that supplies SQL text, the
 * logger taken from that delegate, and one database connection. It answers the runtime questions:
 * does a user exist, which groups hold a principal, and what is a user's stored password. Its
 * protected helpers are reused by the read-only and manageable subclasses. They run a statement
 * expecting at most one string, collect a column into an array, check column types, read a
 * password according to its column type, map '*' wildcards to '%', and set row limits.
 */
package weblogic.security.providers.authentication.shared;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.utils.encoders.BASE64Encoder;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class DBMSSQLRuntimeQueryImpl implements DBMSRuntimeQuery
{
  protected LoggerSpi LOGGER = null;

  protected DBMSSQLRuntimeAuthenticatorDelegate runtimeDelegate = null;
  protected DBMSDatabaseConnection connection = null;

  public DBMSSQLRuntimeQueryImpl(DBMSSQLRuntimeAuthenticatorDelegate delegate, DBMSDatabaseConnection theConnection)
  {
    // The delegate must be non-null. logDebug calls LOGGER without a null check, so it relies on
    // getLogger returning a logger.
    LOGGER = delegate.getLogger();
    runtimeDelegate = delegate;
    connection = theConnection;
  }

  /**
   * Only checks that both references are set; it does not test whether the connection still works.
   */
  public boolean isValid() throws SQLException
  {
    if( (runtimeDelegate == null) ||
        (connection == null ) )
      return (false);

    return( true );
  }

  public boolean handlesRecursionInternally()
  {
    return (false);
  }

  protected final void logDebug(String msg)
  {
    if( LOGGER.isDebugEnabled() )
      LOGGER.debug(msg);
  }

  public boolean executeUserExists(String user)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(user);

    return ( somethingExistsQuery(runtimeDelegate.getQueryUserExistsSQL(), user)  );
  }

  /**
   * -1 disables the row limit. When the principal is in no group, the result is null rather than
   * an empty array.
   */
  public String [] executeMemberGroups(String principal)
    throws SQLException
  {
    DBMSUtils.verifyInputCharactersName(principal);

    return ( stringArrayQuery(runtimeDelegate.getQueryMemberGroupsSQL(), principal, -1) );
  }

  public String executeUserPassword(String user)
    throws SQLException, NotUniqueException, UnknownPasswordTypeException
  {
    DBMSUtils.verifyInputCharactersName(user);

    // Runs the password read with isPassword true, so a binary column is accepted and
    // Base64-encoded instead of being rejected by the string-type check.
    return( passwordStringQuery(runtimeDelegate.getQueryUserPasswordSQL(), user) );
  }

  /**
   * The return sits inside the try, so the finally block closes the statement only after the
   * password value has been read into a String.
   */
  protected String passwordStringQuery(String sqlString, String name)
    throws SQLException, NotUniqueException, UnknownPasswordTypeException
  {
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

      return( executeSingleStringResultStatement(statement,true) );
    }
    finally
    {
      if( statement != null )
      {
        statement.close();
        statement = null;
      }
    }
  }

  /**
   * One-name existence check: true only for a single row with a non-null string in column 1. More
   * than one row propagates NotUniqueException.
   */
  protected boolean somethingExistsQuery(String sqlString, String name)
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

      statement.setString(1,fixupName(name));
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
      {
        statement.close();
        statement = null;
      }
    }

    return ( value ) ;
  }

  private String[] stringArrayQuery(String sqlString, String name, int maxReturn)
    throws SQLException
  {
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
      return ( executeStringArrayResultStatement(statement,maxReturn) );
    }
    finally
    {
      if( statement != null )
      {
        statement.close();
        statement = null;
      }
    }
  }

  /**
   * Collects column 1 of every row into a String array. It returns null when there is no result
   * set, when the column type is not a string type, or when there are no rows.
   */
  private String[] executeStringArrayResultStatement(PreparedStatement statement, int maxReturn)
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
      logDebug("Result type doesn't match expected type (VARCHAR / CHAR / LONGVARCHAR)");

      return ( null );
    }

    // Decided once from the column metadata, so every row is read with the same getter.
    boolean isNvarchar = isStringResultNVARCHAR(result);

    Vector results = new Vector();

    int count = 0;

    while( result.next() )
    {
      ++count;

      // A second guard in case the driver ignores setMaxRows. With maxReturn 2 and rows a, b, c,
      // the third row gives count 3, which is more than 2, so the loop stops and returns [a, b].
      // The later close on the already closed ResultSet does nothing under JDBC.
      if( ( maxReturn != -1 ) && ( count > maxReturn ) )
      {
        logDebug("Maximum result limit reached");

        //quick exit
        result.close();
        break;
      }

      if( isNvarchar )
        results.add(result.getNString(1));
      else
        results.add(result.getString(1));
    }

    // An empty Vector leaves retVal null, so callers see null rather than a zero-length array.
    String[] retVal = null;
    if( results.size() > 0 )
    {
      retVal = new String[results.size()];
      for( int i = 0; i < results.size(); ++i )
      {
        retVal[i] = (String)(results.elementAt(i));
      }
    }

    result.close();

    return ( retVal );
  }

  /**
   * Accepts VARCHAR, LONGVARCHAR, CHAR and NVARCHAR in column 1; any other type, such as INTEGER,
   * gives false.
   */
  protected boolean verifyStringResultMetadata(ResultSet result)
    throws SQLException
  {
    ResultSetMetaData rsmd = result.getMetaData();
    int resultType = rsmd.getColumnType(1);
    if( (resultType != Types.VARCHAR) &&
        (resultType != Types.LONGVARCHAR) &&
        (resultType != Types.CHAR) &&
        (resultType != Types.NVARCHAR) )
    {
      return ( false );
    }

    return ( true );
  }

  protected boolean isStringResultNVARCHAR(ResultSet result)
    throws SQLException
  {
    ResultSetMetaData rsmd = result.getMetaData();
    int resultType = rsmd.getColumnType(1);
    if( resultType == Types.NVARCHAR )
    {
      return ( true );
    }

    return ( false );
  }

  /**
   * Returns null for no result set, for no rows, or, outside password reads, for a non-string
   * column. A second row closes the result set and throws NotUniqueException, so at most one value
   * is ever returned. Password reads skip the type check because getPasswordResult handles binary
   * columns itself.
   */
  protected String executeSingleStringResultStatement(PreparedStatement statement, boolean isPassword)
    throws SQLException, NotUniqueException, UnknownPasswordTypeException
  {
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

    if( !isPassword && !verifyStringResultMetadata(result) )
    {
      logDebug("Result type doesn't match expected type (VARCHAR / CHAR)");

      return ( null );
    }

    String value = null;
    int count = 0;

    boolean isNvarchar = isStringResultNVARCHAR(result);

    while( result.next() )
    {
      ++count;

      if( count > 1 )
      {
        logDebug("More than one result found");

        //quick exit
        result.close();

        throw new NotUniqueException();
      }

      if( isPassword )
      {
        value = getPasswordResult(result);
      }
      else
      {
        if( isNvarchar )
          value = result.getNString(1);
        else
          value = result.getString(1);
      }

    }

    result.close();

    return (value);
  }

  /**
   * Chooses the getter from column 1's JDBC type. BINARY, VARBINARY and LONGVARBINARY bytes are
   * returned as Base64 text. NVARCHAR uses getNString, and VARCHAR, CHAR and LONGVARCHAR use
   * getString. Any other type logs an error and throws UnknownPasswordTypeException.
   */
  private String getPasswordResult(ResultSet result)
    throws SQLException, UnknownPasswordTypeException
  {
    String value = null;

    ResultSetMetaData rsmd = result.getMetaData();
    int passwordType = rsmd.getColumnType(1);

    if( (passwordType == Types.BINARY) ||
        (passwordType == Types.VARBINARY) ||
        (passwordType == Types.LONGVARBINARY) )
    {
      byte[] dbpassword = result.getBytes(1);
      BASE64Encoder base64Enc = new BASE64Encoder();
      value = base64Enc.encodeBuffer(dbpassword);
    }
    else if( passwordType == Types.NVARCHAR )
    {
      value = result.getNString(1);
    }
    else if( (passwordType == Types.VARCHAR) ||
             (passwordType == Types.CHAR) ||
             (passwordType == Types.LONGVARCHAR) )
    {
      value = result.getString(1);
    }
    else
    {
      LOGGER.error(SecurityLogger.getDBMSUnknownPasswordType());

      throw new UnknownPasswordTypeException();
    }

    return ( value );
  }

  /**
   * Replaces every '*' with '%', the SQL LIKE wildcard, so "adm*n*" becomes "adm%n%". A null name
   * stays null, and setString then binds it as SQL NULL.
   */
  public String fixupName(String nameIn)
  {
    if( nameIn != null )
      return ( nameIn.replace('*','%') );

    return ( null );
  }

  /**
   * A maxReturn of -1 maps to setMaxRows(0), which JDBC treats as no limit. A value the driver
   * rejects, such as -5 (JDBC refuses negatives), is logged and also falls back to 0. A failure to
   * set 0 is only logged, and the statement keeps whatever limit it already had.
   */
  protected void setStatementMaxRows(PreparedStatement statement, int maxReturn)
  {
    if( maxReturn != -1 )
    {
      try
      {
        statement.setMaxRows(maxReturn);
        return;
      }
      catch( SQLException se )
      {
        logDebug("Caught exception setting max rows to " + maxReturn + ", assuming it exceeded actual limit, setting to unlimited: " + se.getMessage());
      }
    }

    try
    {
      statement.setMaxRows(0);
    }
    catch( SQLException se )
    {
      logDebug("Caught exception setting max rows to unlimited: " + se.getMessage());
    }
  }

};
