/*
 * Holds the configuration and management surface of an authenticator bean whose settings include
 * LDAP-style group search filters and attribute names. Each property is known by a numeric index,
 * and the same index must agree across the setters and _isSet checks, _initializeProperty
 * defaults, Helper name lookups and SchemaHelper2 element names. User, group and cursor operations
 * are not done here: each is forwarded to a customizer object that every constructor builds around
 * this bean, and a checked MBeanException from it is rethrown unchecked. Helper supplies hashing,
 * diffing, update application and copying for these properties on top of the superclass helper.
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
 * Adds its own properties at indices 5, 6, 7, 40, 44, 46, 47, 48, 56, 57 and 58; any other index
 * is handled by the LDAPAuthenticatorMBeanImpl superclass.
 */
public class IPlanetAuthenticatorMBeanImpl extends LDAPAuthenticatorMBeanImpl implements IPlanetAuthenticatorMBean, Serializable {
   /**
    * Index 7. It is written by setCompatibilityObjectName and reset to null by
    * _initializeProperty, but getCompatibilityObjectName reads from the customizer, not from this
    * field.
    */
   private String _CompatibilityObjectName;
   private String _DynamicGroupNameAttribute;
   private String _DynamicGroupObjectClass;
   private String _DynamicMemberURLAttribute;
   private String _GroupFromNameFilter;
   private String _GroupFromUserFilterForMemberuid;
   private String _GuidAttribute;
   /**
    * Index 6. It defaults to "IPlanetAuthenticator", and setName stores it trimmed.
    */
   private String _Name;
   /**
    * Index 5. It defaults to null, while getRealm answers from the customizer rather than from
    * this field.
    */
   private RealmMBean _Realm;
   private String _StaticMemberDNAttribute;
   /**
    * Index 57. It is boxed, so it can hold null when a caller sets null. The default is false.
    */
   private Boolean _UseMemberuidForGroupSearch;
   /**
    * Built in every constructor and used by every forwarding method below. Because it is
    * transient, default Java serialization does not write it.
    */
   private transient IPlanetAuthenticatorImpl _customizer;
   /**
    * Static, so one instance is shared by every bean of this class. It is created lazily by
    * _getSchemaHelper2.
    */
   private static SchemaHelper2 _schemaHelper;

   /**
    * Steps run in a fixed order: root bean setup, then the customizer, then the defaults for all
    * of this class's properties. The customizer must exist before any forwarding method or
    * getRealm/getCompatibilityObjectName is called.
    */
   public IPlanetAuthenticatorMBeanImpl() {
      this._initializeRootBean(this.getDescriptor());

      try {
         // The wrapper receives this bean while the constructor is still running, so the
         // customizer is handed a bean whose own defaults are not yet assigned.
         this._customizer = new IPlanetAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         // A RuntimeException passes through unchanged, while a checked exception is wrapped in
         // UndeclaredThrowableException because the constructor declares none.
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else {
            throw new UndeclaredThrowableException(e);
         }
      }

      // Passing -1 makes _initializeProperty fall through every case, assigning all defaults of
      // this class.
      this._initializeProperty(-1);
   }

   /**
    * Same sequence as the no-arg constructor, but the superclass first links the bean to its
    * parent with the given transient index.
    */
   public IPlanetAuthenticatorMBeanImpl(DescriptorBean parent, int initialTransientIndex) {
      super(parent, initialTransientIndex);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new IPlanetAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else {
            throw new UndeclaredThrowableException(e);
         }
      }

