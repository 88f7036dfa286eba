/*
 * Declares the configuration of an LDAP authenticator for OracleVirtualDirectory. Description,
 * Name, Realm and CompatibilityObjectName have accessors, and each listed attribute has a pair of
 * boolean queries ending in Inherited and Set.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;

/** Configuration of the OracleVirtualDirectory authenticator: an LDAP authenticator with that directory's defaults and settings. */
public interface OracleVirtualDirectoryAuthenticatorMBean extends LDAPAuthenticatorMBean {
    java.lang.String getDescription();

    boolean isDescriptionInherited();

    boolean isDescriptionSet();

    boolean isNameInherited();

    boolean isNameSet();

    java.lang.String getName();

    /**
     * param0 is the new name; the parameter has no other name.
     */
    void setName(java.lang.String param0) throws InvalidAttributeValueException;

    boolean isRealmInherited();

    boolean isRealmSet();

    /**
     * The final modifier on an interface parameter has no effect on implementations or callers.
     */
    void setRealm(final weblogic.management.security.RealmMBean param0) throws InvalidAttributeValueException;

    boolean isCompatibilityObjectNameInherited();

    boolean isCompatibilityObjectNameSet();

    void setCompatibilityObjectName(java.lang.String param0) throws InvalidAttributeValueException;

    /**
     * From here on, only the Inherited and Set queries are declared, with no getters or setters.
     */
    boolean isUserNameAttributeInherited();

    boolean isUserNameAttributeSet();

    boolean isUserFromNameFilterInherited();

    boolean isUserFromNameFilterSet();

    boolean isAllUsersFilterInherited();

    boolean isAllUsersFilterSet();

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

    java.lang.String wls_getInterfaceClassName();
}
