/*
 * Holds the configuration of a read-only SQL authentication provider as a descriptor bean. It has
 * fourteen local properties, each with a fixed integer index; defaults come from
 * _initializeProperty, and the getters, setters and set-flag checks are keyed by that index. User
 * and group queries and cursor operations are forwarded to a ReadOnlySQLAuthenticatorImpl
 * customizer that every constructor builds. The nested Helper gives the descriptor framework
 * property names, hashing, diffing, update application and copying, and SchemaHelper2 maps the
 * same indices to XML element names. Every one of these tables must use the same index for a
 * property, and any index or name not handled locally goes to the superclass.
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
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.utils.collections.CombinedIterator;

/**
 * The indices 2, 5, 6, 7 and 17 to 26 belong to this class; _unSet, Helper and SchemaHelper2 pass
 * every other index to DBMSAuthenticatorMBeanImpl and its helpers.
 */
public class ReadOnlySQLAuthenticatorMBeanImpl extends DBMSAuthenticatorMBeanImpl implements ReadOnlySQLAuthenticatorMBean, Serializable {
   /**
    * Backing fields for the properties. Each holds the default from _initializeProperty until a
    * setter, an applied update or a copy overwrites it.
    */
   private String _CompatibilityObjectName;
   private boolean _DescriptionsSupported;
   private String _Name;
   private String _ProviderClassName;
   private RealmMBean _Realm;
   private String _SQLGetGroupDescription;
   private String _SQLGetUserDescription;
   private String _SQLGetUsersPassword;
   private String _SQLGroupExists;
   private String _SQLIsMember;
   private String _SQLListGroups;
   private String _SQLListMemberGroups;
   private String _SQLListUsers;
   private String _SQLUserExists;
   /**
    * Transient, so Java serialization leaves it out; every constructor assigns it before the
    * defaults are installed.
    */
   private transient ReadOnlySQLAuthenticatorImpl _customizer;
   /**
    * Static, so one schema helper is shared by all instances once _getSchemaHelper2 has created
    * it.
    */
   private static SchemaHelper2 _schemaHelper;

   /**
    * Builds a root bean with no parent. The steps run in a fixed order: root initialization, then
    * the customizer, then the defaults for every property. A checked exception from the
    * customizer's constructor is wrapped in UndeclaredThrowableException, and a runtime exception
    * is rethrown unchanged.
    */
   public ReadOnlySQLAuthenticatorMBeanImpl() {
      this._initializeRootBean(this.getDescriptor());

      try {
         // The customizer is constructed with this bean wrapped in a RequiredModelMBeanWrapper.
         this._customizer = new ReadOnlySQLAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else {
            throw new UndeclaredThrowableException(e);
         }
      }

      // Passing -1 makes _initializeProperty fall through every case. Running it last means fields
      // such as _DescriptionsSupported start at their defaults, true in that case, and never at
      // Java's false or null.
      this._initializeProperty(-1);
   }

   /**
    * Same sequence as the no-argument constructor, except that the superclass constructor first
    * attaches the bean to parent at index.
    */
   public ReadOnlySQLAuthenticatorMBeanImpl(DescriptorBean parent, int index) {
      super(parent, index);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new ReadOnlySQLAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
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
    * Like the two-argument constructor, except that the bean is marked transient before root
    * initialization runs.
    */
   public ReadOnlySQLAuthenticatorMBeanImpl(DescriptorBean parent, int index, boolean isTransient) {
      super(parent, index);
      this._setTransient(isTransient);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new ReadOnlySQLAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else {
            throw new UndeclaredThrowableException(e);
         }
      }

      this._initializeProperty(-1);
   }

   public String getProviderClassName() {
      return this._ProviderClassName;
   }

   /**
    * Every isXInherited method in this class returns false unconditionally.
    */
   public boolean isProviderClassNameInherited() {
      return false;
   }

   /**
    * Each isXSet method reads the framework's set flag at the property's index. That index must
    * match the one in _initializeProperty, Helper and SchemaHelper2.
    */
   public boolean isProviderClassNameSet() {
      return this._isSet(2);
   }

   /**
    * Stores whatever LegalHelper.checkClassName returns. If that check throws, the assignment is
    * never reached and the old class name stays.
    */
   public void setProviderClassName(String value) throws InvalidAttributeValueException {
      value = LegalHelper.checkClassName(value);
      this._ProviderClassName = value;
   }

