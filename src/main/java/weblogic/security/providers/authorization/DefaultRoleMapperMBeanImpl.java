/*
 * Configuration bean for the default role mapper. It holds descriptive and capability attributes
 * as indexed properties: name, description, version, provider class, realm, compatibility object
 * name, and supported import and export formats and constraints. Every role, predicate, cursor and
 * data import or export call goes to a DefaultRoleMapperImpl customizer, which each constructor
 * builds around a RequiredModelMBeanWrapper of this bean. Defaults come from _initializeProperty,
 * which _unSet also uses to restore a single property. The nested Helper maps property indexes to
 * names and handles hashing, diffing, update application and copying, and SchemaHelper2 maps the
 * same indexes to XML element names.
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
import weblogic.management.security.authorization.DeployableRoleMapperMBeanImpl;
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

public class DefaultRoleMapperMBeanImpl extends DeployableRoleMapperMBeanImpl implements DefaultRoleMapperMBean, Serializable {
    private String _CompatibilityObjectName;
    private String _Description;
    private String _Name;
    private String _ProviderClassName;
    private RealmMBean _Realm;
    private String[] _SupportedExportConstraints;
    private String[] _SupportedExportFormats;
    private String[] _SupportedImportConstraints;
    private String[] _SupportedImportFormats;
    private String _Version;
    /**
     * Target of every operational call below; transient, so Java serialization skips it, and each
     * constructor creates a fresh one.
     */
    private transient DefaultRoleMapperImpl _customizer;
    /**
     * Shared by all instances and created lazily by _getSchemaHelper2.
     */
    private static SchemaHelper2 _schemaHelper;

    /**
     * Root-bean constructor: sets up the descriptor root, creates the customizer, then applies
     * every default through _initializeProperty(-1). A checked exception from the customizer
     * constructor is wrapped in UndeclaredThrowableException, while a RuntimeException is rethrown
     * unchanged.
     */
    public DefaultRoleMapperMBeanImpl() {
        this._initializeRootBean(this.getDescriptor());

        try {
            this._customizer = new DefaultRoleMapperImpl(new RequiredModelMBeanWrapper(this));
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
     * Child-bean constructor: param0 and param1 go to the superclass, and the remaining steps
     * match the no-argument constructor.
     */
    public DefaultRoleMapperMBeanImpl(DescriptorBean param0, int param1) {
        super(param0, param1);
        this._initializeRootBean(this.getDescriptor());

        try {
            this._customizer = new DefaultRoleMapperImpl(new RequiredModelMBeanWrapper(this));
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
     * Same as the two-argument constructor, but param2 is passed to _setTransient before the root
     * is initialized.
     */
    public DefaultRoleMapperMBeanImpl(DescriptorBean param0, int param1, boolean param2) {
        super(param0, param1);
        this._setTransient(param2);
        this._initializeRootBean(this.getDescriptor());

        try {
            this._customizer = new DefaultRoleMapperImpl(new RequiredModelMBeanWrapper(this));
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
     * Like most operations below, this forwards directly to the customizer. The signature does not
     * declare MBeanException, so the customizer's MBeanException reaches callers as an
     * UndeclaredThrowableException whose cause is the original exception.
     */
    public void createRole(String appName, String roleName, String expression) throws AlreadyExistsException, CreateException {
        try {
            this._customizer.createRole(appName, roleName, expression);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Four-argument form; it also passes the auxiliary string through to the customizer unchanged.
     */
    public void createRole(String appName, String roleName, String expression, String auxiliary) throws AlreadyExistsException, CreateException {
        try {
            this._customizer.createRole(appName, roleName, expression, auxiliary);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public Properties getCurrentProperties(String resourcePattern) throws InvalidCursorException {
        try {
            return this._customizer.getCurrentProperties(resourcePattern);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the stored field, which holds the default class name until setProviderClassName
     * replaces it.
     */
    public String getProviderClassName() {
        return this._ProviderClassName;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes the bean's
     * value.
     */
    public String[] getSupportedExportFormats() {
        return this._SupportedExportFormats;
    }

    public String[] getSupportedImportFormats() {
        return this._SupportedImportFormats;
    }

    public boolean haveCurrent(String cursor) throws InvalidCursorException {
        try {
            return this._customizer.haveCurrent(cursor);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Every Inherited check in this class returns a constant false, so no property here reports
     * its value as coming from elsewhere.
     */
    public boolean isProviderClassNameInherited() {
        return false;
    }

    /**
     * Set flags are looked up by property index; Helper.getPropertyName maps index 2 back to
     * ProviderClassName, and the other is...Set methods use their own indexes the same way.
     */
    public boolean isProviderClassNameSet() {
        return this._isSet(2);
    }

    public boolean isRegisteredPredicate(String resourceType) {
        try {
            return this._customizer.isRegisteredPredicate(resourceType);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean isSupportedExportFormatsInherited() {
        return false;
    }

    public boolean isSupportedExportFormatsSet() {
        // Index 11 is SupportedExportFormats in both Helper and SchemaHelper2.
        return this._isSet(11);
    }

    public boolean isSupportedImportFormatsInherited() {
        return false;
    }

    public boolean isSupportedImportFormatsSet() {
        // Index 9 is SupportedImportFormats; the import and export pairs use interleaved indexes 9
        // to 12.
        return this._isSet(9);
    }

    public String listAllRoles(int mode) throws NotFoundException {
        try {
            return this._customizer.listAllRoles(mode);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void registerPredicate(String resourceTypeName) throws InvalidPredicateException, AlreadyExistsException {
        try {
            this._customizer.registerPredicate(resourceTypeName);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean roleExists(String appName, String roleName) {
        try {
            return this._customizer.roleExists(appName, roleName);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * The value returned by LegalHelper.checkClassName is stored, not the raw argument, so that
     * check may change or reject the name before it reaches the field.
     */
    public void setProviderClassName(String param0) throws InvalidAttributeValueException {
        param0 = LegalHelper.checkClassName(param0);
        this._ProviderClassName = param0;
    }

    /**
     * A null argument becomes a new zero-length array, so the field does not become null through
     * this setter. The array is checked for null elements before it replaces the stored one, and
     * the caller's array is stored as it is rather than copied.
     */
    public void setSupportedExportFormats(String[] param0) throws InvalidAttributeValueException {
        param0 = param0 == null ? new String[0] : param0;
        this._getHelper()._ensureNonNullElements(param0);
        this._SupportedExportFormats = param0;
    }

    /**
     * Same handling as setSupportedExportFormats: null becomes a zero-length array, elements are
     * checked, and the array is stored as it is.
     */
    public void setSupportedImportFormats(String[] param0) throws InvalidAttributeValueException {
        param0 = param0 == null ? new String[0] : param0;
        this._getHelper()._ensureNonNullElements(param0);
        this._SupportedImportFormats = param0;
    }

    public void advance(String cursor) throws InvalidCursorException {
        try {
            this._customizer.advance(cursor);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getDescription() {
        return this._Description;
    }

    /**
     * Forwards the cursor string unchanged; the customizer decides what it refers to.
     */
    public String[] getRegisteredPredicates(String cursor) {
        try {
            return this._customizer.getRegisteredPredicates(cursor);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getRoleExpression(String appName, String roleName) throws NotFoundException {
        try {
            return this._customizer.getRoleExpression(appName, roleName);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String[] getSupportedExportConstraints() {
        return this._SupportedExportConstraints;
    }

    public String[] getSupportedImportConstraints() {
        return this._SupportedImportConstraints;
    }

    public boolean isDescriptionInherited() {
        return false;
    }

    public boolean isDescriptionSet() {
        return this._isSet(3);
    }

    public boolean isSupportedExportConstraintsInherited() {
        return false;
    }

    public boolean isSupportedExportConstraintsSet() {
        return this._isSet(12);
    }

    public boolean isSupportedImportConstraintsInherited() {
        return false;
    }

    public boolean isSupportedImportConstraintsSet() {
        return this._isSet(10);
    }

    public String listRolesByResourceType(String resourceType, int mode) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.listRolesByResourceType(resourceType, mode);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void removeRole(String appName, String roleName) throws NotFoundException, RemoveException {
        try {
            this._customizer.removeRole(appName, roleName);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Stored exactly as given, with no trimming, unlike setName and setCompatibilityObjectName.
     */
    public void setDescription(String param0) throws InvalidAttributeValueException {
        this._Description = param0;
    }

    /**
     * Exception handling is reversed here: MBeanException is declared and passes straight through,
     * while NotFoundException from the customizer is wrapped in UndeclaredThrowableException.
     */
    public void setRoleAuxiliary(String appName, String roleName, String auxiliary) throws AlreadyExistsException, CreateException, javax.management.MBeanException {
        try {
            this._customizer.setRoleAuxiliary(appName, roleName, auxiliary);
        } catch (NotFoundException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Same null-to-empty handling and element check as the format setters.
     */
    public void setSupportedExportConstraints(String[] param0) throws InvalidAttributeValueException {
        param0 = param0 == null ? new String[0] : param0;
        this._getHelper()._ensureNonNullElements(param0);
        this._SupportedExportConstraints = param0;
    }

    public void setSupportedImportConstraints(String[] param0) throws InvalidAttributeValueException {
        param0 = param0 == null ? new String[0] : param0;
        this._getHelper()._ensureNonNullElements(param0);
        this._SupportedImportConstraints = param0;
    }

    public void unregisterPredicate(String resourceType) throws NotFoundException {
        try {
            this._customizer.unregisterPredicate(resourceType);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void close(String cursor) throws InvalidCursorException {
        try {
            this._customizer.close(cursor);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void exportData(String appName, String fileName, Properties objectSelectors) throws InvalidParameterException, ErrorCollectionException {
        try {
            this._customizer.exportData(appName, fileName, objectSelectors);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * No wrapping here: NotFoundException and MBeanException both propagate as declared.
     */
    public String getRoleAuxiliary(String appName, String roleName) throws NotFoundException, javax.management.MBeanException {
        return this._customizer.getRoleAuxiliary(appName, roleName);
    }

    public String getVersion() {
        return this._Version;
    }

    public void importData(String appName, String fileName, Properties objectNodes) throws InvalidParameterException, ErrorCollectionException {
        try {
            this._customizer.importData(appName, fileName, objectNodes);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean isVersionInherited() {
        return false;
    }

    public boolean isVersionSet() {
        return this._isSet(4);
    }

    public String listRolesByApplication(String application, int mode) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.listRolesByApplication(application, mode);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String[] listRolesForResource(String resourcePattern) {
        try {
            return this._customizer.listRolesForResource(resourcePattern);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setRoleExpression(String appName, String roleName, String expression) throws NotFoundException, CreateException {
        try {
            this._customizer.setRoleExpression(appName, roleName, expression);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Stored as given; the default set by _initializeProperty is "1.0".
     */
    public void setVersion(String param0) throws InvalidAttributeValueException {
        this._Version = param0;
    }

    public void exportResource(String fileName, String resourcePattern) throws InvalidParameterException, ErrorCollectionException {
        try {
            this._customizer.exportResource(fileName, resourcePattern);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * The realm is read through the customizer, and computeHashValue and inferSubTree both use
     * this getter.
     */
    public RealmMBean getRealm() {
        return this._customizer.getRealm();
    }

    public boolean isRealmInherited() {
        return false;
    }

    public boolean isRealmSet() {
        return this._isSet(5);
    }

    public String listRolesByComponent(String componentType, String componentName, String instanceName, int mode) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.listRolesByComponent(componentType, componentName, instanceName, mode);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Stored directly, with no check on the argument.
     */
    public void setRealm(RealmMBean param0) throws InvalidAttributeValueException {
        this._Realm = param0;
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

    public String[] listAllRolesAndURIs(String appName, String resourceType) {
        try {
            return this._customizer.listAllRolesAndURIs(appName, resourceType);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String listRoles(String appRscType, int mode) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.listRoles(appRscType, mode);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String[][] getRoleNames(String nsPrefix) {
        try {
            return this._customizer.getRoleNames(nsPrefix);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String listChildRoles(String appRole, int mode) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.listChildRoles(appRole, mode);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Surrounding whitespace is trimmed and null stays null, so " MyMapper " is stored as
     * "MyMapper". The previous value and the new one are passed with index 6 to _postSet.
     */
    public void setName(String param0) throws InvalidAttributeValueException {
        param0 = param0 == null ? null : param0.trim();
        String _oldVal = this._Name;
        this._Name = param0;
        this._postSet(6, _oldVal, param0);
    }

    /**
     * Read through the customizer, like getRealm.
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

    public String listRepeatingActionsRoles(String policyName, int inspectGroup) throws NotFoundException, InvalidParameterException {
        try {
            return this._customizer.listRepeatingActionsRoles(policyName, inspectGroup);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Trimmed like setName, then passed to _postSet under index 7.
     */
    public void setCompatibilityObjectName(String param0) throws InvalidAttributeValueException {
        param0 = param0 == null ? null : param0.trim();
        String _oldVal = this._CompatibilityObjectName;
        this._CompatibilityObjectName = param0;
        this._postSet(7, _oldVal, param0);
    }

    public Properties getRole(String appName, String roleName) throws InvalidParameterException {
        try {
            return this._customizer.getRole(appName, roleName);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public Properties getRoleScopedByResource(String resourcePattern, String roleName) throws InvalidParameterException {
        try {
            return this._customizer.getRoleScopedByResource(resourcePattern, roleName);
        } catch (javax.management.MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public Object _getKey() {
        return super._getKey();
    }

    public void _validate() throws IllegalArgumentException {
        super._validate();
    }

    /**
     * Restores one property. When _initializeProperty recognises the index, it writes the default
     * and the set flag is cleared; otherwise the base class handles the index. For example,
     * _unSet(6) puts Name back to "DefaultRoleMapper" and marks 6 unset, while _unSet(8) matches
     * no case, returns false and goes to super._unSet.
     */
    protected void _unSet(int idx) {
        if (!this._initializeProperty(idx)) {
            super._unSet(idx);
        } else {
            this._markSet(idx, false);
        }
    }

    /**
     * The base machinery obtains per-property names, hashing, diff and copy behaviour for this
     * bean through this helper.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new DefaultRoleMapperMBeanImpl.Helper(this);
    }

    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }

    /**
     * With idx -1, result is false and idx starts at 7. Each case then assigns its default and,
     * because result is false, falls through to the next case until Version, and default returns
     * true. With a listed idx only that one case runs and returns true, and an unlisted idx such
     * as 0, 1 or 8 goes straight to default and returns false. The case order forms the
     * fall-through chain, so a new property must sit above default to receive a default at
     * construction.
     */
    private boolean _initializeProperty(int idx) {
        boolean result = idx > -1;
        if (!result) {
            // Starts the chain at the first case so that one pass assigns every default.
            idx = 7;
        }

        try {
            switch (idx) {
                case 7:
                    this._CompatibilityObjectName = null;
                    if (result) {
                        return true;
                    }
                case 3:
                    this._Description = "WebLogic Role Mapping Provider";
                    if (result) {
                        return true;
                    }
                case 6:
                    this._Name = "DefaultRoleMapper";
                    if (result) {
                        return true;
                    }
                case 2:
                    this._ProviderClassName = "weblogic.security.providers.authorization.DefaultRoleMapperProviderImpl";
                    if (result) {
                        return true;
                    }
                case 5:
                    this._Realm = null;
                    if (result) {
                        return true;
                    }
                case 12:
                    this._SupportedExportConstraints = StringHelper.split("");
                    if (result) {
                        return true;
                    }
                case 11:
                    // Both format lists default to the result of splitting the single name
                    // DefaultRoles.
                    this._SupportedExportFormats = StringHelper.split("DefaultRoles");
                    if (result) {
                        return true;
                    }
                case 10:
                    this._SupportedImportConstraints = StringHelper.split("");
                    if (result) {
                        return true;
                    }
                case 9:
                    this._SupportedImportFormats = StringHelper.split("DefaultRoles");
                    if (result) {
                        return true;
                    }
                case 4:
                    // Last case in the chain; the constructor run falls from here into default.
                    this._Version = "1.0";
                    if (result) {
                        return true;
                    }
                default:
                    return !result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw (Error) new AssertionError("Impossible Exception").initCause(e);
        }
    }

    /**
     * Typed helper for the base descriptor machinery. It keeps its own reference to the bean so it
     * can call the concrete getters and is...Set checks.
     */
    protected static class Helper extends DeployableRoleMapperMBeanImpl.Helper {
        private DefaultRoleMapperMBeanImpl bean;

        protected Helper(DefaultRoleMapperMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Index to property name for this class's ten properties; indexes not listed, such as 0, 1
         * or 8, are resolved by the superclass.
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
         * Inverse of getPropertyName, using exact case-sensitive comparison; an unknown name falls
         * to the superclass, so both methods must stay in step when an index changes.
         */
        public int getPropertyIndex(String propName) {
            if (propName.equals("CompatibilityObjectName")) {
                return 7;
            } else if (propName.equals("Description")) {
                return 3;
            } else if (propName.equals("Name")) {
                return 6;
            } else if (propName.equals("ProviderClassName")) {
                return 2;
            } else if (propName.equals("Realm")) {
                return 5;
            } else if (propName.equals("SupportedExportConstraints")) {
                return 12;
            } else if (propName.equals("SupportedExportFormats")) {
                return 11;
            } else if (propName.equals("SupportedImportConstraints")) {
                return 10;
            } else if (propName.equals("SupportedImportFormats")) {
                return 9;
            } else {
                return propName.equals("Version") ? 4 : super.getPropertyIndex(propName);
            }
        }

        /**
         * This bean reports no child beans, because the combined iterator is built over an empty
         * list.
         */
        public Iterator getChildren() {
            List iterators = new ArrayList();
            return new CombinedIterator(iterators);
        }

        /**
         * Builds one string from the superclass value, appended only when it is nonzero, followed
         * by the name and value of each property marked set, in a fixed alphabetical order. It
         * then feeds the string's bytes to crc and returns crc.getValue(). Array values pass
         * through ArrayUtils.copyAndSort before Arrays.toString, so {"b","a"} and {"a","b"} both
         * add "[a, b]". Properties still at their defaults and not marked set add nothing.
         */
        protected long computeHashValue(CRC32 crc) {
            try {
                StringBuffer buf = new StringBuffer();
                long superValue = super.computeHashValue(crc);
                if (superValue != 0L) {
                    buf.append(String.valueOf(superValue));
                }

                long childValue = 0L;
                if (this.bean.isCompatibilityObjectNameSet()) {
                    buf.append("CompatibilityObjectName");
                    buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
                }

                if (this.bean.isDescriptionSet()) {
                    buf.append("Description");
                    buf.append(String.valueOf(this.bean.getDescription()));
                }

                if (this.bean.isNameSet()) {
                    buf.append("Name");
                    buf.append(String.valueOf(this.bean.getName()));
                }

                if (this.bean.isProviderClassNameSet()) {
                    buf.append("ProviderClassName");
                    buf.append(String.valueOf(this.bean.getProviderClassName()));
                }

                if (this.bean.isRealmSet()) {
                    buf.append("Realm");
                    // String.valueOf writes "null" for a null realm rather than throwing.
                    buf.append(String.valueOf(this.bean.getRealm()));
                }

                if (this.bean.isSupportedExportConstraintsSet()) {
                    buf.append("SupportedExportConstraints");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedExportConstraints())));
                }

                if (this.bean.isSupportedExportFormatsSet()) {
                    buf.append("SupportedExportFormats");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedExportFormats())));
                }

                if (this.bean.isSupportedImportConstraintsSet()) {
                    buf.append("SupportedImportConstraints");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedImportConstraints())));
                }

                if (this.bean.isSupportedImportFormatsSet()) {
                    buf.append("SupportedImportFormats");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedImportFormats())));
                }

                if (this.bean.isVersionSet()) {
                    buf.append("Version");
                    buf.append(String.valueOf(this.bean.getVersion()));
                }

                // Only the combined string is hashed, so two beans with the same set properties,
                // values and superclass part give the same result.
                crc.update(buf.toString().getBytes());
                return crc.getValue();
            } catch (Exception e) {
                // Any exception during hashing surfaces as an AssertionError that carries the
                // original exception as its cause.
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * After the base diff, this class compares only CompatibilityObjectName and Name; the
         * other properties declared here add no entries.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            try {
                super.computeDiff(other);
                DefaultRoleMapperMBeanImpl otherTyped = (DefaultRoleMapperMBeanImpl)other;
                this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
                this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * Derived updates are ignored. For Name, the proposed value is copied into the original,
         * and index 6 is then cleared when the update is an unset. For CompatibilityObjectName,
         * index 7 is only cleared on an unset. Description and the seven other property names of
         * this class cause no change, and any other name is passed to the superclass.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
            try {
                DefaultRoleMapperMBeanImpl original = (DefaultRoleMapperMBeanImpl)event.getSourceBean();
                DefaultRoleMapperMBeanImpl proposed = (DefaultRoleMapperMBeanImpl)event.getProposedBean();
                String prop = update.getPropertyName();
                update.getUpdateType();
                if (update.isDerivedUpdate()) {
                    return;
                }

                if (prop.equals("CompatibilityObjectName")) {
                    original._conditionalUnset(update.isUnsetUpdate(), 7);
                } else if (prop.equals("Description")) {
                    return;
                } else if (prop.equals("Name")) {
                    // The setter trims again and records the change through _postSet before the
                    // conditional unset runs.
                    original.setName(proposed.getName());
                    original._conditionalUnset(update.isUnsetUpdate(), 6);
                } else if (!prop.equals("ProviderClassName") && !prop.equals("Realm") && !prop.equals("SupportedExportConstraints") && !prop.equals("SupportedExportFormats") && !prop.equals("SupportedImportConstraints") && !prop.equals("SupportedImportFormats") && !prop.equals("Version")) {
                    super.applyPropertyUpdate(event, update);
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * The superclass copies its own properties first. Name is then copied only when it is set
         * on the source bean and not listed in excludeProps, and a null excludeProps excludes
         * nothing.
         */
        protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
            try {
                DefaultRoleMapperMBeanImpl copy = (DefaultRoleMapperMBeanImpl)initialCopy;
                super.finishCopy(copy, includeObsolete, excludeProps);
                if (excludeProps != null && excludeProps.contains("CompatibilityObjectName") || this.bean.isCompatibilityObjectNameSet()) {
                    ;
                }

                // Copying through setName means the value is trimmed and recorded as set on the
                // copy.
                if ((excludeProps == null || !excludeProps.contains("Name")) && this.bean.isNameSet()) {
                    copy.setName(this.bean.getName());
                }

                return copy;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * Runs the base inference, then applies the same class and annotation to the realm
         * returned by getRealm.
         */
        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);
            Object currentAnnotation = null;
            this.inferSubTree(this.bean.getRealm(), clazz, annotation);
        }
    }

    /**
     * Returns null; _getElementName in this class uses _getSchemaHelper2 instead.
     */
    public Munger.SchemaHelper _getSchemaHelper() {
        return null;
    }

    public String _getElementName(int propIndex) {
        // Resolves through SchemaHelper2.getElementName, so an index this class does not define is
        // answered by the superclass helper.
        return this._getSchemaHelper2().getElementName(propIndex);
    }

    protected String getSchemaLocation() {
        return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
    }

    protected String getTargetNamespace() {
        return "http://xmlns.oracle.com/weblogic/security/wls";
    }

    /**
     * Created on the first call and reused afterwards by every instance, since the field is
     * static.
     */
    public SchemaHelper _getSchemaHelper2() {
        if (_schemaHelper == null) {
            _schemaHelper = new SchemaHelper2();
        }
        return _schemaHelper;
    }

    /**
     * Maps XML element names to the same property indexes that Helper uses, and back again.
     */
    public static class SchemaHelper2 extends AbstractSchemaHelper2 implements SchemaHelper {
        public int getPropertyIndex(String elementName) {
            // Switching on length first limits the string comparisons to names of that length. For
            // example, "realm" has five characters, reaches case 5 and returns 5. Lengths 23 and
            // 27 each hold an export and an import name, tested in turn. A name of a listed length
            // but different text falls to the superclass, like any unlisted length.
            switch (elementName.length()) {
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
                case 19:
                    if (elementName.equals("provider-class-name")) {
                        return 2;
                    }
                    break;
                case 23:
                    if (elementName.equals("supported-export-format")) {
                        return 11;
                    }

                    if (elementName.equals("supported-import-format")) {
                        return 9;
                    }
                    break;
                case 25:
                    if (elementName.equals("compatibility-object-name")) {
                        return 7;
                    }
                    break;
                case 27:
                    if (elementName.equals("supported-export-constraint")) {
                        return 12;
                    }

                    if (elementName.equals("supported-import-constraint")) {
                        return 10;
                    }
            }

            return super.getPropertyIndex(elementName);
        }

        /**
         * No property of this class has its own nested schema helper, so every index is resolved
         * by the superclass.
         */
        public SchemaHelper getSchemaHelper(int propIndex) {
            switch (propIndex) {
                default:
                    return super.getSchemaHelper(propIndex);
            }
        }

        /**
         * Name used for the root XML element of this bean.
         */
        public String getRootElementName() {
            return "default-role-mapperm";
        }

        /**
         * Inverse of getPropertyIndex; the element names use lower case with hyphens, while Helper
         * uses the camel-case property names.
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
         * Indexes 9 to 12, the four supported format and constraint lists, are arrays, matching
         * their String[] fields; every other index is decided by the superclass.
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

        /**
         * None of this class's properties is reported as a bean here; every index is resolved by
         * the superclass.
         */
        public boolean isBean(int propIndex) {
            switch (propIndex) {
                default:
                    return super.isBean(propIndex);
            }
        }
    }

    /**
     * Fully qualified name of the management interface that this bean implements.
     */
    public String wls_getInterfaceClassName() {
        return "weblogic.security.providers.authorization.DefaultRoleMapperMBean";
    }
}
