/*
 * Keeps the attribute values of an LDAP authenticator configuration bean in one array and maps
 * each attribute between three keys: its name, its bean property index and its XML element name.
 * NAMES, INDEXES, values and ELEMENTS are parallel, so position i in each stands for the same
 * attribute, and defaultValue(i) gives its starting value. The getters and setters reach values by
 * name through value and set, and set reports every change under the property index through
 * _postSet. Helper and SchemaHelper2 answer lookups for these positions and pass any other index
 * or name to the parent class's helpers, so the chain also covers inherited attributes.
 */
package weblogic.security.providers.authentication;

import java.util.Arrays;
import java.util.List;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.SchemaHelper;

/**
 * Base of the configuration beans of the external LDAP directory authenticators. Each attribute
 * has a fixed property index (INDEXES, in the order of NAMES) that the subclasses' helpers and
 * schema helpers leave to this class; a subclass that gives an attribute another default keeps
 * it in a field of its own under the same index. The values of this class are kept in values.
 * The operations are the customizer's (LDAPAuthenticatorImpl), reached by the subclasses.
 */
public abstract class LDAPAuthenticatorMBeanImpl extends LoginExceptionPropagatorMBeanImpl implements LDAPAuthenticatorMBean {
    /**
     * Attribute names. A name's position is the key into INDEXES, values, ELEMENTS and
     * defaultValue, so inserting a name shifts every later position and all four must change
     * together.
     */
    private static final List<String> NAMES = Arrays.asList("ProviderClassName", "Description", "Version", "Host", "Port", "SSLEnabled", "Principal", "Credential", "CacheEnabled", "CacheSize", "CacheTTL", "GroupMembershipSearching", "MaxGroupMembershipSearchLevel", "UserObjectClass", "UserNameAttribute", "UserSearchScope", "UserBaseDN", "UserPasswordAttribute", "UserFromNameFilter", "AllUsersFilter", "GroupBaseDN", "GroupSearchScope", "StaticGroupNameAttribute", "GroupFromNameFilter", "AllGroupsFilter", "StaticGroupObjectClass", "StaticMemberDNAttribute", "StaticGroupDNsfromMemberDNFilter", "DynamicGroupObjectClass", "DynamicGroupNameAttribute", "DynamicMemberURLAttribute", "UserDynamicGroupDNAttribute", "GuidAttribute");
    /**
     * Bean property index of each name, in the same order: position 4 (Port) is index 11. Indexes
     * in the gaps (5–9, 18, 21–29, 43, 50–55) are not this class's, and 9 is the parent's
     * PropagateCauseForLoginException.
     */
    private static final int[] INDEXES = {2, 3, 4, 10, 11, 12, 13, 14, 15, 16, 17, 19, 20, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 44, 45, 46, 47, 48, 49, 56};
    /**
     * One slot per name, holding an Integer, a Boolean or a String. By default Principal,
     * Credential and UserDynamicGroupDNAttribute hold null.
     */
    private final Object[] values = new Object[NAMES.size()];

    /**
     * Builds a bean with no parent and -1 as its property index.
     */
    public LDAPAuthenticatorMBeanImpl() {
        this(null, -1);
    }

