/*
 * Holds the configuration for an LDAP authentication provider as a descriptor bean, and adds its
 * own directory-specific properties to those of the LDAP authenticator bean it extends. Each
 * property has a field and a fixed integer index. The getters, setters, set-flag checks, default
 * loader, Helper and SchemaHelper2 all use that index to refer to the property, so the indexes
 * must agree everywhere. Setters report changes through _postSet, and _initializeProperty assigns
 * the defaults. User, group, password and cursor operations are passed to a customizer object
 * built in each constructor. Helper supplies the hashing, diffing, update and copy logic for these
 * properties, and SchemaHelper2 translates them to and from XML element names.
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
 * Bean for the provider; every property or index it does not recognise is left to
 * LDAPAuthenticatorMBeanImpl through super calls.
 */
public class OracleInternetDirectoryAuthenticatorMBeanImpl
  extends LDAPAuthenticatorMBeanImpl
  implements OracleInternetDirectoryAuthenticatorMBean, Serializable
{
  /**
   * Backing fields for this class's properties. Their slots in the set-flag table are the indexes
   * used below, for example 41 for this field and 36 for _AllUsersFilter.
   */
  private String _AllGroupsFilter;
  private String _AllUsersFilter;
  private Boolean _CheckUserEnabledAttribute;
  private String _CompatibilityObjectName;
  private String _Description;
  private String _DynamicGroupNameAttribute;
  private String _DynamicGroupObjectClass;
  private String _DynamicMemberURLAttribute;
  private String _GroupFromNameFilter;
  private String _GuidAttribute;
  private String _Name;
  private RealmMBean _Realm;
  private String _UserFromNameFilter;
  private String _UserNameAttribute;
  /**
   * Operations object built in each constructor around a RequiredModelMBeanWrapper of this bean.
   * The user, group, password and cursor methods, getRealm and getCompatibilityObjectName all read
   * through it. It is transient, so Java serialization skips it.
   */
  private transient OracleInternetDirectoryAuthenticatorImpl _customizer;
  /**
   * Static, so every instance shares the one SchemaHelper2 that _getSchemaHelper2 creates on first
   * use.
   */
  private static SchemaHelper2 _schemaHelper;

  /**
   * Makes this bean the root of its own descriptor, builds the customizer, and then loads the
   * defaults for all properties by passing -1. A checked exception from the customizer constructor
   * is wrapped in UndeclaredThrowableException, while a runtime exception is rethrown unchanged.
   */
  public OracleInternetDirectoryAuthenticatorMBeanImpl()
  {
    _initializeRootBean(getDescriptor());
    try
    {
      _customizer = new OracleInternetDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e) {
      if ((e instanceof RuntimeException)) throw ((RuntimeException)e);
      throw new UndeclaredThrowableException(e);
    }
    _initializeProperty(-1);
  }

  /**
   * Same steps as the no-argument constructor, except that the superclass first attaches the bean
   * to parent under propIndex.
   */
  public OracleInternetDirectoryAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex)
  {
    super(parent, propIndex);
    _initializeRootBean(getDescriptor());
    try
    {
      _customizer = new OracleInternetDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e) {
      if ((e instanceof RuntimeException)) throw ((RuntimeException)e);
      throw new UndeclaredThrowableException(e);
    }
    _initializeProperty(-1);
  }

  /**
   * Like the two-argument form, but the bean is also marked transient before the root descriptor
   * and the customizer are set up.
   */
  public OracleInternetDirectoryAuthenticatorMBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient)
  {
    super(parent, propIndex);
    _setTransient(isTransient);
    _initializeRootBean(getDescriptor());
    try
    {
      _customizer = new OracleInternetDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
    }
    catch (Exception e) {
      if ((e instanceof RuntimeException)) throw ((RuntimeException)e);
      throw new UndeclaredThrowableException(e);
    }
    _initializeProperty(-1);
  }

  /**
   * Passes the call to the customizer. MBeanException is not in this method's throws clause, so it
   * is wrapped unchecked in UndeclaredThrowableException, while NotFoundException and
   * InvalidParameterException pass through as they are. The other delegating operations below
   * follow the same pattern.
   */
  public void changeUserPassword(String userName, String oldPassword, String newPassword)
    throws NotFoundException, InvalidParameterException
  {
    try
    {
      _customizer.changeUserPassword(userName, oldPassword, newPassword); } catch (MBeanException e) { throw new UndeclaredThrowableException(e); }
  }

  /**
   * One of the cursor operations, together with haveCurrent, advance and close. Each sends the
   * cursor string to the customizer, and a cursor the customizer rejects surfaces as
   * InvalidCursorException.
   */
  public String getCurrentName(String cursor) throws InvalidCursorException {
    try {
      return _customizer.getCurrentName(cursor); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  public boolean haveCurrent(String cursor) throws InvalidCursorException {
    try {
      return _customizer.haveCurrent(cursor); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * maximumToReturn and the wildcard reach the customizer unchanged, so any limits or pattern
   * rules are applied there.
   */
  public String listGroupMembers(String groupName, String memberNameWildcard, int maximumToReturn) throws NotFoundException, InvalidParameterException {
    try {
      return _customizer.listGroupMembers(groupName, memberNameWildcard, maximumToReturn); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  public String listGroups(String groupNameWildcard, int maximumToReturn) throws InvalidParameterException {
    try {
      return _customizer.listGroups(groupNameWildcard, maximumToReturn); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Takes a single user or group name; unlike the list methods, it has no wildcard or count
   * argument.
   */
  public String listMemberGroups(String memberUserOrGroupName) throws NotFoundException, InvalidParameterException {
    try {
      return _customizer.listMemberGroups(memberUserOrGroupName); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  public String listUsers(String userNameWildcard, int maximumToReturn) throws InvalidParameterException {
    try {
      return _customizer.listUsers(userNameWildcard, maximumToReturn); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  public void advance(String cursor) throws InvalidCursorException {
    try {
      _customizer.advance(cursor); } catch (MBeanException e) { throw new UndeclaredThrowableException(e); }
  }

  /**
   * Returns the field directly, so until it is changed this is the default text assigned to index
   * 3 in _initializeProperty.
   */
  public String getDescription() {
    return this._Description;
  }
  public boolean groupExists(String groupName) throws InvalidParameterException {
    try {
      return _customizer.groupExists(groupName); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  public boolean isDescriptionInherited()
  {
    return false;
  }
  /**
   * Index 3 is Description's slot. The same number appears in _initializeProperty,
   * Helper.getPropertyIndex and SchemaHelper2, and all of them must change together.
   */
  public boolean isDescriptionSet() {
    return _isSet(3);
  }
  /**
   * Unlike changeUserPassword, it takes no old password; the new one goes straight to the
   * customizer.
   */
  public void resetUserPassword(String userName, String newPassword)
    throws NotFoundException, InvalidParameterException
  {
    try
    {
      _customizer.resetUserPassword(userName, newPassword); } catch (MBeanException e) { throw new UndeclaredThrowableException(e); }
  }

  /**
   * Stores the value exactly as given. Unlike setName, it neither trims the value nor calls
   * _postSet.
   */
  public void setDescription(String description) throws InvalidAttributeValueException {
    this._Description = description;
  }

  public boolean userExists(String userName) throws InvalidParameterException {
    try {
      return _customizer.userExists(userName); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  public void close(String cursor) throws InvalidCursorException {
    try {
      _customizer.close(cursor); } catch (MBeanException e) { throw new UndeclaredThrowableException(e); }
  }

  public String getGroupDescription(String groupName) throws NotFoundException, InvalidParameterException {
    try {
      return _customizer.getGroupDescription(groupName); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  public String getUserDescription(String userName) throws NotFoundException, InvalidParameterException {
    try {
      return _customizer.getUserDescription(userName); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Reads the realm from the customizer, not from the _Realm field that setRealm writes, so the
   * two can hold different values.
   */
  public RealmMBean getRealm()
  {
    return _customizer.getRealm();
  }

  /**
   * The recursive flag reaches the customizer unchanged, so whether nested group membership counts
   * is decided there.
   */
  public boolean isMember(String parentGroupName, String memberUserOrGroupName, boolean recursive) throws NotFoundException, InvalidParameterException {
    try {
      return _customizer.isMember(parentGroupName, memberUserOrGroupName, recursive); } catch (MBeanException e) { throw new UndeclaredThrowableException(e);
    }
  }

  /**
   * Every *Inherited method in this class returns false, so none of these properties reports its
   * value as inherited.
   */
  public boolean isRealmInherited()
  {
    return false;
  }
  public boolean isRealmSet() {
    return _isSet(5);
  }
  /**
   * Writes only the field; getRealm does not read it back.
   */
  public void setRealm(RealmMBean realm) throws InvalidAttributeValueException {
    this._Realm = realm;
  }

  public String getName() {
    return this._Name;
  }
  public boolean isNameInherited()
  {
    return false;
  }
  public boolean isNameSet() {
    return _isSet(6);
  }

  public String getUserNameAttribute()
  {
    return this._UserNameAttribute;
  }
  public boolean isUserNameAttributeInherited()
  {
    return false;
  }
  public boolean isUserNameAttributeSet() {
    return _isSet(31);
  }

  /**
   * Trims leading and trailing whitespace first, so "  x " is stored as "x", and null stays null.
   * The old and new values then go to _postSet under index 6.
   */
  public void setName(String value) throws InvalidAttributeValueException {
    value = value == null ? null : value.trim();
    String oldValue = this._Name;
    this._Name = value;
    _postSet(6, oldValue, value);
  }

  /**
   * Comes from the customizer, not from _CompatibilityObjectName, which setCompatibilityObjectName
   * writes.
   */
  public String getCompatibilityObjectName() {
    return _customizer.getCompatibilityObjectName();
  }
  public boolean isCompatibilityObjectNameInherited() {
    return false;
  }
  public boolean isCompatibilityObjectNameSet() {
    return _isSet(7);
  }
  /**
   * Trims the value as setName does, then reports the change under index 7.
   */
  public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
    value = value == null ? null : value.trim();
    String oldValue = this._CompatibilityObjectName;
    this._CompatibilityObjectName = value;
    _postSet(7, oldValue, value);
  }

  /**
   * No trimming here, so a value with spaces around it is stored and reported to _postSet under
   * index 31 as it is.
   */
  public void setUserNameAttribute(String value) throws InvalidAttributeValueException {
    String oldValue = this._UserNameAttribute;
    this._UserNameAttribute = value;
    _postSet(31, oldValue, value);
  }

  public String getUserFromNameFilter() {
    return this._UserFromNameFilter;
  }
  public boolean isUserFromNameFilterInherited() {
    return false;
  }
  public boolean isUserFromNameFilterSet() {
    return _isSet(35);
  }
  /**
   * Stores the filter string untouched and reports it under index 35. The filter syntax is not
   * checked here.
   */
  public void setUserFromNameFilter(String value) throws InvalidAttributeValueException {
    String oldValue = this._UserFromNameFilter;
    this._UserFromNameFilter = value;
    _postSet(35, oldValue, value);
  }

  public String getAllUsersFilter() {
    return this._AllUsersFilter;
  }
  public boolean isAllUsersFilterInherited() {
    return false;
  }
  public boolean isAllUsersFilterSet() {
    return _isSet(36);
  }
  public void setAllUsersFilter(String value) throws InvalidAttributeValueException {
    String oldValue = this._AllUsersFilter;
    this._AllUsersFilter = value;
    _postSet(36, oldValue, value);
  }

  /**
   * Returns a Boolean object, which is null only if something sets it to null; the default is
   * false.
   */
  public Boolean getCheckUserEnabledAttribute() {
    return this._CheckUserEnabledAttribute;
  }

  public boolean isCheckUserEnabledAttributeInherited()
  {
    return false;
  }
  public boolean isCheckUserEnabledAttributeSet() {
    return _isSet(57);
  }

  /**
   * Reports the change under index 57, the highest index used in this class.
   */
  public void setCheckUserEnabledAttribute(Boolean value) throws InvalidAttributeValueException {
    Boolean oldValue = this._CheckUserEnabledAttribute;
    this._CheckUserEnabledAttribute = value;
    _postSet(57, oldValue, value);
  }

  public String getGroupFromNameFilter() {
    return this._GroupFromNameFilter;
  }
  public boolean isGroupFromNameFilterInherited() {
    return false;
  }
  public boolean isGroupFromNameFilterSet() {
    return _isSet(40);
  }
  /**
   * Reports under index 40. The default assigned in _initializeProperty matches either of two
   * object classes, so both kinds of group can be found by name.
   */
  public void setGroupFromNameFilter(String value) throws InvalidAttributeValueException {
    String oldValue = this._GroupFromNameFilter;
    this._GroupFromNameFilter = value;
    _postSet(40, oldValue, value);
  }

  public String getAllGroupsFilter() {
    return this._AllGroupsFilter;
  }
  public boolean isAllGroupsFilterInherited() {
    return false;
  }
  public boolean isAllGroupsFilterSet() {
    return _isSet(41);
  }
  /**
   * Reports under index 41, the case where _initializeProperty starts its fall-through when all
   * properties are being reset.
   */
  public void setAllGroupsFilter(String value) throws InvalidAttributeValueException {
    String oldValue = this._AllGroupsFilter;
    this._AllGroupsFilter = value;
    _postSet(41, oldValue, value);
  }

  public String getDynamicGroupObjectClass() {
    return this._DynamicGroupObjectClass;
  }
  public boolean isDynamicGroupObjectClassInherited() {
    return false;
  }
  public boolean isDynamicGroupObjectClassSet() {
    return _isSet(46);
  }
  /**
   * Reports under index 46. This and indexes 47 and 48 configure the dynamic-group lookups
   * together, and each has its own default.
   */
  public void setDynamicGroupObjectClass(String value) throws InvalidAttributeValueException {
    String oldValue = this._DynamicGroupObjectClass;
    this._DynamicGroupObjectClass = value;
    _postSet(46, oldValue, value);
  }

  public String getDynamicGroupNameAttribute() {
    return this._DynamicGroupNameAttribute;
  }
  public boolean isDynamicGroupNameAttributeInherited() {
    return false;
  }
  public boolean isDynamicGroupNameAttributeSet() {
    return _isSet(47);
  }
  public void setDynamicGroupNameAttribute(String value) throws InvalidAttributeValueException {
    String oldValue = this._DynamicGroupNameAttribute;
    this._DynamicGroupNameAttribute = value;
    _postSet(47, oldValue, value);
  }

  public String getDynamicMemberURLAttribute() {
    return this._DynamicMemberURLAttribute;
  }
  public boolean isDynamicMemberURLAttributeInherited() {
    return false;
  }
  public boolean isDynamicMemberURLAttributeSet() {
    return _isSet(48);
  }
  public void setDynamicMemberURLAttribute(String value) throws InvalidAttributeValueException {
    String oldValue = this._DynamicMemberURLAttribute;
    this._DynamicMemberURLAttribute = value;
    _postSet(48, oldValue, value);
  }

  public String getGuidAttribute() {
    return this._GuidAttribute;
  }
  public boolean isGuidAttributeInherited() {
    return false;
  }
  public boolean isGuidAttributeSet() {
    return _isSet(56);
  }
  /**
   * Reports under index 56. The default is an attribute name, not an identifier value.
   */
  public void setGuidAttribute(String value) throws InvalidAttributeValueException {
    String oldValue = this._GuidAttribute;
    this._GuidAttribute = value;
    _postSet(56, oldValue, value);
  }

  public Object _getKey() {
    return super._getKey();
  }
  public void _validate() throws IllegalArgumentException { super._validate(); }

  /**
   * If this class owns propIndex, restores that property's default and clears its set flag;
   * otherwise the index goes to the superclass. For example, _unSet(36) rewrites _AllUsersFilter
   * to its default and marks 36 unset. An index missing from the switch in _initializeProperty
   * makes it return false, so the superclass handles it.
   */
  protected void _unSet(int propIndex) {
    if (_initializeProperty(propIndex))
      _markSet(propIndex, false);
    else
      super._unSet(propIndex);
  }

  /**
   * Gives the base descriptor machinery a Helper bound to this bean, so hashing, diffing, updates
   * and copies cover the properties declared here.
   */
  protected AbstractDescriptorBeanHelper _createHelper()
  {
    return new Helper(this);
  }
  public boolean _isAnythingSet() { return super._isAnythingSet(); }

  // With -1 every property gets its default; otherwise only the given one.
  private boolean _initializeProperty(int propIndex)
  {
    // Any value below zero, not only -1, selects the mode that initializes everything.
    boolean initOne = propIndex > -1;
    if (!initOne) {
      // Starting at case 41, the first label, makes control fall through every case below. In this
      // mode no case returns, because initOne is false.
      propIndex = 41;
    }
    try {
      switch (propIndex) {
      case 41:
        // In single mode each case assigns its one field and returns true at once. A call with 41
        // therefore changes only _AllGroupsFilter.
        this._AllGroupsFilter = "(&(cn=*)(|(objectclass=groupofUniqueNames)(objectclass=orcldynamicgroup)))";
        if (initOne) {
          return true;
        }
      case 36:
        this._AllUsersFilter = "(&(cn=*)(objectclass=person))";
        if (initOne) {
          return true;
        }
      case 57:
        // The boxed false is the default for CheckUserEnabledAttribute; the field is an object, so
        // a plain boolean is not used.
        this._CheckUserEnabledAttribute = new Boolean(false);
        if (initOne) {
          return true;
        }
      case 7:
        // CompatibilityObjectName and Realm default to null, so getters that read those fields
        // return null until they are set.
        this._CompatibilityObjectName = null;
        if (initOne) {
          return true;
        }
      case 3:
        this._Description = "Provider that performs LDAP authentication using Oracle Internet Directory";
        if (initOne) {
          return true;
        }
      case 47:
        this._DynamicGroupNameAttribute = "cn";
        if (initOne) {
          return true;
        }
      case 46:
        this._DynamicGroupObjectClass = "orcldynamicgroup";
        if (initOne) {
          return true;
        }
      case 48:
        this._DynamicMemberURLAttribute = "labeleduri";
        if (initOne) {
          return true;
        }
      case 40:
        this._GroupFromNameFilter = "(|(&(cn=%g)(objectclass=groupofUniqueNames))(&(cn=%g)(objectclass=orcldynamicgroup)))";
        if (initOne) {
          return true;
        }
      case 56:
        this._GuidAttribute = "orclguid";
        if (initOne) {
          return true;
        }
      case 6:
        this._Name = "OracleInternetDirectoryAuthenticator";
        if (initOne) {
          return true;
        }
      case 5:
        this._Realm = null;
        if (initOne) {
          return true;
        }
      case 35:
        this._UserFromNameFilter = "(&(cn=%u)(objectclass=person))";
        if (initOne) {
          return true;
        }
      case 31:
        this._UserNameAttribute = "cn";
        if (initOne) {
          return true;
        }
        // Reached only in the initialize-all mode, after the last case has assigned
        // _UserNameAttribute.
        break;
      default:
        break;
      }
      // In the initialize-all mode all fourteen fields have been assigned, so the result is true.
      // A single index that matched no case also arrives here and returns false, which tells
      // _unSet to use the superclass.
      if (!initOne) {
        return true;
      }
      return false;
    }
    catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (Exception exception) {
      // Runtime exceptions were rethrown just above, so only checked exceptions reach this line.
      // Nothing in the switch throws one, and any that appears is turned into an AssertionError.
      throw (Error) new AssertionError("Impossible Exception").initCause(exception);
    }
  }

  /**
   * Adds this class's fourteen properties to the base helper. Each method handles its own names or
   * indexes and passes anything else to the superclass helper.
   */
  protected static class Helper extends LDAPAuthenticatorMBeanImpl.Helper
  {
    private OracleInternetDirectoryAuthenticatorMBeanImpl bean;

    protected Helper(OracleInternetDirectoryAuthenticatorMBeanImpl bean)
    {
      super(bean);
      this.bean = bean;
    }

    /**
     * Translates an index to its Java property name; it is the inverse of getPropertyIndex, so 36
     * gives "AllUsersFilter".
     */
    public String getPropertyName(int propIndex)
    {
      switch (propIndex) {
      case 3:
        return "Description";
      case 5:
        return "Realm";
      case 6:
        return "Name";
      case 7:
        return "CompatibilityObjectName";
      case 31:
        return "UserNameAttribute";
      case 35:
        return "UserFromNameFilter";
      case 36:
        return "AllUsersFilter";
      case 40:
        return "GroupFromNameFilter";
      case 41:
        return "AllGroupsFilter";
      case 46:
        return "DynamicGroupObjectClass";
      case 47:
        return "DynamicGroupNameAttribute";
      case 48:
        return "DynamicMemberURLAttribute";
      case 56:
        return "GuidAttribute";
      case 57:
        return "CheckUserEnabledAttribute";
      }
      return super.getPropertyName(propIndex);
    }

    /**
     * Matching is exact and case-sensitive. propName must not be null, because equals is called on
     * it; a name not listed here goes to the superclass.
     */
    public int getPropertyIndex(String propName) {
      if (propName.equals("AllGroupsFilter")) return 41;
      if (propName.equals("AllUsersFilter")) return 36;
      if (propName.equals("CheckUserEnabledAttribute")) return 57;
      if (propName.equals("CompatibilityObjectName")) return 7;
      if (propName.equals("Description")) return 3;
      if (propName.equals("DynamicGroupNameAttribute")) return 47;
      if (propName.equals("DynamicGroupObjectClass")) return 46;
      if (propName.equals("DynamicMemberURLAttribute")) return 48;
      if (propName.equals("GroupFromNameFilter")) return 40;
      if (propName.equals("GuidAttribute")) return 56;
      if (propName.equals("Name")) return 6;
      if (propName.equals("Realm")) return 5;
      if (propName.equals("UserFromNameFilter")) return 35;
      if (propName.equals("UserNameAttribute")) return 31;
      return super.getPropertyIndex(propName);
    }

    /**
     * Returns a CombinedIterator over an empty list and does not call the superclass, so this
     * level reports no child beans.
     */
    public Iterator getChildren() {
      ArrayList iterators = new ArrayList();
      return new CombinedIterator(iterators);
    }

    /**
     * Builds one string from the superclass hash, left out when it is 0, followed by a name and
     * value pair for each property whose set flag is on, in alphabetical order. It then updates
     * crc with the string's bytes and returns the checksum. For example, if only Name is set to
     * "X" and the superclass returns 0, the hashed text is "NameX". Properties still at their
     * defaults add nothing.
     */
    protected long computeHashValue(CRC32 crc) {
      try {
        StringBuffer buf = new StringBuffer();
        long superValue = super.computeHashValue(crc);
        if (superValue != 0L) {
          buf.append(String.valueOf(superValue));
        }
        long childValue = 0L;
        if (this.bean.isAllGroupsFilterSet()) {
          buf.append("AllGroupsFilter");
          buf.append(String.valueOf(this.bean.getAllGroupsFilter()));
        }
        if (this.bean.isAllUsersFilterSet()) {
          buf.append("AllUsersFilter");
          buf.append(String.valueOf(this.bean.getAllUsersFilter()));
        }
        if (this.bean.isCheckUserEnabledAttributeSet()) {
          buf.append("CheckUserEnabledAttribute");
          buf.append(String.valueOf(this.bean.getCheckUserEnabledAttribute()));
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
        if (this.bean.isGuidAttributeSet()) {
          buf.append("GuidAttribute");
          buf.append(String.valueOf(this.bean.getGuidAttribute()));
        }
        if (this.bean.isNameSet()) {
          buf.append("Name");
          buf.append(String.valueOf(this.bean.getName()));
        }
        // String.valueOf turns a null realm into the text "null". The realm value comes from the
        // customizer through getRealm.
        if (this.bean.isRealmSet()) {
          buf.append("Realm");
          buf.append(String.valueOf(this.bean.getRealm()));
        }
        if (this.bean.isUserFromNameFilterSet()) {
          buf.append("UserFromNameFilter");
          buf.append(String.valueOf(this.bean.getUserFromNameFilter()));
        }
        if (this.bean.isUserNameAttributeSet()) {
          buf.append("UserNameAttribute");
          buf.append(String.valueOf(this.bean.getUserNameAttribute()));
        }
        // getBytes uses the platform's default charset, so the same values always give the same
        // checksum on a given platform.
        crc.update(buf.toString().getBytes());
        childValue = crc.getValue();
        return childValue;
      }
      catch (Exception exception) {
        throw (Error) new AssertionError("Impossible Exception").initCause(exception);
      }
    }

    /**
     * Runs the superclass comparison first, then compares this bean with other property by
     * property; Description and Realm are left out. Only CheckUserEnabledAttribute passes true as
     * the last argument. If other is of a different type, the cast fails and the exception is
     * rethrown as an AssertionError.
     */
    protected void computeDiff(AbstractDescriptorBean other) {
      try {
        super.computeDiff(other);
        OracleInternetDirectoryAuthenticatorMBeanImpl otherTyped = (OracleInternetDirectoryAuthenticatorMBeanImpl)other;
        computeDiff("AllGroupsFilter", this.bean.getAllGroupsFilter(), otherTyped.getAllGroupsFilter(), false);
        computeDiff("AllUsersFilter", this.bean.getAllUsersFilter(), otherTyped.getAllUsersFilter(), false);
        computeDiff("CheckUserEnabledAttribute", this.bean.getCheckUserEnabledAttribute(), otherTyped.getCheckUserEnabledAttribute(), true);
        computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
        computeDiff("DynamicGroupNameAttribute", this.bean.getDynamicGroupNameAttribute(), otherTyped.getDynamicGroupNameAttribute(), false);
        computeDiff("DynamicGroupObjectClass", this.bean.getDynamicGroupObjectClass(), otherTyped.getDynamicGroupObjectClass(), false);
        computeDiff("DynamicMemberURLAttribute", this.bean.getDynamicMemberURLAttribute(), otherTyped.getDynamicMemberURLAttribute(), false);
        computeDiff("GroupFromNameFilter", this.bean.getGroupFromNameFilter(), otherTyped.getGroupFromNameFilter(), false);
        computeDiff("GuidAttribute", this.bean.getGuidAttribute(), otherTyped.getGuidAttribute(), false);
        computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
        computeDiff("UserFromNameFilter", this.bean.getUserFromNameFilter(), otherTyped.getUserFromNameFilter(), false);
        computeDiff("UserNameAttribute", this.bean.getUserNameAttribute(), otherTyped.getUserNameAttribute(), false);
      }
      catch (Exception exception)
      {
        throw (Error) new AssertionError("Impossible Exception").initCause(exception);
      }
    }

    /**
     * Copies one changed property from the proposed bean onto the original. Derived updates return
     * without changes, and names not matched here go to the superclass.
     */
    protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
      try {
        OracleInternetDirectoryAuthenticatorMBeanImpl original = (OracleInternetDirectoryAuthenticatorMBeanImpl)event.getSourceBean();
        OracleInternetDirectoryAuthenticatorMBeanImpl proposed = (OracleInternetDirectoryAuthenticatorMBeanImpl)event.getProposedBean();
        String prop = update.getPropertyName();
        update.getUpdateType();
        if (update.isDerivedUpdate()) {
          return;
        }
        // For each property, the setter copies the proposed value first, and then
        // _conditionalUnset runs with the unset flag from the update, so the unset check is the
        // last step applied to the original.
        if (prop.equals("AllGroupsFilter")) {
          original.setAllGroupsFilter(proposed.getAllGroupsFilter());
          original._conditionalUnset(update.isUnsetUpdate(), 41);
        }
        else if (prop.equals("AllUsersFilter")) {
          original.setAllUsersFilter(proposed.getAllUsersFilter());
          original._conditionalUnset(update.isUnsetUpdate(), 36);
        }
        else if (prop.equals("CheckUserEnabledAttribute")) {
          original.setCheckUserEnabledAttribute(proposed.getCheckUserEnabledAttribute());
          original._conditionalUnset(update.isUnsetUpdate(), 57);
        }
        else if (prop.equals("CompatibilityObjectName")) {
          // CompatibilityObjectName only gets the unset check; the proposed value is not copied.
          original._conditionalUnset(update.isUnsetUpdate(), 7);
        }
        else if (prop.equals("Description"))
        {
        }
        else if (prop.equals("DynamicGroupNameAttribute")) {
          original.setDynamicGroupNameAttribute(proposed.getDynamicGroupNameAttribute());
          original._conditionalUnset(update.isUnsetUpdate(), 47);
        }
        else if (prop.equals("DynamicGroupObjectClass")) {
          original.setDynamicGroupObjectClass(proposed.getDynamicGroupObjectClass());
          original._conditionalUnset(update.isUnsetUpdate(), 46);
        }
        else if (prop.equals("DynamicMemberURLAttribute")) {
          original.setDynamicMemberURLAttribute(proposed.getDynamicMemberURLAttribute());
          original._conditionalUnset(update.isUnsetUpdate(), 48);
        }
        else if (prop.equals("GroupFromNameFilter")) {
          original.setGroupFromNameFilter(proposed.getGroupFromNameFilter());
          original._conditionalUnset(update.isUnsetUpdate(), 40);
        }
        else if (prop.equals("GuidAttribute")) {
          original.setGuidAttribute(proposed.getGuidAttribute());
          original._conditionalUnset(update.isUnsetUpdate(), 56);
        }
        else if (prop.equals("Name")) {
          original.setName(proposed.getName());
          original._conditionalUnset(update.isUnsetUpdate(), 6);
        }
        else if (prop.equals("Realm"))
        {
        }
        else if (prop.equals("UserFromNameFilter")) {
          original.setUserFromNameFilter(proposed.getUserFromNameFilter());
          original._conditionalUnset(update.isUnsetUpdate(), 35);
        }
        else if (prop.equals("UserNameAttribute")) {
          original.setUserNameAttribute(proposed.getUserNameAttribute());
          original._conditionalUnset(update.isUnsetUpdate(), 31);
        }
        else {
          super.applyPropertyUpdate(event, update);
        }
      } catch (RuntimeException runtimeException) {
        throw runtimeException;
      } catch (Exception exception) {
        throw (Error) new AssertionError("Impossible Exception").initCause(exception);
      }
    }

    /**
     * Completes a copy whose object was created elsewhere. The superclass copies its own
     * properties first. After that, each property here is copied only if it is set on the source
     * and its name is not in excludeProps, where null means nothing is excluded. Properties that
     * are not copied keep the defaults the copy's constructor assigned. For example, with
     * excludeProps containing "Name", a set Name is not copied, so the copy keeps its default
     * name.
     */
    protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
      try {
        OracleInternetDirectoryAuthenticatorMBeanImpl copy = (OracleInternetDirectoryAuthenticatorMBeanImpl)initialCopy;
        super.finishCopy(copy, includeObsolete, excludeProps);
        if (((excludeProps == null) || (!excludeProps.contains("AllGroupsFilter"))) && (this.bean.isAllGroupsFilterSet()))
        {
          copy.setAllGroupsFilter(this.bean.getAllGroupsFilter());
        }
        if (((excludeProps == null) || (!excludeProps.contains("AllUsersFilter"))) && (this.bean.isAllUsersFilterSet()))
        {
          copy.setAllUsersFilter(this.bean.getAllUsersFilter());
        }
        if (((excludeProps == null) || (!excludeProps.contains("CheckUserEnabledAttribute"))) && (this.bean.isCheckUserEnabledAttributeSet()))
        {
          copy.setCheckUserEnabledAttribute(this.bean.getCheckUserEnabledAttribute());
        }
        if (((excludeProps != null) && (excludeProps.contains("CompatibilityObjectName"))) || (this.bean.isCompatibilityObjectNameSet())) {}
        if (((excludeProps == null) || (!excludeProps.contains("DynamicGroupNameAttribute"))) && (this.bean.isDynamicGroupNameAttributeSet()))
        {
          copy.setDynamicGroupNameAttribute(this.bean.getDynamicGroupNameAttribute());
        }
        if (((excludeProps == null) || (!excludeProps.contains("DynamicGroupObjectClass"))) && (this.bean.isDynamicGroupObjectClassSet()))
        {
          copy.setDynamicGroupObjectClass(this.bean.getDynamicGroupObjectClass());
        }
        if (((excludeProps == null) || (!excludeProps.contains("DynamicMemberURLAttribute"))) && (this.bean.isDynamicMemberURLAttributeSet()))
        {
          copy.setDynamicMemberURLAttribute(this.bean.getDynamicMemberURLAttribute());
        }
        if (((excludeProps == null) || (!excludeProps.contains("GroupFromNameFilter"))) && (this.bean.isGroupFromNameFilterSet()))
        {
          copy.setGroupFromNameFilter(this.bean.getGroupFromNameFilter());
        }
        if (((excludeProps == null) || (!excludeProps.contains("GuidAttribute"))) && (this.bean.isGuidAttributeSet()))
        {
          copy.setGuidAttribute(this.bean.getGuidAttribute());
        }
        if (((excludeProps == null) || (!excludeProps.contains("Name"))) && (this.bean.isNameSet()))
        {
          copy.setName(this.bean.getName());
        }
        if (((excludeProps == null) || (!excludeProps.contains("UserFromNameFilter"))) && (this.bean.isUserFromNameFilterSet()))
        {
          copy.setUserFromNameFilter(this.bean.getUserFromNameFilter());
        }
        if (((excludeProps == null) || (!excludeProps.contains("UserNameAttribute"))) && (this.bean.isUserNameAttributeSet()))
        {
          copy.setUserNameAttribute(this.bean.getUserNameAttribute());
        }

        return copy;
      } catch (RuntimeException runtimeException) {
        throw runtimeException;
      } catch (Exception exception) {
        throw (Error) new AssertionError("Impossible Exception").initCause(exception);
      }
    }

    /**
     * Runs the superclass pass and then also walks the realm returned by getRealm, which comes
     * from the customizer.
     */
    protected void inferSubTree(Class clazz, Object annotation)
    {
      super.inferSubTree(clazz, annotation);
      Object currentAnnotation = null;
      inferSubTree(this.bean.getRealm(), clazz, annotation);
    }
  }

  /**
   * Returns null; element names are looked up through _getSchemaHelper2 instead, as
   * _getElementName shows.
   */
  public Munger.SchemaHelper _getSchemaHelper()
  {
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
   * Created on first call and then reused by every instance through the static field.
   */
  public SchemaHelper _getSchemaHelper2() {
    if (_schemaHelper == null) {
      _schemaHelper = new SchemaHelper2();
    }
    return _schemaHelper;
  }

  /**
   * Maps between the lowercase, hyphenated XML element names and this class's property indexes.
   * Any name or index it does not know goes to the LDAP authenticator's schema helper.
   */
  public static class SchemaHelper2 extends LDAPAuthenticatorMBeanImpl.SchemaHelper2
    implements SchemaHelper
  {
    public int getPropertyIndex(String elementName)
    {
      // Switches on the name's length first, so each lookup makes at most three equals calls. For
      // example, "guid-attribute" has 14 characters, so it matches case 14 and returns 56. Length
      // 28 is shared by three names, which are tested in turn. A name that matches nothing breaks
      // out to the superclass.
      switch (elementName.length()) {
      case 4:
        if (elementName.equals("name")) return 6; break;
      case 5:
        if (elementName.equals("realm")) return 5; break;
      case 11:
        if (elementName.equals("description")) return 3; break;
      case 14:
        if (elementName.equals("guid-attribute")) return 56; break;
      case 16:
        if (elementName.equals("all-users-filter")) return 36; break;
      case 17:
        if (elementName.equals("all-groups-filter")) return 41; break;
      case 19:
        if (elementName.equals("user-name-attribute")) return 31; break;
      case 21:
        if (elementName.equals("user-from-name-filter")) return 35; break;
      case 22:
        if (elementName.equals("group-from-name-filter")) return 40; break;
      case 25:
        if (elementName.equals("compatibility-object-name")) return 7; break;
      case 26:
        if (elementName.equals("dynamic-group-object-class")) return 46; break;
      case 28:
        if (elementName.equals("check-user-enabled-attribute")) return 57;
        if (elementName.equals("dynamic-group-name-attribute")) return 47;
        if (elementName.equals("dynamic-member-url-attribute")) return 48; break;
      }

      return super.getPropertyIndex(elementName);
    }

    /**
     * The switch has no cases, so none of this class's indexes has a nested schema helper and
     * every index goes to the superclass.
     */
    public SchemaHelper getSchemaHelper(int propIndex) {
      switch (propIndex) {
      }
      return super.getSchemaHelper(propIndex);
    }

    public String getRootElementName()
    {
      return "oracle-internet-directory-authenticatorm";
    }
    /**
     * Inverse of getPropertyIndex in this class, so 56 gives "guid-attribute". Both switches must
     * list the same pairs.
     */
    public String getElementName(int propIndex) {
      switch (propIndex) {
      case 40:
        return "group-from-name-filter";
      case 35:
        return "user-from-name-filter";
      case 5:
        return "realm";
      case 41:
        return "all-groups-filter";
      case 31:
        return "user-name-attribute";
      case 6:
        return "name";
      case 48:
        return "dynamic-member-url-attribute";
      case 46:
        return "dynamic-group-object-class";
      case 47:
        return "dynamic-group-name-attribute";
      case 57:
        return "check-user-enabled-attribute";
      case 7:
        return "compatibility-object-name";
      case 36:
        return "all-users-filter";
      case 3:
        return "description";
      case 56:
        return "guid-attribute";
      }
      return super.getElementName(propIndex);
    }

    public boolean isArray(int propIndex)
    {
      switch (propIndex)
      {
      case 15:
        return true;
      }

      return super.isArray(propIndex);
    }

    /**
     * The switch has no cases, so whether an index is a bean is always decided by the superclass.
     */
    public boolean isBean(int propIndex)
    {
      switch (propIndex) {
      }
      return super.isBean(propIndex);
    }
  }

  /**
   * Returns the fully qualified name of the management interface that this class implements.
   */
  public String wls_getInterfaceClassName()
  {
    return "weblogic.security.providers.authentication.OracleInternetDirectoryAuthenticatorMBean";
  }
}
