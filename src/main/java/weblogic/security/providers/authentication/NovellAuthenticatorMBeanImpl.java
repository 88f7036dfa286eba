/*
 * Holds the settings of an LDAP-based authentication provider as a descriptor bean that adds nine
 * properties to the LDAP authenticator bean, each addressed by an integer index. Every constructor
 * builds a customizer around a model MBean wrapper of this bean. User, group and cursor operations
 * are forwarded to that customizer, as are the realm and compatibility-name getters.
 * _initializeProperty supplies the default filters and attribute names, both at construction and
 * when a property is unset. The nested Helper maps property names to indexes and handles hashing,
 * diffing, copying and update merging, while SchemaHelper2 maps indexes to XML element names; both
 * hand unknown names and indexes to the superclass helpers.
 */
package weblogic.security.providers.authentication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.security.RealmMBean;
import weblogic.utils.collections.CombinedIterator;

/**
 * An index this class does not list in its switches is handled by the LDAPAuthenticatorMBeanImpl
 * code it extends.
 */
public class NovellAuthenticatorMBeanImpl extends LDAPAuthenticatorMBeanImpl implements NovellAuthenticatorMBean, java.io.Serializable {

  /**
   * Reads through _customizer rather than the _CompatibilityObjectName field that the setter
   * writes.
   */
  public String getCompatibilityObjectName() {
     return _customizer.getCompatibilityObjectName(); }
  /**
   * Every isXxxInherited method in this class returns false.
   */
  public boolean isCompatibilityObjectNameInherited() {
     return false; }
  /**
   * Index 7 is _CompatibilityObjectName_INDEX. Each isXxxSet method passes a literal that equals
   * the matching constant declared at the end of the class, so changing a constant means changing
   * that literal too.
   */
  public boolean isCompatibilityObjectNameSet() {
     return _isSet(7); }
  /**
   * Surrounding whitespace is trimmed first, so "  x  " is stored as "x", while null stays null.
   * The old value is captured before the field is overwritten so that _postSet can report the
   * change from old to new.
   */
  public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
     if (value!=null) value = value.trim();
     String oldVal = _CompatibilityObjectName;
     _CompatibilityObjectName = value;
     _postSet(7, oldVal, value);
  }
  /**
   * Written by the setter and reset by _initializeProperty, but getCompatibilityObjectName does
   * not read it.
   */
  private String _CompatibilityObjectName;
  public String getUserNameAttribute() {
     return _UserNameAttribute; }
  public boolean isUserNameAttributeInherited() {
     return false; }
  public boolean isUserNameAttributeSet() {
     return _isSet(31); }
  /**
   * Unlike the compatibility object name and Name, this setter and the other filter and attribute
   * setters store the value untrimmed before _postSet records the change under their index.
   */
  public void setUserNameAttribute(String value) throws InvalidAttributeValueException {
     String oldVal = _UserNameAttribute;
     _UserNameAttribute = value;
     _postSet(31, oldVal, value);
  }
  private String _UserNameAttribute;
  public String getUserFromNameFilter() {
     return _UserFromNameFilter; }
  public boolean isUserFromNameFilterInherited() {
     return false; }
  public boolean isUserFromNameFilterSet() {
     return _isSet(35); }
  public void setUserFromNameFilter(String value) throws InvalidAttributeValueException {
     String oldVal = _UserFromNameFilter;
     _UserFromNameFilter = value;
     _postSet(35, oldVal, value);
  }
  private String _UserFromNameFilter;
  public String getGroupFromNameFilter() {
     return _GroupFromNameFilter; }
  public boolean isGroupFromNameFilterInherited() {
     return false; }
  public boolean isGroupFromNameFilterSet() {
     return _isSet(40); }
  public void setGroupFromNameFilter(String value) throws InvalidAttributeValueException {
     String oldVal = _GroupFromNameFilter;
     _GroupFromNameFilter = value;
     _postSet(40, oldVal, value);
  }
  private String _GroupFromNameFilter;
  public String getStaticGroupObjectClass() {
     return _StaticGroupObjectClass; }
  public boolean isStaticGroupObjectClassInherited() {
     return false; }
  public boolean isStaticGroupObjectClassSet() {
     return _isSet(42); }
  public void setStaticGroupObjectClass(String value) throws InvalidAttributeValueException {
     String oldVal = _StaticGroupObjectClass;
     _StaticGroupObjectClass = value;
     _postSet(42, oldVal, value);
  }
  private String _StaticGroupObjectClass;
  public String getStaticGroupDNsfromMemberDNFilter() {
     return _StaticGroupDNsfromMemberDNFilter; }
  public boolean isStaticGroupDNsfromMemberDNFilterInherited() {
     return false; }
  public boolean isStaticGroupDNsfromMemberDNFilterSet() {
     return _isSet(45); }
  public void setStaticGroupDNsfromMemberDNFilter(String value) throws InvalidAttributeValueException {
     String oldVal = _StaticGroupDNsfromMemberDNFilter;
     _StaticGroupDNsfromMemberDNFilter = value;
     _postSet(45, oldVal, value);
  }
  private String _StaticGroupDNsfromMemberDNFilter;
  public String getGuidAttribute() {
     return _GuidAttribute; }
  public boolean isGuidAttributeInherited() {
     return false; }
  public boolean isGuidAttributeSet() {
     return _isSet(56); }
  public void setGuidAttribute(String value) throws InvalidAttributeValueException {
     String oldVal = _GuidAttribute;
     _GuidAttribute = value;
     _postSet(56, oldVal, value);
  }
  private String _GuidAttribute;

  /**
   * Created in each constructor. Every forwarding operation, getRealm and
   * getCompatibilityObjectName depend on it. It is transient, so default Java serialization does
   * not write it.
   */
  private transient NovellAuthenticatorImpl _customizer;

  /**
   * Order matters here. Root-bean initialization runs first, then the customizer is built around a
   * wrapper of this bean, and only then does _initializeProperty(-1) write the defaults into all
   * nine fields. A RuntimeException from the customizer's constructor propagates unchanged, while
   * a checked exception is wrapped in UndeclaredThrowableException because the constructor
   * declares none.
   */
  public NovellAuthenticatorMBeanImpl() {
     super();
     _initializeRootBean(getDescriptor());
    try {
      _customizer = new NovellAuthenticatorImpl(new weblogic.management.commo.RequiredModelMBeanWrapper(this));
    } catch (Exception e) {
      if (e instanceof RuntimeException) throw (RuntimeException) e;
      throw new java.lang.reflect.UndeclaredThrowableException(e);
    }
     _initializeProperty(-1);
  }
  /**
   * Follows the same steps as the no-argument constructor, but the superclass constructor first
   * attaches the bean to parentBean under parentProperty.
   */
  public NovellAuthenticatorMBeanImpl(DescriptorBean parentBean, int parentProperty) {
     super(parentBean,parentProperty);
     _initializeRootBean(getDescriptor());
    try {
      _customizer = new NovellAuthenticatorImpl(new weblogic.management.commo.RequiredModelMBeanWrapper(this));
    } catch (Exception e) {
      if (e instanceof RuntimeException) throw (RuntimeException) e;
      throw new java.lang.reflect.UndeclaredThrowableException(e);
    }
     _initializeProperty(-1);
  }
  /**
   * Sets the transient flag before _initializeRootBean runs; otherwise it matches the two-argument
   * constructor.
   */
  public NovellAuthenticatorMBeanImpl(DescriptorBean parentBean, int parentProperty, boolean isTransient) {
     super(parentBean,parentProperty);
     _setTransient(isTransient);
     _initializeRootBean(getDescriptor());
    try {
      _customizer = new NovellAuthenticatorImpl(new weblogic.management.commo.RequiredModelMBeanWrapper(this));
    } catch (Exception e) {
      if (e instanceof RuntimeException) throw (RuntimeException) e;
      throw new java.lang.reflect.UndeclaredThrowableException(e);
    }
     _initializeProperty(-1);
  }

  /**
   * Each management operation from here on forwards to _customizer. NotFoundException,
   * InvalidParameterException and InvalidCursorException pass through as declared. A checked
   * MBeanException from the customizer is wrapped in the unchecked UndeclaredThrowableException,
   * because these signatures do not declare it.
   */
  public void changeUserPassword(String userName, String oldPassword, String newPassword) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
    try { _customizer.changeUserPassword(userName, oldPassword, newPassword);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }
  /**
   * This bean keeps no cursor state. getCurrentName, haveCurrent, advance and close all hand the
   * cursor string to the customizer as given.
   */
  public String getCurrentName(String cursor) throws weblogic.management.utils.InvalidCursorException {
    try { return _customizer.getCurrentName(cursor);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  public boolean haveCurrent(String cursor) throws weblogic.management.utils.InvalidCursorException {
    try { return _customizer.haveCurrent(cursor);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  /**
   * The arguments reach the customizer in the same order, with no checks here.
   */
  public String listGroupMembers(String arg0, String arg1, int arg2) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
    try { return _customizer.listGroupMembers(arg0, arg1, arg2);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }
  public String listGroups(String groupWCard, int max) throws weblogic.management.utils.InvalidParameterException {
    try { return _customizer.listGroups(groupWCard, max);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  public String listMemberGroups(String userName) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
    try { return _customizer.listMemberGroups(userName);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }
  public String listUsers(String userWCard, int max) throws weblogic.management.utils.InvalidParameterException {
    try { return _customizer.listUsers(userWCard, max);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  public void advance(String cursor) throws weblogic.management.utils.InvalidCursorException {
    try { _customizer.advance(cursor);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  public boolean groupExists(String groupName) throws weblogic.management.utils.InvalidParameterException {
    try { return _customizer.groupExists(groupName);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  public void resetUserPassword(String userName, String newPassword) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
    try { _customizer.resetUserPassword(userName, newPassword);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  public boolean userExists(String userName) throws weblogic.management.utils.InvalidParameterException {
    try { return _customizer.userExists(userName);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  public void close(String cursor) throws weblogic.management.utils.InvalidCursorException {
    try { _customizer.close(cursor);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  public String getGroupDescription(String groupName) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
    try { return _customizer.getGroupDescription(groupName);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  public String getUserDescription(String userName) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
    try { return _customizer.getUserDescription(userName);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  /**
   * Returns the customizer's realm, not the _Realm field that setRealm writes.
   */
  public RealmMBean getRealm()  {
     return  _customizer.getRealm();
  }
  public boolean isRealmInherited() {
    return false;
  }
  public boolean isRealmSet() {
    return _isSet(5);
  }
  /**
   * Stores into _Realm only, without the _postSet call that the other setters make.
   */
  public void setRealm(RealmMBean param0) throws InvalidAttributeValueException  {
    this._Realm = param0;
  }
  private RealmMBean _Realm;
  public boolean isMember(String arg0, String arg1, boolean arg2) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
    try { return _customizer.isMember(arg0, arg1, arg2);
    } catch(javax.management.MBeanException me) { throw new java.lang.reflect.UndeclaredThrowableException(me); }
  }

  public String getName()  {
         return _Name;
  }
  public boolean isNameInherited() {
        return false;
  }
  public boolean isNameSet() {
    return _isSet(6);
  }
  /**
   * Trims the same way as setCompatibilityObjectName. _Name_INDEX is 6, the literal that isNameSet
   * passes.
   */
  public void setName(String param0) throws InvalidAttributeValueException  {
    if (param0!=null) param0=param0.trim();
        String old = _Name;
    this._Name = param0;
        _postSet(_Name_INDEX, old, param0);
  }

    private String _Name;
  /**
   * _getKey, _validate and _isAnythingSet only return or run the superclass result.
   */
  public Object _getKey() {
      return super._getKey();
  }
  public void _validate() throws IllegalArgumentException {
      super._validate();
  }

  /**
   * For an index this class owns, the property is reset to its default and its set mark is
   * cleared; any other index goes to super._unSet. For example, _unSet(42) puts "groupofnames"
   * back into _StaticGroupObjectClass and marks 42 as unset.
   */
  protected void _unSet(int idx) {
    if (!_initializeProperty(idx)) super._unSet(idx); else _markSet(idx, false);
  }
  /**
   * Supplies the nested Helper, bound to this bean.
   */
  protected AbstractDescriptorBeanHelper _createHelper() {
    return new Helper(this);
  }

  public boolean _isAnythingSet() {
      return super._isAnythingSet();
  }

     /**
      * Assigns defaults either for one index or, when idx is -1, for all of them. A known single
      * index, such as 40, sets only that field, here _GroupFromNameFilter, and returns true at
      * once. For an index that matches no case, such as 99, the switch takes default and the
      * method returns false.
      */
     private boolean _initializeProperty(int idx) {
     boolean initOne = (idx > -1);
     // The all-defaults path sets idx to 7 because the case for index 7 comes first in the switch.
     // Control then falls through every case in source order, sets all nine fields, reaches the
     // break and returns true. If the cases were reordered, the fields above the new entry point
     // would keep their old values.
     if (!initOne) idx = 7;
     try {
       switch (idx) {
        case _CompatibilityObjectName_INDEX: _CompatibilityObjectName = null;
                if (initOne) return true;
        case _GroupFromNameFilter_INDEX: _GroupFromNameFilter = "(&(cn=%g)(objectclass=groupofnames))";
                if (initOne) return true;
        case _GuidAttribute_INDEX: _GuidAttribute = "guid";
                if (initOne) return true;
        case _Name_INDEX: _Name = "NovellAuthenticator";
                if (initOne) return true;
        case _Realm_INDEX: _Realm = null;
                if (initOne) return true;
        case _StaticGroupDNsfromMemberDNFilter_INDEX: _StaticGroupDNsfromMemberDNFilter = "(&(uniquemember=%M)(objectclass=groupofnames))";
                if (initOne) return true;
        case _StaticGroupObjectClass_INDEX: _StaticGroupObjectClass = "groupofnames";
                if (initOne) return true;
        case _UserFromNameFilter_INDEX: _UserFromNameFilter = "(&(cn=%u)(objectclass=person))";
                if (initOne) return true;
        case _UserNameAttribute_INDEX: _UserNameAttribute = "cn";
                if (initOne) return true;
                // Reached only in all-defaults mode, after the last field is set.
                break;
      default: break;
       }
       // a single unknown index is left to the superclass
       return !initOne;
     } catch(RuntimeException re) {
       // Runtime exceptions propagate unchanged. Any checked exception, which these constant
       // assignments cannot raise, would become an AssertionError with it as the cause.
       throw re;
     } catch(Exception e) {
       throw (Error) new AssertionError("Impossible Exception").initCause(e);
     }
   }
  /**
   * One Helper serves one bean, kept in the bean field. Each lookup here falls back to the LDAP
   * Helper for names and indexes it does not know.
   */
  protected static class Helper extends LDAPAuthenticatorMBeanImpl.Helper {

    private NovellAuthenticatorMBeanImpl bean;

    protected Helper(NovellAuthenticatorMBeanImpl bean) {
      super(bean);
      this.bean = bean;
    }
    /**
     * Is the reverse of getPropertyIndex. Both must list the same nine pairs so that names
     * round-trip, for example 56 to "GuidAttribute" and back.
     */
    public String getPropertyName(int propIndex) {
      switch (propIndex) {
        case _CompatibilityObjectName_INDEX:
                 return "CompatibilityObjectName";
        case _UserNameAttribute_INDEX:
                 return "UserNameAttribute";
        case _UserFromNameFilter_INDEX:
                 return "UserFromNameFilter";
        case _GroupFromNameFilter_INDEX:
                 return "GroupFromNameFilter";
        case _StaticGroupObjectClass_INDEX:
                 return "StaticGroupObjectClass";
        case _StaticGroupDNsfromMemberDNFilter_INDEX:
                 return "StaticGroupDNsfromMemberDNFilter";
        case _GuidAttribute_INDEX:
                 return "GuidAttribute";
        case _Realm_INDEX:
                 return "Realm";
        case _Name_INDEX:
                 return "Name";
        default:
                 return super.getPropertyName(propIndex);
      }
    }

    /**
     * Matching uses String.equals, so it is exact and case-sensitive. A null propName throws
     * NullPointerException at the first comparison.
     */
    public int getPropertyIndex(String propName) {
      if (propName.equals("CompatibilityObjectName")) {
        return _CompatibilityObjectName_INDEX;
      } else if (propName.equals("GroupFromNameFilter")) {
        return _GroupFromNameFilter_INDEX;
      } else if (propName.equals("GuidAttribute")) {
        return _GuidAttribute_INDEX;
      } else if (propName.equals("Name")) {
        return _Name_INDEX;
      } else if (propName.equals("Realm")) {
        return _Realm_INDEX;
      } else if (propName.equals("StaticGroupDNsfromMemberDNFilter")) {
        return _StaticGroupDNsfromMemberDNFilter_INDEX;
      } else if (propName.equals("StaticGroupObjectClass")) {
        return _StaticGroupObjectClass_INDEX;
      } else if (propName.equals("UserFromNameFilter")) {
        return _UserFromNameFilter_INDEX;
      } else if (propName.equals("UserNameAttribute")) {
        return _UserNameAttribute_INDEX;
      } else {
        return super.getPropertyIndex(propName);
      }
    }

    /**
     * This bean has no child beans of its own, so the iterator is built over an empty list and
     * yields nothing.
     */
    public Iterator getChildren() {
      List iterators = new ArrayList();
      return new CombinedIterator(iterators);
    }

    /**
     * Builds one string from the superclass value, then adds the name and value of each property
     * that is set, in alphabetical order, and feeds its bytes into crc. For example, if the
     * superclass returns 0 and only Name is set to "ldap1", the string is "Nameldap1". Values pass
     * through String.valueOf, so null appears as "null" and Realm contributes the realm object's
     * toString. A property left unset adds nothing, even though it holds a default.
     */
    protected long computeHashValue(CRC32 crc) {
      try {
        StringBuffer buf = new StringBuffer();
        long superValue = super.computeHashValue(crc);
        // A zero superclass value is left out rather than appended as "0".
        if (superValue != 0) buf.append(String.valueOf(superValue));
              long childValue;

        if (bean.isCompatibilityObjectNameSet()) {
          buf.append("CompatibilityObjectName");
          buf.append(String.valueOf(bean.getCompatibilityObjectName()));
        }
        if (bean.isGroupFromNameFilterSet()) {
          buf.append("GroupFromNameFilter");
          buf.append(String.valueOf(bean.getGroupFromNameFilter()));
        }
        if (bean.isGuidAttributeSet()) {
          buf.append("GuidAttribute");
          buf.append(String.valueOf(bean.getGuidAttribute()));
        }
        if (bean.isNameSet()) {
          buf.append("Name");
          buf.append(String.valueOf(bean.getName()));
        }
        if (bean.isRealmSet()) {
          buf.append("Realm");
          buf.append(String.valueOf(bean.getRealm()));
        }
        if (bean.isStaticGroupDNsfromMemberDNFilterSet()) {
          buf.append("StaticGroupDNsfromMemberDNFilter");
          buf.append(String.valueOf(bean.getStaticGroupDNsfromMemberDNFilter()));
        }
        if (bean.isStaticGroupObjectClassSet()) {
          buf.append("StaticGroupObjectClass");
          buf.append(String.valueOf(bean.getStaticGroupObjectClass()));
        }
        if (bean.isUserFromNameFilterSet()) {
          buf.append("UserFromNameFilter");
          buf.append(String.valueOf(bean.getUserFromNameFilter()));
        }
        if (bean.isUserNameAttributeSet()) {
          buf.append("UserNameAttribute");
          buf.append(String.valueOf(bean.getUserNameAttribute()));
        }
        crc.update(buf.toString().getBytes());
        return crc.getValue();
      }
      catch(Exception e) {
        throw (Error) new AssertionError("Impossible Exception").initCause(e);
      }
    }
    /**
     * Runs the superclass comparison, then compares eight properties one by one; Realm is not
     * compared here. If other is not a NovellAuthenticatorMBeanImpl, the cast fails. Because every
     * Exception is caught below, that failure surfaces as an AssertionError.
     */
    protected void computeDiff(AbstractDescriptorBean other) {
      try {
        super.computeDiff(other);
        NovellAuthenticatorMBeanImpl otherTyped = (NovellAuthenticatorMBeanImpl) other;

        computeDiff("CompatibilityObjectName", bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
        computeDiff("GroupFromNameFilter", bean.getGroupFromNameFilter(), otherTyped.getGroupFromNameFilter(), false);
        computeDiff("GuidAttribute", bean.getGuidAttribute(), otherTyped.getGuidAttribute(), false);
        computeDiff("Name", bean.getName(), otherTyped.getName(), false);
        computeDiff("StaticGroupDNsfromMemberDNFilter", bean.getStaticGroupDNsfromMemberDNFilter(), otherTyped.getStaticGroupDNsfromMemberDNFilter(), false);
        computeDiff("StaticGroupObjectClass", bean.getStaticGroupObjectClass(), otherTyped.getStaticGroupObjectClass(), false);
        computeDiff("UserFromNameFilter", bean.getUserFromNameFilter(), otherTyped.getUserFromNameFilter(), false);
        computeDiff("UserNameAttribute", bean.getUserNameAttribute(), otherTyped.getUserNameAttribute(), false);
      }
      catch(Exception e) {
        throw (Error) new AssertionError("Impossible Exception").initCause(e);
      }
    }
    /**
     * Merges one property change from the proposed bean into the original, which is the event's
     * source bean. Derived updates return before anything is touched. For most properties, the
     * proposed value is first copied through the setter, and then _conditionalUnset receives the
     * update's unset flag and the index. For CompatibilityObjectName only the _conditionalUnset
     * call runs, and no value is copied. Unknown property names go to the superclass.
     */
    protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
      try {
        NovellAuthenticatorMBeanImpl original = (NovellAuthenticatorMBeanImpl) event.getSourceBean();
        NovellAuthenticatorMBeanImpl proposed = (NovellAuthenticatorMBeanImpl) event.getProposedBean();
        String prop = update.getPropertyName();
        int updateType = update.getUpdateType();

        if (update.isDerivedUpdate()) {
          return;
        } else if (prop.equals("CompatibilityObjectName")) {
          original._conditionalUnset(update.isUnsetUpdate(), _CompatibilityObjectName_INDEX);
        } else if (prop.equals("GroupFromNameFilter")) {
          original.setGroupFromNameFilter(proposed.getGroupFromNameFilter());
          original._conditionalUnset(update.isUnsetUpdate(), _GroupFromNameFilter_INDEX);
        } else if (prop.equals("GuidAttribute")) {
          original.setGuidAttribute(proposed.getGuidAttribute());
          original._conditionalUnset(update.isUnsetUpdate(), _GuidAttribute_INDEX);
        } else if (prop.equals("Name")) {
          original.setName(proposed.getName());
          original._conditionalUnset(update.isUnsetUpdate(), _Name_INDEX);
        } else if (prop.equals("Realm")) {
          // the realm is not taken over from the proposed bean
        } else if (prop.equals("StaticGroupDNsfromMemberDNFilter")) {
          original.setStaticGroupDNsfromMemberDNFilter(proposed.getStaticGroupDNsfromMemberDNFilter());
          original._conditionalUnset(update.isUnsetUpdate(), _StaticGroupDNsfromMemberDNFilter_INDEX);
        } else if (prop.equals("StaticGroupObjectClass")) {
          original.setStaticGroupObjectClass(proposed.getStaticGroupObjectClass());
          original._conditionalUnset(update.isUnsetUpdate(), _StaticGroupObjectClass_INDEX);
        } else if (prop.equals("UserFromNameFilter")) {
          original.setUserFromNameFilter(proposed.getUserFromNameFilter());
          original._conditionalUnset(update.isUnsetUpdate(), _UserFromNameFilter_INDEX);
        } else if (prop.equals("UserNameAttribute")) {
          original.setUserNameAttribute(proposed.getUserNameAttribute());
          original._conditionalUnset(update.isUnsetUpdate(), _UserNameAttribute_INDEX);
        } else {
          super.applyPropertyUpdate(event, update);
        }

      }
      catch(RuntimeException re) {
        throw re;
      }
      catch(Exception e) {
        throw (Error) new AssertionError("Impossible Exception").initCause(e);
      }
    }
    /**
     * The superclass copies its part first. After that, a property of this class is copied only if
     * it is set on this bean and its name is not in excludeProps, and a null excludeProps excludes
     * nothing. Values go through the copy's setters, so each one triggers the copy's _postSet.
     * Realm is not copied here, and the update flag is only passed to the superclass.
     */
    protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean update, List excludeProps) {
      try {
        NovellAuthenticatorMBeanImpl copy = (NovellAuthenticatorMBeanImpl) initialCopy;
        super.finishCopy(copy, update, excludeProps);
        // the compatibility object name is not copied
        if (!(excludeProps != null && excludeProps.contains("CompatibilityObjectName")) && this.bean.isCompatibilityObjectNameSet()) {}
        if (!(excludeProps != null && excludeProps.contains("GroupFromNameFilter")) && this.bean.isGroupFromNameFilterSet()) {
          copy.setGroupFromNameFilter(this.bean.getGroupFromNameFilter());
        }
        if (!(excludeProps != null && excludeProps.contains("GuidAttribute")) && this.bean.isGuidAttributeSet()) {
          copy.setGuidAttribute(this.bean.getGuidAttribute());
        }
        if (!(excludeProps != null && excludeProps.contains("Name")) && this.bean.isNameSet()) {
          copy.setName(this.bean.getName());
        }
        if (!(excludeProps != null && excludeProps.contains("StaticGroupDNsfromMemberDNFilter")) && this.bean.isStaticGroupDNsfromMemberDNFilterSet()) {
          copy.setStaticGroupDNsfromMemberDNFilter(this.bean.getStaticGroupDNsfromMemberDNFilter());
        }
        if (!(excludeProps != null && excludeProps.contains("StaticGroupObjectClass")) && this.bean.isStaticGroupObjectClassSet()) {
          copy.setStaticGroupObjectClass(this.bean.getStaticGroupObjectClass());
        }
        if (!(excludeProps != null && excludeProps.contains("UserFromNameFilter")) && this.bean.isUserFromNameFilterSet()) {
          copy.setUserFromNameFilter(this.bean.getUserFromNameFilter());
        }
        if (!(excludeProps != null && excludeProps.contains("UserNameAttribute")) && this.bean.isUserNameAttributeSet()) {
          copy.setUserNameAttribute(this.bean.getUserNameAttribute());
        }
        return copy;
      }
      catch(RuntimeException re) {
        throw re;
      }
      catch(Exception e) {
        throw (Error) new AssertionError("Impossible Exception").initCause(e);
      }
    }
            /**
             * Runs the superclass pass, then the same pass over the realm returned by getRealm,
             * which comes from the customizer.
             */
            protected void inferSubTree(Class clazz, Object annotation){
                super.inferSubTree(clazz, annotation);
            Object parent = null;

                          inferSubTree(bean.getRealm(),clazz,annotation);
              }
  }

    public weblogic.descriptor.internal.Munger.SchemaHelper _getSchemaHelper() { return null; }
  /**
   * Element names come from SchemaHelper2, not from _getSchemaHelper.
   */
  public String _getElementName(int propIndex) { return _getSchemaHelper2().getElementName(propIndex); }
  protected String getSchemaLocation() { return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd"; }
  protected String getTargetNamespace() { return "http://xmlns.oracle.com/weblogic/security/wls"; }
  /**
   * Created on the first call and kept in a static field, so all instances share one
   * SchemaHelper2.
   */
  public SchemaHelper _getSchemaHelper2() {
    if (_schemaHelper == null) { _schemaHelper = new SchemaHelper2(); }
    return _schemaHelper;
  }

  static public class SchemaHelper2 extends LDAPAuthenticatorMBeanImpl.SchemaHelper2
      implements SchemaHelper {
    /**
     * Switches on length first, so only names of that length are compared with equals. For
     * example, "guid-attribute" has 14 characters and reaches a single comparison. Length 25 holds
     * two candidates, "compatibility-object-name" and "static-group-object-class", so both are
     * tried. Any name that matches nothing here falls to the superclass.
     */
    public int getPropertyIndex(String name) {
      switch (name.length()) {
        case 4:
          if (name.equals("name")) {
            return _Name_INDEX;
         }
          break;
        case 5:
          if (name.equals("realm")) {
            return _Realm_INDEX;
         }
          break;
        case 14:
          if (name.equals("guid-attribute")) {
            return _GuidAttribute_INDEX;
         }
          break;
        case 19:
          if (name.equals("user-name-attribute")) {
            return _UserNameAttribute_INDEX;
         }
          break;
        case 21:
          if (name.equals("user-from-name-filter")) {
            return _UserFromNameFilter_INDEX;
         }
          break;
        case 22:
          if (name.equals("group-from-name-filter")) {
            return _GroupFromNameFilter_INDEX;
         }
          break;
        case 25:
          if (name.equals("compatibility-object-name")) {
            return _CompatibilityObjectName_INDEX;
         }
          else if (name.equals("static-group-object-class")) {
            return _StaticGroupObjectClass_INDEX;
         }
          break;
        case 38:
          if (name.equals("static-group-dns-from-member-dn-filter")) {
            return _StaticGroupDNsfromMemberDNFilter_INDEX;
         }
          break;
        default:
          break;
      }
      return super.getPropertyIndex(name);
    }

    /**
     * No property of this class has its own schema helper; every index defers to the superclass.
     */
    public SchemaHelper getSchemaHelper(int propIndex) {
      switch (propIndex) {
        default:
          return super.getSchemaHelper(propIndex);
      }
    }

    public String getRootElementName() {
      return "novell-authenticatorm";
    }
    /**
     * Is the reverse of getPropertyIndex above. Each element name here must have the length that
     * its case in getPropertyIndex expects, or lookup by name will miss it.
     */
    public String getElementName(int propIndex) {
      switch (propIndex) {
        case _CompatibilityObjectName_INDEX:
           return "compatibility-object-name";
        case _UserNameAttribute_INDEX:
           return "user-name-attribute";
        case _UserFromNameFilter_INDEX:
           return "user-from-name-filter";
        case _GroupFromNameFilter_INDEX:
           return "group-from-name-filter";
        case _StaticGroupObjectClass_INDEX:
           return "static-group-object-class";
        case _StaticGroupDNsfromMemberDNFilter_INDEX:
           return "static-group-dns-from-member-dn-filter";
        case _GuidAttribute_INDEX:
           return "guid-attribute";
        case _Realm_INDEX:
           return "realm";
        case _Name_INDEX:
           return "name";
        default:
           return super.getElementName(propIndex);
      }
    }
    /**
     * Index 15 is reported as an array, which none of this class's nine indexes is; other indexes
     * go to the superclass.
     */
    public boolean isArray(int propIndex) {
      switch (propIndex) {
        case 15:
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
   * Returns the fully qualified name of the management interface this bean implements.
   */
  public String wls_getInterfaceClassName() {
    return "weblogic.security.providers.authentication.NovellAuthenticatorMBean";
  }

  /**
   * These indexes are shared by the bean, Helper and SchemaHelper2, and they equal the literals in
   * the isXxxSet methods. The first case in _initializeProperty must stay at index 7, the value
   * used for the all-defaults path.
   */
  protected static final int _CompatibilityObjectName_INDEX = 7;
  protected static final int _GroupFromNameFilter_INDEX = 40;
  protected static final int _GuidAttribute_INDEX = 56;
  protected static final int _Name_INDEX = 6;
  protected static final int _Realm_INDEX = 5;
  protected static final int _StaticGroupDNsfromMemberDNFilter_INDEX = 45;
  protected static final int _StaticGroupObjectClass_INDEX = 42;
  protected static final int _UserFromNameFilter_INDEX = 35;
  protected static final int _UserNameAttribute_INDEX = 31;

  /**
   * Filled on demand by _getSchemaHelper2.
   */
  private static SchemaHelper2 _schemaHelper;
}
