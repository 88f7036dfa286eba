/*
 * Adds to the read-only queries the statements that write users, groups and memberships. Each
 * method can fail with SQLException or NotUniqueException. The create methods come in two forms,
 * with and without a description.
 */
package weblogic.security.providers.authentication.shared;

import java.sql.SQLException;
import java.util.Enumeration;

/**
 * The statements that change users, groups and memberships.
 */
public interface DBMSManageableQuery extends DBMSReadOnlyQuery {
    /**
     * maxReturn caps how many members the Enumeration yields.
     */
    Enumeration executeListGroupMembers(String group, String memberUserOrGroupNameWildcard, int maxReturn) throws SQLException, NotUniqueException;
    void executeCreateGroup(String group) throws SQLException, NotUniqueException;
    void executeCreateGroup(String group, String description) throws SQLException, NotUniqueException;
    void executeCreateUser(String user, String password) throws SQLException, NotUniqueException;
    void executeCreateUser(String user, String password, String description) throws SQLException, NotUniqueException;
    void executeSetGroupDescription(String group, String description) throws SQLException, NotUniqueException;
    void executeSetUserDescription(String user, String description) throws SQLException, NotUniqueException;
    void executeSetUserPassword(String user, String password) throws SQLException, NotUniqueException;
    /**
     * The member comes first and the group second here and in executeRemoveMemberFromGroup, the
     * reverse of the delegate's addMemberToGroup(groupName, member).
     */
    void executeAddMemberToGroup(String member, String group) throws SQLException, NotUniqueException;
    void executeRemoveGroup(String group) throws SQLException, NotUniqueException;
    void executeRemoveMemberFromGroup(String member, String group) throws SQLException, NotUniqueException;
    void executeRemoveUser(String user) throws SQLException, NotUniqueException;
    /**
     * Takes a single name, which may be a user or a group.
     */
    void executeRemoveGroupMemberships(String userOrGroup) throws SQLException, NotUniqueException;
}
