/*
 * Holds the configuration of an SQL-backed authentication provider and forwards its user and group
 * management operations to an SQLAuthenticatorImpl customizer, which each constructor builds
 * around a RequiredModelMBeanWrapper of this bean. The configuration covers SQL statement
 * templates, password style and algorithm, name and realm, and each property has an integer index.
 * The setters, _initializeProperty, _isSet checks, the nested Helper (name lookup, CRC32 hashing,
 * diffing, update application, copying) and SchemaHelper2 (XML element names) all key on these
 * indices. Indices this class does not recognise are passed to the matching read-only superclass
 * code. Any new property therefore needs the same index in every one of these places.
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
import weblogic.descriptor.beangen.LegalChecks;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.utils.collections.CombinedIterator;

/**
 * Adds writable SQL statement templates, password settings and management operations on top of the
 * read-only variant; this class handles property indices 2, 5, 6, 7 and 27 to 41 and leaves all
 * others to the superclass.
 */
public class SQLAuthenticatorMBeanImpl extends ReadOnlySQLAuthenticatorMBeanImpl implements SQLAuthenticatorMBean, Serializable {
   private String _CompatibilityObjectName;
   private String _Name;
   /**
    * Defaults to "SHA-1" in _initializeProperty and is stored without validation.
    */
   private String _PasswordAlgorithm;
   /**
    * Restricted by setPasswordStyle to PLAINTEXT, HASHED or SALTEDHASHED; the default is
    * SALTEDHASHED.
    */
   private String _PasswordStyle;
   /**
    * Defaults to true, which also means an unset bean reports true from isPasswordStyleRetained.
    */
   private boolean _PasswordStyleRetained;
   private String _ProviderClassName;
   private RealmMBean _Realm;
   /**
    * The _SQL* fields hold statement templates with positional ? parameters; their defaults come
    * from _initializeProperty and the setters store new text as given, without parsing it.
    */
   private String _SQLAddMemberToGroup;
   private String _SQLCreateGroup;
   private String _SQLCreateUser;
   private String _SQLListGroupMembers;
   private String _SQLRemoveGroup;
   private String _SQLRemoveGroupMember;
   private String _SQLRemoveGroupMemberships;
   private String _SQLRemoveMemberFromGroup;
   private String _SQLRemoveUser;
   private String _SQLSetGroupDescription;
   private String _SQLSetUserDescription;
   private String _SQLSetUserPassword;
   /**
    * Built in every constructor; transient, so Java serialization skips it and it is not written
    * with the bean's property values.
    */
   private transient SQLAuthenticatorImpl _customizer;
   /**
    * One helper shared by all instances of this class, created on first use by _getSchemaHelper2.
    */
   private static SQLAuthenticatorMBeanImpl.SchemaHelper2 _schemaHelper;

   /**
    * Root-bean constructor with no parent; the order is root setup, then the customizer, then
    * defaults for every property of this class.
    */
   public SQLAuthenticatorMBeanImpl() {
      this._initializeRootBean(this.getDescriptor());

      try {
         // The customizer wraps this bean, so it can only be created once the root bean has been
         // initialised.
         this._customizer = new SQLAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         // Runtime exceptions from building the customizer are rethrown unchanged; checked ones
         // are wrapped so the constructor needs no throws clause.
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      // An index of -1 makes _initializeProperty assign every default, so fields start at the
      // documented defaults rather than null or false.
      this._initializeProperty(-1);
   }

   /**
    * Child-bean constructor: the parent and index go to the superclass before the same root,
    * customizer and default setup as the no-argument constructor.
    */
   public SQLAuthenticatorMBeanImpl(DescriptorBean parent, int index) {
      super(parent, index);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new SQLAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      this._initializeProperty(-1);
   }

   /**
    * Like the parent/index constructor, but marks the bean transient before root initialisation,
    * so that flag is already in place when the rest of setup runs.
    */
   public SQLAuthenticatorMBeanImpl(DescriptorBean parent, int index, boolean isTransient) {
      super(parent, index);
      this._setTransient(isTransient);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new SQLAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         }

         throw new UndeclaredThrowableException(e);
      }