   public boolean getDescriptionsSupported() {
      return this._DescriptionsSupported;
   }

   public boolean isDescriptionsSupportedInherited() {
      return false;
   }

   public boolean isDescriptionsSupportedSet() {
      return this._isSet(17);
   }

   public void setDescriptionsSupported(boolean value) throws InvalidAttributeValueException {
      boolean oldValue = this._DescriptionsSupported;
      this._DescriptionsSupported = value;
      // _postSet gets index 17 with the old and the new value, which is the same index that
      // isDescriptionsSupportedSet reads.
      this._postSet(17, oldValue, value);
   }

   /**
    * The realm is read from the customizer, not from _Realm, which setRealm and
    * _initializeProperty write.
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
      // Surrounding whitespace is trimmed before storing, so "  Auth " becomes "Auth". Null is
      // kept as null instead of failing on trim.
      value = value == null ? null : value.trim();
      String oldValue = this._Name;
      this._Name = value;
      this._postSet(6, oldValue, value);
   }

   /**
    * Like getRealm, the value comes from the customizer and not from _CompatibilityObjectName.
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

   public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
      value = value == null ? null : value.trim();
      String oldValue = this._CompatibilityObjectName;
      this._CompatibilityObjectName = value;
      this._postSet(7, oldValue, value);
   }

   public String getSQLGetUsersPassword() {
      return this._SQLGetUsersPassword;
   }

   public boolean isSQLGetUsersPasswordInherited() {
      return false;
   }

   public boolean isSQLGetUsersPasswordSet() {
      return this._isSet(18);
   }

   /**
    * The SQL setters store the statement exactly as given, with no trimming or checking, and
    * report the change through _postSet at the property's index.
    */
   public void setSQLGetUsersPassword(String value) throws InvalidAttributeValueException {
      String oldValue = this._SQLGetUsersPassword;
      this._SQLGetUsersPassword = value;
      this._postSet(18, oldValue, value);
   }

   public String getSQLUserExists() {
      return this._SQLUserExists;
   }

   public boolean isSQLUserExistsInherited() {
      return false;
   }

   public boolean isSQLUserExistsSet() {
      return this._isSet(19);
   }

   public void setSQLUserExists(String value) throws InvalidAttributeValueException {
      String oldValue = this._SQLUserExists;
      this._SQLUserExists = value;
      this._postSet(19, oldValue, value);
   }

   public String getSQLListMemberGroups() {
      return this._SQLListMemberGroups;
   }

   public boolean isSQLListMemberGroupsInherited() {
      return false;
   }

   public boolean isSQLListMemberGroupsSet() {
      return this._isSet(20);
   }

   public void setSQLListMemberGroups(String value) throws InvalidAttributeValueException {
      String oldValue = this._SQLListMemberGroups;
      this._SQLListMemberGroups = value;
      this._postSet(20, oldValue, value);
   }

   public String getSQLListUsers() {
      return this._SQLListUsers;
   }

   public boolean isSQLListUsersInherited() {
      return false;
   }

   public boolean isSQLListUsersSet() {
      return this._isSet(21);
   }

   public void setSQLListUsers(String value) throws InvalidAttributeValueException {
      String oldValue = this._SQLListUsers;
      this._SQLListUsers = value;
      this._postSet(21, oldValue, value);
   }

   public String getSQLGetUserDescription() {
      return this._SQLGetUserDescription;
   }

   public boolean isSQLGetUserDescriptionInherited() {
      return false;
   }

   public boolean isSQLGetUserDescriptionSet() {
      return this._isSet(22);
   }

   public void setSQLGetUserDescription(String value) throws InvalidAttributeValueException {
      String oldValue = this._SQLGetUserDescription;
      this._SQLGetUserDescription = value;
      this._postSet(22, oldValue, value);
   }

   public String getSQLListGroups() {
      return this._SQLListGroups;
   }

   public boolean isSQLListGroupsInherited() {
      return false;
   }

   public boolean isSQLListGroupsSet() {
      return this._isSet(23);
   }

   public void setSQLListGroups(String value) throws InvalidAttributeValueException {
      String oldValue = this._SQLListGroups;
      this._SQLListGroups = value;
      this._postSet(23, oldValue, value);
   }

   public String getSQLGroupExists() {
      return this._SQLGroupExists;
   }

   public boolean isSQLGroupExistsInherited() {
      return false;
   }