    public LDAPAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
        // The defaults are filled in before any getter can run, so unboxing getters such as
        // getPort never meet null.
        for (int i = 0; i < values.length; i++) {
            values[i] = defaultValue(i);
        }
    }

    /**
     * Maps a property index to its position with a linear scan of the 33 entries; for example 17
     * gives 10 (CacheTTL) and 9 gives -1. A result of -1 means a parent class owns the index, and
     * callers use it to delegate.
     */
    private static int position(int propIndex) {
        for (int i = 0; i < INDEXES.length; i++) {
            if (INDEXES[i] == propIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives the starting value for position i, which is numbered as in NAMES and not by property
     * index: 4 gives 389 for Port and 10 gives 60 for CacheTTL. The constructor and _unSet both
     * use it, so changing a default here changes both. Any position past 32 gets null.
     */
    private static Object defaultValue(int i) {
        switch (i) {
            case 0:
                return "weblogic.security.providers.authentication.LDAPAuthenticationProviderImpl";
            case 1:
                return "Provider that performs LDAP authentication";
            case 2:
                return "1.0";
            case 3:
                return "localhost";
            case 4:
                return 389;
            case 5:
                return false;
            case 6:
                return null;
            case 7:
                return null;
            case 8:
                return true;
            case 9:
                return 32;
            case 10:
                return 60;
            case 11:
                return "unlimited";
            case 12:
                return 0;
            case 13:
                return "person";
            case 14:
                return "uid";
            case 15:
                return "subtree";
            case 16:
                return "ou=people, o=example.com";
            case 17:
                return "userpassword";
            case 18:
                return "(&(uid=%u)(objectclass=person))";
            case 19:
                return "";
            case 20:
                return "ou=groups, o=example.com";
            case 21:
                return "subtree";
            case 22:
                return "cn";
            case 23:
                return "(|(&(cn=%g)(objectclass=groupofUniqueNames))(&(cn=%g)(objectclass=groupOfURLs)))";
            case 24:
                return "";
            case 25:
                return "groupofuniquenames";
            case 26:
                return "uniquemember";
            case 27:
                return "(&(uniquemember=%M)(objectclass=groupofuniquenames))";
            case 28:
                return "groupofurls";
            case 29:
                return "cn";
            case 30:
                return "memberurl";
            case 31:
                return null;
            case 32:
                return "nsuniqueid";
            default:
                return null;
        }
    }

    /**
     * Looks the name up in NAMES on each call. A name not in the list gives -1 and an
     * ArrayIndexOutOfBoundsException, so callers must pass the exact literal.
     */
    private Object value(String name) {
        return values[NAMES.indexOf(name)];
    }

    /**
     * Stores the new value, then reports the old and new values under the property index, not the
     * position: set("Host", x) is position 3 and fires _postSet(10, ...). The value is not
     * checked, and nothing here throws the setters' declared InvalidAttributeValueException.
     */
    private void set(String name, Object value) {
        int i = NAMES.indexOf(name);
        Object old = values[i];
        values[i] = value;
        _postSet(INDEXES[i], old, value);
    }

    /**
     * Puts one of this class's attributes back to its default and clears its set flag, without
     * calling _postSet. An index not in INDEXES, such as 9, goes to the parent, which handles its
     * own indexes and passes the rest on.
     */
    protected void _unSet(int propIndex) {
        int i = position(propIndex);
        if (i >= 0) {
            values[i] = defaultValue(i);
            _markSet(propIndex, false);
        } else {
            super._unSet(propIndex);
        }
    }
    /**
     * Every accessor pair goes through value or set using its attribute name. The int and boolean
     * getters unbox the stored Integer or Boolean, which the defaults and the primitive setters
     * keep non-null.
     */
    public String getProviderClassName() {
        return (String) value("ProviderClassName");
    }
    public void setProviderClassName(String value) throws InvalidAttributeValueException {
        set("ProviderClassName", value);
    }
    public String getDescription() {
        return (String) value("Description");
    }
    public void setDescription(String value) throws InvalidAttributeValueException {
        set("Description", value);
    }
    public String getVersion() {
        return (String) value("Version");
    }
    public void setVersion(String value) throws InvalidAttributeValueException {
        set("Version", value);
    }
    public String getHost() {
        return (String) value("Host");
    }
    public void setHost(String value) throws InvalidAttributeValueException {
        set("Host", value);
    }
    public int getPort() {
        return ((Integer) value("Port")).intValue();
    }
    public void setPort(int value) throws InvalidAttributeValueException {
        set("Port", value);
    }
    public boolean isSSLEnabled() {
        return ((Boolean) value("SSLEnabled")).booleanValue();
    }
    public void setSSLEnabled(boolean value) throws InvalidAttributeValueException {
        set("SSLEnabled", value);
    }
    public String getPrincipal() {
        return (String) value("Principal");
    }
    public void setPrincipal(String value) throws InvalidAttributeValueException {
        set("Principal", value);
    }
    public String getCredential() {
        return (String) value("Credential");
    }
    public void setCredential(String value) throws InvalidAttributeValueException {
        set("Credential", value);
    }
    public boolean isCacheEnabled() {
        return ((Boolean) value("CacheEnabled")).booleanValue();
    }
    public void setCacheEnabled(boolean value) throws InvalidAttributeValueException {
        set("CacheEnabled", value);
    }
    public int getCacheSize() {
        return ((Integer) value("CacheSize")).intValue();
    }
    public void setCacheSize(int value) throws InvalidAttributeValueException {
        set("CacheSize", value);
    }
    public int getCacheTTL() {
        return ((Integer) value("CacheTTL")).intValue();
    }
    public void setCacheTTL(int value) throws InvalidAttributeValueException {
        set("CacheTTL", value);
    }
    public String getGroupMembershipSearching() {
        return (String) value("GroupMembershipSearching");
    }
    public void setGroupMembershipSearching(String value) throws InvalidAttributeValueException {
        set("GroupMembershipSearching", value);
    }
    public int getMaxGroupMembershipSearchLevel() {
        return ((Integer) value("MaxGroupMembershipSearchLevel")).intValue();
    }
    public void setMaxGroupMembershipSearchLevel(int value) throws InvalidAttributeValueException {
        set("MaxGroupMembershipSearchLevel", value);
    }
    public String getUserObjectClass() {
        return (String) value("UserObjectClass");
    }
    public void setUserObjectClass(String value) throws InvalidAttributeValueException {
        set("UserObjectClass", value);
    }
    public String getUserNameAttribute() {
        return (String) value("UserNameAttribute");
    }
    public void setUserNameAttribute(String value) throws InvalidAttributeValueException {
        set("UserNameAttribute", value);
    }
    public String getUserSearchScope() {
        return (String) value("UserSearchScope");
    }
    public void setUserSearchScope(String value) throws InvalidAttributeValueException {
        set("UserSearchScope", value);
    }
    public String getUserBaseDN() {
        return (String) value("UserBaseDN");
    }
    public void setUserBaseDN(String value) throws InvalidAttributeValueException {
        set("UserBaseDN", value);
    }
    public String getUserPasswordAttribute() {
        return (String) value("UserPasswordAttribute");
    }
    public void setUserPasswordAttribute(String value) throws InvalidAttributeValueException {
        set("UserPasswordAttribute", value);
    }
    public String getUserFromNameFilter() {
        return (String) value("UserFromNameFilter");
    }
    public void setUserFromNameFilter(String value) throws InvalidAttributeValueException {
        set("UserFromNameFilter", value);
    }
    public String getAllUsersFilter() {
        return (String) value("AllUsersFilter");
    }
    public void setAllUsersFilter(String value) throws InvalidAttributeValueException {
        set("AllUsersFilter", value);
    }
    public String getGroupBaseDN() {
        return (String) value("GroupBaseDN");
    }
    public void setGroupBaseDN(String value) throws InvalidAttributeValueException {
        set("GroupBaseDN", value);
    }
    public String getGroupSearchScope() {
        return (String) value("GroupSearchScope");
    }
    public void setGroupSearchScope(String value) throws InvalidAttributeValueException {
        set("GroupSearchScope", value);
    }
    public String getStaticGroupNameAttribute() {
        return (String) value("StaticGroupNameAttribute");
    }
    public void setStaticGroupNameAttribute(String value) throws InvalidAttributeValueException {
        set("StaticGroupNameAttribute", value);
    }
    public String getGroupFromNameFilter() {
        return (String) value("GroupFromNameFilter");
    }
    public void setGroupFromNameFilter(String value) throws InvalidAttributeValueException {
        set("GroupFromNameFilter", value);
    }
    public String getAllGroupsFilter() {
        return (String) value("AllGroupsFilter");
    }
    public void setAllGroupsFilter(String value) throws InvalidAttributeValueException {
        set("AllGroupsFilter", value);
    }
    public String getStaticGroupObjectClass() {
        return (String) value("StaticGroupObjectClass");
    }
    public void setStaticGroupObjectClass(String value) throws InvalidAttributeValueException {
        set("StaticGroupObjectClass", value);
    }
    public String getStaticMemberDNAttribute() {
        return (String) value("StaticMemberDNAttribute");
    }
    public void setStaticMemberDNAttribute(String value) throws InvalidAttributeValueException {
        set("StaticMemberDNAttribute", value);
    }
    public String getStaticGroupDNsfromMemberDNFilter() {
        return (String) value("StaticGroupDNsfromMemberDNFilter");
    }
    public void setStaticGroupDNsfromMemberDNFilter(String value) throws InvalidAttributeValueException {
        set("StaticGroupDNsfromMemberDNFilter", value);
    }
    public String getDynamicGroupObjectClass() {
        return (String) value("DynamicGroupObjectClass");
    }
    public void setDynamicGroupObjectClass(String value) throws InvalidAttributeValueException {
        set("DynamicGroupObjectClass", value);
    }
    public String getDynamicGroupNameAttribute() {
        return (String) value("DynamicGroupNameAttribute");
    }
    public void setDynamicGroupNameAttribute(String value) throws InvalidAttributeValueException {
        set("DynamicGroupNameAttribute", value);
    }
    public String getDynamicMemberURLAttribute() {
        return (String) value("DynamicMemberURLAttribute");
    }
    public void setDynamicMemberURLAttribute(String value) throws InvalidAttributeValueException {
        set("DynamicMemberURLAttribute", value);
    }
    /**
     * Defaults to null, one of the three attributes with no starting value.
     */
    public String getUserDynamicGroupDNAttribute() {
        return (String) value("UserDynamicGroupDNAttribute");
    }
    public void setUserDynamicGroupDNAttribute(String value) throws InvalidAttributeValueException {
        set("UserDynamicGroupDNAttribute", value);
    }
    /**
     * Defaults to "nsuniqueid" (position 32, property index 56).
     */
    public String getGuidAttribute() {
        return (String) value("GuidAttribute");
    }
    public void setGuidAttribute(String value) throws InvalidAttributeValueException {
        set("GuidAttribute", value);
    }
    /**
     * Hands the framework this class's Helper, whose lookups fall back through the parent helpers
     * for inherited properties.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    /**
     * Handles name and index lookups, diffs and updates for this class's 33 attributes and passes
     * everything else to the parent Helper.
     */
    protected static class Helper extends LoginExceptionPropagatorMBeanImpl.Helper {
        /**
         * Kept with its own type so that computeDiff can read the values array directly.
         */
        private final LDAPAuthenticatorMBeanImpl bean;

        protected Helper(LDAPAuthenticatorMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Turns an index into a name: 12 gives position 5, which is SSLEnabled. An index that no
         * attribute here uses goes to the parent.
         */
        public String getPropertyName(int propIndex) {
            int i = position(propIndex);
            return i >= 0 ? NAMES.get(i) : super.getPropertyName(propIndex);
        }

        /**
         * Turns a name into an index: SSLEnabled gives 12. Names are compared case-sensitively.
         */
        public int getPropertyIndex(String propName) {
            int i = NAMES.indexOf(propName);
            return i >= 0 ? INDEXES[i] : super.getPropertyIndex(propName);
        }

        /**
         * Diffs the parent's attributes first, then all 33 here in NAMES order, reading the raw
         * arrays of both beans. The cast requires other to be an LDAPAuthenticatorMBeanImpl.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            super.computeDiff(other);
            for (int i = 0; i < NAMES.size(); i++) {
                computeDiff(NAMES.get(i), bean.values[i], ((LDAPAuthenticatorMBeanImpl) other).values[i], true);
            }
        }

        /**
         * Copies the proposed bean's value into the source bean through set rather than the public
         * setter, which fires the change event. It then passes the update's unset flag and the
         * property index to _conditionalUnset. Names not in NAMES go to the parent.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
            int i = NAMES.indexOf(update.getPropertyName());
            if (i < 0) {
                super.applyPropertyUpdate(event, update);
                return;
            }
            LDAPAuthenticatorMBeanImpl original = (LDAPAuthenticatorMBeanImpl) event.getSourceBean();
            original.set(NAMES.get(i), ((LDAPAuthenticatorMBeanImpl) event.getProposedBean()).values[i]);
            original._conditionalUnset(update.isUnsetUpdate(), INDEXES[i]);
        }
    }

    /** The XML element names of this class's attributes: the attribute name, lower case, words joined by '-'. */
    public static class SchemaHelper2 extends LoginExceptionPropagatorMBeanImpl.SchemaHelper2 implements SchemaHelper {
        /**
         * Kept in the same order as NAMES, so element position i maps to INDEXES[i]: "cachettl" is
         * position 10, which is property index 17.
         */
        private static final List<String> ELEMENTS = Arrays.asList("provider-class-name", "description", "version", "host", "port", "ssl-enabled", "principal", "credential", "cache-enabled", "cache-size", "cachettl", "group-membership-searching", "max-group-membership-search-level", "user-object-class", "user-name-attribute", "user-search-scope", "user-basedn", "user-password-attribute", "user-from-name-filter", "all-users-filter", "group-basedn", "group-search-scope", "static-group-name-attribute", "group-from-name-filter", "all-groups-filter", "static-group-object-class", "static-memberdn-attribute", "static-group-dns-from-member-dn-filter", "dynamic-group-object-class", "dynamic-group-name-attribute", "dynamic-member-url-attribute", "user-dynamic-groupdn-attribute", "guid-attribute");

        /**
         * Turns an element name into an index: "port" gives 11. An unknown element goes to the
         * parent's schema helper.
         */
        public int getPropertyIndex(String elementName) {
            int i = ELEMENTS.indexOf(elementName);
            return i >= 0 ? INDEXES[i] : super.getPropertyIndex(elementName);
        }

        /**
         * Turns an index into an element name: 56 gives position 32, which is "guid-attribute".
         */
        public String getElementName(int propIndex) {
            int i = position(propIndex);
            return i >= 0 ? ELEMENTS.get(i) : super.getElementName(propIndex);
        }
    }
}
