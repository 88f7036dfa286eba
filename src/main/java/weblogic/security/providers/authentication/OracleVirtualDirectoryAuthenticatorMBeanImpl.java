/*
 * Holds the settings of an LDAP authenticator bean: search filters, attribute names, dynamic-group
 * settings, a GUID attribute, name, description and realm, each with a built-in default. It also
 * forwards user and group queries, cursor steps, membership checks and password changes to a
 * customizer built in every constructor. Each property has a fixed integer index, for example Name
 * is 6 and UserNameAttribute is 31. Most setters report changes through _postSet with that index,
 * and the matching is...Set methods read the same index through _isSet. The nested Helper uses
 * these indices to hash, diff, copy and apply updates, and SchemaHelper2 maps them to XML element
 * names. Every constructor initializes the root bean first, then creates the customizer, then
 * applies the defaults.
 */
package weblogic.security.providers.authentication;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;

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
import weblogic.utils.collections.CombinedIterator;

public class OracleVirtualDirectoryAuthenticatorMBeanImpl extends LDAPAuthenticatorMBeanImpl implements OracleVirtualDirectoryAuthenticatorMBean, Serializable {

	/**
	 * Backing fields for this class's properties. They get their defaults only from
	 * _initializeProperty, and no field initializer is used.
	 */
	private String _AllGroupsFilter;
	private String _AllUsersFilter;
	private String _CompatibilityObjectName;
	private String _Description;
	private String _DynamicGroupNameAttribute;
	private String _DynamicGroupObjectClass;
	private String _DynamicMemberURLAttribute;
	private String _GroupFromNameFilter;
	private String _GuidAttribute;
	private String _Name;
	/**
	 * Written by setRealm and cleared to null by the defaults. getRealm does not read this field.
	 */
	private RealmMBean _Realm;
	private String _UserFromNameFilter;
	private String _UserNameAttribute;
	/**
	 * This field is transient, so it is not serialized with the bean. Every constructor rebuilds
	 * it around a wrapper of this bean, and all operation methods depend on it being non-null.
	 */
	private transient OracleVirtualDirectoryAuthenticatorImpl _customizer;

	/**
	 * This helper is static, so it is shared by every instance. It is created lazily on the first
	 * call to _getSchemaHelper2.
	 */
	private static OracleVirtualDirectoryAuthenticatorMBeanImpl.SchemaHelper2 _schemaHelper;

	/**
	 * The steps run in a fixed order. Root-bean setup comes first, then the customizer that wraps
	 * this bean, then _initializeProperty(-1), which assigns every default.
	 */
	public OracleVirtualDirectoryAuthenticatorMBeanImpl() {
		super();
		_initializeRootBean(this.getDescriptor());
		try {
			// If this constructor throws, the bean is never finished. For that reason, checked
			// failures are not swallowed.
			_customizer = new OracleVirtualDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
		} catch (java.lang.Exception e) {
			// Unchecked exceptions pass through as they are. Checked exceptions become
			// UndeclaredThrowableException, because the constructor declares none.
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;

			else {
				throw new UndeclaredThrowableException(e);
			}
		}

		// Passing -1 selects the fall-through mode of _initializeProperty, so all thirteen fields
		// get their defaults. This runs after the super constructor, so any value the parent set
		// for a shared field is overwritten here.
		_initializeProperty(-1);
	}

	/**
	 * This constructor does the same work as the no-arg one, but first passes the parent
	 * descriptor bean and init index to the superclass.
	 */
	public OracleVirtualDirectoryAuthenticatorMBeanImpl(final DescriptorBean descriptorBean, final int initIndex) {
		super(descriptorBean, initIndex);
		this._initializeRootBean(this.getDescriptor());

		try {
			_customizer = new OracleVirtualDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
		} catch (java.lang.Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;

			else {
				throw new UndeclaredThrowableException(e);
			}
		}

		_initializeProperty(-1);
	}

	/**
	 * This variant also marks the bean transient before root-bean setup. After that it follows the
	 * same customizer-then-defaults order.
	 */
	public OracleVirtualDirectoryAuthenticatorMBeanImpl(final DescriptorBean descriptorBean, final int initIndex,
			final boolean isTransient) {
		super(descriptorBean, initIndex);
		// The transient flag is set before _initializeRootBean, so root initialization already
		// sees the flag.
		this._setTransient(isTransient);
		this._initializeRootBean(this.getDescriptor());

		try {
			_customizer = new OracleVirtualDirectoryAuthenticatorImpl(new RequiredModelMBeanWrapper(this));
		} catch (java.lang.Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;

			else {
				throw new UndeclaredThrowableException(e);
			}
		}

		_initializeProperty(-1);
	}

	@Override
	public java.lang.String getDescription() {
		return this._Description;

	}

	@Override
	public boolean isDescriptionInherited() {
		return false;

	}

	@Override
	public boolean isDescriptionSet() {
		// Description uses property index 3. That index is also used by the Helper, by
		// SchemaHelper2 and by the defaults switch.
		return this._isSet(3);

	}

	@Override
	public void setDescription(final java.lang.String param0) throws InvalidAttributeValueException {
		this._Description = param0;

	}

