package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;

import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.LoginExceptionPropagatorMBean;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * Configuration of an authenticator over an external LDAP directory: the server, how users and
 * groups are found in it, and the user and group queries the management interface offers.
 */
public interface LDAPAuthenticatorMBean extends LoginExceptionPropagatorMBean {
    RealmMBean getRealm();

    String getCompatibilityObjectName();

    /**
     * Defaults, set in LDAPAuthenticatorMBeanImpl, are LDAPAuthenticationProviderImpl, a fixed
     * description and version 1.0.
     */
    void setProviderClassName(String value) throws InvalidAttributeValueException;

    void setDescription(String value) throws InvalidAttributeValueException;

    void setVersion(String value) throws InvalidAttributeValueException;

    /** The host of the LDAP server. */
    String getHost();

    void setHost(String value) throws InvalidAttributeValueException;

    /** The port of the LDAP server. */
    int getPort();

    /**
     * Defaults to 389. Setting SSLEnabled does not change the port, so the two are set separately.
     */
    void setPort(int value) throws InvalidAttributeValueException;

    /** Whether the server is reached over SSL. */
    boolean isSSLEnabled();

    void setSSLEnabled(boolean value) throws InvalidAttributeValueException;

    /** The DN the provider binds as. */
    String getPrincipal();

    /**
     * Principal and Credential both default to null.
     */
    void setPrincipal(String value) throws InvalidAttributeValueException;

    /** The password of that DN. */
    String getCredential();

    void setCredential(String value) throws InvalidAttributeValueException;

    /** Whether looked-up DNs and memberships are kept. */
    boolean isCacheEnabled();

    void setCacheEnabled(boolean value) throws InvalidAttributeValueException;

    /** How many entries are kept. */
    int getCacheSize();

    /**
     * Defaults to 32 entries, with CacheEnabled true.
     */
    void setCacheSize(int value) throws InvalidAttributeValueException;

    /** How long an entry is kept (seconds). */
    int getCacheTTL();

    /**
     * Defaults to 60 seconds.
     */
    void setCacheTTL(int value) throws InvalidAttributeValueException;

    /** unlimited, or limited to MaxGroupMembershipSearchLevel nested levels. */
    String getGroupMembershipSearching();

    void setGroupMembershipSearching(String value) throws InvalidAttributeValueException;

    /** How many nested group levels are followed when limited. */
    int getMaxGroupMembershipSearchLevel();

    /**
     * Defaults to 0, while GroupMembershipSearching defaults to unlimited.
     */
    void setMaxGroupMembershipSearchLevel(int value) throws InvalidAttributeValueException;

    /** The object class of user entries. */
    String getUserObjectClass();

    void setUserObjectClass(String value) throws InvalidAttributeValueException;

    /** The attribute holding a user's name. */
    String getUserNameAttribute();

    void setUserNameAttribute(String value) throws InvalidAttributeValueException;

    /** subtree or onelevel below UserBaseDN. */
    String getUserSearchScope();

    void setUserSearchScope(String value) throws InvalidAttributeValueException;

    /** Where users are. */
    String getUserBaseDN();

    void setUserBaseDN(String value) throws InvalidAttributeValueException;

    /** The attribute holding a user's password. */
    String getUserPasswordAttribute();

    void setUserPasswordAttribute(String value) throws InvalidAttributeValueException;

    /** The filter that finds a user by name (%u). */
    String getUserFromNameFilter();

    /**
     * %u stands for the user name. With the default (&(uid=%u)(objectclass=person)), user smith
     * gives (&(uid=smith)(objectclass=person)).
     */
    void setUserFromNameFilter(String value) throws InvalidAttributeValueException;

    /** A filter all listed users must match. */
    String getAllUsersFilter();

    /**
     * AllUsersFilter and AllGroupsFilter both default to the empty string.
     */
    void setAllUsersFilter(String value) throws InvalidAttributeValueException;

    /** Where groups are. */
    String getGroupBaseDN();

    void setGroupBaseDN(String value) throws InvalidAttributeValueException;

