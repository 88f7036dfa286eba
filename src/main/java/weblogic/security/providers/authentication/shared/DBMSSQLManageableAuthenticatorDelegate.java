/*
 * Adds the write operations of a SQL authenticator, and the SQL text behind them, to its read-only
 * management. The management methods take the group first and the member second. Each declares
 * MBeanException as well as NotFoundException, AlreadyExistsException or
 * InvalidParameterException. The getQuery...SQL getters supply the statement text for each write,
 * one getter per statement.
 */
package weblogic.security.providers.authentication.shared;

import javax.management.MBeanException;

import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * The user and group management of a SQL authenticator that may change its tables.
 */
public interface DBMSSQLManageableAuthenticatorDelegate extends DBMSSQLReadOnlyAuthenticatorDelegate {
    void removeUser(String userName) throws MBeanException, NotFoundException, InvalidParameterException;
    void createUser(String userName, String password, String description) throws MBeanException, AlreadyExistsException, InvalidParameterException;
    void setUserDescription(String userName, String description) throws MBeanException, NotFoundException, InvalidParameterException;
    /**
     * changeUserPassword receives the old password as well, while resetUserPassword receives only
     * the new one.
     */
    void changeUserPassword(String userName, String oldPassword, String newPassword) throws MBeanException, NotFoundException, InvalidParameterException;
    void resetUserPassword(String userName, String newPassword) throws MBeanException, NotFoundException, InvalidParameterException;
    void removeGroup(String groupName) throws MBeanException, NotFoundException, InvalidParameterException;
    void createGroup(String groupName, String description) throws MBeanException, AlreadyExistsException, InvalidParameterException;
    void setGroupDescription(String groupName, String description) throws MBeanException, NotFoundException, InvalidParameterException;
    void addMemberToGroup(String groupName, String memberUserOrGroupName) throws MBeanException, NotFoundException, InvalidParameterException;
    void removeMemberFromGroup(String groupName, String memberUserOrGroupName) throws MBeanException, NotFoundException, InvalidParameterException;
    /**
     * memberUserOrGroupNameWildcard narrows the members and maximumToReturn caps their number, and
     * the result is a String.
     */
    String listGroupMembers(String groupName, String memberUserOrGroupNameWildcard, int maximumToReturn) throws MBeanException, NotFoundException, InvalidParameterException;
    /**
     * Each getter here names its statement the same way the matching SQLAuthenticatorMBean
     * attribute does, such as SQLRemoveUser for getQueryRemoveUserSQL.
     */
    String getQueryRemoveUserSQL();
    String getQueryRemoveGroupMembershipsSQL();
    String getQueryCreateUserSQL();
    String getQuerySetUserDescriptionSQL();
    String getQuerySetUserPasswordSQL();
    String getQueryCreateGroupSQL();
    String getQuerySetGroupDescriptionSQL();
    String getQueryAddMemberToGroupSQL();
    String getQueryRemoveMemberFromGroupSQL();
    String getQueryRemoveGroupSQL();
    String getQueryListGroupMembersSQL();
}
