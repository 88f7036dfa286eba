/*
 * Holds the configuration of an identity assertion provider as a descriptor bean, with one field
 * per property. Each property is known by an integer index from 2 to 21, except 10, which falls to
 * the superclass. The same index links the setters' _postSet calls, the _isSet queries, the
 * defaults in _initializeProperty, the Helper's name lookups and the SchemaHelper2 element names,
 * so a property's number must agree in all of them. Each constructor builds a customizer around
 * the bean and then assigns every default. Helper hashes, diffs, copies and applies updates to
 * these properties, and SchemaHelper2 maps XML element names to indices.
 */
package weblogic.security.providers.authentication;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Arrays;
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
import weblogic.management.security.authentication.IdentityAsserterMBeanImpl;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

/**
 * Adds the asserter-specific properties on top of IdentityAsserterMBeanImpl. Any index or name
 * that the helpers below do not recognize is handed to the superclass.
 */
public class DefaultIdentityAsserterMBeanImpl extends IdentityAsserterMBeanImpl
    implements DefaultIdentityAsserterMBean, Serializable
{
   /**
    * Defaults to two entries, and the setter turns null into an empty array, so no path in this
    * class leaves it null.
    */
   private String[] _ActiveTypes;
   private String[] _BASE64EncodingExceptions;
   private String _CompatibilityObjectName;
   private String _DefaultUserNameMapperAttributeDelimiter;
   private String _DefaultUserNameMapperAttributeType;
   private String _Description;
   private String _DigestDataSourceName;
   private int _DigestExpirationTimePeriod;
   private boolean _DigestReplayDetectionEnabled;
   private String _IdentityDomain;
   private String _Name;
   private String _ProviderClassName;
   /**
    * Written by setRealm and reset to null by the defaults. No getter in this class reads it.
    */
   private RealmMBean _Realm;
   private String[] _SupportedTypes;
   private String[] _TrustedClientPrincipals;
   private boolean _UseDefaultUserNameMapper;
   private String _UserNameMapperClassName;
   private String _Version;
   private boolean _VirtualUserAllowed;
   /**
    * Created in every constructor around a model MBean wrapper of this bean, and getRealm and
    * getCompatibilityObjectName delegate to it. Because it is transient, it is left out when the
    * bean is serialized.
    */
   private transient DefaultIdentityAsserterImpl _customizer;
   /**
    * Shared by all instances and created on the first _getSchemaHelper2 call.
    */
   private static SchemaHelper2 _schemaHelper;

   /**
    * Root-bean constructor. It sets up the descriptor, builds the customizer, then resets every
    * property to its default. Checked exceptions from the customizer are wrapped in
    * UndeclaredThrowableException and unchecked ones are rethrown unchanged, so callers need no
    * throws clause.
    */
   public DefaultIdentityAsserterMBeanImpl() {
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new DefaultIdentityAsserterImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      // Runs last, so every field holds its default when construction returns. With -1 the reset
      // starts at the first case and falls through all of them.
      this._initializeProperty(-1);
   }

   /**
    * Child-bean constructor attached to the parent at propIndex. It otherwise takes the same steps
    * in the same order as the no-argument constructor.
    */
   public DefaultIdentityAsserterMBeanImpl(DescriptorBean parent, int propIndex) {
      super(parent, propIndex);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new DefaultIdentityAsserterImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      this._initializeProperty(-1);
   }

   /**
    * Same as the two-argument constructor, except that the transient flag is recorded before the
    * root bean is initialized.
    */
   public DefaultIdentityAsserterMBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient) {
      super(parent, propIndex);
      this._setTransient(isTransient);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new DefaultIdentityAsserterImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      this._initializeProperty(-1);
   }

   public String getIdentityDomain() {
      return this._IdentityDomain;
   }

   public String getProviderClassName() {
      return this._ProviderClassName;
   }

   /**
    * Returns the stored array itself, not a copy, so a caller that changes its elements changes
    * the bean's value.
    */
   public String[] getSupportedTypes() {
      return this._SupportedTypes;
   }

   /**
    * Every Inherited query in this class returns false. Every Set query asks the base bean whether
    * that property's index is marked set.
    */
   public boolean isIdentityDomainInherited() {
      return false;
   }

   public boolean isIdentityDomainSet() {
      return this._isSet(11);
   }

   public boolean isProviderClassNameInherited() {
      return false;
   }

   public boolean isProviderClassNameSet() {
      return this._isSet(2);
   }

   public boolean isSupportedTypesInherited() {
      return false;
   }

   public boolean isSupportedTypesSet() {
      return this._isSet(8);
   }

   /**
    * Stores whatever LegalHelper.checkClassName returns. Unlike most setters here it makes no
    * _postSet call, and the same holds for setSupportedTypes, setDescription, setVersion and
    * setRealm.
    */
   public void setProviderClassName(String value) throws InvalidAttributeValueException {
      value = LegalHelper.checkClassName(value);
      this._ProviderClassName = value;
   }

   public void setSupportedTypes(String[] value) throws InvalidAttributeValueException {
      // A null array is stored as an empty one. The element check runs before the field changes,
      // so if it throws, the old array stays in place.
      value = value == null ? new String[0] : value;
      this._getHelper()._ensureNonNullElements(value);
      this._SupportedTypes = value;
   }

   public String[] getActiveTypes() {
      return this._ActiveTypes;
   }

   public String getDescription() {
      return this._Description;
   }

   public boolean isActiveTypesInherited() {
      return false;
   }

   public boolean isActiveTypesSet() {
      return this._isSet(9);
   }

   public boolean isDescriptionInherited() {
      return false;
   }

   public boolean isDescriptionSet() {
      return this._isSet(3);
   }

   public void setDescription(String value) throws InvalidAttributeValueException {
      this._Description = value;
   }

   public void setIdentityDomain(String value) throws InvalidAttributeValueException {
      // Trims surrounding whitespace, so "  dom " becomes "dom", and null stays null. The old
      // value is read before the assignment so _postSet receives both values under index 11.
      value = value == null ? null : value.trim();
      String oldVal = this._IdentityDomain;
      this._IdentityDomain = value;
      this._postSet(11, oldVal, value);
   }

   public String getVersion() {
      return this._Version;
   }

   public boolean isVersionInherited() {
      return false;
   }

   public boolean isVersionSet() {
      return this._isSet(4);
   }

   public void setActiveTypes(String[] value) throws InvalidAttributeValueException {
      value = value == null ? new String[0] : value;
      this._getHelper()._ensureNonNullElements(value);
      String[] oldVal = this._ActiveTypes;
      this._ActiveTypes = value;
      this._postSet(9, oldVal, value);
   }

   public void setVersion(String value) throws InvalidAttributeValueException {
      this._Version = value;
   }

   /**
    * Delegates to the customizer built in the constructors, so the result depends on that object
    * and not on the _Realm field.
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

   public void setName(String value) throws InvalidAttributeValueException {
      // Same trimming rule as setIdentityDomain, reported under index 6.
      value = value == null ? null : value.trim();
      String oldVal = this._Name;
      this._Name = value;
      this._postSet(6, oldVal, value);
   }

   /**
    * Read from the customizer, while setCompatibilityObjectName writes the local field, which this
    * getter does not consult.
    */
   public String getCompatibilityObjectName() {
      return this._customizer.getCompatibilityObjectName();
   }

   public String getUserNameMapperClassName() {
      return this._UserNameMapperClassName;
   }

   public boolean isCompatibilityObjectNameInherited() {
      return false;
   }

   public boolean isCompatibilityObjectNameSet() {
      return this._isSet(7);
   }

   public boolean isUserNameMapperClassNameInherited() {
      return false;
   }

   public boolean isUserNameMapperClassNameSet() {
      return this._isSet(12);
   }

   public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
      value = value == null ? null : value.trim();
      String oldVal = this._CompatibilityObjectName;
      this._CompatibilityObjectName = value;
      this._postSet(7, oldVal, value);
   }

   public void setUserNameMapperClassName(String value) throws InvalidAttributeValueException {
      // Validated by LegalHelper.checkClassName before it is stored. Unlike setProviderClassName,
      // this setter reports the change under index 12.
      value = LegalHelper.checkClassName(value);
      String oldVal = this._UserNameMapperClassName;
      this._UserNameMapperClassName = value;
      this._postSet(12, oldVal, value);
   }

   public String[] getTrustedClientPrincipals() {
      return this._TrustedClientPrincipals;
   }

   public boolean isTrustedClientPrincipalsInherited() {
      return false;
   }

   public boolean isTrustedClientPrincipalsSet() {
      return this._isSet(13);
   }

   /**
    * The default is an empty array, so a fresh bean lists no principals.
    */
   public void setTrustedClientPrincipals(String[] value) throws InvalidAttributeValueException {
      value = value == null ? new String[0] : value;
      this._getHelper()._ensureNonNullElements(value);
      String[] oldVal = this._TrustedClientPrincipals;
      this._TrustedClientPrincipals = value;
      this._postSet(13, oldVal, value);
   }

   public String[] getBASE64EncodingExceptions() {
      return this._BASE64EncodingExceptions;
   }

   public boolean isBASE64EncodingExceptionsInherited() {
      return false;
   }

   public boolean isBASE64EncodingExceptionsSet() {
      return this._isSet(14);
   }

   /**
    * The default holds one entry. A null argument clears the list to an empty array instead of
    * restoring that entry.
    */
   public void setBASE64EncodingExceptions(String[] value) throws InvalidAttributeValueException {
      value = value == null ? new String[0] : value;
      this._getHelper()._ensureNonNullElements(value);
      String[] oldVal = this._BASE64EncodingExceptions;
      this._BASE64EncodingExceptions = value;
      this._postSet(14, oldVal, value);
   }

   public boolean isUseDefaultUserNameMapper() {
      return this._UseDefaultUserNameMapper;
   }

   public boolean isUseDefaultUserNameMapperInherited() {
      return false;
   }

   public boolean isUseDefaultUserNameMapperSet() {
      return this._isSet(15);
   }

   /**
    * Any boolean is accepted. The old value is captured first so _postSet gets both values under
    * index 15.
    */
   public void setUseDefaultUserNameMapper(boolean value) throws InvalidAttributeValueException {
      boolean oldVal = this._UseDefaultUserNameMapper;
      this._UseDefaultUserNameMapper = value;
      this._postSet(15, oldVal, value);
   }

   public String getDefaultUserNameMapperAttributeType() {
      return this._DefaultUserNameMapperAttributeType;
   }

   public boolean isDefaultUserNameMapperAttributeTypeInherited() {
      return false;
   }

   public boolean isDefaultUserNameMapperAttributeTypeSet() {
      return this._isSet(16);
   }

   public void setDefaultUserNameMapperAttributeType(String value) throws InvalidAttributeValueException {
      // Only the eight listed abbreviations are accepted, and the value returned by checkInEnum is
      // what gets stored. The default "E" is among them, so a freshly built bean already holds a
      // legal value.
      String[] legalValues = new String[]{"C", "CN", "E", "L", "O", "OU", "S", "STREET"};
      value = LegalChecks.checkInEnum("DefaultUserNameMapperAttributeType", value, legalValues);
      String oldVal = this._DefaultUserNameMapperAttributeType;
      this._DefaultUserNameMapperAttributeType = value;
      this._postSet(16, oldVal, value);
   }

   public String getDefaultUserNameMapperAttributeDelimiter() {
      return this._DefaultUserNameMapperAttributeDelimiter;
   }

   public boolean isDefaultUserNameMapperAttributeDelimiterInherited() {
      return false;
   }

   public boolean isDefaultUserNameMapperAttributeDelimiterSet() {
      return this._isSet(17);
   }

   /**
    * No validation, so any string, including null or an empty one, is stored as given. The default
    * is "@".
    */
   public void setDefaultUserNameMapperAttributeDelimiter(String value) throws InvalidAttributeValueException {
      String oldVal = this._DefaultUserNameMapperAttributeDelimiter;
      this._DefaultUserNameMapperAttributeDelimiter = value;
      this._postSet(17, oldVal, value);
   }

   public boolean isDigestReplayDetectionEnabled() {
      return this._DigestReplayDetectionEnabled;
   }

   public boolean isDigestReplayDetectionEnabledInherited() {
      return false;
   }

   public boolean isDigestReplayDetectionEnabledSet() {
      return this._isSet(18);
   }

   public void setDigestReplayDetectionEnabled(boolean value) throws InvalidAttributeValueException {
      boolean oldVal = this._DigestReplayDetectionEnabled;
      this._DigestReplayDetectionEnabled = value;
      this._postSet(18, oldVal, value);
   }

   public int getDigestExpirationTimePeriod() {
      return this._DigestExpirationTimePeriod;
   }

   public boolean isDigestExpirationTimePeriodInherited() {
      return false;
   }

   public boolean isDigestExpirationTimePeriodSet() {
      return this._isSet(19);
   }

   /**
    * Any int is accepted, including zero and negative numbers. The default is 300.
    */
   public void setDigestExpirationTimePeriod(int value) throws InvalidAttributeValueException {
      int oldVal = this._DigestExpirationTimePeriod;
      this._DigestExpirationTimePeriod = value;
      this._postSet(19, oldVal, value);
   }

   public String getDigestDataSourceName() {
      return this._DigestDataSourceName;
   }

   public boolean isDigestDataSourceNameInherited() {
      return false;
   }

   public boolean isDigestDataSourceNameSet() {
      return this._isSet(20);
   }

   /**
    * Stored without trimming or checking, and the default is null.
    */
   public void setDigestDataSourceName(String value) throws InvalidAttributeValueException {
      String oldVal = this._DigestDataSourceName;
      this._DigestDataSourceName = value;
      this._postSet(20, oldVal, value);
   }

   public boolean isVirtualUserAllowed() {
      return this._VirtualUserAllowed;
   }

   public boolean isVirtualUserAllowedInherited() {
      return false;
   }

   public boolean isVirtualUserAllowedSet() {
      return this._isSet(21);
   }

   public void setVirtualUserAllowed(boolean value) throws InvalidAttributeValueException {
      boolean oldVal = this._VirtualUserAllowed;
      this._VirtualUserAllowed = value;
      this._postSet(21, oldVal, value);
   }

   public Object _getKey() {
      return super._getKey();
   }

   /**
    * Adds no checks of its own at validation time. The setters' checks are the only validation
    * this class applies to its properties.
    */
   public void _validate() throws IllegalArgumentException {
      super._validate();
   }

   /**
    * Restores one property's default. If _initializeProperty knows the index, it assigns the
    * default and returns true, and then only the set-mark is cleared. For an index it does not
    * list, such as 10, it returns false and the superclass performs the reset.
    */
   protected void _unSet(int idx) {
      if (!this._initializeProperty(idx)) {
         super._unSet(idx);
      } else {
         this._markSet(idx, false);
      }

   }

   /**
    * Supplies the Helper below, which knows this class's property names and indices.
    */
   protected AbstractDescriptorBeanHelper _createHelper() {
      return new Helper(this);
   }

   public boolean _isAnythingSet() {
      return super._isAnythingSet();
   }

   // Resets one property (idx > -1) or, falling through, all properties to their defaults.
   private boolean _initializeProperty(int idx) {
      // With -1 the reset begins at case 9, the first case, and falls through every later one.
      // With a listed index, only that property is assigned before the method returns true.
      boolean initOne = idx > -1;
      if (!initOne) {
         idx = 9;
      }

      try {
         switch (idx) {
            case 9:
               // Each reset builds fresh default arrays, so separate beans never share one default
               // array object.
               this._ActiveTypes = new String[]{"AuthenticatedUser", "weblogic-jwt-token"};
               if (initOne) {
                  return true;
               }
            case 14:
               this._BASE64EncodingExceptions = new String[]{"weblogic-jwt-token"};
               if (initOne) {
                  return true;
               }
            case 7:
               this._CompatibilityObjectName = null;
               if (initOne) {
                  return true;
               }
            case 17:
               this._DefaultUserNameMapperAttributeDelimiter = "@";
               if (initOne) {
                  return true;
               }
            case 16:
               this._DefaultUserNameMapperAttributeType = "E";
               if (initOne) {
                  return true;
               }
            case 3:
               this._Description = "WebLogic Identity Assertion provider";
               if (initOne) {
                  return true;
               }
            case 20:
               this._DigestDataSourceName = null;
               if (initOne) {
                  return true;
               }
            case 19:
               this._DigestExpirationTimePeriod = 300;
               if (initOne) {
                  return true;
               }
            case 11:
               this._IdentityDomain = null;
               if (initOne) {
                  return true;
               }
            case 6:
               this._Name = "DefaultIdentityAsserter";
               if (initOne) {
                  return true;
               }
            case 2:
               this._ProviderClassName = "weblogic.security.providers.authentication.DefaultIdentityAsserterProviderImpl";
               if (initOne) {
                  return true;
               }
            case 5:
               this._Realm = null;
               if (initOne) {
                  return true;
               }
            case 8:
               this._SupportedTypes = new String[]{"AuthenticatedUser", "weblogic-jwt-token", "X.509", "CSI.PrincipalName", "CSI.ITTAnonymous", "CSI.X509CertChain", "CSI.DistinguishedName", "wsse:PasswordDigest"};
               if (initOne) {
                  return true;
               }
            case 13:
               this._TrustedClientPrincipals = new String[0];
               if (initOne) {
                  return true;
               }
            case 12:
               this._UserNameMapperClassName = null;
               if (initOne) {
                  return true;
               }
            case 4:
               this._Version = "1.0";
               if (initOne) {
                  return true;
               }
            case 18:
               this._DigestReplayDetectionEnabled = false;
               if (initOne) {
                  return true;
               }
            case 15:
               this._UseDefaultUserNameMapper = false;
               if (initOne) {
                  return true;
               }
            case 21:
               this._VirtualUserAllowed = false;
               if (initOne) {
                  return true;
               }
            // Reached either after a full reset, which returns true, or for an index that no case
            // lists, which returns false. For example, _initializeProperty(10) returns false.
            default:
               return !initOne;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         // Plain assignments cannot throw checked exceptions, so any that appears is wrapped as
         // the cause of an AssertionError.
         throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
      }
   }

   /**
    * Keeps its own typed reference to the bean so the methods below can call its getters without
    * casting.
    */
   protected static class Helper extends IdentityAsserterMBeanImpl.Helper {
      private DefaultIdentityAsserterMBeanImpl bean;

      protected Helper(DefaultIdentityAsserterMBeanImpl bean) {
         super(bean);
         this.bean = bean;
      }

      /**
       * Index-to-name map that mirrors getPropertyIndex. For example, 16 gives
       * "DefaultUserNameMapperAttributeType", while index 10 and unknown indices go to the
       * superclass.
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
            default:
               return super.getPropertyName(propIndex);
            case 11:
               return "IdentityDomain";
            case 12:
               return "UserNameMapperClassName";
            case 13:
               return "TrustedClientPrincipals";
            case 14:
               return "BASE64EncodingExceptions";
            case 15:
               return "UseDefaultUserNameMapper";
            case 16:
               return "DefaultUserNameMapperAttributeType";
            case 17:
               return "DefaultUserNameMapperAttributeDelimiter";
            case 18:
               return "DigestReplayDetectionEnabled";
            case 19:
               return "DigestExpirationTimePeriod";
            case 20:
               return "DigestDataSourceName";
            case 21:
               return "VirtualUserAllowed";
         }
      }

      /**
       * Uses a chain of exact, case-sensitive comparisons. A null name throws NullPointerException
       * at the first equals, and an unlisted spelling such as "activeTypes" goes to the
       * superclass.
       */
      public int getPropertyIndex(String propName) {
         if (propName.equals("ActiveTypes")) {
            return 9;
         } else if (propName.equals("BASE64EncodingExceptions")) {
            return 14;
         } else if (propName.equals("CompatibilityObjectName")) {
            return 7;
         } else if (propName.equals("DefaultUserNameMapperAttributeDelimiter")) {
            return 17;
         } else if (propName.equals("DefaultUserNameMapperAttributeType")) {
            return 16;
         } else if (propName.equals("Description")) {
            return 3;
         } else if (propName.equals("DigestDataSourceName")) {
            return 20;
         } else if (propName.equals("DigestExpirationTimePeriod")) {
            return 19;
         } else if (propName.equals("IdentityDomain")) {
            return 11;
         } else if (propName.equals("Name")) {
            return 6;
         } else if (propName.equals("ProviderClassName")) {
            return 2;
         } else if (propName.equals("Realm")) {
            return 5;
         } else if (propName.equals("SupportedTypes")) {
            return 8;
         } else if (propName.equals("TrustedClientPrincipals")) {
            return 13;
         } else if (propName.equals("UserNameMapperClassName")) {
            return 12;
         } else if (propName.equals("Version")) {
            return 4;
         } else if (propName.equals("DigestReplayDetectionEnabled")) {
            return 18;
         } else if (propName.equals("UseDefaultUserNameMapper")) {
            return 15;
         } else {
            return propName.equals("VirtualUserAllowed") ? 21 : super.getPropertyIndex(propName);
         }
      }

      /**
       * This bean declares no child beans, so the combined iterator wraps an empty list and yields
       * nothing.
       */
      public Iterator getChildren() {
         ArrayList iterators = new ArrayList();
         return new CombinedIterator(iterators);
      }

      /**
       * Builds one string from the superclass value plus the name and value of each property
       * marked set, then feeds that string to the CRC. Unset properties add nothing to the string,
       * so only explicitly set values affect the result.
       */
      protected long computeHashValue(CRC32 crc) {
         try {
            StringBuffer buf = new StringBuffer();
            long superValue = super.computeHashValue(crc);
            // A zero superclass value is left out of the string rather than written as "0".
            if (superValue != 0L) {
               buf.append(String.valueOf(superValue));
            }

            long childValue = 0L;
            if (this.bean.isActiveTypesSet()) {
               buf.append("ActiveTypes");
               // Array values pass through ArrayUtils.copyAndSort, and Arrays.toString then
               // renders them in the form "[a, b]".
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getActiveTypes())));
            }

            if (this.bean.isBASE64EncodingExceptionsSet()) {
               buf.append("BASE64EncodingExceptions");
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getBASE64EncodingExceptions())));
            }

            if (this.bean.isCompatibilityObjectNameSet()) {
               buf.append("CompatibilityObjectName");
               buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
            }

            if (this.bean.isDefaultUserNameMapperAttributeDelimiterSet()) {
               buf.append("DefaultUserNameMapperAttributeDelimiter");
               buf.append(String.valueOf(this.bean.getDefaultUserNameMapperAttributeDelimiter()));
            }

            if (this.bean.isDefaultUserNameMapperAttributeTypeSet()) {
               buf.append("DefaultUserNameMapperAttributeType");
               buf.append(String.valueOf(this.bean.getDefaultUserNameMapperAttributeType()));
            }

            if (this.bean.isDescriptionSet()) {
               buf.append("Description");
               buf.append(String.valueOf(this.bean.getDescription()));
            }

            if (this.bean.isDigestDataSourceNameSet()) {
               buf.append("DigestDataSourceName");
               buf.append(String.valueOf(this.bean.getDigestDataSourceName()));
            }

            if (this.bean.isDigestExpirationTimePeriodSet()) {
               buf.append("DigestExpirationTimePeriod");
               buf.append(String.valueOf(this.bean.getDigestExpirationTimePeriod()));
            }

            if (this.bean.isIdentityDomainSet()) {
               buf.append("IdentityDomain");
               buf.append(String.valueOf(this.bean.getIdentityDomain()));
            }

            if (this.bean.isNameSet()) {
               buf.append("Name");
               buf.append(String.valueOf(this.bean.getName()));
            }

            if (this.bean.isProviderClassNameSet()) {
               buf.append("ProviderClassName");
               buf.append(String.valueOf(this.bean.getProviderClassName()));
            }

            // The realm comes from the customizer through getRealm, and its String.valueOf text is
            // what enters the hash.
            if (this.bean.isRealmSet()) {
               buf.append("Realm");
               buf.append(String.valueOf(this.bean.getRealm()));
            }

            if (this.bean.isSupportedTypesSet()) {
               buf.append("SupportedTypes");
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedTypes())));
            }

            if (this.bean.isTrustedClientPrincipalsSet()) {
               buf.append("TrustedClientPrincipals");
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getTrustedClientPrincipals())));
            }

            if (this.bean.isUserNameMapperClassNameSet()) {
               buf.append("UserNameMapperClassName");
               buf.append(String.valueOf(this.bean.getUserNameMapperClassName()));
            }

            if (this.bean.isVersionSet()) {
               buf.append("Version");
               buf.append(String.valueOf(this.bean.getVersion()));
            }

            if (this.bean.isDigestReplayDetectionEnabledSet()) {
               buf.append("DigestReplayDetectionEnabled");
               buf.append(String.valueOf(this.bean.isDigestReplayDetectionEnabled()));
            }

            if (this.bean.isUseDefaultUserNameMapperSet()) {
               buf.append("UseDefaultUserNameMapper");
               buf.append(String.valueOf(this.bean.isUseDefaultUserNameMapper()));
            }

            if (this.bean.isVirtualUserAllowedSet()) {
               buf.append("VirtualUserAllowed");
               buf.append(String.valueOf(this.bean.isVirtualUserAllowed()));
            }

            // The bytes come from String.getBytes using the platform default charset. For example,
            // with only Name set to "x" and a zero superclass value, the text hashed here is
            // "Namex".
            crc.update(buf.toString().getBytes());
            return crc.getValue();
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * After the superclass comparison, compares fourteen properties with the other bean.
       * Description, ProviderClassName, Realm, SupportedTypes and Version are not compared here.
       * The final flag is false for ActiveTypes, CompatibilityObjectName and Name and true for the
       * rest.
       */
      protected void computeDiff(AbstractDescriptorBean other) {
         try {
            super.computeDiff(other);
            // If other is not this type, the ClassCastException is caught below like any other
            // exception and surfaces as an AssertionError.
            DefaultIdentityAsserterMBeanImpl otherTyped = (DefaultIdentityAsserterMBeanImpl)other;
            this.computeDiff("ActiveTypes", this.bean.getActiveTypes(), otherTyped.getActiveTypes(), false);
            this.computeDiff("BASE64EncodingExceptions", this.bean.getBASE64EncodingExceptions(), otherTyped.getBASE64EncodingExceptions(), true);
            this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
            this.computeDiff("DefaultUserNameMapperAttributeDelimiter", this.bean.getDefaultUserNameMapperAttributeDelimiter(), otherTyped.getDefaultUserNameMapperAttributeDelimiter(), true);
            this.computeDiff("DefaultUserNameMapperAttributeType", this.bean.getDefaultUserNameMapperAttributeType(), otherTyped.getDefaultUserNameMapperAttributeType(), true);
            this.computeDiff("DigestDataSourceName", this.bean.getDigestDataSourceName(), otherTyped.getDigestDataSourceName(), true);
            this.computeDiff("DigestExpirationTimePeriod", this.bean.getDigestExpirationTimePeriod(), otherTyped.getDigestExpirationTimePeriod(), true);
            this.computeDiff("IdentityDomain", this.bean.getIdentityDomain(), otherTyped.getIdentityDomain(), true);
            this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
            this.computeDiff("TrustedClientPrincipals", this.bean.getTrustedClientPrincipals(), otherTyped.getTrustedClientPrincipals(), true);
            this.computeDiff("UserNameMapperClassName", this.bean.getUserNameMapperClassName(), otherTyped.getUserNameMapperClassName(), true);
            this.computeDiff("DigestReplayDetectionEnabled", this.bean.isDigestReplayDetectionEnabled(), otherTyped.isDigestReplayDetectionEnabled(), true);
            this.computeDiff("UseDefaultUserNameMapper", this.bean.isUseDefaultUserNameMapper(), otherTyped.isUseDefaultUserNameMapper(), true);
            this.computeDiff("VirtualUserAllowed", this.bean.isVirtualUserAllowed(), otherTyped.isVirtualUserAllowed(), true);
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Copies one changed property from the proposed bean onto the original through the
       * original's setter. It then calls _conditionalUnset with that property's index and the
       * update's unset flag.
       */
      protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
         try {
            DefaultIdentityAsserterMBeanImpl original = (DefaultIdentityAsserterMBeanImpl)event.getSourceBean();
            DefaultIdentityAsserterMBeanImpl proposed = (DefaultIdentityAsserterMBeanImpl)event.getProposedBean();
            String prop = update.getPropertyName();
            update.getUpdateType();
            // Derived updates are skipped entirely, before any property name is examined.
            if (update.isDerivedUpdate()) {
               return;
            }

            if (prop.equals("ActiveTypes")) {
               original.setActiveTypes(proposed.getActiveTypes());
               original._conditionalUnset(update.isUnsetUpdate(), 9);
            } else if (prop.equals("BASE64EncodingExceptions")) {
               original.setBASE64EncodingExceptions(proposed.getBASE64EncodingExceptions());
               original._conditionalUnset(update.isUnsetUpdate(), 14);
            } else if (prop.equals("CompatibilityObjectName")) {
               // For CompatibilityObjectName only the unset step runs, and the proposed value is
               // not copied.
               original._conditionalUnset(update.isUnsetUpdate(), 7);
            } else if (prop.equals("DefaultUserNameMapperAttributeDelimiter")) {
               original.setDefaultUserNameMapperAttributeDelimiter(proposed.getDefaultUserNameMapperAttributeDelimiter());
               original._conditionalUnset(update.isUnsetUpdate(), 17);
            } else if (prop.equals("DefaultUserNameMapperAttributeType")) {
               original.setDefaultUserNameMapperAttributeType(proposed.getDefaultUserNameMapperAttributeType());
               original._conditionalUnset(update.isUnsetUpdate(), 16);
            } else if (prop.equals("Description")) {
               // Description changes are not applied to the original.
               return;
            } else if (prop.equals("DigestDataSourceName")) {
               original.setDigestDataSourceName(proposed.getDigestDataSourceName());
               original._conditionalUnset(update.isUnsetUpdate(), 20);
            } else if (prop.equals("DigestExpirationTimePeriod")) {
               original.setDigestExpirationTimePeriod(proposed.getDigestExpirationTimePeriod());
               original._conditionalUnset(update.isUnsetUpdate(), 19);
            } else if (prop.equals("IdentityDomain")) {
               original.setIdentityDomain(proposed.getIdentityDomain());
               original._conditionalUnset(update.isUnsetUpdate(), 11);
            } else if (prop.equals("Name")) {
               original.setName(proposed.getName());
               original._conditionalUnset(update.isUnsetUpdate(), 6);
            } else if (!prop.equals("ProviderClassName") && !prop.equals("Realm") && !prop.equals("SupportedTypes")) {
               if (prop.equals("TrustedClientPrincipals")) {
                  original.setTrustedClientPrincipals(proposed.getTrustedClientPrincipals());
                  original._conditionalUnset(update.isUnsetUpdate(), 13);
               } else if (prop.equals("UserNameMapperClassName")) {
                  original.setUserNameMapperClassName(proposed.getUserNameMapperClassName());
                  original._conditionalUnset(update.isUnsetUpdate(), 12);
               } else if (prop.equals("Version")) {
                  return;
               } else if (prop.equals("DigestReplayDetectionEnabled")) {
                  original.setDigestReplayDetectionEnabled(proposed.isDigestReplayDetectionEnabled());
                  original._conditionalUnset(update.isUnsetUpdate(), 18);
               } else if (prop.equals("UseDefaultUserNameMapper")) {
                  original.setUseDefaultUserNameMapper(proposed.isUseDefaultUserNameMapper());
                  original._conditionalUnset(update.isUnsetUpdate(), 15);
               } else if (prop.equals("VirtualUserAllowed")) {
                  original.setVirtualUserAllowed(proposed.isVirtualUserAllowed());
                  original._conditionalUnset(update.isUnsetUpdate(), 21);
               } else {
                  // Property names not handled in this class are passed to the superclass.
                  super.applyPropertyUpdate(event, update);
               }
            } else {
               return;
            }
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            // A RuntimeException from a setter, such as a failed validation, propagates unchanged.
            // Checked exceptions, including InvalidAttributeValueException, become an
            // AssertionError.
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Finishes a copy started by the superclass. A property is copied only when it is not named
       * in excludeProps, where null means exclude nothing, and when it is marked set on this bean.
       */
      protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
         try {
            DefaultIdentityAsserterMBeanImpl copy = (DefaultIdentityAsserterMBeanImpl)initialCopy;
            super.finishCopy(copy, includeObsolete, excludeProps);
            if ((excludeProps == null || !excludeProps.contains("ActiveTypes")) && this.bean.isActiveTypesSet()) {
               Object activeTypes = this.bean.getActiveTypes();
               // The array is cloned so the copy and this bean never share one array object. A
               // shallow clone suffices because String elements cannot change.
               copy.setActiveTypes(activeTypes == null ? null : ((String[])activeTypes).clone());
            }

            if ((excludeProps == null || !excludeProps.contains("BASE64EncodingExceptions")) && this.bean.isBASE64EncodingExceptionsSet()) {
               Object encodingExceptions = this.bean.getBASE64EncodingExceptions();
               copy.setBASE64EncodingExceptions(encodingExceptions == null ? null : ((String[])encodingExceptions).clone());
            }

            if (excludeProps != null && excludeProps.contains("CompatibilityObjectName") || this.bean.isCompatibilityObjectNameSet()) {
            }

            // Scalar values go through the copy's setters, so checks such as checkInEnum and the
            // _postSet calls also run on the copy.
            if ((excludeProps == null || !excludeProps.contains("DefaultUserNameMapperAttributeDelimiter")) && this.bean.isDefaultUserNameMapperAttributeDelimiterSet()) {
               copy.setDefaultUserNameMapperAttributeDelimiter(this.bean.getDefaultUserNameMapperAttributeDelimiter());
            }

            if ((excludeProps == null || !excludeProps.contains("DefaultUserNameMapperAttributeType")) && this.bean.isDefaultUserNameMapperAttributeTypeSet()) {
               copy.setDefaultUserNameMapperAttributeType(this.bean.getDefaultUserNameMapperAttributeType());
            }

            if ((excludeProps == null || !excludeProps.contains("DigestDataSourceName")) && this.bean.isDigestDataSourceNameSet()) {
               copy.setDigestDataSourceName(this.bean.getDigestDataSourceName());
            }

            if ((excludeProps == null || !excludeProps.contains("DigestExpirationTimePeriod")) && this.bean.isDigestExpirationTimePeriodSet()) {
               copy.setDigestExpirationTimePeriod(this.bean.getDigestExpirationTimePeriod());
            }

            if ((excludeProps == null || !excludeProps.contains("IdentityDomain")) && this.bean.isIdentityDomainSet()) {
               copy.setIdentityDomain(this.bean.getIdentityDomain());
            }

            if ((excludeProps == null || !excludeProps.contains("Name")) && this.bean.isNameSet()) {
               copy.setName(this.bean.getName());
            }

            if ((excludeProps == null || !excludeProps.contains("TrustedClientPrincipals")) && this.bean.isTrustedClientPrincipalsSet()) {
               Object trustedPrincipals = this.bean.getTrustedClientPrincipals();
               copy.setTrustedClientPrincipals(trustedPrincipals == null ? null : ((String[])trustedPrincipals).clone());
            }

            if ((excludeProps == null || !excludeProps.contains("UserNameMapperClassName")) && this.bean.isUserNameMapperClassNameSet()) {
               copy.setUserNameMapperClassName(this.bean.getUserNameMapperClassName());
            }

            if ((excludeProps == null || !excludeProps.contains("DigestReplayDetectionEnabled")) && this.bean.isDigestReplayDetectionEnabledSet()) {
               copy.setDigestReplayDetectionEnabled(this.bean.isDigestReplayDetectionEnabled());
            }

            if ((excludeProps == null || !excludeProps.contains("UseDefaultUserNameMapper")) && this.bean.isUseDefaultUserNameMapperSet()) {
               copy.setUseDefaultUserNameMapper(this.bean.isUseDefaultUserNameMapper());
            }

            if ((excludeProps == null || !excludeProps.contains("VirtualUserAllowed")) && this.bean.isVirtualUserAllowedSet()) {
               copy.setVirtualUserAllowed(this.bean.isVirtualUserAllowed());
            }

            return copy;
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * After the superclass pass, runs inference on the realm returned by getRealm, which comes
       * from the customizer.
       */
      protected void inferSubTree(Class clazz, Object annotation) {
         super.inferSubTree(clazz, annotation);
         Object currentAnnotation = null;
         this.inferSubTree(this.bean.getRealm(), clazz, annotation);
      }
   }

   /**
    * Returns null, and element names are obtained from _getSchemaHelper2 instead.
    */
   public Munger.SchemaHelper _getSchemaHelper() {
      return null;
   }

   public String _getElementName(int propIndex) {
      return this._getSchemaHelper2().getElementName(propIndex);
   }

   /**
    * Fixed schema location and, below, the target namespace for this bean's XML form.
    */
   protected String getSchemaLocation() {
      return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
   }

   protected String getTargetNamespace() {
      return "http://xmlns.oracle.com/weblogic/security/wls";
   }

   /**
    * Created on first use and reused by every instance afterwards.
    */
   public SchemaHelper _getSchemaHelper2() {
      if (_schemaHelper == null) {
         _schemaHelper = new SchemaHelper2();
      }

      return _schemaHelper;
   }

   /**
    * Maps between this bean's XML element names and the property indices used throughout the
    * class. Array properties use singular element names such as "active-type".
    */
   public static class SchemaHelper2 extends AbstractSchemaHelper2 implements SchemaHelper {
      public int getPropertyIndex(String s) {
         // Switching on length first narrows each lookup to at most two equals calls. For example,
         // "description" has 11 characters, misses "active-type", then matches and gives 3.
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
            case 11:
               if (s.equals("active-type")) {
                  return 9;
               }

               if (s.equals("description")) {
                  return 3;
               }
               break;
            case 14:
               if (s.equals("supported-type")) {
                  return 8;
               }
               break;
            case 15:
               if (s.equals("identity-domain")) {
                  return 11;
               }
               break;
            case 19:
               if (s.equals("provider-class-name")) {
                  return 2;
               }
               break;
            case 20:
               if (s.equals("virtual-user-allowed")) {
                  return 21;
               }
               break;
            case 23:
               if (s.equals("digest-data-source-name")) {
                  return 20;
               }
               break;
            case 24:
               if (s.equals("trusted-client-principal")) {
                  return 13;
               }
               break;
            case 25:
               if (s.equals("base64-encoding-exception")) {
                  return 14;
               }

               if (s.equals("compatibility-object-name")) {
                  return 7;
               }
               break;
            case 27:
               if (s.equals("user-name-mapper-class-name")) {
                  return 12;
               }
               break;
            case 28:
               if (s.equals("use-default-user-name-mapper")) {
                  return 15;
               }
               break;
            case 29:
               if (s.equals("digest-expiration-time-period")) {
                  return 19;
               }
               break;
            case 31:
               if (s.equals("digest-replay-detection-enabled")) {
                  return 18;
               }
               break;
            case 39:
               if (s.equals("default-user-name-mapper-attribute-type")) {
                  return 16;
               }
               break;
            case 44:
               if (s.equals("default-user-name-mapper-attribute-delimiter")) {
                  return 17;
               }
         }

         // Unknown names fall through to the superclass, and so do names whose length matches a
         // case but whose text does not.
         return super.getPropertyIndex(s);
      }

      /**
       * No property here has its own schema helper, so every index goes to the superclass.
       */
      public SchemaHelper getSchemaHelper(int propIndex) {
         switch (propIndex) {
            default:
               return super.getSchemaHelper(propIndex);
         }
      }

      public String getRootElementName() {
         return "default-identity-asserterm";
      }

      /**
       * Inverse of getPropertyIndex above for indices 2 to 21. Index 10 and unknown indices are
       * answered by the superclass.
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
            default:
               return super.getElementName(propIndex);
            case 11:
               return "identity-domain";
            case 12:
               return "user-name-mapper-class-name";
            case 13:
               return "trusted-client-principal";
            case 14:
               return "base64-encoding-exception";
            case 15:
               return "use-default-user-name-mapper";
            case 16:
               return "default-user-name-mapper-attribute-type";
            case 17:
               return "default-user-name-mapper-attribute-delimiter";
            case 18:
               return "digest-replay-detection-enabled";
            case 19:
               return "digest-expiration-time-period";
            case 20:
               return "digest-data-source-name";
            case 21:
               return "virtual-user-allowed";
         }
      }

      /**
       * Only indices 8, 9, 13 and 14 (SupportedTypes, ActiveTypes, TrustedClientPrincipals and
       * BASE64EncodingExceptions) are arrays. Indices 10 to 12 and any others defer to the
       * superclass.
       */
      public boolean isArray(int propIndex) {
         switch (propIndex) {
            case 8:
               return true;
            case 9:
               return true;
            case 10:
            case 11:
            case 12:
            default:
               return super.isArray(propIndex);
            case 13:
               return true;
            case 14:
               return true;
         }
      }

      /**
       * No property here is a nested bean, so every index is answered by the superclass.
       */
      public boolean isBean(int propIndex) {
         switch (propIndex) {
            default:
               return super.isBean(propIndex);
         }
      }
   }

   /**
    * Names the management interface this implementation belongs to, given as a plain string.
    */
   public String wls_getInterfaceClassName() {
      return "weblogic.security.providers.authentication.DefaultIdentityAsserterMBean";
   }
}
