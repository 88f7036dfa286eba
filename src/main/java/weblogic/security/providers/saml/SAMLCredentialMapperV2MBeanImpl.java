/*
 * Keeps the settings of a SAML credential mapper as a descriptor bean, and hands its
 * relying-party, certificate, import/export and cursor operations to a SAMLCredentialMapperV2Impl
 * customizer that each constructor builds around this bean. Its own properties are identified by
 * integer indices 2 to 22, and _initializeProperty assigns their defaults at construction and
 * again when one is unset. The nested Helper maps those indices to property names and reads values
 * through the public getters to hash, diff, copy and apply updates. SchemaHelper2 maps the same
 * indices to XML element names. The clear-text pass phrase accessors read and write the byte array
 * behind index 22.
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
import weblogic.management.security.credentials.CredentialMapperMBeanImpl;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.saml.registry.SAMLRelyingParty;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

/**
 * Indices outside 2–22, and names not listed in Helper or SchemaHelper2, fall through to
 * CredentialMapperMBeanImpl's helper. A new property here therefore needs a fresh index with
 * matching entries in Helper.getPropertyName, Helper.getPropertyIndex,
 * SchemaHelper2.getPropertyIndex, SchemaHelper2.getElementName and _initializeProperty.
 */
public class SAMLCredentialMapperV2MBeanImpl extends CredentialMapperMBeanImpl implements SAMLCredentialMapperV2MBean, Serializable {
   /**
    * Written by setCompatibilityObjectName, but getCompatibilityObjectName answers from the
    * customizer rather than from this field.
    */
   private String _CompatibilityObjectName;
   /**
    * Default 20 (index 21); setCredCacheMinViableTTL checks new values against a minimum of 0.
    */
   private int _CredCacheMinViableTTL;
   /**
    * Default 0 (index 20), which is also the minimum passed to LegalChecks.checkMin by its setter.
    */
   private int _CredCacheSize;
   /**
    * Default 120 (index 16), checked against a minimum of 0 when set.
    */
   private int _DefaultTimeToLive;
   /**
    * Default 0 (index 17); its setter applies no range check, so negative values are stored as
    * given.
    */
   private int _DefaultTimeToLiveDelta;
   private String _Description;
   private String _IssuerURI;
   /**
    * Default 5 (index 19), checked against a minimum of 0 when set.
    */
   private int _MinimumParserPoolSize;
   /**
    * Default "SAMLCredentialMapperV2" (index 6); setName trims surrounding whitespace before
    * storing.
    */
   private String _Name;
   private String _NameMapperClassName;
   private String _NameQualifier;
   private String _ProviderClassName;
   /**
    * Written by setRealm and reset to null, while getRealm reads the realm from the customizer.
    */
   private RealmMBean _Realm;
   private String _SigningKeyAlias;
   private String _SigningKeyPassPhrase;
   /**
    * Bytes behind index 22, and through the existing mapping also behind index 15;
    * getSigningKeyPassPhrase decrypts them on each call and setSigningKeyPassPhrase encrypts into
    * them.
    */
   private byte[] _SigningKeyPassPhraseEncrypted;
   /**
    * The four Supported* arrays default to fixed lists in _initializeProperty, and their setters
    * store null as an empty array.
    */
   private String[] _SupportedExportConstraints;
   private String[] _SupportedExportFormats;
   private String[] _SupportedImportConstraints;
   private String[] _SupportedImportFormats;
   private String _Version;
   /**
    * Target of every relying-party, certificate, import/export and cursor call; transient, so
    * default Java serialization leaves it out.
    */
   private transient SAMLCredentialMapperV2Impl _customizer;
   /**
    * Shared by all instances and created lazily by _getSchemaHelper2.
    */
   private static SchemaHelper2 _schemaHelper;

   /**
    * Root-bean setup runs first, then the customizer is built around a RequiredModelMBeanWrapper
    * of this bean, and only after that are defaults assigned. While the customizer's constructor
    * runs, this class's own fields therefore still hold Java's null and 0.
    */
   public SAMLCredentialMapperV2MBeanImpl() {
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new SAMLCredentialMapperV2Impl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      this._initializeProperty(-1);
   }

   /**
    * Same sequence as the no-argument constructor, after the parent bean and the index of the
    * property holding this bean are passed to the superclass.
    */
   public SAMLCredentialMapperV2MBeanImpl(DescriptorBean parent, int propIndex) {
      super(parent, propIndex);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new SAMLCredentialMapperV2Impl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      this._initializeProperty(-1);
   }

