/*
 * Extends the LDAP authenticator configuration with an Inherited query and a Set query for six of
 * its attributes: UserNameAttribute, the user and group name filters, StaticGroupObjectClass,
 * StaticGroupDNsfromMemberDNFilter and GuidAttribute. It gives the same two queries for
 * CompatibilityObjectName, Realm and Name, and adds setters for those three plus getName.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;
import weblogic.management.security.RealmMBean;

/** Configuration of the Novell authenticator: an LDAP authenticator with that directory's defaults and settings. */
public interface NovellAuthenticatorMBean extends LDAPAuthenticatorMBean {
    boolean isCompatibilityObjectNameInherited();

    boolean isCompatibilityObjectNameSet();

    void setCompatibilityObjectName(String value) throws InvalidAttributeValueException;

    boolean isUserNameAttributeInherited();

    boolean isUserNameAttributeSet();

    boolean isUserFromNameFilterInherited();

    boolean isUserFromNameFilterSet();

    boolean isGroupFromNameFilterInherited();

    boolean isGroupFromNameFilterSet();

    boolean isStaticGroupObjectClassInherited();

    boolean isStaticGroupObjectClassSet();

    boolean isStaticGroupDNsfromMemberDNFilterInherited();

    boolean isStaticGroupDNsfromMemberDNFilterSet();

    boolean isGuidAttributeInherited();

    boolean isGuidAttributeSet();

    boolean isRealmInherited();

    boolean isRealmSet();

    void setRealm(RealmMBean param0) throws InvalidAttributeValueException;

    String getName();

    boolean isNameInherited();

    boolean isNameSet();

    void setName(String param0) throws InvalidAttributeValueException;
}
