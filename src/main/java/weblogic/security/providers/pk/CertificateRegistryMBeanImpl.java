/*
 * Holds the configuration of a certificate registry security provider as a descriptor bean and
 * hands the registry operations to a CertificateRegistryImpl customizer that each constructor
 * builds around a wrapper of this bean. Attribute values live in private fields, each tied to a
 * numeric property index (2, 3, 4, 6, 8, 9, 10, 11) that _initializeProperty, _isSet, the nested
 * Helper and SchemaHelper2 must all use the same way. Each constructor sets up the root bean, then
 * creates the customizer, then loads default values. Helper covers property naming, hashing,
 * diffing, applying updates and copying, while SchemaHelper2 maps XML element names to the same
 * indexes. Listing calls return a cursor string, which is read with haveCurrent, getCurrentName
 * and advance and then released with close.
 */
package weblogic.security.providers.pk;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.cert.X509Certificate;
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
import weblogic.management.security.pk.CertPathBuilderMBeanImpl;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

/**
 * Descriptor bean for the registry provider; configuration attributes are kept here, and registry
 * work such as certificate registration, trust groups, listing and import/export goes through
 * _customizer.
 */
public class CertificateRegistryMBeanImpl extends CertPathBuilderMBeanImpl
        implements CertificateRegistryMBean, Serializable {

    /**
     * Property indexes used throughout: Description 3, Name 6, ProviderClassName 2, Version 4,
     * SupportedImportFormats 8, SupportedImportConstraints 9, SupportedExportFormats 10,
     * SupportedExportConstraints 11.
     */
    private String _Description;
    private String _Name;
    private String _ProviderClassName;
    private String[] _SupportedExportConstraints;
    private String[] _SupportedExportFormats;
    private String[] _SupportedImportConstraints;
    private String[] _SupportedImportFormats;
    private String _Version;
    /**
     * Target of the delegating operation methods; being transient, it is left out of this bean's
     * serialized state.
     */
    private transient CertificateRegistryImpl _customizer;
    /**
     * Static, so one SchemaHelper2 is shared by all instances once _getSchemaHelper2 has created
     * it.
     */
    private static SchemaHelper2 _schemaHelper;

    /**
     * Default constructor.
     */
    public CertificateRegistryMBeanImpl() {
        // The root bean is initialized before the customizer is built, because the customizer
        // receives a wrapper around this already-initialized bean.
        _initializeRootBean(getDescriptor());

        try {
            // The wrapper gives the customizer a model-MBean view of this bean; construction may
            // throw checked exceptions, which are handled below.
            _customizer = new CertificateRegistryImpl(new RequiredModelMBeanWrapper(this));
        } 
        catch (Exception e) {
            // Runtime exceptions pass through unchanged; checked ones are wrapped so the
            // constructor need not declare them.
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }

        // An index of -1 loads the default value of every property owned by this class, so a new
        // bean starts with the default Description, Name, ProviderClassName, format and constraint
        // arrays, and Version.
        _initializeProperty(-1);
    }


    /**
     * Create a descendent MBean instance
     * @param aParent The immediate parent MBean descriptor.
     * @param idx This MBean's index in the aParent array.
     */
    public CertificateRegistryMBeanImpl(DescriptorBean aParent, int idx) {
        // Child form: the parent and index are handed to the superclass before the same root,
        // customizer and default setup runs.
        super(aParent, idx);
        _initializeRootBean(getDescriptor());

        try {
            _customizer = new CertificateRegistryImpl(new RequiredModelMBeanWrapper(this));
        } 
        catch (Exception e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }

        _initializeProperty(-1);
    }

    /**
     * Create a MBean descendent instance
     * @param aParent The immediate parent MBean descriptor.
     * @param idx This MBean's index in the aParent array.
     * @param isChild Marks this instance as transient.
     */
    public CertificateRegistryMBeanImpl(DescriptorBean aParent, int idx, boolean isChild) {
        super(aParent, idx);
        // The transient mark is applied before root initialization, so that step already sees the
        // flag.
        _setTransient(isChild);
        _initializeRootBean(getDescriptor());

        try {
            _customizer = new CertificateRegistryImpl(new RequiredModelMBeanWrapper(this));
        } 
        catch (Exception e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }

        _initializeProperty(-1);
    }

    /**
     * Reads the entry that the cursor currently points to; an MBeanException from the customizer
     * is rethrown unchecked as UndeclaredThrowableException, which is the pattern used by each try
     * block in the delegating methods.
     */
    public String getCurrentName(String cursor)
            throws InvalidCursorException {
        try {
            return _customizer.getCurrentName(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * The provider will be configured by instantiating an object
     * of this class then setting any additional attributes
     * this instance may have.
     */
    public String getProviderClassName() {
        return  _ProviderClassName;
    }

    /**
     * Returns the supported export formats.
     */
    public String[] getSupportedExportFormats() {
        return  _SupportedExportFormats;
    }

    /**
     * Returns the supported import formats.
     */
    public String[] getSupportedImportFormats() {
        return  _SupportedImportFormats;
    }

    /**
     * Returns true if "cursor" has a current entry, and false if it does not.
     */
    public  boolean haveCurrent(String cursor)
            throws InvalidCursorException {
        try {
            return _customizer.haveCurrent(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Each is...Inherited method here returns a constant false, so these attributes are reported
     * as never inherited.
     */
    public boolean isProviderClassNameInherited() {
        return false;
    }

    /**
     * Index 2 must match the ProviderClassName case in _initializeProperty and in both helpers.
     */
    public boolean isProviderClassNameSet() {
        return _isSet(2);
    }

    public  boolean isSupportedExportFormatsInherited() {
        return  false;
    }

    public boolean isSupportedExportFormatsSet() {
        return _isSet(10);
    }

    public  boolean isSupportedImportFormatsInherited() {
        return  false;
    }

    public boolean isSupportedImportFormatsSet() {
        return _isSet(8);
    }

    /**
     * Passes the alias array, password and PKCS#12 path straight to the customizer; its declared
     * exceptions reach the caller unchanged, with no wrapping.
     */
    public void registerCertificate(String[] alias, String password,
                                    String p12Path)
            throws weblogic.management.utils.ErrorCollectionException,
            InvalidParameterException {
        _customizer.registerCertificate(alias, password, p12Path);
    }

    public void setProviderClassName(String param0)
            throws InvalidAttributeValueException {
        // Stores whatever LegalHelper.checkClassName returns, not the raw argument.
        param0 = LegalHelper.checkClassName(param0);
        _ProviderClassName = param0;
    }

    public void setSupportedExportFormats(String[] param0)
            throws InvalidAttributeValueException {
        // A null argument is stored as an empty array, so the getter returns a length-0 array
        // rather than null after this setter runs; the caller's array object itself is kept, with
        // no copy.
        if (param0 == null)
            param0 = new String[0];
        // Checks the elements of the array before it is stored.
        _getHelper()._ensureNonNullElements(param0);
        _SupportedExportFormats = param0;
    }

    public void setSupportedImportFormats(String[] param0)
            throws InvalidAttributeValueException {
        if (param0 == null)
            param0 = new String[0];
        _getHelper()._ensureNonNullElements(param0);
        _SupportedImportFormats = param0;
    }

    /**
     * Adds the certificate under the alias to each named trust group; exceptions propagate
     * directly.
     */
    public void addCertificateToTrustGroups(String[] trustGroupList,
                                            String alias)
            throws NotFoundException,
            weblogic.management.utils.ErrorCollectionException,
            InvalidParameterException {
        _customizer.addCertificateToTrustGroups(trustGroupList, alias);
    }

    /**
     * Move "cursor" to the next entry.
     */
    public void advance(String cursor)
            throws InvalidCursorException {
        try {
            _customizer.advance(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getDescription() {
        return _Description;
    }

    /**
     * Returns the supported export constraints.
     */
    public String[] getSupportedExportConstraints() {
        return _SupportedExportConstraints;
    }

    /**
     * Returns the supported import constraints.
     */
    public String[] getSupportedImportConstraints() {
        return _SupportedImportConstraints;
    }

    public boolean isDescriptionInherited() {
        return false;
    }

    public boolean isDescriptionSet() {
        return _isSet(3);
    }

    public  boolean isSupportedExportConstraintsInherited() {
        return  false;
    }

    public boolean isSupportedExportConstraintsSet() {
        return _isSet(11);
    }

    public  boolean isSupportedImportConstraintsInherited() {
        return  false;
    }

    public boolean isSupportedImportConstraintsSet() {
        return _isSet(9);
    }

    public void setDescription(String param0)
            throws InvalidAttributeValueException {
        _Description = param0;
    }

    public void setSupportedExportConstraints(String[] param0)
            throws InvalidAttributeValueException {
        // Same rule as the other array setters: null becomes an empty array before the element
        // check.
        if (param0 == null)
            param0 = new String[0];
        _getHelper()._ensureNonNullElements(param0);
        _SupportedExportConstraints = param0;
    }

    public void setSupportedImportConstraints(String[] param0)
            throws InvalidAttributeValueException {
        if (param0 == null)
            param0 = new String[0];
        _getHelper()._ensureNonNullElements(param0);
        _SupportedImportConstraints = param0;
    }

    /**
     * Close the given cursor.  This should be called after
     * the caller is done using the cursor returned by one of
     * the list methods.
     */
    public void close(String cursor)
            throws InvalidCursorException {
        try {
            _customizer.close(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Export the security data used by this model
     */
    public void exportData(String format, String destinationFile,
                           Properties constraints)
            throws InvalidParameterException,
            weblogic.management.utils.ErrorCollectionException {
        try {
            _customizer.exportData(format, destinationFile, constraints);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getVersion() {
        return _Version;
    }

    /**
     * Import security data into the model.
     */
    public void importData(String format, String sourceFile,
                           Properties constraints)
            throws InvalidParameterException,
            weblogic.management.utils.ErrorCollectionException {
        try {
            _customizer.importData(format, sourceFile, constraints);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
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

    /**
     * Array form of unregistering; unlike the single-alias form, it does not catch MBeanException.
     */
    public void unregisterCertificate(String[] alias, String p12Path)
            throws weblogic.management.utils.ErrorCollectionException,
            InvalidParameterException {
        _customizer.unregisterCertificate(alias, p12Path);
    }

    public void removeCertificate(String alias)
            throws NotFoundException, InvalidParameterException {
        _customizer.removeCertificate(alias);
    }

    public void createTrustGroup(String trustGroupName)
            throws AlreadyExistsException, InvalidParameterException {
        _customizer.createTrustGroup(trustGroupName);
    }

    public String getName() {
        return _Name;
    }

    public boolean isNameInherited() {
        return false;
    }

    public boolean isNameSet() {
        return _isSet(6);
    }

    /**
     * Single-alias registration from a PKCS#12 path; a customizer MBeanException becomes
     * UndeclaredThrowableException.
     */
    public void registerCertificate(String alias, String p12Path)
            throws AlreadyExistsException, InvalidParameterException {
        try {
            _customizer.registerCertificate(alias, p12Path);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void removeTrustGroup(String trustGroupName)
            throws NotFoundException, InvalidParameterException {
        _customizer.removeTrustGroup(trustGroupName);
    }

    /**
     * Surrounding whitespace is removed, so " reg " is stored as "reg"; null stays null. Unlike
     * the other setters, this one reports the old and new values through _postSet at index 6.
     */
    public void setName(String param0) throws InvalidAttributeValueException {
        param0 = (param0 == null) ? null : param0.trim();
        String _oldVal = _Name;
        _Name = param0;
        _postSet(6, _oldVal, param0);
    }

    public void unregisterCertificate(String alias)
            throws NotFoundException, InvalidParameterException {
        try {
            _customizer.unregisterCertificate(alias);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns a cursor string for walking the aliases with haveCurrent, getCurrentName and
     * advance; maxElements is passed through unchanged.
     */
    public String listAliases(String trustGroupName, int maxElements)
            throws InvalidCursorException, InvalidParameterException {
        try {
            return _customizer.listAliases(trustGroupName, maxElements);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Also returns a cursor, but with no try block, so any exception from the customizer reaches
     * the caller as is.
     */
    public String listTrustGroups(String trustGroupName, int maxElements)
            throws InvalidCursorException, InvalidParameterException {
        return _customizer.listTrustGroups(trustGroupName, maxElements);
    }

    public X509Certificate getCertificate(String alias)
            throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.getCertificate(alias);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Cursor over the aliases in the named trust group, starting from the alias argument as the
     * customizer interprets it.
     */
    public String listAliasesByTrustGroup(String alias, String trustGroupName,
                                          int maxElements)
            throws InvalidCursorException, InvalidParameterException {
        return _customizer
                .listAliasesByTrustGroup(alias, trustGroupName, maxElements);
    }

    public boolean aliasExists(String alias)
            throws InvalidParameterException {
        try {
            return _customizer.aliasExists(alias);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean trustGroupExists(String trustGroupName)
            throws InvalidParameterException {
        return _customizer.trustGroupExists(trustGroupName);
    }

    public void copyToPEM(String alias, String destinationFile)
            throws NotFoundException, InvalidParameterException {
        try {
            _customizer.copyToPEM(alias, destinationFile);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Two-argument lookup scoped to a trust group; unlike the one-argument form, it has no
     * MBeanException wrapping.
     */
    public X509Certificate getCertificate(String alias, String trustGroupName)
            throws NotFoundException, InvalidParameterException {
        return _customizer.getCertificate(alias, trustGroupName);
    }

    public void copyToDER(String alias, String destinationFile)
            throws NotFoundException, InvalidParameterException {
        try {
            _customizer.copyToDER(alias, destinationFile);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String[] getTrustGroups(String alias)
            throws InvalidParameterException {
        return _customizer.getTrustGroups(alias);
    }

    public boolean aliasExists(String alias, String trustGroupName)
            throws InvalidParameterException {
        return _customizer.aliasExists(alias, trustGroupName);
    }

    public boolean isAliasRegistered(String alias)
            throws InvalidParameterException {
        return _customizer.isAliasRegistered(alias);
    }

    public void copyToPEM(String alias, String trustGroupName,
                          String destinationFile)
            throws NotFoundException, InvalidParameterException {
        _customizer.copyToPEM(alias, trustGroupName, destinationFile);
    }

    public void copyToDER(String alias, String trustGroupName,
                          String destinationFile)
            throws NotFoundException, InvalidParameterException {
        _customizer.copyToDER(alias, trustGroupName, destinationFile);
    }

    /**
     * Writes the aliased certificate to a JKS keystore file; ErrorCollectionException is passed
     * through to the caller.
     */
    public void copyToJKS(String alias, String destinationFile)
            throws NotFoundException, InvalidParameterException,
            weblogic.management.utils.ErrorCollectionException {
        _customizer.copyToJKS(alias, destinationFile);
    }

    /**
     * Loads certificates from a JKS file into the named trust group.
     */
    public void copyFromJKS(String sourceFile, String trustGroupName)
            throws NotFoundException, InvalidParameterException,
            weblogic.management.utils.ErrorCollectionException {
        _customizer.copyFromJKS(sourceFile, trustGroupName);
    }

    public Object _getKey() {
        return super._getKey();
    }

    public void _validate()
            throws IllegalArgumentException {
        super._validate();
    }

    /**
     * For an index owned by this class, _initializeProperty restores the default and the set flag
     * is cleared; for example _unSet(6) puts Name back to "CertificateRegistry" and marks it
     * unset. Indexes the switch does not know, such as 5, make it return false, so the superclass
     * handles them.
     */
    protected void _unSet(int propIndex) {
        if (!_initializeProperty(propIndex))
            super._unSet(propIndex);
        else _markSet(propIndex, false);
    }

    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }

    /**
     * Works by switch fall-through: with -1 the switch starts at case 3, the first case, and falls
     * through every case to default, setting all eight defaults. With a real index it sets only
     * that case and breaks. For example, 11 resets SupportedExportConstraints and returns true,
     * while 7 reaches default and returns false.
     */
    private boolean _initializeProperty(int propIndex) {
        boolean initOne = (propIndex > -1);
        // Case 3 is the first case, so starting there makes the fall-through visit every property.
        if (!initOne)
            propIndex = 3;
        try {
            switch (propIndex) {
                case 3: {
                    _Description = "Certificate Registry";
                    if (initOne)
                        break;
                }
                case 6: {
                    _Name = "CertificateRegistry";
                    if (initOne)
                        break;
                }
                case 2: {
                    _ProviderClassName = "weblogic.security.providers.pk.CertificateRegistryRuntimeImpl";
                    if (initOne)
                        break;
                }
                case 11: {
                    // The default array is built from this single string by StringHelper.split.
                    _SupportedExportConstraints = StringHelper
                            .split("com.bea.contextelement.security.CertificateGroup");
                    if (initOne)
                        break;
                }
                case 10: {
                    // The export and import default arrays list the same two names in opposite
                    // orders; computeHashValue sorts copies, so the order does not change the
                    // hash.
                    _SupportedExportFormats = new String[]{
                            "JKS KeyStore",
                            "Group JKS KeyStore"
                    };
                    if (initOne)
                        break;
                }
                case 9: {
                    _SupportedImportConstraints = StringHelper
                            .split("com.bea.contextelement.security.CertificateGroup");
                    if (initOne)
                        break;
                }
                case 8: {
                    _SupportedImportFormats = new String[]{
                            "Group JKS KeyStore",
                            "JKS KeyStore"
                    };
                    if (initOne)
                        break;
                }
                case 4: {
                    _Version = "1.0";
                    if (initOne)
                        break;
                }
                default: {
                    // Reached with -1 after all cases have run, which counts as success; reached
                    // with a single index only when that index is not handled here.
                    if (!initOne)
                        break;
                    return false;
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions are not expected in this block, so any that occurs is turned into
            // an AssertionError.
            throw (Error) new AssertionError("Impossible Exception").initCause(e);
        }
        return true;
    }

    /**
     * Bean helper that maps property indexes and names and implements hashing, diffing, update
     * application and copying for the properties declared here, deferring everything else to the
     * parent helper.
     */
    protected static class Helper
            extends CertPathBuilderMBeanImpl.Helper {

        private CertificateRegistryMBeanImpl bean;

        protected Helper(CertificateRegistryMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Must agree with getPropertyIndex and with the indexes in _initializeProperty; unknown
         * indexes fall back to the parent helper.
         */
        public String getPropertyName(int propIndex) {
            switch (propIndex) {
                case 2:
                    return "ProviderClassName";
                case 3:
                    return "Description";
                case 4:
                    return "Version";
                case 6:
                    return "Name";
                case 8:
                    return "SupportedImportFormats";
                case 9:
                    return "SupportedImportConstraints";
                case 10:
                    return "SupportedExportFormats";
                case 11:
                    return "SupportedExportConstraints";
            }
            return super.getPropertyName(propIndex);
        }

        /**
         * Inverse of getPropertyName; for example "Version" gives 4. A null name would throw
         * NullPointerException at the first equals call.
         */
        public int getPropertyIndex(String propName) {
            if (propName.equals("Description"))
                return 3;
            if (propName.equals("Name"))
                return 6;
            if (propName.equals("ProviderClassName"))
                return 2;
            if (propName.equals("SupportedExportConstraints"))
                return 11;
            if (propName.equals("SupportedExportFormats"))
                return 10;
            if (propName.equals("SupportedImportConstraints"))
                return 9;
            if (propName.equals("SupportedImportFormats"))
                return 8;
            if (propName.equals("Version"))
                return 4;
            return super.getPropertyIndex(propName);
        }

        /**
         * The list is empty, so the iterator yields no child beans from this class.
         */
        public Iterator getChildren() {
            List iterators = new ArrayList();
            return new CombinedIterator(iterators);
        }

        /**
         * Builds one string from the parent hash (only if non-zero) and then, in a fixed order,
         * the name and value of each property that is marked set, and feeds its bytes into the
         * CRC. Unset properties add nothing, so a bean with only defaults contributes only the
         * parent part.
         */
        protected long computeHashValue(CRC32 crc) {
            try {
                StringBuffer buf = new StringBuffer();
                long superValue = super.computeHashValue(crc);
                if (superValue != 0)
                    buf.append(String.valueOf(superValue));
                long childValue = 0;
                if (bean.isDescriptionSet()) {
                    buf.append("Description");
                    buf.append(String.valueOf(bean.getDescription()));
                }
                if (bean.isNameSet()) {
                    buf.append("Name");
                    buf.append(String.valueOf(bean.getName()));
                }
                if (bean.isProviderClassNameSet()) {
                    buf.append("ProviderClassName");
                    buf.append(String.valueOf(bean.getProviderClassName()));
                }
                if (bean.isSupportedExportConstraintsSet()) {
                    buf.append("SupportedExportConstraints");
                    // Arrays are hashed from a sorted copy, so {"JKS KeyStore", "Group JKS
                    // KeyStore"} and the reversed array give the same text and therefore the same
                    // CRC.
                    buf.append(Arrays
                            .toString(ArrayUtils.copyAndSort(bean
                                    .getSupportedExportConstraints())));
                }
                if (bean.isSupportedExportFormatsSet()) {
                    buf.append("SupportedExportFormats");
                    buf.append(Arrays
                            .toString(ArrayUtils.copyAndSort(bean
                                    .getSupportedExportFormats())));
                }
                if (bean.isSupportedImportConstraintsSet()) {
                    buf.append("SupportedImportConstraints");
                    buf.append(Arrays
                            .toString(ArrayUtils.copyAndSort(bean
                                    .getSupportedImportConstraints())));
                }
                if (bean.isSupportedImportFormatsSet()) {
                    buf.append("SupportedImportFormats");
                    buf.append(Arrays
                            .toString(ArrayUtils.copyAndSort(bean
                                    .getSupportedImportFormats())));
                }
                if (bean.isVersionSet()) {
                    buf.append("Version");
                    buf.append(String.valueOf(bean.getVersion()));
                }
                // getBytes uses the platform default charset, so non-ASCII values hash according
                // to that charset.
                crc.update(buf.toString().getBytes());
                return crc.getValue();
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * Beyond what the parent helper compares, only Name is diffed for this class; the other
         * properties declared here are not compared by this method.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            try {
                super.computeDiff(other);
                CertificateRegistryMBeanImpl otherTyped =
                        (CertificateRegistryMBeanImpl) other;
                computeDiff("Name", bean.getName(), otherTyped.getName(), false);
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * Applies one property change from the proposed bean to the original. Derived updates are
         * skipped, a Name change is copied across, and changes to the other properties declared
         * here are accepted but leave the original untouched. Unknown names go to the parent
         * helper.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event,
                                           BeanUpdateEvent.PropertyUpdate update) {
            try {
                CertificateRegistryMBeanImpl original = (CertificateRegistryMBeanImpl) event
                        .getSourceBean();
                CertificateRegistryMBeanImpl proposed = (CertificateRegistryMBeanImpl) event
                        .getProposedBean();
                String prop = update.getPropertyName();
                update.getUpdateType();
                if (update.isDerivedUpdate())
                    return;
                if (prop.equals("Description")) {
                } else if (prop.equals("Name")) {
                    original.setName(proposed.getName());
                    // After copying the value, the Name flag is cleared again if the update was an
                    // unset, so an unset leaves Name marked unset.
                    original._conditionalUnset(update.isUnsetUpdate(), 6);
                } else if (prop.equals("ProviderClassName")) {
                } else if (prop.equals("SupportedExportConstraints")) {
                } else if (prop.equals("SupportedExportFormats")) {
                } else if (prop.equals("SupportedImportConstraints")) {
                } else if (prop.equals("SupportedImportFormats")) {
                } else if (prop.equals("Version")) {
                } else {
                    super.applyPropertyUpdate(event, update);
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * The parent copies its properties first; then Name is copied only when it is set on the
         * source and not listed in excludeProps, and the other properties declared here are not
         * copied by this method.
         */
        protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean abs,
                                                    boolean includeObsolete, List excludeProps) {
            try {
                CertificateRegistryMBeanImpl copy = (CertificateRegistryMBeanImpl) abs;
                super.finishCopy(copy, includeObsolete, excludeProps);
                if (excludeProps == null || !excludeProps.contains("Name")) {
                    if (this.bean.isNameSet())
                        copy.setName(this.bean.getName());
                }
                return copy;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);
            Object ann = null;
        }
    }

    /**
     * Returns null; element names are resolved through _getSchemaHelper2 instead.
     */
    public  Munger.SchemaHelper _getSchemaHelper() {
        return null;
    }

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
     * Lazily creates the shared SchemaHelper2 on first use and returns the same instance
     * afterwards.
     */
    public SchemaHelper _getSchemaHelper2() {
        if (_schemaHelper == null) {
            _schemaHelper = new SchemaHelper2();

        }
        return _schemaHelper;
    }
    /**
     * Maps XML element names to the property indexes used by the bean and back; array properties
     * use singular element names such as "supported-export-format".
     */
    public static class SchemaHelper2 extends AbstractSchemaHelper2
            implements SchemaHelper {

        /**
         * Switches on the name length before comparing strings, so only names of a matching length
         * are tested. For example, "version" has 7 characters and gives 4, and both 23-character
         * format names share one case. Unmatched names go to the parent helper.
         */
        public  int getPropertyIndex(String elementName) {

            switch (elementName.length()) {
                case 4:
                    if (elementName.equals("name"))
                        return 6;

                    break;
                case 7:
                    if (elementName.equals("version"))
                        return 4;

                    break;
                case 11:
                    if (elementName.equals("description"))
                        return 3;

                    break;
                case 19:
                    if (elementName.equals("provider-class-name"))
                        return 2;

                    break;
                case 23:
                    if (elementName.equals("supported-export-format"))
                        return 10;
                    if (elementName.equals("supported-import-format"))
                        return 8;

                    break;
                case 27:
                    if (elementName.equals("supported-export-constraint"))
                        return 11;
                    if (elementName.equals("supported-import-constraint"))
                        return 9;

                    break;
            }
            return super.getPropertyIndex(elementName);
        }

        /**
         * No cases are handled here, so every index is resolved by the parent helper.
         */
        public SchemaHelper getSchemaHelper(int propIndex) {

            switch (propIndex) {
            }
            return super.getSchemaHelper(propIndex);
        }

        public  String getRootElementName() {
            return "certificate-registrym";
        }

        /**
         * Inverse of getPropertyIndex; both methods must change together when an element is added.
         */
        public String getElementName(int propIndex) {
            switch (propIndex) {
                case 2:
                    return "provider-class-name";
                case 3:
                    return "description";
                case 4:
                    return "version";
                case 6:
                    return "name";
                case 8:
                    return "supported-import-format";
                case 9:
                    return "supported-import-constraint";
                case 10:
                    return "supported-export-format";
                case 11:
                    return "supported-export-constraint";
            }
            return super.getElementName(propIndex);
        }

        /**
         * True for exactly the four String[] properties, 8 through 11, which tells the parent
         * helper those elements repeat.
         */
        public  boolean isArray(int propIndex) {

            switch (propIndex) {
                case 8:
                    return true;
                case 9:
                    return true;
                case 10:
                    return true;
                case 11:
                    return true;
            }
            return super.isArray(propIndex);
        }

        /**
         * No index here is a nested bean, so the answer always comes from the parent helper.
         */
        public  boolean isBean(int propIndex) {
           switch(propIndex) {
           }
           return super.isBean(propIndex);
        }
    }

    /**
     * Names the management interface that this bean implements.
     */
    public java.lang.String wls_getInterfaceClassName() {
        return "weblogic.security.providers.pk.CertificateRegistryMBean";
    }

}
