/*
 * Holds the configuration of an LDAP authentication provider as a descriptor bean and forwards
 * user, group and cursor operations to a customizer object. Each directory setting, such as search
 * filters, attribute names and group object classes, lives in a field with a fixed integer index
 * that is shared by the setters, the set-flag checks, the default table in _initializeProperty,
 * the nested Helper and SchemaHelper2. Setters record each change through _postSet with that
 * index, and the Helper uses the same indices to hash, diff, apply updates to and copy the bean.
 * Each constructor initialises the root bean, then builds the customizer around this bean, then
 * loads every default.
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
 * Extends the generic LDAP authenticator bean. Property indices not handled here are passed on to
 * that superclass, so indices chosen here must not clash with the superclass's own indices.
 */
public class OracleUnifiedDirectoryAuthenticatorMBeanImpl extends LDAPAuthenticatorMBeanImpl implements Serializable, OracleUnifiedDirectoryAuthenticatorMBean {

   /**
    * Backing fields for this class's own properties. Each one pairs with one index: AllUsersFilter
    * 36, CompatibilityObjectName 7, Description 3, DynamicGroupNameAttribute 47,
    * DynamicGroupObjectClass 46, DynamicMemberURLAttribute 48, GroupFromNameFilter 40,
    * GroupFromUserFilterForMemberuid 58, GuidAttribute 56, Name 6, Realm 5,
    * StaticMemberDNAttribute 44, UseMemberuidForGroupSearch 57, UserNameAttribute 31.
    */
   private String _AllUsersFilter;
   private String _CompatibilityObjectName;
   private String _Description;
   private String _DynamicGroupNameAttribute;
   private String _DynamicGroupObjectClass;
   private String _DynamicMemberURLAttribute;
   private String _GroupFromNameFilter;
   private String _GroupFromUserFilterForMemberuid;
   private String _GuidAttribute;
   private String _Name;
   private RealmMBean _Realm;
   private String _StaticMemberDNAttribute;
   private Boolean _UseMemberuidForGroupSearch;
   private String _UserNameAttribute;
   /**
    * Receives every management operation this bean forwards. It is transient, so Java
    * serialization leaves it out of the stream, and only the constructors assign it.
    */
   private transient OracleUnifiedDirectoryAuthenticatorImpl _customizer;
   /**
    * Static, so a single SchemaHelper2 is shared by all instances once _getSchemaHelper2 has
    * created it.
    */
   private static SchemaHelper2 _schemaHelper;
   /**
    * Root-bean constructor. The descriptor is set up first, then the customizer is wrapped around
    * this bean, and last _initializeProperty(-1) loads every default. RuntimeExceptions from the
    * customizer's constructor pass through unchanged, and checked exceptions are wrapped in
    * UndeclaredThrowableException so the constructor needs no throws clause.
    */
   public OracleUnifiedDirectoryAuthenticatorMBeanImpl() {
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new OracleUnifiedDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      this._initializeProperty(-1);
   }

   /**
    * Child-bean constructor. The parent and the index are passed to the superclass before the root
    * bean, the customizer and the defaults are set up in the same order as in the no-argument
    * constructor.
    */
   public OracleUnifiedDirectoryAuthenticatorMBeanImpl(DescriptorBean parent, int index) {
      super(parent, index);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new OracleUnifiedDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      this._initializeProperty(-1);
   }

   /**
    * Same as the child constructor, but the transient flag is recorded before the root bean is
    * initialised. Because of that order, the flag is already in place when the descriptor setup
    * runs.
    */
   public OracleUnifiedDirectoryAuthenticatorMBeanImpl(DescriptorBean parent, int index, boolean transientBean) {
      super(parent, index);
      this._setTransient(transientBean);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new OracleUnifiedDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      this._initializeProperty(-1);
   }

