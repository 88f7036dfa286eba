/*
 * Declares both the default authenticator's configuration attributes and its management
 * operations. Each attribute pairs a getter with a setter that refuses a bad value with
 * InvalidAttributeValueException, and Name, Realm and CompatibilityObjectName also have Set and
 * Inherited queries. Users and groups are addressed by name; the operations declare
 * NotFoundException for a missing one and AlreadyExistsException for a duplicate on creation. Four
 * list methods hand back a cursor name, which a caller passes to haveCurrent, getCurrentName and
 * advance in turn, and finally to close. listAllUsersInGroup instead returns its names at once as
 * an array.
 */
package weblogic.security.providers.authentication;

import java.util.Properties;

import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.OpenType;

import weblogic.descriptor.BeanUpdateListener;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.LoginExceptionPropagatorMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * Configuration and management of the default authenticator, whose users and groups are kept in
 * the domain's embedded LDAP directory: its attributes, and user and group administration, list
 * cursors, user attributes, and import and export.
 */
public interface DefaultAuthenticatorMBean extends LoginExceptionPropagatorMBean {
    String getName();

    void setName(String value) throws InvalidAttributeValueException;

    String getDescription();

    void setDescription(String value) throws InvalidAttributeValueException;

    String getVersion();

    void setVersion(String value) throws InvalidAttributeValueException;

    String getProviderClassName();

    void setProviderClassName(String value) throws InvalidAttributeValueException;

    RealmMBean getRealm();

    void setRealm(RealmMBean value) throws InvalidAttributeValueException;

    String getCompatibilityObjectName();

    void setCompatibilityObjectName(String value) throws InvalidAttributeValueException;

    /**
     * Primitive int, unlike the boxed Integer limits below, so it always has a value.
     */
    int getMinimumPasswordLength();

    void setMinimumPasswordLength(int value) throws InvalidAttributeValueException;

    String getGroupMembershipSearching();

    void setGroupMembershipSearching(String value) throws InvalidAttributeValueException;

    /**
     * Boxed Integer, as are the Boolean and Integer attributes down to
     * UseRetrievedUserNameAsPrincipal, so unboxing a null result throws NullPointerException.
     */
    Integer getMaxGroupMembershipSearchLevel();

    void setMaxGroupMembershipSearchLevel(Integer value) throws InvalidAttributeValueException;

    Boolean getEnableGroupMembershipLookupHierarchyCaching();

    void setEnableGroupMembershipLookupHierarchyCaching(Boolean value) throws InvalidAttributeValueException;

    Integer getMaxGroupHierarchiesInCache();

    void setMaxGroupHierarchiesInCache(Integer value) throws InvalidAttributeValueException;

    Integer getGroupHierarchyCacheTTL();

    void setGroupHierarchyCacheTTL(Integer value) throws InvalidAttributeValueException;

    Boolean getUseRetrievedUserNameAsPrincipal();

    void setUseRetrievedUserNameAsPrincipal(Boolean value) throws InvalidAttributeValueException;

    boolean isPasswordDigestEnabled();

    void setPasswordDigestEnabled(boolean value) throws InvalidAttributeValueException;

    boolean isKeepAliveEnabled();

    void setKeepAliveEnabled(boolean value) throws InvalidAttributeValueException;

    boolean isNameCallbackAllowed();

    void setNameCallbackAllowed(boolean value) throws InvalidAttributeValueException;

    /**
     * A single identity domain, with a separate array of them below; the interface does not tie
     * the two together.
     */
    String getIdentityDomain();

    void setIdentityDomain(String value) throws InvalidAttributeValueException;

    String[] getIdentityDomains();

    void setIdentityDomains(String[] value) throws InvalidAttributeValueException;

    String[] getSupportedImportFormats();

    void setSupportedImportFormats(String[] value) throws InvalidAttributeValueException;

    String[] getSupportedImportConstraints();

    void setSupportedImportConstraints(String[] value) throws InvalidAttributeValueException;

    String[] getSupportedExportFormats();

    void setSupportedExportFormats(String[] value) throws InvalidAttributeValueException;

    String[] getSupportedExportConstraints();

    void setSupportedExportConstraints(String[] value) throws InvalidAttributeValueException;

    String[] getSupportedUserAttributeNames();

