/*
 * Holds the settings of an authenticator provider (data source name, group hierarchy cache limits,
 * group membership search mode and depth, plaintext password flag, name, version and more) as a
 * descriptor bean. Each property has a field, a getter, a setter and a numeric index whose set
 * flag lives in the base bean. The nested Helper maps those indices to property names for hashing,
 * diffing, update and copy, and SchemaHelper2 maps them to XML element names. Every constructor
 * builds a DBMSAuthenticatorImpl customizer around the bean before _initializeProperty(-1) loads
 * the defaults. An index must mean the same property in the isXSet methods, _postSet calls,
 * _initializeProperty, Helper and SchemaHelper2.
 */
package weblogic.security.providers.authentication;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.beangen.LegalChecks;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.AuthenticatorMBeanImpl;
import weblogic.utils.collections.CombinedIterator;

/**
 * Property indices handled here are 2 to 7 and 9 to 16. Any other index, such as 8, is passed on
 * to AuthenticatorMBeanImpl by _unSet and by the Helper and SchemaHelper2 lookups.
 */
public class DBMSAuthenticatorMBeanImpl extends
        AuthenticatorMBeanImpl implements DBMSAuthenticatorMBean, Serializable {
    private String _CompatibilityObjectName;
    private String _DataSourceName;
    private String _Description;
    private Boolean _EnableGroupMembershipLookupHierarchyCaching;
    /**
     * Defaults to 60 through _initializeProperty, as the next two fields default to 100 and 0.
     */
    private Integer _GroupHierarchyCacheTTL;
    private String _GroupMembershipSearching;
    private String _IdentityDomain;
    private Integer _MaxGroupHierarchiesInCache;
    private Integer _MaxGroupMembershipSearchLevel;
    private String _Name;
    private boolean _PlaintextPasswordsEnabled;
    private String _ProviderClassName;
    private RealmMBean _Realm;
    private String _Version;
    /**
     * Transient, so Java serialization skips it; each constructor rebuilds it. getRealm and
     * getCompatibilityObjectName read their values from it, not from the fields of the same names.
     */
    private transient DBMSAuthenticatorImpl _customizer;
    /**
     * Static, so one instance is shared by all beans of this class; _getSchemaHelper2 creates it
     * on first use.
     */
    private static SchemaHelper2 _schemaHelper;

    /**
     * The customizer is built before the defaults are loaded, so it exists by the time any getter
     * that delegates to it can run.
     */
    public DBMSAuthenticatorMBeanImpl() {
        try {
            _customizer = new DBMSAuthenticatorImpl(
                    new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            // Runtime exceptions from the customizer pass through unchanged. Checked ones are
            // wrapped, because a constructor without a throws clause cannot rethrow them.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }

            throw new UndeclaredThrowableException(e);
        }

        // Passing -1 runs the whole fall-through chain in _initializeProperty. Without it the
        // Integer and String fields stay null, for example _GroupMembershipSearching instead of
        // "unlimited".
        _initializeProperty(-1);
    }

    /**
     * Passes parent and initialState to the base bean, then does the same customizer and default
     * setup as the no-argument constructor.
     */
    public DBMSAuthenticatorMBeanImpl(DescriptorBean parent, int initialState) {
        super(parent, initialState);

        try {
            _customizer = new DBMSAuthenticatorImpl(
                    new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }

            throw new UndeclaredThrowableException(e);
        }

        _initializeProperty(-1);
    }

    public DBMSAuthenticatorMBeanImpl(DescriptorBean parent,
        int initialState, boolean isRoot) {
        super(parent, initialState);

        // The root flag goes to the base bean before the customizer is created, so the wrapper
        // sees the bean in its final transient state.
        _setTransient(isRoot);

        try {
            _customizer = new DBMSAuthenticatorImpl(
                    new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }

            throw new UndeclaredThrowableException(e);
        }

        _initializeProperty(-1);
    }

    public Boolean getEnableGroupMembershipLookupHierarchyCaching() {
        return _EnableGroupMembershipLookupHierarchyCaching;
    }

    public String getIdentityDomain() {
        return _IdentityDomain;
    }

    public String getProviderClassName() {
        return _ProviderClassName;
    }

    /**
     * All the is...Inherited methods in this class return a constant false, whatever the bean's
     * parent holds.
     */
    public boolean isEnableGroupMembershipLookupHierarchyCachingInherited() {
        return false;
    }

    /**
     * Index 9 must match the one this property's setter passes to _postSet and the one
     * _initializeProperty resets; otherwise this flag would not follow changes.
     */
    public boolean isEnableGroupMembershipLookupHierarchyCachingSet() {
        return _isSet(9);
    }

    public boolean isIdentityDomainInherited() {
        return false;
    }

    public boolean isIdentityDomainSet() {
        return _isSet(12);
    }

    public boolean isProviderClassNameInherited() {
        return false;
    }

    public boolean isProviderClassNameSet() {
        return _isSet(2);
    }

    public void setProviderClassName(String param0)
        throws InvalidAttributeValueException {
        // The value stored is the one checkClassName returns, not the raw argument.
        param0 = LegalHelper.checkClassName(param0);
        _ProviderClassName = param0;
    }

    public String getDescription() {
        return _Description;
    }

    public boolean isDescriptionInherited() {
        return false;
    }

    public boolean isDescriptionSet() {
        return _isSet(3);
    }

    public void setDescription(String param0)
        throws InvalidAttributeValueException {
        _Description = param0;
    }

    public void setEnableGroupMembershipLookupHierarchyCaching(Boolean param0)
        throws InvalidAttributeValueException {
        // The old value is captured before the assignment so that _postSet receives both old and
        // new values for index 9.
        Boolean _oldVal = _EnableGroupMembershipLookupHierarchyCaching;
        _EnableGroupMembershipLookupHierarchyCaching = param0;
        _postSet(9, _oldVal, param0);
    }

    public void setIdentityDomain(String param0)
        throws InvalidAttributeValueException {
        // Leading and trailing blanks are removed, so " corp " is stored as "corp"; null is kept
        // as null rather than calling trim on it.
        param0 = (param0 == null) ? null : param0.trim();

        String _oldVal = _IdentityDomain;
        _IdentityDomain = param0;
        _postSet(12, _oldVal, param0);
    }

    public Integer getMaxGroupHierarchiesInCache() {
        return _MaxGroupHierarchiesInCache;
    }

    public String getVersion() {
        return _Version;
    }

    public boolean isMaxGroupHierarchiesInCacheInherited() {
        return false;
    }

    public boolean isMaxGroupHierarchiesInCacheSet() {
        return _isSet(10);
    }

    public boolean isVersionInherited() {
        return false;
    }

    public boolean isVersionSet() {
        return _isSet(4);
    }

    public void setVersion(String param0)
        throws InvalidAttributeValueException {
        _Version = param0;
    }

    public String getDataSourceName() {
        return _DataSourceName;
    }

    /**
     * Returns the realm held by the customizer; the _Realm field that setRealm writes is not read
     * here.
     */
    public RealmMBean getRealm() {
        return _customizer.getRealm();
    }

    public boolean isDataSourceNameInherited() {
        return false;
    }

    public boolean isDataSourceNameSet() {
        return _isSet(13);
    }

    public boolean isRealmInherited() {
        return false;
    }

    public boolean isRealmSet() {
        return _isSet(5);
    }

    public void setMaxGroupHierarchiesInCache(Integer param0)
        throws InvalidAttributeValueException {
        Integer _oldVal = _MaxGroupHierarchiesInCache;
        _MaxGroupHierarchiesInCache = param0;
        _postSet(10, _oldVal, param0);
    }

    public void setRealm(RealmMBean param0)
        throws InvalidAttributeValueException {
        _Realm = param0;
    }

    public Integer getGroupHierarchyCacheTTL() {
        return _GroupHierarchyCacheTTL;
    }

    public String getName() {
        return _Name;
    }

    public boolean isGroupHierarchyCacheTTLInherited() {
        return false;
    }

    public boolean isGroupHierarchyCacheTTLSet() {
        return _isSet(11);
    }

    public boolean isNameInherited() {
        return false;
    }

    public boolean isNameSet() {
        return _isSet(6);
    }

    /**
     * Stores the name unchanged (no trimming), then reports index 13 with old and new values.
     */
    public void setDataSourceName(String param0)
        throws InvalidAttributeValueException {
        String _oldVal = _DataSourceName;

        _DataSourceName = param0;

        _postSet(13, _oldVal, param0);
    }

    public String getGroupMembershipSearching() {
        return _GroupMembershipSearching;
    }

    public boolean isGroupMembershipSearchingInherited() {
        return false;
    }

    public boolean isGroupMembershipSearchingSet() {
        return _isSet(14);
    }

    public void setGroupHierarchyCacheTTL(Integer param0)
        throws InvalidAttributeValueException {
        Integer _oldVal = _GroupHierarchyCacheTTL;

        _GroupHierarchyCacheTTL = param0;

        _postSet(11, _oldVal, param0);
    }

    public void setName(String param0) throws InvalidAttributeValueException {
        // Trimmed like IdentityDomain, so "  DBMSAuthenticator " becomes "DBMSAuthenticator"
        // before index 6 is reported.
        param0 = (param0 == null) ? null : param0.trim();

        String _oldVal = _Name;
        _Name = param0;
        _postSet(6, _oldVal, param0);
    }

    /**
     * Delegates to the customizer, so the value returned may differ from what
     * setCompatibilityObjectName stored in its field.
     */
    public String getCompatibilityObjectName() {
        return _customizer.getCompatibilityObjectName();
    }

    public boolean isCompatibilityObjectNameInherited() {
        return false;
    }

    public boolean isCompatibilityObjectNameSet() {
        return _isSet(7);
    }

    public void setCompatibilityObjectName(String param0)
        throws InvalidAttributeValueException {
        param0 = (param0 == null) ? null : param0.trim();

        String _oldVal = _CompatibilityObjectName;

        _CompatibilityObjectName = param0;

        _postSet(7, _oldVal, param0);
    }

    public void setGroupMembershipSearching(String param0)
        throws InvalidAttributeValueException {
        // Only these two values are accepted. The value stored is what checkInEnum returns, and
        // the default restored by _initializeProperty is "unlimited".
        String[] _set = new String[] { "unlimited", "limited" };
        param0 = LegalChecks.checkInEnum("GroupMembershipSearching", param0,
                _set);

        String _oldVal = _GroupMembershipSearching;

        _GroupMembershipSearching = param0;

        _postSet(14, _oldVal, param0);
    }

    public Integer getMaxGroupMembershipSearchLevel() {
        return _MaxGroupMembershipSearchLevel;
    }

    public boolean isMaxGroupMembershipSearchLevelInherited() {
        return false;
    }

    public boolean isMaxGroupMembershipSearchLevelSet() {
        return _isSet(15);
    }

    public void setMaxGroupMembershipSearchLevel(Integer param0)
        throws InvalidAttributeValueException {
        // An Integer, so null can be stored; no range check is made here.
        Integer _oldVal = _MaxGroupMembershipSearchLevel;
        _MaxGroupMembershipSearchLevel = param0;
        _postSet(15, _oldVal, param0);
    }

    public boolean isPlaintextPasswordsEnabled() {
        return _PlaintextPasswordsEnabled;
    }

    public boolean isPlaintextPasswordsEnabledInherited() {
        return false;
    }

    public boolean isPlaintextPasswordsEnabledSet() {
        return _isSet(16);
    }

    public void setPlaintextPasswordsEnabled(boolean param0)
        throws InvalidAttributeValueException {
        // The primitive field can't be null, and its default after an unset is false.
        boolean _oldVal = _PlaintextPasswordsEnabled;
        _PlaintextPasswordsEnabled = param0;
        _postSet(16, _oldVal, param0);
    }

    public Object _getKey() {
        return super._getKey();
    }

    public void _validate() throws IllegalArgumentException {
        super._validate();
    }

    /**
     * Known indices are reset in place: _unSet(14) sets _GroupMembershipSearching back to
     * "unlimited", gets true, and clears set flag 14. An unknown index such as 8 gets false back
     * from _initializeProperty and is handled by super._unSet.
     */
    protected void _unSet(int idx) {
        if (!_initializeProperty(idx)) {
            super._unSet(idx);
        } else {
            _markSet(idx, false);
        }
    }

    /**
     * The base bean uses this Helper for hashing, diffing, update application and copying of this
     * class's properties.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }

    /**
     * A propIndex of -1 starts the chain at case 7, the first case, and falls through every case
     * to default, which returns true. Any index of 0 or more resets only that one property and
     * returns true at its case; an index with no case reaches default and returns false.
     */
    private boolean _initializeProperty(int propIndex) {
        boolean _doInit = (propIndex > -1) ? true : false;
        // 7 is the textual first case, so starting there is what makes the -1 call reach every
        // assignment below.
        int idx = (_doInit) ? propIndex : 7;

        try {
            // The cases have no break statements on purpose; the falling through is what loads all
            // defaults from the constructors. A new property needs its own case above default,
            // with the same if (_doInit) return.
            switch (idx) {
            case 7:
                _CompatibilityObjectName = null;

                if (_doInit) {
                    return true;
                }

            case 13:
                _DataSourceName = null;

                if (_doInit) {
                    return true;
                }

            case 3:
                // Description, Name, ProviderClassName and Version get fixed defaults here and
                // nowhere else.
                _Description = "Provider that performs DBMS authentication";

                if (_doInit) {
                    return true;
                }

            case 9:
                _EnableGroupMembershipLookupHierarchyCaching = new Boolean(
                        false);

                if (_doInit) {
                    return true;
                }

            case 11:
                _GroupHierarchyCacheTTL = new Integer(60);

                if (_doInit) {
                    return true;
                }

            case 14:
                _GroupMembershipSearching = "unlimited";

                if (_doInit) {
                    return true;
                }

            case 12:
                _IdentityDomain = null;

                if (_doInit) {
                    return true;
                }

            case 10:
                _MaxGroupHierarchiesInCache = new Integer(100);

                if (_doInit) {
                    return true;
                }

            case 15:
                _MaxGroupMembershipSearchLevel = new Integer(0);

                if (_doInit) {
                    return true;
                }

            case 6:
                _Name = "DBMSAuthenticator";

                if (_doInit) {
                    return true;
                }

            case 2:
                _ProviderClassName = "weblogic.security.providers.authentication.DBMSAuthenticationProviderImpl";

                if (_doInit) {
                    return true;
                }

            case 5:
                _Realm = null;

                if (_doInit) {
                    return true;
                }

            case 4:
                _Version = "1.0";

                if (_doInit) {
                    return true;
                }

            case 16:
                _PlaintextPasswordsEnabled = false;

                if (_doInit) {
                    return true;
                }

            // With _doInit true the index is not one of this class's properties, so the method
            // breaks out and returns false so that the caller can hand the index to the
            // superclass.
            default:
                if (_doInit) {
                    break;
                }
                return true;
            }

            return false;
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw (Error) new AssertionError("Impossible Exception")
                .initCause(e);
        }
    }

    /**
     * Keeps a typed reference to the bean so the overrides can call its getters and setters
     * without casting.
     */
    protected static class Helper extends AuthenticatorMBeanImpl.Helper {
        private DBMSAuthenticatorMBeanImpl bean;

        protected Helper(DBMSAuthenticatorMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Unlisted indices, including 8, fall back to the parent Helper. The names here must match
         * getPropertyIndex and the string literals used in computeHashValue, computeDiff,
         * applyPropertyUpdate and finishCopy.
         */
        public String getPropertyName(int propIndex) {
            switch (propIndex) {
            case 2:
                return "ProviderClassName";

            case 3:
                return "Description";

            case 4:
                return "Version";

            case 5:
                return "Realm";

            case 6:
                return "Name";

            case 7:
                return "CompatibilityObjectName";

            case 9:
                return "EnableGroupMembershipLookupHierarchyCaching";

            case 10:
                return "MaxGroupHierarchiesInCache";

            case 11:
                return "GroupHierarchyCacheTTL";

            case 12:
                return "IdentityDomain";

            case 13:
                return "DataSourceName";

            case 14:
                return "GroupMembershipSearching";

            case 15:
                return "MaxGroupMembershipSearchLevel";

            case 16:
                return "PlaintextPasswordsEnabled";
            }

            return super.getPropertyName(propIndex);
        }

        /**
         * Inverse of getPropertyName; a name this class doesn't know, such as one the parent
         * defines, goes to super. A null name would fail on the first equals call.
         */
        public int getPropertyIndex(String propName) {
            if (propName.equals("CompatibilityObjectName")) {
                return 7;
            } else if (propName.equals("DataSourceName")) {
                return 13;
            } else if (propName.equals("Description")) {
                return 3;
            } else if (propName.equals(
                        "EnableGroupMembershipLookupHierarchyCaching")) {
                return 9;
            } else if (propName.equals("GroupHierarchyCacheTTL")) {
                return 11;
            } else if (propName.equals("GroupMembershipSearching")) {
                return 14;
            } else if (propName.equals("IdentityDomain")) {
                return 12;
            } else if (propName.equals("MaxGroupHierarchiesInCache")) {
                return 10;
            } else if (propName.equals("MaxGroupMembershipSearchLevel")) {
                return 15;
            } else if (propName.equals("Name")) {
                return 6;
            } else if (propName.equals("ProviderClassName")) {
                return 2;
            } else if (propName.equals("Realm")) {
                return 5;
            } else if (propName.equals("Version")) {
                return 4;
            } else if (propName.equals("PlaintextPasswordsEnabled")) {
            	return 16;
            }

            return super.getPropertyIndex(propName);
        }

        /**
         * The list of iterators is empty, so this bean reports no child beans.
         */
        public Iterator getChildren() {
            List iterators = new ArrayList();

            return new CombinedIterator(iterators);
        }

        /**
         * Builds one string from the parent's hash (when nonzero) followed by name and value for
         * each set property in a fixed order, then feeds its bytes to the CRC. For example, with a
         * parent value of 0 and only Name set to "X", the string is "NameX". An unset property
         * adds nothing, so two beans differing only in unset defaults hash the same.
         */
        protected long computeHashValue(CRC32 crc) {
            try {
                StringBuffer buf = new StringBuffer();
                long superValue = super.computeHashValue(crc);

                // A zero parent value is left out rather than written as "0".
                if (superValue != 0) {
                    buf.append(String.valueOf(superValue));
                }

                long childValue = 0;

                // The set flags decide what is hashed, so a property changed through a setter that
                // does not call _postSet leaves no mark here unless its flag is set some other
                // way.
                if (bean.isCompatibilityObjectNameSet()) {
                    buf.append("CompatibilityObjectName");
                    buf.append(String.valueOf(bean.getCompatibilityObjectName()));
                }

                if (bean.isDataSourceNameSet()) {
                    buf.append("DataSourceName");
                    buf.append(String.valueOf(bean.getDataSourceName()));
                }

                if (bean.isDescriptionSet()) {
                    buf.append("Description");
                    buf.append(String.valueOf(bean.getDescription()));
                }

                if (bean.isEnableGroupMembershipLookupHierarchyCachingSet()) {
                    buf.append("EnableGroupMembershipLookupHierarchyCaching");
                    buf.append(String.valueOf(
                            bean.getEnableGroupMembershipLookupHierarchyCaching()));
                }

                if (bean.isGroupHierarchyCacheTTLSet()) {
                    buf.append("GroupHierarchyCacheTTL");
                    buf.append(String.valueOf(bean.getGroupHierarchyCacheTTL()));
                }

                if (bean.isGroupMembershipSearchingSet()) {
                    buf.append("GroupMembershipSearching");
                    buf.append(String.valueOf(bean.getGroupMembershipSearching()));
                }

                if (bean.isIdentityDomainSet()) {
                    buf.append("IdentityDomain");
                    buf.append(String.valueOf(bean.getIdentityDomain()));
                }

                if (bean.isMaxGroupHierarchiesInCacheSet()) {
                    buf.append("MaxGroupHierarchiesInCache");
                    buf.append(String.valueOf(bean.getMaxGroupHierarchiesInCache()));
                }

                if (bean.isMaxGroupMembershipSearchLevelSet()) {
                    buf.append("MaxGroupMembershipSearchLevel");
                    buf.append(String.valueOf(bean.getMaxGroupMembershipSearchLevel()));
                }

                if (bean.isNameSet()) {
                    buf.append("Name");
                    buf.append(String.valueOf(bean.getName()));
                }

                if (bean.isProviderClassNameSet()) {
                    buf.append("ProviderClassName");
                    buf.append(String.valueOf(bean.getProviderClassName()));
                }

                if (bean.isRealmSet()) {
                    buf.append("Realm");
                    // Realm is read through getRealm, so the customizer's realm and its toString
                    // form are what get hashed.
                    buf.append(String.valueOf(bean.getRealm()));
                }

                if (bean.isVersionSet()) {
                    buf.append("Version");
                    buf.append(String.valueOf(bean.getVersion()));
                }

                if (bean.isPlaintextPasswordsEnabledSet()) {
                	buf.append("PlaintextPasswordsEnabled");
                	buf.append(String.valueOf(bean.isPlaintextPasswordsEnabled()));
                }

                // getBytes() with no charset uses the platform default encoding, so non-ASCII
                // values may hash differently on hosts with different defaults.
                crc.update(buf.toString().getBytes());

                return crc.getValue();
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception")
                    .initCause(e);
            }
        }

        /**
         * The parent compares its own properties first, then each property here is compared by
         * value between this bean and other. The last argument is false for
         * CompatibilityObjectName and Name and true for the rest; its meaning is decided by the
         * inherited computeDiff. Description, ProviderClassName, Realm and Version are not
         * compared in this method.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            try {
                super.computeDiff(other);

                // The cast assumes other is of this class; any other type causes a
                // ClassCastException, which the catch below turns into an AssertionError.
                DBMSAuthenticatorMBeanImpl otherTyped = (DBMSAuthenticatorMBeanImpl) other;
                computeDiff("CompatibilityObjectName",
                    bean.getCompatibilityObjectName(),
                    otherTyped.getCompatibilityObjectName(), false);
                computeDiff("DataSourceName", bean.getDataSourceName(),
                    otherTyped.getDataSourceName(), true);
                computeDiff("EnableGroupMembershipLookupHierarchyCaching",
                    bean.getEnableGroupMembershipLookupHierarchyCaching(),
                    otherTyped.getEnableGroupMembershipLookupHierarchyCaching(),
                    true);
                computeDiff("GroupHierarchyCacheTTL",
                    bean.getGroupHierarchyCacheTTL(),
                    otherTyped.getGroupHierarchyCacheTTL(), true);
                computeDiff("GroupMembershipSearching",
                    bean.getGroupMembershipSearching(),
                    otherTyped.getGroupMembershipSearching(), true);
                computeDiff("IdentityDomain", bean.getIdentityDomain(),
                    otherTyped.getIdentityDomain(), true);
                computeDiff("MaxGroupHierarchiesInCache",
                    bean.getMaxGroupHierarchiesInCache(),
                    otherTyped.getMaxGroupHierarchiesInCache(), true);
                computeDiff("MaxGroupMembershipSearchLevel",
                    bean.getMaxGroupMembershipSearchLevel(),
                    otherTyped.getMaxGroupMembershipSearchLevel(), true);
                computeDiff("Name", bean.getName(), otherTyped.getName(), false);
                computeDiff("PlaintextPasswordsEnabled", bean.isPlaintextPasswordsEnabled(),
                		otherTyped.isPlaintextPasswordsEnabled(), true);
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception")
                    .initCause(e);
            }
        }

        /**
         * Applies one property change from a proposed bean onto the original bean. For most
         * properties it copies the proposed value through the public setter, so trimming and enum
         * checks run again, and then hands the unset flag and index to _conditionalUnset.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event,
            BeanUpdateEvent.PropertyUpdate update) {
            try {
                DBMSAuthenticatorMBeanImpl original = (DBMSAuthenticatorMBeanImpl) event.getSourceBean();
                DBMSAuthenticatorMBeanImpl proposed = (DBMSAuthenticatorMBeanImpl) event.getProposedBean();
                String prop = update.getPropertyName();
                int updateType = update.getUpdateType();

                // Derived updates are ignored at this level and are not passed to the parent
                // either.
                if (update.isDerivedUpdate()) {
                    return;
                }

                // Only the unset handling is applied here; the proposed value is not copied,
                // because the getter of this property reads from the customizer.
                if (prop.equals("CompatibilityObjectName")) {
                    original._conditionalUnset(update.isUnsetUpdate(), 7);
                } else if (prop.equals("DataSourceName")) {
                    // The setter runs before _conditionalUnset, so for an unset update the
                    // conditional unset comes after the copied value and decides what is finally
                    // left.
                    original.setDataSourceName(proposed.getDataSourceName());
                    original._conditionalUnset(update.isUnsetUpdate(), 13);
                } else if (prop.equals("Description")) {
                } else if (prop.equals("EnableGroupMembershipLookupHierarchyCaching")) {
                    original.setEnableGroupMembershipLookupHierarchyCaching(proposed.getEnableGroupMembershipLookupHierarchyCaching());
                    original._conditionalUnset(update.isUnsetUpdate(), 9);
                } else if (prop.equals("GroupHierarchyCacheTTL")) {
                    original.setGroupHierarchyCacheTTL(proposed.getGroupHierarchyCacheTTL());
                    original._conditionalUnset(update.isUnsetUpdate(), 11);
                } else if (prop.equals("GroupMembershipSearching")) {
                    original.setGroupMembershipSearching(proposed.getGroupMembershipSearching());
                    original._conditionalUnset(update.isUnsetUpdate(), 14);
                } else if (prop.equals("IdentityDomain")) {
                    original.setIdentityDomain(proposed.getIdentityDomain());
                    original._conditionalUnset(update.isUnsetUpdate(), 12);
                } else if (prop.equals("MaxGroupHierarchiesInCache")) {
                    original.setMaxGroupHierarchiesInCache(proposed.getMaxGroupHierarchiesInCache());
                    original._conditionalUnset(update.isUnsetUpdate(), 10);
                } else if (prop.equals("MaxGroupMembershipSearchLevel")) {
                    original.setMaxGroupMembershipSearchLevel(proposed.getMaxGroupMembershipSearchLevel());
                    original._conditionalUnset(update.isUnsetUpdate(), 15);
                } else if (prop.equals("Name")) {
                    original.setName(proposed.getName());
                    original._conditionalUnset(update.isUnsetUpdate(), 6);
                } else if (prop.equals("ProviderClassName")) {
                } else if (prop.equals("Realm")) {
                } else if (prop.equals("Version")) {
                } else if (prop.equals("PlaintextPasswordsEnabled")) {
                	original.setPlaintextPasswordsEnabled(proposed.isPlaintextPasswordsEnabled());
                	original._conditionalUnset(update.isUnsetUpdate(), 16);
                } else {
                    // Only property names this class doesn't know are passed to the parent.
                    super.applyPropertyUpdate(event, update);
                }
            } catch (RuntimeException re) {
                throw re;
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception")
                    .initCause(e);
            }
        }

        /**
         * After the parent copies its part, each property here is copied only if it is set on the
         * source and not named in excludeProps; a null excludeProps excludes nothing. Values go
         * through the copy's setters, so they are checked again and reach _postSet on the copy.
         */
        protected AbstractDescriptorBean finishCopy(
            AbstractDescriptorBean initialCopy, boolean includeObsolete,
            List excludeProps) {
            try {
                DBMSAuthenticatorMBeanImpl copy = (DBMSAuthenticatorMBeanImpl) initialCopy;
                super.finishCopy(copy, includeObsolete, excludeProps);

                if ((excludeProps == null) ||
                        !excludeProps.contains("DataSourceName")) {
                    // Unset properties are skipped, so the copy keeps the default that its
                    // constructor loaded and its own set flag stays clear.
                    if (bean.isDataSourceNameSet()) {
                        copy.setDataSourceName(bean.getDataSourceName());
                    }
                }

                if ((excludeProps == null) ||
                        !excludeProps.contains("EnableGroupMembershipLookupHierarchyCaching")) {
                    if (bean.isEnableGroupMembershipLookupHierarchyCachingSet()) {
                        copy.setEnableGroupMembershipLookupHierarchyCaching(bean.getEnableGroupMembershipLookupHierarchyCaching());
                    }
                }

                if ((excludeProps == null) ||
                        !excludeProps.contains("GroupHierarchyCacheTTL")) {
                    if (bean.isGroupHierarchyCacheTTLSet()) {
                        copy.setGroupHierarchyCacheTTL(bean.getGroupHierarchyCacheTTL());
                    }
                }

                if ((excludeProps == null) ||
                        !excludeProps.contains("GroupMembershipSearching")) {
                    if (bean.isGroupMembershipSearchingSet()) {
                        copy.setGroupMembershipSearching(bean.getGroupMembershipSearching());
                    }
                }

                if ((excludeProps == null) ||
                        !excludeProps.contains("IdentityDomain")) {
                    if (bean.isIdentityDomainSet()) {
                        copy.setIdentityDomain(bean.getIdentityDomain());
                    }
                }

                if ((excludeProps == null) ||
                        !excludeProps.contains("MaxGroupHierarchiesInCache")) {
                    if (bean.isMaxGroupHierarchiesInCacheSet()) {
                        copy.setMaxGroupHierarchiesInCache(bean.getMaxGroupHierarchiesInCache());
                    }
                }

                if ((excludeProps == null) ||
                        !excludeProps.contains("MaxGroupMembershipSearchLevel")) {
                    if (bean.isMaxGroupMembershipSearchLevelSet()) {
                        copy.setMaxGroupMembershipSearchLevel(bean.getMaxGroupMembershipSearchLevel());
                    }
                }

                if ((excludeProps == null) || !excludeProps.contains("Name")) {
                    if (bean.isNameSet()) {
                        copy.setName(bean.getName());
                    }
                }

                if ((excludeProps == null) ||
                        !excludeProps.contains("PlaintextPasswordsEnabled")) {
                    if (bean.isPlaintextPasswordsEnabledSet()) {
                        copy.setPlaintextPasswordsEnabled(bean.isPlaintextPasswordsEnabled());
                    }
                }

                return copy;
            } catch (RuntimeException re) {
                throw re;
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception")
                    .initCause(e);
            }
        }

        /**
         * After the parent's inference, the realm returned by getRealm is passed on with the
         * annotation as its parent object.
         */
        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);

            Object parent = annotation;

            inferSubTree(bean.getRealm(), clazz, parent);
        }
    }

    /**
     * Returns null; element names are looked up through _getSchemaHelper2 instead.
     */
    public Munger.SchemaHelper _getSchemaHelper() {
        return null;
    }

    /**
     * propIndex must be one SchemaHelper2 or its parent can name.
     */
    public String _getElementName(int propIndex) {
        return _getSchemaHelper2().getElementName(propIndex);
    }

    protected String getSchemaLocation() {
        return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
    }

    protected String getTargetNamespace() {
        return "http://xmlns.oracle.com/weblogic/security/wls";
    }

    /**
     * Created on first call and kept in the static field, so every instance uses the same helper.
     */
    public SchemaHelper _getSchemaHelper2() {
        if (_schemaHelper == null) {
            _schemaHelper = new SchemaHelper2();
        }

        return _schemaHelper;
    }

    public static class SchemaHelper2 extends AbstractSchemaHelper2
        implements SchemaHelper {
        /**
         * Switches on length first so that each length is compared with at most one literal;
         * "realm" has length 5 and gives index 5. A name whose length or text matches no case,
         * such as "Realm", goes to the parent. Renaming an element means updating its length case
         * as well.
         */
        public int getPropertyIndex(String elementName) {
            int len = elementName.length();

            switch (len) {
            case 4:

                if (elementName.equals("name")) {
                    return 6;
                }

                break;

            case 5:

                if (elementName.equals("realm")) {
                    return 5;
                }

                break;

            case 7:

                if (elementName.equals("version")) {
                    return 4;
                }

                break;

            case 11:

                if (elementName.equals("description")) {
                    return 3;
                }

                break;

            case 15:

                if (elementName.equals("identity-domain")) {
                    return 12;
                }

                break;

            case 16:

                if (elementName.equals("data-source-name")) {
                    return 13;
                }

                break;

            case 19:

                if (elementName.equals("provider-class-name")) {
                    return 2;
                }

                break;

            case 24:

                // The element name is written with "cachettl" as one word, which gives length 24;
                // getElementName returns the same spelling for index 11.
                if (elementName.equals("group-hierarchy-cachettl")) {
                    return 11;
                }

                break;

            case 25:

                if (elementName.equals("compatibility-object-name")) {
                    return 7;
                }

                break;

            case 26:

                if (elementName.equals("group-membership-searching")) {
                    return 14;
                }

                break;

            case 27:

                if (elementName.equals("plaintext-passwords-enabled")) {
                    return 16;
                }

                break;

            case 30:

                if (elementName.equals("max-group-hierarchies-in-cache")) {
                    return 10;
                }

                break;

            case 33:

                if (elementName.equals("max-group-membership-search-level")) {
                    return 15;
                }

                break;

            case 48:

                if (elementName.equals("enable-group-membership-lookup-hierarchy-caching")) {
                    return 9;
                }

                break;
            }

            return super.getPropertyIndex(elementName);
        }

        /**
         * No index is handled here; every call goes to the parent.
         */
        public SchemaHelper getSchemaHelper(int propIndex) {
            switch (propIndex) {
            default:
                return super.getSchemaHelper(propIndex);
            }
        }

        /**
         * Inverse of getPropertyIndex above; each name here must give back the same index there,
         * for example "data-source-name" and 13.
         */
        public String getElementName(int propIndex) {
            switch (propIndex) {
            case 2:
                return "provider-class-name";

            case 3:
                return "description";

            case 4:
                return "version";

            case 5:
                return "realm";

            case 6:
                return "name";

            case 7:
                return "compatibility-object-name";

            case 9:
                return "enable-group-membership-lookup-hierarchy-caching";

            case 10:
                return "max-group-hierarchies-in-cache";

            case 11:
                return "group-hierarchy-cachettl";

            case 12:
                return "identity-domain";

            case 13:
                return "data-source-name";

            case 14:
                return "group-membership-searching";

            case 15:
                return "max-group-membership-search-level";

            case 16:
                return "plaintext-passwords-enabled";
            }

            return super.getElementName(propIndex);
        }

        /**
         * No property of this class is marked as a bean here; every index goes to the parent.
         */
        public boolean isBean(int propIndex) {
            switch (propIndex) {
            default:
                return super.isBean(propIndex);
            }
        }
    }

    /**
     * Returns the fully qualified name of the interface this class implements.
     */
    public String wls_getInterfaceClassName() {
        return "weblogic.security.providers.authentication.DBMSAuthenticatorMBean";
    }
}
