/*
 * Declares the management surface of the read-only SQL authenticator on top of
 * DBMSAuthenticatorMBean: a getter and setter for each SQL statement, plus existence checks,
 * descriptions, membership tests and name listings. A setter can refuse a value by throwing
 * InvalidAttributeValueException. Listing is a cursor walk: listUsers or listGroups returns a
 * cursor string, haveCurrent, getCurrentName and advance take that string in a loop, and close
 * ends the walk.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;

import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * Configuration of the read-only SQL authenticator: the SQL statements that read users, passwords and groups (each takes its names as parameters), and its read-only user and group management.
 */
public interface ReadOnlySQLAuthenticatorMBean extends DBMSAuthenticatorMBean {
    boolean getDescriptionsSupported();
    String getSQLGetUsersPassword();
    void setSQLGetUsersPassword(String value) throws InvalidAttributeValueException;
    String getSQLUserExists();
    void setSQLUserExists(String value) throws InvalidAttributeValueException;
    String getSQLListMemberGroups();
    void setSQLListMemberGroups(String value) throws InvalidAttributeValueException;
    String getSQLListUsers();
    void setSQLListUsers(String value) throws InvalidAttributeValueException;
    String getSQLGetUserDescription();
    void setSQLGetUserDescription(String value) throws InvalidAttributeValueException;
    String getSQLListGroups();
    void setSQLListGroups(String value) throws InvalidAttributeValueException;
    String getSQLGroupExists();
    void setSQLGroupExists(String value) throws InvalidAttributeValueException;
    String getSQLIsMember();
    void setSQLIsMember(String value) throws InvalidAttributeValueException;
    String getSQLGetGroupDescription();
    void setSQLGetGroupDescription(String value) throws InvalidAttributeValueException;
    /**
     * Takes a cursor string from listUsers or listGroups, and InvalidCursorException reports one
     * it cannot use.
     */
    String getCurrentName(String cursor) throws InvalidCursorException;
    boolean haveCurrent(String cursor) throws InvalidCursorException;
    /**
     * wildcard narrows the names and maximum caps how many the listing yields. The String returned
     * is the cursor for the methods above.
     */
    String listUsers(String wildcard, int maximum) throws InvalidParameterException;
    void advance(String cursor) throws InvalidCursorException;
    void close(String cursor) throws InvalidCursorException;
    /**
     * With recursive true, membership through nested groups also counts; with false, only direct
     * membership counts.
     */
    boolean isMember(String parentGroupName, String memberUserOrGroupName, boolean recursive) throws NotFoundException, InvalidParameterException;
    boolean userExists(String userName) throws InvalidParameterException;
    String listGroups(String wildcard, int maximum) throws InvalidParameterException;
    String getUserDescription(String userName) throws NotFoundException, InvalidParameterException;
    boolean groupExists(String groupName) throws InvalidParameterException;
    String getGroupDescription(String groupName) throws NotFoundException, InvalidParameterException;
}
