/*
 * Adds the read-only management of a SQL authenticator to the runtime delegate: existence checks,
 * descriptions, listings and membership queries, matching the read-only MBean's operations by
 * name.
 */
package weblogic.security.providers.authentication.shared;

import javax.management.MBeanException;

import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * The read-only user and group management of a SQL authenticator.
 */
public interface DBMSSQLReadOnlyAuthenticatorDelegate extends DBMSSQLRuntimeAuthenticatorDelegate {
    boolean userExists(String userName) throws MBeanException, InvalidParameterException;
    boolean groupExists(String groupName) throws MBeanException, InvalidParameterException;
    String listUsers(String userNameWildcard, int maximumToReturn) throws MBeanException, InvalidParameterException;
    String getUserDescription(String name) throws MBeanException, NotFoundException, InvalidParameterException;
    /**
     * Unlike listUsers, listGroups declares no MBeanException.
     */
    String listGroups(String groupNameWildcard, int maximumToReturn) throws InvalidParameterException;
    String getGroupDescription(String groupName) throws MBeanException, NotFoundException, InvalidParameterException;
    /**
     * Takes the group first and the member second, the reverse of
     * DBMSReadOnlyQuery.executeIsMember, and recursive true also counts nested groups.
     */
    boolean isMember(String parentGroupName, String memberUserOrGroupName, boolean recursive) throws MBeanException, NotFoundException, InvalidParameterException;
    String listMemberGroups(String userOrGroupName) throws MBeanException, NotFoundException, InvalidParameterException;
}
