/*
 * Holds the configuration of a default authorizer as a descriptor bean and forwards its policy,
 * predicate, cursor and import/export operations to a DefaultAuthorizerImpl customizer that each
 * constructor builds around this bean. Ten simple properties live in fields here, each tied to a
 * fixed index (2 to 7 and 9 to 12). The set-flag checks, the reset logic in _initializeProperty,
 * the nested Helper and SchemaHelper2 all share those indexes. Helper maps names to indexes and
 * handles change hashing, diffing, update application and copying, while SchemaHelper2 maps the
 * same indexes to XML element names. Forwarded operations rethrow a customizer MBeanException
 * wrapped in UndeclaredThrowableException.
 */
package weblogic.security.providers.authorization;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;

import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.beangen.StringHelper;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authorization.DeployableAuthorizerMBeanImpl;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.InvalidPredicateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

public class DefaultAuthorizerMBeanImpl extends DeployableAuthorizerMBeanImpl implements DefaultAuthorizerMBean, Serializable {

    /**
     * Built by each constructor around a RequiredModelMBeanWrapper of this bean; every forwarded
     * operation, plus getRealm and getCompatibilityObjectName, reads through it. It is transient,
     * so default serialization leaves it out.
     */
    private transient DefaultAuthorizerImpl _customizer;
    /**
     * Shared by all instances and filled on the first call to _getSchemaHelper2.
     */
    private static SchemaHelper2 _schemaHelper;
    /**
     * Backing fields for the ten simple properties; their defaults come from _initializeProperty,
     * not from these declarations. Indexes: CompatibilityObjectName 7, Description 3, Name 6,
     * ProviderClassName 2, Realm 5, export constraints 12, export formats 11, import constraints
     * 10, import formats 9, Version 4.
     */
    private String _CompatibilityObjectName;
    private String _Description;
    private String _Name;
    private String _ProviderClassName;
    private RealmMBean _Realm;
    /**
     * The four array setters never store null here: a null argument is replaced by an empty array
     * before it is stored.
     */
    private String[] _SupportedExportConstraints;
    private String[] _SupportedExportFormats;
    private String[] _SupportedImportConstraints;
    private String[] _SupportedImportFormats;
    private String _Version;

    /**
     * Setup runs in a fixed order: root-bean setup, then the customizer, then
     * _initializeProperty(-1), which gives all ten fields their defaults, so the customizer is
     * created before those defaults are in place. A checked exception from building the customizer
     * is wrapped in UndeclaredThrowableException; an unchecked one passes through as is.
     */
    public DefaultAuthorizerMBeanImpl() {
        _initializeRootBean(getDescriptor());
        try {
            _customizer = new DefaultAuthorizerImpl(new RequiredModelMBeanWrapper(this));
        } catch(Exception e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UndeclaredThrowableException(e);
        }
        _initializeProperty(-1);
    }

