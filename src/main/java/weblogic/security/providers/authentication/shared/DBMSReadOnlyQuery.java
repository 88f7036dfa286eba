/*
 * Adds the read-only management lookups to the runtime queries: existence, descriptions, listings
 * and membership.
 */
package weblogic.security.providers.authentication.shared;

import java.sql.SQLException;
import java.util.Enumeration;

/**
 * The queries of read-only user and group management.
 */
public interface DBMSReadOnlyQuery extends DBMSRuntimeQuery {
    boolean executeGroupExists(String group) throws SQLException, NotUniqueException;
    String executeGetGroupDescription(String group) throws SQLException, NotUniqueException;
    String executeGetUserDescription(String user) throws SQLException, NotUniqueException;
    /**
     * Unlike the other queries, the listings do not declare NotUniqueException.
     */
    Enumeration executeListGroups(String groupWildCard, int maxReturn) throws SQLException;
    Enumeration executeListUsers(String userWildCard, int maxReturn) throws SQLException;
    /**
     * Takes the member first and the group second, the reverse of the delegate's isMember.
     */
    boolean executeIsMember(String userOrGroup, String group) throws SQLException, NotUniqueException;
}
