/*
 * Declares the configuration of an LDAP authenticator for OracleUnifiedDirectory. Beside the
 * shared Inherited and Set query pairs, it adds a memberuid group search switch and the filter
 * used with it.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;
import weblogic.management.security.RealmMBean;

/** Configuration of the OracleUnifiedDirectory authenticator: an LDAP authenticator with that directory's defaults and settings. */
public interface OracleUnifiedDirectoryAuthenticatorMBean extends LDAPAuthenticatorMBean {
    String getDescription();

    boolean isDescriptionInherited();

    boolean isDescriptionSet();

    boolean isRealmInherited();

    boolean isRealmSet();

    /**
     * The realm parameter is a RealmMBean, the same type the other directory interfaces take.
     */
    void setRealm(RealmMBean value) throws InvalidAttributeValueException;

    String getName();

    boolean isNameInherited();

    boolean isNameSet();

    boolean isUserNameAttributeInherited();

    boolean isUserNameAttributeSet();

    void setName(String value) throws InvalidAttributeValueException;

    boolean isCompatibilityObjectNameInherited();

    boolean isCompatibilityObjectNameSet();

    void setCompatibilityObjectName(String value) throws InvalidAttributeValueException;

    boolean isAllUsersFilterInherited();

    boolean isAllUsersFilterSet();

    /**
     * Boxed Boolean, so the getter can return null as well as true or false.
     */
    Boolean getUseMemberuidForGroupSearch();

    boolean isUseMemberuidForGroupSearchInherited();

    boolean isUseMemberuidForGroupSearchSet();

    /**
     * Takes a Boolean, so null can be passed as well as true or false.
     */
    void setUseMemberuidForGroupSearch(Boolean value) throws InvalidAttributeValueException;

    /**
     * Paired with UseMemberuidForGroupSearch by name; the two have their own getter, setter and
     * Inherited and Set queries.
     */
    String getGroupFromUserFilterForMemberuid();

    boolean isGroupFromUserFilterForMemberuidInherited();

    boolean isGroupFromUserFilterForMemberuidSet();

    void setGroupFromUserFilterForMemberuid(String value) throws InvalidAttributeValueException;

    boolean isGroupFromNameFilterInherited();

    boolean isGroupFromNameFilterSet();

    /**
     * StaticMemberDNAttribute gets queries here that the InternetDirectory and VirtualDirectory
     * interfaces do not declare.
     */
    boolean isStaticMemberDNAttributeInherited();

    boolean isStaticMemberDNAttributeSet();

    boolean isDynamicGroupObjectClassInherited();

    boolean isDynamicGroupObjectClassSet();

    boolean isDynamicGroupNameAttributeInherited();

    boolean isDynamicGroupNameAttributeSet();

    boolean isDynamicMemberURLAttributeInherited();

    boolean isDynamicMemberURLAttributeSet();

    boolean isGuidAttributeInherited();

    boolean isGuidAttributeSet();

    String wls_getInterfaceClassName();
}
