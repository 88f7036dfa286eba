/*
 * Declares the configuration of an LDAP authenticator for OracleInternetDirectory. It has getters
 * and setters for some attributes and, for many attributes, a pair of boolean queries ending in
 * Inherited and Set.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;
import weblogic.management.security.RealmMBean;

/** Configuration of the OracleInternetDirectory authenticator: an LDAP authenticator with that directory's defaults and settings. */
public interface OracleInternetDirectoryAuthenticatorMBean extends LDAPAuthenticatorMBean {
    String getDescription();

    /**
     * Description's Inherited and Set pair; the same pairing repeats below for Realm, Name,
     * UserNameAttribute, the filters, the dynamic group attributes and GuidAttribute.
     */
    boolean isDescriptionInherited();

    boolean isDescriptionSet();

    boolean isRealmInherited();

    boolean isRealmSet();

    void setRealm(RealmMBean realm) throws InvalidAttributeValueException;

    String getName();

    boolean isNameInherited();

    boolean isNameSet();

    boolean isUserNameAttributeInherited();

    boolean isUserNameAttributeSet();

    void setName(String value) throws InvalidAttributeValueException;

    boolean isCompatibilityObjectNameInherited();

    boolean isCompatibilityObjectNameSet();

    void setCompatibilityObjectName(String value) throws InvalidAttributeValueException;

    boolean isUserFromNameFilterInherited();

    boolean isUserFromNameFilterSet();

    boolean isAllUsersFilterInherited();

    boolean isAllUsersFilterSet();

    /**
     * Boxed Boolean rather than boolean, so unlike the primitive is methods this getter can return
     * null.
     */
    Boolean getCheckUserEnabledAttribute();

    boolean isCheckUserEnabledAttributeInherited();

    boolean isCheckUserEnabledAttributeSet();

    /**
     * Takes a Boolean, so null is an accepted argument at the type level.
     */
    void setCheckUserEnabledAttribute(Boolean value) throws InvalidAttributeValueException;

    boolean isGroupFromNameFilterInherited();

    boolean isGroupFromNameFilterSet();

    boolean isAllGroupsFilterInherited();

    boolean isAllGroupsFilterSet();

    boolean isDynamicGroupObjectClassInherited();

    boolean isDynamicGroupObjectClassSet();

    boolean isDynamicGroupNameAttributeInherited();

    boolean isDynamicGroupNameAttributeSet();

    boolean isDynamicMemberURLAttributeInherited();

    boolean isDynamicMemberURLAttributeSet();

    boolean isGuidAttributeInherited();

    boolean isGuidAttributeSet();

    /**
     * Returns the interface class name as a plain String.
     */
    String wls_getInterfaceClassName();
}
