package weblogic.security.providers.authentication;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A class, named by the custom DBMS authenticator's configuration, that looks users up in the
 * database through its own code: the stored password of a user, whether a user exists, and the
 * groups a user or group belongs to.
 */
public interface CustomDBMSAuthenticatorPlugin {
    /**
     * Gets the whole bean, so it can read the plug-in class name and properties.
     */
    void initialize(CustomDBMSAuthenticatorMBean mbean);

    String lookupPassword(Connection connection, String user) throws SQLException;

    boolean userExists(Connection connection, String user) throws SQLException;

    /**
     * A failed query reaches the caller as SQLException.
     */
    String[] lookupUserGroups(Connection connection, String user) throws SQLException;
}