    /** subtree or onelevel below GroupBaseDN. */
    String getGroupSearchScope();

    void setGroupSearchScope(String value) throws InvalidAttributeValueException;

    /** The attribute holding a static group's name. */
    String getStaticGroupNameAttribute();

    void setStaticGroupNameAttribute(String value) throws InvalidAttributeValueException;

    /** The filter that finds a group by name (%g). */
    String getGroupFromNameFilter();

    /**
     * %g occurs twice in the default filter, so one name matches either a static or a dynamic
     * group. For example, admins gives
     * (|(&(cn=admins)(objectclass=groupofUniqueNames))(&(cn=admins)(objectclass=groupOfURLs))).
     */
    void setGroupFromNameFilter(String value) throws InvalidAttributeValueException;

    /** A filter all listed groups must match. */
    String getAllGroupsFilter();

    void setAllGroupsFilter(String value) throws InvalidAttributeValueException;

    /** The object class of static groups. */
    String getStaticGroupObjectClass();

    void setStaticGroupObjectClass(String value) throws InvalidAttributeValueException;

    /** The attribute of a static group naming a member's DN. */
    String getStaticMemberDNAttribute();

    void setStaticMemberDNAttribute(String value) throws InvalidAttributeValueException;

    /** The filter that finds the static groups of a member DN (%M). */
    String getStaticGroupDNsfromMemberDNFilter();

    /**
     * %M stands for a member DN D; the default gives
     * (&(uniquemember=D)(objectclass=groupofuniquenames)).
     */
    void setStaticGroupDNsfromMemberDNFilter(String value) throws InvalidAttributeValueException;

    /** The object class of dynamic groups. */
    String getDynamicGroupObjectClass();

    void setDynamicGroupObjectClass(String value) throws InvalidAttributeValueException;

    /** The attribute holding a dynamic group's name. */
    String getDynamicGroupNameAttribute();

    void setDynamicGroupNameAttribute(String value) throws InvalidAttributeValueException;

    /** The attribute of a dynamic group holding its member URLs. */
    String getDynamicMemberURLAttribute();

    void setDynamicMemberURLAttribute(String value) throws InvalidAttributeValueException;

    /** The attribute of a user naming its dynamic groups. */
    String getUserDynamicGroupDNAttribute();

    /**
     * Defaults to null, unlike the other group attributes.
     */
    void setUserDynamicGroupDNAttribute(String value) throws InvalidAttributeValueException;

    /** The attribute holding an entry's unique id. */
    String getGuidAttribute();

    /**
     * Defaults to nsuniqueid.
     */
    void setGuidAttribute(String value) throws InvalidAttributeValueException;

    /**
     * The customizer first binds with the old password. If that fails, it throws
     * InvalidParameterException and changes nothing.
     */
    void changeUserPassword(String userName, String oldPassword, String newPassword) throws NotFoundException, InvalidParameterException;

    void resetUserPassword(String userName, String newPassword) throws NotFoundException, InvalidParameterException;

    boolean userExists(String userName) throws InvalidParameterException;

    String getUserDescription(String userName) throws NotFoundException, InvalidParameterException;

    boolean groupExists(String groupName) throws InvalidParameterException;

    String getGroupDescription(String groupName) throws NotFoundException, InvalidParameterException;

    boolean isMember(String groupName, String memberName, boolean recursive) throws NotFoundException, InvalidParameterException;

    String listUsers(String nameFilter, int maxElements) throws InvalidParameterException;

    String listGroups(String nameFilter, int maxElements) throws InvalidParameterException;

    String listGroupMembers(String groupName, String nameFilter, int maxElements) throws NotFoundException, InvalidParameterException;

    String listMemberGroups(String memberName) throws NotFoundException, InvalidParameterException;

    /**
     * Cursor operations take a cursor name and pass it unchanged to the customizer's delegate.
     */
    boolean haveCurrent(String cursorName) throws InvalidCursorException;

    String getCurrentName(String cursorName) throws InvalidCursorException;

    void advance(String cursorName) throws InvalidCursorException;

    void close(String cursorName) throws InvalidCursorException;

}
