/*
 * Runs the lookups that login needs on one connection: whether a user exists, the user's stored
 * password and the user's groups.
 */
package weblogic.security.providers.authentication.shared;

import java.sql.SQLException;

/**
 * The queries that login runs: user, password, groups.
 */
public interface DBMSRuntimeQuery {
    boolean isValid() throws SQLException;
    boolean handlesRecursionInternally();
    boolean executeUserExists(String user) throws SQLException, NotUniqueException;
    String [] executeMemberGroups(String principal) throws SQLException;
    /**
     * UnknownPasswordTypeException reports stored password data in a form that is not recognized.
     */
    String executeUserPassword(String user) throws SQLException, NotUniqueException, UnknownPasswordTypeException;
}
