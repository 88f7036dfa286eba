package weblogic.security.providers.credentials;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.cert.Certificate;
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
import weblogic.management.security.credentials.CredentialMapperMBeanImpl;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

/**
 * Configuration bean for the PKI credential mapper. Plain attributes are kept in the fields below,
 * while the credential, cursor, import and export operations are passed on to the
 * PKICredentialMapperImpl customizer. Each property has a fixed index from 2 to 18. The same
 * numbers must agree in _initializeProperty, _unSet, the is...Set methods, Helper and
 * SchemaHelper2. Indices below 2 belong to the superclass.
 */
public class PKICredentialMapperMBeanImpl extends CredentialMapperMBeanImpl implements PKICredentialMapperMBean, Serializable
  {
    private String _CompatibilityObjectName;
    private String _Description;
    private String _KeyStoreFileName;
    private String _KeyStorePassPhrase;
    /**
     * The pass phrase is stored only in this encrypted form. There is no field behind the
     * clear-text KeyStorePassPhrase property, which is derived from these bytes on every read.
     */
    private byte[] _KeyStorePassPhraseEncrypted;
    private String _KeyStoreProvider;
    private String _KeyStoreType;
    private String _Name;
    private String _ProviderClassName;
    private RealmMBean _Realm;
    private String[] _SupportedExportConstraints;
    private String[] _SupportedExportFormats;
    private String[] _SupportedImportConstraints;
    private String[] _SupportedImportFormats;
    private boolean _UseInitiatorGroupNames;
    private boolean _UseResourceHierarchy;
    private String _Version;
    /**
     * Transient, so it is left out of serialization. Each constructor builds a new one around this
     * bean.
     */
    private transient PKICredentialMapperImpl _customizer;
    /**
     * Shared by every instance and created lazily by _getSchemaHelper2.
     */
    private static SchemaHelper2 _schemaHelper;

    /**
     * Order matters in all three constructors: the root bean is initialized first, then the
     * customizer is built over this bean, and the defaults are loaded last. A checked exception
     * from the customizer becomes an UndeclaredThrowableException. Runtime exceptions propagate
     * unchanged.
     */
    public PKICredentialMapperMBeanImpl()
    {
        this._initializeRootBean(this.getDescriptor());
        try {
            this._customizer = new PKICredentialMapperImpl(new RequiredModelMBeanWrapper(this));
        }
        catch (Exception e) {
            if (e instanceof RuntimeException) throw (RuntimeException)e;
            throw new UndeclaredThrowableException(e);
        }
        this._initializeProperty(-1);
    }

    public PKICredentialMapperMBeanImpl(DescriptorBean parent, int propIndex)
    {
        super(parent, propIndex);
        this._initializeRootBean(this.getDescriptor());
        try {
            this._customizer = new PKICredentialMapperImpl(new RequiredModelMBeanWrapper(this));
        }
        catch (Exception e) {
            if (e instanceof RuntimeException) throw (RuntimeException)e;
            throw new UndeclaredThrowableException(e);
        }
        this._initializeProperty(-1);
    }

    public PKICredentialMapperMBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient)
    {
        super(parent, propIndex);
        // The transient flag is applied before root initialization, so that step already sees it.
        this._setTransient(isTransient);
        this._initializeRootBean(this.getDescriptor());
        try {
            this._customizer = new PKICredentialMapperImpl(new RequiredModelMBeanWrapper(this));
        }
        catch (Exception e) {
            if (e instanceof RuntimeException) throw (RuntimeException)e;
            throw new UndeclaredThrowableException(e);
        }
        this._initializeProperty(-1);
    }

    /**
     * Like every forwarding method below, this passes the call to the customizer. It rethrows
     * MBeanException as an unchecked UndeclaredThrowableException, because the declared signature
     * allows only NotFoundException here.
     */
    public String getKeystoreAlias(String resourceID, String initiatorName, String identityDomain, boolean isInitiatorUserName, String credAction, String credType) throws NotFoundException
    {
        try {
            return this._customizer.getKeystoreAlias(resourceID, initiatorName, identityDomain, isInitiatorUserName, credAction, credType);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getKeystoreAlias(String resourceID, String initiatorName, boolean isInitiatorUserName, String credAction, String credType) throws NotFoundException
    {
        try {
            return this._customizer.getKeystoreAlias(resourceID, initiatorName, isInitiatorUserName, credAction, credType);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getProviderClassName()
    {
        return this._ProviderClassName;
    }

    public String[] getSupportedExportFormats()
    {
        return this._SupportedExportFormats;
    }

    public String[] getSupportedImportFormats()
    {
        return this._SupportedImportFormats;
    }

    public boolean haveCurrent(String cursor) throws InvalidCursorException
    {
        try {
            return this._customizer.haveCurrent(cursor);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean isProviderClassNameInherited()
    {
        return false;
    }

    public boolean isProviderClassNameSet()
    {
        return this._isSet(2);
    }

    public boolean isSupportedExportFormatsInherited()
    {
        return false;
    }

    public boolean isSupportedExportFormatsSet()
    {
        return this._isSet(10);
    }

    public boolean isSupportedImportFormatsInherited()
    {
        return false;
    }

    public boolean isSupportedImportFormatsSet()
    {
        return this._isSet(8);
    }

    public void setKeypairCredential(String resourceId, String initiatorName, String identityDomain, boolean isInitiatorUserName, String credAction, String keystoreAlias, char[] password)
      throws CreateException
    {
        try {
            this._customizer.setKeypairCredential(resourceId, initiatorName, identityDomain, isInitiatorUserName, credAction, keystoreAlias, password);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setKeypairCredential(String resourceId, String initiatorName, boolean isInitiatorUserName, String credAction, String keystoreAlias, char[] password)
      throws CreateException
    {
        try {
            this._customizer.setKeypairCredential(resourceId, initiatorName, isInitiatorUserName, credAction, keystoreAlias, password);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * LegalHelper.checkClassName validates the name and may replace it before it is stored. Unlike
     * setName, this setter does not call _postSet.
     */
    public void setProviderClassName(String value)
      throws InvalidAttributeValueException
    {
        value = LegalHelper.checkClassName(value);
        this._ProviderClassName = value;
    }

    /**
     * A null argument is stored as an empty array, so the getter never returns null after this
     * setter runs. Null elements are rejected. The array itself is kept as given, not copied.
     */
    public void setSupportedExportFormats(String[] values)
      throws InvalidAttributeValueException
    {
        values = values == null ? new String[0] : values;
        this._getHelper()._ensureNonNullElements(values);
        this._SupportedExportFormats = values;
    }

    public void setSupportedImportFormats(String[] values)
      throws InvalidAttributeValueException
    {
        values = values == null ? new String[0] : values;
        this._getHelper()._ensureNonNullElements(values);
        this._SupportedImportFormats = values;
    }

    public void advance(String cursor) throws InvalidCursorException
    {
        try {
            this._customizer.advance(cursor);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getCurrentInitiatorIdentityDomain(String cursor) throws InvalidCursorException
    {
        try {
            return this._customizer.getCurrentInitiatorIdentityDomain(cursor);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getCurrentInitiatorName(String cursor) throws InvalidCursorException
    {
        try {
            return this._customizer.getCurrentInitiatorName(cursor);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getDescription()
    {
        return this._Description;
    }

    public String[] getSupportedExportConstraints()
    {
        return this._SupportedExportConstraints;
    }

    public String[] getSupportedImportConstraints()
    {
        return this._SupportedImportConstraints;
    }

    public boolean isDescriptionInherited()
    {
        return false;
    }

    public boolean isDescriptionSet()
    {
        return this._isSet(3);
    }

    public boolean isSupportedExportConstraintsInherited()
    {
        return false;
    }

    public boolean isSupportedExportConstraintsSet()
    {
        return this._isSet(11);
    }

    public boolean isSupportedImportConstraintsInherited()
    {
        return false;
    }

    public boolean isSupportedImportConstraintsSet()
    {
        return this._isSet(9);
    }

    public void setCertificateCredential(String resourceId, String initiatorName, String identityDomain, boolean isInitiatorUserName, String credAction, String keystoreAlias)
      throws CreateException
    {
        try {
            this._customizer.setCertificateCredential(resourceId, initiatorName, identityDomain, isInitiatorUserName, credAction, keystoreAlias);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setCertificateCredential(String resourceId, String initiatorName, boolean isInitiatorUserName, String credAction, String keystoreAlias)
      throws CreateException
    {
        try {
            this._customizer.setCertificateCredential(resourceId, initiatorName, isInitiatorUserName, credAction, keystoreAlias);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Stored directly without _postSet, as are Version and Realm.
     */
    public void setDescription(String value)
      throws InvalidAttributeValueException
    {
        this._Description = value;
    }

    public void setSupportedExportConstraints(String[] values)
      throws InvalidAttributeValueException
    {
        values = values == null ? new String[0] : values;
        this._getHelper()._ensureNonNullElements(values);
        this._SupportedExportConstraints = values;
    }

    public void setSupportedImportConstraints(String[] values)
      throws InvalidAttributeValueException
    {
        values = values == null ? new String[0] : values;
        this._getHelper()._ensureNonNullElements(values);
        this._SupportedImportConstraints = values;
    }

    public void close(String cursor) throws InvalidCursorException
    {
        try {
            this._customizer.close(cursor);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void exportData(String format, String filename, Properties constraints)
      throws InvalidParameterException, ErrorCollectionException
    {
        try {
            this._customizer.exportData(format, filename, constraints);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getVersion()
    {
        return this._Version;
    }

    public void importData(String format, String filename, Properties constraints)
      throws InvalidParameterException, ErrorCollectionException
    {
        try {
            this._customizer.importData(format, filename, constraints);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean isInitiatorUserName(String cursor) throws InvalidCursorException
    {
        try {
            return this._customizer.isInitiatorUserName(cursor);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean isVersionInherited()
    {
        return false;
    }

    public boolean isVersionSet()
    {
        return this._isSet(4);
    }

    public void removePKICredentialMapping(String resourceID, String principalName, String identityDomain, boolean isInitiatorUserName, String credAction, String credType)
      throws NotFoundException
    {
        try {
            this._customizer.removePKICredentialMapping(resourceID, principalName, identityDomain, isInitiatorUserName, credAction, credType);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void removePKICredentialMapping(String resourceID, String principalName, boolean isInitiatorUserName, String credAction, String credType)
      throws NotFoundException
    {
        try {
            this._customizer.removePKICredentialMapping(resourceID, principalName, isInitiatorUserName, credAction, credType);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setVersion(String value)
      throws InvalidAttributeValueException
    {
        this._Version = value;
    }

    public String getCurrentCredAction(String cursor) throws InvalidCursorException
    {
        try {
            return this._customizer.getCurrentCredAction(cursor);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Reads the realm from the customizer, not from _Realm, so the value written by setRealm is
     * not what this returns.
     */
    public RealmMBean getRealm()
    {
        return this._customizer.getRealm();
    }

    public boolean isRealmInherited()
    {
        return false;
    }

    public boolean isRealmSet()
    {
        return this._isSet(5);
    }

    public void setRealm(RealmMBean realm)
      throws InvalidAttributeValueException
    {
        this._Realm = realm;
    }

    public String getCurrentCredential(String cursor) throws InvalidCursorException
    {
        try {
            return this._customizer.getCurrentCredential(cursor);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String getName()
    {
        return this._Name;
    }

    public boolean isNameInherited()
    {
        return false;
    }

    public boolean isNameSet()
    {
        return this._isSet(6);
    }

    public String listMappings(String resourceID, String credType)
    {
        try {
            return this._customizer.listMappings(resourceID, credType);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    /**
     * Surrounding whitespace is trimmed and null stays null. _postSet receives the old value and
     * the trimmed new value.
     */
    public void setName(String value)
      throws InvalidAttributeValueException
    {
        value = value == null ? null : value.trim();
        String oldValue = this._Name;
        this._Name = value;
        this._postSet(6, oldValue, value);
    }

    /**
     * Comes from the customizer, not from _CompatibilityObjectName.
     */
    public String getCompatibilityObjectName()
    {
        return this._customizer.getCompatibilityObjectName();
    }

    public String getCurrentResourceId(String cursor) throws InvalidCursorException
    {
        try {
            return this._customizer.getCurrentResourceId(cursor);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public boolean isCompatibilityObjectNameInherited()
    {
        return false;
    }

    public boolean isCompatibilityObjectNameSet()
    {
        return this._isSet(7);
    }

    public void setCompatibilityObjectName(String value)
      throws InvalidAttributeValueException
    {
        value = value == null ? null : value.trim();
        String oldValue = this._CompatibilityObjectName;
        this._CompatibilityObjectName = value;
        this._postSet(7, oldValue, value);
    }

    public String getKeyStoreType()
    {
        return this._KeyStoreType;
    }

    public boolean isKeyStoreTypeInherited()
    {
        return false;
    }

    public boolean isKeyStoreTypeSet()
    {
        return this._isSet(12);
    }

    public String listMappingsByPattern(String resourceIDPattern, int maxToReturn, String credType)
    {
        try {
            return this._customizer.listMappingsByPattern(resourceIDPattern, maxToReturn, credType);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public String[] listAllCertEntryAliases()
      throws NotFoundException
    {
        try {
            return this._customizer.listAllCertEntryAliases();
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setKeyStoreType(String value)
      throws InvalidAttributeValueException
    {
        String oldValue = this._KeyStoreType;
        this._KeyStoreType = value;
        this._postSet(12, oldValue, value);
    }

    public String getKeyStoreProvider()
    {
        return this._KeyStoreProvider;
    }

    public boolean isKeyStoreProviderInherited()
    {
        return false;
    }

    public boolean isKeyStoreProviderSet()
    {
        return this._isSet(13);
    }

    public String[] listAllKeypairEntryAliases()
      throws NotFoundException
    {
        try {
            return this._customizer.listAllKeypairEntryAliases();
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public Certificate getCertificate(String keystoreAlias)
      throws NotFoundException
    {
        try {
            return this._customizer.getCertificate(keystoreAlias);
        }
        catch (MBeanException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    public void setKeyStoreProvider(String value)
      throws InvalidAttributeValueException
    {
        String oldValue = this._KeyStoreProvider;
        this._KeyStoreProvider = value;
        this._postSet(13, oldValue, value);
    }

    public String getKeyStoreFileName()
    {
        return this._KeyStoreFileName;
    }

    public boolean isKeyStoreFileNameInherited()
    {
        return false;
    }

    public boolean isKeyStoreFileNameSet()
    {
        return this._isSet(14);
    }

    public void setKeyStoreFileName(String value)
      throws InvalidAttributeValueException
    {
        String oldValue = this._KeyStoreFileName;
        this._KeyStoreFileName = value;
        this._postSet(14, oldValue, value);
    }

    /**
     * Returns null when no encrypted bytes are held. Otherwise it decrypts under the property name
     * "KeyStorePassPhrase", the same name used by the setter below.
     */
    public String getKeyStorePassPhrase()
    {
        byte[] bEncrypted = getKeyStorePassPhraseEncrypted();
        return bEncrypted == null? null: this._decrypt("KeyStorePassPhrase",bEncrypted);
    }

    public boolean isKeyStorePassPhraseInherited()
    {
        return false;
    }

    /**
     * The set state follows the encrypted property, index 18, because the clear-text form has no
     * storage of its own.
     */
    public boolean isKeyStorePassPhraseSet()
    {
        return isKeyStorePassPhraseEncryptedSet();
    }

    /**
     * Encrypts before storing, so the production-mode check in setKeyStorePassPhraseEncrypted
     * accepts the value. Null clears the stored bytes.
     */
    public void setKeyStorePassPhrase(String value)
      throws InvalidAttributeValueException
    {
       setKeyStorePassPhraseEncrypted(value == null ? null : this._encrypt("KeyStorePassPhrase",value));
    }

    public boolean isUseResourceHierarchy()
    {
        return this._UseResourceHierarchy;
    }

    public boolean isUseResourceHierarchyInherited()
    {
        return false;
    }

    public boolean isUseResourceHierarchySet()
    {
        return this._isSet(16);
    }

    public void setUseResourceHierarchy(boolean value)
      throws InvalidAttributeValueException
    {
        boolean oldValue = this._UseResourceHierarchy;
        this._UseResourceHierarchy = value;
        this._postSet(16, oldValue, value);
    }

    public boolean isUseInitiatorGroupNames()
    {
        return this._UseInitiatorGroupNames;
    }

    public boolean isUseInitiatorGroupNamesInherited()
    {
        return false;
    }

    public boolean isUseInitiatorGroupNamesSet()
    {
        return this._isSet(17);
    }

    public void setUseInitiatorGroupNames(boolean value)
      throws InvalidAttributeValueException
    {
        boolean oldValue = this._UseInitiatorGroupNames;
        this._UseInitiatorGroupNames = value;
        this._postSet(17, oldValue, value);
    }

    /**
     * Returns a copy, so callers cannot change the stored bytes.
     */
    public byte[] getKeyStorePassPhraseEncrypted() {
        return this._getHelper()._cloneArray(this._KeyStorePassPhraseEncrypted);
    }

    /**
     * new String(bytes) and getBytes() both use the platform default charset. The string form
     * survives a round trip only when the writer and reader use the same charset.
     */
    public String getKeyStorePassPhraseEncryptedAsString() {
        byte[] bs = getKeyStorePassPhraseEncrypted();
        return bs == null ? null : new String(bs);
    }

    public boolean isKeyStorePassPhraseEncryptedInherited() {
        return false;
    }

    public boolean isKeyStorePassPhraseEncryptedSet() {
        return this._isSet(18);
    }

    public void setKeyStorePassPhraseEncryptedAsString(String param) {
        try {
            byte[] bs = param == null ? null : param.getBytes();
            setKeyStorePassPhraseEncrypted(bs);
        } catch (Exception e) {
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new UndeclaredThrowableException(e);
        }
    }

    public Object _getKey() {
        return super._getKey();
    }

    public void _validate()
      throws IllegalArgumentException
    {
        super._validate();
    }

    /**
     * The production-mode check runs before any state changes, so a rejected clear-text value
     * leaves the current bytes in place. The previous array is wiped with _clearArray before it is
     * replaced. A private copy of the argument is stored, so later changes by the caller have no
     * effect.
     */
    public void setKeyStorePassPhraseEncrypted(byte[] param) {
        byte[] old = this._KeyStorePassPhraseEncrypted;
        if(this._isProductionModeEnabled() && param != null && !this._isEncrypted(param))
        throw new IllegalArgumentException("In production mode, it's not allowed to set a clear text value to the property: KeyStorePassPhraseEncrypted of PKICredentialMapperMBean");
        this._getHelper()._clearArray(this._KeyStorePassPhraseEncrypted);
        this._KeyStorePassPhraseEncrypted = this._getHelper()._cloneArray(param);
        this._postSet(18, old, param);
    }

    /**
     * _initializeProperty returns false for indices this class does not own, and those go to the
     * superclass. Unsetting the clear-text pass phrase, index 15, also marks the encrypted
     * property, index 18, as unset, because both share one field.
     */
    protected void _unSet(int propIndex)
    {
        if (!this._initializeProperty(propIndex))
            super._unSet(propIndex);
        else {
            this._markSet(propIndex, false);
            if(propIndex == 15)  this._markSet(18,false);
        }
    }

    protected AbstractDescriptorBeanHelper _createHelper()
    {
        return new Helper(this);
    }

    public boolean _isAnythingSet()
    {
        return super._isAnythingSet();
    }

    /**
     * With -1, the switch starts at case 7 and falls through every case, loading all defaults,
     * then returns true. With a known index it resets only that property and returns true. With an
     * unknown index no case matches and it returns false. The case order has no meaning beyond the
     * fall-through. Any index added to this bean needs a case here.
     */
    private boolean _initializeProperty(int propIndex)
    {
        boolean litteralInitIdx = propIndex > -1;
        int i = litteralInitIdx ? propIndex : 7;

        try
        {
            // Cases fall through so that an index of -1 resets every property to its default.
            switch(i) {
                case 7:
                    this._CompatibilityObjectName = null;
                    if(litteralInitIdx) return true;
                case 3:
                    this._Description = "PKI Credential Mapping Provider";
                    if(litteralInitIdx) return true;
                case 14:
                    this._KeyStoreFileName = "";
                    if(litteralInitIdx) return true;
                // Indices 15 and 18 both clear the same encrypted field, because the clear-text
                // pass phrase has no field of its own.
                case 15:
                    this._KeyStorePassPhraseEncrypted = null;
                    if(litteralInitIdx) return true;
                case 18:
                    this._KeyStorePassPhraseEncrypted = null;
                    if(litteralInitIdx) return true;
                case 13:
                    this._KeyStoreProvider = "";
                    if(litteralInitIdx) return true;
                case 12:
                    this._KeyStoreType = "JKS";
                    if(litteralInitIdx) return true;
                case 6:
                    this._Name = "PKICredentialMapper";
                    if(litteralInitIdx) return true;
                case 2:
                    this._ProviderClassName = "weblogic.security.providers.credentials.PKICredentialMapperProviderImpl";
                    if(litteralInitIdx) return true;
                case 5:
                    this._Realm = null;
                    if(litteralInitIdx) return true;
                case 11:
                    this._SupportedExportConstraints = StringHelper.split("passwords");
                    if(litteralInitIdx) return true;
                case 10:
                    this._SupportedExportFormats = StringHelper.split("PKICreds");
                    if(litteralInitIdx) return true;
                case 9:
                    // Splitting an empty string gives the default for import constraints.
                    this._SupportedImportConstraints = StringHelper.split("");
                    if(litteralInitIdx) return true;
                case 8:
                    this._SupportedImportFormats = StringHelper.split("PKICreds");
                    if(litteralInitIdx) return true;
                case 4:
                    this._Version = "1.0";
                    if(litteralInitIdx) return true;
                case 17:
                    this._UseInitiatorGroupNames = true;
                    if(litteralInitIdx) return true;
                case 16:
                    this._UseResourceHierarchy = true;
                    if(litteralInitIdx) return true;
                    break;
                default:
                    break;
            }
            if(!litteralInitIdx) return true;
            return false;
        } catch(RuntimeException e) {
            throw e;
        } catch(Exception e) {
            // A checked exception is not expected from these assignments. It is wrapped as an
            // AssertionError with the cause kept.
            throw (AssertionError)(new AssertionError("Impossible Exception")).initCause(e);
        }
    }

    /**
     * Descriptor helper that maps property names and indices and computes the hash, the diff,
     * update merging and copying for this bean's own properties. Anything it does not recognize
     * goes to the superclass helper.
     */
    protected static class Helper extends CredentialMapperMBeanImpl.Helper
      {
        private PKICredentialMapperMBeanImpl bean;

        protected Helper(PKICredentialMapperMBeanImpl bean)
        {
            super(bean);
            this.bean = bean;
        }

        /**
         * Indices must match getPropertyIndex below and the indices used by the bean. For example,
         * 18 maps to "KeyStorePassPhraseEncrypted" in both directions.
         */
        public String getPropertyName(int propIndex)
        {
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
                return "SupportedImportFormats";
            case 9:
                return "SupportedImportConstraints";
            case 10:
                return "SupportedExportFormats";
            case 11:
                return "SupportedExportConstraints";
            case 12:
                return "KeyStoreType";
            case 13:
                return "KeyStoreProvider";
            case 14:
                return "KeyStoreFileName";
            case 15:
                return "KeyStorePassPhrase";
            case 16:
                return "UseResourceHierarchy";
            case 17:
                return "UseInitiatorGroupNames";
            case 18:
                return "KeyStorePassPhraseEncrypted";
          }return super.getPropertyName(propIndex);
        }

        /**
         * Property names are matched case-sensitively. An unknown name goes to the superclass,
         * which also owns indices below 2.
         */
        public int getPropertyIndex(String propName)
        {
            if (propName.equals("CompatibilityObjectName")) {
                return 7;
            }if (propName.equals("Description")) {
                return 3;
            }if (propName.equals("KeyStoreFileName")) {
                return 14;
            }if (propName.equals("KeyStorePassPhrase")) {
                return 15;
            }if (propName.equals("KeyStorePassPhraseEncrypted")) {
                return 18;
            }if (propName.equals("KeyStoreProvider")) {
                return 13;
            }if (propName.equals("KeyStoreType")) {
                return 12;
            }if (propName.equals("Name")) {
                return 6;
            }if (propName.equals("ProviderClassName")) {
                return 2;
            }if (propName.equals("Realm")) {
                return 5;
            }if (propName.equals("SupportedExportConstraints")) {
                return 11;
            }if (propName.equals("SupportedExportFormats")) {
                return 10;
            }if (propName.equals("SupportedImportConstraints")) {
                return 9;
            }if (propName.equals("SupportedImportFormats")) {
                return 8;
            }if (propName.equals("Version")) {
                return 4;
            }if (propName.equals("UseInitiatorGroupNames")) {
                return 17;
            }if (propName.equals("UseResourceHierarchy")) {
                return 16;
            }return super.getPropertyIndex(propName);
        }

        /**
         * This bean has no child beans, so the iterator is always empty.
         */
        public Iterator getChildren()
        {
            ArrayList children = new ArrayList();

            return new CombinedIterator(children);
        }

        /**
         * Only properties marked as set contribute, so a bean with only default values hashes the
         * same as an empty one. A nonzero superclass hash is added as a prefix. Array properties
         * are sorted on a copy first, so element order does not change the hash. For example,
         * {"b","a"} and {"a","b"} both add "[a, b]". The fixed append order is part of the value,
         * so reordering changes every hash.
         */
        protected long computeHashValue(CRC32 crc)
        {
            try
            {
                StringBuffer sb = new StringBuffer();
                long superValue = super.computeHashValue(crc);
                if (superValue != 0L) sb.append(String.valueOf(superValue));
                superValue = 0L;
                if (this.bean.isCompatibilityObjectNameSet()) {
                    sb.append("CompatibilityObjectName");
                    sb.append(String.valueOf(this.bean.getCompatibilityObjectName()));
                }
                if (this.bean.isDescriptionSet()) {
                    sb.append("Description");
                    sb.append(String.valueOf(this.bean.getDescription()));
                }
                if (this.bean.isKeyStoreFileNameSet()) {
                    sb.append("KeyStoreFileName");
                    sb.append(String.valueOf(this.bean.getKeyStoreFileName()));
                }
                // When the pass phrase is set, the decrypted text is added to the hash input,
                // followed by the encrypted bytes from the next block.
                if (this.bean.isKeyStorePassPhraseSet()) {
                    sb.append("KeyStorePassPhrase");
                    sb.append(String.valueOf(this.bean.getKeyStorePassPhrase()));
                }
                if (this.bean.isKeyStorePassPhraseEncryptedSet()) {
                    sb.append("KeyStorePassPhraseEncrypted");
                    sb.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getKeyStorePassPhraseEncrypted())));
                }
                if (this.bean.isKeyStoreProviderSet()) {
                    sb.append("KeyStoreProvider");
                    sb.append(String.valueOf(this.bean.getKeyStoreProvider()));
                }
                if (this.bean.isKeyStoreTypeSet()) {
                    sb.append("KeyStoreType");
                    sb.append(String.valueOf(this.bean.getKeyStoreType()));
                }
                if (this.bean.isNameSet()) {
                    sb.append("Name");
                    sb.append(String.valueOf(this.bean.getName()));
                }
                if (this.bean.isProviderClassNameSet()) {
                    sb.append("ProviderClassName");
                    sb.append(String.valueOf(this.bean.getProviderClassName()));
                }
                if (this.bean.isRealmSet()) {
                    sb.append("Realm");
                    sb.append(String.valueOf(this.bean.getRealm()));
                }
                if (this.bean.isSupportedExportConstraintsSet()) {
                    sb.append("SupportedExportConstraints");
                    sb.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedExportConstraints())));
                }
                if (this.bean.isSupportedExportFormatsSet()) {
                    sb.append("SupportedExportFormats");
                    sb.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedExportFormats())));
                }
                if (this.bean.isSupportedImportConstraintsSet()) {
                    sb.append("SupportedImportConstraints");
                    sb.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedImportConstraints())));
                }
                if (this.bean.isSupportedImportFormatsSet()) {
                    sb.append("SupportedImportFormats");
                    sb.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedImportFormats())));
                }
                if (this.bean.isVersionSet()) {
                    sb.append("Version");
                    sb.append(String.valueOf(this.bean.getVersion()));
                }
                if (this.bean.isUseInitiatorGroupNamesSet()) {
                    sb.append("UseInitiatorGroupNames");
                    sb.append(String.valueOf(this.bean.isUseInitiatorGroupNames()));
                }
                if (this.bean.isUseResourceHierarchySet()) {
                    sb.append("UseResourceHierarchy");
                    sb.append(String.valueOf(this.bean.isUseResourceHierarchy()));
                }
                // getBytes() uses the platform default charset, so non-ASCII values can hash
                // differently on different platforms.
                crc.update(sb.toString().getBytes());
                return crc.getValue();
            }
            catch (Exception e)
            {
                throw ((AssertionError)new AssertionError("Impossible Exception").initCause(e));
            }
        }

        /**
         * Only the properties listed here are compared. Description, Version, Realm,
         * ProviderClassName and the supported format and constraint arrays are left out. The
         * clear-text pass phrase is compared through its encrypted form only.
         */
        protected void computeDiff(AbstractDescriptorBean other)
        {
            try
            {
                super.computeDiff(other);
                PKICredentialMapperMBeanImpl otherTyped = (PKICredentialMapperMBeanImpl)other;

                computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
                computeDiff("KeyStoreFileName", this.bean.getKeyStoreFileName(), otherTyped.getKeyStoreFileName(), true);
                computeDiff("KeyStorePassPhraseEncrypted", this.bean.getKeyStorePassPhraseEncrypted(), otherTyped.getKeyStorePassPhraseEncrypted(), true);
                computeDiff("KeyStoreProvider", this.bean.getKeyStoreProvider(), otherTyped.getKeyStoreProvider(), true);
                computeDiff("KeyStoreType", this.bean.getKeyStoreType(), otherTyped.getKeyStoreType(), true);
                computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
                computeDiff("UseInitiatorGroupNames", this.bean.isUseInitiatorGroupNames(), otherTyped.isUseInitiatorGroupNames(), true);
                computeDiff("UseResourceHierarchy", this.bean.isUseResourceHierarchy(), otherTyped.isUseResourceHierarchy(), true);
            }
            catch (Exception e)
            {
                throw ((AssertionError)new AssertionError("Impossible Exception").initCause(e));
            }
        }

        /**
         * Copies one changed property from the proposed bean onto this bean. Derived updates are
         * skipped. For each handled property the proposed value is written first and then
         * _conditionalUnset runs, so an unset update ends with the property unset rather than
         * holding the copied value.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update)
        {
            try
            {
                PKICredentialMapperMBeanImpl original = (PKICredentialMapperMBeanImpl)event.getSourceBean();
                PKICredentialMapperMBeanImpl proposed = (PKICredentialMapperMBeanImpl)event.getProposedBean();
                String propName = update.getPropertyName();
                update.getUpdateType();
                if (update.isDerivedUpdate())
                    return;
                if (propName.equals("CompatibilityObjectName")) {
                    // Only the set state is applied here. The value itself is not copied.
                    original._conditionalUnset(update.isUnsetUpdate(), 7);
                } else if (propName.equals("Description")) {
                    return;
                } else if (propName.equals("KeyStoreFileName")) {
                    original.setKeyStoreFileName(proposed.getKeyStoreFileName());
                    original._conditionalUnset(update.isUnsetUpdate(), 14);
                } else if (propName.equals("KeyStorePassPhrase")) {
                    return;
                } else if (propName.equals("KeyStorePassPhraseEncrypted")) {
                    original.setKeyStorePassPhraseEncrypted(proposed.getKeyStorePassPhraseEncrypted());
                    original._conditionalUnset(update.isUnsetUpdate(), 18);
                } else if (propName.equals("KeyStoreProvider")) {
                    original.setKeyStoreProvider(proposed.getKeyStoreProvider());
                    original._conditionalUnset(update.isUnsetUpdate(), 13);
                } else if (propName.equals("KeyStoreType")) {
                    original.setKeyStoreType(proposed.getKeyStoreType());
                    original._conditionalUnset(update.isUnsetUpdate(), 12);
                } else if (propName.equals("Name")) {
                    original.setName(proposed.getName());
                    original._conditionalUnset(update.isUnsetUpdate(), 6);
                } else if ((propName.equals("ProviderClassName")) || (propName.equals("Realm")) || (propName.equals("SupportedExportConstraints")) || (propName.equals("SupportedExportFormats")) || (propName.equals("SupportedImportConstraints")) || (propName.equals("SupportedImportFormats")) || (propName.equals("Version")))
                {
                    return;
                } else if (propName.equals("UseInitiatorGroupNames")) {
                    original.setUseInitiatorGroupNames(proposed.isUseInitiatorGroupNames());
                    original._conditionalUnset(update.isUnsetUpdate(), 17);
                } else if (propName.equals("UseResourceHierarchy")) {
                    original.setUseResourceHierarchy(proposed.isUseResourceHierarchy());
                    original._conditionalUnset(update.isUnsetUpdate(), 16);
                } else super.applyPropertyUpdate(event, update);
            }
            catch (RuntimeException e)
            {
                throw e;
            } catch (Exception e) {
                throw ((AssertionError)new AssertionError("Impossible Exception").initCause(e));
            }
        }

        /**
         * excludeProps names properties to leave out of the copy. A null list copies every set
         * property. Only properties marked as set on this bean are written to the target, so unset
         * ones keep the target's defaults.
         */
        protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps)
        {
            try
            {
                PKICredentialMapperMBeanImpl copy = (PKICredentialMapperMBeanImpl)initialCopy;
                super.finishCopy(copy, includeObsolete, excludeProps);

                if (((excludeProps != null) && (excludeProps.contains("CompatibilityObjectName"))) || (this.bean.isCompatibilityObjectNameSet())) {}
                if (((excludeProps == null) || (!excludeProps.contains("KeyStoreFileName"))) && (this.bean.isKeyStoreFileNameSet()))
                    copy.setKeyStoreFileName(this.bean.getKeyStoreFileName());
                // The encrypted bytes are cloned, so the copy never shares an array with this
                // bean.
                if (((excludeProps == null) || (!excludeProps.contains("KeyStorePassPhraseEncrypted"))) && (this.bean.isKeyStorePassPhraseEncryptedSet()))
                {
                    Object o = this.bean.getKeyStorePassPhraseEncrypted();
                    copy.setKeyStorePassPhraseEncrypted(o == null ? null : ((byte[])o).clone());
                }
                if (((excludeProps == null) || (!excludeProps.contains("KeyStoreProvider"))) && (this.bean.isKeyStoreProviderSet()))
                    copy.setKeyStoreProvider(this.bean.getKeyStoreProvider());
                if (((excludeProps == null) || (!excludeProps.contains("KeyStoreType"))) && (this.bean.isKeyStoreTypeSet()))
                    copy.setKeyStoreType(this.bean.getKeyStoreType());
                if (((excludeProps == null) || (!excludeProps.contains("Name"))) && (this.bean.isNameSet()))
                    copy.setName(this.bean.getName());
                if (((excludeProps == null) || (!excludeProps.contains("UseInitiatorGroupNames"))) && (this.bean.isUseInitiatorGroupNamesSet()))
                    copy.setUseInitiatorGroupNames(this.bean.isUseInitiatorGroupNames());
                if (((excludeProps == null) || (!excludeProps.contains("UseResourceHierarchy"))) && (this.bean.isUseResourceHierarchySet()))
                    copy.setUseResourceHierarchy(this.bean.isUseResourceHierarchy());return copy;
            }
            catch (RuntimeException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                throw ((AssertionError)new AssertionError("Impossible Exception").initCause(e));
            }
        }

        /**
         * The realm reference is walked as part of this bean's subtree, after the superclass has
         * handled its own part.
         */
        protected void inferSubTree(Class clazz, Object annotation)
        {
            super.inferSubTree(clazz, annotation);
            Object currentAnnotation = null;

            inferSubTree(this.bean.getRealm(), clazz, annotation);
        }
    }

   public Munger.SchemaHelper _getSchemaHelper() {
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
   * Created on first use and then shared by all instances through the static field.
   */
  public SchemaHelper _getSchemaHelper2() {
    if (_schemaHelper == null) {
      _schemaHelper = new SchemaHelper2();
    }
    return _schemaHelper;
  }

 /**
  * Maps XML element names to the same property indices that Helper uses. Array properties use the
  * singular element name, for example "supported-export-format" for SupportedExportFormats.
  */
 public static class SchemaHelper2 extends AbstractSchemaHelper2 implements SchemaHelper
  {

    /**
     * Dispatches on name length first and then compares the exact string. A new element must be
     * placed under the case for its exact length. For example, "key-store-type" has 14 characters,
     * and both "key-store-file-name" and "provider-class-name" have 19, so they share one case.
     */
    public int getPropertyIndex(String propName)
    {
      switch (propName.length()) {
      case 4:
        if (propName.equals("name")) {
          return 6;
        }
        break;
      case 5:
        if (propName.equals("realm")) {
          return 5;
        }
        break;
      case 7:
        if (propName.equals("version")) {
          return 4;
        }
        break;
      case 11:
        if (propName.equals("description")) {
          return 3;
        }
        break;
      case 14:
        if (propName.equals("key-store-type")) {
          return 12;
        }
        break;
      case 18:
        if (propName.equals("key-store-provider")) {
          return 13;
        }
        break;
      case 19:
        if (propName.equals("key-store-file-name")) return 14;
        if (propName.equals("provider-class-name")) return 2;
        break;
      case 21:
        if (propName.equals("key-store-pass-phrase")) {
          return 15;
        }
        break;
      case 22:
        if (propName.equals("use-resource-hierarchy")) {
          return 16;
        }
        break;
      case 23:
        if (propName.equals("supported-export-format")) return 10;
        if (propName.equals("supported-import-format")) return 8;
        break;
      case 25:
        if (propName.equals("compatibility-object-name")) return 7;
        if (propName.equals("use-initiator-group-names")) return 17;
        break;
      case 27:
        if (propName.equals("supported-export-constraint")) return 11;
        if (propName.equals("supported-import-constraint")) return 9;
        break;
      case 31:
        if (propName.equals("key-store-pass-phrase-encrypted")) {
          return 18;
        }
        break;
      }
      return super.getPropertyIndex(propName);
    }

    /**
     * No property of this bean is a nested bean with its own schema helper, so every index goes to
     * the superclass.
     */
    public SchemaHelper getSchemaHelper(int propIndex) {
      switch (propIndex) {
      default:
      }
      return super.getSchemaHelper(propIndex);
    }

    public String getRootElementName() {
      return "pki-credential-mapperm";
    }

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
        return "supported-import-format";
      case 9:
        return "supported-import-constraint";
      case 10:
        return "supported-export-format";
      case 11:
        return "supported-export-constraint";
      case 12:
        return "key-store-type";
      case 13:
        return "key-store-provider";
      case 14:
        return "key-store-file-name";
      case 15:
        return "key-store-pass-phrase";
      case 16:
        return "use-resource-hierarchy";
      case 17:
        return "use-initiator-group-names";
      case 18:
        return "key-store-pass-phrase-encrypted";
      }
      return super.getElementName(propIndex);
    }

    /**
     * Indices 8 to 11 are the four String[] supported format and constraint properties. They are
     * the only array-valued properties this class adds.
     */
    public boolean isArray(int propIndex) {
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
     * No index here refers to a child bean.
     */
    public boolean isBean(int propIndex) {
      switch (propIndex) {
      }
      return super.isBean(propIndex);
    }
  }

  /**
   * Interface name reported for this bean. It must match the interface this class implements.
   */
  public String wls_getInterfaceClassName() {
    return "weblogic.security.providers.credentials.PKICredentialMapperMBean";
  }
}
