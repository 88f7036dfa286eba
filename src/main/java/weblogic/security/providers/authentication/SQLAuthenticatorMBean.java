/*
 * Extends the read-only SQL authenticator interface with write operations and the SQL text behind
 * them. The operations create and remove users and groups, set descriptions and passwords, and add
 * or remove members. Each statement these rely on is an attribute with a getter and a setter, and
 * the setter may refuse a value with InvalidAttributeValueException. Membership calls take the
 * group first and the member second, the same order that DBMSSQLManageableAuthenticatorDelegate
 * uses.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;

import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * Configuration of the SQL authenticator: how new passwords are stored (PasswordStyle PLAINTEXT, HASHED or SALTEDHASHED with PasswordAlgorithm), the SQL statements that change users and groups, and its user and group management.
 */
public interface SQLAuthenticatorMBean extends ReadOnlySQLAuthenticatorMBean {
    /**
     * Takes the current password along with the new one, whereas resetUserPassword takes only the
     * new one.
     */
    void changeUserPassword(String userName, String oldPassword, String newPassword) throws NotFoundException, InvalidParameterException;
    void createGroup(String groupName, String description) throws AlreadyExistsException, InvalidParameterException;
    void createUser(String userName, String password, String description) throws InvalidParameterException, AlreadyExistsException;
    /**
     * memberNameWildcard narrows the members listed and maximumToReturn caps their number, and the
     * result comes back as a String.
     */
    String listGroupMembers(String groupName, String memberNameWildcard, int maximumToReturn) throws NotFoundException, InvalidParameterException;
    /**
     * Gives the groups that the named user or group belongs to, and NotFoundException reports a
     * name that is absent.
     */
    String listMemberGroups(String memberUserOrGroupName) throws NotFoundException, InvalidParameterException;
    void removeGroup(String groupName) throws NotFoundException, InvalidParameterException;
    void removeUser(String userName) throws NotFoundException, InvalidParameterException;
    String getPasswordAlgorithm();
    void resetUserPassword(String userName, String newPassword) throws NotFoundException, InvalidParameterException;
    void setGroupDescription(String groupName, String description) throws NotFoundException, InvalidParameterException;
    void setUserDescription(String userName, String description) throws NotFoundException, InvalidParameterException;
    void addMemberToGroup(String groupName, String memberUserOrGroupName) throws NotFoundException, InvalidParameterException;
    void setPasswordAlgorithm(String value) throws InvalidAttributeValueException;
    String getPasswordStyle();
    void removeMemberFromGroup(String groupName, String memberUserOrGroupName) throws NotFoundException, InvalidParameterException;
    void setPasswordStyle(String value) throws InvalidAttributeValueException;
    boolean isPasswordStyleRetained();
    void setPasswordStyleRetained(boolean value) throws InvalidAttributeValueException;
    String getSQLCreateUser();
    void setSQLCreateUser(String value) throws InvalidAttributeValueException;
    String getSQLRemoveUser();
    void setSQLRemoveUser(String value) throws InvalidAttributeValueException;
    /**
     * SQLRemoveGroupMemberships, SQLRemoveMemberFromGroup and SQLRemoveGroupMember are three
     * separate attributes, each set on its own. The delegate's getQueryRemoveGroupMembershipsSQL
     * and getQueryRemoveMemberFromGroupSQL match the first two by name.
     */
    String getSQLRemoveGroupMemberships();
    void setSQLRemoveGroupMemberships(String value) throws InvalidAttributeValueException;
    String getSQLSetUserDescription();
    void setSQLSetUserDescription(String value) throws InvalidAttributeValueException;
    String getSQLSetUserPassword();
    void setSQLSetUserPassword(String value) throws InvalidAttributeValueException;
    String getSQLCreateGroup();
    void setSQLCreateGroup(String value) throws InvalidAttributeValueException;
    String getSQLSetGroupDescription();
    void setSQLSetGroupDescription(String value) throws InvalidAttributeValueException;
    String getSQLAddMemberToGroup();
    void setSQLAddMemberToGroup(String value) throws InvalidAttributeValueException;
    String getSQLRemoveMemberFromGroup();
    void setSQLRemoveMemberFromGroup(String value) throws InvalidAttributeValueException;
    /**
     * SQLRemoveGroup is a statement of its own, apart from the membership removals above.
     */
    String getSQLRemoveGroup();
    void setSQLRemoveGroup(String value) throws InvalidAttributeValueException;
    String getSQLRemoveGroupMember();
    void setSQLRemoveGroupMember(String value) throws InvalidAttributeValueException;
    String getSQLListGroupMembers();
    void setSQLListGroupMembers(String value) throws InvalidAttributeValueException;
}