   public boolean isSQLGroupExistsSet() {
      return this._isSet(24);
   }

   public void setSQLGroupExists(String value) throws InvalidAttributeValueException {
      String oldValue = this._SQLGroupExists;
      this._SQLGroupExists = value;
      this._postSet(24, oldValue, value);
   }

   public String getSQLIsMember() {
      return this._SQLIsMember;
   }

   public boolean isSQLIsMemberInherited() {
      return false;
   }

   public boolean isSQLIsMemberSet() {
      return this._isSet(25);
   }

   public void setSQLIsMember(String value) throws InvalidAttributeValueException {
      String oldValue = this._SQLIsMember;
      this._SQLIsMember = value;
      this._postSet(25, oldValue, value);
   }

   public String getSQLGetGroupDescription() {
      return this._SQLGetGroupDescription;
   }

   public boolean isSQLGetGroupDescriptionInherited() {
      return false;
   }

   public boolean isSQLGetGroupDescriptionSet() {
      return this._isSet(26);
   }

   public void setSQLGetGroupDescription(String value) throws InvalidAttributeValueException {
      String oldValue = this._SQLGetGroupDescription;
      this._SQLGetGroupDescription = value;
      this._postSet(26, oldValue, value);
   }

   /**
    * Every operation from here on follows one pattern: call the customizer and turn its checked
    * MBeanException into an UndeclaredThrowableException. Declared exceptions such as
    * InvalidCursorException propagate unchanged.
    */
   public String getCurrentName(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.getCurrentName(cursor);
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
    * The wildcard and the maximum are passed on untouched. How they are interpreted, and what the
    * returned string holds, is up to the customizer.
    */
   public String listUsers(String wildcard, int maximum) throws InvalidParameterException {
      try {
         return this._customizer.listUsers(wildcard, maximum);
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

   public void close(String cursor) throws InvalidCursorException {
      try {
         this._customizer.close(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The recursive flag goes straight to the customizer; no membership logic runs in this class.
    */
   public boolean isMember(String parentGroupName, String memberUserOrGroupName, boolean recursive) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.isMember(parentGroupName, memberUserOrGroupName, recursive);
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

   public String listGroups(String wildcard, int maximum) throws InvalidParameterException {
      try {
         return this._customizer.listGroups(wildcard, maximum);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * A NotFoundException or InvalidParameterException from the customizer reaches the caller
    * unchanged.
    */
   public String getUserDescription(String userName) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.getUserDescription(userName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean groupExists(String groupName) throws InvalidParameterException {
      try {
         return this._customizer.groupExists(groupName);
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

   public Object _getKey() {
      return super._getKey();
   }

   public void _validate() throws IllegalArgumentException {
      super._validate();
   }

   /**
    * Restores one property to its default. If _initializeProperty handles idx, it resets the field
    * and the set flag is then cleared. An index it doesn't handle, such as one owned by
    * DBMSAuthenticatorMBeanImpl, goes to super._unSet instead.
    */
   protected void _unSet(int idx) {
      if (!this._initializeProperty(idx)) {
         super._unSet(idx);
      } else {
         // The default just assigned is not a user setting, so the property is marked as not set.
         this._markSet(idx, false);
      }

   }

   /**
    * The descriptor framework uses this Helper for property naming, hashing, diffing, applying
    * updates and copying.
    */
   protected AbstractDescriptorBeanHelper _createHelper() {
      return new Helper(this);
   }

   public boolean _isAnythingSet() {
      return super._isAnythingSet();
   }

   /**
    * Assigns default values. With idx -1 it starts at case 7, the first label, and every break is
    * guarded by initOne, so control falls through all later cases and resets all fourteen
    * properties before returning true. With a real index it resets only that property and returns
    * true. An index it doesn't handle reaches default and returns false.
    */
   private boolean _initializeProperty(int idx) {
      boolean initOne = idx > -1;
      if (!initOne) {
         // 7 is the first case label, so starting there visits every case. A new property needs a
         // case placed above default, or a full reset will never reach it.
         idx = 7;
      }

      try {
         switch (idx) {
            case 7:
               this._CompatibilityObjectName = null;
               if (initOne) {
                  break;
               }
            case 17:
               this._DescriptionsSupported = true;
               if (initOne) {
                  break;
               }
            case 6:
               // The default is assigned directly, so it skips the trimming that setName applies.
               this._Name = "ReadOnlySQLAuthenticator";
               if (initOne) {
                  break;
               }
            case 2:
               this._ProviderClassName = "weblogic.security.providers.authentication.DBMSSQLReadOnlyAuthenticationProviderImpl";
               if (initOne) {
                  break;
               }
            case 5:
               this._Realm = null;
               if (initOne) {
                  break;
               }
            // The default statements use ? placeholders for bound parameters. The exact-match
            // queries take a name, and the LIKE queries take a pattern.
            case 26:
               this._SQLGetGroupDescription = "SELECT G_DESCRIPTION FROM GROUPS WHERE G_NAME = ?";
               if (initOne) {
                  break;
               }
            case 22:
               this._SQLGetUserDescription = "SELECT U_DESCRIPTION FROM USERS WHERE U_NAME = ?";
               if (initOne) {
                  break;
               }
            case 18:
               this._SQLGetUsersPassword = "SELECT U_PASSWORD FROM USERS WHERE U_NAME = ?";
               if (initOne) {
                  break;
               }
            case 24:
               this._SQLGroupExists = "SELECT G_NAME FROM GROUPS WHERE G_NAME = ?";
               if (initOne) {
                  break;
               }
            case 25:
               // This statement takes two parameters: the group name first, then the member.
               this._SQLIsMember = "SELECT G_MEMBER FROM GROUPMEMBERS WHERE G_NAME = ? AND G_MEMBER = ?";
               if (initOne) {
                  break;
               }
            case 23:
               this._SQLListGroups = "SELECT G_NAME FROM GROUPS WHERE G_NAME LIKE ?";
               if (initOne) {
                  break;
               }
            case 20:
               this._SQLListMemberGroups = "SELECT G_NAME FROM GROUPMEMBERS WHERE G_MEMBER = ?";
               if (initOne) {
                  break;
               }
            case 21:
               this._SQLListUsers = "SELECT U_NAME FROM USERS WHERE U_NAME LIKE ?";
               if (initOne) {
                  break;
               }
            case 19:
               this._SQLUserExists = "SELECT U_NAME FROM USERS WHERE U_NAME = ?";
               if (initOne) {
                  break;
               }
            // In a full reset this is reached after the last case, and control leaves the switch
            // to return true. For a single index it is reached only when no case matched.
            default:
               if (initOne) {
                  return false;
               }
         }

         return true;
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         // Checked exceptions are treated as impossible and rethrown as an AssertionError with the
         // original as its cause. Runtime exceptions pass through unchanged.
         throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
      }
   }

   public Munger.SchemaHelper _getSchemaHelper() {
      return null;
   }

   /**
    * Looks up the XML element name through SchemaHelper2; for example, index 21 gives
    * sql-list-users.
    */
   public String _getElementName(int propIndex) {
      return this._getSchemaHelper2().getElementName(propIndex);
   }

   public String wls_getInterfaceClassName() {
      return "weblogic.security.providers.authentication.ReadOnlySQLAuthenticatorMBean";
   }

   /**
    * The first caller creates the helper, and later calls by any instance reuse the static one.
    */
   public SchemaHelper _getSchemaHelper2() {
      if (_schemaHelper == null) {
         _schemaHelper = new SchemaHelper2();
      }

      return _schemaHelper;
   }

   /**
    * This method and getTargetNamespace name the XML schema and namespace that the descriptor is
    * written against.
    */
   protected String getSchemaLocation() {
      return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
   }

   protected String getTargetNamespace() {
      return "http://xmlns.oracle.com/weblogic/security/wls";
   }

   /**
    * Holds a reference to its bean. Each method handles this class's indices or names and defers
    * anything else to DBMSAuthenticatorMBeanImpl.Helper.
    */
   protected static class Helper extends DBMSAuthenticatorMBeanImpl.Helper {
      private ReadOnlySQLAuthenticatorMBeanImpl bean;

      protected Helper(ReadOnlySQLAuthenticatorMBeanImpl bean) {
         super(bean);
         this.bean = bean;
      }

      /**
       * Maps an index to a property name; for example, 25 gives SQLIsMember. Any index not listed
       * is resolved by the superclass helper.
       */
      public String getPropertyName(int propIndex) {
         switch (propIndex) {
            case 2:
               return "ProviderClassName";
            case 5:
               return "Realm";
            case 6:
               return "Name";
            case 7:
               return "CompatibilityObjectName";
            case 17:
               return "DescriptionsSupported";
            case 18:
               return "SQLGetUsersPassword";
            case 19:
               return "SQLUserExists";
            case 20:
               return "SQLListMemberGroups";
            case 21:
               return "SQLListUsers";
            case 22:
               return "SQLGetUserDescription";
            case 23:
               return "SQLListGroups";
            case 24:
               return "SQLGroupExists";
            case 25:
               return "SQLIsMember";
            case 26:
               return "SQLGetGroupDescription";
            default:
               return super.getPropertyName(propIndex);
         }
      }

      /**
       * Inverse of getPropertyName, using exact, case-sensitive comparisons. A null propName
       * throws NullPointerException on the first equals call.
       */
      public int getPropertyIndex(String propName) {
         if (propName.equals("CompatibilityObjectName")) {
            return 7;
         } else if (propName.equals("DescriptionsSupported")) {
            return 17;
         } else if (propName.equals("Name")) {
            return 6;
         } else if (propName.equals("ProviderClassName")) {
            return 2;
         } else if (propName.equals("Realm")) {
            return 5;
         } else if (propName.equals("SQLGetGroupDescription")) {
            return 26;
         } else if (propName.equals("SQLGetUserDescription")) {
            return 22;
         } else if (propName.equals("SQLGetUsersPassword")) {
            return 18;
         } else if (propName.equals("SQLGroupExists")) {
            return 24;
         } else if (propName.equals("SQLIsMember")) {
            return 25;
         } else if (propName.equals("SQLListGroups")) {
            return 23;
         } else if (propName.equals("SQLListMemberGroups")) {
            return 20;
         } else if (propName.equals("SQLListUsers")) {
            return 21;
         } else {
            // Any other name, including a different capitalization of a local one, is resolved by
            // the superclass helper.
            return propName.equals("SQLUserExists") ? 19 : super.getPropertyIndex(propName);
         }
      }

      /**
       * This bean adds no child beans of its own, so the combined iterator wraps an empty list and
       * yields nothing.
       */
      public Iterator getChildren() {
         ArrayList iterators = new ArrayList();
         return new CombinedIterator(iterators);
      }

      /**
       * Builds one string and feeds its bytes into crc, returning crc.getValue(). The string
       * starts with the superclass value, if nonzero, followed by the name and String.valueOf
       * value of each property whose set flag is on, in a fixed order. For example, with a zero
       * superclass value and only Name set to Auth, the buffer is NameAuth. Unset properties add
       * nothing, so a bean holding only defaults adds no local text.
       */
      protected long computeHashValue(CRC32 crc) {
         try {
            StringBuffer buf = new StringBuffer();
            // The same crc object goes to the superclass first, so the final value also covers
            // anything that call fed into it.
            long superValue = super.computeHashValue(crc);
            if (superValue != 0L) {
               buf.append(String.valueOf(superValue));
            }

            long childValue = 0L;
            if (this.bean.isCompatibilityObjectNameSet()) {
               buf.append("CompatibilityObjectName");
               buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
            }

            if (this.bean.isDescriptionsSupportedSet()) {
               buf.append("DescriptionsSupported");
               buf.append(String.valueOf(this.bean.getDescriptionsSupported()));
            }

            if (this.bean.isNameSet()) {
               buf.append("Name");
               buf.append(String.valueOf(this.bean.getName()));
            }

            if (this.bean.isProviderClassNameSet()) {
               buf.append("ProviderClassName");
               buf.append(String.valueOf(this.bean.getProviderClassName()));
            }

            // The realm part is the String.valueOf of the object from getRealm, so it depends on
            // that object's toString.
            if (this.bean.isRealmSet()) {
               buf.append("Realm");
               buf.append(String.valueOf(this.bean.getRealm()));
            }

            if (this.bean.isSQLGetGroupDescriptionSet()) {
               buf.append("SQLGetGroupDescription");
               buf.append(String.valueOf(this.bean.getSQLGetGroupDescription()));
            }

            if (this.bean.isSQLGetUserDescriptionSet()) {
               buf.append("SQLGetUserDescription");
               buf.append(String.valueOf(this.bean.getSQLGetUserDescription()));
            }

            if (this.bean.isSQLGetUsersPasswordSet()) {
               buf.append("SQLGetUsersPassword");
               buf.append(String.valueOf(this.bean.getSQLGetUsersPassword()));
            }

            if (this.bean.isSQLGroupExistsSet()) {
               buf.append("SQLGroupExists");
               buf.append(String.valueOf(this.bean.getSQLGroupExists()));
            }

            if (this.bean.isSQLIsMemberSet()) {
               buf.append("SQLIsMember");
               buf.append(String.valueOf(this.bean.getSQLIsMember()));
            }

            if (this.bean.isSQLListGroupsSet()) {
               buf.append("SQLListGroups");
               buf.append(String.valueOf(this.bean.getSQLListGroups()));
            }

            if (this.bean.isSQLListMemberGroupsSet()) {
               buf.append("SQLListMemberGroups");
               buf.append(String.valueOf(this.bean.getSQLListMemberGroups()));
            }

            if (this.bean.isSQLListUsersSet()) {
               buf.append("SQLListUsers");
               buf.append(String.valueOf(this.bean.getSQLListUsers()));
            }

            if (this.bean.isSQLUserExistsSet()) {
               buf.append("SQLUserExists");
               buf.append(String.valueOf(this.bean.getSQLUserExists()));
            }

            // The bytes come from String.getBytes, which uses the platform's default charset.
            crc.update(buf.toString().getBytes());
            return crc.getValue();
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * After the superclass has compared its properties, each local property is compared by name
       * with the other bean's value. ProviderClassName and Realm are not compared here. The final
       * flag is false for CompatibilityObjectName and Name and true for the rest. A failed cast of
       * other, like any other exception, is rethrown as an AssertionError.
       */
      protected void computeDiff(AbstractDescriptorBean other) {
         try {
            super.computeDiff(other);
            ReadOnlySQLAuthenticatorMBeanImpl otherTyped = (ReadOnlySQLAuthenticatorMBeanImpl)other;
            this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
            this.computeDiff("DescriptionsSupported", this.bean.getDescriptionsSupported(), otherTyped.getDescriptionsSupported(), true);
            this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
            this.computeDiff("SQLGetGroupDescription", this.bean.getSQLGetGroupDescription(), otherTyped.getSQLGetGroupDescription(), true);
            this.computeDiff("SQLGetUserDescription", this.bean.getSQLGetUserDescription(), otherTyped.getSQLGetUserDescription(), true);
            this.computeDiff("SQLGetUsersPassword", this.bean.getSQLGetUsersPassword(), otherTyped.getSQLGetUsersPassword(), true);
            this.computeDiff("SQLGroupExists", this.bean.getSQLGroupExists(), otherTyped.getSQLGroupExists(), true);
            this.computeDiff("SQLIsMember", this.bean.getSQLIsMember(), otherTyped.getSQLIsMember(), true);
            this.computeDiff("SQLListGroups", this.bean.getSQLListGroups(), otherTyped.getSQLListGroups(), true);
            this.computeDiff("SQLListMemberGroups", this.bean.getSQLListMemberGroups(), otherTyped.getSQLListMemberGroups(), true);
            this.computeDiff("SQLListUsers", this.bean.getSQLListUsers(), otherTyped.getSQLListUsers(), true);
            this.computeDiff("SQLUserExists", this.bean.getSQLUserExists(), otherTyped.getSQLUserExists(), true);
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Applies one changed property from the proposed bean to the original, and returns early
       * without change for derived updates. Each local property is copied through its setter, so
       * trimming and _postSet run as they would on any set. Then _conditionalUnset is called with
       * the same index, using the update's unset flag. Names not handled here go to the superclass
       * helper.
       */
      protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
         try {
            // Both casts assume the event's beans are of this type. A ClassCastException is a
            // RuntimeException and is rethrown as it is.
            ReadOnlySQLAuthenticatorMBeanImpl original = (ReadOnlySQLAuthenticatorMBeanImpl)event.getSourceBean();
            ReadOnlySQLAuthenticatorMBeanImpl proposed = (ReadOnlySQLAuthenticatorMBeanImpl)event.getProposedBean();
            String prop = update.getPropertyName();
            update.getUpdateType();
            boolean isDerived = update.isDerivedUpdate();
            if (isDerived) {
               return;
            }

            if (prop.equals("CompatibilityObjectName")) {
               // Only the conditional unset is applied for this property; no value is copied
               // across.
               original._conditionalUnset(update.isUnsetUpdate(), 7);
            } else if (prop.equals("DescriptionsSupported")) {
               original.setDescriptionsSupported(proposed.getDescriptionsSupported());
               // The copy comes first, so for an unset update the final state is decided by
               // _conditionalUnset, after the proposed value has been written.
               original._conditionalUnset(update.isUnsetUpdate(), 17);
            } else if (prop.equals("Name")) {
               original.setName(proposed.getName());
               original._conditionalUnset(update.isUnsetUpdate(), 6);
            } else if (prop.equals("ProviderClassName") || prop.equals("Realm")) {
               // these properties are not applied from the proposed bean
            } else if (prop.equals("SQLGetGroupDescription")) {
               original.setSQLGetGroupDescription(proposed.getSQLGetGroupDescription());
               original._conditionalUnset(update.isUnsetUpdate(), 26);
            } else if (prop.equals("SQLGetUserDescription")) {
               original.setSQLGetUserDescription(proposed.getSQLGetUserDescription());
               original._conditionalUnset(update.isUnsetUpdate(), 22);
            } else if (prop.equals("SQLGetUsersPassword")) {
               original.setSQLGetUsersPassword(proposed.getSQLGetUsersPassword());
               original._conditionalUnset(update.isUnsetUpdate(), 18);
            } else if (prop.equals("SQLGroupExists")) {
               original.setSQLGroupExists(proposed.getSQLGroupExists());
               original._conditionalUnset(update.isUnsetUpdate(), 24);
            } else if (prop.equals("SQLIsMember")) {
               original.setSQLIsMember(proposed.getSQLIsMember());
               original._conditionalUnset(update.isUnsetUpdate(), 25);
            } else if (prop.equals("SQLListGroups")) {
               original.setSQLListGroups(proposed.getSQLListGroups());
               original._conditionalUnset(update.isUnsetUpdate(), 23);
            } else if (prop.equals("SQLListMemberGroups")) {
               original.setSQLListMemberGroups(proposed.getSQLListMemberGroups());
               original._conditionalUnset(update.isUnsetUpdate(), 20);
            } else if (prop.equals("SQLListUsers")) {
               original.setSQLListUsers(proposed.getSQLListUsers());
               original._conditionalUnset(update.isUnsetUpdate(), 21);
            } else if (prop.equals("SQLUserExists")) {
               original.setSQLUserExists(proposed.getSQLUserExists());
               original._conditionalUnset(update.isUnsetUpdate(), 19);
            } else {
               super.applyPropertyUpdate(event, update);
            }
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Finishes a copy that the framework has started. The superclass copies the inherited
       * properties first. Then each local property is copied only if it is set on this bean and
       * its name is not in excludeProps; a null list excludes nothing. Skipped properties keep
       * whatever value the copy already has, and ProviderClassName and Realm are not copied here.
       */
      protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
         try {
            ReadOnlySQLAuthenticatorMBeanImpl copy = (ReadOnlySQLAuthenticatorMBeanImpl)initialCopy;
            super.finishCopy(copy, includeObsolete, excludeProps);
            // the compatibility object name is not copied
            if (excludeProps != null && excludeProps.contains("CompatibilityObjectName") || this.bean.isCompatibilityObjectNameSet()) {
            }

            // For example, with excludeProps holding Name and both DescriptionsSupported and Name
            // set, only DescriptionsSupported is copied.
            if ((excludeProps == null || !excludeProps.contains("DescriptionsSupported")) && this.bean.isDescriptionsSupportedSet()) {
               copy.setDescriptionsSupported(this.bean.getDescriptionsSupported());
            }

            if ((excludeProps == null || !excludeProps.contains("Name")) && this.bean.isNameSet()) {
               copy.setName(this.bean.getName());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLGetGroupDescription")) && this.bean.isSQLGetGroupDescriptionSet()) {
               copy.setSQLGetGroupDescription(this.bean.getSQLGetGroupDescription());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLGetUserDescription")) && this.bean.isSQLGetUserDescriptionSet()) {
               copy.setSQLGetUserDescription(this.bean.getSQLGetUserDescription());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLGetUsersPassword")) && this.bean.isSQLGetUsersPasswordSet()) {
               copy.setSQLGetUsersPassword(this.bean.getSQLGetUsersPassword());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLGroupExists")) && this.bean.isSQLGroupExistsSet()) {
               copy.setSQLGroupExists(this.bean.getSQLGroupExists());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLIsMember")) && this.bean.isSQLIsMemberSet()) {
               copy.setSQLIsMember(this.bean.getSQLIsMember());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLListGroups")) && this.bean.isSQLListGroupsSet()) {
               copy.setSQLListGroups(this.bean.getSQLListGroups());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLListMemberGroups")) && this.bean.isSQLListMemberGroupsSet()) {
               copy.setSQLListMemberGroups(this.bean.getSQLListMemberGroups());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLListUsers")) && this.bean.isSQLListUsersSet()) {
               copy.setSQLListUsers(this.bean.getSQLListUsers());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLUserExists")) && this.bean.isSQLUserExistsSet()) {
               copy.setSQLUserExists(this.bean.getSQLUserExists());
            }

            return copy;
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * After the superclass pass, recurses into the realm from getRealm, which the customizer
       * supplies.
       */
      protected void inferSubTree(Class clazz, Object annotation) {
         super.inferSubTree(clazz, annotation);
         Object currentAnnotation = null;
         this.inferSubTree(this.bean.getRealm(), clazz, annotation);
      }
   }

   /**
    * Maps between property indices and dashed XML element names. Unknown indices and names are
    * passed to the superclass schema helper.
    */
   public static class SchemaHelper2 extends DBMSAuthenticatorMBeanImpl.SchemaHelper2 implements SchemaHelper {
      /**
       * Switches on the name's length before comparing, so each equals check runs only for names
       * of the right length; for example, sql-list-users has 14 characters and yields 21. A new
       * element name must go under the case for its exact length, or it will never match.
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
            case 13:
               if (s.equals("sql-is-member")) {
                  return 25;
               }
               break;
            case 14:
               if (s.equals("sql-list-users")) {
                  return 21;
               }
               break;
            case 15:
               if (s.equals("sql-list-groups")) {
                  return 23;
               }

               if (s.equals("sql-user-exists")) {
                  return 19;
               }
               break;
            case 16:
               if (s.equals("sql-group-exists")) {
                  return 24;
               }
               break;
            case 19:
               if (s.equals("provider-class-name")) {
                  return 2;
               }
               break;
            // Three element names are 22 characters long, so each one is tried in turn.
            case 22:
               if (s.equals("descriptions-supported")) {
                  return 17;
               }

               if (s.equals("sql-get-users-password")) {
                  return 18;
               }

               if (s.equals("sql-list-member-groups")) {
                  return 20;
               }
               break;
            case 24:
               if (s.equals("sql-get-user-description")) {
                  return 22;
               }
               break;
            // Both 25-character names are checked. If neither matches, control leaves the switch
            // and reaches the superclass lookup, just as it does after each break.
            case 25:
               if (s.equals("compatibility-object-name")) {
                  return 7;
               }

               if (s.equals("sql-get-group-description")) {
                  return 26;
               }
         }

         return super.getPropertyIndex(s);
      }

      /**
       * No local property has a nested schema helper, so every index is answered by the
       * superclass.
       */
      public SchemaHelper getSchemaHelper(int propIndex) {
         switch (propIndex) {
            default:
               return super.getSchemaHelper(propIndex);
         }
      }

      public String getRootElementName() {
         return "read-only-sql-authenticatorm";
      }

      /**
       * None of this class's properties is a nested bean here; every index is answered by the
       * superclass.
       */
      public boolean isBean(int propIndex) {
         switch (propIndex) {
            default:
               return super.isBean(propIndex);
         }
      }

      /**
       * Inverse of getPropertyIndex, and both must give the same pairs; for example, 18 maps to
       * sql-get-users-password in both directions.
       */
      public String getElementName(int propIndex) {
         switch (propIndex) {
            case 2:
               return "provider-class-name";
            case 5:
               return "realm";
            case 6:
               return "name";
            case 7:
               return "compatibility-object-name";
            case 17:
               return "descriptions-supported";
            case 18:
               return "sql-get-users-password";
            case 19:
               return "sql-user-exists";
            case 20:
               return "sql-list-member-groups";
            case 21:
               return "sql-list-users";
            case 22:
               return "sql-get-user-description";
            case 23:
               return "sql-list-groups";
            case 24:
               return "sql-group-exists";
            case 25:
               return "sql-is-member";
            case 26:
               return "sql-get-group-description";
            default:
               return super.getElementName(propIndex);
         }
      }
   }
}
