/*
 * Declares the ActiveDirectory authenticator's bean attributes beyond the inherited LDAP ones:
 * membership lookup through token groups, a SID-to-group lookup cache with a size limit, and
 * retrieval of user account control. For attributes such as the name, the realm and the user and
 * group base DNs, it also declares queries asking whether a value is set and whether it is
 * inherited. Each setter here reports a refused value with InvalidAttributeValueException.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;
import weblogic.management.security.RealmMBean;

/** Configuration of the ActiveDirectory authenticator: an LDAP authenticator with that directory's defaults and settings. */
public interface ActiveDirectoryAuthenticatorMBean extends LDAPAuthenticatorMBean {
    /**
     * Every attribute with an isXInherited query here has its isXSet query declared right after
     * it.
     */
    boolean isRealmInherited();

    boolean isRealmSet();

    boolean isUserObjectClassInherited();

    boolean isUserObjectClassSet();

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

    boolean isUserBaseDNInherited();

    boolean isUserBaseDNSet();

    boolean isUserFromNameFilterInherited();

    boolean isUserFromNameFilterSet();

    boolean isGroupBaseDNInherited();

    boolean isGroupBaseDNSet();

    /**
     * Boxed Boolean, as are the other new switches here, so unboxing a null result throws
     * NullPointerException; test for null before use.
     */
    Boolean getUseTokenGroupsForGroupMembershipLookup();

    boolean isUseTokenGroupsForGroupMembershipLookupInherited();

    boolean isUseTokenGroupsForGroupMembershipLookupSet();

    void setUseTokenGroupsForGroupMembershipLookup(Boolean value) throws InvalidAttributeValueException;

    Boolean getEnableSIDtoGroupLookupCaching();

    boolean isEnableSIDtoGroupLookupCachingInherited();

    boolean isEnableSIDtoGroupLookupCachingSet();

    void setEnableSIDtoGroupLookupCaching(Boolean value) throws InvalidAttributeValueException;

    /**
     * Its setter, setMaxSIDToGroupLookupsInCache, is declared further down, after the group filter
     * queries.
     */
    Integer getMaxSIDToGroupLookupsInCache();

    boolean isMaxSIDToGroupLookupsInCacheInherited();

    boolean isMaxSIDToGroupLookupsInCacheSet();

    boolean isGroupFromNameFilterInherited();

    boolean isGroupFromNameFilterSet();

    void setMaxSIDToGroupLookupsInCache(Integer value) throws InvalidAttributeValueException;

    Boolean getRetrieveUserAccountControl();

    boolean isRetrieveUserAccountControlInherited();

    boolean isRetrieveUserAccountControlSet();

    boolean isStaticGroupObjectClassInherited();

    boolean isStaticGroupObjectClassSet();

    void setRetrieveUserAccountControl(Boolean value) throws InvalidAttributeValueException;

    boolean isStaticMemberDNAttributeInherited();

    boolean isStaticMemberDNAttributeSet();

    boolean isStaticGroupDNsfromMemberDNFilterInherited();

    boolean isStaticGroupDNsfromMemberDNFilterSet();

    boolean isGuidAttributeInherited();

    boolean isGuidAttributeSet();

    String wls_getInterfaceClassName();
}
