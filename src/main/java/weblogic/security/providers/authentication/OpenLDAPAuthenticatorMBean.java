/*
 * Extends the LDAP authenticator configuration with Inherited and Set queries for Realm, Name and
 * CompatibilityObjectName. It gives the same queries for the user name attribute, the user and
 * group base DNs and name filters, the static group class, member attribute and member-DN filter,
 * and the GUID attribute. It also adds setters for Realm, Name and CompatibilityObjectName, plus
 * getName and wls_getInterfaceClassName.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;
import weblogic.management.security.RealmMBean;

/** Configuration of the OpenLDAP authenticator: an LDAP authenticator with that directory's defaults and settings. */
public interface OpenLDAPAuthenticatorMBean extends LDAPAuthenticatorMBean {
    boolean isRealmInherited();

    boolean isRealmSet();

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

    /**
     * Unlike the Novell interface, this one also covers UserBaseDN, GroupBaseDN and
     * StaticMemberDNAttribute.
     */
    boolean isUserBaseDNInherited();

    boolean isUserBaseDNSet();

    boolean isUserFromNameFilterInherited();

    boolean isUserFromNameFilterSet();

    boolean isGroupBaseDNInherited();

    boolean isGroupBaseDNSet();

    boolean isGroupFromNameFilterInherited();

    boolean isGroupFromNameFilterSet();

    boolean isStaticGroupObjectClassInherited();

    boolean isStaticGroupObjectClassSet();

    boolean isStaticMemberDNAttributeInherited();

    boolean isStaticMemberDNAttributeSet();

    boolean isStaticGroupDNsfromMemberDNFilterInherited();

    boolean isStaticGroupDNsfromMemberDNFilterSet();

    boolean isGuidAttributeInherited();

    boolean isGuidAttributeSet();

    String wls_getInterfaceClassName();
}
