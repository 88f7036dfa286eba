/*
 * Holds the settings of an Active Directory authentication provider as a descriptor bean, and
 * passes user, group and cursor operations to an ActiveDirectoryAuthenticatorImpl customizer that
 * every constructor builds around a RequiredModelMBeanWrapper of the bean. Each property has a
 * fixed integer index, and the same index appears in five places: its setter's _postSet call, its
 * is...Set check, its default in _initializeProperty, the name maps in Helper, and the
 * element-name maps in SchemaHelper2. A change to an index in one place must be made in all of
 * them. Construction always runs in this order: the root bean is initialized, then the customizer
 * is built, then every property is reset to its default. The nested Helper hashes, diffs, copies
 * and applies updates to these properties by name, and SchemaHelper2 converts indices to and from
 * hyphenated XML element names. Both helpers pass any index or name they do not own to the LDAP
 * parent class.
 */
package weblogic.security.providers.authentication;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.utils.collections.CombinedIterator;

public class ActiveDirectoryAuthenticatorMBeanImpl extends LDAPAuthenticatorMBeanImpl implements
        ActiveDirectoryAuthenticatorMBean, Serializable {
    private String _CompatibilityObjectName;
    private Boolean _EnableSIDtoGroupLookupCaching;
    private String _GroupBaseDN;
    private String _GroupFromNameFilter;
    private String _GuidAttribute;
    /**
     * Boxed so it can hold null. Its default from _initializeProperty is 500, and no setter here
     * checks its range.
     */
    private Integer _MaxSIDToGroupLookupsInCache;
    private String _Name;
    private RealmMBean _Realm;
    private Boolean _RetrieveUserAccountControl;
    private String _StaticGroupDNsfromMemberDNFilter;
    private String _StaticGroupObjectClass;
    private String _StaticMemberDNAttribute;
    private Boolean _UseTokenGroupsForGroupMembershipLookup;
    private String _UserBaseDN;
    private String _UserFromNameFilter;
    private String _UserNameAttribute;
    private String _UserObjectClass;
    /**
     * Serves every management operation and the Realm read. It wraps this bean, so it exists only
     * after the root bean is initialized. Because the field is transient, it is left out of the
     * serialized state.
     */
    private transient ActiveDirectoryAuthenticatorImpl _customizer;
    /**
     * One instance is shared by all beans of this class. It is created on the first call to
     * _getSchemaHelper2, and as a static field it is not part of any bean's serialized state.
     */
    private static SchemaHelper2 _schemaHelper;

    /**
     * Builds a root bean that has no parent. The customizer is created after _initializeRootBean,
     * so the wrapper it receives refers to a bean whose descriptor is already set up. A checked
     * exception from building the customizer is rethrown as UndeclaredThrowableException, and a
     * RuntimeException passes through unchanged.
     */
    public ActiveDirectoryAuthenticatorMBeanImpl() {
        this._initializeRootBean(this.getDescriptor());

        try {
            this._customizer = new ActiveDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            } else {
                throw new UndeclaredThrowableException(e);
            }
        }

        // An argument of -1 makes _initializeProperty fall through its whole switch and assign
        // every default. This call comes last, so all defaults are in place when the constructor
        // returns.
        this._initializeProperty(-1);
    }

    /**
     * Builds a child bean at position propIndex under parent. Apart from the super call, the steps
     * and their order are the same as in the no-argument constructor.
     */
    public ActiveDirectoryAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
        this._initializeRootBean(this.getDescriptor());

        try {
            this._customizer = new ActiveDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            } else {
                throw new UndeclaredThrowableException(e);
            }
        }

        this._initializeProperty(-1);
    }

    /**
     * Works like the two-argument constructor, but marks the bean transient first. That flag is
     * therefore already set when _initializeRootBean and the customizer see the bean.
     */
    public ActiveDirectoryAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient) {
        super(parent, propIndex);
        this._setTransient(isTransient);
        this._initializeRootBean(this.getDescriptor());

        try {
            this._customizer = new ActiveDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            } else {
                throw new UndeclaredThrowableException(e);
            }
        }

        this._initializeProperty(-1);
    }

    /**
     * Passes the call to the customizer. The declared NotFoundException and
     * InvalidParameterException propagate unchanged. Only MBeanException, which this method does
     * not declare, is wrapped in UndeclaredThrowableException. Every forwarding method below uses
     * this same wrapping, so callers never receive a checked MBeanException.
     */
    public void changeUserPassword(String userName, String oldPassword, String newPassword) throws NotFoundException,
            InvalidParameterException {
        try {
            this._customizer.changeUserPassword(userName, oldPassword, newPassword);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the customizer's answer for this cursor string as it is. An InvalidCursorException
     * from the customizer propagates unchanged.
     */
    public String getCurrentName(String cursor) throws InvalidCursorException {
        try {
            return this._customizer.getCurrentName(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Asks the customizer about the given cursor string. This method, getCurrentName, advance and
     * close all send the cursor to the same customizer instance, so they see the same cursor
     * state.
     */
    public boolean haveCurrent(String cursor) throws InvalidCursorException {
        try {
            return this._customizer.haveCurrent(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Passes all three arguments through unchanged, including any wildcard text and
     * maximumToReturn. The String result comes straight from the customizer.
     */
    public String listGroupMembers(String groupName, String memberNameWildcard, int maximumToReturn)
            throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.listGroupMembers(groupName, memberNameWildcard, maximumToReturn);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Same pattern as listUsers: the wildcard and limit go to the customizer unchanged, and its
     * String is returned.
     */
    public String listGroups(String groupNameWildcard, int maximumToReturn) throws InvalidParameterException {
        try {
            return this._customizer.listGroups(groupNameWildcard, maximumToReturn);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Takes a single user or group name and returns the customizer's String unchanged. A
     * NotFoundException from the customizer reaches the caller directly.
     */
    public String listMemberGroups(String memberUserOrGroupName) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.listMemberGroups(memberUserOrGroupName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Both arguments go to the customizer unchanged. Only MBeanException is converted to an
     * unchecked exception.
     */
    public String listUsers(String userNameWildcard, int maximumToReturn) throws InvalidParameterException {
        try {
            return this._customizer.listUsers(userNameWildcard, maximumToReturn);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns nothing. Any change of cursor position happens inside the customizer.
     */
    public void advance(String cursor) throws InvalidCursorException {
        try {
            this._customizer.advance(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the customizer's boolean directly. An InvalidParameterException propagates
     * unchanged.
     */
    public boolean groupExists(String groupName) throws InvalidParameterException {
        try {
            return this._customizer.groupExists(groupName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Unlike changeUserPassword, takes no old password; both strings are handed to the customizer
     * as given.
     */
    public void resetUserPassword(String userName, String newPassword) throws NotFoundException,
            InvalidParameterException {
        try {
            this._customizer.resetUserPassword(userName, newPassword);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the customizer's boolean directly. Only MBeanException is wrapped.
     */
    public boolean userExists(String userName) throws InvalidParameterException {
        try {
            return this._customizer.userExists(userName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Passes the cursor string to the customizer, which holds any cursor state.
     */
    public void close(String cursor) throws InvalidCursorException {
        try {
            this._customizer.close(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the description text from the customizer. NotFoundException and
     * InvalidParameterException propagate unchanged.
     */
    public String getGroupDescription(String groupName) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.getGroupDescription(groupName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Mirrors getGroupDescription for a user name.
     */
    public String getUserDescription(String userName) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.getUserDescription(userName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Reads the realm from the customizer, not from the _Realm field.
     */
    public RealmMBean getRealm() {
        return this._customizer.getRealm();
    }

    public String getUserObjectClass() {
        return this._UserObjectClass;
    }

    /**
     * Passes recursive through unchanged, so the customizer alone decides how nested membership is
     * followed.
     */
    public boolean isMember(String parentGroupName, String memberUserOrGroupName, boolean recursive)
            throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.isMember(parentGroupName, memberUserOrGroupName, recursive);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Always false. The same holds for every is...Inherited method in this class: none of these
     * properties ever reports an inherited value.
     */
    public boolean isRealmInherited() {
        return false;
    }

    /**
     * Reads the set flag at index 5, the Realm index that _initializeProperty, Helper and
     * SchemaHelper2 also use.
     */
    public boolean isRealmSet() {
        return this._isSet(5);
    }

    public boolean isUserObjectClassInherited() {
        return false;
    }

    /**
     * Index 30 is the UserObjectClass index, the same one setUserObjectClass passes to _postSet.
     */
    public boolean isUserObjectClassSet() {
        return this._isSet(30);
    }

    public void setRealm(RealmMBean value) throws InvalidAttributeValueException {
        this._Realm = value;
    }

    public String getName() {
        return this._Name;
    }

    public boolean isNameInherited() {
        return false;
    }

    /**
     * Index 6 is shared with setName's _postSet call and with the Name case in
     * _initializeProperty.
     */
    public boolean isNameSet() {
        return this._isSet(6);
    }

    /**
     * Keeps the previous value so that _postSet receives index 30 together with both the old and
     * the new value. The value is stored as given, without trimming, and null is accepted.
     */
    public void setUserObjectClass(String value) throws InvalidAttributeValueException {
        String oldValue = this._UserObjectClass;
        this._UserObjectClass = value;
        this._postSet(30, oldValue, value);
    }

    public String getUserNameAttribute() {
        return this._UserNameAttribute;
    }

    public boolean isUserNameAttributeInherited() {
        return false;
    }

    public boolean isUserNameAttributeSet() {
        return this._isSet(31);
    }

    /**
     * Unlike most string setters here, trims the value first. For example, "  AD1 " is stored as
     * "AD1", and null stays null. _postSet receives the trimmed value together with index 6.
     */
    public void setName(String value) throws InvalidAttributeValueException {
        value = value == null ? null : value.trim();
        String oldValue = this._Name;
        this._Name = value;
        this._postSet(6, oldValue, value);
    }

    public String getCompatibilityObjectName() {
        return this._customizer.getCompatibilityObjectName();
    }

    public boolean isCompatibilityObjectNameInherited() {
        return false;
    }

    /**
     * Index 7 ties this check to setCompatibilityObjectName and to the first case of
     * _initializeProperty.
     */
    public boolean isCompatibilityObjectNameSet() {
        return this._isSet(7);
    }

    /**
     * Trims in the same way as setName, then reports index 7 together with the old and new values
     * to _postSet.
     */
    public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
        value = value == null ? null : value.trim();
        String oldValue = this._CompatibilityObjectName;
        this._CompatibilityObjectName = value;
        this._postSet(7, oldValue, value);
    }

    /**
     * Stores the value untrimmed and reports index 31. The default restored by _initializeProperty
     * is "cn".
     */
    public void setUserNameAttribute(String value) throws InvalidAttributeValueException {
        String oldValue = this._UserNameAttribute;
        this._UserNameAttribute = value;
        this._postSet(31, oldValue, value);
    }

    public String getUserBaseDN() {
        return this._UserBaseDN;
    }

    public boolean isUserBaseDNInherited() {
        return false;
    }

    public boolean isUserBaseDNSet() {
        return this._isSet(33);
    }

    /**
     * Stores the value as given and reports index 33. _unSet(33) would restore the default from
     * _initializeProperty.
     */
    public void setUserBaseDN(String value) throws InvalidAttributeValueException {
        String oldValue = this._UserBaseDN;
        this._UserBaseDN = value;
        this._postSet(33, oldValue, value);
    }

    public String getUserFromNameFilter() {
        return this._UserFromNameFilter;
    }

    public boolean isUserFromNameFilterInherited() {
        return false;
    }

    public boolean isUserFromNameFilterSet() {
        return this._isSet(35);
    }

    /**
     * Stores the filter text unchanged. Placeholders in it are not checked here. Reports index 35.
     */
    public void setUserFromNameFilter(String value) throws InvalidAttributeValueException {
        String oldValue = this._UserFromNameFilter;
        this._UserFromNameFilter = value;
        this._postSet(35, oldValue, value);
    }

    public String getGroupBaseDN() {
        return this._GroupBaseDN;
    }

    public boolean isGroupBaseDNInherited() {
        return false;
    }

    public boolean isGroupBaseDNSet() {
        return this._isSet(37);
    }

    /**
     * A boxed Boolean, so it can hold null if set to null. Its default from _initializeProperty is
     * false.
     */
    public Boolean getUseTokenGroupsForGroupMembershipLookup() {
        return this._UseTokenGroupsForGroupMembershipLookup;
    }

    public boolean isUseTokenGroupsForGroupMembershipLookupInherited() {
        return false;
    }

    public boolean isUseTokenGroupsForGroupMembershipLookupSet() {
        return this._isSet(57);
    }

    /**
     * Stores the value as given and reports index 37. Helper.computeDiff passes true for this
     * property.
     */
    public void setGroupBaseDN(String value) throws InvalidAttributeValueException {
        String oldValue = this._GroupBaseDN;
        this._GroupBaseDN = value;
        this._postSet(37, oldValue, value);
    }

    /**
     * Accepts null as well as true or false, and reports index 57.
     */
    public void setUseTokenGroupsForGroupMembershipLookup(Boolean value) throws InvalidAttributeValueException {
        Boolean oldValue = this._UseTokenGroupsForGroupMembershipLookup;
        this._UseTokenGroupsForGroupMembershipLookup = value;
        this._postSet(57, oldValue, value);
    }

    /**
     * A boxed Boolean with default false. Null can be stored through the setter.
     */
    public Boolean getEnableSIDtoGroupLookupCaching() {
        return this._EnableSIDtoGroupLookupCaching;
    }

    public boolean isEnableSIDtoGroupLookupCachingInherited() {
        return false;
    }

    public boolean isEnableSIDtoGroupLookupCachingSet() {
        return this._isSet(58);
    }

    /**
     * Reports index 58. The matching default in _initializeProperty is false.
     */
    public void setEnableSIDtoGroupLookupCaching(Boolean value) throws InvalidAttributeValueException {
        Boolean oldValue = this._EnableSIDtoGroupLookupCaching;
        this._EnableSIDtoGroupLookupCaching = value;
        this._postSet(58, oldValue, value);
    }

    public Integer getMaxSIDToGroupLookupsInCache() {
        return this._MaxSIDToGroupLookupsInCache;
    }

    public boolean isMaxSIDToGroupLookupsInCacheInherited() {
        return false;
    }

    /**
     * Index 59 is shared with the setter and the default of 500 in _initializeProperty.
     */
    public boolean isMaxSIDToGroupLookupsInCacheSet() {
        return this._isSet(59);
    }

    public String getGroupFromNameFilter() {
        return this._GroupFromNameFilter;
    }

    public boolean isGroupFromNameFilterInherited() {
        return false;
    }

    public boolean isGroupFromNameFilterSet() {
        return this._isSet(40);
    }

    /**
     * Stores the Integer as given. Zero, negative or null values are not rejected here. Reports
     * index 59.
     */
    public void setMaxSIDToGroupLookupsInCache(Integer value) throws InvalidAttributeValueException {
        Integer oldValue = this._MaxSIDToGroupLookupsInCache;
        this._MaxSIDToGroupLookupsInCache = value;
        this._postSet(59, oldValue, value);
    }

    /**
     * Stores the filter unchanged and reports index 40.
     */
    public void setGroupFromNameFilter(String value) throws InvalidAttributeValueException {
        String oldValue = this._GroupFromNameFilter;
        this._GroupFromNameFilter = value;
        this._postSet(40, oldValue, value);
    }

    /**
     * Defaults to true in _initializeProperty, unlike the other Boolean properties here, which
     * default to false.
     */
    public Boolean getRetrieveUserAccountControl() {
        return this._RetrieveUserAccountControl;
    }

    public boolean isRetrieveUserAccountControlInherited() {
        return false;
    }

    public boolean isRetrieveUserAccountControlSet() {
        return this._isSet(60);
    }

    public String getStaticGroupObjectClass() {
        return this._StaticGroupObjectClass;
    }

    public boolean isStaticGroupObjectClassInherited() {
        return false;
    }

    public boolean isStaticGroupObjectClassSet() {
        return this._isSet(42);
    }

    /**
     * Reports index 60. Helper.computeDiff passes true for this property, as it does for the two
     * base DNs.
     */
    public void setRetrieveUserAccountControl(Boolean value) throws InvalidAttributeValueException {
        Boolean oldValue = this._RetrieveUserAccountControl;
        this._RetrieveUserAccountControl = value;
        this._postSet(60, oldValue, value);
    }

    /**
     * Stores the value unchanged and reports index 42.
     */
    public void setStaticGroupObjectClass(String value) throws InvalidAttributeValueException {
        String oldValue = this._StaticGroupObjectClass;
        this._StaticGroupObjectClass = value;
        this._postSet(42, oldValue, value);
    }

    public String getStaticMemberDNAttribute() {
        return this._StaticMemberDNAttribute;
    }

    public boolean isStaticMemberDNAttributeInherited() {
        return false;
    }

    public boolean isStaticMemberDNAttributeSet() {
        return this._isSet(44);
    }

    /**
     * Stores the value unchanged and reports index 44. The default is "member".
     */
    public void setStaticMemberDNAttribute(String value) throws InvalidAttributeValueException {
        String oldValue = this._StaticMemberDNAttribute;
        this._StaticMemberDNAttribute = value;
        this._postSet(44, oldValue, value);
    }

    public String getStaticGroupDNsfromMemberDNFilter() {
        return this._StaticGroupDNsfromMemberDNFilter;
    }

    public boolean isStaticGroupDNsfromMemberDNFilterInherited() {
        return false;
    }

    public boolean isStaticGroupDNsfromMemberDNFilterSet() {
        return this._isSet(45);
    }

    /**
     * Stores the filter unchanged and reports index 45.
     */
    public void setStaticGroupDNsfromMemberDNFilter(String value) throws InvalidAttributeValueException {
        String oldValue = this._StaticGroupDNsfromMemberDNFilter;
        this._StaticGroupDNsfromMemberDNFilter = value;
        this._postSet(45, oldValue, value);
    }

    public String getGuidAttribute() {
        return this._GuidAttribute;
    }

    public boolean isGuidAttributeInherited() {
        return false;
    }

    public boolean isGuidAttributeSet() {
        return this._isSet(56);
    }

    /**
     * Stores the value unchanged and reports index 56. The default is "objectguid".
     */
    public void setGuidAttribute(String value) throws InvalidAttributeValueException {
        String oldValue = this._GuidAttribute;
        this._GuidAttribute = value;
        this._postSet(56, oldValue, value);
    }

    public Object _getKey() {
        return super._getKey();
    }

    public void _validate() throws IllegalArgumentException {
        super._validate();
    }

    /**
     * Restores the default for one index. For example, _unSet(44) makes _initializeProperty set
     * StaticMemberDNAttribute back to "member" and return true, and the set flag is then cleared.
     * _unSet(12) matches no case and returns false, so the superclass handles that index instead.
     */
    protected void _unSet(int idx) {
        if (!this._initializeProperty(idx)) {
            super._unSet(idx);
        } else {
            this._markSet(idx, false);
        }
    }

    /**
     * Supplies the nested Helper, so the inherited hashing, diffing, copying and update logic also
     * covers this class's extra properties.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }

    /**
     * Returns true when it has assigned a default, meaning either a single owned index or the
     * reset-all call with -1. Returns false for a single index this class does not own. The switch
     * has no break statements: a single-index call returns inside its own case, and the -1 call
     * runs every assignment in turn.
     */
    private boolean _initializeProperty(int idx) {
        boolean initOne = idx > -1;
        if (!initOne) {
            // Case 7 is the first case in the switch. Starting there lets the fall-through reach
            // every property, ending in the default branch, where !initOne is true.
            idx = 7;
        }

        try {
            // Without a specific index, falls through every case to reset all properties to their defaults
            switch (idx) {
            case 7:
                this._CompatibilityObjectName = null;
                if (initOne) {
                    return true;
                }
            case 58:
                this._EnableSIDtoGroupLookupCaching = new Boolean(false);
                if (initOne) {
                    return true;
                }
            case 37:
                this._GroupBaseDN = "ou=WLSGROUPS,dc=example,dc=com";
                if (initOne) {
                    return true;
                }
            case 40:
                this._GroupFromNameFilter = "(&(cn=%g)(objectclass=group))";
                if (initOne) {
                    return true;
                }
            case 56:
                this._GuidAttribute = "objectguid";
                if (initOne) {
                    return true;
                }
            case 59:
                this._MaxSIDToGroupLookupsInCache = new Integer(500);
                if (initOne) {
                    return true;
                }
            case 6:
                this._Name = "ActiveDirectoryAuthenticator";
                if (initOne) {
                    return true;
                }
            case 5:
                this._Realm = null;
                if (initOne) {
                    return true;
                }
            case 60:
                this._RetrieveUserAccountControl = new Boolean(true);
                if (initOne) {
                    return true;
                }
            case 45:
                this._StaticGroupDNsfromMemberDNFilter = "(&(member=%M)(objectclass=group))";
                if (initOne) {
                    return true;
                }
            case 42:
                this._StaticGroupObjectClass = "group";
                if (initOne) {
                    return true;
                }
            case 44:
                this._StaticMemberDNAttribute = "member";
                if (initOne) {
                    return true;
                }
            case 57:
                this._UseTokenGroupsForGroupMembershipLookup = new Boolean(false);
                if (initOne) {
                    return true;
                }
            case 33:
                this._UserBaseDN = "ou=WLSMEMBERS,dc=example,dc=com";
                if (initOne) {
                    return true;
                }
            case 35:
                this._UserFromNameFilter = "(&(cn=%u)(objectclass=user))";
                if (initOne) {
                    return true;
                }
            case 31:
                this._UserNameAttribute = "cn";
                if (initOne) {
                    return true;
                }
            case 30:
                this._UserObjectClass = "user";
                if (initOne) {
                    return true;
                }
            // Reached after the full fall-through of a reset-all call, which returns true, or when
            // a single idx matched no case, which returns false so that _unSet passes that index
            // on to the superclass.
            default:
                return !initOne;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Any checked exception that reaches this point is turned into an AssertionError with
            // the exception as its cause. A RuntimeException is rethrown unchanged by the catch
            // above.
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
        }
    }

    /**
     * Adds this class's properties to the LDAP parent helper. Each method handles its own indices
     * or names first and defers everything else to super.
     */
    protected static class Helper extends LDAPAuthenticatorMBeanImpl.Helper {
        private ActiveDirectoryAuthenticatorMBeanImpl bean;

        /**
         * Keeps a typed reference to the bean, so the hashing, diffing and copying methods can
         * call the Active Directory getters without casting.
         */
        protected Helper(ActiveDirectoryAuthenticatorMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Maps each index owned by this class to its bean property name. Any other index goes to
         * the parent helper, so inherited LDAP properties keep their names. This method and
         * getPropertyIndex must stay inverses of each other.
         */
        public String getPropertyName(int propIndex) {
            switch (propIndex) {
            case 5:
                return "Realm";
            case 6:
                return "Name";
            case 7:
                return "CompatibilityObjectName";
            case 30:
                return "UserObjectClass";
            case 31:
                return "UserNameAttribute";
            case 33:
                return "UserBaseDN";
            case 35:
                return "UserFromNameFilter";
            case 37:
                return "GroupBaseDN";
            case 40:
                return "GroupFromNameFilter";
            case 42:
                return "StaticGroupObjectClass";
            case 44:
                return "StaticMemberDNAttribute";
            case 45:
                return "StaticGroupDNsfromMemberDNFilter";
            case 56:
                return "GuidAttribute";
            case 57:
                return "UseTokenGroupsForGroupMembershipLookup";
            case 58:
                return "EnableSIDtoGroupLookupCaching";
            case 59:
                return "MaxSIDToGroupLookupsInCache";
            case 60:
                return "RetrieveUserAccountControl";
            default:
                return super.getPropertyName(propIndex);
            }
        }

        /**
         * The inverse of getPropertyName: for example, "UserBaseDN" gives 33. Matching is exact
         * and case-sensitive, and a null propName throws NullPointerException at the first equals
         * call.
         */
        public int getPropertyIndex(String propName) {
            if (propName.equals("CompatibilityObjectName")) {
                return 7;
            } else if (propName.equals("EnableSIDtoGroupLookupCaching")) {
                return 58;
            } else if (propName.equals("GroupBaseDN")) {
                return 37;
            } else if (propName.equals("GroupFromNameFilter")) {
                return 40;
            } else if (propName.equals("GuidAttribute")) {
                return 56;
            } else if (propName.equals("MaxSIDToGroupLookupsInCache")) {
                return 59;
            } else if (propName.equals("Name")) {
                return 6;
            } else if (propName.equals("Realm")) {
                return 5;
            } else if (propName.equals("RetrieveUserAccountControl")) {
                return 60;
            } else if (propName.equals("StaticGroupDNsfromMemberDNFilter")) {
                return 45;
            } else if (propName.equals("StaticGroupObjectClass")) {
                return 42;
            } else if (propName.equals("StaticMemberDNAttribute")) {
                return 44;
            } else if (propName.equals("UseTokenGroupsForGroupMembershipLookup")) {
                return 57;
            } else if (propName.equals("UserBaseDN")) {
                return 33;
            } else if (propName.equals("UserFromNameFilter")) {
                return 35;
            } else if (propName.equals("UserNameAttribute")) {
                return 31;
            } else {
                return propName.equals("UserObjectClass") ? 30 : super.getPropertyIndex(propName);
            }
        }

        /**
         * Builds a CombinedIterator over an empty list, so it yields no child elements at this
         * level.
         */
        public Iterator getChildren() {
            List iterators = new ArrayList();
            return new CombinedIterator(iterators);
        }

        /**
         * Builds one string from the parent's hash and from the name and value of each explicitly
         * set property, then feeds its bytes into crc. For example, if the parent returns 0 and
         * only UserBaseDN is set, to "ou=x", the hashed text is "UserBaseDNou=x". The blocks are
         * in a fixed order that is part of the result, so reordering them changes every hash.
         */
        protected long computeHashValue(CRC32 crc) {
            try {
                StringBuffer buf = new StringBuffer();
                // The parent's hash is appended as decimal text, but only when it is nonzero.
                long superValue = super.computeHashValue(crc);
                if (superValue != 0L) {
                    buf.append(String.valueOf(superValue));
                }

                long childValue = 0L;
                // A property left unset adds nothing, even if its default differs from the
                // parent's. A set property whose value is null adds the literal text "null"
                // through String.valueOf.
                if (this.bean.isCompatibilityObjectNameSet()) {
                    buf.append("CompatibilityObjectName");
                    buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
                }

                if (this.bean.isEnableSIDtoGroupLookupCachingSet()) {
                    buf.append("EnableSIDtoGroupLookupCaching");
                    buf.append(String.valueOf(this.bean.getEnableSIDtoGroupLookupCaching()));
                }

                if (this.bean.isGroupBaseDNSet()) {
                    buf.append("GroupBaseDN");
                    buf.append(String.valueOf(this.bean.getGroupBaseDN()));
                }

                if (this.bean.isGroupFromNameFilterSet()) {
                    buf.append("GroupFromNameFilter");
                    buf.append(String.valueOf(this.bean.getGroupFromNameFilter()));
                }

                if (this.bean.isGuidAttributeSet()) {
                    buf.append("GuidAttribute");
                    buf.append(String.valueOf(this.bean.getGuidAttribute()));
                }

                if (this.bean.isMaxSIDToGroupLookupsInCacheSet()) {
                    buf.append("MaxSIDToGroupLookupsInCache");
                    buf.append(String.valueOf(this.bean.getMaxSIDToGroupLookupsInCache()));
                }

                if (this.bean.isNameSet()) {
                    buf.append("Name");
                    buf.append(String.valueOf(this.bean.getName()));
                }

                // The text appended here comes from getRealm, so it is the String.valueOf of the
                // customizer's realm object.
                if (this.bean.isRealmSet()) {
                    buf.append("Realm");
                    buf.append(String.valueOf(this.bean.getRealm()));
                }

                if (this.bean.isRetrieveUserAccountControlSet()) {
                    buf.append("RetrieveUserAccountControl");
                    buf.append(String.valueOf(this.bean.getRetrieveUserAccountControl()));
                }

                if (this.bean.isStaticGroupDNsfromMemberDNFilterSet()) {
                    buf.append("StaticGroupDNsfromMemberDNFilter");
                    buf.append(String.valueOf(this.bean.getStaticGroupDNsfromMemberDNFilter()));
                }

                if (this.bean.isStaticGroupObjectClassSet()) {
                    buf.append("StaticGroupObjectClass");
                    buf.append(String.valueOf(this.bean.getStaticGroupObjectClass()));
                }

                if (this.bean.isStaticMemberDNAttributeSet()) {
                    buf.append("StaticMemberDNAttribute");
                    buf.append(String.valueOf(this.bean.getStaticMemberDNAttribute()));
                }

                if (this.bean.isUseTokenGroupsForGroupMembershipLookupSet()) {
                    buf.append("UseTokenGroupsForGroupMembershipLookup");
                    buf.append(String.valueOf(this.bean.getUseTokenGroupsForGroupMembershipLookup()));
                }

                if (this.bean.isUserBaseDNSet()) {
                    buf.append("UserBaseDN");
                    buf.append(String.valueOf(this.bean.getUserBaseDN()));
                }

                if (this.bean.isUserFromNameFilterSet()) {
                    buf.append("UserFromNameFilter");
                    buf.append(String.valueOf(this.bean.getUserFromNameFilter()));
                }

                if (this.bean.isUserNameAttributeSet()) {
                    buf.append("UserNameAttribute");
                    buf.append(String.valueOf(this.bean.getUserNameAttribute()));
                }

                if (this.bean.isUserObjectClassSet()) {
                    buf.append("UserObjectClass");
                    buf.append(String.valueOf(this.bean.getUserObjectClass()));
                }

                // getBytes() encodes with the platform default charset. The value returned is the
                // checksum after this update, including anything already fed into crc.
                crc.update(buf.toString().getBytes());
                return crc.getValue();
            } catch (Exception e) {
                throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Lets the parent compare its own properties first, then compares each Active Directory
         * property through its getter on the two beans. Values are compared whether or not they
         * are explicitly set.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            try {
                super.computeDiff(other);
                // The cast expects other to be this same bean class. A ClassCastException is
                // caught by the catch (Exception) below and turned into an AssertionError.
                ActiveDirectoryAuthenticatorMBeanImpl otherTyped = (ActiveDirectoryAuthenticatorMBeanImpl)other;
                this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(),
                        otherTyped.getCompatibilityObjectName(), false);
                this.computeDiff("EnableSIDtoGroupLookupCaching", this.bean.getEnableSIDtoGroupLookupCaching(),
                        otherTyped.getEnableSIDtoGroupLookupCaching(), false);
                // GroupBaseDN, RetrieveUserAccountControl and UserBaseDN pass true as the last
                // argument, and all the others pass false. The inherited computeDiff decides what
                // that flag changes.
                this.computeDiff("GroupBaseDN", this.bean.getGroupBaseDN(), otherTyped.getGroupBaseDN(), true);
                this.computeDiff("GroupFromNameFilter", this.bean.getGroupFromNameFilter(),
                        otherTyped.getGroupFromNameFilter(), false);
                this.computeDiff("GuidAttribute", this.bean.getGuidAttribute(), otherTyped.getGuidAttribute(), false);
                this.computeDiff("MaxSIDToGroupLookupsInCache", this.bean.getMaxSIDToGroupLookupsInCache(),
                        otherTyped.getMaxSIDToGroupLookupsInCache(), false);
                this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
                this.computeDiff("RetrieveUserAccountControl", this.bean.getRetrieveUserAccountControl(),
                        otherTyped.getRetrieveUserAccountControl(), true);
                this.computeDiff("StaticGroupDNsfromMemberDNFilter", this.bean.getStaticGroupDNsfromMemberDNFilter(),
                        otherTyped.getStaticGroupDNsfromMemberDNFilter(), false);
                this.computeDiff("StaticGroupObjectClass", this.bean.getStaticGroupObjectClass(),
                        otherTyped.getStaticGroupObjectClass(), false);
                this.computeDiff("StaticMemberDNAttribute", this.bean.getStaticMemberDNAttribute(),
                        otherTyped.getStaticMemberDNAttribute(), false);
                this.computeDiff("UseTokenGroupsForGroupMembershipLookup",
                        this.bean.getUseTokenGroupsForGroupMembershipLookup(),
                        otherTyped.getUseTokenGroupsForGroupMembershipLookup(), false);
                this.computeDiff("UserBaseDN", this.bean.getUserBaseDN(), otherTyped.getUserBaseDN(), true);
                this.computeDiff("UserFromNameFilter", this.bean.getUserFromNameFilter(),
                        otherTyped.getUserFromNameFilter(), false);
                this.computeDiff("UserNameAttribute", this.bean.getUserNameAttribute(),
                        otherTyped.getUserNameAttribute(), false);
                this.computeDiff("UserObjectClass", this.bean.getUserObjectClass(), otherTyped.getUserObjectClass(),
                        false);
            } catch (Exception e) {
                throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Applies one named change from the proposed bean to the original bean. It copies the
         * value through the public setter, so _postSet runs on the original, and then calls
         * _conditionalUnset with the property's index.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event,
                BeanUpdateEvent.PropertyUpdate update) {
            try {
                ActiveDirectoryAuthenticatorMBeanImpl original = (ActiveDirectoryAuthenticatorMBeanImpl)event
                        .getSourceBean();
                ActiveDirectoryAuthenticatorMBeanImpl proposed = (ActiveDirectoryAuthenticatorMBeanImpl)event
                        .getProposedBean();
                String prop = update.getPropertyName();
                update.getUpdateType();
                // Derived updates are skipped outright, so only direct changes reach the setters
                // below.
                if (update.isDerivedUpdate()) {
                    return;
                }

                if (prop.equals("CompatibilityObjectName")) {
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 7);
                } else if (prop.equals("EnableSIDtoGroupLookupCaching")) {
                    // The setter runs before _conditionalUnset. For an unset update, the unset
                    // therefore has the last word on index 58. The same order is used in every
                    // branch below.
                    original.setEnableSIDtoGroupLookupCaching(proposed
                            .getEnableSIDtoGroupLookupCaching());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 58);
                } else if (prop.equals("GroupBaseDN")) {
                    original.setGroupBaseDN(proposed.getGroupBaseDN());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 37);
                } else if (prop.equals("GroupFromNameFilter")) {
                    original.setGroupFromNameFilter(proposed.getGroupFromNameFilter());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 40);
                } else if (prop.equals("GuidAttribute")) {
                    original.setGuidAttribute(proposed.getGuidAttribute());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 56);
                } else if (prop.equals("MaxSIDToGroupLookupsInCache")) {
                    original.setMaxSIDToGroupLookupsInCache(proposed
                            .getMaxSIDToGroupLookupsInCache());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 59);
                } else if (prop.equals("Name")) {
                    // setName trims again, so a proposed name is stored in trimmed form even if it
                    // arrived with spaces.
                    original.setName(proposed.getName());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 6);
                } else if (prop.equals("Realm")) {
                    // Realm updates are ignored
                } else if (prop.equals("RetrieveUserAccountControl")) {
                    original.setRetrieveUserAccountControl(proposed
                            .getRetrieveUserAccountControl());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 60);
                } else if (prop.equals("StaticGroupDNsfromMemberDNFilter")) {
                    original.setStaticGroupDNsfromMemberDNFilter(proposed
                            .getStaticGroupDNsfromMemberDNFilter());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 45);
                } else if (prop.equals("StaticGroupObjectClass")) {
                    original.setStaticGroupObjectClass(proposed
                            .getStaticGroupObjectClass());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 42);
                } else if (prop.equals("StaticMemberDNAttribute")) {
                    original.setStaticMemberDNAttribute(proposed
                            .getStaticMemberDNAttribute());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 44);
                } else if (prop.equals("UseTokenGroupsForGroupMembershipLookup")) {
                    original.setUseTokenGroupsForGroupMembershipLookup(proposed
                            .getUseTokenGroupsForGroupMembershipLookup());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 57);
                } else if (prop.equals("UserBaseDN")) {
                    original.setUserBaseDN(proposed.getUserBaseDN());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 33);
                } else if (prop.equals("UserFromNameFilter")) {
                    original.setUserFromNameFilter(proposed.getUserFromNameFilter());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 35);
                } else if (prop.equals("UserNameAttribute")) {
                    original.setUserNameAttribute(proposed.getUserNameAttribute());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 31);
                } else if (prop.equals("UserObjectClass")) {
                    original.setUserObjectClass(proposed.getUserObjectClass());
                    original._conditionalUnset(update
                            .isUnsetUpdate(), 30);
                } else {
                    // Names not handled here, such as the LDAP parent's properties, are applied by
                    // the parent helper.
                    super.applyPropertyUpdate(event, update);
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Completes a copy that the parent has already started. After the parent copies its share,
         * each property of this class that is set on the source and not named in excludeProps is
         * copied through its setter.
         */
        protected AbstractDescriptorBean finishCopy(
                AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
            try {
                ActiveDirectoryAuthenticatorMBeanImpl copy = (ActiveDirectoryAuthenticatorMBeanImpl)initialCopy;
                super.finishCopy(copy, includeObsolete, excludeProps);
                // A null excludeProps means nothing is excluded. Otherwise a property is skipped
                // when its exact bean property name appears in the list.
                if (excludeProps == null
                        || !excludeProps
                        .contains("CompatibilityObjectName")) {
                    if (this.bean.isCompatibilityObjectNameSet()) {
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("EnableSIDtoGroupLookupCaching")) {
                    // Only properties explicitly set on the source are copied. A property left at
                    // its default is not passed to a setter, so the copy keeps its own default.
                    if (this.bean.isEnableSIDtoGroupLookupCachingSet()) {
                        copy.setEnableSIDtoGroupLookupCaching(this.bean
                                .getEnableSIDtoGroupLookupCaching());
                    }
                }

                if (excludeProps == null
                        || !excludeProps.contains("GroupBaseDN")) {
                    if (this.bean.isGroupBaseDNSet()) {
                        copy.setGroupBaseDN(this.bean.getGroupBaseDN());
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("GroupFromNameFilter")) {
                    if (this.bean.isGroupFromNameFilterSet()) {
                        copy.setGroupFromNameFilter(this.bean
                                .getGroupFromNameFilter());
                    }
                }

                if (excludeProps == null
                        || !excludeProps.contains("GuidAttribute")) {
                    if (this.bean.isGuidAttributeSet()) {
                        copy.setGuidAttribute(this.bean.getGuidAttribute());
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("MaxSIDToGroupLookupsInCache")) {
                    if (this.bean.isMaxSIDToGroupLookupsInCacheSet()) {
                        copy.setMaxSIDToGroupLookupsInCache(this.bean
                                .getMaxSIDToGroupLookupsInCache());
                    }
                }

                if (excludeProps == null
                        || !excludeProps.contains("Name")) {
                    if (this.bean.isNameSet()) {
                        // setName trims on the way in, so the copy holds the same trimmed name as
                        // the source.
                        copy.setName(this.bean.getName());
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("RetrieveUserAccountControl")) {
                    if (this.bean.isRetrieveUserAccountControlSet()) {
                        copy.setRetrieveUserAccountControl(this.bean
                                .getRetrieveUserAccountControl());
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("StaticGroupDNsfromMemberDNFilter")) {
                    if (this.bean.isStaticGroupDNsfromMemberDNFilterSet()) {
                        copy.setStaticGroupDNsfromMemberDNFilter(this.bean
                                .getStaticGroupDNsfromMemberDNFilter());
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("StaticGroupObjectClass")) {
                    if (this.bean.isStaticGroupObjectClassSet()) {
                        copy.setStaticGroupObjectClass(this.bean
                                .getStaticGroupObjectClass());
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("StaticMemberDNAttribute")) {
                    if (this.bean.isStaticMemberDNAttributeSet()) {
                        copy.setStaticMemberDNAttribute(this.bean
                                .getStaticMemberDNAttribute());
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("UseTokenGroupsForGroupMembershipLookup")) {
                    if (this.bean.isUseTokenGroupsForGroupMembershipLookupSet()) {
                        copy.setUseTokenGroupsForGroupMembershipLookup(this.bean
                                .getUseTokenGroupsForGroupMembershipLookup());
                    }
                }

                if (excludeProps == null
                        || !excludeProps.contains("UserBaseDN")) {
                    if (this.bean.isUserBaseDNSet()) {
                        copy.setUserBaseDN(this.bean.getUserBaseDN());
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("UserFromNameFilter")) {
                    if (this.bean.isUserFromNameFilterSet()) {
                        copy.setUserFromNameFilter(this.bean
                                .getUserFromNameFilter());
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("UserNameAttribute")) {
                    if (this.bean.isUserNameAttributeSet()) {
                        copy.setUserNameAttribute(this.bean
                                .getUserNameAttribute());
                    }
                }

                if (excludeProps == null
                        || !excludeProps
                        .contains("UserObjectClass")) {
                    if (this.bean.isUserObjectClassSet()) {
                        copy.setUserObjectClass(this.bean.getUserObjectClass());
                    }
                }

                // Returns the same object that came in as initialCopy, now filled in.
                return copy;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * After the parent's pass, also runs inferSubTree on the object returned by getRealm,
         * which comes from the customizer.
         */
        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);
            Object currentAnnotation = null;
            this.inferSubTree(this.bean.getRealm(), clazz, annotation);
        }
    }

    public Munger.SchemaHelper _getSchemaHelper() {
        return null;
    }

    /**
     * For example, 33 gives "user-basedn". An index this class does not own resolves through the
     * parent schema helper.
     */
    public String _getElementName(int propIndex) {
        return this._getSchemaHelper2().getElementName(propIndex);
    }

    protected String getSchemaLocation() {
        return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
    }

    protected String getTargetNamespace() {
        return "http://xmlns.oracle.com/weblogic/security/wls";
    }

    /**
     * Creates the shared helper on the first call, and later calls reuse it for all beans of this
     * class.
     */
    public SchemaHelper _getSchemaHelper2() {
        if (_schemaHelper == null) {
            _schemaHelper = new SchemaHelper2();
        }

        return _schemaHelper;
    }

    /**
     * Converts between property indices and hyphenated XML element names for this class's
     * properties. getPropertyIndex and getElementName must stay inverses of each other, and both
     * fall back to the parent helper.
     */
    public static class SchemaHelper2 extends LDAPAuthenticatorMBeanImpl.SchemaHelper2 implements SchemaHelper {
        /**
         * Switches on the length first, then checks the exact name. For example, "realm" has
         * length 5 and returns 5, and "user-basedn" has length 11 and returns 33. A name of a
         * listed length that matches nothing breaks out and goes to the parent lookup.
         */
        public int getPropertyIndex(String s) {
            switch (s.length()) {
            case 4:
                if (s.equals("name")) {
                    return 6;
                }
                break;
            case 5:
                if (s.equals("realm")) {
                    return 5;
                }
                break;
            case 11:
                if (s.equals("user-basedn")) {
                    return 33;
                }
                break;
            case 12:
                if (s.equals("group-basedn")) {
                    return 37;
                }
                break;
            case 14:
                if (s.equals("guid-attribute")) {
                    return 56;
                }
                break;
            case 17:
                if (s.equals("user-object-class")) {
                    return 30;
                }
                break;
            case 19:
                if (s.equals("user-name-attribute")) {
                    return 31;
                }
                break;
            case 21:
                if (s.equals("user-from-name-filter")) {
                    return 35;
                }
                break;
            case 22:
                if (s.equals("group-from-name-filter")) {
                    return 40;
                }
                break;
            // Three element names share length 25, so each one is checked in turn before breaking
            // out.
            case 25:
                if (s.equals("compatibility-object-name")) {
                    return 7;
                }

                if (s.equals("static-group-object-class")) {
                    return 42;
                }

                if (s.equals("static-memberdn-attribute")) {
                    return 44;
                }
                break;
            case 29:
                if (s.equals("retrieve-user-account-control")) {
                    return 60;
                }
                break;
            case 32:
                if (s.equals("maxsid-to-group-lookups-in-cache")) {
                    return 59;
                }
                break;
            case 34:
                if (s.equals("enable-sid-to-group-lookup-caching")) {
                    return 58;
                }
                break;
            case 38:
                if (s.equals("static-group-dns-from-member-dn-filter")) {
                    return 45;
                }
                break;
            // This is the last case, so no break is needed. A length-44 name that does not match
            // falls out of the switch to the parent lookup, like every other miss.
            case 44:
                if (s.equals("use-token-groups-for-group-membership-lookup")) {
                    return 57;
                }
            }

            // Reached for any length without a case, and for names that matched no case of their
            // length.
            return super.getPropertyIndex(s);
        }

        /**
         * Has no cases of its own, so every index, including this class's own, is answered by the
         * parent.
         */
        public SchemaHelper getSchemaHelper(int propIndex) {
            switch (propIndex) {
            default:
                return super.getSchemaHelper(propIndex);
            }
        }

        public String getRootElementName() {
            return "active-directory-authenticatorm";
        }

        /**
         * The inverse of getPropertyIndex: for example, 45 gives
         * "static-group-dns-from-member-dn-filter". Any other index gets the parent's element
         * name.
         */
        public String getElementName(int propIndex) {
            switch (propIndex) {
            case 5:
                return "realm";
            case 6:
                return "name";
            case 7:
                return "compatibility-object-name";
            case 30:
                return "user-object-class";
            case 31:
                return "user-name-attribute";
            case 33:
                return "user-basedn";
            case 35:
                return "user-from-name-filter";
            case 37:
                return "group-basedn";
            case 40:
                return "group-from-name-filter";
            case 42:
                return "static-group-object-class";
            case 44:
                return "static-memberdn-attribute";
            case 45:
                return "static-group-dns-from-member-dn-filter";
            case 56:
                return "guid-attribute";
            case 57:
                return "use-token-groups-for-group-membership-lookup";
            case 58:
                return "enable-sid-to-group-lookup-caching";
            case 59:
                return "maxsid-to-group-lookups-in-cache";
            case 60:
                return "retrieve-user-account-control";
            default:
                return super.getElementName(propIndex);
            }
        }

        /**
         * Reports index 15 as an array property and defers every other index to the parent.
         */
        public boolean isArray(int propIndex) {
            switch (propIndex) {
            case 15:
                return true;
            default:
                return super.isArray(propIndex);
            }
        }

        /**
         * Has no cases of its own, so every index is answered by the parent.
         */
        public boolean isBean(int propIndex) {
            switch (propIndex) {
            default:
                return super.isBean(propIndex);
            }
        }
    }

    /**
     * Returns the fully qualified name of the ActiveDirectoryAuthenticatorMBean interface that
     * this class implements.
     */
    public String wls_getInterfaceClassName() {
        return "weblogic.security.providers.authentication.ActiveDirectoryAuthenticatorMBean";
    }
}