      this._initializeProperty(-1);
   }

   public IPlanetAuthenticatorMBeanImpl(DescriptorBean parent, int initialTransientIndex, boolean isTransient) {
      super(parent, initialTransientIndex);
      // The transient flag is applied before root initialization and before the customizer is
      // built, so both already see it.
      this._setTransient(isTransient);
      this._initializeRootBean(this.getDescriptor());

      try {
         this._customizer = new IPlanetAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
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
    * Each forwarding method follows this pattern: the declared exceptions from the customizer pass
    * through as they are, and only MBeanException is turned into an unchecked
    * UndeclaredThrowableException with the original as cause.
    */
   public void changeUserPassword(String user, String oldPassword, String newPassword) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.changeUserPassword(user, oldPassword, newPassword);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * The cursor string is passed to the customizer untouched; an InvalidCursorException from it
    * reaches the caller directly.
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
    * The pattern and batchSize are forwarded without any checks here, so range or format checks,
    * if any, happen in the customizer.
    */
   public String listGroupMembers(String group, String pattern, int batchSize) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listGroupMembers(group, pattern, batchSize);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listGroups(String pattern, int batchSize) throws InvalidParameterException {
      try {
         return this._customizer.listGroups(pattern, batchSize);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listMemberGroups(String member) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.listMemberGroups(member);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String listUsers(String pattern, int batchSize) throws InvalidParameterException {
      try {
         return this._customizer.listUsers(pattern, batchSize);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Cursor handling, including any state kept per cursor, lives in the customizer; this bean
    * keeps none of it.
    */
   public void advance(String cursor) throws InvalidCursorException {
      try {
         this._customizer.advance(cursor);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean groupExists(String name) throws InvalidParameterException {
      try {
         return this._customizer.groupExists(name);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public void resetUserPassword(String user, String newPassword) throws NotFoundException, InvalidParameterException {
      try {
         this._customizer.resetUserPassword(user, newPassword);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public boolean userExists(String name) throws InvalidParameterException {
      try {
         return this._customizer.userExists(name);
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

   public String getGroupDescription(String group) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.getGroupDescription(group);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   public String getUserDescription(String user) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.getUserDescription(user);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Unlike the forwarding methods above, this method has no try block, so nothing is translated
    * on the way out.
    */
   public RealmMBean getRealm() {
      return this._customizer.getRealm();
   }

   public boolean isMember(String group, String user, boolean adjust) throws NotFoundException, InvalidParameterException {
      try {
         return this._customizer.isMember(group, user, adjust);
      } catch (MBeanException e) {
         throw new UndeclaredThrowableException(e);
      }
   }

   /**
    * Every *Inherited method in this class returns false, so none of these properties report an
    * inherited value.
    */
   public boolean isRealmInherited() {
      return false;
   }

   /**
    * Set state is tracked per index by the superclass; 5 is Realm's index everywhere in this
    * class.
    */
   public boolean isRealmSet() {
      return this._isSet(5);
   }

   public void setRealm(RealmMBean param0) throws InvalidAttributeValueException {
      this._Realm = param0;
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
    * Null stays null and any other value is trimmed before storing, so "  ldap1 " is kept as
    * "ldap1". _postSet then receives index 6 with both the old and new values.
    */
   public void setName(String param0) throws InvalidAttributeValueException {
      param0 = param0 == null ? null : param0.trim();
      String _oldVal = this._Name;
      this._Name = param0;
      this._postSet(6, _oldVal, param0);
   }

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
    * Trimmed like Name. This writes the field, but the getter above does not read it, so a value
    * set here is not what getCompatibilityObjectName returns.
    */
   public void setCompatibilityObjectName(String param0) throws InvalidAttributeValueException {
      param0 = param0 == null ? null : param0.trim();
      String _oldVal = this._CompatibilityObjectName;
      this._CompatibilityObjectName = param0;
      this._postSet(7, _oldVal, param0);
   }

   /**
    * May return null if a caller set null, because the field is a Boolean rather than a boolean.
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
    * No trimming or null check is done. The old value is captured before the write so that
    * _postSet can see both.
    */
   public void setUseMemberuidForGroupSearch(Boolean param0) throws InvalidAttributeValueException {
      Boolean _oldVal = this._UseMemberuidForGroupSearch;
      this._UseMemberuidForGroupSearch = param0;
      this._postSet(57, _oldVal, param0);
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
    * Unlike Name, filter strings are stored exactly as given, with no trimming.
    */
   public void setGroupFromUserFilterForMemberuid(String param0) throws InvalidAttributeValueException {
      String _oldVal = this._GroupFromUserFilterForMemberuid;
      this._GroupFromUserFilterForMemberuid = param0;
      this._postSet(58, _oldVal, param0);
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
    * Each setter from here to setGuidAttribute has the same shape: capture the old value, assign,
    * then call _postSet with the property's fixed index.
    */
   public void setGroupFromNameFilter(String param0) throws InvalidAttributeValueException {
      String _oldVal = this._GroupFromNameFilter;
      this._GroupFromNameFilter = param0;
      this._postSet(40, _oldVal, param0);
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

   public void setStaticMemberDNAttribute(String param0) throws InvalidAttributeValueException {
      String _oldVal = this._StaticMemberDNAttribute;
      this._StaticMemberDNAttribute = param0;
      this._postSet(44, _oldVal, param0);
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

   public void setDynamicGroupObjectClass(String param0) throws InvalidAttributeValueException {
      String _oldVal = this._DynamicGroupObjectClass;
      this._DynamicGroupObjectClass = param0;
      this._postSet(46, _oldVal, param0);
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

   public void setDynamicGroupNameAttribute(String param0) throws InvalidAttributeValueException {
      String _oldVal = this._DynamicGroupNameAttribute;
      this._DynamicGroupNameAttribute = param0;
      this._postSet(47, _oldVal, param0);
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

   public void setDynamicMemberURLAttribute(String param0) throws InvalidAttributeValueException {
      String _oldVal = this._DynamicMemberURLAttribute;
      this._DynamicMemberURLAttribute = param0;
      this._postSet(48, _oldVal, param0);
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
    * Index 56. Its default is "nsuniqueid", restored by _unSet through _initializeProperty.
    */
   public void setGuidAttribute(String param0) throws InvalidAttributeValueException {
      String _oldVal = this._GuidAttribute;
      this._GuidAttribute = param0;
      this._postSet(56, _oldVal, param0);
   }

   public Object _getKey() {
      return super._getKey();
   }

   public void _validate() throws IllegalArgumentException {
      super._validate();
   }

   /**
    * If idx belongs to this class, _initializeProperty restores its default and returns true, and
    * the set flag is then cleared. Otherwise the superclass unsets it. For example, _unSet(6) puts
    * Name back to "IPlanetAuthenticator" and marks it unset, while _unSet(3) goes to super because
    * the default branch returns false for a single index.
    */
   protected void _unSet(int idx) {
      if (!this._initializeProperty(idx)) {
         super._unSet(idx);
      } else {
         this._markSet(idx, false);
      }
   }

   /**
    * Every diff, copy, hash and update call for this bean goes through the Helper created here.
    */
   protected AbstractDescriptorBeanHelper _createHelper() {
      return new Helper(this);
   }

   public boolean _isAnythingSet() {
      return super._isAnythingSet();
   }

   /**
    * A single switch serves two modes. With idx >= 0 it assigns one default and returns true, or
    * returns false for an index that is not its own. With -1 it starts at case 7 and falls through
    * every case to default, which returns true. A new property needs a case placed between the
    * first label and default so that the -1 pass reaches it.
    */
   private boolean _initializeProperty(int idx) {
      boolean initOne = idx > -1;
      if (!initOne) {
         // Case 7 is the first label in the switch, so starting there makes the fall-through cover
         // every case.
         idx = 7;
      }

      try {
         switch (idx) {
            case 7:
               this._CompatibilityObjectName = null;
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
               this._GuidAttribute = "nsuniqueid";
               if (initOne) {
                  return true;
               }
            case 6:
               this._Name = "IPlanetAuthenticator";
               if (initOne) {
                  return true;
               }
            case 5:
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
               this._UseMemberuidForGroupSearch = new Boolean(false);
               if (initOne) {
                  return true;
               }
            // Reached either at the end of a full fall-through (returns true) or for a single
            // index this class does not own (returns false).
            default:
               return !initOne;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
      }
   }

   /**
    * Element names are served by _getSchemaHelper2 instead, as _getElementName below shows.
    */
   public Munger.SchemaHelper _getSchemaHelper() {
      return null;
   }

   /**
    * Maps an index to its XML element name, for example 56 to "guid-attribute".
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
    * The unsynchronized null check means two threads arriving at the same time could each create a
    * helper; either one answers the same way.
    */
   public SchemaHelper _getSchemaHelper2() {
      if (_schemaHelper == null) {
         _schemaHelper = new SchemaHelper2();
      }

      return _schemaHelper;
   }

   /**
    * Names the management interface this bean implements, as a plain string.
    */
   public String wls_getInterfaceClassName() {
      return "weblogic.security.providers.authentication.IPlanetAuthenticatorMBean";
   }

   /**
    * Keeps a typed reference to the bean so that every method below can call this class's getters
    * without casting.
    */
   protected static class Helper extends LDAPAuthenticatorMBeanImpl.Helper {
      private IPlanetAuthenticatorMBeanImpl bean;

      protected Helper(IPlanetAuthenticatorMBeanImpl bean) {
         super(bean);
         this.bean = bean;
      }

      /**
       * Turns an index into the property name used by computeDiff and applyPropertyUpdate, for
       * example 58 to "GroupFromUserFilterForMemberuid". Unknown indices go to the superclass.
       */
      public String getPropertyName(int propIndex) {
         switch (propIndex) {
            case 5:
               return "Realm";
            case 6:
               return "Name";
            case 7:
               return "CompatibilityObjectName";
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
            default:
               return super.getPropertyName(propIndex);
         }
      }

      /**
       * Must stay the exact inverse of getPropertyName, for example "Name" returns 6. A null
       * propName throws NullPointerException from equals, and any unmatched name goes to the
       * superclass.
       */
      public int getPropertyIndex(String propName) {
         if (propName.equals("CompatibilityObjectName")) {
            return 7;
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
         } else {
            return propName.equals("UseMemberuidForGroupSearch") ? 57 : super.getPropertyIndex(propName);
         }
      }

      /**
       * The list is empty, so this level contributes no child beans to iteration.
       */
      public Iterator getChildren() {
         List iterators = new ArrayList();
         return new CombinedIterator(iterators);
      }

      /**
       * Builds one string from the superclass value (only when nonzero), then the name and value
       * of each set property in a fixed order, and feeds its bytes into crc. For example, with a
       * super value of 0 and only Name set to "A", the string is "NameA". Reordering the appends
       * changes the resulting hash.
       */
      protected long computeHashValue(CRC32 crc) {
         try {
            StringBuffer buf = new StringBuffer();
            long superValue = super.computeHashValue(crc);
            if (superValue != 0L) {
               buf.append(String.valueOf(superValue));
            }

            long childValue = 0L;
            if (this.bean.isCompatibilityObjectNameSet()) {
               buf.append("CompatibilityObjectName");
               buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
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

            if (this.bean.isRealmSet()) {
               buf.append("Realm");
               // String.valueOf turns a null Realm into "null", so a set but null realm still adds
               // text to the string.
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

            // getBytes uses the platform default charset. CRC32.update adds to the running
            // checksum, so any bytes already fed into crc remain part of the value returned.
            crc.update(buf.toString().getBytes());
            return crc.getValue();
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * The superclass diff runs first, and then each property of this class is compared against
       * the other bean's value.
       */
      protected void computeDiff(AbstractDescriptorBean other) {
         try {
            super.computeDiff(other);
            // There is no separate RuntimeException clause here, so a ClassCastException from this
            // cast, or any other failure, surfaces as an AssertionError.
            IPlanetAuthenticatorMBeanImpl otherTyped = (IPlanetAuthenticatorMBeanImpl)other;
            this.computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(), otherTyped.getCompatibilityObjectName(), false);
            this.computeDiff("DynamicGroupNameAttribute", this.bean.getDynamicGroupNameAttribute(), otherTyped.getDynamicGroupNameAttribute(), false);
            this.computeDiff("DynamicGroupObjectClass", this.bean.getDynamicGroupObjectClass(), otherTyped.getDynamicGroupObjectClass(), false);
            this.computeDiff("DynamicMemberURLAttribute", this.bean.getDynamicMemberURLAttribute(), otherTyped.getDynamicMemberURLAttribute(), false);
            this.computeDiff("GroupFromNameFilter", this.bean.getGroupFromNameFilter(), otherTyped.getGroupFromNameFilter(), false);
            // The last argument is true only for GroupFromUserFilterForMemberuid and
            // UseMemberuidForGroupSearch. Realm is not compared by this method.
            this.computeDiff("GroupFromUserFilterForMemberuid", this.bean.getGroupFromUserFilterForMemberuid(), otherTyped.getGroupFromUserFilterForMemberuid(), true);
            this.computeDiff("GuidAttribute", this.bean.getGuidAttribute(), otherTyped.getGuidAttribute(), false);
            this.computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
            this.computeDiff("StaticMemberDNAttribute", this.bean.getStaticMemberDNAttribute(), otherTyped.getStaticMemberDNAttribute(), false);
            this.computeDiff("UseMemberuidForGroupSearch", this.bean.getUseMemberuidForGroupSearch(), otherTyped.getUseMemberuidForGroupSearch(), true);
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * Derived updates are ignored completely. For a direct update, the proposed bean's value is
       * copied into the original through its setter, which fires _postSet, and then
       * _conditionalUnset receives the update's unset flag and the property's index. Names this
       * class does not own go to the superclass.
       */
      protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
         try {
            IPlanetAuthenticatorMBeanImpl original = (IPlanetAuthenticatorMBeanImpl)event.getSourceBean();
            IPlanetAuthenticatorMBeanImpl proposed = (IPlanetAuthenticatorMBeanImpl)event.getProposedBean();
            String prop = update.getPropertyName();
            update.getUpdateType();
            if (!update.isDerivedUpdate()) {
               if (prop.equals("CompatibilityObjectName")) {
                  // For this property only the unset step runs; no value is copied from the
                  // proposed bean.
                  original._conditionalUnset(update.isUnsetUpdate(), 7);
               } else if (prop.equals("DynamicGroupNameAttribute")) {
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
                  // Realm updates are not applied to the original bean
               } else if (prop.equals("StaticMemberDNAttribute")) {
                  original.setStaticMemberDNAttribute(proposed.getStaticMemberDNAttribute());
                  original._conditionalUnset(update.isUnsetUpdate(), 44);
               } else if (prop.equals("UseMemberuidForGroupSearch")) {
                  original.setUseMemberuidForGroupSearch(proposed.getUseMemberuidForGroupSearch());
                  original._conditionalUnset(update.isUnsetUpdate(), 57);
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
       * The superclass copies its properties first. Each property here is then copied only if it
       * is set on the source and its name is not in excludeProps, where a null list excludes
       * nothing. For example, with excludeProps ["Name"] the copy keeps its own default Name even
       * if the source set one.
       */
      protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
         try {
            IPlanetAuthenticatorMBeanImpl copy = (IPlanetAuthenticatorMBeanImpl)initialCopy;
            super.finishCopy(copy, includeObsolete, excludeProps);
            if (excludeProps != null && excludeProps.contains("CompatibilityObjectName") || this.bean.isCompatibilityObjectNameSet()) {
               // CompatibilityObjectName is not copied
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

            // Going through setName means the copied value is trimmed again and _postSet marks it
            // set on the copy.
            if ((excludeProps == null || !excludeProps.contains("Name")) && this.bean.isNameSet()) {
               copy.setName(this.bean.getName());
            }

            if ((excludeProps == null || !excludeProps.contains("StaticMemberDNAttribute")) && this.bean.isStaticMemberDNAttributeSet()) {
               copy.setStaticMemberDNAttribute(this.bean.getStaticMemberDNAttribute());
            }

            if ((excludeProps == null || !excludeProps.contains("UseMemberuidForGroupSearch")) && this.bean.isUseMemberuidForGroupSearchSet()) {
               copy.setUseMemberuidForGroupSearch(this.bean.getUseMemberuidForGroupSearch());
            }

            return copy;
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw (Error)(new AssertionError("Impossible Exception")).initCause(e);
         }
      }

      /**
       * After the superclass pass, inference continues into the Realm returned by getRealm, which
       * comes from the customizer.
       */
      protected void inferSubTree(Class clazz, Object annotation) {
         super.inferSubTree(clazz, annotation);
         Object currentAnnotation = null;
         this.inferSubTree(this.bean.getRealm(), clazz, annotation);
      }
   }

   /**
    * Links XML element names to the same indices used above. Anything it does not match is passed
    * to the LDAPAuthenticatorMBeanImpl schema helper.
    */
   public static class SchemaHelper2 extends LDAPAuthenticatorMBeanImpl.SchemaHelper2 implements SchemaHelper {
      public int getPropertyIndex(String elementName) {
         // Switching on length first limits the string comparisons to names of that length. For
         // example, "guid-attribute" has length 14 and maps to 56. Lengths 25 and 28 each hold two
         // names, which are tested in turn. A null name throws NullPointerException.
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
            case 14:
               if (elementName.equals("guid-attribute")) {
                  return 56;
               }
               break;
            case 22:
               if (elementName.equals("group-from-name-filter")) {
                  return 40;
               }
               break;
            case 25:
               if (elementName.equals("compatibility-object-name")) {
                  return 7;
               }

               if (elementName.equals("static-memberdn-attribute")) {
                  return 44;
               }
               break;
            case 26:
               if (elementName.equals("dynamic-group-object-class")) {
                  return 46;
               }
               break;
            case 28:
               if (elementName.equals("dynamic-group-name-attribute")) {
                  return 47;
               }

               if (elementName.equals("dynamic-member-url-attribute")) {
                  return 48;
               }
               break;
            case 30:
               if (elementName.equals("use-memberuid-for-group-search")) {
                  return 57;
               }
               break;
            case 36:
               if (elementName.equals("group-from-user-filter-for-memberuid")) {
                  return 58;
               }
         }

         // Reached for any length not listed, or for a listed length whose names did not match.
         return super.getPropertyIndex(elementName);
      }

      /**
       * This class adds no nested schema helpers, so every index is delegated.
       */
      public SchemaHelper getSchemaHelper(int propIndex) {
         switch (propIndex) {
            default:
               return super.getSchemaHelper(propIndex);
         }
      }

      /**
       * The element name of the root XML element for this bean type.
       */
      public String getRootElementName() {
         return "i-planet-authenticatorm";
      }

      /**
       * Must stay the inverse of getPropertyIndex above, for example 7 to
       * "compatibility-object-name". Other indices go to the superclass.
       */
      public String getElementName(int propIndex) {
         switch (propIndex) {
            case 5:
               return "realm";
            case 6:
               return "name";
            case 7:
               return "compatibility-object-name";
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
       * Index 15 is not one of this class's own indices; it is reported as an array here, and
       * every other index is left to the superclass.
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
       * No index of this class is a nested bean, so every index is delegated.
       */
      public boolean isBean(int propIndex) {
         switch (propIndex) {
            default:
               return super.isBean(propIndex);
         }
      }
   }
}
