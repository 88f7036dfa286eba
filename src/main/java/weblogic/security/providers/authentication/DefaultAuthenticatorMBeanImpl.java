/*
 * Holds the configuration of an authentication provider as a descriptor bean and exposes the
 * provider's user, group, cursor, user-attribute and import/export operations. Each operation
 * method forwards to a DefaultAuthenticatorImpl that every constructor builds around a
 * RequiredModelMBeanWrapper of this bean, turning MBeanException into
 * UndeclaredThrowableException. Attributes live in fields keyed by fixed property indices 2–7 and
 * 10–26. _initializeProperty writes their defaults, while the nested Helper and SchemaHelper2 map
 * the same indices to property names, XML element names, hashing, diffing, update and copy logic,
 * so all of these tables must change together.
 */
package weblogic.security.providers.authentication;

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
import javax.management.openmbean.OpenType;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.beangen.LegalChecks;
import weblogic.descriptor.beangen.StringHelper;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.utils.SecurityUtils;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

/**
 * Indices and names not handled here (for example 0, 1, 8 and 9) are passed on to the
 * LoginExceptionPropagatorMBeanImpl side: through super._unSet, and through Helper and
 * SchemaHelper2, which extend that class's helpers.
 */
public class DefaultAuthenticatorMBeanImpl extends LoginExceptionPropagatorMBeanImpl implements DefaultAuthenticatorMBean, Serializable {
   /**
    * Written by setCompatibilityObjectName and tracked under index 7, but
    * getCompatibilityObjectName returns the customizer's value and never reads this field.
    */
   private String _CompatibilityObjectName;
   private String _Description;
   private Boolean _EnableGroupMembershipLookupHierarchyCaching;
   private Integer _GroupHierarchyCacheTTL;
   private String _GroupMembershipSearching;
   private String _IdentityDomain;
   private String[] _IdentityDomains;
   private boolean _KeepAliveEnabled;
   private Integer _MaxGroupHierarchiesInCache;
   private Integer _MaxGroupMembershipSearchLevel;
   /**
    * A primitive, so it can never be null; _initializeProperty gives it 8, and
    * setMinimumPasswordLength runs LegalChecks.checkMin with bound 0 before storing.
    */
   private int _MinimumPasswordLength;
   private String _Name;
   private boolean _NameCallbackAllowed;
   private boolean _PasswordDigestEnabled;
   private String _ProviderClassName;
   /**
    * Written by setRealm and reset to null by _initializeProperty, but getRealm, the hash, and
    * inferSubTree all take the realm from _customizer instead of this field.
    */
   private RealmMBean _Realm;
   private String[] _SupportedExportConstraints;
   private String[] _SupportedExportFormats;
   private String[] _SupportedImportConstraints;
   private String[] _SupportedImportFormats;
   private String[] _SupportedUserAttributeNames;
   private Boolean _UseRetrievedUserNameAsPrincipal;
   private String _Version;
   /**
    * Transient, so Java serialization of this Serializable bean leaves it out. Every delegating
    * method and the getRealm and getCompatibilityObjectName getters dereference it.
    */
   private transient DefaultAuthenticatorImpl _customizer;
   /**
    * Static, so one SchemaHelper2 is shared by all instances; it is created on first use in
    * _getSchemaHelper2.
    */
   private static DefaultAuthenticatorMBeanImpl.SchemaHelper2 _schemaHelper;