   /**
    * Differs from the two-argument constructor only by calling _setTransient before the root-bean
    * setup.
    */
   public SAMLCredentialMapperV2MBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient) {
      super(parent, propIndex);
      this._setTransient(isTransient);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new SAMLCredentialMapperV2Impl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      this._initializeProperty(-1);
   }

   /**
    * No cursor state is kept in this class: the cursor string goes to the customizer unchanged.
    * Only MBeanException, which this method does not declare, is rewrapped as
    * UndeclaredThrowableException; InvalidCursorException reaches the caller as thrown.
    */
   public String getCurrentName(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.getCurrentName(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getProviderClassName() {
      return this._ProviderClassName;
   }

   public String[] getSupportedExportFormats() {
      return this._SupportedExportFormats;
   }

   public String[] getSupportedImportFormats() {
      return this._SupportedImportFormats;
   }

   /**
    * Same pass-through as getCurrentName; the answer comes entirely from the customizer.
    */
   public boolean haveCurrent(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.haveCurrent(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isProviderClassNameInherited() {
      return false;
   }

   /**
    * Set-state is tracked per index through _isSet, so the 2 here must match the index Helper uses
    * for "ProviderClassName".
    */
   public boolean isProviderClassNameSet() {
      return this._isSet(2);
   }

   public boolean isSupportedExportFormatsInherited() {
      return false;
   }

   public boolean isSupportedExportFormatsSet() {
      return this._isSet(10);
   }

   public boolean isSupportedImportFormatsInherited() {
      return false;
   }

   public boolean isSupportedImportFormatsSet() {
      return this._isSet(8);
   }

   /**
    * Both the wildcard and the limit go to the customizer untouched; InvalidCursorException and
    * InvalidParameterException reach the caller unchanged.
    */
   public String listRelyingParties(String wildcard, int maximumToReturn) throws InvalidCursorException, InvalidParameterException {
      try {
         return this._customizer.listRelyingParties(wildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The value stored is whatever LegalHelper.checkClassName returns for the input, not
    * necessarily the input itself.
    */
   public void setProviderClassName(String value) throws InvalidAttributeValueException {
      value = LegalHelper.checkClassName(value);
      this._ProviderClassName = value;
   }

   /**
    * A null argument becomes an empty array, so setSupportedExportFormats(null) leaves
    * getSupportedExportFormats() returning String[0] rather than null. The elements are then
    * checked by the helper's _ensureNonNullElements before the array is stored.
    */
   public void setSupportedExportFormats(String[] value) throws InvalidAttributeValueException {
      value = value == null ? new String[0] : value;
      this._getHelper()._ensureNonNullElements((Object[])value);
      this._SupportedExportFormats = value;
   }

   /**
    * Same null-to-empty handling and element check as setSupportedExportFormats.
    */
   public void setSupportedImportFormats(String[] value) throws InvalidAttributeValueException {
      value = value == null ? new String[0] : value;
      this._getHelper()._ensureNonNullElements((Object[])value);
      this._SupportedImportFormats = value;
   }

   /**
    * Moves the customizer's cursor; nothing in this bean changes.
    */
   public void advance(String cursor) throws InvalidCursorException {
      try {
         this._customizer.advance(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getDescription() {
      return this._Description;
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
      return this._isSet(11);
   }

   public boolean isSupportedImportConstraintsInherited() {
      return false;
   }

   public boolean isSupportedImportConstraintsSet() {
      return this._isSet(9);
   }

   /**
    * NotFoundException from the customizer is not in this method's throws clause, so it is
    * rewrapped as UndeclaredThrowableException along with MBeanException.
    */
   public boolean relyingPartyExists(String relyingPartyId) throws InvalidParameterException {
      try {
         return this._customizer.relyingPartyExists(relyingPartyId);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      } catch (NotFoundException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void setDescription(String value) throws InvalidAttributeValueException {
      this._Description = value;
   }

   /**
    * Same null-to-empty handling as the other Supported* setters; the default list is restored
    * only through an unset of index 11.
    */
   public void setSupportedExportConstraints(String[] value) throws InvalidAttributeValueException {
      value = value == null ? new String[0] : value;
      this._getHelper()._ensureNonNullElements((Object[])value);
      this._SupportedExportConstraints = value;
   }

   public void setSupportedImportConstraints(String[] value) throws InvalidAttributeValueException {
      value = value == null ? new String[0] : value;
      this._getHelper()._ensureNonNullElements((Object[])value);
      this._SupportedImportConstraints = value;
   }

   /**
    * Ends the cursor in the customizer; errors other than MBeanException keep their declared type.
    */
   public void close(String cursor) throws InvalidCursorException {
      try {
         this._customizer.close(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * InvalidParameterException and ErrorCollectionException from the customizer reach the caller
    * unchanged; only MBeanException is rewrapped.
    */
   public void exportData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException {
      try {
         this._customizer.exportData(format, fileName, constraints);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * NotFoundException is declared here and passes through, unlike in relyingPartyExists, where
    * the same exception is rewrapped.
    */
   public SAMLRelyingParty getRelyingParty(String relyingPartyId) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.getRelyingParty(relyingPartyId);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getVersion() {
      return this._Version;
   }

   /**
    * Mirror of exportData: the file name and constraints are handed to the customizer, and only
    * MBeanException is rewrapped.
    */
   public void importData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException {
      try {
         this._customizer.importData(format, fileName, constraints);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isVersionInherited() {
      return false;
   }

   public boolean isVersionSet() {
      return this._isSet(4);
   }

   public void setVersion(String value) throws InvalidAttributeValueException {
      this._Version = value;
   }

   /**
    * CreateException and InvalidParameterException reach the caller as thrown.
    * AlreadyExistsException is not declared, so a duplicate surfaces as an
    * UndeclaredThrowableException wrapping it.
    */
   public void addRelyingParty(SAMLRelyingParty relyingParty) throws InvalidParameterException, CreateException {
      try {
         this._customizer.addRelyingParty(relyingParty);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      } catch (AlreadyExistsException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getIssuerURI() {
      return this._IssuerURI;
   }

   /**
    * Realm is read from the customizer; the _Realm field written by setRealm is not consulted
    * here.
    */
   public RealmMBean getRealm() {
      return this._customizer.getRealm();
   }

   public boolean isIssuerURIInherited() {
      return false;
   }

   public boolean isIssuerURISet() {
      return this._isSet(12);
   }

   public boolean isRealmInherited() {
      return false;
   }

   public boolean isRealmSet() {
      return this._isSet(5);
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

   public boolean isNameSet() {
      return this._isSet(6);
   }

   /**
    * AlreadyExistsException is declared on this method, so a duplicate alias reaches the caller
    * directly, unlike in addRelyingParty.
    */
   public void registerCertificate(String alias, String fileName) throws AlreadyExistsException, InvalidParameterException {
      try {
         this._customizer.registerCertificate(alias, fileName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Stored exactly as given, without the trimming setName applies, then the old and new values
    * are passed to _postSet under index 12.
    */
   public void setIssuerURI(String value) throws InvalidAttributeValueException {
      String oldValue = this._IssuerURI;
      this._IssuerURI = value;
      this._postSet(12, oldValue, value);
   }

   /**
    * Update semantics live in the customizer; NotFoundException and InvalidParameterException pass
    * through.
    */
   public void updateRelyingParty(SAMLRelyingParty relyingParty) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.updateRelyingParty(relyingParty);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getNameQualifier() {
      return this._NameQualifier;
   }

   public boolean isNameQualifierInherited() {
      return false;
   }

   public boolean isNameQualifierSet() {
      return this._isSet(13);
   }

   /**
    * Removal is done by the customizer; only MBeanException is rewrapped.
    */
   public void removeRelyingParty(String relyingPartyId) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.removeRelyingParty(relyingPartyId);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Trims before storing, so "  mapper " is stored and reported to _postSet as "mapper". A null
    * argument skips the trim and is stored as null.
    */
   public void setName(String value) throws InvalidAttributeValueException {
      if (value != null) {
         value = value.trim();
      }

      String oldValue = this._Name;
      this._Name = value;
      this._postSet(6, oldValue, value);
   }

   /**
    * Certificate removal is done by the customizer, with the same exception handling as
    * registerCertificate.
    */
   public void unregisterCertificate(String alias) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.unregisterCertificate(alias);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Answers from the customizer, so the value given to setCompatibilityObjectName is not read
    * back here.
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
    * Same contract as listRelyingParties, applied to certificates.
    */
   public String listCertificates(String wildcard, int maximumToReturn) throws InvalidCursorException, InvalidParameterException {
      try {
         return this._customizer.listCertificates(wildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The method declares no checked exceptions, so MBeanException from the customizer is the only
    * one rewrapped.
    */
   public SAMLRelyingParty newRelyingParty() {
      try {
         return this._customizer.newRelyingParty();
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Trims like setName before recording the change under index 7.
    */
   public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
      if (value != null) {
         value = value.trim();
      }

      String oldValue = this._CompatibilityObjectName;
      this._CompatibilityObjectName = value;
      this._postSet(7, oldValue, value);
   }

   public void setNameQualifier(String value) throws InvalidAttributeValueException {
      String oldValue = this._NameQualifier;
      this._NameQualifier = value;
      this._postSet(13, oldValue, value);
   }

   /**
    * Certificate lookup is done by the customizer; NotFoundException reaches the caller unchanged.
    */
   public X509Certificate getCertificate(String alias) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.getCertificate(alias);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getSigningKeyAlias() {
      return this._SigningKeyAlias;
   }

   public boolean isSigningKeyAliasInherited() {
      return false;
   }

   public boolean isSigningKeyAliasSet() {
      return this._isSet(14);
   }

   /**
    * Unlike relyingPartyExists, this method catches no NotFoundException, so any other exception
    * from the customizer arrives as declared.
    */
   public boolean certificateExists(String alias) throws InvalidParameterException {
      try {
         return this._customizer.certificateExists(alias);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void setSigningKeyAlias(String value) throws InvalidAttributeValueException {
      String oldValue = this._SigningKeyAlias;
      this._SigningKeyAlias = value;
      this._postSet(14, oldValue, value);
   }

   /**
    * Writing the certificate file is done by the customizer; copyToDER below differs only in the
    * method it calls.
    */
   public void copyToPEM(String alias, String fileName) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.copyToPEM(alias, fileName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Decrypts the stored bytes on every call, using the property name "SigningKeyPassPhrase". When
    * nothing is stored the result is null and _decrypt is not called.
    */
   public String getSigningKeyPassPhrase() {
      byte[] encrypted = this.getSigningKeyPassPhraseEncrypted();
      return encrypted == null ? null : this._decrypt("SigningKeyPassPhrase", encrypted);
   }

   public boolean isSigningKeyPassPhraseInherited() {
      return false;
   }

   /**
    * Mirrors index 22, so storing either the clear-text or the encrypted form makes both report as
    * set.
    */
   public boolean isSigningKeyPassPhraseSet() {
      return this.isSigningKeyPassPhraseEncryptedSet();
   }

   public void copyToDER(String alias, String fileName) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.copyToDER(alias, fileName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Encrypts first and stores through setSigningKeyPassPhraseEncrypted, so the production-mode
    * check and the index-22 bookkeeping apply to this path too. A null argument clears the stored
    * bytes.
    */
   public void setSigningKeyPassPhrase(String value) throws InvalidAttributeValueException {
      this.setSigningKeyPassPhraseEncrypted(value == null ? null : this._encrypt("SigningKeyPassPhrase", value));
   }

   public int getDefaultTimeToLive() {
      return this._DefaultTimeToLive;
   }

   public boolean isDefaultTimeToLiveInherited() {
      return false;
   }

   public boolean isDefaultTimeToLiveSet() {
      return this._isSet(16);
   }

   /**
    * Checked against a minimum of 0 before any field changes. On a fresh bean,
    * setDefaultTimeToLive(300) reports old 120 and new 300 to _postSet under index 16.
    */
   public void setDefaultTimeToLive(int value) throws InvalidAttributeValueException {
      LegalChecks.checkMin("DefaultTimeToLive", value, 0);
      int oldValue = this._DefaultTimeToLive;
      this._DefaultTimeToLive = value;
      this._postSet(16, oldValue, value);
   }

   public int getDefaultTimeToLiveDelta() {
      return this._DefaultTimeToLiveDelta;
   }

   public boolean isDefaultTimeToLiveDeltaInherited() {
      return false;
   }

   public boolean isDefaultTimeToLiveDeltaSet() {
      return this._isSet(17);
   }

   /**
    * Unlike the other numeric setters, no LegalChecks call guards this one.
    */
   public void setDefaultTimeToLiveDelta(int value) throws InvalidAttributeValueException {
      int oldValue = this._DefaultTimeToLiveDelta;
      this._DefaultTimeToLiveDelta = value;
      this._postSet(17, oldValue, value);
   }

   public String getNameMapperClassName() {
      return this._NameMapperClassName;
   }

   public boolean isNameMapperClassNameInherited() {
      return false;
   }

   public boolean isNameMapperClassNameSet() {
      return this._isSet(18);
   }

   /**
    * Validated like ProviderClassName through LegalHelper.checkClassName, but the change is also
    * reported to _postSet under index 18.
    */
   public void setNameMapperClassName(String value) throws InvalidAttributeValueException {
      value = LegalHelper.checkClassName(value);
      String oldValue = this._NameMapperClassName;
      this._NameMapperClassName = value;
      this._postSet(18, oldValue, value);
   }

   public int getMinimumParserPoolSize() {
      return this._MinimumParserPoolSize;
   }

   public boolean isMinimumParserPoolSizeInherited() {
      return false;
   }

   public boolean isMinimumParserPoolSizeSet() {
      return this._isSet(19);
   }

   /**
    * Checked against a minimum of 0; the default of 5 comes from _initializeProperty.
    */
   public void setMinimumParserPoolSize(int value) throws InvalidAttributeValueException {
      LegalChecks.checkMin("MinimumParserPoolSize", value, 0);
      int oldValue = this._MinimumParserPoolSize;
      this._MinimumParserPoolSize = value;
      this._postSet(19, oldValue, value);
   }

   public int getCredCacheSize() {
      return this._CredCacheSize;
   }

   public boolean isCredCacheSizeInherited() {
      return false;
   }

   public boolean isCredCacheSizeSet() {
      return this._isSet(20);
   }

   public void setCredCacheSize(int value) throws InvalidAttributeValueException {
      LegalChecks.checkMin("CredCacheSize", value, 0);
      int oldValue = this._CredCacheSize;
      this._CredCacheSize = value;
      this._postSet(20, oldValue, value);
   }

   public int getCredCacheMinViableTTL() {
      return this._CredCacheMinViableTTL;
   }

   public boolean isCredCacheMinViableTTLInherited() {
      return false;
   }

   public boolean isCredCacheMinViableTTLSet() {
      return this._isSet(21);
   }

   /**
    * Checked against a minimum of 0 before the index-21 change is reported.
    */
   public void setCredCacheMinViableTTL(int value) throws InvalidAttributeValueException {
      LegalChecks.checkMin("CredCacheMinViableTTL", value, 0);
      int oldValue = this._CredCacheMinViableTTL;
      this._CredCacheMinViableTTL = value;
      this._postSet(21, oldValue, value);
   }

   /**
    * Passes the stored array through the helper's _cloneArray. getSigningKeyPassPhrase, the
    * AsString getter and the Helper's hash, diff and copy code all read the bytes through this
    * getter.
    */
   public byte[] getSigningKeyPassPhraseEncrypted() {
      byte[] copy = this._getHelper()._cloneArray(this._SigningKeyPassPhraseEncrypted);
      return copy;
   }

   /**
    * new String(byte[]) decodes with the platform default charset; a null array gives null.
    */
   public String getSigningKeyPassPhraseEncryptedAsString() {
      byte[] encrypted = this.getSigningKeyPassPhraseEncrypted();
      return encrypted == null ? null : new String(encrypted);
   }

   public boolean isSigningKeyPassPhraseEncryptedInherited() {
      return false;
   }

   public boolean isSigningKeyPassPhraseEncryptedSet() {
      return this._isSet(22);
   }

   /**
    * String.getBytes() also uses the platform default charset, matching the getter above.
    * setSigningKeyPassPhraseEncrypted declares no checked exceptions, so what normally arrives
    * here is unchecked, such as its production-mode IllegalArgumentException, and it is rethrown
    * unchanged.
    */
   public void setSigningKeyPassPhraseEncryptedAsString(String value) {
      try {
         byte[] encryptedBytes = value == null ? null : value.getBytes();
         this.setSigningKeyPassPhraseEncrypted(encryptedBytes);
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else {
            throw new UndeclaredThrowableException(e);
         }
      }
   }

   public Object _getKey() {
      return super._getKey();
   }

   public void _validate() throws IllegalArgumentException {
      super._validate();
   }

   /**
    * In production mode a non-null value that _isEncrypted does not accept is refused before
    * anything changes. A null value is always allowed, because the check needs value != null.
    */
   public void setSigningKeyPassPhraseEncrypted(byte[] value) {
      byte[] oldValue = this._SigningKeyPassPhraseEncrypted;
      if (this._isProductionModeEnabled() && value != null && !this._isEncrypted(value)) {
         throw new IllegalArgumentException("In production mode, it's not allowed to set a clear text value to the property: SigningKeyPassPhraseEncrypted of SAMLCredentialMapperV2MBean");
      } else {
         // The previous array is passed to _clearArray, and the field then takes _cloneArray of
         // the new value; oldValue still references the previous array when _postSet receives it.
         this._getHelper()._clearArray(this._SigningKeyPassPhraseEncrypted);
         this._SigningKeyPassPhraseEncrypted = this._getHelper()._cloneArray(value);
         this._postSet(22, oldValue, value);
      }
   }

   /**
    * _initializeProperty resets the field to its default and also reports whether the index
    * belongs to this class. For indices it does not know, such as 0 or 1, the superclass performs
    * the unset.
    */
   protected void _unSet(int idx) {
      if (!this._initializeProperty(idx)) {
         super._unSet(idx);
      } else {
         // Unsetting 16, for example, first restores _DefaultTimeToLive to 120 and then calls
         // _markSet(16, false).
         this._markSet(idx, false);
         // the clear-text pass phrase is stored in its encrypted property
         if (idx == 15) {
            this._markSet(22, false);
         }

      }
   }

   /**
    * Supplies the Helper subclass below, bound to this bean.
    */
   protected AbstractDescriptorBeanHelper _createHelper() {
      return new Helper(this);
   }

   public boolean _isAnythingSet() {
      return super._isAnythingSet();
   }

   // Resets one property (idx > -1) or, falling through, all of them to their defaults.
   private boolean _initializeProperty(int idx) {
      // An index of -1 means reset everything: idx becomes 7, the first case, and because initOne
      // is false each case falls into the next down to default, which returns true. A single index
      // such as 21 sets only _CredCacheMinViableTTL to 20 and breaks; an index with no case, such
      // as 1, reaches default and returns false.
      boolean initOne = idx > -1;
      if (!initOne) {
         idx = 7;
      }

      try {
         switch (idx) {
            case 7:
               this._CompatibilityObjectName = null;
               if (initOne) {
                  break;
               }
            case 21:
               this._CredCacheMinViableTTL = 20;
               if (initOne) {
                  break;
               }
            case 20:
               this._CredCacheSize = 0;
               if (initOne) {
                  break;
               }
            case 16:
               this._DefaultTimeToLive = 120;
               if (initOne) {
                  break;
               }
            case 17:
               this._DefaultTimeToLiveDelta = 0;
               if (initOne) {
                  break;
               }
            case 3:
               this._Description = "WebLogic SAML Credential Mapping Provider. Supports Security Assertion Markup Language v1.1.";
               if (initOne) {
                  break;
               }
            case 12:
               this._IssuerURI = "";
               if (initOne) {
                  break;
               }
            case 19:
               this._MinimumParserPoolSize = 5;
               if (initOne) {
                  break;
               }
            case 6:
               this._Name = "SAMLCredentialMapperV2";
               if (initOne) {
                  break;
               }
            case 18:
               this._NameMapperClassName = "";
               if (initOne) {
                  break;
               }
            case 13:
               this._NameQualifier = "";
               if (initOne) {
                  break;
               }
            case 2:
               this._ProviderClassName = "weblogic.security.providers.saml.SAMLCredentialMapperV2ProviderImpl";
               if (initOne) {
                  break;
               }
            case 5:
               this._Realm = null;
               if (initOne) {
                  break;
               }
            case 14:
               this._SigningKeyAlias = "";
               if (initOne) {
                  break;
               }
            // Both 15 and 22 reset _SigningKeyPassPhraseEncrypted, so unsetting either clears the
            // same bytes.
            case 15:
               this._SigningKeyPassPhraseEncrypted = null;
               if (initOne) {
                  break;
               }
            case 22:
               this._SigningKeyPassPhraseEncrypted = null;
               if (initOne) {
                  break;
               }
            // Each reset builds a new array, so a bean's default list is not the same array object
            // as another bean's.
            case 11:
               this._SupportedExportConstraints = new String[]{"Partners", "Certificates", "Passwords"};
               if (initOne) {
                  break;
               }
            case 10:
               this._SupportedExportFormats = new String[]{"XML Partner Registry", "JKS KeyStore", "LDIF Template"};
               if (initOne) {
                  break;
               }
            case 9:
               this._SupportedImportConstraints = new String[]{"Partners", "Certificates", "ImportMode"};
               if (initOne) {
                  break;
               }
            case 8:
               this._SupportedImportFormats = new String[]{"XML Partner Registry", "JKS KeyStore"};
               if (initOne) {
                  break;
               }
            case 4:
               this._Version = "2.0";
               if (initOne) {
                  break;
               }
            default:
               if (initOne) {
                  return false;
               }
         }

         return true;
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         throw (Error)new AssertionError("Impossible Exception").initCause(e);
      }
   }

   /**
    * Bound to one bean for its lifetime. Every method reads values through the bean's public
    * getters, so decryption and customizer delegation apply here as well.
    */
   protected static class Helper extends CredentialMapperMBeanImpl.Helper {
      private SAMLCredentialMapperV2MBeanImpl bean;

      protected Helper(SAMLCredentialMapperV2MBeanImpl bean) {
         super(bean);
         this.bean = bean;
      }

      /**
       * Inverse of getPropertyIndex below; a name changed in one switch must change in the other,
       * or lookups by index and by name disagree.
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
               return "SupportedImportFormats";
            case 9:
               return "SupportedImportConstraints";
            case 10:
               return "SupportedExportFormats";
            case 11:
               return "SupportedExportConstraints";
            case 12:
               return "IssuerURI";
            case 13:
               return "NameQualifier";
            case 14:
               return "SigningKeyAlias";
            case 15:
               return "SigningKeyPassPhrase";
            case 16:
               return "DefaultTimeToLive";
            case 17:
               return "DefaultTimeToLiveDelta";
            case 18:
               return "NameMapperClassName";
            case 19:
               return "MinimumParserPoolSize";
            case 20:
               return "CredCacheSize";
            case 21:
               return "CredCacheMinViableTTL";
            case 22:
               return "SigningKeyPassPhraseEncrypted";
            default:
               return super.getPropertyName(propIndex);
         }
      }

      /**
       * Uses equals, so matching is case-sensitive: "Name" gives 6, while "name" goes to
       * super.getPropertyIndex. The hyphenated lowercase XML names are handled by SchemaHelper2
       * instead.
       */
      public int getPropertyIndex(String propName) {
         if (propName.equals("CompatibilityObjectName")) {
            return 7;
         } else if (propName.equals("CredCacheMinViableTTL")) {
            return 21;
         } else if (propName.equals("CredCacheSize")) {
            return 20;
         } else if (propName.equals("DefaultTimeToLive")) {
            return 16;
         } else if (propName.equals("DefaultTimeToLiveDelta")) {
            return 17;
         } else if (propName.equals("Description")) {
            return 3;
         } else if (propName.equals("IssuerURI")) {
            return 12;
         } else if (propName.equals("MinimumParserPoolSize")) {
            return 19;
         } else if (propName.equals("Name")) {
            return 6;
         } else if (propName.equals("NameMapperClassName")) {
            return 18;
         } else if (propName.equals("NameQualifier")) {
            return 13;
         } else if (propName.equals("ProviderClassName")) {
            return 2;
         } else if (propName.equals("Realm")) {
            return 5;
         } else if (propName.equals("SigningKeyAlias")) {
            return 14;
         } else if (propName.equals("SigningKeyPassPhrase")) {
            return 15;
         } else if (propName.equals("SigningKeyPassPhraseEncrypted")) {
            return 22;
         } else if (propName.equals("SupportedExportConstraints")) {
            return 11;
         } else if (propName.equals("SupportedExportFormats")) {
            return 10;
         } else if (propName.equals("SupportedImportConstraints")) {
            return 9;
         } else if (propName.equals("SupportedImportFormats")) {
            return 8;
         } else {
            return propName.equals("Version") ? 4 : super.getPropertyIndex(propName);
         }
      }

      /**
       * No iterators are added, so the combined iterator covers an empty list.
       */
      public Iterator getChildren() {
         ArrayList iterators = new ArrayList();
         return new CombinedIterator(iterators);
      }

      /**
       * Builds one string from the superclass hash (only when non-zero), followed by name/value
       * pairs for each set property in alphabetical name order, and feeds its bytes to the CRC32.
       * Unset properties add nothing, so a bean with CredCacheSize explicitly set to 0 hashes
       * differently from one that never set it.
       */
      protected long computeHashValue(CRC32 crc) {
         try {
            StringBuffer buf = new StringBuffer();
            long superValue = super.computeHashValue(crc);
            // A zero result from the superclass is left out rather than appended as "0".
            if (superValue != 0L) {
               buf.append(String.valueOf(superValue));
            }

            long childValue = 0L;
            if (this.bean.isCompatibilityObjectNameSet()) {
               buf.append("CompatibilityObjectName");
               buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
            }

            if (this.bean.isCredCacheMinViableTTLSet()) {
               buf.append("CredCacheMinViableTTL");
               buf.append(String.valueOf(this.bean.getCredCacheMinViableTTL()));
            }

            if (this.bean.isCredCacheSizeSet()) {
               buf.append("CredCacheSize");
               buf.append(String.valueOf(this.bean.getCredCacheSize()));
            }

            if (this.bean.isDefaultTimeToLiveSet()) {
               buf.append("DefaultTimeToLive");
               buf.append(String.valueOf(this.bean.getDefaultTimeToLive()));
            }

            if (this.bean.isDefaultTimeToLiveDeltaSet()) {
               buf.append("DefaultTimeToLiveDelta");
               buf.append(String.valueOf(this.bean.getDefaultTimeToLiveDelta()));
            }

            if (this.bean.isDescriptionSet()) {
               buf.append("Description");
               buf.append(String.valueOf(this.bean.getDescription()));
            }

            if (this.bean.isIssuerURISet()) {
               buf.append("IssuerURI");
               buf.append(String.valueOf(this.bean.getIssuerURI()));
            }

            if (this.bean.isMinimumParserPoolSizeSet()) {
               buf.append("MinimumParserPoolSize");
               buf.append(String.valueOf(this.bean.getMinimumParserPoolSize()));
            }

            if (this.bean.isNameSet()) {
               buf.append("Name");
               buf.append(String.valueOf(this.bean.getName()));
            }

            if (this.bean.isNameMapperClassNameSet()) {
               buf.append("NameMapperClassName");
               buf.append(String.valueOf(this.bean.getNameMapperClassName()));
            }

            if (this.bean.isNameQualifierSet()) {
               buf.append("NameQualifier");
               buf.append(String.valueOf(this.bean.getNameQualifier()));
            }

            if (this.bean.isProviderClassNameSet()) {
               buf.append("ProviderClassName");
               buf.append(String.valueOf(this.bean.getProviderClassName()));
            }

            if (this.bean.isRealmSet()) {
               buf.append("Realm");
               buf.append(String.valueOf(this.bean.getRealm()));
            }

            if (this.bean.isSigningKeyAliasSet()) {
               buf.append("SigningKeyAlias");
               buf.append(String.valueOf(this.bean.getSigningKeyAlias()));
            }

            // Because isSigningKeyPassPhraseSet mirrors index 22, this entry and the encrypted one
            // below are appended together or not at all.
            if (this.bean.isSigningKeyPassPhraseSet()) {
               buf.append("SigningKeyPassPhrase");
               buf.append(String.valueOf(this.bean.getSigningKeyPassPhrase()));
            }

            if (this.bean.isSigningKeyPassPhraseEncryptedSet()) {
               buf.append("SigningKeyPassPhraseEncrypted");
               // Array values are sorted before printing, so element order does not change the
               // hash: {"b","a"} and {"a","b"} both append "[a, b]".
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSigningKeyPassPhraseEncrypted())));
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

            // String.getBytes() uses the platform default charset to turn the combined string into
            // CRC input.
            crc.update(buf.toString().getBytes());
            return crc.getValue();
         } catch (Exception e) {
            throw (Error)new AssertionError("Impossible Exception").initCause(e);
         }
      }

      /**
       * Compares twelve properties after the superclass. Description, ProviderClassName, Realm,
       * Version, the clear-text pass phrase and the four Supported* arrays are not compared here,
       * and the pass phrase is diffed only through its encrypted bytes.
       */
      protected void computeDiff(AbstractDescriptorBean other) {
         try {
            super.computeDiff(other);
            // other must be this class. Any other type raises ClassCastException, which the catch
            // below turns into an AssertionError, since this catch does not rethrow runtime
            // exceptions separately.
            SAMLCredentialMapperV2MBeanImpl otherTyped = (SAMLCredentialMapperV2MBeanImpl)other;
            this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
            this.computeDiff("CredCacheMinViableTTL", this.bean.getCredCacheMinViableTTL(), otherTyped.getCredCacheMinViableTTL(), true);
            this.computeDiff("CredCacheSize", this.bean.getCredCacheSize(), otherTyped.getCredCacheSize(), true);
            this.computeDiff("DefaultTimeToLive", this.bean.getDefaultTimeToLive(), otherTyped.getDefaultTimeToLive(), true);
            this.computeDiff("DefaultTimeToLiveDelta", this.bean.getDefaultTimeToLiveDelta(), otherTyped.getDefaultTimeToLiveDelta(), true);
            this.computeDiff("IssuerURI", this.bean.getIssuerURI(), otherTyped.getIssuerURI(), true);
            this.computeDiff("MinimumParserPoolSize", this.bean.getMinimumParserPoolSize(), otherTyped.getMinimumParserPoolSize(), false);
            this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
            this.computeDiff("NameMapperClassName", this.bean.getNameMapperClassName(), otherTyped.getNameMapperClassName(), true);
            this.computeDiff("NameQualifier", this.bean.getNameQualifier(), otherTyped.getNameQualifier(), true);
            this.computeDiff("SigningKeyAlias", this.bean.getSigningKeyAlias(), otherTyped.getSigningKeyAlias(), true);
            this.computeDiff("SigningKeyPassPhraseEncrypted", this.bean.getSigningKeyPassPhraseEncrypted(), otherTyped.getSigningKeyPassPhraseEncrypted(), true);
         } catch (Exception e) {
            throw (Error)new AssertionError("Impossible Exception").initCause(e);
         }
      }

      /**
       * Copies one changed property from the proposed bean onto the original through the
       * original's setter, so range checks and _postSet run again. _conditionalUnset then runs
       * after the setter, so an unset update has the last word on the set-state.
       */
      protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
         try {
            // Here a wrong bean type raises a ClassCastException that reaches the caller
            // unchanged, because this catch rethrows RuntimeException as is.
            SAMLCredentialMapperV2MBeanImpl original = (SAMLCredentialMapperV2MBeanImpl)event.getSourceBean();
            SAMLCredentialMapperV2MBeanImpl proposed = (SAMLCredentialMapperV2MBeanImpl)event.getProposedBean();
            String prop = update.getPropertyName();
            update.getUpdateType();
            // Derived updates are skipped before any property name is examined.
            if (update.isDerivedUpdate()) {
               return;
            }

            if (prop.equals("CompatibilityObjectName")) {
               // CompatibilityObjectName is not copied from the proposed bean; only its unset
               // state is applied.
               original._conditionalUnset(update.isUnsetUpdate(), 7);
            } else if (prop.equals("CredCacheMinViableTTL")) {
               original.setCredCacheMinViableTTL(proposed.getCredCacheMinViableTTL());
               original._conditionalUnset(update.isUnsetUpdate(), 21);
            } else if (prop.equals("CredCacheSize")) {
               original.setCredCacheSize(proposed.getCredCacheSize());
               original._conditionalUnset(update.isUnsetUpdate(), 20);
            } else if (prop.equals("DefaultTimeToLive")) {
               original.setDefaultTimeToLive(proposed.getDefaultTimeToLive());
               original._conditionalUnset(update.isUnsetUpdate(), 16);
            } else if (prop.equals("DefaultTimeToLiveDelta")) {
               original.setDefaultTimeToLiveDelta(proposed.getDefaultTimeToLiveDelta());
               original._conditionalUnset(update.isUnsetUpdate(), 17);
            } else if (!prop.equals("Description")) {
               if (prop.equals("IssuerURI")) {
                  original.setIssuerURI(proposed.getIssuerURI());
                  original._conditionalUnset(update.isUnsetUpdate(), 12);
               } else if (prop.equals("MinimumParserPoolSize")) {
                  original.setMinimumParserPoolSize(proposed.getMinimumParserPoolSize());
                  original._conditionalUnset(update.isUnsetUpdate(), 19);
               } else if (prop.equals("Name")) {
                  original.setName(proposed.getName());
                  original._conditionalUnset(update.isUnsetUpdate(), 6);
               } else if (prop.equals("NameMapperClassName")) {
                  original.setNameMapperClassName(proposed.getNameMapperClassName());
                  original._conditionalUnset(update.isUnsetUpdate(), 18);
               } else if (prop.equals("NameQualifier")) {
                  original.setNameQualifier(proposed.getNameQualifier());
                  original._conditionalUnset(update.isUnsetUpdate(), 13);
               } else if (!prop.equals("ProviderClassName") && !prop.equals("Realm")) {
                  if (prop.equals("SigningKeyAlias")) {
                     original.setSigningKeyAlias(proposed.getSigningKeyAlias());
                     original._conditionalUnset(update.isUnsetUpdate(), 14);
                  } else if (!prop.equals("SigningKeyPassPhrase")) {
                     if (prop.equals("SigningKeyPassPhraseEncrypted")) {
                        // The encrypted bytes are what is copied, so the setter's production-mode
                        // check applies to the proposed value.
                        original.setSigningKeyPassPhraseEncrypted(proposed.getSigningKeyPassPhraseEncrypted());
                        original._conditionalUnset(update.isUnsetUpdate(), 22);
                     } else if (!prop.equals("SupportedExportConstraints") && !prop.equals("SupportedExportFormats") && !prop.equals("SupportedImportConstraints") && !prop.equals("SupportedImportFormats") && !prop.equals("Version")) {
                        super.applyPropertyUpdate(event, update);
                     }
                  }
               }
            }

         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)new AssertionError("Impossible Exception").initCause(e);
         }
      }

      /**
       * After the superclass part, copies each property that is set on the source and not named in
       * excludeProps, going through the copy's setters. With excludeProps = ["Name"], a set Name
       * is skipped while a set IssuerURI is copied; a null excludeProps excludes nothing.
       */
      protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
         try {
            SAMLCredentialMapperV2MBeanImpl copy = (SAMLCredentialMapperV2MBeanImpl)initialCopy;
            super.finishCopy(copy, includeObsolete, excludeProps);
            if (excludeProps != null && excludeProps.contains("CompatibilityObjectName") || this.bean.isCompatibilityObjectNameSet()) {
            }

            // Exclusion is tested first, then the source's set-state; values still at their
            // default without being set are not copied.
            if ((excludeProps == null || !excludeProps.contains("CredCacheMinViableTTL")) && this.bean.isCredCacheMinViableTTLSet()) {
               copy.setCredCacheMinViableTTL(this.bean.getCredCacheMinViableTTL());
            }

            if ((excludeProps == null || !excludeProps.contains("CredCacheSize")) && this.bean.isCredCacheSizeSet()) {
               copy.setCredCacheSize(this.bean.getCredCacheSize());
            }

            if ((excludeProps == null || !excludeProps.contains("DefaultTimeToLive")) && this.bean.isDefaultTimeToLiveSet()) {
               copy.setDefaultTimeToLive(this.bean.getDefaultTimeToLive());
            }

            if ((excludeProps == null || !excludeProps.contains("DefaultTimeToLiveDelta")) && this.bean.isDefaultTimeToLiveDeltaSet()) {
               copy.setDefaultTimeToLiveDelta(this.bean.getDefaultTimeToLiveDelta());
            }

            if ((excludeProps == null || !excludeProps.contains("IssuerURI")) && this.bean.isIssuerURISet()) {
               copy.setIssuerURI(this.bean.getIssuerURI());
            }

            if ((excludeProps == null || !excludeProps.contains("MinimumParserPoolSize")) && this.bean.isMinimumParserPoolSizeSet()) {
               copy.setMinimumParserPoolSize(this.bean.getMinimumParserPoolSize());
            }

            if ((excludeProps == null || !excludeProps.contains("Name")) && this.bean.isNameSet()) {
               copy.setName(this.bean.getName());
            }

            if ((excludeProps == null || !excludeProps.contains("NameMapperClassName")) && this.bean.isNameMapperClassNameSet()) {
               copy.setNameMapperClassName(this.bean.getNameMapperClassName());
            }

            if ((excludeProps == null || !excludeProps.contains("NameQualifier")) && this.bean.isNameQualifierSet()) {
               copy.setNameQualifier(this.bean.getNameQualifier());
            }

            if ((excludeProps == null || !excludeProps.contains("SigningKeyAlias")) && this.bean.isSigningKeyAliasSet()) {
               copy.setSigningKeyAlias(this.bean.getSigningKeyAlias());
            }

            if ((excludeProps == null || !excludeProps.contains("SigningKeyPassPhraseEncrypted")) && this.bean.isSigningKeyPassPhraseEncryptedSet()) {
               Object encrypted = this.bean.getSigningKeyPassPhraseEncrypted();
               // The bytes are cloned before the copy's setter receives them, and that setter's
               // production-mode check runs on them.
               copy.setSigningKeyPassPhraseEncrypted(encrypted == null ? null : ((byte[])encrypted).clone());
            }

            return copy;
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)new AssertionError("Impossible Exception").initCause(e);
         }
      }

      /**
       * Extends the superclass walk with the realm returned by getRealm, which comes from the
       * customizer.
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
    * Element names come from the shared SchemaHelper2, not from _getSchemaHelper.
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
    * Created on the first call and kept in a static field, so all beans of this class use one
    * SchemaHelper2.
    */
   public SchemaHelper _getSchemaHelper2() {
      if (_schemaHelper == null) {
         _schemaHelper = new SchemaHelper2();
      }

      return _schemaHelper;
   }

   public static class SchemaHelper2 extends AbstractSchemaHelper2 implements SchemaHelper {
      public SchemaHelper2() {
      }

      /**
       * Switching on length first keeps each lookup to at most three equals calls. For example,
       * "issuer-uri" has length 10 and returns 12; a name whose length matches but whose text
       * differs falls to super.getPropertyIndex.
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
            case 7:
               if (s.equals("version")) {
                  return 4;
               }
               break;
            case 10:
               if (s.equals("issuer-uri")) {
                  return 12;
               }
               break;
            case 11:
               if (s.equals("description")) {
                  return 3;
               }
               break;
            case 14:
               if (s.equals("name-qualifier")) {
                  return 13;
               }
               break;
            case 15:
               if (s.equals("cred-cache-size")) {
                  return 20;
               }
               break;
            case 17:
               if (s.equals("signing-key-alias")) {
                  return 14;
               }
               break;
            case 19:
               if (s.equals("provider-class-name")) {
                  return 2;
               }
               break;
            case 20:
               if (s.equals("default-time-to-live")) {
                  return 16;
               }
               break;
            case 22:
               if (s.equals("name-mapper-class-name")) {
                  return 18;
               }
               break;
            case 23:
               if (s.equals("signing-key-pass-phrase")) {
                  return 15;
               }

               if (s.equals("supported-export-format")) {
                  return 10;
               }

               if (s.equals("supported-import-format")) {
                  return 8;
               }
               break;
            case 24:
               // Spelled as in getElementName case 21; both must change together for index 21 to
               // round-trip.
               if (s.equals("cred-cache-min-viablettl")) {
                  return 21;
               }

               if (s.equals("minimum-parser-pool-size")) {
                  return 19;
               }
               break;
            case 25:
               if (s.equals("compatibility-object-name")) {
                  return 7;
               }
               break;
            case 26:
               if (s.equals("default-time-to-live-delta")) {
                  return 17;
               }
               break;
            case 27:
               if (s.equals("supported-export-constraint")) {
                  return 11;
               }

               if (s.equals("supported-import-constraint")) {
                  return 9;
               }
               break;
            case 33:
               if (s.equals("signing-key-pass-phrase-encrypted")) {
                  return 22;
               }
         }

         return super.getPropertyIndex(s);
      }

      /**
       * No index here has a nested schema of its own, so every request goes to the superclass.
       */
      public SchemaHelper getSchemaHelper(int propIndex) {
         switch (propIndex) {
            default:
               return super.getSchemaHelper(propIndex);
         }
      }

      public String getRootElementName() {
         return "saml-credential-mapperv2m";
      }

      /**
       * Inverse of getPropertyIndex above, and it must use exactly the same element names.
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
               return "supported-import-format";
            case 9:
               return "supported-import-constraint";
            case 10:
               return "supported-export-format";
            case 11:
               return "supported-export-constraint";
            case 12:
               return "issuer-uri";
            case 13:
               return "name-qualifier";
            case 14:
               return "signing-key-alias";
            case 15:
               return "signing-key-pass-phrase";
            case 16:
               return "default-time-to-live";
            case 17:
               return "default-time-to-live-delta";
            case 18:
               return "name-mapper-class-name";
            case 19:
               return "minimum-parser-pool-size";
            case 20:
               return "cred-cache-size";
            case 21:
               return "cred-cache-min-viablettl";
            case 22:
               return "signing-key-pass-phrase-encrypted";
            default:
               return super.getElementName(propIndex);
         }
      }

      /**
       * Indices 8 to 11 are the four Supported* string arrays. Every other index, including the
       * byte array at 22, is answered by the superclass.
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
            default:
               return super.isArray(propIndex);
         }
      }

      public boolean isBean(int propIndex) {
         switch (propIndex) {
            default:
               return super.isBean(propIndex);
         }
      }
   }

   /**
    * Returns the interface's fully qualified name as a string rather than as a Class object.
    */
   public String wls_getInterfaceClassName() {
      return "weblogic.security.providers.saml.SAMLCredentialMapperV2MBean";
   }
}
