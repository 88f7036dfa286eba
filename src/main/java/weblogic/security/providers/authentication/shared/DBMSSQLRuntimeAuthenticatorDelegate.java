package weblogic.security.providers.authentication.shared;

/**
 * The SQL statements of a SQL authenticator that the runtime queries (login, group lookup) run.
 */
public interface DBMSSQLRuntimeAuthenticatorDelegate extends DBMSAuthenticatorDelegate {
    /**
     * Each getter gives the SQL text of one runtime or read-only query.
     */
    String getQueryUserExistsSQL();
    String getQueryUserPasswordSQL();
    String getQueryMemberGroupsSQL();
    String getQueryListUsersSQL();
    String getQueryGetUserDescriptionSQL();
    String getQueryListGroupsSQL();
    String getQueryGroupExistsSQL();
    String getQueryIsMemberSQL();
    String getQueryGetGroupDescriptionSQL();
}
