/*
 * Presents the first column of a JDBC result set as an Enumeration with a one-row lookahead.
 * hasMoreElements moves the cursor and caches the value, so calling it several times does not skip
 * rows. nextElement hands out the cached value, or moves the cursor itself when nothing is cached.
 * SQL errors during iteration are only debug-logged. close releases the result set and the
 * statement, and checks the connection back into the pool it came from.
 */
package weblogic.security.providers.authentication.shared;

import com.bea.common.logger.spi.LoggerSpi;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class DBMSSQLResultSetEnumerationImpl implements Enumeration
{
  private LoggerSpi LOGGER = null;

  private DBMSDatabaseConnection connection = null;
  private ResultSet result = null;
  private Statement statement = null;
  /**
   * The lookahead value. null means nothing is cached, so a SQL NULL in column 1 reads the same as
   * the end of the rows. For example, with rows "a", NULL, "b", hasMoreElements returns false on
   * reaching the NULL row.
   */
  private Object currentElement = null;

  public void logDebug(String msg)
  {
    if ((LOGGER != null) && LOGGER.isDebugEnabled())
      LOGGER.debug(msg);
  }

  /**
   * Built without a statement, so close releases only the result set and the connection.
   */
  public DBMSSQLResultSetEnumerationImpl(DBMSDatabaseConnection theConnection, ResultSet theResult)
  {
    result = theResult;
    connection = theConnection;
  }

  public DBMSSQLResultSetEnumerationImpl(DBMSDatabaseConnection theConnection, Statement theStatement, ResultSet theResult)
  {
    result = theResult;
    statement = theStatement;
    connection = theConnection;
  }

  /**
   * A cached value short-circuits to true without touching the cursor. Otherwise one call to next
   * decides the answer. If next or getObject throws, the exception is logged and the method
   * reports false.
   */
  public boolean hasMoreElements()
  {
    if( currentElement != null )
      return( true );

    if( result == null )
      return( false );

    try
    {
      if( result.next() )
      {
        currentElement = result.getObject(1);
        logDebug("Found next element in ResultSet");
      }
      else
        logDebug("No element found in ResultSet");
    }
    catch( SQLException se )
    {
      if( LOGGER != null )
        LOGGER.debug("hasMoreElements exception", se);
    }

    boolean moreElements = ( currentElement != null );

    logDebug("hasMoreElements is " + moreElements);

    return( moreElements );
  }

  /**
   * Without a prior hasMoreElements this moves the cursor directly. An SQLException here is
   * swallowed and null is returned instead of throwing. NoSuchElementException is raised only when
   * there is no result set or next finds no row.
   */
  public Object nextElement() throws NoSuchElementException
  {
    Object nextElement = null;

    if( currentElement != null )
    {
      nextElement = currentElement;

      currentElement = null;

      return ( nextElement );
    }

    if( result == null )
      throw new NoSuchElementException();

    try
    {
      if( !result.next() )
        throw new NoSuchElementException();

      nextElement = result.getObject(1);
    }
    catch( SQLException se )
    {
      if( LOGGER != null )
        LOGGER.debug("nextElement exception", se);
    }

    logDebug("nextElements returns " + nextElement);

    return ( nextElement );
  }

  /**
   * Each field is set to null after release, so a second close call does nothing. The result set
   * is closed before its statement.
   */
  public void close()
  {
    try
     {
       if (result != null) 
       {    
         result.close(); 
         result = null;  
       }
       if (statement != null)
       {    
         statement.close(); 
         statement = null;  
       }    
     }
     catch(SQLException e)
     {}   
     // Outside the try above, so the connection is still checked in when closing the result set
     // or statement fails; checkinConnection reports its own failures.
     if (connection != null)
     {    
       // The pool is reached through the connection itself, so the connection goes back to the
       // pool it was taken from.
       DBMSDatabaseConnectionPool pool = connection.getConnectionPool();
       pool.checkinConnection(connection);
       connection = null;
     }
  }
}