	/**
	 * Returns whether a user of the given name exists.
	 */
	@Override
	public boolean userExists(final java.lang.String param0) throws weblogic.management.utils.InvalidParameterException {
		try {
			// The customizer answers this lookup. Its declared management exceptions reach the
			// caller unchanged, and only MBeanException is wrapped as unchecked, because the
			// interface method does not declare it.
			return _customizer.userExists(param0);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Returns whether a group of the given name exists.
	 */
	@Override
	public boolean groupExists(final java.lang.String param0)
			throws weblogic.management.utils.InvalidParameterException {
		try {
			// Same delegation pattern as userExists. Any MBeanException from the customizer is
			// rethrown inside an UndeclaredThrowableException.
			return _customizer.groupExists(param0);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Returns the description of a specified user.
	 */
	@Override
	public java.lang.String getUserDescription(final java.lang.String param0)
			throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
		try {
			return _customizer.getUserDescription(param0);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Returns the description of a specified group.
	 */
	@Override
	public java.lang.String getGroupDescription(final java.lang.String param0)
			throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
		try {
			return _customizer.getGroupDescription(param0);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Returns a list of users matching a specified filter.
	 */
	@Override
	public java.lang.String listUsers(final java.lang.String param0, final int param1)
			throws weblogic.management.utils.InvalidParameterException {
		try {
			// The filter string and the integer argument are passed to the customizer unchanged.
			// The returned string comes straight from the customizer.
			return _customizer.listUsers(param0, param1);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Returns a list of groups matching a specified filter.
	 */
	@Override
	public java.lang.String listGroups(final java.lang.String param0, final int param1)
			throws weblogic.management.utils.InvalidParameterException {
		try {
			return _customizer.listGroups(param0, param1);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Return the list of groups of which the specified user is a member.
	 */
	@Override
	public java.lang.String listMemberGroups(final java.lang.String param0)
			throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
		try {
			return _customizer.listMemberGroups(param0);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * List the members of a group.
	 */
	@Override
	public java.lang.String listGroupMembers(final java.lang.String param0, final java.lang.String param1,
			final int param2) throws weblogic.management.utils.NotFoundException,
			weblogic.management.utils.InvalidParameterException {
		try {
			// All three arguments go to the customizer in the same order. NotFoundException and
			// InvalidParameterException propagate directly.
			return _customizer.listGroupMembers(param0, param1, param2);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Advances the specified cursor to the next element.
	 */
	@Override
	public void advance(final java.lang.String param0) throws weblogic.management.utils.InvalidCursorException {
		try {
			// advance, haveCurrent, getCurrentName and close all take a string cursor argument and
			// hand it to the customizer. InvalidCursorException reaches the caller as is.
			_customizer.advance(param0);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Return true if the current cursor position is valid.
	 */
	@Override
	public boolean haveCurrent(final java.lang.String param0) throws weblogic.management.utils.InvalidCursorException {
		try {
			return _customizer.haveCurrent(param0);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Return the current entry for this cursor.
	 */
	@Override
	public java.lang.String getCurrentName(final java.lang.String param0)
			throws weblogic.management.utils.InvalidCursorException {
		try {
			return _customizer.getCurrentName(param0);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Closes the specified cursor.
	 */
	@Override
	public void close(final java.lang.String param0) throws weblogic.management.utils.InvalidCursorException {
		try {
			_customizer.close(param0);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	/**
	 * Checks if a principal is a member of a specified group,
	 * optionally searching recursively.
	 */
	@Override
	public boolean isMember(final java.lang.String param0, final java.lang.String param1, final boolean param2)
			throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException {
		try {
			// The boolean third argument is forwarded unchanged with the two names.
			return _customizer.isMember(param0, param1, param2);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	@Override
	public boolean isNameInherited() {
		return false;

	}

	@Override
	public boolean isNameSet() {
		// Name is tracked under index 6. This is the same index that setName passes to _postSet
		// and that the Helper maps to "Name".
		return _isSet(6);

	}

	@Override
	public java.lang.String getName() {
		return this._Name;

	}

	@Override
	public void setName(java.lang.String param0) throws InvalidAttributeValueException {
		// Leading and trailing whitespace is removed, and null stays null. For example, "  auth1 "
		// is stored as "auth1".
		param0 = (param0 == null) ? null : param0.trim();
		final java.lang.String _oldVal = this._Name;
		this._Name = param0;
		// The old and new values go to _postSet under index 6, so that the descriptor framework
		// records the property as changed.
		_postSet(6, _oldVal, param0);

	}

	@Override
	public boolean isRealmInherited() {
		return false;

	}

	@Override
	public boolean isRealmSet() {
		return _isSet(5);

	}

	@Override
	public weblogic.management.security.RealmMBean getRealm() {
		// The realm is answered by the customizer, which wraps this bean.
		return _customizer.getRealm();

	}

	@Override
	public void setRealm(final weblogic.management.security.RealmMBean param0) throws InvalidAttributeValueException {
		this._Realm = param0;

	}

	@Override
	public java.lang.String getCompatibilityObjectName() {
		// This value is read from the customizer. setCompatibilityObjectName stores into the local
		// field instead.
		return _customizer.getCompatibilityObjectName();

	}

	@Override
	public boolean isCompatibilityObjectNameInherited() {
		return false;

	}

	@Override
	public boolean isCompatibilityObjectNameSet() {
		return _isSet(7);

	}

	@Override
	public void setCompatibilityObjectName(java.lang.String param0) throws InvalidAttributeValueException {
		// The value is trimmed the same way as in setName, and null passes through unchanged.
		param0 = (param0 == null) ? null : param0.trim();

		final java.lang.String _oldVal = this._CompatibilityObjectName;
		this._CompatibilityObjectName = param0;
		// Index 7 is shared with isCompatibilityObjectNameSet and with the defaults case that
		// resets it to null.
		_postSet(7, _oldVal, param0);

	}

	/**
	 * The LDAP attribute to use as the relative DN in the user object class
	 */
	@Override
	public java.lang.String getUserNameAttribute() {
		return this._UserNameAttribute;

	}

	@Override
	public boolean isUserNameAttributeInherited() {
		return false;

	}

	@Override
	public boolean isUserNameAttributeSet() {
		// Index 31 is UserNameAttribute. Its default is "cn", assigned by _initializeProperty.
		return _isSet(31);

	}

	@Override
	public void setUserNameAttribute(final java.lang.String param0) throws InvalidAttributeValueException {

		// The old value is captured before the assignment so that _postSet gets both values.
		// Unlike Name, this value is not trimmed. The filter, dynamic-group and GUID setters below
		// follow the same pattern, each with its own index.
		final java.lang.String _oldVal = this._UserNameAttribute;
		this._UserNameAttribute = param0;
		_postSet(31, _oldVal, param0);

	}

	/**
	 * The LDAP filter query for relative DNs matching a given user name
	 */
	@Override
	public java.lang.String getUserFromNameFilter() {
		return this._UserFromNameFilter;

	}

	@Override
	public boolean isUserFromNameFilterInherited() {
		return false;

	}

	@Override
	public boolean isUserFromNameFilterSet() {
		// UserFromNameFilter uses index 35. Its default filter contains the %u placeholder.
		return _isSet(35);

	}

	@Override
	public void setUserFromNameFilter(final java.lang.String param0) throws InvalidAttributeValueException {

		final java.lang.String _oldVal = this._UserFromNameFilter;
		this._UserFromNameFilter = param0;
		_postSet(35, _oldVal, param0);

	}

	/**
	 * The LDAP filter query for retrieving all user relative DNs from
	 * the directory.
	 */
	@Override
	public java.lang.String getAllUsersFilter() {
		return this._AllUsersFilter;

	}

	@Override
	public boolean isAllUsersFilterInherited() {
		return false;

	}

	@Override
	public boolean isAllUsersFilterSet() {
		return _isSet(36);

	}

	@Override
	public void setAllUsersFilter(final java.lang.String param0) throws InvalidAttributeValueException {

		final java.lang.String _oldVal = this._AllUsersFilter;
		this._AllUsersFilter = param0;
		_postSet(36, _oldVal, param0);

	}

	/**
	 * The LDAP filter query for relative group DNs matching a given group name
	 */
	@Override
	public java.lang.String getGroupFromNameFilter() {
		return this._GroupFromNameFilter;

	}

	@Override
	public boolean isGroupFromNameFilterInherited() {
		return false;

	}

	@Override
	public boolean isGroupFromNameFilterSet() {
		// GroupFromNameFilter uses index 40. Its default has a %g placeholder in each of its two
		// alternative clauses.
		return _isSet(40);

	}

	@Override
	public void setGroupFromNameFilter(final java.lang.String param0) throws InvalidAttributeValueException {

		final java.lang.String _oldVal = this._GroupFromNameFilter;
		this._GroupFromNameFilter = param0;
		_postSet(40, _oldVal, param0);

	}

	/**
	 * The LDAP filter query for retrieving all group relative DNs from
	 * the directory.
	 */
	@Override
	public java.lang.String getAllGroupsFilter() {
		return this._AllGroupsFilter;

	}

	@Override
	public boolean isAllGroupsFilterInherited() {
		return false;

	}

	@Override
	public boolean isAllGroupsFilterSet() {
		return _isSet(41);

	}

	@Override
	public void setAllGroupsFilter(final java.lang.String param0) throws InvalidAttributeValueException {

		final java.lang.String _oldVal = this._AllGroupsFilter;
		this._AllGroupsFilter = param0;
		_postSet(41, _oldVal, param0);

	}

	/**
	 * The LDAP object class for a dynamic group.
	 */
	@Override
	public java.lang.String getDynamicGroupObjectClass() {
		return this._DynamicGroupObjectClass;

	}

	@Override
	public boolean isDynamicGroupObjectClassInherited() {
		return false;

	}

	@Override
	public boolean isDynamicGroupObjectClassSet() {
		// Index 46 holds the dynamic group object class. The defaults set it to "groupofurls",
		// matching one branch of the default group filters.
		return _isSet(46);

	}

	@Override
	public void setDynamicGroupObjectClass(final java.lang.String param0) throws InvalidAttributeValueException {

		final java.lang.String _oldVal = this._DynamicGroupObjectClass;
		this._DynamicGroupObjectClass = param0;
		_postSet(46, _oldVal, param0);

	}

	/**
	 * The LDAP attribute which is name of a dynamic group.
	 */
	@Override
	public java.lang.String getDynamicGroupNameAttribute() {
		return this._DynamicGroupNameAttribute;

	}

	@Override
	public boolean isDynamicGroupNameAttributeInherited() {
		return false;

	}

	@Override
	public boolean isDynamicGroupNameAttributeSet() {
		return _isSet(47);

	}

	@Override
	public void setDynamicGroupNameAttribute(final java.lang.String param0) throws InvalidAttributeValueException {

		final java.lang.String _oldVal = this._DynamicGroupNameAttribute;
		this._DynamicGroupNameAttribute = param0;
		_postSet(47, _oldVal, param0);

	}

	/**
	 * The LDAP attribute which is used to describe a dynamic group's members.
	 */
	@Override
	public java.lang.String getDynamicMemberURLAttribute() {
		return this._DynamicMemberURLAttribute;

	}

	@Override
	public boolean isDynamicMemberURLAttributeInherited() {
		return false;

	}

	@Override
	public boolean isDynamicMemberURLAttributeSet() {
		return _isSet(48);

	}

	@Override
	public void setDynamicMemberURLAttribute(final java.lang.String param0) throws InvalidAttributeValueException {

		final java.lang.String _oldVal = this._DynamicMemberURLAttribute;
		this._DynamicMemberURLAttribute = param0;
		_postSet(48, _oldVal, param0);

	}

	/**
	 * Returns the attribute name for the user guid attribute.
	 */
	@Override
	public java.lang.String getGuidAttribute() {
		return this._GuidAttribute;

	}

	@Override
	public boolean isGuidAttributeInherited() {
		return false;

	}

	@Override
	public boolean isGuidAttributeSet() {
		// Index 56 is the GUID attribute. Its default is assigned in the last part of the
		// fall-through chain.
		return _isSet(56);

	}

	@Override
	public void setGuidAttribute(final java.lang.String param0) throws InvalidAttributeValueException {

		final java.lang.String _oldVal = this._GuidAttribute;
		this._GuidAttribute = param0;
		_postSet(56, _oldVal, param0);

	}

	@Override
	public void changeUserPassword(final java.lang.String param0, final java.lang.String param1,
			final java.lang.String param2) throws weblogic.management.utils.NotFoundException,
			weblogic.management.utils.InvalidParameterException {
		try {
			// The three string arguments are passed through in order. Only MBeanException is
			// converted to unchecked.
			_customizer.changeUserPassword(param0, param1, param2);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	@Override
	public void resetUserPassword(final java.lang.String param0, final java.lang.String param1)
			throws weblogic.management.utils.NotFoundException,
			weblogic.management.utils.InvalidParameterException {
		try {
			// Same delegation as changeUserPassword, but with two arguments.
			_customizer.resetUserPassword(param0, param1);
		} catch (MBeanException mbe) {
			throw new UndeclaredThrowableException(mbe);
		}

	}

	@Override
	public java.lang.Object _getKey() {
		return super._getKey();

	}

	@Override
	public void _validate() throws IllegalArgumentException {
		super._validate();

	}

	@Override
	protected void _unSet(final int propIndex) {
		// If _initializeProperty knows the index, the field is reset to its default and then
		// marked unset. Otherwise the parent class handles the index. For example, _unSet(40)
		// restores the group filter default, while an index not listed in the switch goes to
		// super._unSet.
		if (!_initializeProperty(propIndex))
			super._unSet(propIndex);

		else {
			_markSet(propIndex, false);

		}

	}

	@Override
	protected AbstractDescriptorBeanHelper _createHelper() {
		// The Helper returned here supplies the per-property hashing, diffing, copying and update
		// logic for this class.
		return new OracleVirtualDirectoryAuthenticatorMBeanImpl.Helper(this);

	}

	@Override
	public boolean _isAnythingSet() {
		return super._isAnythingSet();

	}

	/**
	 * Resets one property to its default, or all of them when propIndex is -1
	 * (the cases fall through in that mode).
	 */
	private boolean _initializeProperty(int propIndex) {
		// A non-negative index means reset one property. A negative one, as the constructors pass
		// (-1), means reset them all.
		final boolean initOne = propIndex > -1;
		// In reset-all mode the switch starts at case 41, the first label. Every later case then
		// runs by fall-through until the default.
		if (!initOne)
			propIndex = 41;

		try {
			// The case order here follows the alphabetical order of property names, not numeric
			// order. Each case breaks only in single-property mode.
			switch (propIndex) {

				case 41:
					_AllGroupsFilter = "(&(cn=*)(|(objectclass=groupofUniqueNames)(objectclass=groupofurls)))";
					if (initOne) {
						break;

					}

				case 36:
					_AllUsersFilter = "(&(cn=*)(objectclass=person))";
					if (initOne) {
						break;

					}

				case 7:
					_CompatibilityObjectName = null;
					if (initOne) {
						break;

					}

				case 3:
					_Description = "Provider that performs LDAP authentication using Oracle Virtual Directory";
					if (initOne) {
						break;

					}

				case 47:
					_DynamicGroupNameAttribute = "cn";
					if (initOne) {
						break;

					}

				case 46:
					_DynamicGroupObjectClass = "groupofurls";
					if (initOne) {
						break;

					}

				case 48:
					_DynamicMemberURLAttribute = "memberurl";
					if (initOne) {
						break;

					}

				case 40:
					_GroupFromNameFilter = "(|(&(cn=%g)(objectclass=groupofUniqueNames))(&(cn=%g)(objectclass=groupofurls)))";
					if (initOne) {
						break;

					}

				case 56:
					_GuidAttribute = "orclguid";
					if (initOne) {
						break;

					}

				case 6:
					_Name = "OracleVirtualDirectoryAuthenticator";
					if (initOne) {
						break;

					}

				case 5:
					_Realm = null;
					if (initOne) {
						break;

					}

				case 35:
					_UserFromNameFilter = "(&(cn=%u)(objectclass=person))";
					if (initOne) {
						break;

					}

				case 31:
					_UserNameAttribute = "cn";
					if (initOne) {
						break;

					}
				// In reset-all mode control reaches here after all thirteen fields are assigned,
				// and the method returns true.
				default:
					if (!initOne)
						break;

					// A single index with no case here, such as 10, returns false. This tells
					// _unSet to defer to the superclass.
					return false;
			}
		} catch (final RuntimeException re) {
			throw re;

		} catch (final java.lang.Exception e) {
			// Only unchecked exceptions can arise from these assignments, so any checked one is
			// turned into an AssertionError carrying it as the cause.
			throw (Error) (new AssertionError("Impossible Exception")).initCause(e);
		}

		return true;
	}

	/**
	 * This helper gives the descriptor framework name-based access to this bean's properties. It
	 * always works through the bean passed to the constructor.
	 */
	protected static class Helper extends LDAPAuthenticatorMBeanImpl.Helper {
		private OracleVirtualDirectoryAuthenticatorMBeanImpl bean;

		protected Helper(final OracleVirtualDirectoryAuthenticatorMBeanImpl param0) {
			super(param0);
			this.bean = param0;
		}

		@Override
		public java.lang.String getPropertyName(final int propIndex) {
			// This is the inverse of getPropertyIndex for the thirteen indices defined here. For
			// example, 47 gives "DynamicGroupNameAttribute".
			switch (propIndex) {

				case 3:
					return "Description";

				case 47:
					return "DynamicGroupNameAttribute";

				case 46:
					return "DynamicGroupObjectClass";

				case 48:
					return "DynamicMemberURLAttribute";

				case 40:
					return "GroupFromNameFilter";

				case 56:
					return "GuidAttribute";

				case 6:
					return "Name";

				case 5:
					return "Realm";

				case 35:
					return "UserFromNameFilter";

				case 31:
					return "UserNameAttribute";

				case 36:
					return "AllUsersFilter";

				case 41:
					return "AllGroupsFilter";

				case 7:
					return "CompatibilityObjectName";
			}

			// Indices not handled here belong to the parent class, which resolves them.
			return (super.getPropertyName(propIndex));
		}

		@Override
		public int getPropertyIndex(final java.lang.String s) {
			// Names match exactly and are case-sensitive. "name" in lower case does not match
			// "Name", and falls to the superclass.
			if (s.equals("AllGroupsFilter"))
				return 41;
			else if (s.equals("AllUsersFilter"))
				return 36;
			else if (s.equals("CompatibilityObjectName"))
				return 7;
			else if (s.equals("Description"))
				return 3;
			else if (s.equals("DynamicGroupNameAttribute"))
				return 47;
			else if (s.equals("DynamicGroupObjectClass"))
				return 46;
			else if (s.equals("DynamicMemberURLAttribute"))
				return 48;
			else if (s.equals("GroupFromNameFilter"))
				return 40;
			else if (s.equals("GuidAttribute"))
				return 56;
			else if (s.equals("Name"))
				return 6;
			else if (s.equals("Realm"))
				return 5;
			else if (s.equals("UserFromNameFilter"))
				return 35;
			else if (s.equals("UserNameAttribute"))
				return 31;
			else
				return (super.getPropertyIndex(s));
		}

		@Override
		public java.util.Iterator getChildren() {
			// The list is empty, so the combined iterator yields no child beans from this class.
			final ArrayList iterators = new ArrayList();
			return new CombinedIterator(iterators);
		}

		@Override
		protected long computeHashValue(final java.util.zip.CRC32 c) {
			try {
				final StringBuffer s = new StringBuffer();
				// The parent's hash is computed first with the same CRC32 object. Its decimal text
				// is prepended only when nonzero.
				final long l = super.computeHashValue(c);
				if (l != 0)
					s.append(String.valueOf(l));
				long _ChildrenHash = 0;

				// Only properties marked set take part, as the name followed by the value's string
				// form. For example, with only Name set to "a1" and a zero parent hash, the string
				// is "Namea1".
				if (bean.isAllGroupsFilterSet()) {
					s.append("AllGroupsFilter");
					s.append(String.valueOf(bean.getAllGroupsFilter()));
				}

				if (bean.isAllUsersFilterSet()) {
					s.append("AllUsersFilter");
					s.append(String.valueOf(bean.getAllUsersFilter()));
				}

				if (bean.isCompatibilityObjectNameSet()) {
					s.append("CompatibilityObjectName");
					s.append(String.valueOf(bean.getCompatibilityObjectName()));
				}

				if (bean.isDescriptionSet()) {
					s.append("Description");
					s.append(String.valueOf(bean.getDescription()));
				}

				if (bean.isDynamicGroupNameAttributeSet()) {
					s.append("DynamicGroupNameAttribute");
					s.append(String.valueOf(bean.getDynamicGroupNameAttribute()));
				}

				if (bean.isDynamicGroupObjectClassSet()) {
					s.append("DynamicGroupObjectClass");
					s.append(String.valueOf(bean.getDynamicGroupObjectClass()));
				}

				if (bean.isDynamicMemberURLAttributeSet()) {
					s.append("DynamicMemberURLAttribute");
					s.append(String.valueOf(bean.getDynamicMemberURLAttribute()));
				}

				if (bean.isGroupFromNameFilterSet()) {
					s.append("GroupFromNameFilter");
					s.append(String.valueOf(bean.getGroupFromNameFilter()));
				}

				if (bean.isGuidAttributeSet()) {
					s.append("GuidAttribute");
					s.append(String.valueOf(bean.getGuidAttribute()));
				}

				if (bean.isNameSet()) {
					s.append("Name");
					s.append(String.valueOf(bean.getName()));
				}

				if (bean.isRealmSet()) {
					s.append("Realm");
					s.append(String.valueOf(bean.getRealm()));
				}

				if (bean.isUserFromNameFilterSet()) {
					s.append("UserFromNameFilter");
					s.append(String.valueOf(bean.getUserFromNameFilter()));
				}

				if (bean.isUserNameAttributeSet()) {
					s.append("UserNameAttribute");
					s.append(String.valueOf(bean.getUserNameAttribute()));
				}

				// The whole string is encoded with the platform default charset and fed to the
				// CRC32. The checksum is returned as the hash.
				c.update(s.toString().getBytes());
				return c.getValue();

			} catch (final java.lang.Exception e) {
				throw (Error) (new AssertionError("Impossible Exception")).initCause(e);
			}

		}

		@Override
		protected void computeDiff(final AbstractDescriptorBean other) {
			try {
				super.computeDiff(other);
				// The cast assumes that the other bean is of this same class. A different class
				// makes the cast throw ClassCastException, which the catch below turns into an
				// AssertionError.
				final OracleVirtualDirectoryAuthenticatorMBeanImpl otherTyped = (OracleVirtualDirectoryAuthenticatorMBeanImpl) other;

				// Each call passes the property name with this bean's value and the other bean's
				// value. The inherited computeDiff records any difference under that name.
				computeDiff("AllGroupsFilter", bean.getAllGroupsFilter(), otherTyped.getAllGroupsFilter(), false);
				computeDiff("AllUsersFilter", bean.getAllUsersFilter(), otherTyped.getAllUsersFilter(), false);
				computeDiff("CompatibilityObjectName", bean.getCompatibilityObjectName(),
						otherTyped.getCompatibilityObjectName(), false);

				computeDiff("DynamicGroupNameAttribute", bean.getDynamicGroupNameAttribute(),
						otherTyped.getDynamicGroupNameAttribute(), false);

				computeDiff("DynamicGroupObjectClass", bean.getDynamicGroupObjectClass(),
						otherTyped.getDynamicGroupObjectClass(), false);

				computeDiff("DynamicMemberURLAttribute", bean.getDynamicMemberURLAttribute(),
						otherTyped.getDynamicMemberURLAttribute(), false);

				computeDiff("GroupFromNameFilter", bean.getGroupFromNameFilter(),
						otherTyped.getGroupFromNameFilter(), false);

				computeDiff("GuidAttribute", bean.getGuidAttribute(), otherTyped.getGuidAttribute(), false);

				computeDiff("Name", bean.getName(), otherTyped.getName(), false);

				computeDiff("UserFromNameFilter", bean.getUserFromNameFilter(), otherTyped.getUserFromNameFilter(),
						false);

				computeDiff("UserNameAttribute", bean.getUserNameAttribute(), otherTyped.getUserNameAttribute(),
						false);

			} catch (final java.lang.Exception e) {
				throw (Error) (new AssertionError("Impossible Exception")).initCause(e);
			}

		}

		@Override
		protected void applyPropertyUpdate(final BeanUpdateEvent event, final BeanUpdateEvent.PropertyUpdate update) {
			try {
				// The source bean is the live one being changed, and the proposed bean holds the
				// incoming values.
				final OracleVirtualDirectoryAuthenticatorMBeanImpl original = (OracleVirtualDirectoryAuthenticatorMBeanImpl) event
						.getSourceBean();
				final OracleVirtualDirectoryAuthenticatorMBeanImpl proposed = (OracleVirtualDirectoryAuthenticatorMBeanImpl) event
						.getProposedBean();
				final java.lang.String prop = update.getPropertyName();
				final int updateType = update.getUpdateType();

				// Derived updates are skipped entirely, so no setter or unset runs for them.
				if (update.isDerivedUpdate())
					return;

				if (prop.equals("AllGroupsFilter")) {
					// The proposed value is copied through the public setter, so _postSet fires on
					// the original. The index-41 set flag is then cleared if the update is an
					// unset.
					original.setAllGroupsFilter(proposed.getAllGroupsFilter());
					// The value is copied before the flag is adjusted. If the order were reversed,
					// the setter's _postSet could mark the property set again after it was
					// cleared.
					original._conditionalUnset(update.isUnsetUpdate(), 41);

				}

				else if (prop.equals("AllUsersFilter")) {
					original.setAllUsersFilter(proposed.getAllUsersFilter());
					original._conditionalUnset(update.isUnsetUpdate(), 36);

				}

				else if (prop.equals("CompatibilityObjectName")) {
					original._conditionalUnset(update.isUnsetUpdate(), 7);

				}

				else if (prop.equals("Description"))
					;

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
					// Going through setName means the incoming name is trimmed again on the
					// original bean.
					original.setName(proposed.getName());
					original._conditionalUnset(update.isUnsetUpdate(), 6);

				}

				else if (prop.equals("Realm"))
					;

				else if (prop.equals("UserFromNameFilter")) {
					original.setUserFromNameFilter(proposed.getUserFromNameFilter());
					original._conditionalUnset(update.isUnsetUpdate(), 35);

				}

				else if (prop.equals("UserNameAttribute")) {
					original.setUserNameAttribute(proposed.getUserNameAttribute());
					original._conditionalUnset(update.isUnsetUpdate(), 31);

				}

				else
					super.applyPropertyUpdate(event, update);

			} catch (final RuntimeException re) {
				throw re;

			} catch (final java.lang.Exception e) {
				throw (Error) (new AssertionError("Impossible Exception")).initCause(e);
			}

		}

		@Override
		protected AbstractDescriptorBean finishCopy(final AbstractDescriptorBean abstractDb,
				final boolean includeObsolete, final java.util.List excludeProps) {
			try {
				final OracleVirtualDirectoryAuthenticatorMBeanImpl copy = (OracleVirtualDirectoryAuthenticatorMBeanImpl) abstractDb;
				// The parent copies its own properties into the same target before this class adds
				// its own.
				super.finishCopy(copy, includeObsolete, excludeProps);
				// A property is copied only when it is not in excludeProps and is marked set on
				// the source. A null excludeProps excludes nothing. Unset properties keep whatever
				// value the target already has.
				if (((excludeProps == null) || (!excludeProps.contains("AllGroupsFilter")))
						&& this.bean.isAllGroupsFilterSet())
					copy.setAllGroupsFilter(this.bean.getAllGroupsFilter());

				if (((excludeProps == null) || (!excludeProps.contains("AllUsersFilter")))
						&& this.bean.isAllUsersFilterSet())
					copy.setAllUsersFilter(this.bean.getAllUsersFilter());

				if ((excludeProps != null && excludeProps.contains("CompatibilityObjectName"))
						|| this.bean.isCompatibilityObjectNameSet())
					;

				if (((excludeProps == null) || (!excludeProps.contains("DynamicGroupNameAttribute")))
						&& this.bean.isDynamicGroupNameAttributeSet())
					copy.setDynamicGroupNameAttribute(this.bean.getDynamicGroupNameAttribute());

				if (((excludeProps == null) || (!excludeProps.contains("DynamicGroupObjectClass")))
						&& this.bean.isDynamicGroupObjectClassSet())
					copy.setDynamicGroupObjectClass(this.bean.getDynamicGroupObjectClass());

				if (((excludeProps == null) || (!excludeProps.contains("DynamicMemberURLAttribute")))
						&& this.bean.isDynamicMemberURLAttributeSet())
					copy.setDynamicMemberURLAttribute(this.bean.getDynamicMemberURLAttribute());

				if (((excludeProps == null) || (!excludeProps.contains("GroupFromNameFilter")))
						&& this.bean.isGroupFromNameFilterSet())
					copy.setGroupFromNameFilter(this.bean.getGroupFromNameFilter());

				if (((excludeProps == null) || (!excludeProps.contains("GuidAttribute")))
						&& this.bean.isGuidAttributeSet())
					copy.setGuidAttribute(this.bean.getGuidAttribute());

				if (((excludeProps == null) || (!excludeProps.contains("Name")))
						&& this.bean.isNameSet())
					copy.setName(this.bean.getName());

				if (((excludeProps == null) || (!excludeProps.contains("UserFromNameFilter")))
						&& this.bean.isUserFromNameFilterSet())
					copy.setUserFromNameFilter(this.bean.getUserFromNameFilter());

				if (((excludeProps == null) || (!excludeProps.contains("UserNameAttribute")))
						&& this.bean.isUserNameAttributeSet())
					copy.setUserNameAttribute(this.bean.getUserNameAttribute());

				// The same object passed in as abstractDb is returned, now filled in.
				return copy;

			} catch (final RuntimeException re) {
				throw re;

			} catch (final java.lang.Exception e) {
				throw (Error) (new AssertionError("Impossible Exception")).initCause(e);
			}

		}

		@Override
		protected void inferSubTree(final java.lang.Class clazz, final java.lang.Object annotation) {
			super.inferSubTree(clazz, annotation);
			java.lang.Object curAnnotation = null;
			// After the parent's pass, the realm returned by getRealm is also handed to
			// inferSubTree with the same class and annotation.
			inferSubTree(bean.getRealm(), clazz, annotation);

		}

	}

	@Override
	public Munger.SchemaHelper _getSchemaHelper() {
		return null;

	}

	@Override
	public java.lang.String _getElementName(final int propIndex) {
		// Element names always come from the shared SchemaHelper2.
		return _getSchemaHelper2().getElementName(propIndex);

	}

	@Override
	protected java.lang.String getSchemaLocation() {
		return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";

	}

	@Override
	protected java.lang.String getTargetNamespace() {
		return "http://xmlns.oracle.com/weblogic/security/wls";

	}

	@Override
	public SchemaHelper _getSchemaHelper2() {
		// The helper is created on the first call and reused after that, so later calls return the
		// same instance.
		if (_schemaHelper == null) {
			_schemaHelper = new OracleVirtualDirectoryAuthenticatorMBeanImpl.SchemaHelper2();

		}

		return _schemaHelper;

	}

	public static class SchemaHelper2 extends LDAPAuthenticatorMBeanImpl.SchemaHelper2
			implements SchemaHelper {
		@Override
		public int getPropertyIndex(final java.lang.String s) {
			// The string length is checked first to narrow each lookup to one or two equals calls.
			// For example, "realm" has length 5, so only that name is compared, giving index 5.
			switch (s.length()) {
				case 4:
					if (s.equals("name"))
						return 6;
					break;
				case 5:
					if (s.equals("realm"))
						return 5;
					break;
				case 11:
					if (s.equals("description"))
						return 3;
					break;
				case 14:
					if (s.equals("guid-attribute"))
						return 56;
					break;
				case 16:
					if (s.equals("all-users-filter"))
						return 36;
					break;
				case 17:
					if (s.equals("all-groups-filter"))
						return 41;
					break;
				case 19:
					if (s.equals("user-name-attribute"))
						return 31;
					break;
				case 21:
					if (s.equals("user-from-name-filter"))
						return 35;
					break;
				case 22:
					if (s.equals("group-from-name-filter"))
						return 40;
					break;
				case 25:
					if (s.equals("compatibility-object-name"))
						return 7;
					break;
				case 26:
					if (s.equals("dynamic-group-object-class"))
						return 46;
					break;
				// Two element names are both 28 characters long, so this case compares against
				// each in turn.
				case 28:
					if (s.equals("dynamic-group-name-attribute"))
						return 47;
					else if (s.equals("dynamic-member-url-attribute"))
						return 48;
					break;
			}
			// Unmatched names, including lengths handled above whose text did not match, fall to
			// the parent schema helper.
			return super.getPropertyIndex(s);
		}

		@Override
		public weblogic.descriptor.internal.SchemaHelper getSchemaHelper(final int propIndex) {
			switch (propIndex) {
				default:
					return super.getSchemaHelper(propIndex);
			}
		}

		@Override
		public java.lang.String getRootElementName() {
			return "oracle-virtual-directory-authenticatorm";
		}

		@Override
		public java.lang.String getElementName(final int propIndex) {
			// This is the reverse of getPropertyIndex above. For example, 36 gives
			// "all-users-filter" and 36 maps back from that string.
			switch (propIndex) {
				case 3:
					return "description";
				case 48:
					return "dynamic-member-url-attribute";
				case 47:
					return "dynamic-group-name-attribute";
				case 46:
					return "dynamic-group-object-class";
				case 40:
					return "group-from-name-filter";
				case 56:
					return "guid-attribute";
				case 6:
					return "name";
				case 5:
					return "realm";
				case 35:
					return "user-from-name-filter";
				case 31:
					return "user-name-attribute";
				case 36:
					return "all-users-filter";
				case 41:
					return "all-groups-filter";
				case 7:
					return "compatibility-object-name";
			}
			return super.getElementName(propIndex);
		}

		@Override
		public boolean isArray(final int propIndex) {
			switch (propIndex) {
				// Index 15 is reported as an array here. Every other index is decided by the
				// parent schema helper.
				case 15:
					return true;
				default:
					return super.isArray(propIndex);
			}
		}

		@Override
		public boolean isBean(final int propIndex) {
			switch (propIndex) {
				default:
					return super.isBean(propIndex);
			}
		}
	}

	@Override
	public java.lang.String wls_getInterfaceClassName() {
		// This returns the fully qualified name of the management interface that this class
		// implements, given as a string.
		return "weblogic.security.providers.authentication.OracleVirtualDirectoryAuthenticatorMBean";

	}

}