      this._initializeProperty(-1);
   }

   /**
    * Forwards to the customizer; NotFoundException and InvalidParameterException pass through as
    * declared, while an MBeanException is wrapped in UndeclaredThrowableException because this
    * interface does not declare it.
    */
   public void changeUserPassword(String userName, String oldPassword, String newPassword) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.changeUserPassword(userName, oldPassword, newPassword);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * AlreadyExistsException and InvalidParameterException from the customizer reach the caller
    * unchanged; only MBeanException is wrapped.
    */
   public void createGroup(String groupName, String description) throws AlreadyExistsException, InvalidParameterException {
      try {
         this._customizer.createGroup(groupName, description);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Same wrapping rule as the other delegates: declared exceptions propagate, MBeanException
    * becomes an unchecked UndeclaredThrowableException.
    */
   public void createUser(String userName, String password, String description) throws InvalidParameterException, AlreadyExistsException {
      try {
         this._customizer.createUser(userName, password, description);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Cursor operations (getCurrentName, haveCurrent, advance, close) all pass the cursor string to
    * the customizer unchanged and let InvalidCursorException through.
    */
   public String getCurrentName(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.getCurrentName(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Returns the field directly; its default is the provider implementation class name assigned
    * under index 2.
    */
   public String getProviderClassName() {
      return this._ProviderClassName;
   }

   public boolean haveCurrent(String cursor) throws InvalidCursorException {
      try {
         return this._customizer.haveCurrent(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The *Inherited methods of this class all return a constant false, so none of these properties
    * reports a value taken from elsewhere.
    */
   public boolean isProviderClassNameInherited() {
      return false;
   }

   /**
    * Index 2 must match the ProviderClassName entries in _initializeProperty, Helper and
    * SchemaHelper2.
    */
   public boolean isProviderClassNameSet() {
      return this._isSet(2);
   }

   /**
    * The member-name wildcard and the maximum count are passed to the customizer as given, and its
    * String result is returned unchanged.
    */
   public String listGroupMembers(String groupName, String memberNameWildcard, int maximumToReturn) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listGroupMembers(groupName, memberNameWildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The wildcard and maximum are not checked here; any InvalidParameterException comes from the
    * customizer.
    */
   public String listGroups(String groupNameWildcard, int maximumToReturn) throws InvalidParameterException {
      try {
         return this._customizer.listGroups(groupNameWildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * A member may be a user or a group name; the customizer resolves it and may throw
    * NotFoundException.
    */
   public String listMemberGroups(String memberUserOrGroupName) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listMemberGroups(memberUserOrGroupName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Same pass-through as listGroups, but for user names.
    */
   public String listUsers(String userNameWildcard, int maximumToReturn) throws InvalidParameterException {
      try {
         return this._customizer.listUsers(userNameWildcard, maximumToReturn);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Delegates removal to the customizer; a missing group is reported by its NotFoundException.
    */
   public void removeGroup(String groupName) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.removeGroup(groupName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Delegates removal to the customizer; a missing user is reported by its NotFoundException.
    */
   public void removeUser(String userName) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.removeUser(userName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The field receives whatever LegalHelper.checkClassName returns, so the check can both reject
    * and normalise the value before it is stored.
    */
   public void setProviderClassName(String value) throws InvalidAttributeValueException {
      value = LegalHelper.checkClassName(value);
      this._ProviderClassName = value;
   }

   /**
    * Moves the named cursor forward through the customizer; an unknown cursor surfaces as
    * InvalidCursorException.
    */
   public void advance(String cursor) throws InvalidCursorException {
      try {
         this._customizer.advance(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Returns the stored algorithm name, "SHA-1" unless changed.
    */
   public String getPasswordAlgorithm() {
      return this._PasswordAlgorithm;
   }

   /**
    * Returns the customizer's answer; an invalid name is reported as InvalidParameterException
    * rather than false.
    */
   public boolean groupExists(String groupName) throws InvalidParameterException {
      try {
         return this._customizer.groupExists(groupName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isPasswordAlgorithmInherited() {
      return false;
   }

   /**
    * Index 27 is the PasswordAlgorithm slot used by _postSet, _initializeProperty and both
    * helpers.
    */
   public boolean isPasswordAlgorithmSet() {
      return this._isSet(27);
   }

   /**
    * Unlike changeUserPassword, this delegate takes no old password.
    */
   public void resetUserPassword(String userName, String newPassword) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.resetUserPassword(userName, newPassword);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Forwards the group name and new description to the customizer, which throws NotFoundException
    * for an unknown group.
    */
   public void setGroupDescription(String groupName, String description) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.setGroupDescription(groupName, description);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Forwards the user name and new description to the customizer, which throws NotFoundException
    * for an unknown user.
    */
   public void setUserDescription(String userName, String description) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.setUserDescription(userName, description);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Returns the customizer's answer; an invalid name is reported as InvalidParameterException
    * rather than false.
    */
   public boolean userExists(String userName) throws InvalidParameterException {
      try {
         return this._customizer.userExists(userName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The member may be either a user or a group; the customizer decides which and throws
    * NotFoundException when it is neither.
    */
   public void addMemberToGroup(String groupName, String memberUserOrGroupName) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.addMemberToGroup(groupName, memberUserOrGroupName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Releases the named cursor in the customizer; an unknown cursor surfaces as
    * InvalidCursorException.
    */
   public void close(String cursor) throws InvalidCursorException {
      try {
         this._customizer.close(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Reads the description through the customizer, not from any field of this bean.
    */
   public String getGroupDescription(String groupName) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.getGroupDescription(groupName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Reads the description through the customizer, not from any field of this bean.
    */
   public String getUserDescription(String userName) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.getUserDescription(userName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * No validation: any string, including null, is stored, and _postSet receives the previous
    * value so listeners see both old and new.
    */
   public void setPasswordAlgorithm(String value) throws InvalidAttributeValueException {
      String oldVal = this._PasswordAlgorithm;
      this._PasswordAlgorithm = value;
      this._postSet(27, oldVal, value);
   }

   /**
    * Always one of the three legal style names once set through setPasswordStyle; the default is
    * SALTEDHASHED.
    */
   public String getPasswordStyle() {
      return this._PasswordStyle;
   }

   /**
    * The realm is obtained from the customizer; computeHashValue and inferSubTree both read it
    * through this getter.
    */
   public RealmMBean getRealm() {
      return this._customizer.getRealm();
   }

   /**
    * The recursive flag is forwarded unchanged; the customizer decides how far membership is
    * followed.
    */
   public boolean isMember(String parentGroupName, String memberUserOrGroupName, boolean recursive) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.isMember(parentGroupName, memberUserOrGroupName, recursive);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean isPasswordStyleInherited() {
      return false;
   }

   /**
    * Index 28 is shared with setPasswordStyle, _initializeProperty and both helpers.
    */
   public boolean isPasswordStyleSet() {
      return this._isSet(28);
   }

   public boolean isRealmInherited() {
      return false;
   }

   /**
    * Index 5 is the Realm slot; _initializeProperty resets it to null.
    */
   public boolean isRealmSet() {
      return this._isSet(5);
   }

   /**
    * Forwards both names to the customizer, which reports an unknown group or member as
    * NotFoundException.
    */
   public void removeMemberFromGroup(String groupName, String memberUserOrGroupName) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.removeMemberFromGroup(groupName, memberUserOrGroupName);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void setRealm(RealmMBean value) throws InvalidAttributeValueException {
      this._Realm = value;
   }

   /**
    * Returns the trimmed name, "SQLAuthenticator" by default.
    */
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
    * The value passes through LegalChecks.checkInEnum against these three names before being
    * stored; for example "HASHED" is stored as is, and the change is reported under index 28.
    */
   public void setPasswordStyle(String value) throws InvalidAttributeValueException {
      String[] legalValues = new String[]{"PLAINTEXT", "HASHED", "SALTEDHASHED"};
      value = LegalChecks.checkInEnum("PasswordStyle", value, legalValues);
      String oldVal = this._PasswordStyle;
      this._PasswordStyle = value;
      this._postSet(28, oldVal, value);
   }

   /**
    * Defaults to true through _initializeProperty.
    */
   public boolean isPasswordStyleRetained() {
      return this._PasswordStyleRetained;
   }

   public boolean isPasswordStyleRetainedInherited() {
      return false;
   }

   public boolean isPasswordStyleRetainedSet() {
      return this._isSet(29);
   }

   /**
    * Leading and trailing blanks are removed before storing, so " MyAuth " is stored as "MyAuth";
    * null stays null rather than failing.
    */
   public void setName(String value) throws InvalidAttributeValueException {
      value = value == null ? null : value.trim();
      String oldVal = this._Name;
      this._Name = value;
      this._postSet(6, oldVal, value);
   }

   /**
    * Read from the customizer rather than from the stored field.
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
    * Trimmed the same way as setName; the change is reported under index 7.
    */
   public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
      value = value == null ? null : value.trim();
      String oldVal = this._CompatibilityObjectName;
      this._CompatibilityObjectName = value;
      this._postSet(7, oldVal, value);
   }

   /**
    * The boolean is boxed for _postSet under index 29, with the previous flag as the old value.
    */
   public void setPasswordStyleRetained(boolean value) throws InvalidAttributeValueException {
      boolean oldVal = this._PasswordStyleRetained;
      this._PasswordStyleRetained = value;
      this._postSet(29, oldVal, value);
   }

   /**
    * Default is a three-parameter INSERT into USERS.
    */
   public String getSQLCreateUser() {
      return this._SQLCreateUser;
   }

   public boolean isSQLCreateUserInherited() {
      return false;
   }

   public boolean isSQLCreateUserSet() {
      return this._isSet(30);
   }

   /**
    * Stored as given and reported under index 30; the text is not checked for placeholders.
    */
   public void setSQLCreateUser(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLCreateUser;
      this._SQLCreateUser = value;
      this._postSet(30, oldVal, value);
   }

   /**
    * Default deletes from USERS by U_NAME.
    */
   public String getSQLRemoveUser() {
      return this._SQLRemoveUser;
   }

   public boolean isSQLRemoveUserInherited() {
      return false;
   }

   public boolean isSQLRemoveUserSet() {
      return this._isSet(31);
   }

   /**
    * Stored as given and reported under index 31.
    */
   public void setSQLRemoveUser(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLRemoveUser;
      this._SQLRemoveUser = value;
      this._postSet(31, oldVal, value);
   }

   /**
    * Default deletes GROUPMEMBERS rows matching the name as either G_MEMBER or G_NAME, so it takes
    * two parameters.
    */
   public String getSQLRemoveGroupMemberships() {
      return this._SQLRemoveGroupMemberships;
   }

   public boolean isSQLRemoveGroupMembershipsInherited() {
      return false;
   }

   public boolean isSQLRemoveGroupMembershipsSet() {
      return this._isSet(32);
   }

   /**
    * Stored as given and reported under index 32.
    */
   public void setSQLRemoveGroupMemberships(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLRemoveGroupMemberships;
      this._SQLRemoveGroupMemberships = value;
      this._postSet(32, oldVal, value);
   }

   public String getSQLSetUserDescription() {
      return this._SQLSetUserDescription;
   }

   public boolean isSQLSetUserDescriptionInherited() {
      return false;
   }

   public boolean isSQLSetUserDescriptionSet() {
      return this._isSet(33);
   }

   /**
    * Stored as given and reported under index 33; in the default template the description
    * parameter comes before the user name.
    */
   public void setSQLSetUserDescription(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLSetUserDescription;
      this._SQLSetUserDescription = value;
      this._postSet(33, oldVal, value);
   }

   public String getSQLSetUserPassword() {
      return this._SQLSetUserPassword;
   }

   public boolean isSQLSetUserPasswordInherited() {
      return false;
   }

   public boolean isSQLSetUserPasswordSet() {
      return this._isSet(34);
   }

   /**
    * Stored as given and reported under index 34; in the default template the password parameter
    * comes before the user name.
    */
   public void setSQLSetUserPassword(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLSetUserPassword;
      this._SQLSetUserPassword = value;
      this._postSet(34, oldVal, value);
   }

   public String getSQLCreateGroup() {
      return this._SQLCreateGroup;
   }

   public boolean isSQLCreateGroupInherited() {
      return false;
   }

   public boolean isSQLCreateGroupSet() {
      return this._isSet(35);
   }

   /**
    * Stored as given and reported under index 35; the default inserts two values into GROUPS.
    */
   public void setSQLCreateGroup(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLCreateGroup;
      this._SQLCreateGroup = value;
      this._postSet(35, oldVal, value);
   }

   public String getSQLSetGroupDescription() {
      return this._SQLSetGroupDescription;
   }

   public boolean isSQLSetGroupDescriptionInherited() {
      return false;
   }

   public boolean isSQLSetGroupDescriptionSet() {
      return this._isSet(36);
   }

   /**
    * Stored as given and reported under index 36; in the default template the description
    * parameter comes before the group name.
    */
   public void setSQLSetGroupDescription(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLSetGroupDescription;
      this._SQLSetGroupDescription = value;
      this._postSet(36, oldVal, value);
   }

   public String getSQLAddMemberToGroup() {
      return this._SQLAddMemberToGroup;
   }

   public boolean isSQLAddMemberToGroupInherited() {
      return false;
   }

   public boolean isSQLAddMemberToGroupSet() {
      return this._isSet(37);
   }

   /**
    * Stored as given and reported under index 37; the default inserts two values into
    * GROUPMEMBERS.
    */
   public void setSQLAddMemberToGroup(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLAddMemberToGroup;
      this._SQLAddMemberToGroup = value;
      this._postSet(37, oldVal, value);
   }

   public String getSQLRemoveMemberFromGroup() {
      return this._SQLRemoveMemberFromGroup;
   }

   public boolean isSQLRemoveMemberFromGroupInherited() {
      return false;
   }

   public boolean isSQLRemoveMemberFromGroupSet() {
      return this._isSet(38);
   }

   /**
    * Stored as given and reported under index 38; the default requires both G_NAME and G_MEMBER to
    * match.
    */
   public void setSQLRemoveMemberFromGroup(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLRemoveMemberFromGroup;
      this._SQLRemoveMemberFromGroup = value;
      this._postSet(38, oldVal, value);
   }

   public String getSQLRemoveGroup() {
      return this._SQLRemoveGroup;
   }

   public boolean isSQLRemoveGroupInherited() {
      return false;
   }

   public boolean isSQLRemoveGroupSet() {
      return this._isSet(39);
   }

   /**
    * Stored as given and reported under index 39; the default deletes by G_NAME.
    */
   public void setSQLRemoveGroup(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLRemoveGroup;
      this._SQLRemoveGroup = value;
      this._postSet(39, oldVal, value);
   }

   public String getSQLRemoveGroupMember() {
      return this._SQLRemoveGroupMember;
   }

   public boolean isSQLRemoveGroupMemberInherited() {
      return false;
   }

   public boolean isSQLRemoveGroupMemberSet() {
      return this._isSet(40);
   }

   /**
    * Stored as given and reported under index 40; the default removes every GROUPMEMBERS row of
    * one group by G_NAME.
    */
   public void setSQLRemoveGroupMember(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLRemoveGroupMember;
      this._SQLRemoveGroupMember = value;
      this._postSet(40, oldVal, value);
   }

   public String getSQLListGroupMembers() {
      return this._SQLListGroupMembers;
   }

   public boolean isSQLListGroupMembersInherited() {
      return false;
   }

   public boolean isSQLListGroupMembersSet() {
      return this._isSet(41);
   }

   /**
    * Stored as given and reported under index 41; the default filters by group name and a LIKE
    * pattern on the member.
    */
   public void setSQLListGroupMembers(String value) throws InvalidAttributeValueException {
      String oldVal = this._SQLListGroupMembers;
      this._SQLListGroupMembers = value;
      this._postSet(41, oldVal, value);
   }

   public Object _getKey() {
      return super._getKey();
   }

   /**
    * No checks are added at this level; all validation comes from the superclass.
    */
   public void _validate() throws IllegalArgumentException {
      super._validate();
   }

   /**
    * Unsetting one of this class's properties restores its default and clears its set flag; for
    * example index 28 puts back "SALTEDHASHED" and marks it unset, while index 8 matches no case
    * here, so the superclass handles it.
    */
   protected void _unSet(int idx) {
      if (!this._initializeProperty(idx)) {
         super._unSet(idx);
      } else {
         this._markSet(idx, false);
      }

   }

   /**
    * Supplies the Helper below, which extends the read-only helper so indices this class does not
    * know still resolve.
    */
   protected AbstractDescriptorBeanHelper _createHelper() {
      return new SQLAuthenticatorMBeanImpl.Helper(this);
   }

   public boolean _isAnythingSet() {
      return super._isAnythingSet();
   }

   // With idx -1 every case falls through and all properties get their defaults.
   private boolean _initializeProperty(int idx) {
      // A non-negative index means reset only that property; -1 means reset all of them.
      boolean initOne = idx > -1;
      if (!initOne) {
         // Starting at the first case label lets every later case run by falling through.
         idx = 7;
      }

      try {
         // Case order is significant for the full reset: only labels before the break after case
         // 29 are reached, so a new property must be added above it.
         switch (idx) {
            case 7:
               this._CompatibilityObjectName = null;
               if (initOne) {
                  return true;
               }
            case 6:
               this._Name = "SQLAuthenticator";
               if (initOne) {
                  return true;
               }
            case 27:
               this._PasswordAlgorithm = "SHA-1";
               if (initOne) {
                  return true;
               }
            case 28:
               this._PasswordStyle = "SALTEDHASHED";
               if (initOne) {
                  return true;
               }
            case 2:
               this._ProviderClassName = "weblogic.security.providers.authentication.DBMSSQLAuthenticationProviderImpl";
               if (initOne) {
                  return true;
               }
            case 5:
               this._Realm = null;
               if (initOne) {
                  return true;
               }
            case 37:
               this._SQLAddMemberToGroup = "INSERT INTO GROUPMEMBERS VALUES( ?, ?)";
               if (initOne) {
                  return true;
               }
            case 35:
               this._SQLCreateGroup = "INSERT INTO GROUPS VALUES ( ? , ? )";
               if (initOne) {
                  return true;
               }
            case 30:
               this._SQLCreateUser = "INSERT INTO USERS VALUES ( ? , ? , ? )";
               if (initOne) {
                  return true;
               }
            case 41:
               this._SQLListGroupMembers = "SELECT G_MEMBER FROM GROUPMEMBERS WHERE G_NAME = ? AND G_MEMBER LIKE ?";
               if (initOne) {
                  return true;
               }
            case 39:
               this._SQLRemoveGroup = "DELETE FROM GROUPS WHERE G_NAME = ?";
               if (initOne) {
                  return true;
               }
            case 40:
               this._SQLRemoveGroupMember = "DELETE FROM GROUPMEMBERS WHERE G_NAME = ?";
               if (initOne) {
                  return true;
               }
            case 32:
               this._SQLRemoveGroupMemberships = "DELETE FROM GROUPMEMBERS WHERE G_MEMBER = ? OR G_NAME = ?";
               if (initOne) {
                  return true;
               }
            case 38:
               this._SQLRemoveMemberFromGroup = "DELETE FROM GROUPMEMBERS WHERE G_NAME = ? AND G_MEMBER = ?";
               if (initOne) {
                  return true;
               }
            case 31:
               this._SQLRemoveUser = "DELETE FROM USERS WHERE U_NAME = ?";
               if (initOne) {
                  return true;
               }
            case 36:
               this._SQLSetGroupDescription = "UPDATE GROUPS SET G_DESCRIPTION = ? WHERE G_NAME =  ?";
               if (initOne) {
                  return true;
               }
            case 33:
               this._SQLSetUserDescription = "UPDATE USERS SET U_DESCRIPTION  = ? WHERE U_NAME = ?";
               if (initOne) {
                  return true;
               }
            case 34:
               this._SQLSetUserPassword = "UPDATE USERS SET U_PASSWORD = ? WHERE U_NAME = ?";
               if (initOne) {
                  return true;
               }
            case 29:
               this._PasswordStyleRetained = true;
               if (initOne) {
                  return true;
               }
               break;
            default:
               break;
         }

         // A full reset always reports success; a single index reaches this point only when no
         // case matched it, and false then tells _unSet to defer to the superclass.
         if (!initOne) {
            return true;
         }

         return false;
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         // Nothing in the try block throws a checked exception, so one would indicate a broken
         // invariant and is raised as an AssertionError.
         throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
      }
   }

   /**
    * Describes this bean to the descriptor framework by property index and name; every method here
    * falls back to the read-only helper for properties it does not own.
    */
   protected static class Helper extends ReadOnlySQLAuthenticatorMBeanImpl.Helper {
      private SQLAuthenticatorMBeanImpl bean;

      protected Helper(SQLAuthenticatorMBeanImpl bean) {
         super(bean);
         this.bean = bean;
      }

      /**
       * Must stay the exact inverse of getPropertyIndex; for example 28 maps to "PasswordStyle"
       * and "PasswordStyle" maps back to 28.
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
            case 27:
               return "PasswordAlgorithm";
            case 28:
               return "PasswordStyle";
            case 29:
               return "PasswordStyleRetained";
            case 30:
               return "SQLCreateUser";
            case 31:
               return "SQLRemoveUser";
            case 32:
               return "SQLRemoveGroupMemberships";
            case 33:
               return "SQLSetUserDescription";
            case 34:
               return "SQLSetUserPassword";
            case 35:
               return "SQLCreateGroup";
            case 36:
               return "SQLSetGroupDescription";
            case 37:
               return "SQLAddMemberToGroup";
            case 38:
               return "SQLRemoveMemberFromGroup";
            case 39:
               return "SQLRemoveGroup";
            case 40:
               return "SQLRemoveGroupMember";
            case 41:
               return "SQLListGroupMembers";
            default:
               return super.getPropertyName(propIndex);
         }
      }

      /**
       * Matching is exact and case-sensitive; any other name goes to the superclass, which decides
       * how unknown names are handled.
       */
      public int getPropertyIndex(String propName) {
         if (propName.equals("CompatibilityObjectName")) {
            return 7;
         } else if (propName.equals("Name")) {
            return 6;
         } else if (propName.equals("PasswordAlgorithm")) {
            return 27;
         } else if (propName.equals("PasswordStyle")) {
            return 28;
         } else if (propName.equals("ProviderClassName")) {
            return 2;
         } else if (propName.equals("Realm")) {
            return 5;
         } else if (propName.equals("SQLAddMemberToGroup")) {
            return 37;
         } else if (propName.equals("SQLCreateGroup")) {
            return 35;
         } else if (propName.equals("SQLCreateUser")) {
            return 30;
         } else if (propName.equals("SQLListGroupMembers")) {
            return 41;
         } else if (propName.equals("SQLRemoveGroup")) {
            return 39;
         } else if (propName.equals("SQLRemoveGroupMember")) {
            return 40;
         } else if (propName.equals("SQLRemoveGroupMemberships")) {
            return 32;
         } else if (propName.equals("SQLRemoveMemberFromGroup")) {
            return 38;
         } else if (propName.equals("SQLRemoveUser")) {
            return 31;
         } else if (propName.equals("SQLSetGroupDescription")) {
            return 36;
         } else if (propName.equals("SQLSetUserDescription")) {
            return 33;
         } else if (propName.equals("SQLSetUserPassword")) {
            return 34;
         } else {
            return propName.equals("PasswordStyleRetained") ? 29 : super.getPropertyIndex(propName);
         }
      }

      /**
       * No nested child beans are contributed at this level, so the combined iterator is built
       * over an empty list.
       */
      public Iterator getChildren() {
         ArrayList iterators = new ArrayList();
         return new CombinedIterator(iterators);
      }

      /**
       * Builds one string from the superclass hash (only when non-zero) followed by name and value
       * for each property that is set, then feeds its bytes into the CRC32. For example, with a
       * superclass value of 0 and only Name set to "Auth", the string is "NameAuth". Unset
       * properties contribute nothing, so defaults do not change the hash.
       */
      protected long computeHashValue(CRC32 crc) {
         try {
            StringBuffer buf = new StringBuffer();
            long superValue = super.computeHashValue(crc);
            if (superValue != 0L) {
               buf.append(String.valueOf(superValue));
            }

            long childValue = 0L;
            // The append order here is fixed; reordering these blocks changes the hash even when
            // the values are the same.
            if (this.bean.isCompatibilityObjectNameSet()) {
               buf.append("CompatibilityObjectName");
               buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
            }

            if (this.bean.isNameSet()) {
               buf.append("Name");
               buf.append(String.valueOf(this.bean.getName()));
            }

            if (this.bean.isPasswordAlgorithmSet()) {
               buf.append("PasswordAlgorithm");
               buf.append(String.valueOf(this.bean.getPasswordAlgorithm()));
            }

            if (this.bean.isPasswordStyleSet()) {
               buf.append("PasswordStyle");
               buf.append(String.valueOf(this.bean.getPasswordStyle()));
            }

            if (this.bean.isProviderClassNameSet()) {
               buf.append("ProviderClassName");
               buf.append(String.valueOf(this.bean.getProviderClassName()));
            }

            if (this.bean.isRealmSet()) {
               buf.append("Realm");
               // String.valueOf turns a null realm into the text "null", so a set-but-null value
               // still contributes to the hash.
               buf.append(String.valueOf(this.bean.getRealm()));
            }

            if (this.bean.isSQLAddMemberToGroupSet()) {
               buf.append("SQLAddMemberToGroup");
               buf.append(String.valueOf(this.bean.getSQLAddMemberToGroup()));
            }

            if (this.bean.isSQLCreateGroupSet()) {
               buf.append("SQLCreateGroup");
               buf.append(String.valueOf(this.bean.getSQLCreateGroup()));
            }

            if (this.bean.isSQLCreateUserSet()) {
               buf.append("SQLCreateUser");
               buf.append(String.valueOf(this.bean.getSQLCreateUser()));
            }

            if (this.bean.isSQLListGroupMembersSet()) {
               buf.append("SQLListGroupMembers");
               buf.append(String.valueOf(this.bean.getSQLListGroupMembers()));
            }

            if (this.bean.isSQLRemoveGroupSet()) {
               buf.append("SQLRemoveGroup");
               buf.append(String.valueOf(this.bean.getSQLRemoveGroup()));
            }

            if (this.bean.isSQLRemoveGroupMemberSet()) {
               buf.append("SQLRemoveGroupMember");
               buf.append(String.valueOf(this.bean.getSQLRemoveGroupMember()));
            }

            if (this.bean.isSQLRemoveGroupMembershipsSet()) {
               buf.append("SQLRemoveGroupMemberships");
               buf.append(String.valueOf(this.bean.getSQLRemoveGroupMemberships()));
            }

            if (this.bean.isSQLRemoveMemberFromGroupSet()) {
               buf.append("SQLRemoveMemberFromGroup");
               buf.append(String.valueOf(this.bean.getSQLRemoveMemberFromGroup()));
            }

            if (this.bean.isSQLRemoveUserSet()) {
               buf.append("SQLRemoveUser");
               buf.append(String.valueOf(this.bean.getSQLRemoveUser()));
            }

            if (this.bean.isSQLSetGroupDescriptionSet()) {
               buf.append("SQLSetGroupDescription");
               buf.append(String.valueOf(this.bean.getSQLSetGroupDescription()));
            }

            if (this.bean.isSQLSetUserDescriptionSet()) {
               buf.append("SQLSetUserDescription");
               buf.append(String.valueOf(this.bean.getSQLSetUserDescription()));
            }

            if (this.bean.isSQLSetUserPasswordSet()) {
               buf.append("SQLSetUserPassword");
               buf.append(String.valueOf(this.bean.getSQLSetUserPassword()));
            }

            if (this.bean.isPasswordStyleRetainedSet()) {
               buf.append("PasswordStyleRetained");
               buf.append(String.valueOf(this.bean.isPasswordStyleRetained()));
            }

            crc.update(buf.toString().getBytes());
            return crc.getValue();
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Compares this bean with another of the same class property by property after the
       * superclass comparison; the cast fails with ClassCastException if other is a different
       * type, and that exception is then rethrown as an AssertionError by the catch below.
       */
      protected void computeDiff(AbstractDescriptorBean other) {
         try {
            super.computeDiff(other);
            SQLAuthenticatorMBeanImpl otherTyped = (SQLAuthenticatorMBeanImpl)other;
            this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
            this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
            this.computeDiff("PasswordAlgorithm", this.bean.getPasswordAlgorithm(), otherTyped.getPasswordAlgorithm(), true);
            this.computeDiff("PasswordStyle", this.bean.getPasswordStyle(), otherTyped.getPasswordStyle(), true);
            this.computeDiff("SQLAddMemberToGroup", this.bean.getSQLAddMemberToGroup(), otherTyped.getSQLAddMemberToGroup(), true);
            this.computeDiff("SQLCreateGroup", this.bean.getSQLCreateGroup(), otherTyped.getSQLCreateGroup(), true);
            this.computeDiff("SQLCreateUser", this.bean.getSQLCreateUser(), otherTyped.getSQLCreateUser(), true);
            this.computeDiff("SQLListGroupMembers", this.bean.getSQLListGroupMembers(), otherTyped.getSQLListGroupMembers(), true);
            this.computeDiff("SQLRemoveGroup", this.bean.getSQLRemoveGroup(), otherTyped.getSQLRemoveGroup(), true);
            this.computeDiff("SQLRemoveGroupMember", this.bean.getSQLRemoveGroupMember(), otherTyped.getSQLRemoveGroupMember(), true);
            this.computeDiff("SQLRemoveGroupMemberships", this.bean.getSQLRemoveGroupMemberships(), otherTyped.getSQLRemoveGroupMemberships(), true);
            this.computeDiff("SQLRemoveMemberFromGroup", this.bean.getSQLRemoveMemberFromGroup(), otherTyped.getSQLRemoveMemberFromGroup(), true);
            this.computeDiff("SQLRemoveUser", this.bean.getSQLRemoveUser(), otherTyped.getSQLRemoveUser(), true);
            this.computeDiff("SQLSetGroupDescription", this.bean.getSQLSetGroupDescription(), otherTyped.getSQLSetGroupDescription(), true);
            this.computeDiff("SQLSetUserDescription", this.bean.getSQLSetUserDescription(), otherTyped.getSQLSetUserDescription(), true);
            this.computeDiff("SQLSetUserPassword", this.bean.getSQLSetUserPassword(), otherTyped.getSQLSetUserPassword(), true);
            this.computeDiff("PasswordStyleRetained", this.bean.isPasswordStyleRetained(), otherTyped.isPasswordStyleRetained(), true);
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Copies one changed property from the proposed bean onto the original through the normal
       * setter, so validation and _postSet run as for a direct set, then clears the set flag if
       * the update was an unset. Derived updates are skipped entirely.
       */
      protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
         try {
            SQLAuthenticatorMBeanImpl original = (SQLAuthenticatorMBeanImpl)event.getSourceBean();
            SQLAuthenticatorMBeanImpl proposed = (SQLAuthenticatorMBeanImpl)event.getProposedBean();
            String prop = update.getPropertyName();
            update.getUpdateType();
            if (update.isDerivedUpdate()) {
               return;
            }

            if (prop.equals("CompatibilityObjectName")) {
               original._conditionalUnset(update.isUnsetUpdate(), 7);
            } else if (prop.equals("Name")) {
               // Going through setName means the proposed name is trimmed again and the change is
               // reported under index 6.
               original.setName(proposed.getName());
               original._conditionalUnset(update.isUnsetUpdate(), 6);
            } else if (prop.equals("PasswordAlgorithm")) {
               original.setPasswordAlgorithm(proposed.getPasswordAlgorithm());
               original._conditionalUnset(update.isUnsetUpdate(), 27);
            } else if (prop.equals("PasswordStyle")) {
               // Using the setter re-runs the PasswordStyle legality check on the proposed value
               // before it reaches the original.
               original.setPasswordStyle(proposed.getPasswordStyle());
               original._conditionalUnset(update.isUnsetUpdate(), 28);
            } else if (!prop.equals("ProviderClassName") && !prop.equals("Realm")) {
               if (prop.equals("SQLAddMemberToGroup")) {
                  original.setSQLAddMemberToGroup(proposed.getSQLAddMemberToGroup());
                  original._conditionalUnset(update.isUnsetUpdate(), 37);
               } else if (prop.equals("SQLCreateGroup")) {
                  original.setSQLCreateGroup(proposed.getSQLCreateGroup());
                  original._conditionalUnset(update.isUnsetUpdate(), 35);
               } else if (prop.equals("SQLCreateUser")) {
                  original.setSQLCreateUser(proposed.getSQLCreateUser());
                  original._conditionalUnset(update.isUnsetUpdate(), 30);
               } else if (prop.equals("SQLListGroupMembers")) {
                  original.setSQLListGroupMembers(proposed.getSQLListGroupMembers());
                  original._conditionalUnset(update.isUnsetUpdate(), 41);
               } else if (prop.equals("SQLRemoveGroup")) {
                  original.setSQLRemoveGroup(proposed.getSQLRemoveGroup());
                  original._conditionalUnset(update.isUnsetUpdate(), 39);
               } else if (prop.equals("SQLRemoveGroupMember")) {
                  original.setSQLRemoveGroupMember(proposed.getSQLRemoveGroupMember());
                  original._conditionalUnset(update.isUnsetUpdate(), 40);
               } else if (prop.equals("SQLRemoveGroupMemberships")) {
                  original.setSQLRemoveGroupMemberships(proposed.getSQLRemoveGroupMemberships());
                  original._conditionalUnset(update.isUnsetUpdate(), 32);
               } else if (prop.equals("SQLRemoveMemberFromGroup")) {
                  original.setSQLRemoveMemberFromGroup(proposed.getSQLRemoveMemberFromGroup());
                  original._conditionalUnset(update.isUnsetUpdate(), 38);
               } else if (prop.equals("SQLRemoveUser")) {
                  original.setSQLRemoveUser(proposed.getSQLRemoveUser());
                  original._conditionalUnset(update.isUnsetUpdate(), 31);
               } else if (prop.equals("SQLSetGroupDescription")) {
                  original.setSQLSetGroupDescription(proposed.getSQLSetGroupDescription());
                  original._conditionalUnset(update.isUnsetUpdate(), 36);
               } else if (prop.equals("SQLSetUserDescription")) {
                  original.setSQLSetUserDescription(proposed.getSQLSetUserDescription());
                  original._conditionalUnset(update.isUnsetUpdate(), 33);
               } else if (prop.equals("SQLSetUserPassword")) {
                  original.setSQLSetUserPassword(proposed.getSQLSetUserPassword());
                  original._conditionalUnset(update.isUnsetUpdate(), 34);
               } else if (prop.equals("PasswordStyleRetained")) {
                  // After the setter, _conditionalUnset with index 29 reverts the flag's set state
                  // when the update is an unset.
                  original.setPasswordStyleRetained(proposed.isPasswordStyleRetained());
                  original._conditionalUnset(update.isUnsetUpdate(), 29);
               } else {
                  // Any property name not handled above is passed to the read-only helper.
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
       * Fills in a copy after the superclass has copied its part: each property is copied only
       * when it is set on the source and its name is not in excludeProps, and a null excludeProps
       * excludes nothing. Unset properties keep the defaults the copy's constructor assigned.
       */
      protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
         try {
            SQLAuthenticatorMBeanImpl copy = (SQLAuthenticatorMBeanImpl)initialCopy;
            super.finishCopy(copy, includeObsolete, excludeProps);
            if ((excludeProps == null || !excludeProps.contains("CompatibilityObjectName")) && this.bean.isCompatibilityObjectNameSet()) {
            }

            if ((excludeProps == null || !excludeProps.contains("Name")) && this.bean.isNameSet()) {
               // Copying through setters means trimming, legality checks and _postSet also apply
               // to the copy.
               copy.setName(this.bean.getName());
            }

            if ((excludeProps == null || !excludeProps.contains("PasswordAlgorithm")) && this.bean.isPasswordAlgorithmSet()) {
               copy.setPasswordAlgorithm(this.bean.getPasswordAlgorithm());
            }

            if ((excludeProps == null || !excludeProps.contains("PasswordStyle")) && this.bean.isPasswordStyleSet()) {
               copy.setPasswordStyle(this.bean.getPasswordStyle());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLAddMemberToGroup")) && this.bean.isSQLAddMemberToGroupSet()) {
               copy.setSQLAddMemberToGroup(this.bean.getSQLAddMemberToGroup());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLCreateGroup")) && this.bean.isSQLCreateGroupSet()) {
               copy.setSQLCreateGroup(this.bean.getSQLCreateGroup());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLCreateUser")) && this.bean.isSQLCreateUserSet()) {
               copy.setSQLCreateUser(this.bean.getSQLCreateUser());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLListGroupMembers")) && this.bean.isSQLListGroupMembersSet()) {
               copy.setSQLListGroupMembers(this.bean.getSQLListGroupMembers());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLRemoveGroup")) && this.bean.isSQLRemoveGroupSet()) {
               copy.setSQLRemoveGroup(this.bean.getSQLRemoveGroup());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLRemoveGroupMember")) && this.bean.isSQLRemoveGroupMemberSet()) {
               copy.setSQLRemoveGroupMember(this.bean.getSQLRemoveGroupMember());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLRemoveGroupMemberships")) && this.bean.isSQLRemoveGroupMembershipsSet()) {
               copy.setSQLRemoveGroupMemberships(this.bean.getSQLRemoveGroupMemberships());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLRemoveMemberFromGroup")) && this.bean.isSQLRemoveMemberFromGroupSet()) {
               copy.setSQLRemoveMemberFromGroup(this.bean.getSQLRemoveMemberFromGroup());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLRemoveUser")) && this.bean.isSQLRemoveUserSet()) {
               copy.setSQLRemoveUser(this.bean.getSQLRemoveUser());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLSetGroupDescription")) && this.bean.isSQLSetGroupDescriptionSet()) {
               copy.setSQLSetGroupDescription(this.bean.getSQLSetGroupDescription());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLSetUserDescription")) && this.bean.isSQLSetUserDescriptionSet()) {
               copy.setSQLSetUserDescription(this.bean.getSQLSetUserDescription());
            }

            if ((excludeProps == null || !excludeProps.contains("SQLSetUserPassword")) && this.bean.isSQLSetUserPasswordSet()) {
               copy.setSQLSetUserPassword(this.bean.getSQLSetUserPassword());
            }

            if ((excludeProps == null || !excludeProps.contains("PasswordStyleRetained")) && this.bean.isPasswordStyleRetainedSet()) {
               copy.setPasswordStyleRetained(this.bean.isPasswordStyleRetained());
            }

            return copy;
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Runs the superclass inference first, then continues into the realm obtained from getRealm.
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
    * Element names come from SchemaHelper2, for example index 34 gives "sql-set-user-password".
    */
   public String _getElementName(int propIndex) {
      return this._getSchemaHelper2().getElementName(propIndex);
   }

   /**
    * Schema location and namespace used for this bean's XML form; both are fixed strings.
    */
   protected String getSchemaLocation() {
      return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
   }

   protected String getTargetNamespace() {
      return "http://xmlns.oracle.com/weblogic/security/wls";
   }

   /**
    * Creates the shared helper on first call and returns the same instance afterwards.
    */
   public SchemaHelper _getSchemaHelper2() {
      if (_schemaHelper == null) {
         _schemaHelper = new SQLAuthenticatorMBeanImpl.SchemaHelper2();
      }

      return _schemaHelper;
   }

   /**
    * Translates between the hyphenated XML element names and the same property indices the bean
    * and Helper use; names it does not know are passed to the read-only schema helper.
    */
   public static class SchemaHelper2 extends ReadOnlySQLAuthenticatorMBeanImpl.SchemaHelper2 implements SchemaHelper {
      public int getPropertyIndex(String s) {
         // Switching on length first narrows each lookup to a few equals calls; for example
         // "password-style" has 14 characters and resolves to 28, while "sql-add-member-to-group",
         // "sql-remove-group-member" and "password-style-retained" all have 23 and are told apart
         // by equals.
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
            case 14:
               if (s.equals("password-style")) {
                  return 28;
               }
               break;
            case 15:
               if (s.equals("sql-create-user")) {
                  return 30;
               }

               if (s.equals("sql-remove-user")) {
                  return 31;
               }
               break;
            case 16:
               if (s.equals("sql-create-group")) {
                  return 35;
               }

               if (s.equals("sql-remove-group")) {
                  return 39;
               }
               break;
            case 18:
               if (s.equals("password-algorithm")) {
                  return 27;
               }
               break;
            case 19:
               if (s.equals("provider-class-name")) {
                  return 2;
               }
               break;
            case 21:
               if (s.equals("sql-set-user-password")) {
                  return 34;
               }
               break;
            case 22:
               if (s.equals("sql-list-group-members")) {
                  return 41;
               }
               break;
            case 23:
               if (s.equals("sql-add-member-to-group")) {
                  return 37;
               }

               if (s.equals("sql-remove-group-member")) {
                  return 40;
               }

               if (s.equals("password-style-retained")) {
                  return 29;
               }
               break;
            case 24:
               if (s.equals("sql-set-user-description")) {
                  return 33;
               }
               break;
            case 25:
               if (s.equals("compatibility-object-name")) {
                  return 7;
               }

               if (s.equals("sql-set-group-description")) {
                  return 36;
               }
               break;
            case 28:
               if (s.equals("sql-remove-group-memberships")) {
                  return 32;
               }

               if (s.equals("sql-remove-member-from-group")) {
                  return 38;
               }
         }

         // Reached for unmatched names and for lengths with no case, so the superclass can resolve
         // its own elements.
         return super.getPropertyIndex(s);
      }

      /**
       * None of this class's properties has its own nested schema helper, so every index is
       * resolved by the superclass.
       */
      public SchemaHelper getSchemaHelper(int propIndex) {
         switch (propIndex) {
            default:
               return super.getSchemaHelper(propIndex);
         }
      }

      /**
       * Name of the XML root element for this bean type.
       */
      public String getRootElementName() {
         return "sql-authenticatorm";
      }

      /**
       * Must stay the inverse of getPropertyIndex above; a mismatch would write an element that
       * reads back to a different index.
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
            case 27:
               return "password-algorithm";
            case 28:
               return "password-style";
            case 29:
               return "password-style-retained";
            case 30:
               return "sql-create-user";
            case 31:
               return "sql-remove-user";
            case 32:
               return "sql-remove-group-memberships";
            case 33:
               return "sql-set-user-description";
            case 34:
               return "sql-set-user-password";
            case 35:
               return "sql-create-group";
            case 36:
               return "sql-set-group-description";
            case 37:
               return "sql-add-member-to-group";
            case 38:
               return "sql-remove-member-from-group";
            case 39:
               return "sql-remove-group";
            case 40:
               return "sql-remove-group-member";
            case 41:
               return "sql-list-group-members";
            default:
               return super.getElementName(propIndex);
         }
      }

      /**
       * No property added here is a nested bean, so the answer always comes from the superclass.
       */
      public boolean isBean(int propIndex) {
         switch (propIndex) {
            default:
               return super.isBean(propIndex);
         }
      }
   }

   /**
    * Fully qualified name of the management interface this bean implements, given as a string.
    */
   public String wls_getInterfaceClassName() {
      return "weblogic.security.providers.authentication.SQLAuthenticatorMBean";
   }
}
