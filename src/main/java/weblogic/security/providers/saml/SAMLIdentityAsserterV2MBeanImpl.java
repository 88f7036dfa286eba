/*
 * Holds the configuration attributes of a SAML identity asserter as plain fields, tracks which
 * ones were explicitly set, and forwards every partner-registry and certificate operation to a
 * SAMLIdentityAsserterV2Impl customizer that each constructor builds around this bean. Every
 * attribute has a numeric property index from 2 to 17, and that same number appears in the _isSet
 * checks, the _postSet calls, the _initializeProperty switch, the Helper name and index maps and
 * the SchemaHelper2 element maps. Changing or adding a property means keeping all of those places
 * aligned. The nested Helper gives the descriptor framework hashing, diffing, update merging and
 * copying for these properties. SchemaHelper2 translates XML element names to the same indexes.
 */
package weblogic.security.providers.saml;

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
import weblogic.descriptor.beangen.LegalChecks;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.IdentityAsserterMBeanImpl;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.saml.registry.SAMLAssertingParty;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

/**
 * The delegating operations catch the customizer's MBeanException, and any other checked exception
 * the method does not declare, and rethrow it as an UndeclaredThrowableException. Declared
 * exceptions such as InvalidParameterException pass through unchanged.
 */
public class SAMLIdentityAsserterV2MBeanImpl extends IdentityAsserterMBeanImpl implements
        SAMLIdentityAsserterV2MBean, Serializable {
    /**
     * These declarations give no initial values; every default is assigned in _initializeProperty,
     * which each constructor calls with -1 after the customizer exists.
     */
    private String[] _ActiveTypes;
    private boolean _Base64DecodingRequired;
    private String _CompatibilityObjectName;
    private String _Description;
    private String _IdentityDomain;
    private int _MinimumParserPoolSize;
    private String _Name;
    private String _NameMapperClassName;
    private String _ProviderClassName;
    private RealmMBean _Realm;
    private String[] _SupportedExportConstraints;
    private String[] _SupportedExportFormats;
    private String[] _SupportedImportConstraints;
    private String[] _SupportedImportFormats;
    private String[] _SupportedTypes;
    private String _Version;
    /**
     * Transient, so it is left out of the serialized form of the bean; each constructor assigns
     * it.
     */
    private transient SAMLIdentityAsserterV2Impl _customizer;
    /**
     * Static and created lazily by _getSchemaHelper2, so one instance is shared by every bean of
     * this class.
     */
    private static SchemaHelper2 _schemaHelper;

    /**
     * Initializes the root bean first, then creates the customizer around a wrapper of this bean,
     * and only then applies the defaults for all properties, because -1 selects the
     * reset-everything path in _initializeProperty.
     */
    public SAMLIdentityAsserterV2MBeanImpl() {
        _initializeRootBean(getDescriptor());
        try {
            // The customizer gets this bean wrapped in a RequiredModelMBeanWrapper, so it reaches
            // the bean through that wrapper rather than holding the raw instance.
            _customizer = new SAMLIdentityAsserterV2Impl(new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            // Runtime exceptions are rethrown as they are; checked ones are wrapped because the
            // constructor declares no checked exceptions.
            if (e instanceof java.lang.RuntimeException)
                throw (java.lang.RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }
        _initializeProperty(-1);
    }

    /**
     * Same sequence as the no-argument constructor, but the bean is first attached to its parent
     * under the given property index.
     */
    public SAMLIdentityAsserterV2MBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
        _initializeRootBean(getDescriptor());
        try {
            _customizer = new SAMLIdentityAsserterV2Impl(new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof java.lang.RuntimeException)
                throw (java.lang.RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }
        _initializeProperty(-1);
    }

    /**
     * The transient flag is applied right after attaching to the parent and before root
     * initialization, so initialization already sees the final flag.
     */
    public SAMLIdentityAsserterV2MBeanImpl(DescriptorBean parent, int propIndex,
            boolean isTransient) {
        super(parent, propIndex);
        _setTransient(isTransient);
        _initializeRootBean(getDescriptor());
        try {
            _customizer = new SAMLIdentityAsserterV2Impl(new RequiredModelMBeanWrapper(this));
        } catch (Exception e) {
            if (e instanceof java.lang.RuntimeException)
                throw (java.lang.RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }
        _initializeProperty(-1);
    }

    /**
     * Pure delegation: the cursor string is handed to the customizer, and its checked
     * MBeanException becomes an UndeclaredThrowableException while InvalidCursorException
     * propagates.
     */
    public String getCurrentName(String cursor) throws InvalidCursorException {
        try {
            return _customizer.getCurrentName(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the stored value; it is null until setIdentityDomain gives it a value, because the
     * default for index 15 is null.
     */
    public String getIdentityDomain() {
        return _IdentityDomain;
    }

    public String getProviderClassName() {
        return _ProviderClassName;
    }

    /**
     * Returns the field's own array, not a copy, so writing into the result changes what this bean
     * reports.
     */
    public String[] getSupportedExportFormats() {
        return _SupportedExportFormats;
    }

    public String[] getSupportedImportFormats() {
        return _SupportedImportFormats;
    }

    public String[] getSupportedTypes() {
        return _SupportedTypes;
    }

    public boolean haveCurrent(String cursor) throws InvalidCursorException {
        try {
            return _customizer.haveCurrent(cursor);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * None of the properties of this class inherit a value; each Inherited query here returns
     * false.
     */
    public boolean isIdentityDomainInherited() {
        return false;
    }

    public boolean isIdentityDomainSet() {
        // Index 15 is IdentityDomain, the same index setIdentityDomain passes to _postSet and
        // _initializeProperty resets.
        return _isSet(15);
    }

    public boolean isProviderClassNameInherited() {
        return false;
    }

    public boolean isProviderClassNameSet() {
        return _isSet(2);
    }

    public boolean isSupportedExportFormatsInherited() {
        return false;
    }

    public boolean isSupportedExportFormatsSet() {
        return _isSet(13);
    }

    public boolean isSupportedImportFormatsInherited() {
        return false;
    }

    public boolean isSupportedImportFormatsSet() {
        return _isSet(11);
    }

    public boolean isSupportedTypesInherited() {
        return false;
    }

    public boolean isSupportedTypesSet() {
        return _isSet(8);
    }

    /**
     * Passes the wildcard and the limit straight to the customizer; validation of both happens
     * there, and only MBeanException is converted here.
     */
    public String listAssertingParties(String wildcard, int maximumToReturn)
            throws InvalidCursorException, InvalidParameterException {
        try {
            return _customizer.listAssertingParties(wildcard, maximumToReturn);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setProviderClassName(String value) throws InvalidAttributeValueException {
        // LegalHelper.checkClassName validates the value and may return an adjusted form, so the
        // returned value is the one that gets stored.
        value = LegalHelper.checkClassName(value);
        _ProviderClassName = value;
    }

    public void setSupportedExportFormats(String[] values)
            throws InvalidAttributeValueException {
        // A null argument is stored as an empty array, so the getter returns an empty array rather
        // than null after a null set.
        values = values == null ? new String[0] : values;
        // Null elements are checked only after the null-array replacement, so a null array passes
        // this check while an array holding a null element is handed to the helper's check.
        _getHelper()._ensureNonNullElements(values);
        _SupportedExportFormats = values;
    }

    public void setSupportedImportFormats(String[] values)
            throws InvalidAttributeValueException {
        values = values == null ? new String[0] : values;
        _getHelper()._ensureNonNullElements(values);
        _SupportedImportFormats = values;
    }

    public void setSupportedTypes(String[] values) throws InvalidAttributeValueException {
        values = values == null ? new String[0] : values;
        _getHelper()._ensureNonNullElements(values);
        _SupportedTypes = values;
    }

    /**
     * Moves the customizer's cursor on; no result, and only MBeanException is converted.
     */
    public void advance(String cursor) throws InvalidCursorException {
        try {
            _customizer.advance(cursor);
            return;
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * NotFoundException is not declared here, so a not-found signal from the customizer reaches
     * callers wrapped in UndeclaredThrowableException instead of as a plain false.
     */
    public boolean assertingPartyExists(String partnerId) throws InvalidParameterException {
        try {
            return _customizer.assertingPartyExists(partnerId);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        } catch (NotFoundException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Returns the default three-entry array unless something outside setActiveTypes has replaced
     * it, because that setter throws unconditionally.
     */
    public String[] getActiveTypes() {
        return _ActiveTypes;
    }

    public String getDescription() {
        return _Description;
    }

    public String[] getSupportedExportConstraints() {
        return _SupportedExportConstraints;
    }

    public String[] getSupportedImportConstraints() {
        return _SupportedImportConstraints;
    }

    public boolean isActiveTypesInherited() {
        return false;
    }

    public boolean isActiveTypesSet() {
        return _isSet(9);
    }

    public boolean isDescriptionInherited() {
        return false;
    }

    public boolean isDescriptionSet() {
        return _isSet(3);
    }

    public boolean isSupportedExportConstraintsInherited() {
        return false;
    }

    public boolean isSupportedExportConstraintsSet() {
        return _isSet(14);
    }

    public boolean isSupportedImportConstraintsInherited() {
        return false;
    }

    public boolean isSupportedImportConstraintsSet() {
        return _isSet(12);
    }

    /**
     * Stores the value as given, with no trimming and no _postSet call.
     */
    public void setDescription(String value) throws InvalidAttributeValueException {
        _Description = value;
    }

    public void setIdentityDomain(String value) throws InvalidAttributeValueException {
        // Trims surrounding whitespace and keeps null as null; for example " myDomain " is stored
        // as "myDomain".
        value = value == null ? null : value.trim();
        String oldVal = _IdentityDomain;
        _IdentityDomain = value;
        // The old and the new value go to _postSet under index 15, so the framework sees the
        // change for this property.
        _postSet(15, oldVal, value);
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

    public void close(String cursor) throws InvalidCursorException {
        try {
            _customizer.close(cursor);
            return;
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Format, file name and constraints are handed to the customizer unchanged;
     * ErrorCollectionException from it passes through as declared.
     */
    public void exportData(String format, String filename, Properties constraints)
            throws InvalidParameterException, ErrorCollectionException {
        try {
            _customizer.exportData(format, filename, constraints);
            return;
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Looks the partner up through the customizer; a missing partner surfaces as the declared
     * NotFoundException.
     */
    public SAMLAssertingParty getAssertingParty(String partnerId)
            throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.getAssertingParty(partnerId);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getVersion() {
        return _Version;
    }

    /**
     * Mirror of exportData; the format and constraint names this bean advertises are the
     * SupportedImport arrays.
     */
    public void importData(String format, String filename, Properties constraints)
            throws InvalidParameterException, ErrorCollectionException {
        try {
            _customizer.importData(format, filename, constraints);
            return;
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

    public void setActiveTypes(String[] values) throws InvalidAttributeValueException {
        // ActiveTypes cannot be changed through this setter: every call throws, whatever the
        // value, and only _initializeProperty assigns the field.
        throw new InvalidAttributeValueException();
    }

    public void setVersion(String value) throws InvalidAttributeValueException {
        _Version = value;
    }

    /**
     * AlreadyExistsException is not in this method's throws clause, so a duplicate partner reaches
     * callers wrapped in UndeclaredThrowableException.
     */
    public void addAssertingParty(SAMLAssertingParty party)
            throws InvalidParameterException, CreateException {
        try {
            _customizer.addAssertingParty(party);
            return;
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        } catch (AlreadyExistsException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean getBase64DecodingRequired() {
        return _Base64DecodingRequired;
    }

    /**
     * The realm is read from the customizer, not from the _Realm field that setRealm writes, so
     * the two can differ.
     */
    public RealmMBean getRealm() {
        return _customizer.getRealm();
    }

    public boolean isBase64DecodingRequiredInherited() {
        return false;
    }

    public boolean isBase64DecodingRequiredSet() {
        return _isSet(10);
    }

    public boolean isRealmInherited() {
        return false;
    }

    public boolean isRealmSet() {
        return _isSet(5);
    }

    public void setRealm(RealmMBean realm) throws InvalidAttributeValueException {
        _Realm = realm;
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
     * Both the alias and the file name go to the customizer; AlreadyExistsException is declared
     * here and so passes through unwrapped.
     */
    public void registerCertificate(String alias, String filename)
            throws AlreadyExistsException, InvalidParameterException {
        try {
            _customizer.registerCertificate(alias, filename);
            return;
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setBase64DecodingRequired(boolean value)
            throws InvalidAttributeValueException {
        // Like setActiveTypes, every call throws, so Base64DecodingRequired stays at its default
        // of false unless reset paths change it.
        throw new InvalidAttributeValueException();
    }

    public void updateAssertingParty(SAMLAssertingParty party)
            throws NotFoundException, InvalidParameterException {
        try {
            _customizer.updateAssertingParty(party);
            return;
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void removeAssertingParty(String partnerId)
            throws NotFoundException, InvalidParameterException {
        try {
            _customizer.removeAssertingParty(partnerId);
            return;
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setName(String value) throws InvalidAttributeValueException {
        // Trims and keeps null, then records the change under index 6, the index that isNameSet
        // checks.
        value = value == null ? null : value.trim();
        String oldVal = _Name;
        _Name = value;
        _postSet(6, oldVal, value);
    }

    public void unregisterCertificate(String alias) throws NotFoundException,
            InvalidParameterException {
        try {
            _customizer.unregisterCertificate(alias);
            return;
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Reads the value from the customizer, while setCompatibilityObjectName writes the local
     * field.
     */
    public String getCompatibilityObjectName() {
        return _customizer.getCompatibilityObjectName();
    }

    public String getNameMapperClassName() {
        return _NameMapperClassName;
    }

    public boolean isCompatibilityObjectNameInherited() {
        return false;
    }

    public boolean isCompatibilityObjectNameSet() {
        return _isSet(7);
    }

    public boolean isNameMapperClassNameInherited() {
        return false;
    }

    public boolean isNameMapperClassNameSet() {
        return _isSet(16);
    }

    /**
     * Same delegation pattern as listAssertingParties, over certificates instead of partners.
     */
    public String listCertificates(String wildcard, int maximumToReturn) throws InvalidCursorException,
            InvalidParameterException {
        try {
            return _customizer.listCertificates(wildcard, maximumToReturn);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Builds the new partner object in the customizer; only MBeanException is converted.
     */
    public SAMLAssertingParty newAssertingParty() {
        try {
            return _customizer.newAssertingParty();
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setCompatibilityObjectName(String value)
            throws InvalidAttributeValueException {
        // Trimmed, with null kept, and the change recorded under index 7.
        value = value == null ? null : value.trim();
        String oldVal = _CompatibilityObjectName;
        _CompatibilityObjectName = value;
        _postSet(7, oldVal, value);
    }

    public X509Certificate getCertificate(String alias)
            throws NotFoundException, InvalidParameterException {
        try {
            return _customizer.getCertificate(alias);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setNameMapperClassName(String value) throws InvalidAttributeValueException {
        // The class name is validated by LegalHelper before being stored and recorded under index
        // 16; the default is an empty string, not null.
        value = LegalHelper.checkClassName(value);
        String oldVal = _NameMapperClassName;
        _NameMapperClassName = value;
        _postSet(16, oldVal, value);
    }

    public boolean certificateExists(String alias) throws InvalidParameterException {
        try {
            return _customizer.certificateExists(alias);
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public int getMinimumParserPoolSize() {
        return _MinimumParserPoolSize;
    }

    public boolean isMinimumParserPoolSizeInherited() {
        return false;
    }

    public boolean isMinimumParserPoolSizeSet() {
        return _isSet(17);
    }

    public void copyToPEM(String alias, String filename) throws NotFoundException,
            InvalidParameterException {
        try {
            _customizer.copyToPEM(alias, filename);
            return;
        } catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setMinimumParserPoolSize(int value) throws InvalidAttributeValueException {
        // Rejects negative sizes: 0 is allowed and -1 is refused before the field or the set flag
        // changes.
        LegalChecks.checkMin("MinimumParserPoolSize", value, 0);
        int oldVal = _MinimumParserPoolSize;
        _MinimumParserPoolSize = value;
        // The int values are passed to _postSet as the old and new values, e.g. 5 and 8 when the
        // default is raised to 8.
        _postSet(17, oldVal, value);
    }

    public void copyToDER(String alias, String filename) throws NotFoundException,
            InvalidParameterException {
        try {
            _customizer.copyToDER(alias, filename);
            return;
        } catch (MBeanException e) {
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
     * When _initializeProperty recognizes the index, the field is reset to its default here and
     * the set flag is cleared; otherwise the superclass unsets it. For example, _unSet(17) puts
     * MinimumParserPoolSize back to 5, while an index that is not one of these sixteen makes
     * _initializeProperty return false and goes to super.
     */
    protected void _unSet(int idx) {
        if (!_initializeProperty(idx))
            super._unSet(idx);
        else
            _markSet(idx, false);
    }

    /**
     * The framework gets this class's Helper, so property names, hashing, diff, update and copy
     * logic use the mappings below.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    public boolean _isAnythingSet() {
        return super._isAnythingSet();
    }

    // Resets one property (idx > -1) or, falling through, all properties to their defaults.
    private boolean _initializeProperty(int idx) {
        // Any negative index means "reset everything"; 0 and up means reset only that property.
        boolean initOne = idx > -1;
        // Starting at 9 works because case 9 is the first label, so without breaks control falls
        // through all sixteen cases down to case 4.
        if (!initOne)
            idx = 9;
        try {
            switch (idx) {
            case 9:
                // A new array is built on each reset, so beans never share one default array
                // instance through this method.
                _ActiveTypes = new String[] { "SAML.Assertion", "SAML.Assertion64",
                        "SAML.Assertion.DOM" };
                if (initOne) {
                    break;
                }
            case 10:
                _Base64DecodingRequired = false;
                if (initOne) {
                    break;
                }
            case 7:
                _CompatibilityObjectName = null;
                if (initOne) {
                    break;
                }
            case 3:
                _Description = "WebLogic SAML Identity Assertion Provider. Supports Security Assertion Markup Language v1.1.";
                if (initOne) {
                    break;
                }
            case 15:
                _IdentityDomain = null;
                if (initOne) {
                    break;
                }
            case 17:
                _MinimumParserPoolSize = 5;
                if (initOne) {
                    break;
                }
            case 6:
                _Name = "SAMLIdentityAsserterV2";
                if (initOne) {
                    break;
                }
            case 16:
                // The default class name is the empty string, which differs from the null defaults
                // of IdentityDomain and CompatibilityObjectName.
                _NameMapperClassName = "";
                if (initOne) {
                    break;
                }
            case 2:
                _ProviderClassName = "weblogic.security.providers.saml.SAMLIdentityAsserterV2ProviderImpl";
                if (initOne) {
                    break;
                }
            case 5:
                _Realm = null;
                if (initOne) {
                    break;
                }
            case 14:
                _SupportedExportConstraints = new String[] { "Partners", "Certificates", "Passwords" };
                if (initOne) {
                    break;
                }
            case 13:
                _SupportedExportFormats = new String[] { "XML Partner Registry", "JKS KeyStore",
                        "LDIF Template" };
                if (initOne) {
                    break;
                }
            case 12:
                _SupportedImportConstraints = new String[] { "Partners", "Certificates", "ImportMode" };
                if (initOne) {
                    break;
                }
            case 11:
                _SupportedImportFormats = new String[] { "XML Partner Registry", "JKS KeyStore" };
                if (initOne) {
                    break;
                }
            case 8:
                _SupportedTypes = new String[] { "SAML.Assertion", "SAML.Assertion64",
                        "SAML.Assertion.DOM" };
                if (initOne) {
                    break;
                }
            case 4:
                _Version = "2.0";
                if (initOne) {
                    break;
                }
                // In the reset-all run this break, after case 4, leaves the switch so the default
                // branch is never reached.
                break;
            default:
                // Only a single unknown index returns false; that is the signal _unSet uses to
                // defer to the superclass.
                if (initOne) {
                    return false;
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // The assignments above throw no checked exception, so reaching here is treated as an
            // assertion failure rather than a recoverable error.
            throw (Error) new AssertionError("Impossible Exception").initCause(e);
        }
        return true;
    }

    /**
     * Supplies the framework with this class's property names and indexes, and implements hashing,
     * diffing, update merging and copying for them; anything not handled here goes to the
     * superclass helper.
     */
    protected static class Helper extends IdentityAsserterMBeanImpl.Helper {
        private SAMLIdentityAsserterV2MBeanImpl bean;

        protected Helper(SAMLIdentityAsserterV2MBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        /**
         * Inverse of getPropertyIndex for indexes 2 to 17; other indexes, such as those of the
         * superclass, are resolved by super.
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
            case 8:
                return "SupportedTypes";
            case 9:
                return "ActiveTypes";
            case 10:
                return "Base64DecodingRequired";
            case 11:
                return "SupportedImportFormats";
            case 12:
                return "SupportedImportConstraints";
            case 13:
                return "SupportedExportFormats";
            case 14:
                return "SupportedExportConstraints";
            case 15:
                return "IdentityDomain";
            case 16:
                return "NameMapperClassName";
            case 17:
                return "MinimumParserPoolSize";
            }
            return super.getPropertyName(propIndex);
        }

        /**
         * Matching is exact and case-sensitive, so "name" is not found here even though "Name"
         * maps to 6; a null argument throws NullPointerException at the first equals.
         */
        public int getPropertyIndex(String propName) {
            if (propName.equals("ActiveTypes"))
                return 9;
            if (propName.equals("Base64DecodingRequired"))
                return 10;
            if (propName.equals("CompatibilityObjectName"))
                return 7;
            if (propName.equals("Description"))
                return 3;
            if (propName.equals("IdentityDomain"))
                return 15;
            if (propName.equals("MinimumParserPoolSize"))
                return 17;
            if (propName.equals("Name"))
                return 6;
            if (propName.equals("NameMapperClassName"))
                return 16;
            if (propName.equals("ProviderClassName"))
                return 2;
            if (propName.equals("Realm"))
                return 5;
            if (propName.equals("SupportedExportConstraints"))
                return 14;
            if (propName.equals("SupportedExportFormats"))
                return 13;
            if (propName.equals("SupportedImportConstraints"))
                return 12;
            if (propName.equals("SupportedImportFormats"))
                return 11;
            if (propName.equals("SupportedTypes"))
                return 8;
            if (propName.equals("Version"))
                return 4;
            return super.getPropertyIndex(propName);
        }

        /**
         * Starts from an empty list, so the combined iterator yields no child beans for this
         * class.
         */
        public Iterator getChildren() {
            ArrayList iterators = new ArrayList();
            return new CombinedIterator(iterators);
        }

        /**
         * Builds one string from the superclass hash (when nonzero) and then a name and value pair
         * for each property whose set flag is on, feeds its bytes to the CRC and returns the CRC
         * value. Unset properties add nothing, so a bean holding only defaults hashes on the
         * superclass part alone.
         */
        protected long computeHashValue(CRC32 crc) {
            try {
                StringBuffer buf = new StringBuffer();
                long superValue = super.computeHashValue(crc);
                if (superValue != 0L)
                    buf.append(String.valueOf(superValue));
                long childValue = 0L;
                if (bean.isActiveTypesSet()) {
                    buf.append("ActiveTypes");
                    // The array is copied and sorted before printing, so order does not affect the
                    // hash: {"b","a"} and {"a","b"} both add "[a, b]".
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean
                            .getActiveTypes())));
                }
                if (bean.isBase64DecodingRequiredSet()) {
                    buf.append("Base64DecodingRequired");
                    buf.append(String.valueOf(bean.getBase64DecodingRequired()));
                }
                if (bean.isCompatibilityObjectNameSet()) {
                    buf.append("CompatibilityObjectName");
                    // String.valueOf turns a null value into "null", so a set but null value still
                    // contributes text.
                    buf.append(String.valueOf(bean.getCompatibilityObjectName()));
                }
                if (bean.isDescriptionSet()) {
                    buf.append("Description");
                    buf.append(String.valueOf(bean.getDescription()));
                }
                if (bean.isIdentityDomainSet()) {
                    buf.append("IdentityDomain");
                    buf.append(String.valueOf(bean.getIdentityDomain()));
                }
                if (bean.isMinimumParserPoolSizeSet()) {
                    buf.append("MinimumParserPoolSize");
                    buf.append(String.valueOf(bean.getMinimumParserPoolSize()));
                }
                if (bean.isNameSet()) {
                    buf.append("Name");
                    buf.append(String.valueOf(bean.getName()));
                }
                if (bean.isNameMapperClassNameSet()) {
                    buf.append("NameMapperClassName");
                    buf.append(String.valueOf(bean.getNameMapperClassName()));
                }
                if (bean.isProviderClassNameSet()) {
                    buf.append("ProviderClassName");
                    buf.append(String.valueOf(bean.getProviderClassName()));
                }
                if (bean.isRealmSet()) {
                    buf.append("Realm");
                    // The realm text comes from getRealm, which reads the customizer, so the hash
                    // follows the customizer's realm.
                    buf.append(String.valueOf(bean.getRealm()));
                }
                if (bean.isSupportedExportConstraintsSet()) {
                    buf.append("SupportedExportConstraints");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean
                            .getSupportedExportConstraints())));
                }
                if (bean.isSupportedExportFormatsSet()) {
                    buf.append("SupportedExportFormats");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean
                            .getSupportedExportFormats())));
                }
                if (bean.isSupportedImportConstraintsSet()) {
                    buf.append("SupportedImportConstraints");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean
                            .getSupportedImportConstraints())));
                }
                if (bean.isSupportedImportFormatsSet()) {
                    buf.append("SupportedImportFormats");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean
                            .getSupportedImportFormats())));
                }
                if (bean.isSupportedTypesSet()) {
                    buf.append("SupportedTypes");
                    buf.append(Arrays.toString(ArrayUtils.copyAndSort(bean
                            .getSupportedTypes())));
                }
                if (bean.isVersionSet()) {
                    buf.append("Version");
                    buf.append(String.valueOf(bean.getVersion()));
                }
                // getBytes uses the platform default charset, so non-ASCII values can produce
                // different bytes, and therefore different hashes, on different platforms.
                crc.update(buf.toString().getBytes());
                childValue = crc.getValue();
                return childValue;
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * After the superclass comparison, only these five properties of this class are compared
         * between the two beans; the others contribute nothing to the diff here.
         */
        protected void computeDiff(AbstractDescriptorBean other) {
            try {
                super.computeDiff(other);
                // The cast assumes the other bean is of this class; a bean of another type throws
                // ClassCastException, which the catch below turns into an AssertionError.
                SAMLIdentityAsserterV2MBeanImpl otherTyped = (SAMLIdentityAsserterV2MBeanImpl) other;
                computeDiff("CompatibilityObjectName", bean.getCompatibilityObjectName(),
                        otherTyped.getCompatibilityObjectName(), false);
                computeDiff("IdentityDomain", bean.getIdentityDomain(),
                        otherTyped.getIdentityDomain(), true);
                computeDiff("MinimumParserPoolSize", bean.getMinimumParserPoolSize(),
                        otherTyped.getMinimumParserPoolSize(), false);
                computeDiff("Name", bean.getName(), otherTyped.getName(), false);
                computeDiff("NameMapperClassName", bean.getNameMapperClassName(),
                        otherTyped.getNameMapperClassName(), true);
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * Merges one property change from the proposed bean into the original. Derived updates are
         * ignored, IdentityDomain, MinimumParserPoolSize, Name and NameMapperClassName are copied,
         * CompatibilityObjectName only has its set state adjusted, the other properties of this
         * class are skipped, and unknown names go to the superclass helper.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event,
                BeanUpdateEvent.PropertyUpdate update) {
            try {
                SAMLIdentityAsserterV2MBeanImpl original = (SAMLIdentityAsserterV2MBeanImpl) event
                        .getSourceBean();
                SAMLIdentityAsserterV2MBeanImpl proposed = (SAMLIdentityAsserterV2MBeanImpl) event
                        .getProposedBean();
                String prop = update.getPropertyName();
                update.getUpdateType();
                // Derived updates return before any property check, so nothing at all is applied
                // for them.
                if (update.isDerivedUpdate())
                    return;
                // Changes to these two properties are dropped; their setters throw, so copying
                // them would fail.
                if ((prop.equals("ActiveTypes"))
                        || (prop.equals("Base64DecodingRequired")))
                    return;
                if (prop.equals("CompatibilityObjectName")) {
                    // Only the set state under index 7 is adjusted; the proposed value itself is
                    // not copied into the original.
                    original._conditionalUnset(update.isUnsetUpdate(), 7);
                    return;
                }
                if (prop.equals("Description"))
                    return;
                if (prop.equals("IdentityDomain")) {
                    // The value is copied through the normal setter, so trimming and _postSet run,
                    // and the unset handling for index 15 comes after it.
                    original.setIdentityDomain(proposed.getIdentityDomain());
                    original._conditionalUnset(update.isUnsetUpdate(), 15);
                } else if (prop.equals("MinimumParserPoolSize")) {
                    // Goes through the setter, so a proposed negative size would be rejected by
                    // the same minimum check as a direct set.
                    original.setMinimumParserPoolSize(proposed.getMinimumParserPoolSize());
                    original._conditionalUnset(update.isUnsetUpdate(), 17);
                } else if (prop.equals("Name")) {
                    original.setName(proposed.getName());
                    original._conditionalUnset(update.isUnsetUpdate(), 6);
                } else if (prop.equals("NameMapperClassName")) {
                    original.setNameMapperClassName(proposed.getNameMapperClassName());
                    original._conditionalUnset(update.isUnsetUpdate(), 16);
                } else if (!prop.equals("ProviderClassName") && !prop.equals("Realm")
                        && !prop.equals("SupportedExportConstraints")
                        && !prop.equals("SupportedExportFormats")
                        && !prop.equals("SupportedImportConstraints")
                        && !prop.equals("SupportedImportFormats")
                        && !prop.equals("SupportedTypes") && !prop.equals("Version")) {
                    super.applyPropertyUpdate(event, update);
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * Completes a copy by letting the superclass copy its part, then copying IdentityDomain,
         * MinimumParserPoolSize, Name and NameMapperClassName when each is set on this bean and
         * not excluded. A null excludeProps list excludes nothing, and unset properties keep the
         * copy's own defaults.
         */
        protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy,
                boolean includeObsolete, List excludeProps) {
            try {
                SAMLIdentityAsserterV2MBeanImpl copy = (SAMLIdentityAsserterV2MBeanImpl) initialCopy;
                super.finishCopy(copy, includeObsolete, excludeProps);
                if ((excludeProps != null && excludeProps.contains("CompatibilityObjectName"))
                        || bean.isCompatibilityObjectNameSet()) {
                }
                // Copying through the setter re-applies trimming and the _postSet record on the
                // copy, so the copy also reports the property as set.
                if (((excludeProps == null) || (!excludeProps.contains("IdentityDomain")))
                        && (bean.isIdentityDomainSet()))
                    copy.setIdentityDomain(bean.getIdentityDomain());
                if (((excludeProps == null) || (!excludeProps.contains("MinimumParserPoolSize")))
                        && (bean.isMinimumParserPoolSizeSet()))
                    copy.setMinimumParserPoolSize(bean
                            .getMinimumParserPoolSize());
                if (((excludeProps == null) || (!excludeProps.contains("Name")))
                        && (bean.isNameSet()))
                    copy.setName(bean.getName());
                if (((excludeProps == null) || (!excludeProps.contains("NameMapperClassName")))
                        && (bean.isNameMapperClassNameSet()))
                    copy.setNameMapperClassName(bean
                            .getNameMapperClassName());
                return copy;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw (Error) new AssertionError("Impossible Exception").initCause(e);
            }
        }

        /**
         * After the superclass pass, the inference continues into the realm object returned by
         * getRealm, so the customizer's realm is the one visited.
         */
        protected void inferSubTree(Class clazz, Object annotation) {
            super.inferSubTree(clazz, annotation);
            Object currentAnnotation = null;
            inferSubTree(bean.getRealm(), clazz, annotation);
        }
    }

    /**
     * Returns null; element naming goes through _getSchemaHelper2 instead.
     */
    public Munger.SchemaHelper _getSchemaHelper() {
        return null;
    }

    /**
     * Looks up the XML element name for a property index through the shared SchemaHelper2.
     */
    public String _getElementName(int propIndex) {
        return _getSchemaHelper2().getElementName(propIndex);
    }

    /**
     * Location of the XML schema the bean is described against, paired with the namespace below.
     */
    protected String getSchemaLocation() {
        return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
    }

    protected String getTargetNamespace() {
        return "http://xmlns.oracle.com/weblogic/security/wls";
    }

    /**
     * Created on the first call and then reused for every later call and every instance.
     */
    public SchemaHelper _getSchemaHelper2() {
        if (_schemaHelper == null)
            _schemaHelper = new SchemaHelper2();
        return _schemaHelper;
    }

    /**
     * Maps XML element names, which are lowercase and hyphenated and singular for arrays, to the
     * same property indexes the Helper uses, and back again.
     */
    public static class SchemaHelper2 extends AbstractSchemaHelper2 implements SchemaHelper {
        /**
         * Branches on the string length first and only then compares the candidate names of that
         * length. For example, "realm" has length 5 and returns 5, while "supported-export-format"
         * (length 23) is tested against both 23-character names. A name that matches nothing goes
         * to the superclass.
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
                if (s.equals("active-type"))
                    return 9;
                if (s.equals("description"))
                    return 3;
                break;
            case 14:
                if (s.equals("supported-type"))
                    return 8;
                break;
            case 15:
                if (s.equals("identity-domain"))
                    return 15;
                break;
            case 19:
                if (s.equals("provider-class-name"))
                    return 2;
                break;
            case 22:
                if (s.equals("name-mapper-class-name"))
                    return 16;
                break;
            case 23:
                if (s.equals("supported-export-format"))
                    return 13;
                if (s.equals("supported-import-format"))
                    return 11;
                break;
            case 24:
                if (s.equals("base64-decoding-required"))
                    return 10;
                if (s.equals("minimum-parser-pool-size"))
                    return 17;
                break;
            case 25:
                if (s.equals("compatibility-object-name"))
                    return 7;
                break;
            case 27:
                if (s.equals("supported-export-constraint"))
                    return 14;
                if (s.equals("supported-import-constraint"))
                    return 12;
                break;
            }

            return super.getPropertyIndex(s);
        }

        /**
         * The switch has no cases, so every index is handled by the superclass; no property of
         * this class has its own nested schema helper.
         */
        public SchemaHelper getSchemaHelper(int propIndex) {
            switch (propIndex) {
            }
            return super.getSchemaHelper(propIndex);
        }

        /**
         * Name of the root XML element for a bean of this type.
         */
        public String getRootElementName() {
            return "saml-identity-asserterv2m";
        }

        /**
         * Inverse of getPropertyIndex above; array properties use singular names such as
         * "supported-type" because each element appears as its own XML element.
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
            case 8:
                return "supported-type";
            case 9:
                return "active-type";
            case 10:
                return "base64-decoding-required";
            case 11:
                return "supported-import-format";
            case 12:
                return "supported-import-constraint";
            case 13:
                return "supported-export-format";
            case 14:
                return "supported-export-constraint";
            case 15:
                return "identity-domain";
            case 16:
                return "name-mapper-class-name";
            case 17:
                return "minimum-parser-pool-size";
            }
            return super.getElementName(propIndex);
        }

        /**
         * Marks the six String[] properties (indexes 8, 9, 11, 12, 13 and 14) as repeating
         * elements; the rest are delegated to the superclass.
         */
        public boolean isArray(int propIndex) {
            switch (propIndex) {
            case 8:
                return true;
            case 9:
                return true;
            case 11:
                return true;
            case 12:
                return true;
            case 13:
                return true;
            case 14:
                return true;
            }
            return super.isArray(propIndex);
        }

        /**
         * No property of this class is declared here as a nested bean; every index is delegated to
         * the superclass.
         */
        public boolean isBean(int propIndex) {
            switch (propIndex) {
            }
            return super.isBean(propIndex);
        }
    }

    /**
     * Fully qualified name of the management interface this bean implements, returned as a string
     * for lookup by name.
     */
    public String wls_getInterfaceClassName() {
        return "weblogic.security.providers.saml.SAMLIdentityAsserterV2MBean";
    }
}