    void setSupportedUserAttributeNames(String[] value) throws InvalidAttributeValueException;

    boolean isNameSet();

    boolean isNameInherited();

    boolean isRealmSet();

    boolean isRealmInherited();

    boolean isCompatibilityObjectNameSet();

    boolean isCompatibilityObjectNameInherited();

    /** The name of this management interface. */
    String wls_getInterfaceClassName();

    /**
     * Listeners added here receive the bean's updates until they are removed through
     * removeBeanUpdateListener.
     */
    void addBeanUpdateListener(BeanUpdateListener listener);

    void removeBeanUpdateListener(BeanUpdateListener listener);

    /**
     * Declares AlreadyExistsException for a name already in use and InvalidParameterException for
     * an argument it refuses.
     */
    void createUser(String userName, String password, String description) throws InvalidParameterException, AlreadyExistsException;

    void removeUser(String userName) throws NotFoundException, InvalidParameterException;

    boolean userExists(String userName) throws InvalidParameterException;

    /**
     * Takes the old password as well as the new one, whereas resetUserPassword sets a new password
     * without it.
     */
    void changeUserPassword(String userName, String oldPassword, String newPassword) throws NotFoundException, InvalidParameterException;

    void resetUserPassword(String userName, String newPassword) throws NotFoundException, InvalidParameterException;

    String getUserDescription(String userName) throws NotFoundException, InvalidParameterException;

    void setUserDescription(String userName, String description) throws NotFoundException, InvalidParameterException;

    void createGroup(String groupName, String description) throws AlreadyExistsException, InvalidParameterException;

    void removeGroup(String groupName) throws NotFoundException, InvalidParameterException;

    boolean groupExists(String groupName) throws InvalidParameterException;

    String getGroupDescription(String groupName) throws NotFoundException, InvalidParameterException;

    void setGroupDescription(String groupName, String description) throws NotFoundException, InvalidParameterException;

    void addMemberToGroup(String groupName, String memberName) throws NotFoundException, InvalidParameterException;

    void removeMemberFromGroup(String groupName, String memberName) throws NotFoundException, InvalidParameterException;

    boolean isMember(String groupName, String memberName, boolean recursive) throws NotFoundException, InvalidParameterException;

    /**
     * Both arguments shape which names the cursor yields: a wildcard pattern for the names and a
     * cap on their count.
     */
    String listUsers(String nameWildcard, int maximumToReturn) throws InvalidParameterException;

    String listGroups(String nameWildcard, int maximumToReturn) throws InvalidParameterException;

    String listGroupMembers(String groupName, String memberNameWildcard, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    /**
     * Unlike the other list methods, it takes no wildcard or maximum, only the member's name.
     */
    String listMemberGroups(String memberName) throws NotFoundException, InvalidParameterException;

    /**
     * Returns the whole result as an array instead of a cursor, so nothing has to be closed
     * afterwards.
     */
    String[] listAllUsersInGroup(String groupName, String userNameWildcard, int maximumToReturn) throws NotFoundException, InvalidParameterException;

    /**
     * Each of the four cursor methods declares InvalidCursorException as its only checked
     * exception, for a cursor name it cannot use.
     */
    boolean haveCurrent(String cursor) throws InvalidCursorException;

    String getCurrentName(String cursor) throws InvalidCursorException;

    /**
     * Moves to the next name; haveCurrent then reports whether one remains.
     */
    void advance(String cursor) throws InvalidCursorException;

    void close(String cursor) throws InvalidCursorException;

    boolean isUserAttributeNameSupported(String attributeName) throws InvalidParameterException;

    /**
     * Attribute values travel as Object, and the JMX OpenType returned here is the declared type
     * for a supported attribute name.
     */
    OpenType getSupportedUserAttributeType(String attributeName) throws InvalidParameterException;

    /**
     * Returns Object, so a caller casts according to the attribute's OpenType;
     * setUserAttributeValue likewise takes any Object.
     */
    Object getUserAttributeValue(String userName, String attributeName) throws NotFoundException, InvalidParameterException;

    void setUserAttributeValue(String userName, String attributeName, Object value) throws NotFoundException, InvalidParameterException;

    /**
     * Takes the format, a file name and constraints as Properties; exportData mirrors it, with the
     * same declared exceptions.
     */
    void importData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException;

    void exportData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException;
}
