/*
 * Declares the configuration attributes of the IPlanet authenticator on top of
 * LDAPAuthenticatorMBean, mostly as groups of Inherited and Set queries with a setter. A setter
 * can refuse a value with InvalidAttributeValueException. The memberuid attributes are declared
 * only here.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;
import weblogic.management.security.RealmMBean;

/** Configuration of the IPlanet authenticator: an LDAP authenticator with that directory's defaults and settings. */
public interface IPlanetAuthenticatorMBean extends LDAPAuthenticatorMBean {
    boolean isRealmInherited();

    boolean isRealmSet();

    void setRealm(RealmMBean param0) throws InvalidAttributeValueException;

    String getName();

    boolean isNameInherited();

    boolean isNameSet();

    void setName(String param0) throws InvalidAttributeValueException;

    boolean isCompatibilityObjectNameInherited();

    boolean isCompatibilityObjectNameSet();

    void setCompatibilityObjectName(String param0) throws InvalidAttributeValueException;

    /**
     * The type is the Boolean wrapper, so the attribute can read as null as well as true or false.
     */
    Boolean getUseMemberuidForGroupSearch();

    boolean isUseMemberuidForGroupSearchInherited();

    boolean isUseMemberuidForGroupSearchSet();

    void setUseMemberuidForGroupSearch(Boolean param0) throws InvalidAttributeValueException;

    String getGroupFromUserFilterForMemberuid();

    boolean isGroupFromUserFilterForMemberuidInherited();

    boolean isGroupFromUserFilterForMemberuidSet();

    void setGroupFromUserFilterForMemberuid(String param0) throws InvalidAttributeValueException;

    /**
     * These Inherited and Set queries cover attributes whose getters come from
     * LDAPAuthenticatorMBean; LDAPAtnDelegate reads the group filter, member DN attribute and GUID
     * attribute through that interface.
     */
    boolean isGroupFromNameFilterInherited();

    boolean isGroupFromNameFilterSet();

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