    /**
     * Same setup as the no-argument constructor, after the parent constructor has attached this
     * bean under parent at propIndex.
     */
    public DefaultAuthorizerMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
        _initializeRootBean(getDescriptor());
        try {
            _customizer = new DefaultAuthorizerImpl(new RequiredModelMBeanWrapper(this));
        } catch(Exception e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UndeclaredThrowableException(e);
        }
        _initializeProperty(-1);
    }

    /**
     * Like the two-argument constructor, but marks the bean transient with _setTransient before
     * the root bean and customizer are set up.
     */
    public DefaultAuthorizerMBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient) {
        super(parent, propIndex);
        _setTransient(isTransient);
        _initializeRootBean(getDescriptor());
        try {
            _customizer = new DefaultAuthorizerImpl(new RequiredModelMBeanWrapper(this));
        } catch(Exception e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            throw new UndeclaredThrowableException(e);
        }
        _initializeProperty(-1);
    }

    /**
     * Pattern shared by every customizer-backed operation below: declared checked exceptions reach
     * the caller unchanged, while an MBeanException from the customizer comes back wrapped in
     * UndeclaredThrowableException, so a caller must unwrap the cause to see it.
     */
    public void exportResource(String fileName, String resourceId)
        throws InvalidParameterException, ErrorCollectionException {
        try {
            _customizer.exportResource(fileName, resourceId);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * This bean keeps no cursor state; the cursor string goes to the customizer, which also serves
     * advance, haveCurrent and close.
     */
    public Properties getCurrentProperties(String cursor)
        throws InvalidCursorException {
        try {
            return _customizer.getCurrentProperties(cursor);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getProviderClassName() { return _ProviderClassName; }
    /**
     * Returns the stored array itself, the same reference the setter was given, so changes a
     * caller makes to that array show in this bean.
     */
    public String[] getSupportedExportFormats() { return _SupportedExportFormats; }
    public String[] getSupportedImportFormats() { return _SupportedImportFormats; }
    public boolean haveCurrent(String cursor)
        throws InvalidCursorException {
        try {
            return _customizer.haveCurrent(cursor);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * No property of this bean reports itself as inherited; ProviderClassName uses set-flag index
     * 2, the same index _initializeProperty and Helper use.
     */
    public boolean isProviderClassNameInherited() { return false; }
    public boolean isProviderClassNameSet() {
        return _isSet(2);
    }

    public boolean isRegisteredPredicate(String predicateClassName) {
        try {
            return _customizer.isRegisteredPredicate(predicateClassName);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean isSupportedExportFormatsInherited() { return false; }
    public boolean isSupportedExportFormatsSet() {
        return _isSet(11);
    }

    public boolean isSupportedImportFormatsInherited() { return false; }
    public boolean isSupportedImportFormatsSet() {
        return _isSet(9);
    }

    /**
     * maximumToReturn passes through unchanged; any limiting and the content of the returned
     * String come from the customizer.
     */
    public String listAllPolicies(int maximumToReturn)
        throws NotFoundException {
        try {
            return _customizer.listAllPolicies(maximumToReturn);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean policyExists(String resourceId) {
        try {
            return _customizer.policyExists(resourceId);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void registerPredicate(String predicateClassName)
        throws InvalidPredicateException, AlreadyExistsException {
        try {
            _customizer.registerPredicate(predicateClassName);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setPolicyExpression(String resourceId, String expression)
        throws NotFoundException, CreateException {
        try {
            _customizer.setPolicyExpression(resourceId, expression);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * The name goes through LegalHelper.checkClassName, and the value that call returns is what
     * gets stored; if the check throws, the field keeps its old value. Unlike setName and
     * setCompatibilityObjectName, no _postSet call follows.
     */
    public void setProviderClassName(String value)
        throws InvalidAttributeValueException {
        value = LegalHelper.checkClassName(value);
        _ProviderClassName = value;
    }

    /**
     * A null array becomes an empty one, the helper's _ensureNonNullElements checks the elements
     * before anything is stored, and the array is kept without copying. The other three array
     * setters follow the same steps.
     */
    public void setSupportedExportFormats(String[] values)
        throws InvalidAttributeValueException {
        values = values == null ? new String[0] : values;
        _getHelper()._ensureNonNullElements(values);
        _SupportedExportFormats = values;
    }

    public void setSupportedImportFormats(String[] values)
        throws InvalidAttributeValueException {
        values = values == null ? new String[0] : values;
        _getHelper()._ensureNonNullElements(values);
        _SupportedImportFormats = values;
    }

    public void advance(String cursor)
        throws InvalidCursorException {
        try {
            _customizer.advance(cursor);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void createPolicy(String resourceId, String expression)
        throws AlreadyExistsException, CreateException {
        try {
            _customizer.createPolicy(resourceId, expression);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getDescription() { return _Description; }
    public String getPolicyExpression(String resourceId)
        throws NotFoundException {
        try {
            return _customizer.getPolicyExpression(resourceId);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * The filter string goes to the customizer unchanged; this bean does no matching itself.
     */
    public String[] getRegisteredPredicates(String filter) {
        try {
            return _customizer.getRegisteredPredicates(filter);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String[] getSupportedExportConstraints() { return _SupportedExportConstraints; }
    public String[] getSupportedImportConstraints() { return _SupportedImportConstraints; }
    public boolean isDescriptionInherited() { return false; }
    public boolean isDescriptionSet() {
        return _isSet(3);
    }

    public boolean isSupportedExportConstraintsInherited() { return false; }
    public boolean isSupportedExportConstraintsSet() {
        return _isSet(12);
    }

    public boolean isSupportedImportConstraintsInherited() { return false; }
    public boolean isSupportedImportConstraintsSet() {
        return _isSet(10);
    }

    public String[] listAllURIs(String applicationName, String contextPath) {
        try {
            return _customizer.listAllURIs(applicationName, contextPath);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String listPoliciesByResourceType(String resourceType, int maximumToReturn)
        throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listPoliciesByResourceType(resourceType, maximumToReturn);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Stored exactly as given, with no trimming and no _postSet call, unlike setName.
     */
    public void setDescription(String value)
        throws InvalidAttributeValueException {
        _Description = value;
    }

    public void setSupportedExportConstraints(String[] values)
        throws InvalidAttributeValueException {
        values = values == null ? new String[0] : values;
        _getHelper()._ensureNonNullElements(values);
        _SupportedExportConstraints = values;
    }

    public void setSupportedImportConstraints(String[] values)
        throws InvalidAttributeValueException {
        values = values == null ? new String[0] : values;
        _getHelper()._ensureNonNullElements(values);
        _SupportedImportConstraints = values;
    }

    public void unregisterPredicate(String predicateClassName)
        throws NotFoundException {
        try {
            _customizer.unregisterPredicate(predicateClassName);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void close(String cursor)
        throws InvalidCursorException {
        try {
            _customizer.close(cursor);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Format, file name and constraints are forwarded without checking them against the
     * supported-format or constraint fields of this bean.
     */
    public void exportData(String format, String fileName, Properties constraints)
        throws InvalidParameterException, ErrorCollectionException {
        try {
            _customizer.exportData(format, fileName, constraints);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String[] getResourceNames(String resourceType) {
        try {
            return _customizer.getResourceNames(resourceType);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getVersion() { return _Version; }
    /**
     * As with exportData, the arguments reach the customizer unchanged and all parsing happens
     * there.
     */
    public void importData(String format, String fileName, Properties constraints)
        throws InvalidParameterException, ErrorCollectionException {
        try {
            _customizer.importData(format, fileName, constraints);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean isVersionInherited() { return false; }
    public boolean isVersionSet() {
        return _isSet(4);
    }

    public String listPoliciesByApplication(String applicationName, int maximumToReturn)
        throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listPoliciesByApplication(applicationName, maximumToReturn);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void removePolicy(String resourceId)
        throws NotFoundException, RemoveException {
        try {
            _customizer.removePolicy(resourceId);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Stored as given, without trimming or _postSet.
     */
    public void setVersion(String value)
        throws InvalidAttributeValueException {
        _Version = value;
    }

    public RealmMBean getRealm() { return _customizer.getRealm(); }
    public boolean isRealmInherited() { return false; }
    public boolean isRealmSet() {
        return _isSet(5);
    }

    public String listPoliciesByComponent(String componentName, String componentType, String applicationName, int maximumToReturn)
        throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listPoliciesByComponent(componentName, componentType, applicationName, maximumToReturn);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setRealm(RealmMBean realm)
        throws InvalidAttributeValueException {
        _Realm = realm;
    }

    public String getName() { return _Name; }
    public boolean isNameInherited() { return false; }
    public boolean isNameSet() {
        return _isSet(6);
    }

    public String listChildPolicies(String resourceId, int maximumToReturn)
        throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listChildPolicies(resourceId, maximumToReturn);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String listRepeatingActionsPolicies(String resourceId, int maximumToReturn)
        throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.listRepeatingActionsPolicies(resourceId, maximumToReturn);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Surrounding whitespace is trimmed and null stays null, so "  Default  " is stored as
     * "Default"; _postSet then receives index 6 with the old and the new value.
     */
    public void setName(String value)
        throws InvalidAttributeValueException {
        value = (value == null) ? null : value.trim();
        String oldValue = _Name;
        _Name = value;
        _postSet(6, oldValue, value);
    }

    public String getCompatibilityObjectName() { return _customizer.getCompatibilityObjectName(); }
    public Properties getPolicy(String resourceId)
        throws InvalidParameterException {
        try {
            return _customizer.getPolicy(resourceId);
        } catch(MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean isCompatibilityObjectNameInherited() { return false; }
    public boolean isCompatibilityObjectNameSet() {
        return _isSet(7);
    }

    /**
     * Trimmed the same way as setName, then reported to _postSet under index 7.
     */
    public void setCompatibilityObjectName(String value)
        throws InvalidAttributeValueException {
        value = (value == null) ? null : value.trim();
        String oldValue = _CompatibilityObjectName;
        _CompatibilityObjectName = value;
        _postSet(7, oldValue, value);
    }

    /**
     * Key, validation and the anything-set check are taken from the parent bean as they are.
     */
    public Object _getKey() {
        return super._getKey();
    }

    public void _validate()
        throws IllegalArgumentException {
        super._validate();
    }

    /**
     * _initializeProperty(idx) returns true only when idx is one of this bean's ten indexes and
     * its default has just been restored, and then only the set-flag is cleared. For any other
     * index, such as 8, it returns false and the parent's _unSet handles it.
     */
    protected void _unSet(int idx) {
        if (!_initializeProperty(idx))
            super._unSet(idx);
        else
            _markSet(idx, false);
    }

    /**
     * Gives the descriptor framework a Helper bound to this bean.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }

    /**
     * An index of -1 means reset everything: idx becomes 7, the first case, all ten fields are
     * reset, and true is returned. With one listed index, only its case runs and true is returned;
     * an index with no case reaches default and returns false. For example,
     * _initializeProperty(11) sets the export formats to StringHelper.split("DefaultAtz") and
     * returns true.
     */
    private boolean _initializeProperty(int idx) {
        boolean initOne = idx > -1;
        if (!initOne)
            idx = 7;
        try {
            // Cases fall through, so a full initialization starting at 7 resets every property.
            switch (idx) {
            case 7:
                _CompatibilityObjectName = null;
                if (initOne)
                    return true;
            case 3:
                _Description = "WebLogic Authorization Provider";
                if (initOne)
                    return true;
            case 6:
                _Name = "DefaultAuthorizer";
                if (initOne)
                    return true;
            case 2:
                _ProviderClassName = "weblogic.security.providers.authorization.DefaultAuthorizationProviderImpl";
                if (initOne)
                    return true;
            case 5:
                _Realm = null;
                if (initOne)
                    return true;
            case 12:
                _SupportedExportConstraints = StringHelper.split("");
                if (initOne)
                    return true;
            case 11:
                _SupportedExportFormats = StringHelper.split("DefaultAtz");
                if (initOne)
                    return true;
            case 10:
                _SupportedImportConstraints = StringHelper.split("");
                if (initOne)
                    return true;
            case 9:
                _SupportedImportFormats = StringHelper.split("DefaultAtz");
                if (initOne)
                    return true;
            case 4:
                _Version = "1.0";
                if (initOne)
                    return true;
                break;
            default:
                break;
            }
            if (!initOne)
                return true;
            return false;
        } catch(RuntimeException e) {
            throw e;
        } catch(Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
        }
    }

    /**
     * Index-aware logic for this bean's ten properties; any name or index outside them is passed
     * to the parent helper.
     */
    protected static class Helper extends DeployableAuthorizerMBeanImpl.Helper {

        private DefaultAuthorizerMBeanImpl bean;

        protected Helper(DefaultAuthorizerMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Maps an index to its property name, so 11 gives "SupportedExportFormats".
         * getPropertyIndex below is the inverse, and both must change together with the indexes in
         * _initializeProperty, the isXSet methods and SchemaHelper2.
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
                return "SupportedImportFormats";
            case 10:
                return "SupportedImportConstraints";
            case 11:
                return "SupportedExportFormats";
            case 12:
                return "SupportedExportConstraints";
            default:
                return super.getPropertyName(propIndex);
            }
        }

        /**
         * Names are matched case-sensitively with equals; a null propName throws
         * NullPointerException at the first comparison.
         */
        public int getPropertyIndex(String propName) {
            if (propName.equals("CompatibilityObjectName"))
                return 7;
            if (propName.equals("Description"))
                return 3;
            if (propName.equals("Name"))
                return 6;
            if (propName.equals("ProviderClassName"))
                return 2;
            if (propName.equals("Realm"))
                return 5;
            if (propName.equals("SupportedExportConstraints"))
                return 12;
            if (propName.equals("SupportedExportFormats"))
                return 11;
            if (propName.equals("SupportedImportConstraints"))
                return 10;
            if (propName.equals("SupportedImportFormats"))
                return 9;
            if (propName.equals("Version"))
                return 4;
            else
                return super.getPropertyIndex(propName);
        }

        /**
         * The list is empty, so the iterator yields no child beans.
         */
        public Iterator getChildren() {
            List list = new ArrayList();
            return new CombinedIterator(list);
        }

        /**
         * The hash input is the parent's hash, left out when it is 0, followed by the name and
         * value of each property whose set-flag is on, in a fixed order. Unset properties add
         * nothing. Arrays pass through ArrayUtils.copyAndSort and then Arrays.toString. For
         * example, with a parent hash of 0 and only Name set to "X", the CRC32 is taken over
         * "NameX". getBytes uses the platform default charset.
         */
        protected long computeHashValue(CRC32 crc32) {
            try {
            StringBuffer stringbuffer = new StringBuffer();
            long superValue = super.computeHashValue(crc32);
            if (superValue != 0L)
                stringbuffer.append(String.valueOf(superValue));
            long childValue = 0L;
            if (bean.isCompatibilityObjectNameSet()) {
                stringbuffer.append("CompatibilityObjectName");
                stringbuffer.append(String.valueOf(bean.getCompatibilityObjectName()));
            }
            if (bean.isDescriptionSet()) {
                stringbuffer.append("Description");
                stringbuffer.append(String.valueOf(bean.getDescription()));
            }
            if (bean.isNameSet()) {
                stringbuffer.append("Name");
                stringbuffer.append(String.valueOf(bean.getName()));
            }
            if (bean.isProviderClassNameSet()) {
                stringbuffer.append("ProviderClassName");
                stringbuffer.append(String.valueOf(bean.getProviderClassName()));
            }
            if (bean.isRealmSet()) {
                stringbuffer.append("Realm");
                stringbuffer.append(String.valueOf(bean.getRealm()));
            }
            if (bean.isSupportedExportConstraintsSet()) {
                stringbuffer.append("SupportedExportConstraints");
                stringbuffer.append(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedExportConstraints())));
            }
            if (bean.isSupportedExportFormatsSet()) {
                stringbuffer.append("SupportedExportFormats");
                stringbuffer.append(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedExportFormats())));
            }
            if (bean.isSupportedImportConstraintsSet()) {
                stringbuffer.append("SupportedImportConstraints");
                stringbuffer.append(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedImportConstraints())));
            }
            if (bean.isSupportedImportFormatsSet()) {
                stringbuffer.append("SupportedImportFormats");
                stringbuffer.append(Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedImportFormats())));
            }
            if (bean.isVersionSet()) {
                stringbuffer.append("Version");
                stringbuffer.append(String.valueOf(bean.getVersion()));
            }
            crc32.update(stringbuffer.toString().getBytes());
            return crc32.getValue();
            } catch(Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * After the parent's diff, only CompatibilityObjectName and Name are compared here. other
         * must be a DefaultAuthorizerMBeanImpl; a failed cast also surfaces as an AssertionError.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            try {
            super.computeDiff(other);
            DefaultAuthorizerMBeanImpl otherTyped = (DefaultAuthorizerMBeanImpl)other;
            computeDiff("CompatibilityObjectName", bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
            computeDiff("Name", bean.getName(), otherTyped.getName(), false);
            } catch(Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * Derived updates are ignored. A Name update copies the proposed name through setName, so
         * it is trimmed and posted, and then clears the set-flag if the update is an unset.
         * CompatibilityObjectName only gets the conditional unset. Description and the other seven
         * local properties are not applied here, and only names that are not local to this bean
         * reach the parent helper.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
            try {
            DefaultAuthorizerMBeanImpl original = (DefaultAuthorizerMBeanImpl)event.getSourceBean();
            DefaultAuthorizerMBeanImpl proposed = (DefaultAuthorizerMBeanImpl)event.getProposedBean();
            String prop = update.getPropertyName();
            update.getUpdateType();
            if (update.isDerivedUpdate())
                return;
            if (prop.equals("CompatibilityObjectName")) {
                original._conditionalUnset(update.isUnsetUpdate(), 7);
            } else
            if (prop.equals("Description")) {
            } else
            if (prop.equals("Name")) {
                original.setName(proposed.getName());
                original._conditionalUnset(update.isUnsetUpdate(), 6);
            } else
            if (!prop.equals("ProviderClassName") && !prop.equals("Realm") && !prop.equals("SupportedExportConstraints") && !prop.equals("SupportedExportFormats") && !prop.equals("SupportedImportConstraints") && !prop.equals("SupportedImportFormats") && !prop.equals("Version"))
                super.applyPropertyUpdate(event, update);
            } catch(RuntimeException e) {
            throw e;
            } catch(Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * The parent copy runs first. Name is then copied when it is set and not listed in
         * excludeProps, with a null excludeProps excluding nothing. Because the copy goes through
         * setName, the value is trimmed again and posted on the copy.
         */
        protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
            try {
            DefaultAuthorizerMBeanImpl copy = (DefaultAuthorizerMBeanImpl)initialCopy;
            super.finishCopy(copy, includeObsolete, excludeProps);
            if ((excludeProps == null || !excludeProps.contains("CompatibilityObjectName")) && bean.isCompatibilityObjectNameSet());
            if ((excludeProps == null || !excludeProps.contains("Name")) && bean.isNameSet())
                copy.setName(bean.getName());
            return copy;
            } catch(RuntimeException e) {
            throw e;
            } catch(Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
            }
        }

        /**
         * After the parent's inference, the realm returned by getRealm is walked as a sub-tree
         * with the same class and annotation.
         */
        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);
            Object currentAnnotation = null;
            inferSubTree(bean.getRealm(), clazz, annotation);
        }
    }


    public Munger.SchemaHelper _getSchemaHelper() { return null; }
    /**
     * Element names come from SchemaHelper2.getElementName, so index 6 gives "name".
     */
    public String _getElementName(int propIndex) { return _getSchemaHelper2().getElementName(propIndex); }
    /**
     * Fixed schema location and target namespace used for this bean's XML form.
     */
    protected String getSchemaLocation() {
        return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
    }

    protected String getTargetNamespace() {
        return "http://xmlns.oracle.com/weblogic/security/wls";
    }

    /**
     * Created on the first call and kept in the static field, so all instances share one
     * SchemaHelper2.
     */
    public SchemaHelper _getSchemaHelper2() {
        if (_schemaHelper == null)
            _schemaHelper = new SchemaHelper2();
        return _schemaHelper;
    }

    /**
     * Maps the property indexes to XML element names and back; any index or name not listed here
     * is passed to AbstractSchemaHelper2.
     */
    public static class SchemaHelper2 extends AbstractSchemaHelper2 implements SchemaHelper {

        /**
         * Switching on length first leaves at most two equals checks per name.
         * "supported-import-format" has 23 characters, fails the export test and then matches the
         * second one, giving 9. A name of matching length but different text, such as "nome",
         * breaks out and goes to the parent.
         */
        public int getPropertyIndex(String s) {
            switch (s.length()) {
            case 4:
                if (s.equals("name"))
                    return 6;
                break;
            case 5:
                if (s.equals("realm"))
                    return 5;
                break;
            case 7:
                if (s.equals("version"))
                    return 4;
                break;
            case 11:
                if (s.equals("description"))
                    return 3;
                break;
            case 19:
                if (s.equals("provider-class-name"))
                    return 2;
                break;
            case 23:
                if (s.equals("supported-export-format"))
                    return 11;
                if (s.equals("supported-import-format"))
                    return 9;
                break;
            case 25:
                if (s.equals("compatibility-object-name"))
                    return 7;
                break;
            case 27:
                if (s.equals("supported-export-constraint"))
                    return 12;
                if (s.equals("supported-import-constraint"))
                    return 10;
                break;
            default:
                break;
            }
            return super.getPropertyIndex(s);
        }

        /**
         * Defers for every index, so no property here has a schema helper of its own; isBean below
         * does the same.
         */
        public SchemaHelper getSchemaHelper(int propIndex) {
            switch(propIndex) {
            default:
                return super.getSchemaHelper(propIndex);
            }
        }

        /**
         * Fixed name of the root element for this bean's XML form.
         */
        public String getRootElementName() {
            return "default-authorizerm";
        }

        /**
         * Inverse of getPropertyIndex above; the two must stay in step with each other and with
         * the indexes in Helper.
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
                return "supported-import-format";
            case 10:
                return "supported-import-constraint";
            case 11:
                return "supported-export-format";
            case 12:
                return "supported-export-constraint";
            default:
                return super.getElementName(propIndex);
            }
        }

        /**
         * Only the four supported format and constraint lists, indexes 9 to 12, are arrays; every
         * other index defers to the parent.
         */
        public boolean isArray(int propIndex) {
            switch (propIndex) {
            case 9:
                return true;
            case 10:
                return true;
            case 11:
                return true;
            case 12:
                return true;
            default:
                return super.isArray(propIndex);
            }
        }

        public boolean isBean(int propIndex) {
            switch(propIndex) {
            default:
                return super.isBean(propIndex);
            }
        }

        public SchemaHelper2() {
        }
    }


    /**
     * Fixed name of the management interface this bean implements.
     */
    public String wls_getInterfaceClassName() {
        return "weblogic.security.providers.authorization.DefaultAuthorizerMBean";
    }
}
