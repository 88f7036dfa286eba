/*
 * Runs the write-side and member-listing SQL for a manageable database authenticator. Each public
 * method checks its names (and any description) with DBMSUtils, takes the SQL text from the
 * manageable delegate, and binds its arguments by position into a prepared statement from the
 * shared connection. The private updateQuery overloads close their statement in a finally block.
 * The listing path leaves the statement open, because the returned enumeration takes it over.
 * Adding a member first runs the membership query, so an existing membership produces no insert.
 * Every bound value passes through fixupName, which turns '*' into '%'.
 */
package weblogic.security.providers.authentication.shared;

import com.bea.common.security.SecurityLogger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;

public class DBMSSQLManageableQueryImpl extends DBMSSQLReadOnlyQueryImpl
  implements DBMSManageableQuery
{
  /**
   * Holds the same object the superclass stores as its read-only delegate, typed here so the
   * create, update and remove SQL getters can be reached.
   */
  protected DBMSSQLManageableAuthenticatorDelegate manageableDelegate = null;

  public DBMSSQLManageableQueryImpl(DBMSSQLManageableAuthenticatorDelegate delegate,
                                    DBMSDatabaseConnection connection)
  {
    super(delegate,connection);
    manageableDelegate = delegate;
  }

  /**
   * Binds the group to placeholder 1 and the wildcard to placeholder 2, so a wildcard of "a*" is
   * sent as "a%". The result is null when the statement gives no result set or column 1 is not a
   * string type. A non-null result holds the open statement and the connection until the caller
   * closes it.
   */
  public Enumeration executeListGroupMembers(String group, String memberUserOrGroupNameWildcard, int maxReturn)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(group);
    DBMSUtils.verifyInputCharactersName(memberUserOrGroupNameWildcard);

    return ( twoStringEnumerationQuery(manageableDelegate.getQueryListGroupMembersSQL(),
                                       group, memberUserOrGroupNameWildcard, maxReturn ) );
  }

  public void executeCreateGroup(String group)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(group);

    updateQuery(manageableDelegate.getQueryCreateGroupSQL(),group);
  }

  public void executeCreateGroup(String group, String description)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(group);
    DBMSUtils.verifyInputCharactersDescription(description);

    // The SQL must take the group name at placeholder 1 and the description at placeholder 2.
    updateQuery(manageableDelegate.getQueryCreateGroupSQL(),group,description);
  }

  public void executeCreateUser(String user, String password)
    throws SQLException, NotUniqueException
  {
    // Only the user name is checked by verifyInputCharactersName; the password is bound with no
    // character check.
    DBMSUtils.verifyInputCharactersName(user);

    updateQuery(manageableDelegate.getQueryCreateUserSQL(),user,password);
  }

  public void executeCreateUser(String user, String password, String description)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(user);
    DBMSUtils.verifyInputCharactersDescription(description);

    updateQuery(manageableDelegate.getQueryCreateUserSQL(),user,password,description);
  }

  public void executeSetGroupDescription(String group, String description)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(group);
    DBMSUtils.verifyInputCharactersDescription(description);

    // The order is reversed compared with creation: the description goes to placeholder 1 and the
    // group name to placeholder 2. The SQL must therefore name the new value before the key.
    updateQuery(manageableDelegate.getQuerySetGroupDescriptionSQL(),description,group);
  }

  public void executeSetUserDescription(String user, String description)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(user);
    DBMSUtils.verifyInputCharactersDescription(description);

    updateQuery(manageableDelegate.getQuerySetUserDescriptionSQL(),description,user);
  }

  public void executeSetUserPassword(String user, String password)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(user);

    // Like the description setters, this binds the new password first and the user name second.
    updateQuery(manageableDelegate.getQuerySetUserPasswordSQL(),password,user);
  }

  public void executeAddMemberToGroup(String member, String group)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(group);
    DBMSUtils.verifyInputCharactersName(member);

    // The check and the insert are two separate statements on the same connection. A repeated add
    // of the same pair therefore returns before the insert runs.
    if( somethingExistsQuery(manageableDelegate.getQueryIsMemberSQL(),group,member) )
      return;

    updateQuery(manageableDelegate.getQueryAddMemberToGroupSQL(),group,member);
  }

  public void executeRemoveGroup(String group)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(group);

    updateQuery(manageableDelegate.getQueryRemoveGroupSQL(),group);
  }

  public void executeRemoveMemberFromGroup(String member, String group)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(group);
    DBMSUtils.verifyInputCharactersName(member);

    updateQuery(manageableDelegate.getQueryRemoveMemberFromGroupSQL(),group,member);
  }

  public void executeRemoveUser(String user)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(user);

    updateQuery(manageableDelegate.getQueryRemoveUserSQL(),user);
  }

  public void executeRemoveGroupMemberships(String userOrGroup)
    throws SQLException, NotUniqueException
  {
    DBMSUtils.verifyInputCharactersName(userOrGroup);

    // The same name is bound to both placeholders, so the SQL can match it in two places with one
    // call.
    updateQuery(manageableDelegate.getQueryRemoveGroupMembershipsSQL(),userOrGroup,userOrGroup);
  }

  /**
   * A null statement from the connection is logged and turned into an SQLException carrying the
   * SQL text. The update count from execute is not read, so an update that matches no row still
   * returns normally.
   */
  private void updateQuery(String sqlString, String name)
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
      statement.execute();
    }
    finally
    {
      if( statement != null )
        statement.close();

      statement = null;
    }
  }

  /**
   * Two-placeholder form; name1 and name2 go to positions 1 and 2 in that order.
   */
  private void updateQuery(String sqlString, String name1, String name2)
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

      statement.setString(1,fixupName(name1));
      statement.setString(2,fixupName(name2));
      statement.execute();
    }
    finally
    {
      if( statement != null )
        statement.close();

      statement = null;
    }
  }

  /**
   * Three-placeholder form, used only by the user-creation call that includes a description.
   */
  private void updateQuery(String sqlString, String name1, String name2, String name3)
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

      statement.setString(1,fixupName(name1));
      statement.setString(2,fixupName(name2));
      statement.setString(3,fixupName(name3));
      statement.execute();
    }
    finally
    {
      if( statement != null )
        statement.close();

      statement = null;
    }
  }

  /**
   * Unlike updateQuery, this has no finally block. On success the statement must stay open,
   * because the enumeration built from its result set closes it later.
   */
  protected Enumeration twoStringEnumerationQuery(String sqlString, String name1, String name2, int maxReturn)
    throws SQLException
  {
    PreparedStatement statement = null;
    statement = connection.getPreparedStatement(sqlString);
    if( statement == null )
    {
      logDebug("Failed to retrieve prepared statement for " + sqlString);
      throw new SQLException(SecurityLogger.getDBMSFailedToRetrievePreparedStatement(sqlString));
    }

    statement.setString(1,fixupName(name1));
    statement.setString(2,fixupName(name2));

    return ( executeStringEnumerationResultStatement(statement,maxReturn) );
  }
};