   /**
    * Delegates to the customizer. The customizer's MBeanException is rethrown as an unchecked
    * UndeclaredThrowableException, so callers see only the declared NotFoundException and
    * InvalidParameterException. Every other forwarding method below uses this same wrapping
    * pattern.
    */
   public void changeUserPassword(String userName, String oldPassword, String newPassword) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.changeUserPassword(userName, oldPassword, newPassword);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Returns the name at the cursor's current position as the customizer reports it. An unknown
    * cursor surfaces as InvalidCursorException.
    */
   public String getCurrentName(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.getCurrentName(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Reports whether the cursor still has a current entry. It is used together with getCurrentName
    * and advance on the same cursor string.
    */
   public boolean haveCurrent(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.haveCurrent(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Forwards the wildcard and the result limit unchanged. Any range check on maximumToReturn is
    * left to the customizer.
    */
   public String listGroupMembers(String groupName, String memberNameWildcard, int maximumToReturn) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listGroupMembers(groupName, memberNameWildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listGroups(String groupNameWildcard, int maximumToReturn) throws InvalidParameterException {
      try {
         return this._customizer.listGroups(groupNameWildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listMemberGroups(String memberUserOrGroupName) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listMemberGroups(memberUserOrGroupName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listUsers(String userNameWildcard, int maximumToReturn) throws InvalidParameterException {
      try {
         return this._customizer.listUsers(userNameWildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Moves the cursor forward. Between this call and close, the customizer owns the cursor's
    * position.
    */
   public void advance(String cursor) throws InvalidCursorException {
      try {
         this._customizer.advance(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Returns the field directly, without going through the customizer.
    */
   public String getDescription() {
      return this._Description;
   }

   public boolean groupExists(String groupName) throws InvalidParameterException {
      try {
         return this._customizer.groupExists(groupName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Returns the constant false. All the *Inherited methods in this class do the same, so none of
    * its properties reports an inherited value.
    */
   public boolean isDescriptionInherited() {
      return false;
   }

   /**
    * Index 3 is Description's slot. The same number appears in _initializeProperty,
    * Helper.getPropertyName, Helper.getPropertyIndex and SchemaHelper2, so changing it means
    * changing it everywhere.
    */
   public boolean isDescriptionSet() {
      return this._isSet(3);
   }

   public void resetUserPassword(String userName, String newPassword) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.resetUserPassword(userName, newPassword);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Assigns the field directly, with no trimming and no _postSet call.
    */
   public void setDescription(String value) throws InvalidAttributeValueException {
      this._Description = value;
   }

   public boolean userExists(String userName) throws InvalidParameterException {
      try {
         return this._customizer.userExists(userName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Releases the cursor in the customizer. After this call, the cursor string should not be
    * passed to advance or getCurrentName.
    */
   public void close(String cursor) throws InvalidCursorException {
      try {
         this._customizer.close(cursor);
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
    * The result comes from the customizer, not from the _Realm field that setRealm and
    * _initializeProperty write.
    */
   public RealmMBean getRealm() {
      return this._customizer.getRealm();
   }

   public boolean isMember(String parentGroupName, String memberUserOrGroupName, boolean recursive) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.isMember(parentGroupName, memberUserOrGroupName, recursive);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isRealmInherited() {
      return false;
   }

   /**
    * Index 5 is Realm's slot in the set-flag table.
    */
   public boolean isRealmSet() {
      return this._isSet(5);
   }

   /**
    * Assigns the field directly, with no _postSet call, so no change event is recorded for this
    * property.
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

   /**
    * Index 6 is Name's slot. It becomes set through setName, because _postSet is called there.
    */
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
    * Trims surrounding whitespace before storing, so "  ldap1 " is stored as "ldap1". Null is
    * stored as it is. The old and new values are then passed to _postSet(6, ...) to record the
    * change.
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
    * Reads through the customizer rather than from _CompatibilityObjectName.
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
    * Trims like setName and stores into the local field, then reports the change under index 7.
    */
   public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
      if (value != null) {
         value = value.trim();
      }

      String oldValue = this._CompatibilityObjectName;
      this._CompatibilityObjectName = value;
      this._postSet(7, oldValue, value);
   }

   /**
    * Unlike setName, this setter does not trim, so whitespace in an attribute name is kept exactly
    * as given.
    */
   public void setUserNameAttribute(String value) throws InvalidAttributeValueException {
      String oldValue = this._UserNameAttribute;
      this._UserNameAttribute = value;
      this._postSet(31, oldValue, value);
   }

   public String getAllUsersFilter() {
      return this._AllUsersFilter;
   }

   public boolean isAllUsersFilterInherited() {
      return false;
   }

   /**
    * Index 36. It is also the entry point of the default table, where a full initialisation
    * starts.
    */
   public boolean isAllUsersFilterSet() {
      return this._isSet(36);
   }

   public void setAllUsersFilter(String value) throws InvalidAttributeValueException {
      String oldValue = this._AllUsersFilter;
      this._AllUsersFilter = value;
      this._postSet(36, oldValue, value);
   }

   /**
    * Returns a Boolean object that may be null after a caller sets null. The default set in
    * _initializeProperty is false.
    */
   public Boolean getUseMemberuidForGroupSearch() {
      return this._UseMemberuidForGroupSearch;
   }

   public boolean isUseMemberuidForGroupSearchInherited() {
      return false;
   }

   public boolean isUseMemberuidForGroupSearchSet() {
      return this._isSet(57);
   }

   /**
    * Accepts null. The old and new Boolean values are passed to _postSet(57, ...).
    */
   public void setUseMemberuidForGroupSearch(Boolean value) throws InvalidAttributeValueException {
      Boolean oldValue = this._UseMemberuidForGroupSearch;
      this._UseMemberuidForGroupSearch = value;
      this._postSet(57, oldValue, value);
   }

   public String getGroupFromUserFilterForMemberuid() {
      return this._GroupFromUserFilterForMemberuid;
   }

   public boolean isGroupFromUserFilterForMemberuidInherited() {
      return false;
   }

   public boolean isGroupFromUserFilterForMemberuidSet() {
      return this._isSet(58);
   }

   /**
    * Stores the filter string as given, with no validation or trimming, and records it under index
    * 58.
    */
   public void setGroupFromUserFilterForMemberuid(String value) throws InvalidAttributeValueException {
      String oldValue = this._GroupFromUserFilterForMemberuid;
      this._GroupFromUserFilterForMemberuid = value;
      this._postSet(58, oldValue, value);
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

   /**
    * Stores the group-by-name filter under index 40. Any syntax check on the filter happens
    * outside this setter.
    */
   public void setGroupFromNameFilter(String value) throws InvalidAttributeValueException {
      String oldValue = this._GroupFromNameFilter;
      this._GroupFromNameFilter = value;
      this._postSet(40, oldValue, value);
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

   /**
    * Records the static-member attribute under index 44.
    */
   public void setStaticMemberDNAttribute(String value) throws InvalidAttributeValueException {
      String oldValue = this._StaticMemberDNAttribute;
      this._StaticMemberDNAttribute = value;
      this._postSet(44, oldValue, value);
   }

   public String getDynamicGroupObjectClass() {
      return this._DynamicGroupObjectClass;
   }

   public boolean isDynamicGroupObjectClassInherited() {
      return false;
   }

   public boolean isDynamicGroupObjectClassSet() {
      return this._isSet(46);
   }

   /**
    * Records the dynamic group object class under index 46. Its default, like the other
    * dynamic-group settings, is listed in _initializeProperty.
    */
   public void setDynamicGroupObjectClass(String value) throws InvalidAttributeValueException {
      String oldValue = this._DynamicGroupObjectClass;
      this._DynamicGroupObjectClass = value;
      this._postSet(46, oldValue, value);
   }

   public String getDynamicGroupNameAttribute() {
      return this._DynamicGroupNameAttribute;
   }

   public boolean isDynamicGroupNameAttributeInherited() {
      return false;
   }

   public boolean isDynamicGroupNameAttributeSet() {
      return this._isSet(47);
   }

   public void setDynamicGroupNameAttribute(String value) throws InvalidAttributeValueException {
      String oldValue = this._DynamicGroupNameAttribute;
      this._DynamicGroupNameAttribute = value;
      this._postSet(47, oldValue, value);
   }

   public String getDynamicMemberURLAttribute() {
      return this._DynamicMemberURLAttribute;
   }

   public boolean isDynamicMemberURLAttributeInherited() {
      return false;
   }

   public boolean isDynamicMemberURLAttributeSet() {
      return this._isSet(48);
   }

   /**
    * Records the dynamic member URL attribute under index 48.
    */
   public void setDynamicMemberURLAttribute(String value) throws InvalidAttributeValueException {
      String oldValue = this._DynamicMemberURLAttribute;
      this._DynamicMemberURLAttribute = value;
      this._postSet(48, oldValue, value);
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
    * Records the GUID attribute under index 56.
    */
   public void setGuidAttribute(String value) throws InvalidAttributeValueException {
      String oldValue = this._GuidAttribute;
      this._GuidAttribute = value;
      this._postSet(56, oldValue, value);
   }

   public Object _getKey() {
      return super._getKey();
   }

   public void _validate() throws IllegalArgumentException {
      super._validate();
   }

   /**
    * Restoring a property to its default. If this class owns the index, _initializeProperty writes
    * the default and returns true, and the set flag is then cleared. Otherwise the superclass
    * handles the index. For example, _unSet(40) restores the group-by-name filter and marks it
    * unset, while _unSet(8) reaches the default branch, gets false, and defers to super._unSet.
    */
   protected void _unSet(int idx) {
      if (!this._initializeProperty(idx)) {
         super._unSet(idx);
      } else {
         this._markSet(idx, false);
      }
   }

   /**
    * The descriptor framework gets a Helper bound to this bean, so hashing, diffing and copying
    * see this class's properties as well as the inherited ones.
    */
   protected AbstractDescriptorBeanHelper _createHelper() {
      return new Helper(this);
   }

   public boolean _isAnythingSet() {
      return super._isAnythingSet();
   }

   // Resets one property to its default, or all of them when idx is -1 (cases fall through).
   private boolean _initializeProperty(int idx) {
      // A single index selects one property. With -1, the whole chain runs.
      boolean initOne = idx > -1;
      if (!initOne) {
         // 36 is the first case label, so with initOne false the switch enters at the top and
         // falls through every case down to 31 before break. All fourteen fields therefore receive
         // their defaults.
         idx = 36;
      }

      try {
         switch (idx) {
            case 36:
               // Default filter for listing all users. Each case stores a literal and returns only
               // when a single property was requested.
               this._AllUsersFilter = "(&(uid=*)(objectclass=person))";
               if (initOne) {
                  return true;
               }
            case 7:
               this._CompatibilityObjectName = null;
               if (initOne) {
                  return true;
               }
            case 3:
               this._Description = "Provider that performs LDAP authentication using Oracle Unified Directory";
               if (initOne) {
                  return true;
               }
            case 47:
               this._DynamicGroupNameAttribute = "cn";
               if (initOne) {
                  return true;
               }
            case 46:
               this._DynamicGroupObjectClass = "groupofURLs";
               if (initOne) {
                  return true;
               }
            case 48:
               this._DynamicMemberURLAttribute = "memberURL";
               if (initOne) {
                  return true;
               }
            case 40:
               this._GroupFromNameFilter = "(|(&(cn=%g)(objectclass=groupofUniqueNames))(&(cn=%g)(objectclass=groupOfURLs)))";
               if (initOne) {
                  return true;
               }
            case 58:
               this._GroupFromUserFilterForMemberuid = "(&(memberuid=%M)(objectclass=groupofuniquenames))";
               if (initOne) {
                  return true;
               }
            case 56:
               this._GuidAttribute = "entryuuid";
               if (initOne) {
                  return true;
               }
            case 6:
               // The default Name also counts as a value after construction, although it is marked
               // set only when setName is called.
               this._Name = "OracleUnifiedDirectoryAuthenticator";
               if (initOne) {
                  return true;
               }
            case 5:
               // Realm defaults to null. getRealm still answers through the customizer.
               this._Realm = null;
               if (initOne) {
                  return true;
               }
            case 44:
               this._StaticMemberDNAttribute = "uniquemember";
               if (initOne) {
                  return true;
               }
            case 57:
               // A new Boolean false is created on each initialisation, not a shared constant.
               this._UseMemberuidForGroupSearch = new Boolean(false);
               if (initOne) {
                  return true;
               }
            case 31:
               this._UserNameAttribute = "cn";
               if (initOne) {
                  return true;
               }
               // Ends the fall-through after the last property, so a full initialisation does not
               // run into the default branch.
               break;
            default:
               break;
         }

         // After a full initialisation this returns true. For a single index that matched no case
         // it returns false, which tells _unSet to hand that index to the superclass.
         return !initOne;
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         // Checked exceptions are wrapped in an AssertionError with the original exception as its
         // cause, while RuntimeExceptions are rethrown unchanged.
         throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
      }
   }

   /**
    * Maps this class's property indices to names and handles hashing, diffing, update application
    * and copying for them. Every other case goes to the LDAP authenticator's Helper. It keeps a
    * typed reference to the bean so it can call that bean's getters without casting.
    */
   protected static class Helper extends LDAPAuthenticatorMBeanImpl.Helper {
      private OracleUnifiedDirectoryAuthenticatorMBeanImpl bean;

      protected Helper(OracleUnifiedDirectoryAuthenticatorMBeanImpl bean) {
         super(bean);
         this.bean = bean;
      }

      /**
       * For indices this class defines, it returns the property name. Every listed gap (4, 8 to
       * 30, 32 to 35 and so on) and any other index falls to the superclass, whose properties
       * occupy those slots.
       */
      public String getPropertyName(int propIndex) {
         switch (propIndex) {
            case 3:
               return "Description";
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
            case 33:
            case 34:
            case 35:
            case 37:
            case 38:
            case 39:
            case 41:
            case 42:
            case 43:
            case 45:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            default:
               return super.getPropertyName(propIndex);
            case 5:
               return "Realm";
            case 6:
               return "Name";
            case 7:
               return "CompatibilityObjectName";
            case 31:
               return "UserNameAttribute";
            case 36:
               return "AllUsersFilter";
            case 40:
               return "GroupFromNameFilter";
            case 44:
               return "StaticMemberDNAttribute";
            case 46:
               return "DynamicGroupObjectClass";
            case 47:
               return "DynamicGroupNameAttribute";
            case 48:
               return "DynamicMemberURLAttribute";
            case 56:
               return "GuidAttribute";
            case 57:
               return "UseMemberuidForGroupSearch";
            case 58:
               return "GroupFromUserFilterForMemberuid";
         }
      }

      /**
       * The inverse of getPropertyName, found by comparing names in turn. Unknown names go to the
       * superclass, and a null propName throws NullPointerException at the first equals call.
       */
      public int getPropertyIndex(String propName) {
         if (propName.equals("AllUsersFilter")) {
            return 36;
         } else if (propName.equals("CompatibilityObjectName")) {
            return 7;
         } else if (propName.equals("Description")) {
            return 3;
         } else if (propName.equals("DynamicGroupNameAttribute")) {
            return 47;
         } else if (propName.equals("DynamicGroupObjectClass")) {
            return 46;
         } else if (propName.equals("DynamicMemberURLAttribute")) {
            return 48;
         } else if (propName.equals("GroupFromNameFilter")) {
            return 40;
         } else if (propName.equals("GroupFromUserFilterForMemberuid")) {
            return 58;
         } else if (propName.equals("GuidAttribute")) {
            return 56;
         } else if (propName.equals("Name")) {
            return 6;
         } else if (propName.equals("Realm")) {
            return 5;
         } else if (propName.equals("StaticMemberDNAttribute")) {
            return 44;
         } else if (propName.equals("UseMemberuidForGroupSearch")) {
            return 57;
         } else {
            return propName.equals("UserNameAttribute") ? 31 : super.getPropertyIndex(propName);
         }
      }

      /**
       * Builds a CombinedIterator over an empty list, so this bean reports no child beans of its
       * own.
       */
      public Iterator getChildren() {
         ArrayList iterators = new ArrayList();
         return new CombinedIterator(iterators);
      }

      /**
       * Builds a string from the superclass hash, when that hash is non-zero, and then from the
       * name and value of each set property in a fixed order. The string's bytes are fed into the
       * CRC. Properties left at their defaults add nothing. For example, with a super value of 0
       * and only Name set to "a", the buffer is "Namea". Reordering the blocks changes the
       * resulting hash.
       */
      protected long computeHashValue(CRC32 crc) {
         try {
            StringBuffer buf = new StringBuffer();
            long superValue = super.computeHashValue(crc);
            if (superValue != 0L) {
               buf.append(String.valueOf(superValue));
            }

            long childValue = 0L;
            if (this.bean.isAllUsersFilterSet()) {
               buf.append("AllUsersFilter");
               buf.append(String.valueOf(this.bean.getAllUsersFilter()));
            }

            if (this.bean.isCompatibilityObjectNameSet()) {
               buf.append("CompatibilityObjectName");
               buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
            }

            if (this.bean.isDescriptionSet()) {
               buf.append("Description");
               buf.append(String.valueOf(this.bean.getDescription()));
            }

            if (this.bean.isDynamicGroupNameAttributeSet()) {
               buf.append("DynamicGroupNameAttribute");
               buf.append(String.valueOf(this.bean.getDynamicGroupNameAttribute()));
            }

            if (this.bean.isDynamicGroupObjectClassSet()) {
               buf.append("DynamicGroupObjectClass");
               buf.append(String.valueOf(this.bean.getDynamicGroupObjectClass()));
            }

            if (this.bean.isDynamicMemberURLAttributeSet()) {
               buf.append("DynamicMemberURLAttribute");
               buf.append(String.valueOf(this.bean.getDynamicMemberURLAttribute()));
            }

            if (this.bean.isGroupFromNameFilterSet()) {
               buf.append("GroupFromNameFilter");
               buf.append(String.valueOf(this.bean.getGroupFromNameFilter()));
            }

            if (this.bean.isGroupFromUserFilterForMemberuidSet()) {
               buf.append("GroupFromUserFilterForMemberuid");
               buf.append(String.valueOf(this.bean.getGroupFromUserFilterForMemberuid()));
            }

            if (this.bean.isGuidAttributeSet()) {
               buf.append("GuidAttribute");
               buf.append(String.valueOf(this.bean.getGuidAttribute()));
            }

            if (this.bean.isNameSet()) {
               buf.append("Name");
               buf.append(String.valueOf(this.bean.getName()));
            }

            // String.valueOf turns a null realm into the text "null", so an unset realm value
            // still adds characters once the flag is set.
            if (this.bean.isRealmSet()) {
               buf.append("Realm");
               buf.append(String.valueOf(this.bean.getRealm()));
            }

            if (this.bean.isStaticMemberDNAttributeSet()) {
               buf.append("StaticMemberDNAttribute");
               buf.append(String.valueOf(this.bean.getStaticMemberDNAttribute()));
            }

            if (this.bean.isUseMemberuidForGroupSearchSet()) {
               buf.append("UseMemberuidForGroupSearch");
               buf.append(String.valueOf(this.bean.getUseMemberuidForGroupSearch()));
            }

            if (this.bean.isUserNameAttributeSet()) {
               buf.append("UserNameAttribute");
               buf.append(String.valueOf(this.bean.getUserNameAttribute()));
            }

            // getBytes uses the platform default charset, so non-ASCII values can hash differently
            // on hosts with different default charsets.
            crc.update(buf.toString().getBytes());
            return crc.getValue();
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Compares twelve properties of this bean with those of another bean, after the superclass
       * compares its own. The cast throws ClassCastException if the other bean is a different
       * type.
       */
      protected void computeDiff(AbstractDescriptorBean other) {
         try {
            super.computeDiff(other);
            OracleUnifiedDirectoryAuthenticatorMBeanImpl otherTyped = (OracleUnifiedDirectoryAuthenticatorMBeanImpl)other;
            this.computeDiff("AllUsersFilter", this.bean.getAllUsersFilter(), otherTyped.getAllUsersFilter(), false);
            this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
            this.computeDiff("DynamicGroupNameAttribute", this.bean.getDynamicGroupNameAttribute(), otherTyped.getDynamicGroupNameAttribute(), false);
            this.computeDiff("DynamicGroupObjectClass", this.bean.getDynamicGroupObjectClass(), otherTyped.getDynamicGroupObjectClass(), false);
            this.computeDiff("DynamicMemberURLAttribute", this.bean.getDynamicMemberURLAttribute(), otherTyped.getDynamicMemberURLAttribute(), false);
            this.computeDiff("GroupFromNameFilter", this.bean.getGroupFromNameFilter(), otherTyped.getGroupFromNameFilter(), false);
            this.computeDiff("GroupFromUserFilterForMemberuid", this.bean.getGroupFromUserFilterForMemberuid(), otherTyped.getGroupFromUserFilterForMemberuid(), false);
            this.computeDiff("GuidAttribute", this.bean.getGuidAttribute(), otherTyped.getGuidAttribute(), false);
            this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
            this.computeDiff("StaticMemberDNAttribute", this.bean.getStaticMemberDNAttribute(), otherTyped.getStaticMemberDNAttribute(), false);
            this.computeDiff("UseMemberuidForGroupSearch", this.bean.getUseMemberuidForGroupSearch(), otherTyped.getUseMemberuidForGroupSearch(), false);
            this.computeDiff("UserNameAttribute", this.bean.getUserNameAttribute(), otherTyped.getUserNameAttribute(), false);
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Applies one property change from a proposed bean to the original. For most properties the
       * proposed value goes through the original's setter, which fires _postSet, and then
       * _conditionalUnset clears the set flag when the update is an unset. Derived updates return
       * at once. Names not matched here go to the superclass.
       */
      protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
         try {
            OracleUnifiedDirectoryAuthenticatorMBeanImpl original = (OracleUnifiedDirectoryAuthenticatorMBeanImpl)event.getSourceBean();
            OracleUnifiedDirectoryAuthenticatorMBeanImpl proposed = (OracleUnifiedDirectoryAuthenticatorMBeanImpl)event.getProposedBean();
            String prop = update.getPropertyName();
            update.getUpdateType();
            if (update.isDerivedUpdate()) {
               return;
            }

            // The setter marks the property set, which is why _conditionalUnset must run after it.
            // Otherwise an unset update would leave the flag on.
            if (prop.equals("AllUsersFilter")) {
               original.setAllUsersFilter(proposed.getAllUsersFilter());
               original._conditionalUnset(update.isUnsetUpdate(), 36);
            } else if (prop.equals("CompatibilityObjectName")) {
               // Only the unset flag is handled for CompatibilityObjectName. No value is copied
               // from the proposed bean.
               original._conditionalUnset(update.isUnsetUpdate(), 7);
            } else if (!prop.equals("Description")) {
               if (prop.equals("DynamicGroupNameAttribute")) {
                  original.setDynamicGroupNameAttribute(proposed.getDynamicGroupNameAttribute());
                  original._conditionalUnset(update.isUnsetUpdate(), 47);
               } else if (prop.equals("DynamicGroupObjectClass")) {
                  original.setDynamicGroupObjectClass(proposed.getDynamicGroupObjectClass());
                  original._conditionalUnset(update.isUnsetUpdate(), 46);
               } else if (prop.equals("DynamicMemberURLAttribute")) {
                  original.setDynamicMemberURLAttribute(proposed.getDynamicMemberURLAttribute());
                  original._conditionalUnset(update.isUnsetUpdate(), 48);
               } else if (prop.equals("GroupFromNameFilter")) {
                  original.setGroupFromNameFilter(proposed.getGroupFromNameFilter());
                  original._conditionalUnset(update.isUnsetUpdate(), 40);
               } else if (prop.equals("GroupFromUserFilterForMemberuid")) {
                  original.setGroupFromUserFilterForMemberuid(proposed.getGroupFromUserFilterForMemberuid());
                  original._conditionalUnset(update.isUnsetUpdate(), 58);
               } else if (prop.equals("GuidAttribute")) {
                  original.setGuidAttribute(proposed.getGuidAttribute());
                  original._conditionalUnset(update.isUnsetUpdate(), 56);
               } else if (prop.equals("Name")) {
                  original.setName(proposed.getName());
                  original._conditionalUnset(update.isUnsetUpdate(), 6);
               } else if (prop.equals("Realm")) {
                  // A Realm update is matched here so that it does not reach the superclass, and
                  // the original is not changed.
                  ;
               } else if (prop.equals("StaticMemberDNAttribute")) {
                  original.setStaticMemberDNAttribute(proposed.getStaticMemberDNAttribute());
                  original._conditionalUnset(update.isUnsetUpdate(), 44);
               } else if (prop.equals("UseMemberuidForGroupSearch")) {
                  original.setUseMemberuidForGroupSearch(proposed.getUseMemberuidForGroupSearch());
                  original._conditionalUnset(update.isUnsetUpdate(), 57);
               } else if (prop.equals("UserNameAttribute")) {
                  original.setUserNameAttribute(proposed.getUserNameAttribute());
                  original._conditionalUnset(update.isUnsetUpdate(), 31);
               } else {
                  super.applyPropertyUpdate(event, update);
               }
            }
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Completes a copy after the superclass has copied its part. Each property is copied only
       * when it is set on the source and is not named in excludeProps, and a null excludeProps
       * excludes nothing. Properties that are not copied keep the defaults the copy's constructor
       * loaded.
       */
      protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
         try {
            OracleUnifiedDirectoryAuthenticatorMBeanImpl copy = (OracleUnifiedDirectoryAuthenticatorMBeanImpl)initialCopy;
            super.finishCopy(copy, includeObsolete, excludeProps);
            if ((excludeProps == null || !excludeProps.contains("AllUsersFilter")) && this.bean.isAllUsersFilterSet()) {
               copy.setAllUsersFilter(this.bean.getAllUsersFilter());
            }

            if (excludeProps != null && excludeProps.contains("CompatibilityObjectName") || this.bean.isCompatibilityObjectNameSet()) {
            }

            if ((excludeProps == null || !excludeProps.contains("DynamicGroupNameAttribute")) && this.bean.isDynamicGroupNameAttributeSet()) {
               copy.setDynamicGroupNameAttribute(this.bean.getDynamicGroupNameAttribute());
            }

            if ((excludeProps == null || !excludeProps.contains("DynamicGroupObjectClass")) && this.bean.isDynamicGroupObjectClassSet()) {
               copy.setDynamicGroupObjectClass(this.bean.getDynamicGroupObjectClass());
            }

            if ((excludeProps == null || !excludeProps.contains("DynamicMemberURLAttribute")) && this.bean.isDynamicMemberURLAttributeSet()) {
               copy.setDynamicMemberURLAttribute(this.bean.getDynamicMemberURLAttribute());
            }

            if ((excludeProps == null || !excludeProps.contains("GroupFromNameFilter")) && this.bean.isGroupFromNameFilterSet()) {
               copy.setGroupFromNameFilter(this.bean.getGroupFromNameFilter());
            }

            if ((excludeProps == null || !excludeProps.contains("GroupFromUserFilterForMemberuid")) && this.bean.isGroupFromUserFilterForMemberuidSet()) {
               copy.setGroupFromUserFilterForMemberuid(this.bean.getGroupFromUserFilterForMemberuid());
            }

            if ((excludeProps == null || !excludeProps.contains("GuidAttribute")) && this.bean.isGuidAttributeSet()) {
               copy.setGuidAttribute(this.bean.getGuidAttribute());
            }

            if ((excludeProps == null || !excludeProps.contains("Name")) && this.bean.isNameSet()) {
               copy.setName(this.bean.getName());
            }

            if ((excludeProps == null || !excludeProps.contains("StaticMemberDNAttribute")) && this.bean.isStaticMemberDNAttributeSet()) {
               copy.setStaticMemberDNAttribute(this.bean.getStaticMemberDNAttribute());
            }

            if ((excludeProps == null || !excludeProps.contains("UseMemberuidForGroupSearch")) && this.bean.isUseMemberuidForGroupSearchSet()) {
               copy.setUseMemberuidForGroupSearch(this.bean.getUseMemberuidForGroupSearch());
            }

            if ((excludeProps == null || !excludeProps.contains("UserNameAttribute")) && this.bean.isUserNameAttributeSet()) {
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
       * Runs the superclass inference first and then applies the same inference to the realm that
       * getRealm returns.
       */
      protected void inferSubTree(Class clazz, Object annotation) {
         super.inferSubTree(clazz, annotation);
         Object currentAnnotation = null;
         this.inferSubTree(this.bean.getRealm(), clazz, annotation);
      }
   }

   /**
    * Schema lookups in this bean use _getSchemaHelper2, as _getElementName does, not this method.
    */
   public Munger.SchemaHelper _getSchemaHelper() {
      return null;
   }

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
    * Created on the first call and stored in the static field. Later calls on any instance reuse
    * the same SchemaHelper2.
    */
   public SchemaHelper _getSchemaHelper2() {
      if (_schemaHelper == null) {
         _schemaHelper = new SchemaHelper2();
      }

      return _schemaHelper;
   }

   /**
    * Maps XML element names to property indices and back for this class's properties. Anything it
    * does not recognise is passed to the LDAP authenticator's SchemaHelper2.
    */
   public static class SchemaHelper2 extends LDAPAuthenticatorMBeanImpl.SchemaHelper2 implements SchemaHelper {
      /**
       * Switches on string length first, then compares with equals. For example, "guid-attribute"
       * has 14 characters, matches case 14 and returns 56. Lengths with no case, or strings that
       * match no name, reach the superclass lookup.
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
            case 11:
               if (s.equals("description")) {
                  return 3;
               }
               break;
            case 14:
               if (s.equals("guid-attribute")) {
                  return 56;
               }
               break;
            case 16:
               if (s.equals("all-users-filter")) {
                  return 36;
               }
               break;
            case 19:
               if (s.equals("user-name-attribute")) {
                  return 31;
               }
               break;
            case 22:
               if (s.equals("group-from-name-filter")) {
                  return 40;
               }
               break;
            // Two names are 25 characters long, so both are tested in turn under this case. Case
            // 28 works the same way for its two names.
            case 25:
               if (s.equals("compatibility-object-name")) {
                  return 7;
               }

               if (s.equals("static-memberdn-attribute")) {
                  return 44;
               }
               break;
            case 26:
               if (s.equals("dynamic-group-object-class")) {
                  return 46;
               }
               break;
            case 28:
               if (s.equals("dynamic-group-name-attribute")) {
                  return 47;
               }

               if (s.equals("dynamic-member-url-attribute")) {
                  return 48;
               }
               break;
            case 30:
               if (s.equals("use-memberuid-for-group-search")) {
                  return 57;
               }
               break;
            // If the string does not match, control leaves the switch and continues to the
            // superclass lookup, the same as a break would.
            case 36:
               if (s.equals("group-from-user-filter-for-memberuid")) {
                  return 58;
               }
         }

         return super.getPropertyIndex(s);
      }

      /**
       * Defines no nested schema helpers of its own, so every index is answered by the superclass.
       */
      public SchemaHelper getSchemaHelper(int propIndex) {
         switch (propIndex) {
            default:
               return super.getSchemaHelper(propIndex);
         }
      }

      public String getRootElementName() {
         return "oracle-unified-directory-authenticatorm";
      }

      /**
       * The inverse of getPropertyIndex. Each element name here must match the string tested
       * there, or reading and writing XML would disagree.
       */
      public String getElementName(int propIndex) {
         switch (propIndex) {
            case 3:
               return "description";
            case 5:
               return "realm";
            case 6:
               return "name";
            case 7:
               return "compatibility-object-name";
            case 31:
               return "user-name-attribute";
            case 36:
               return "all-users-filter";
            case 40:
               return "group-from-name-filter";
            case 44:
               return "static-memberdn-attribute";
            case 46:
               return "dynamic-group-object-class";
            case 47:
               return "dynamic-group-name-attribute";
            case 48:
               return "dynamic-member-url-attribute";
            case 56:
               return "guid-attribute";
            case 57:
               return "use-memberuid-for-group-search";
            case 58:
               return "group-from-user-filter-for-memberuid";
            default:
               return super.getElementName(propIndex);
         }
      }

      /**
       * Index 15, which this class defines no property for, is reported as an array. Every other
       * index defers to the superclass.
       */
      public boolean isArray(int propIndex) {
         switch (propIndex) {
            case 15:
               return true;
            default:
               return super.isArray(propIndex);
         }
      }

      /**
       * This class adds no bean-typed properties, so every index is answered by the superclass.
       */
      public boolean isBean(int propIndex) {
         switch (propIndex) {
            default:
               return super.isBean(propIndex);
         }
      }
   }

   /**
    * Returns the fully qualified name of the management interface this bean implements, as a
    * string constant.
    */
   public String wls_getInterfaceClassName() {
      return "weblogic.security.providers.authentication.OracleUnifiedDirectoryAuthenticatorMBean";
   }
}
