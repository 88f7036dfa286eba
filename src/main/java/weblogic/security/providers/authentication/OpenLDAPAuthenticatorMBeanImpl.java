/*
 * Configuration bean for an LDAP authentication provider that holds twelve directory settings
 * (base DNs, search filters, attribute and object-class names, plus Name, Realm and
 * CompatibilityObjectName) and forwards its user, group, password and cursor operations to a
 * customizer object built in every constructor. Each property is addressed by a fixed integer
 * index shared by the is...Set checks, the setters' _postSet calls, _initializeProperty, the
 * nested Helper and SchemaHelper2, so one number must name the same property everywhere.
 * Construction creates the customizer first and only then assigns the defaults. Helper maps
 * property names to indices and implements hashing, diffing, update application and copying over
 * those properties, while SchemaHelper2 maps the hyphenated XML element names onto the same
 * indices.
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

/**
 * Extends the generic LDAP authenticator bean: indices not handled in this class's switch
 * statements are passed to the superclass, so this class only overrides defaults and behaviour for
 * its own twelve properties.
 */
public class OpenLDAPAuthenticatorMBeanImpl extends LDAPAuthenticatorMBeanImpl
        implements
            OpenLDAPAuthenticatorMBean,
            Serializable {
    /**
     * Written by setCompatibilityObjectName and cleared by _initializeProperty, but
     * getCompatibilityObjectName reads the value from the customizer, so the getter does not
     * return this field.
     */
    private String _CompatibilityObjectName;
    private String _GroupBaseDN;
    private String _GroupFromNameFilter;
    private String _GuidAttribute;
    private String _Name;
    /**
     * getRealm answers from the customizer rather than from this field; this field is only
     * assigned by setRealm and reset to null by _initializeProperty.
     */
    private RealmMBean _Realm;
    private String _StaticGroupDNsfromMemberDNFilter;
    private String _StaticGroupObjectClass;
    private String _StaticMemberDNAttribute;
    private String _UserBaseDN;
    private String _UserFromNameFilter;
    private String _UserNameAttribute;
    /**
     * Receives every management operation of this bean; transient, so it is not written out when
     * the bean is serialized and is created again only by a constructor.
     */
    private transient OpenLDAPAuthenticatorImpl _customizer;
    /**
     * Static and created lazily by _getSchemaHelper2, so every instance of this class shares a
     * single element-name mapper once the first call has run.
     */
    private static OpenLDAPAuthenticatorMBeanImpl.SchemaHelper2 _schemaHelper;

    /**
     * Root-bean constructor: registers this bean as the root of its descriptor, builds the
     * customizer around a model-MBean wrapper of this bean, then fills in defaults.
     */
    public OpenLDAPAuthenticatorMBeanImpl() {
        _initializeRootBean(this.getDescriptor());
        try {
            this._customizer = new OpenLDAPAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            } else {
                throw new UndeclaredThrowableException(e);
            }
        }

        // Runs last, with idx -1, so that every one of the twelve fields gets its default by
        // direct assignment; since _postSet is not called, these defaults are not recorded through
        // the setters' bookkeeping.
        this._initializeProperty(-1);
    }

    /**
     * Child-bean constructor: the superclass links this bean to its parent at the given property
     * index before the same customizer and default setup as the root constructor.
     */
    public OpenLDAPAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
        this._initializeRootBean(this.getDescriptor());
        try {
            this._customizer = new OpenLDAPAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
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
     * Same as the child-bean constructor, except that the transient flag is applied before
     * _initializeRootBean runs, so root initialization already sees it.
     */
    public OpenLDAPAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient) {
        super(parent, propIndex);
        this._setTransient(isTransient);
        this._initializeRootBean(this.getDescriptor());
        try {
            this._customizer = new OpenLDAPAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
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
     * Pure delegation: NotFoundException and InvalidParameterException from the customizer
     * propagate as declared, while the customizer's MBeanException, which this interface does not
     * declare, is wrapped in UndeclaredThrowableException; every forwarding method below follows
     * this pattern.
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
     * The cursor methods getCurrentName, haveCurrent, advance and close all pass the cursor name
     * unchanged to the customizer; InvalidCursorException propagates, MBeanException is wrapped.
     */
    public String getCurrentName(String cursorName) throws InvalidCursorException {
        try {
            return this._customizer.getCurrentName(cursorName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean haveCurrent(String cursorName) throws InvalidCursorException {
        try {
            return this._customizer.haveCurrent(cursorName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * maxElements and nameFilter are passed through untouched; any limit or filter rule is applied
     * inside the customizer, and the returned string comes back from it unchanged.
     */
    public String listGroupMembers(String groupName, String nameFilter, int maxElements) throws NotFoundException,
            InvalidParameterException {
        try {
            return this._customizer.listGroupMembers(groupName, nameFilter, maxElements);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String listGroups(String nameFilter, int maxElements) throws InvalidParameterException {
        try {
            return this._customizer.listGroups(nameFilter, maxElements);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String listMemberGroups(String userName) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.listMemberGroups(userName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String listUsers(String nameFilter, int maxElements) throws InvalidParameterException {
        try {
            return this._customizer.listUsers(nameFilter, maxElements);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void advance(String cursorName) throws InvalidCursorException {
        try {
            this._customizer.advance(cursorName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Existence checks report through InvalidParameterException but not NotFoundException, since a
     * missing group is answered with false by the customizer rather than an exception.
     */
    public boolean groupExists(String groupName) throws InvalidParameterException {
        try {
            return this._customizer.groupExists(groupName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Unlike changeUserPassword, no old password is passed; the customizer receives only the user
     * name and the new value.
     */
    public void resetUserPassword(String userName, String newPassword) throws NotFoundException,
            InvalidParameterException {
        try {
            this._customizer.resetUserPassword(userName, newPassword);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean userExists(String userName) throws InvalidParameterException {
        try {
            return this._customizer.userExists(userName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void close(String cursorName) throws InvalidCursorException {
        try {
            this._customizer.close(cursorName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getGroupDescription(String groupName) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.getGroupDescription(groupName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getUserDescription(String userName) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.getUserDescription(userName);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Reads the realm from the customizer instead of _Realm; the customizer call here declares no
     * MBeanException, so no wrapping is needed.
     */
    public RealmMBean getRealm() {
        return this._customizer.getRealm();
    }

    public boolean isMember(String groupName, String memberName, boolean recursive) throws NotFoundException,
            InvalidParameterException {
        try {
            return this._customizer.isMember(groupName, memberName, recursive);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * No property of this bean inherits its value, so every is...Inherited method returns false.
     */
    public boolean isRealmInherited() {
        return false;
    }

    /**
     * Index 5 is Realm's slot in the set-tracking bitmap; each is...Set method checks its own
     * index, which must match the index passed to _postSet in the matching setter.
     */
    public boolean isRealmSet() {
        return this._isSet(5);
    }

    /**
     * Stores the value in _Realm only; getRealm keeps reading from the customizer, so this
     * assignment does not change what getRealm returns.
     */
    public void setRealm(RealmMBean value) throws InvalidAttributeValueException {
        this._Realm = value;
    }

    public String getName() {
        return this._Name;
    }

    public boolean isNameInherited() {
        return false;
    }

    public boolean isNameSet() {
        return this._isSet(6);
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
     * Trims surrounding whitespace before storing, so "  Auth " is kept as "Auth"; null passes
     * through as null instead of throwing, then _postSet(6) records the change with the previous
     * value.
     */
    public void setName(String value) throws InvalidAttributeValueException {
        value = value == null ? null : value.trim();
        String _oldVal = this._Name;
        this._Name = value;
        this._postSet(6, _oldVal, value);
    }

    /**
     * Returns the customizer's value, not _CompatibilityObjectName, so a value stored by the
     * setter below is not what this getter reports.
     */
    public String getCompatibilityObjectName() {
        return this._customizer.getCompatibilityObjectName();
    }

    public boolean isCompatibilityObjectNameInherited() {
        return false;
    }

    public boolean isCompatibilityObjectNameSet() {
        return this._isSet(7);
    }

    /**
     * Trims like setName, so leading and trailing blanks are dropped; null is stored as null.
     */
    public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
        value = value == null ? null : value.trim();
        String _oldVal = this._CompatibilityObjectName;
        this._CompatibilityObjectName = value;
        this._postSet(7, _oldVal, value);
    }

    /**
     * Unlike setName, no trimming is done here or in the other directory setters below, so
     * whitespace in attribute names, DNs and filters is stored exactly as given.
     */
    public void setUserNameAttribute(String value) throws InvalidAttributeValueException {
        String _oldVal = this._UserNameAttribute;
        this._UserNameAttribute = value;
        this._postSet(31, _oldVal, value);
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
     * Pattern shared by the remaining setters: keep the old value, assign the new one, then call
     * _postSet with this property's index so the change is marked as set and can be compared with
     * the previous value.
     */
    public void setUserBaseDN(String value) throws InvalidAttributeValueException {
        String _oldVal = this._UserBaseDN;
        this._UserBaseDN = value;
        this._postSet(33, _oldVal, value);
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

    public void setUserFromNameFilter(String value) throws InvalidAttributeValueException {
        String _oldVal = this._UserFromNameFilter;
        this._UserFromNameFilter = value;
        this._postSet(35, _oldVal, value);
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
     * Index 37 must stay in step with isGroupBaseDNSet, _initializeProperty,
     * Helper.getPropertyName and SchemaHelper2 or set tracking and XML mapping would disagree.
     */
    public void setGroupBaseDN(String value) throws InvalidAttributeValueException {
        String _oldVal = this._GroupBaseDN;
        this._GroupBaseDN = value;
        this._postSet(37, _oldVal, value);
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

    public void setGroupFromNameFilter(String value) throws InvalidAttributeValueException {
        String _oldVal = this._GroupFromNameFilter;
        this._GroupFromNameFilter = value;
        this._postSet(40, _oldVal, value);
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

    public void setStaticGroupObjectClass(String value) throws InvalidAttributeValueException {
        String _oldVal = this._StaticGroupObjectClass;
        this._StaticGroupObjectClass = value;
        this._postSet(42, _oldVal, value);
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

    public void setStaticMemberDNAttribute(String value) throws InvalidAttributeValueException {
        String _oldVal = this._StaticMemberDNAttribute;
        this._StaticMemberDNAttribute = value;
        this._postSet(44, _oldVal, value);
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

    public void setStaticGroupDNsfromMemberDNFilter(String value) throws InvalidAttributeValueException {
        String _oldVal = this._StaticGroupDNsfromMemberDNFilter;
        this._StaticGroupDNsfromMemberDNFilter = value;
        this._postSet(45, _oldVal, value);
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
     * Index 56 is the highest index this class handles; a new property needs a fresh index added
     * to every switch in this file.
     */
    public void setGuidAttribute(String value) throws InvalidAttributeValueException {
        String _oldVal = this._GuidAttribute;
        this._GuidAttribute = value;
        this._postSet(56, _oldVal, value);
    }

    /**
     * No key beyond the superclass's; this bean adds nothing to its identity.
     */
    public Object _getKey() {
        return super._getKey();
    }

    /**
     * Adds no checks of its own; validation is entirely the superclass's.
     */
    public void _validate() throws IllegalArgumentException {
        super._validate();
    }

    /**
     * For one of this class's indices, _initializeProperty restores the default and returns true,
     * and the property is then marked not set; any other index returns false and is unset by the
     * superclass. For example _unSet(37) restores the default group base DN, while _unSet(8) goes
     * to super._unSet.
     */
    protected void _unSet(int idx) {
        if (!this._initializeProperty(idx)) {
            super._unSet(idx);
        } else {
            this._markSet(idx, false);
        }
    }

    /**
     * The helper returned here is what the descriptor framework calls for name lookup, hashing,
     * diffing, updates and copying of this bean.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new OpenLDAPAuthenticatorMBeanImpl.Helper(this);
    }

    /**
     * Reports only what the superclass tracks; this class keeps no set-state of its own outside
     * the shared bitmap.
     */
    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }

    /**
     * Restores defaults: with an index of 0 or above only that property is reset and true is
     * returned if it belongs to this class, false otherwise; with -1 every case from the first
     * runs in turn. For example _initializeProperty(42) sets the static group object class and
     * returns at once without touching index 44, while _initializeProperty(8) reaches the default
     * branch and returns false.
     */
    private boolean _initializeProperty(int idx) {
        boolean initOne = idx > -1;
        if (!initOne) {
            // Starting at case 7, the first label, makes the fall-through pass over all twelve
            // cases when resetting everything.
            idx = 7;
        }

        try {
            // With idx -1 the cases fall through and reset every property to its default.
            switch (idx) {
                case 7 :
                    this._CompatibilityObjectName = null;
                    if (initOne) {
                        return true;
                    }
                case 37 :
                    // Defaults are plain string assignments; properties 5 and 7 default to null,
                    // all others to a fixed directory value.
                    this._GroupBaseDN = "ou=groups, dc=example, dc=com";
                    if (initOne) {
                        return true;
                    }
                case 40 :
                    this._GroupFromNameFilter = "(&(cn=%g)(objectclass=groupofnames))";
                    if (initOne) {
                        return true;
                    }
                case 56 :
                    this._GuidAttribute = "entryuuid";
                    if (initOne) {
                        return true;
                    }
                case 6 :
                    this._Name = "OpenLDAPAuthenticator";
                    if (initOne) {
                        return true;
                    }
                case 5 :
                    this._Realm = null;
                    if (initOne) {
                        return true;
                    }
                case 45 :
                    this._StaticGroupDNsfromMemberDNFilter = "(&(member=%M)(objectclass=groupofnames))";
                    if (initOne) {
                        return true;
                    }
                case 42 :
                    this._StaticGroupObjectClass = "groupofnames";
                    if (initOne) {
                        return true;
                    }
                case 44 :
                    this._StaticMemberDNAttribute = "member";
                    if (initOne) {
                        return true;
                    }
                case 33 :
                    this._UserBaseDN = "ou=people, dc=example, dc=com";
                    if (initOne) {
                        return true;
                    }
                case 35 :
                    this._UserFromNameFilter = "(&(cn=%u)(objectclass=person))";
                    if (initOne) {
                        return true;
                    }
                case 31 :
                    this._UserNameAttribute = "cn";
                    if (initOne) {
                        return true;
                    }
                // Reached in single mode only for an index this class does not own, which tells
                // the caller to fall back to the superclass; in reset-all mode reaching it means
                // every case has run.
                default :
                    if (initOne) {
                        return false;
                    } else {
                        return true;
                    }
            }
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged; nothing in the switch throws a checked
            // exception, so the remaining catch wraps any such case in an AssertionError.
            throw e;
        } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
        }
    }

    /**
     * Connects the framework's generic bean operations to this class's properties; it keeps a
     * typed reference so it can call the specific getters and is...Set methods without casting
     * each time.
     */
    protected static class Helper extends LDAPAuthenticatorMBeanImpl.Helper {
        private OpenLDAPAuthenticatorMBeanImpl bean;

        protected Helper(OpenLDAPAuthenticatorMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Inverse of getPropertyIndex: both must list the same twelve name/index pairs, and
         * unknown indices are resolved by the superclass helper.
         */
        public String getPropertyName(int propIndex) {
            switch (propIndex) {
                case 5 :
                    return "Realm";
                case 6 :
                    return "Name";
                case 7 :
                    return "CompatibilityObjectName";
                case 31 :
                    return "UserNameAttribute";
                case 33 :
                    return "UserBaseDN";
                case 35 :
                    return "UserFromNameFilter";
                case 37 :
                    return "GroupBaseDN";
                case 40 :
                    return "GroupFromNameFilter";
                case 42 :
                    return "StaticGroupObjectClass";
                case 44 :
                    return "StaticMemberDNAttribute";
                case 45 :
                    return "StaticGroupDNsfromMemberDNFilter";
                case 56 :
                    return "GuidAttribute";
                default :
                    return super.getPropertyName(propIndex);
            }
        }

        /**
         * Exact, case-sensitive match in a fixed order, for example "GroupBaseDN" gives 37 while
         * "groupbasedn" matches nothing here and goes to the superclass; a null name throws
         * NullPointerException from the first equals call.
         */
        public int getPropertyIndex(String propName) {
            return propName.equals("CompatibilityObjectName") ? 7 : (propName.equals("GroupBaseDN") ? 37
                        : (propName.equals("GroupFromNameFilter") ? 40
                                    : (propName.equals("GuidAttribute") ? 56
                                                : (propName.equals("Name") ? 6
                                                            : (propName.equals("Realm") ? 5
                                                                        : (propName.equals("StaticGroupDNsfromMemberDNFilter")
                                                                                    ? 45
                                                                                    : (propName.equals("StaticGroupObjectClass")
                                                                                                ? 42
                                                                                                : (propName.equals("StaticMemberDNAttribute")
                                                                                                            ? 44
                                                                                                            : (propName.equals("UserBaseDN")
                                                                                                                        ? 33
                                                                                                                        : (propName.equals("UserFromNameFilter")
                                                                                                                                    ? 35
                                                                                                                                    : (propName.equals("UserNameAttribute")
                                                                                                                                                ? 31
                                                                                                                                                : super.getPropertyIndex(
                                                                                                                                                            propName))))))))))));
        }

        /**
         * Builds a CombinedIterator over an empty list and does not call the superclass, so no
         * child beans are reported through this helper.
         */
        public Iterator getChildren() {
            ArrayList iterators = new ArrayList();
            return new CombinedIterator(iterators);
        }

        /**
         * Builds one string from the superclass hash (when non-zero) followed by name and value of
         * each property that is marked set, in alphabetical order, then feeds its bytes to the CRC
         * and returns its value. For example, with superclass value 0 and only Name set to "Auth",
         * the buffer is "NameAuth". Unset properties add nothing, so the fixed order and the name
         * prefixes keep equal configurations hashing equally.
         */
        protected long computeHashValue(CRC32 crc) {
            try {
                StringBuffer buf = new StringBuffer();
                long superValue = super.computeHashValue(crc);
                // A zero superclass value adds nothing to the buffer, so the string then starts
                // directly with the first set property.
                if (superValue != 0L) {
                    buf.append(String.valueOf(superValue));
                }

                // Declared but not used in the computation below.
                long childValue = 0L;
                if (this.bean.isCompatibilityObjectNameSet()) {
                    buf.append("CompatibilityObjectName");
                    // String.valueOf turns a null value into the text "null", so a set-but-null
                    // property still contributes to the hash.
                    buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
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

                if (this.bean.isNameSet()) {
                    buf.append("Name");
                    buf.append(String.valueOf(this.bean.getName()));
                }

                // Uses getRealm, which reads the customizer's realm, and its toString form.
                if (this.bean.isRealmSet()) {
                    buf.append("Realm");
                    buf.append(String.valueOf(this.bean.getRealm()));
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

                // getBytes uses the platform default charset, so non-ASCII values can hash
                // differently on hosts with different default encodings.
                crc.update(buf.toString().getBytes());
                return crc.getValue();
            } catch (Exception e) {
                throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Lets the superclass compare its properties first, then compares eleven of this class's
         * properties by name, current value and the other bean's value; Realm is not compared
         * here. The last argument is true only for GroupBaseDN and UserBaseDN. Because there is no
         * separate RuntimeException catch, passing a bean of another type turns the
         * ClassCastException into an AssertionError.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            try {
                super.computeDiff(other);
                OpenLDAPAuthenticatorMBeanImpl otherTyped = (OpenLDAPAuthenticatorMBeanImpl)other;
                this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(),
                            otherTyped.getCompatibilityObjectName(), false);
                this.computeDiff("GroupBaseDN", this.bean.getGroupBaseDN(), otherTyped.getGroupBaseDN(), true);
                this.computeDiff("GroupFromNameFilter", this.bean.getGroupFromNameFilter(),
                            otherTyped.getGroupFromNameFilter(), false);
                this.computeDiff("GuidAttribute", this.bean.getGuidAttribute(), otherTyped.getGuidAttribute(), false);
                this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
                this.computeDiff("StaticGroupDNsfromMemberDNFilter", this.bean.getStaticGroupDNsfromMemberDNFilter(),
                            otherTyped.getStaticGroupDNsfromMemberDNFilter(), false);
                this.computeDiff("StaticGroupObjectClass", this.bean.getStaticGroupObjectClass(),
                            otherTyped.getStaticGroupObjectClass(), false);
                this.computeDiff("StaticMemberDNAttribute", this.bean.getStaticMemberDNAttribute(),
                            otherTyped.getStaticMemberDNAttribute(), false);
                this.computeDiff("UserBaseDN", this.bean.getUserBaseDN(), otherTyped.getUserBaseDN(), true);
                this.computeDiff("UserFromNameFilter", this.bean.getUserFromNameFilter(),
                            otherTyped.getUserFromNameFilter(), false);
                this.computeDiff("UserNameAttribute", this.bean.getUserNameAttribute(),
                            otherTyped.getUserNameAttribute(), false);
            } catch (Exception e) {
                throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Applies one accepted property change from the proposed bean onto the original: derived
         * updates are skipped; for a known property the proposed value is copied through the
         * setter so _postSet fires, and afterwards _conditionalUnset receives the property's index
         * and whether the update is an unset. CompatibilityObjectName gets only the unset step,
         * Realm is ignored, and any other name goes to the superclass helper.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
            try {
                OpenLDAPAuthenticatorMBeanImpl original = (OpenLDAPAuthenticatorMBeanImpl)event.getSourceBean();
                OpenLDAPAuthenticatorMBeanImpl proposed = (OpenLDAPAuthenticatorMBeanImpl)event.getProposedBean();
                String prop = update.getPropertyName();
                int updateType = update.getUpdateType();
                // Derived updates return before any property is touched, so they never reach the
                // superclass either.
                if (update.isDerivedUpdate()) {
                    return;
                }

                if (prop.equals("CompatibilityObjectName")) {
                    original._conditionalUnset(update.isUnsetUpdate(), 7);
                } else if (prop.equals("GroupBaseDN")) {
                    original.setGroupBaseDN(proposed.getGroupBaseDN());
                    original._conditionalUnset(update.isUnsetUpdate(), 37);
                } else if (prop.equals("GroupFromNameFilter")) {
                    original.setGroupFromNameFilter(proposed.getGroupFromNameFilter());
                    original._conditionalUnset(update.isUnsetUpdate(), 40);
                } else if (prop.equals("GuidAttribute")) {
                    original.setGuidAttribute(proposed.getGuidAttribute());
                    original._conditionalUnset(update.isUnsetUpdate(), 56);
                } else if (prop.equals("Name")) {
                    original.setName(proposed.getName());
                    original._conditionalUnset(update.isUnsetUpdate(), 6);
                } else if (!prop.equals("Realm")) {
                    if (prop.equals("StaticGroupDNsfromMemberDNFilter")) {
                        original.setStaticGroupDNsfromMemberDNFilter(proposed.getStaticGroupDNsfromMemberDNFilter());
                        original._conditionalUnset(update.isUnsetUpdate(), 45);
                    } else if (prop.equals("StaticGroupObjectClass")) {
                        original.setStaticGroupObjectClass(proposed.getStaticGroupObjectClass());
                        original._conditionalUnset(update.isUnsetUpdate(), 42);
                    } else if (prop.equals("StaticMemberDNAttribute")) {
                        original.setStaticMemberDNAttribute(proposed.getStaticMemberDNAttribute());
                        original._conditionalUnset(update.isUnsetUpdate(), 44);
                    } else if (prop.equals("UserBaseDN")) {
                        original.setUserBaseDN(proposed.getUserBaseDN());
                        original._conditionalUnset(update.isUnsetUpdate(), 33);
                    } else if (prop.equals("UserFromNameFilter")) {
                        original.setUserFromNameFilter(proposed.getUserFromNameFilter());
                        original._conditionalUnset(update.isUnsetUpdate(), 35);
                    } else if (prop.equals("UserNameAttribute")) {
                        original.setUserNameAttribute(proposed.getUserNameAttribute());
                        original._conditionalUnset(update.isUnsetUpdate(), 31);
                    } else {
                        super.applyPropertyUpdate(event, update);
                    }
                }
            } catch (RuntimeException e) {
                // Runtime exceptions from setters pass through unchanged; a checked
                // InvalidAttributeValueException from a setter is wrapped in AssertionError.
                throw e;
            } catch (Exception e) {
                throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Completes a copy after the superclass has copied its own properties: each of ten
         * properties is copied through its setter only if it is marked set on the source and not
         * named in excludeProps, so the copy also records it as set. A null excludeProps excludes
         * nothing, and properties left unset keep the copy's defaults; Realm and
         * CompatibilityObjectName are not transferred by this method.
         */
        protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete,
                List excludeProps) {
            try {
                OpenLDAPAuthenticatorMBeanImpl copy = (OpenLDAPAuthenticatorMBeanImpl)initialCopy;
                super.finishCopy(copy, includeObsolete, excludeProps);
                if (excludeProps == null || !excludeProps.contains("CompatibilityObjectName")) {
                    if (this.bean.isCompatibilityObjectNameSet()) {
                        ;
                    }
                }

                // The exclusion test comes before the set check, so an excluded property is
                // skipped even when it is set on the source.
                if ((excludeProps == null || !excludeProps.contains("GroupBaseDN")) && this.bean.isGroupBaseDNSet()) {
                    copy.setGroupBaseDN(this.bean.getGroupBaseDN());
                }

                if ((excludeProps == null || !excludeProps.contains("GroupFromNameFilter"))
                            && this.bean.isGroupFromNameFilterSet()) {
                    copy.setGroupFromNameFilter(this.bean.getGroupFromNameFilter());
                }

                if ((excludeProps == null || !excludeProps.contains("GuidAttribute")) && this.bean.isGuidAttributeSet()) {
                    copy.setGuidAttribute(this.bean.getGuidAttribute());
                }

                if ((excludeProps == null || !excludeProps.contains("Name")) && this.bean.isNameSet()) {
                    copy.setName(this.bean.getName());
                }

                if ((excludeProps == null || !excludeProps.contains("StaticGroupDNsfromMemberDNFilter"))
                            && this.bean.isStaticGroupDNsfromMemberDNFilterSet()) {
                    copy.setStaticGroupDNsfromMemberDNFilter(this.bean.getStaticGroupDNsfromMemberDNFilter());
                }

                if ((excludeProps == null || !excludeProps.contains("StaticGroupObjectClass"))
                            && this.bean.isStaticGroupObjectClassSet()) {
                    copy.setStaticGroupObjectClass(this.bean.getStaticGroupObjectClass());
                }

                if ((excludeProps == null || !excludeProps.contains("StaticMemberDNAttribute"))
                            && this.bean.isStaticMemberDNAttributeSet()) {
                    copy.setStaticMemberDNAttribute(this.bean.getStaticMemberDNAttribute());
                }

                if ((excludeProps == null || !excludeProps.contains("UserBaseDN")) && this.bean.isUserBaseDNSet()) {
                    copy.setUserBaseDN(this.bean.getUserBaseDN());
                }

                if ((excludeProps == null || !excludeProps.contains("UserFromNameFilter"))
                            && this.bean.isUserFromNameFilterSet()) {
                    copy.setUserFromNameFilter(this.bean.getUserFromNameFilter());
                }

                if ((excludeProps == null || !excludeProps.contains("UserNameAttribute"))
                            && this.bean.isUserNameAttributeSet()) {
                    copy.setUserNameAttribute(this.bean.getUserNameAttribute());
                }

                return copy;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * After the superclass pass, the realm obtained from getRealm, which reads the customizer,
         * is passed to the framework's inference along with the class and annotation.
         */
        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);
            Object currentAnnotation = null;
            this.inferSubTree(this.bean.getRealm(), clazz, annotation);
        }
    }

    /**
     * Returns null; element-name lookups go through _getSchemaHelper2 instead.
     */
    public Munger.SchemaHelper _getSchemaHelper() {
        return null;
    }

    /**
     * Maps a property index to its XML element name through the shared SchemaHelper2, which falls
     * back to the superclass for indices it does not own.
     */
    public String _getElementName(int propIndex) {
        return this._getSchemaHelper2().getElementName(propIndex);
    }

    /**
     * Schema location and target namespace are fixed strings the descriptor framework uses when
     * reading or writing this bean's XML.
     */
    protected String getSchemaLocation() {
        return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
    }

    protected String getTargetNamespace() {
        return "http://xmlns.oracle.com/weblogic/security/wls";
    }

    /**
     * Creates the shared helper on the first call and returns that same instance afterwards.
     */
    public SchemaHelper _getSchemaHelper2() {
        if (_schemaHelper == null) {
            _schemaHelper = new OpenLDAPAuthenticatorMBeanImpl.SchemaHelper2();
        }

        return _schemaHelper;
    }

    /**
     * Maps between property indices and the lowercase, hyphenated XML element names; the indices
     * must match those used by Helper and the setters.
     */
    public static class SchemaHelper2 extends LDAPAuthenticatorMBeanImpl.SchemaHelper2 implements SchemaHelper {
        /**
         * Switches on length first, then compares exact strings, so only names of that length are
         * tested. For example "user-basedn" has 11 characters, hits case 11 and returns 33; at
         * length 25 three names are tried in turn. A new element name must be placed under its
         * exact length, and anything unmatched goes to the superclass.
         */
        public int getPropertyIndex(String s) {
            switch (s.length()) {
                case 4 :
                    if (s.equals("name")) {
                        return 6;
                    }
                    break;
                case 5 :
                    if (s.equals("realm")) {
                        return 5;
                    }
                    break;
                case 11 :
                    if (s.equals("user-basedn")) {
                        return 33;
                    }
                    break;
                case 12 :
                    if (s.equals("group-basedn")) {
                        return 37;
                    }
                    break;
                case 14 :
                    if (s.equals("guid-attribute")) {
                        return 56;
                    }
                    break;
                case 19 :
                    if (s.equals("user-name-attribute")) {
                        return 31;
                    }
                    break;
                case 21 :
                    if (s.equals("user-from-name-filter")) {
                        return 35;
                    }
                    break;
                case 22 :
                    if (s.equals("group-from-name-filter")) {
                        return 40;
                    }
                    break;
                case 25 :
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
                case 38 :
                    if (s.equals("static-group-dns-from-member-dn-filter")) {
                        return 45;
                    }
            }

            return super.getPropertyIndex(s);
        }

        /**
         * Every index is delegated; this class declares no nested bean properties with their own
         * schema.
         */
        public SchemaHelper getSchemaHelper(int propIndex) {
            switch (propIndex) {
                default :
                    return super.getSchemaHelper(propIndex);
            }
        }

        /**
         * Name of the root XML element for this bean.
         */
        public String getRootElementName() {
            return "openldap-authenticatorm";
        }

        /**
         * Inverse of getPropertyIndex above: each name returned here must map back to the same
         * index there, or reading and writing XML would disagree.
         */
        public String getElementName(int propIndex) {
            switch (propIndex) {
                case 5 :
                    return "realm";
                case 6 :
                    return "name";
                case 7 :
                    return "compatibility-object-name";
                case 31 :
                    return "user-name-attribute";
                case 33 :
                    return "user-basedn";
                case 35 :
                    return "user-from-name-filter";
                case 37 :
                    return "group-basedn";
                case 40 :
                    return "group-from-name-filter";
                case 42 :
                    return "static-group-object-class";
                case 44 :
                    return "static-memberdn-attribute";
                case 45 :
                    return "static-group-dns-from-member-dn-filter";
                case 56 :
                    return "guid-attribute";
                default :
                    return super.getElementName(propIndex);
            }
        }

        /**
         * Reports index 15 as an array-valued element and leaves every other index to the
         * superclass.
         */
        public boolean isArray(int propIndex) {
            switch (propIndex) {
                case 15 :
                    return true;
                default :
                    return super.isArray(propIndex);
            }
        }

        /**
         * No index is handled here; bean-valued elements are decided entirely by the superclass.
         */
        public boolean isBean(int propIndex) {
            switch (propIndex) {
                default :
                    return super.isBean(propIndex);
            }
        }
    }

    /**
     * Fully qualified name of the management interface this class implements, returned as a fixed
     * string.
     */
    public String wls_getInterfaceClassName() {
        return "weblogic.security.providers.authentication.OpenLDAPAuthenticatorMBean";
    }
}