   /**
    * Builds a root bean in three steps: root-bean setup, customizer creation, then the full
    * default reset through _initializeProperty(-1). Because defaults come last, the fields still
    * hold Java's zero values (null, false, 0) while DefaultAuthenticatorImpl is being constructed.
    */
   public DefaultAuthenticatorMBeanImpl() {
      this._initializeRootBean(this.getDescriptor());

      // A checked exception from building the customizer is rethrown as
      // UndeclaredThrowableException so the constructor needs no throws clause. A RuntimeException
      // is rethrown unchanged.
      try {
         this._customizer = new DefaultAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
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
    * Creates a bean attached to parent at the given index; the rest follows the same
    * customizer-then-defaults order as the no-argument constructor.
    */
   public DefaultAuthenticatorMBeanImpl(DescriptorBean parent, int index) {
      super(parent, index);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new DefaultAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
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
    * Same as the two-argument constructor, except that the transient flag is set before root-bean
    * initialization, so that flag is already in place for the setup and default reset that follow.
    */
   public DefaultAuthenticatorMBeanImpl(DescriptorBean parent, int index, boolean isTransient) {
      super(parent, index);
      this._setTransient(isTransient);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new DefaultAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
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
    * Like every operation method in this class, this passes its arguments to _customizer
    * unchanged. Declared exceptions such as NotFoundException and InvalidParameterException
    * propagate as they are. An MBeanException is wrapped in UndeclaredThrowableException, so
    * callers get it as an unchecked error with the original as its cause.
    */
   public void changeUserPassword(String userName, String oldPassword, String newPassword) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.changeUserPassword(userName, oldPassword, newPassword);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void createGroup(String groupName, String description) throws AlreadyExistsException, InvalidParameterException {
      try {
         this._customizer.createGroup(groupName, description);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void createUser(String userName, String password, String description) throws InvalidParameterException, AlreadyExistsException {
      try {
         this._customizer.createUser(userName, password, description);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * getCurrentName, haveCurrent, advance and close all take a cursor string and forward it; this
    * class stores no cursor state of its own.
    */
   public String getCurrentName(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.getCurrentName(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   @Override
   public Boolean getEnableGroupMembershipLookupHierarchyCaching() {
      return this._EnableGroupMembershipLookupHierarchyCaching;
   }

   @Override
   public String getIdentityDomain() {
      return this._IdentityDomain;
   }

   /**
    * While index 19 is not set, the result comes from SecurityUtils.getDefaultIdentityDomains. If
    * that call throws NullPointerException, the exception is dropped and the stored field is
    * returned instead, which is an empty array after initialization. Once the property is set, the
    * stored array is returned directly.
    */
   @Override
   public String[] getIdentityDomains() {
      if (!this._isSet(19)) {
         try {
            return SecurityUtils.getDefaultIdentityDomains(this);
         } catch (NullPointerException e) {
         }
      }

      return this._IdentityDomains;
   }

   @Override
   public String getProviderClassName() {
      return this._ProviderClassName;
   }

   @Override
   public String[] getSupportedExportFormats() {
      return this._SupportedExportFormats;
   }

   @Override
   public String[] getSupportedImportFormats() {
      return this._SupportedImportFormats;
   }

   /**
    * Reads through _customizer, not from _SupportedUserAttributeNames, so an array stored by
    * setSupportedUserAttributeNames is not what this getter hands back directly.
    */
   public String[] getSupportedUserAttributeNames() {
      try {
         return this._customizer.getSupportedUserAttributeNames();
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean haveCurrent(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.haveCurrent(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Every ...Inherited method in this class returns false. Every ...Set method asks the base bean
    * about one fixed index; here that index is 14, which matches case 14 in _initializeProperty
    * and the name at 14 in Helper.getPropertyName.
    */
   public boolean isEnableGroupMembershipLookupHierarchyCachingInherited() {
      return false;
   }

   public boolean isEnableGroupMembershipLookupHierarchyCachingSet() {
      return this._isSet(14);
   }

   public boolean isIdentityDomainInherited() {
      return false;
   }

   public boolean isIdentityDomainSet() {
      return this._isSet(18);
   }

   public boolean isIdentityDomainsInherited() {
      return false;
   }

   public boolean isIdentityDomainsSet() {
      return this._isSet(19);
   }

   public boolean isProviderClassNameInherited() {
      return false;
   }

   public boolean isProviderClassNameSet() {
      return this._isSet(2);
   }

   public boolean isSupportedExportFormatsInherited() {
      return false;
   }

   public boolean isSupportedExportFormatsSet() {
      return this._isSet(12);
   }

   public boolean isSupportedImportFormatsInherited() {
      return false;
   }

   public boolean isSupportedImportFormatsSet() {
      return this._isSet(10);
   }

   public boolean isSupportedUserAttributeNamesInherited() {
      return false;
   }

   public boolean isSupportedUserAttributeNamesSet() {
      return this._isSet(17);
   }

   /**
    * The wildcard and maximumToReturn go to _customizer without any check in this class. Any cap
    * on the result size or any wildcard rule is applied there.
    */
   public String[] listAllUsersInGroup(String groupName, String userNameWildcard, int maximumToReturn) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listAllUsersInGroup(groupName, userNameWildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listGroupMembers(String groupName, String memberNameWildcard, int maximumToReturn) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listGroupMembers(groupName, memberNameWildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listGroups(String nameWildcard, int maximumToReturn) throws InvalidParameterException {
      try {
         return this._customizer.listGroups(nameWildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listMemberGroups(String memberName) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listMemberGroups(memberName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listUsers(String nameWildcard, int maximumToReturn) throws InvalidParameterException {
      try {
         return this._customizer.listUsers(nameWildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void removeGroup(String groupName) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.removeGroup(groupName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void removeUser(String userName) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.removeUser(userName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Stores whatever LegalHelper.checkClassName returns. A failing check stops the method before
    * the field is written. Unlike the search and caching setters, this setter makes no _postSet
    * call.
    */
   public void setProviderClassName(String value) throws InvalidAttributeValueException {
      value = LegalHelper.checkClassName(value);
      this._ProviderClassName = value;
   }

   /**
    * A null argument is stored as an empty array. _ensureNonNullElements runs before the
    * assignment, so if it throws, the previous array stays. The caller's array reference itself is
    * stored.
    */
   public void setSupportedExportFormats(String[] value) throws InvalidAttributeValueException {
      if (value == null) {
         value = new String[0];
      }

      this._getHelper()._ensureNonNullElements(value);
      this._SupportedExportFormats = value;
   }

   public void setSupportedImportFormats(String[] value) throws InvalidAttributeValueException {
      if (value == null) {
         value = new String[0];
      }

      this._getHelper()._ensureNonNullElements(value);
      this._SupportedImportFormats = value;
   }

   /**
    * Unlike the other array setters, this one stores the array returned by _trimElements rather
    * than only checking the elements for null.
    */
   public void setSupportedUserAttributeNames(String[] value) throws InvalidAttributeValueException {
      if (value == null) {
         value = new String[0];
      }

      value = this._getHelper()._trimElements(value);
      this._SupportedUserAttributeNames = value;
   }

   public void setUserAttributeValue(String userName, String attributeName, Object value) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.setUserAttributeValue(userName, attributeName, value);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void advance(String cursor) throws InvalidCursorException {
      try {
         this._customizer.advance(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   @Override
   public String getDescription() {
      return this._Description;
   }

   @Override
   public String[] getSupportedExportConstraints() {
      return this._SupportedExportConstraints;
   }

   @Override
   public String[] getSupportedImportConstraints() {
      return this._SupportedImportConstraints;
   }

   public boolean groupExists(String groupName) throws InvalidParameterException {
      try {
         return this._customizer.groupExists(groupName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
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
      return this._isSet(13);
   }

   public boolean isSupportedImportConstraintsInherited() {
      return false;
   }

   public boolean isSupportedImportConstraintsSet() {
      return this._isSet(11);
   }

   public boolean isUserAttributeNameSupported(String attributeName) throws InvalidParameterException {
      try {
         return this._customizer.isUserAttributeNameSupported(attributeName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void resetUserPassword(String userName, String newPassword) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.resetUserPassword(userName, newPassword);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Assigns without a _postSet call, as setVersion, setRealm, setProviderClassName and the
    * Supported* array setters also do. Helper.applyPropertyUpdate also skips Description.
    */
   public void setDescription(String value) throws InvalidAttributeValueException {
      this._Description = value;
   }

   /**
    * The old value is captured before the write so _postSet gets index 14, the previous value and
    * the new value. Every setter here that calls _postSet follows this capture, write, notify
    * order.
    */
   @Override
   public void setEnableGroupMembershipLookupHierarchyCaching(Boolean value) throws InvalidAttributeValueException {
      Boolean previous = this._EnableGroupMembershipLookupHierarchyCaching;
      this._EnableGroupMembershipLookupHierarchyCaching = value;
      this._postSet(14, previous, value);
   }

   public void setGroupDescription(String groupName, String description) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.setGroupDescription(groupName, description);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Trims surrounding whitespace, so "  d1 " is stored as "d1"; null stays null instead of
    * becoming an empty string.
    */
   public void setIdentityDomain(String value) throws InvalidAttributeValueException {
      value = value == null ? null : value.trim();
      String previous = this._IdentityDomain;
      this._IdentityDomain = value;
      this._postSet(18, previous, value);
   }

   /**
    * A null argument becomes an empty array. The element check runs before the old value is
    * captured and the field is written, so a failure changes nothing and skips _postSet for index
    * 19.
    */
   @Override
   public void setIdentityDomains(String[] value) throws InvalidAttributeValueException {
      if (value == null) {
         value = new String[0];
      }

      this._getHelper()._ensureNonNullElements(value);
      String[] previous = this._IdentityDomains;
      this._IdentityDomains = value;
      this._postSet(19, previous, value);
   }

   public void setSupportedExportConstraints(String[] value) throws InvalidAttributeValueException {
      if (value == null) {
         value = new String[0];
      }

      this._getHelper()._ensureNonNullElements(value);
      this._SupportedExportConstraints = value;
   }

   public void setSupportedImportConstraints(String[] value) throws InvalidAttributeValueException {
      if (value == null) {
         value = new String[0];
      }

      this._getHelper()._ensureNonNullElements(value);
      this._SupportedImportConstraints = value;
   }

   public void setUserDescription(String userName, String description) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.setUserDescription(userName, description);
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

   public void addMemberToGroup(String groupName, String memberName) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.addMemberToGroup(groupName, memberName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void close(String cursor) throws InvalidCursorException {
      try {
         this._customizer.close(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void exportData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException {
      try {
         this._customizer.exportData(format, fileName, constraints);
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

   @Override
   public Integer getMaxGroupHierarchiesInCache() {
      return this._MaxGroupHierarchiesInCache;
   }

   public OpenType getSupportedUserAttributeType(String attributeName) throws InvalidParameterException {
      try {
         // Returns the customizer's OpenType for the attribute; this class does no type mapping of
         // its own.
         return this._customizer.getSupportedUserAttributeType(attributeName);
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

   @Override
   public String getVersion() {
      return this._Version;
   }

   public void importData(String format, String fileName, Properties constraints) throws InvalidParameterException, ErrorCollectionException {
      try {
         this._customizer.importData(format, fileName, constraints);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isMaxGroupHierarchiesInCacheInherited() {
      return false;
   }

   public boolean isMaxGroupHierarchiesInCacheSet() {
      return this._isSet(15);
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

   @Override
   public int getMinimumPasswordLength() {
      return this._MinimumPasswordLength;
   }

   /**
    * Returns the realm held by _customizer. _Realm, which setRealm writes, is not consulted.
    */
   @Override
   public RealmMBean getRealm() {
      return this._customizer.getRealm();
   }

   public Object getUserAttributeValue(String userName, String attributeName) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.getUserAttributeValue(userName, attributeName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isMember(String groupName, String memberName, boolean recursive) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.isMember(groupName, memberName, recursive);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isMinimumPasswordLengthInherited() {
      return false;
   }

   public boolean isMinimumPasswordLengthSet() {
      return this._isSet(20);
   }

   @Override
   public boolean isRealmInherited() {
      return false;
   }

   /**
    * Index 5 is asked about separately from the value, so isRealmSet can report unset while
    * getRealm still returns a non-null realm from the customizer.
    */
   @Override
   public boolean isRealmSet() {
      return this._isSet(5);
   }

   public void removeMemberFromGroup(String groupName, String memberName) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.removeMemberFromGroup(groupName, memberName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Accepts null and any integer without a range check, unlike setMinimumPasswordLength; _postSet
    * runs with index 15.
    */
   public void setMaxGroupHierarchiesInCache(Integer value) throws InvalidAttributeValueException {
      Integer previous = this._MaxGroupHierarchiesInCache;
      this._MaxGroupHierarchiesInCache = value;
      this._postSet(15, previous, value);
   }

   @Override
   public void setRealm(RealmMBean value) throws InvalidAttributeValueException {
      this._Realm = value;
   }

   @Override
   public Integer getGroupHierarchyCacheTTL() {
      return this._GroupHierarchyCacheTTL;
   }

   @Override
   public String getName() {
      return this._Name;
   }

   public boolean isGroupHierarchyCacheTTLInherited() {
      return false;
   }

   public boolean isGroupHierarchyCacheTTLSet() {
      return this._isSet(16);
   }

   @Override
   public boolean isNameInherited() {
      return false;
   }

   @Override
   public boolean isNameSet() {
      return this._isSet(6);
   }

   /**
    * LegalChecks.checkMin with bound 0 runs before anything is written, so if it throws, both the
    * field and the notification for index 20 are skipped.
    */
   @Override
   public void setMinimumPasswordLength(int value) throws InvalidAttributeValueException {
      LegalChecks.checkMin("MinimumPasswordLength", value, 0);
      int previous = this._MinimumPasswordLength;
      this._MinimumPasswordLength = value;
      this._postSet(20, previous, value);
   }

   public void setGroupHierarchyCacheTTL(Integer value) throws InvalidAttributeValueException {
      Integer previous = this._GroupHierarchyCacheTTL;
      this._GroupHierarchyCacheTTL = value;
      this._postSet(16, previous, value);
   }

   /**
    * Trims like setIdentityDomain, then notifies with index 6. Name is also copied by finishCopy
    * and by applyPropertyUpdate through this same setter, so those copies are trimmed too.
    */
   @Override
   public void setName(String value) throws InvalidAttributeValueException {
      value = value == null ? null : value.trim();
      String previous = this._Name;
      this._Name = value;
      this._postSet(6, previous, value);
   }

   /**
    * Delegates to _customizer; the value stored by setCompatibilityObjectName is not returned
    * here.
    */
   @Override
   public String getCompatibilityObjectName() {
      return this._customizer.getCompatibilityObjectName();
   }

   @Override
   public boolean isCompatibilityObjectNameInherited() {
      return false;
   }

   @Override
   public boolean isCompatibilityObjectNameSet() {
      return this._isSet(7);
   }

   /**
    * Trims the value and notifies with index 7. applyPropertyUpdate never calls this setter; it
    * only applies the unset flag for index 7.
    */
   @Override
   public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
      value = value == null ? null : value.trim();
      String previous = this._CompatibilityObjectName;
      this._CompatibilityObjectName = value;
      this._postSet(7, previous, value);
   }

   @Override
   public String getGroupMembershipSearching() {
      return this._GroupMembershipSearching;
   }

   public boolean isGroupMembershipSearchingInherited() {
      return false;
   }

   public boolean isGroupMembershipSearchingSet() {
      return this._isSet(21);
   }

   /**
    * The candidate list holds exactly "unlimited" and "limited". The value is checked against it
    * by LegalChecks.checkInEnum, and what that call returns is stored. _initializeProperty uses
    * "unlimited" as the default.
    */
   @Override
   public void setGroupMembershipSearching(String value) throws InvalidAttributeValueException {
      String[] allowed = new String[]{"unlimited", "limited"};
      value = LegalChecks.checkInEnum("GroupMembershipSearching", value, allowed);
      String previous = this._GroupMembershipSearching;
      this._GroupMembershipSearching = value;
      this._postSet(21, previous, value);
   }

   @Override
   public Integer getMaxGroupMembershipSearchLevel() {
      return this._MaxGroupMembershipSearchLevel;
   }

   public boolean isMaxGroupMembershipSearchLevelInherited() {
      return false;
   }

   public boolean isMaxGroupMembershipSearchLevelSet() {
      return this._isSet(22);
   }

   /**
    * No bounds check here. The default from _initializeProperty is 0, and the value is notified
    * under index 22.
    */
   @Override
   public void setMaxGroupMembershipSearchLevel(Integer value) throws InvalidAttributeValueException {
      Integer previous = this._MaxGroupMembershipSearchLevel;
      this._MaxGroupMembershipSearchLevel = value;
      this._postSet(22, previous, value);
   }

   @Override
   public Boolean getUseRetrievedUserNameAsPrincipal() {
      return this._UseRetrievedUserNameAsPrincipal;
   }

   public boolean isUseRetrievedUserNameAsPrincipalInherited() {
      return false;
   }

   public boolean isUseRetrievedUserNameAsPrincipalSet() {
      return this._isSet(23);
   }

   @Override
   public void setUseRetrievedUserNameAsPrincipal(Boolean value) throws InvalidAttributeValueException {
      Boolean previous = this._UseRetrievedUserNameAsPrincipal;
      this._UseRetrievedUserNameAsPrincipal = value;
      this._postSet(23, previous, value);
   }

   @Override
   public boolean isPasswordDigestEnabled() {
      return this._PasswordDigestEnabled;
   }

   public boolean isPasswordDigestEnabledInherited() {
      return false;
   }

   public boolean isPasswordDigestEnabledSet() {
      return this._isSet(24);
   }

   @Override
   public void setPasswordDigestEnabled(boolean value) throws InvalidAttributeValueException {
      boolean previous = this._PasswordDigestEnabled;
      this._PasswordDigestEnabled = value;
      this._postSet(24, previous, value);
   }

   @Override
   public boolean isKeepAliveEnabled() {
      return this._KeepAliveEnabled;
   }

   public boolean isKeepAliveEnabledInherited() {
      return false;
   }

   public boolean isKeepAliveEnabledSet() {
      return this._isSet(25);
   }

   @Override
   public void setKeepAliveEnabled(boolean value) throws InvalidAttributeValueException {
      boolean previous = this._KeepAliveEnabled;
      this._KeepAliveEnabled = value;
      this._postSet(25, previous, value);
   }

   /**
    * Uses the same fallback as getIdentityDomains. While index 26 is unset,
    * SecurityUtils.isNameCallbackAllowed supplies the answer, and a NullPointerException from it
    * falls back to the field, which is false by default.
    */
   @Override
   public boolean isNameCallbackAllowed() {
      if (!this._isSet(26)) {
         try {
            return SecurityUtils.isNameCallbackAllowed(this);
         } catch (NullPointerException e) {
         }
      }

      return this._NameCallbackAllowed;
   }

   public boolean isNameCallbackAllowedInherited() {
      return false;
   }

   public boolean isNameCallbackAllowedSet() {
      return this._isSet(26);
   }

   @Override
   public void setNameCallbackAllowed(boolean value) throws InvalidAttributeValueException {
      boolean previous = this._NameCallbackAllowed;
      this._NameCallbackAllowed = value;
      this._postSet(26, previous, value);
   }

   @Override
   public Object _getKey() {
      return super._getKey();
   }

   @Override
   public void _validate() throws IllegalArgumentException {
      super._validate();
   }

   /**
    * For an index this class owns, _initializeProperty restores the default and returns true, and
    * only the set flag is cleared. For example, _unSet(16) puts GroupHierarchyCacheTTL back to 60
    * and marks 16 unset, while _unSet(8) matches no case here and is handled by super._unSet.
    */
   @Override
   protected void _unSet(int index) {
      if (!this._initializeProperty(index)) {
         super._unSet(index);
      } else {
         this._markSet(index, false);
      }
   }

   /**
    * The helper keeps a reference to this bean, and all of its hashing, diffing, update and copy
    * work reads and writes through that reference.
    */
   @Override
   protected AbstractDescriptorBeanHelper _createHelper() {
      return new DefaultAuthenticatorMBeanImpl.Helper(this);
   }

   @Override
   public boolean _isAnythingSet() {
      return super._isAnythingSet();
   }

   // With index -1 every property is reset by falling through all cases.
   private boolean _initializeProperty(int index) {
      // Returns true when a single index is handled or after the full reset, and false for an
      // index the switch does not cover; _unSet depends on that result. The full reset starts at
      // case 7 because that is the first label. A new case must be placed before the break under
      // case 24, or the -1 reset will never reach it.
      boolean single = index > -1;
      if (!single) {
         index = 7;
      }

      try {
         switch (index) {
            case 7:
               this._CompatibilityObjectName = null;
               if (single) {
                  return true;
               }
            case 3:
               this._Description = "WebLogic Authentication Provider";
               if (single) {
                  return true;
               }
            case 14:
               // new Boolean and new Integer create a fresh boxed object on every reset rather
               // than reusing a cached instance.
               this._EnableGroupMembershipLookupHierarchyCaching = new Boolean(true);
               if (single) {
                  return true;
               }
            case 16:
               this._GroupHierarchyCacheTTL = new Integer(60);
               if (single) {
                  return true;
               }
            case 21:
               this._GroupMembershipSearching = "unlimited";
               if (single) {
                  return true;
               }
            case 18:
               this._IdentityDomain = null;
               if (single) {
                  return true;
               }
            case 19:
               this._IdentityDomains = new String[0];
               if (single) {
                  return true;
               }
            case 15:
               this._MaxGroupHierarchiesInCache = new Integer(100);
               if (single) {
                  return true;
               }
            case 22:
               this._MaxGroupMembershipSearchLevel = new Integer(0);
               if (single) {
                  return true;
               }
            case 20:
               // Default minimum length of 8, written straight to the field, so it bypasses the
               // checkMin call in setMinimumPasswordLength.
               this._MinimumPasswordLength = 8;
               if (single) {
                  return true;
               }
            case 6:
               this._Name = "DefaultAuthenticator";
               if (single) {
                  return true;
               }
            case 2:
               this._ProviderClassName = "weblogic.security.providers.authentication.DefaultAuthenticationProviderImpl";
               if (single) {
                  return true;
               }
            case 5:
               this._Realm = null;
               if (single) {
                  return true;
               }
            case 13:
               // The export constraints default to three entries, while the import constraints
               // below are built by StringHelper.split rather than from a literal array.
               this._SupportedExportConstraints = new String[]{"users", "groups", "passwords"};
               if (single) {
                  return true;
               }
            case 12:
               this._SupportedExportFormats = StringHelper.split("DefaultAtn");
               if (single) {
                  return true;
               }
            case 11:
               this._SupportedImportConstraints = StringHelper.split("");
               if (single) {
                  return true;
               }
            case 10:
               this._SupportedImportFormats = StringHelper.split("DefaultAtn");
               if (single) {
                  return true;
               }
            case 17:
               this._SupportedUserAttributeNames = new String[0];
               if (single) {
                  return true;
               }
            case 23:
               this._UseRetrievedUserNameAsPrincipal = new Boolean(false);
               if (single) {
                  return true;
               }
            case 4:
               this._Version = "1.0";
               if (single) {
                  return true;
               }
            case 25:
               this._KeepAliveEnabled = false;
               if (single) {
                  return true;
               }
            case 26:
               this._NameCallbackAllowed = false;
               if (single) {
                  return true;
               }
            case 24:
               this._PasswordDigestEnabled = false;
               if (single) {
                  return true;
               }
               // Case 24 is the only case followed by a break, so it ends the fall-through chain
               // started by the full reset.
               break;
            default:
               break;
         }

         // Reached either after the full reset, which returns true, or after the default branch
         // for an unknown single index, which returns false. A handled single index has already
         // returned inside its case.
         if (!single) {
            return true;
         }
         return false;
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
      }
   }

   /**
    * Connects the generic descriptor machinery to this bean's properties. Every name and index it
    * uses has to match _initializeProperty, the ...Set methods and SchemaHelper2.
    */
   protected static class Helper extends LoginExceptionPropagatorMBeanImpl.Helper {
      private DefaultAuthenticatorMBeanImpl bean;

      protected Helper(DefaultAuthenticatorMBeanImpl bean) {
         super(bean);
         this.bean = bean;
      }

      /**
       * Indices 0, 1, 8, 9 and any index above 26 have no case here and are resolved by the
       * superclass helper.
       */
      @Override
      public String getPropertyName(int index) {
         switch (index) {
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
            case 10:
               return "SupportedImportFormats";
            case 11:
               return "SupportedImportConstraints";
            case 12:
               return "SupportedExportFormats";
            case 13:
               return "SupportedExportConstraints";
            case 14:
               return "EnableGroupMembershipLookupHierarchyCaching";
            case 15:
               return "MaxGroupHierarchiesInCache";
            case 16:
               return "GroupHierarchyCacheTTL";
            case 17:
               return "SupportedUserAttributeNames";
            case 18:
               return "IdentityDomain";
            case 19:
               return "IdentityDomains";
            case 20:
               return "MinimumPasswordLength";
            case 21:
               return "GroupMembershipSearching";
            case 22:
               return "MaxGroupMembershipSearchLevel";
            case 23:
               return "UseRetrievedUserNameAsPrincipal";
            case 24:
               return "PasswordDigestEnabled";
            case 25:
               return "KeepAliveEnabled";
            case 26:
               return "NameCallbackAllowed";
            default:
               return super.getPropertyName(index);
         }
      }

      /**
       * The inverse of getPropertyName. Matching uses String.equals, so it is case-sensitive, and
       * a null name throws NullPointerException before any fallback.
       */
      @Override
      public int getPropertyIndex(String name) {
         if (name.equals("CompatibilityObjectName")) {
            return 7;
         } else if (name.equals("Description")) {
            return 3;
         } else if (name.equals("EnableGroupMembershipLookupHierarchyCaching")) {
            return 14;
         } else if (name.equals("GroupHierarchyCacheTTL")) {
            return 16;
         } else if (name.equals("GroupMembershipSearching")) {
            return 21;
         } else if (name.equals("IdentityDomain")) {
            return 18;
         } else if (name.equals("IdentityDomains")) {
            return 19;
         } else if (name.equals("MaxGroupHierarchiesInCache")) {
            return 15;
         } else if (name.equals("MaxGroupMembershipSearchLevel")) {
            return 22;
         } else if (name.equals("MinimumPasswordLength")) {
            return 20;
         } else if (name.equals("Name")) {
            return 6;
         } else if (name.equals("ProviderClassName")) {
            return 2;
         } else if (name.equals("Realm")) {
            return 5;
         } else if (name.equals("SupportedExportConstraints")) {
            return 13;
         } else if (name.equals("SupportedExportFormats")) {
            return 12;
         } else if (name.equals("SupportedImportConstraints")) {
            return 11;
         } else if (name.equals("SupportedImportFormats")) {
            return 10;
         } else if (name.equals("SupportedUserAttributeNames")) {
            return 17;
         } else if (name.equals("UseRetrievedUserNameAsPrincipal")) {
            return 23;
         } else if (name.equals("Version")) {
            return 4;
         } else if (name.equals("KeepAliveEnabled")) {
            return 25;
         } else if (name.equals("NameCallbackAllowed")) {
            return 26;
         } else {
            return name.equals("PasswordDigestEnabled") ? 24 : super.getPropertyIndex(name);
         }
      }

      /**
       * The list is empty, so the combined iterator yields nothing; this bean reports no child
       * beans.
       */
      @Override
      public Iterator getChildren() {
         List iterators = new ArrayList<>();
         return new CombinedIterator(iterators);
      }

      /**
       * Builds one string and folds it into crc. First comes the superclass hash when it is
       * non-zero, then the name and value of each property that is marked set. Example: with a
       * zero superclass hash and only MinimumPasswordLength set to 10, the string is
       * "MinimumPasswordLength10". Unset properties add nothing, so a bean holding only defaults
       * hashes like an empty string plus the superclass part.
       */
      @Override
      protected long computeHashValue(CRC32 crc) {
         try {
            StringBuffer buf = new StringBuffer();
            // A zero superclass hash is left out entirely, not written as "0".
            long superHash = super.computeHashValue(crc);
            if (superHash != 0L) {
               buf.append(String.valueOf(superHash));
            }

            long childHash = 0L;
            if (this.bean.isCompatibilityObjectNameSet()) {
               buf.append("CompatibilityObjectName");
               buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
            }

            if (this.bean.isDescriptionSet()) {
               buf.append("Description");
               buf.append(String.valueOf(this.bean.getDescription()));
            }

            if (this.bean.isEnableGroupMembershipLookupHierarchyCachingSet()) {
               buf.append("EnableGroupMembershipLookupHierarchyCaching");
               buf.append(String.valueOf(this.bean.getEnableGroupMembershipLookupHierarchyCaching()));
            }

            if (this.bean.isGroupHierarchyCacheTTLSet()) {
               buf.append("GroupHierarchyCacheTTL");
               buf.append(String.valueOf(this.bean.getGroupHierarchyCacheTTL()));
            }

            if (this.bean.isGroupMembershipSearchingSet()) {
               buf.append("GroupMembershipSearching");
               buf.append(String.valueOf(this.bean.getGroupMembershipSearching()));
            }

            if (this.bean.isIdentityDomainSet()) {
               buf.append("IdentityDomain");
               buf.append(String.valueOf(this.bean.getIdentityDomain()));
            }

            if (this.bean.isIdentityDomainsSet()) {
               buf.append("IdentityDomains");
               // A sorted copy is formatted with Arrays.toString. This makes the hash independent
               // of element order, so [b, a] and [a, b] give the same text, and the bean's own
               // array is left unsorted.
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getIdentityDomains())));
            }

            if (this.bean.isMaxGroupHierarchiesInCacheSet()) {
               buf.append("MaxGroupHierarchiesInCache");
               buf.append(String.valueOf(this.bean.getMaxGroupHierarchiesInCache()));
            }

            if (this.bean.isMaxGroupMembershipSearchLevelSet()) {
               buf.append("MaxGroupMembershipSearchLevel");
               buf.append(String.valueOf(this.bean.getMaxGroupMembershipSearchLevel()));
            }

            if (this.bean.isMinimumPasswordLengthSet()) {
               buf.append("MinimumPasswordLength");
               buf.append(String.valueOf(this.bean.getMinimumPasswordLength()));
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
               // String.valueOf of the customizer's realm, so the hash depends on that object's
               // toString.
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

            if (this.bean.isSupportedUserAttributeNamesSet()) {
               buf.append("SupportedUserAttributeNames");
               // This array comes from the customizer through getSupportedUserAttributeNames, not
               // from the stored field.
               buf.append(Arrays.toString(ArrayUtils.copyAndSort(this.bean.getSupportedUserAttributeNames())));
            }

            if (this.bean.isUseRetrievedUserNameAsPrincipalSet()) {
               buf.append("UseRetrievedUserNameAsPrincipal");
               buf.append(String.valueOf(this.bean.getUseRetrievedUserNameAsPrincipal()));
            }

            if (this.bean.isVersionSet()) {
               buf.append("Version");
               buf.append(String.valueOf(this.bean.getVersion()));
            }

            if (this.bean.isKeepAliveEnabledSet()) {
               buf.append("KeepAliveEnabled");
               buf.append(String.valueOf(this.bean.isKeepAliveEnabled()));
            }

            if (this.bean.isNameCallbackAllowedSet()) {
               buf.append("NameCallbackAllowed");
               buf.append(String.valueOf(this.bean.isNameCallbackAllowed()));
            }

            if (this.bean.isPasswordDigestEnabledSet()) {
               buf.append("PasswordDigestEnabled");
               buf.append(String.valueOf(this.bean.isPasswordDigestEnabled()));
            }

            // String.getBytes() with no argument uses the platform default charset. The CRC object
            // passed in is updated rather than reset, so its earlier state also affects the
            // returned value.
            crc.update(buf.toString().getBytes());
            return crc.getValue();
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * After the superclass comparison, this compares 14 properties of this bean with other.
       * Description, Version, Realm, ProviderClassName and the Supported* arrays are not compared
       * here. Values come through the getters, so unset IdentityDomains and NameCallbackAllowed
       * compare their SecurityUtils defaults, and CompatibilityObjectName compares the
       * customizers' values.
       */
      @Override
      protected void computeDiff(AbstractDescriptorBean other) {
         try {
            super.computeDiff(other);
            // If other is not a DefaultAuthenticatorMBeanImpl, the ClassCastException is caught by
            // the catch-all below and turned into an AssertionError.
            DefaultAuthenticatorMBeanImpl otherBean = (DefaultAuthenticatorMBeanImpl)other;
            this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherBean.getCompatibilityObjectName(), false);
            this.computeDiff("EnableGroupMembershipLookupHierarchyCaching", this.bean.getEnableGroupMembershipLookupHierarchyCaching(), otherBean.getEnableGroupMembershipLookupHierarchyCaching(), true);
            this.computeDiff("GroupHierarchyCacheTTL", this.bean.getGroupHierarchyCacheTTL(), otherBean.getGroupHierarchyCacheTTL(), true);
            this.computeDiff("GroupMembershipSearching", this.bean.getGroupMembershipSearching(), otherBean.getGroupMembershipSearching(), true);
            this.computeDiff("IdentityDomain", this.bean.getIdentityDomain(), otherBean.getIdentityDomain(), true);
            this.computeDiff("IdentityDomains", this.bean.getIdentityDomains(), otherBean.getIdentityDomains(), true);
            this.computeDiff("MaxGroupHierarchiesInCache", this.bean.getMaxGroupHierarchiesInCache(), otherBean.getMaxGroupHierarchiesInCache(), true);
            this.computeDiff("MaxGroupMembershipSearchLevel", this.bean.getMaxGroupMembershipSearchLevel(), otherBean.getMaxGroupMembershipSearchLevel(), true);
            this.computeDiff("MinimumPasswordLength", this.bean.getMinimumPasswordLength(), otherBean.getMinimumPasswordLength(), true);
            this.computeDiff("Name", this.bean.getName(), otherBean.getName(), false);
            this.computeDiff("UseRetrievedUserNameAsPrincipal", this.bean.getUseRetrievedUserNameAsPrincipal(), otherBean.getUseRetrievedUserNameAsPrincipal(), true);
            this.computeDiff("KeepAliveEnabled", this.bean.isKeepAliveEnabled(), otherBean.isKeepAliveEnabled(), true);
            this.computeDiff("NameCallbackAllowed", this.bean.isNameCallbackAllowed(), otherBean.isNameCallbackAllowed(), true);
            this.computeDiff("PasswordDigestEnabled", this.bean.isPasswordDigestEnabled(), otherBean.isPasswordDigestEnabled(), false);
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Applies one property change from a proposed bean to the source bean. Derived updates,
       * Description, Version, ProviderClassName, Realm and the Supported* arrays cause no change.
       * CompatibilityObjectName only gets its unset flag applied. Each other property here is
       * copied through its setter, and unknown names go to the superclass.
       */
      @Override
      protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
         try {
            DefaultAuthenticatorMBeanImpl source = (DefaultAuthenticatorMBeanImpl)event.getSourceBean();
            DefaultAuthenticatorMBeanImpl proposed = (DefaultAuthenticatorMBeanImpl)event.getProposedBean();
            String propertyName = update.getPropertyName();
            // The update type is read but not used; the branches decide only on the property name
            // and isUnsetUpdate.
            update.getUpdateType();
            if (update.isDerivedUpdate()) {
               return;
            } else if (propertyName.equals("CompatibilityObjectName")) {
               source._conditionalUnset(update.isUnsetUpdate(), 7);
            } else if (propertyName.equals("Description")) {
               return;
            } else if (propertyName.equals("EnableGroupMembershipLookupHierarchyCaching")) {
               // The proposed value goes through the normal setter, so trimming, validation and
               // _postSet run again. _conditionalUnset then receives the update's unset flag and
               // the property's index.
               source.setEnableGroupMembershipLookupHierarchyCaching(proposed.getEnableGroupMembershipLookupHierarchyCaching());
               source._conditionalUnset(update.isUnsetUpdate(), 14);
            } else if (propertyName.equals("GroupHierarchyCacheTTL")) {
               source.setGroupHierarchyCacheTTL(proposed.getGroupHierarchyCacheTTL());
               source._conditionalUnset(update.isUnsetUpdate(), 16);
            } else if (propertyName.equals("GroupMembershipSearching")) {
               source.setGroupMembershipSearching(proposed.getGroupMembershipSearching());
               source._conditionalUnset(update.isUnsetUpdate(), 21);
            } else if (propertyName.equals("IdentityDomain")) {
               source.setIdentityDomain(proposed.getIdentityDomain());
               source._conditionalUnset(update.isUnsetUpdate(), 18);
            } else if (propertyName.equals("IdentityDomains")) {
               source.setIdentityDomains(proposed.getIdentityDomains());
               source._conditionalUnset(update.isUnsetUpdate(), 19);
            } else if (propertyName.equals("MaxGroupHierarchiesInCache")) {
               source.setMaxGroupHierarchiesInCache(proposed.getMaxGroupHierarchiesInCache());
               source._conditionalUnset(update.isUnsetUpdate(), 15);
            } else if (propertyName.equals("MaxGroupMembershipSearchLevel")) {
               source.setMaxGroupMembershipSearchLevel(proposed.getMaxGroupMembershipSearchLevel());
               source._conditionalUnset(update.isUnsetUpdate(), 22);
            } else if (propertyName.equals("MinimumPasswordLength")) {
               source.setMinimumPasswordLength(proposed.getMinimumPasswordLength());
               source._conditionalUnset(update.isUnsetUpdate(), 20);
            } else if (propertyName.equals("Name")) {
               source.setName(proposed.getName());
               source._conditionalUnset(update.isUnsetUpdate(), 6);
            } else if (!propertyName.equals("ProviderClassName") && !propertyName.equals("Realm") && !propertyName.equals("SupportedExportConstraints") && !propertyName.equals("SupportedExportFormats") && !propertyName.equals("SupportedImportConstraints") && !propertyName.equals("SupportedImportFormats") && !propertyName.equals("SupportedUserAttributeNames")) {
               if (propertyName.equals("UseRetrievedUserNameAsPrincipal")) {
                  source.setUseRetrievedUserNameAsPrincipal(proposed.getUseRetrievedUserNameAsPrincipal());
                  source._conditionalUnset(update.isUnsetUpdate(), 23);
               } else if (propertyName.equals("Version")) {
                  return;
               } else if (propertyName.equals("KeepAliveEnabled")) {
                  source.setKeepAliveEnabled(proposed.isKeepAliveEnabled());
                  source._conditionalUnset(update.isUnsetUpdate(), 25);
               } else if (propertyName.equals("NameCallbackAllowed")) {
                  source.setNameCallbackAllowed(proposed.isNameCallbackAllowed());
                  source._conditionalUnset(update.isUnsetUpdate(), 26);
               } else if (propertyName.equals("PasswordDigestEnabled")) {
                  source.setPasswordDigestEnabled(proposed.isPasswordDigestEnabled());
                  source._conditionalUnset(update.isUnsetUpdate(), 24);
               } else {
                  // Names that no branch here recognizes are handled by
                  // LoginExceptionPropagatorMBeanImpl's helper.
                  super.applyPropertyUpdate(event, update);
               }
            }
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            // A checked InvalidAttributeValueException from one of the setters above ends up here
            // and surfaces as an AssertionError rather than as itself.
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Completes a copy after the superclass has done its part. Each listed property that is
       * marked set on the source and not named in excluded is copied through the copy's setter, so
       * unset properties keep the copy's own defaults. A null excluded list means nothing is
       * excluded.
       */
      @Override
      protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excluded) {
         try {
            DefaultAuthenticatorMBeanImpl copy = (DefaultAuthenticatorMBeanImpl)initialCopy;
            super.finishCopy(copy, includeObsolete, excluded);
            if ((excluded == null || !excluded.contains("EnableGroupMembershipLookupHierarchyCaching")) && this.bean.isEnableGroupMembershipLookupHierarchyCachingSet()) {
               copy.setEnableGroupMembershipLookupHierarchyCaching(this.bean.getEnableGroupMembershipLookupHierarchyCaching());
            }

            if ((excluded == null || !excluded.contains("GroupHierarchyCacheTTL")) && this.bean.isGroupHierarchyCacheTTLSet()) {
               copy.setGroupHierarchyCacheTTL(this.bean.getGroupHierarchyCacheTTL());
            }

            if ((excluded == null || !excluded.contains("GroupMembershipSearching")) && this.bean.isGroupMembershipSearchingSet()) {
               copy.setGroupMembershipSearching(this.bean.getGroupMembershipSearching());
            }

            if ((excluded == null || !excluded.contains("IdentityDomain")) && this.bean.isIdentityDomainSet()) {
               copy.setIdentityDomain(this.bean.getIdentityDomain());
            }

            // The array is cloned before it is stored, so the copy and the source do not share one
            // IdentityDomains array.
            if ((excluded == null || !excluded.contains("IdentityDomains")) && this.bean.isIdentityDomainsSet()) {
               Object domains = this.bean.getIdentityDomains();
               copy.setIdentityDomains(domains == null ? null : ((String[])domains).clone());
            }

            if ((excluded == null || !excluded.contains("MaxGroupHierarchiesInCache")) && this.bean.isMaxGroupHierarchiesInCacheSet()) {
               copy.setMaxGroupHierarchiesInCache(this.bean.getMaxGroupHierarchiesInCache());
            }

            if ((excluded == null || !excluded.contains("MaxGroupMembershipSearchLevel")) && this.bean.isMaxGroupMembershipSearchLevelSet()) {
               copy.setMaxGroupMembershipSearchLevel(this.bean.getMaxGroupMembershipSearchLevel());
            }

            if ((excluded == null || !excluded.contains("MinimumPasswordLength")) && this.bean.isMinimumPasswordLengthSet()) {
               copy.setMinimumPasswordLength(this.bean.getMinimumPasswordLength());
            }

            if ((excluded == null || !excluded.contains("Name")) && this.bean.isNameSet()) {
               copy.setName(this.bean.getName());
            }

            if ((excluded == null || !excluded.contains("UseRetrievedUserNameAsPrincipal")) && this.bean.isUseRetrievedUserNameAsPrincipalSet()) {
               copy.setUseRetrievedUserNameAsPrincipal(this.bean.getUseRetrievedUserNameAsPrincipal());
            }

            if ((excluded == null || !excluded.contains("KeepAliveEnabled")) && this.bean.isKeepAliveEnabledSet()) {
               copy.setKeepAliveEnabled(this.bean.isKeepAliveEnabled());
            }

            // Guarded by isNameCallbackAllowedSet, so the SecurityUtils fallback in the getter
            // never runs here; only an explicitly set value is copied.
            if ((excluded == null || !excluded.contains("NameCallbackAllowed")) && this.bean.isNameCallbackAllowedSet()) {
               copy.setNameCallbackAllowed(this.bean.isNameCallbackAllowed());
            }

            if ((excluded == null || !excluded.contains("PasswordDigestEnabled")) && this.bean.isPasswordDigestEnabledSet()) {
               copy.setPasswordDigestEnabled(this.bean.isPasswordDigestEnabled());
            }

            return copy;
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * After the superclass pass, continues inference into the realm object returned by the
       * customizer.
       */
      @Override
      protected void inferSubTree(Class clazz, Object annotation) {
         super.inferSubTree(clazz, annotation);
         Object current = null;
         this.inferSubTree(this.bean.getRealm(), clazz, annotation);
      }
   }

   /**
    * Returns null; element names are resolved through _getSchemaHelper2 instead, as
    * _getElementName below shows.
    */
   @Override
   public Munger.SchemaHelper _getSchemaHelper() {
      return null;
   }

   @Override
   public String _getElementName(int index) {
      return this._getSchemaHelper2().getElementName(index);
   }

   @Override
   protected String getSchemaLocation() {
      return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
   }

   @Override
   protected String getTargetNamespace() {
      return "http://xmlns.oracle.com/weblogic/security/wls";
   }

   /**
    * Created on the first call and then reused by every instance through the static field.
    */
   @Override
   public SchemaHelper _getSchemaHelper2() {
      if (_schemaHelper == null) {
         _schemaHelper = new DefaultAuthenticatorMBeanImpl.SchemaHelper2();
      }

      return _schemaHelper;
   }

   /**
    * Maps XML element names to the same property indices the Helper uses and answers structural
    * questions (element name, array, bean, nested helper) per index. Anything not listed here goes
    * to the superclass schema helper.
    */
   public static class SchemaHelper2 extends LoginExceptionPropagatorMBeanImpl.SchemaHelper2 implements SchemaHelper {
      @Override
      public int getPropertyIndex(String elementName) {
         // Switches on name length first and then compares the exact string. Example: "realm" has
         // length 5 and gives 5, while "realms" has length 6, matches no case and falls through to
         // the superclass.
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
            case 15:
               if (elementName.equals("identity-domain")) {
                  return 18;
               }
               break;
            case 16:
               if (elementName.equals("identity-domains")) {
                  return 19;
               }
               break;
            case 18:
               if (elementName.equals("keep-alive-enabled")) {
                  return 25;
               }
               break;
            case 19:
               if (elementName.equals("provider-class-name")) {
                  return 2;
               }
               break;
            case 21:
               if (elementName.equals("name-callback-allowed")) {
                  return 26;
               }
               break;
            // Four element names share length 23, so each one is tested in turn before the break.
            case 23:
               if (elementName.equals("minimum-password-length")) {
                  return 20;
               }

               if (elementName.equals("supported-export-format")) {
                  return 12;
               }

               if (elementName.equals("supported-import-format")) {
                  return 10;
               }

               if (elementName.equals("password-digest-enabled")) {
                  return 24;
               }
               break;
            case 24:
               // The element name is "group-hierarchy-cachettl", with no hyphen before "ttl";
               // getElementName returns the same spelling for 16, which keeps the two directions
               // consistent.
               if (elementName.equals("group-hierarchy-cachettl")) {
                  return 16;
               }
               break;
            case 25:
               if (elementName.equals("compatibility-object-name")) {
                  return 7;
               }
               break;
            case 26:
               if (elementName.equals("group-membership-searching")) {
                  return 21;
               }
               break;
            case 27:
               if (elementName.equals("supported-export-constraint")) {
                  return 13;
               }

               if (elementName.equals("supported-import-constraint")) {
                  return 11;
               }
               break;
            case 29:
               if (elementName.equals("supported-user-attribute-name")) {
                  return 17;
               }
               break;
            case 30:
               if (elementName.equals("max-group-hierarchies-in-cache")) {
                  return 15;
               }
               break;
            case 33:
               if (elementName.equals("max-group-membership-search-level")) {
                  return 22;
               }
               break;
            case 36:
               if (elementName.equals("use-retrieved-user-name-as-principal")) {
                  return 23;
               }
               break;
            case 48:
               if (elementName.equals("enable-group-membership-lookup-hierarchy-caching")) {
                  return 14;
               }
         }

         // Reached when no case matched or when a length matched but no name compared equal.
         return super.getPropertyIndex(elementName);
      }

      /**
       * No index gets a helper of its own here; every index goes to the superclass, which fits the
       * absence of child beans in Helper.getChildren.
       */
      @Override
      public SchemaHelper getSchemaHelper(int index) {
         switch (index) {
            default:
               return super.getSchemaHelper(index);
         }
      }

      /**
       * Root element name for this bean type.
       */
      public String getRootElementName() {
         return "default-authenticatorm";
      }

      /**
       * The inverse of getPropertyIndex; a new property needs matching entries in both methods.
       */
      @Override
      public String getElementName(int index) {
         switch (index) {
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
            case 10:
               return "supported-import-format";
            case 11:
               return "supported-import-constraint";
            case 12:
               return "supported-export-format";
            case 13:
               return "supported-export-constraint";
            case 14:
               return "enable-group-membership-lookup-hierarchy-caching";
            case 15:
               return "max-group-hierarchies-in-cache";
            case 16:
               return "group-hierarchy-cachettl";
            case 17:
               return "supported-user-attribute-name";
            case 18:
               return "identity-domain";
            case 19:
               return "identity-domains";
            case 20:
               return "minimum-password-length";
            case 21:
               return "group-membership-searching";
            case 22:
               return "max-group-membership-search-level";
            case 23:
               return "use-retrieved-user-name-as-principal";
            case 24:
               return "password-digest-enabled";
            case 25:
               return "keep-alive-enabled";
            case 26:
               return "name-callback-allowed";
            default:
               return super.getElementName(index);
         }
      }

      /**
       * True for exactly the six String[] properties: import formats (10), import constraints
       * (11), export formats (12), export constraints (13), user attribute names (17) and identity
       * domains (19).
       */
      @Override
      public boolean isArray(int index) {
         switch (index) {
            case 10:
               return true;
            case 11:
               return true;
            case 12:
               return true;
            case 13:
               return true;
            case 17:
               return true;
            case 19:
               return true;
            default:
               return super.isArray(index);
         }
      }

      /**
       * This class flags no index as a bean; every answer comes from the superclass.
       */
      @Override
      public boolean isBean(int index) {
         switch (index) {
            default:
               return super.isBean(index);
         }
      }
   }

   /**
    * Names the management interface this implementation backs, as a fully qualified class name
    * string.
    */
   @Override
   public String wls_getInterfaceClassName() {
      return "weblogic.security.providers.authentication.DefaultAuthenticatorMBean";
   }
}
