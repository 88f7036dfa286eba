/*
 * Connects the DBMS login path to its provider. formatUser, formatGroups and verifyPassword each
 * take the DBMSDatabaseConnection to work on, so the caller obtains one from
 * getDatabaseConnectionPool and returns it there. Group lookups can use the membership cache and
 * getMaxGroupMembershipRecursionLimit, and listings take their cursor ids from getNextCursorId.
 */
package weblogic.security.providers.authentication.shared;

import java.util.Vector;

import javax.security.auth.login.LoginException;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.service.NamedSQLConnectionLookupService;

import weblogic.management.utils.InvalidCursorException;

/**
 * What a DBMS authenticator's login module and connection pool ask of the provider: its settings,
 * password check, user and group name forms, group membership cache and list cursors.
 */
public interface DBMSAuthenticatorDelegate {
    NamedSQLConnectionLookupService getNamedSQLConnectionLookupService();
    void updateConfigSettings();
    boolean validateConfiguration(DBMSDatabaseConnection dbConn);
    DBMSDatabaseConnectionPool getDatabaseConnectionPool();
    String getDelegateName();
    String getProviderDescription();
    boolean getVerifyUserInLocalStore();
    String getScope();
    String formatUser(DBMSDatabaseConnection dbConn, String nameIn) throws LoginException;
    Vector formatGroups(String user, DBMSDatabaseConnection dbConn, Vector groupsIn) throws LoginException;
    /**
     * Compares the password from the callback with the raw stored data, such as the string that
     * executeUserPassword returns.
     */
    boolean verifyPassword(String username, DBMSDatabaseConnection dbConn, String passwordFromCallback, String rawPasswordDataFromDBMS) throws LoginException;
    boolean getNamesCaseSensitive();
    int getMaxGroupMembershipRecursionLimit();
    boolean supportsGroupMembershipCaching();
    /**
     * Cache reads and writes are keyed by group name and go together with
     * supportsGroupMembershipCaching.
     */
    Vector getGroupMembershipFromCache(String groupName);
    void addGroupMembershipToCache(String groupName, Vector subGroups);
    void shutdown();
    String getDataSourceName();
    LoggerSpi getLogger();
    void logDebug(String msg);
    void logDebug(String msg, Throwable th);
    /**
     * Supplies the numbers that identify new name-list cursors.
     */
    int getNextCursorId();
    boolean haveCurrent(String cursor) throws InvalidCursorException;
    void advance(String cursor) throws InvalidCursorException;
    void close(String cursor) throws InvalidCursorException;
    String getCurrentName(String cursor) throws InvalidCursorException;
}
