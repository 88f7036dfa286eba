/*
 * Holds the settings of the default credential mapping provider as indexed descriptor properties
 * and forwards every credential, mapping and cursor operation to a DefaultCredentialMapperImpl
 * customizer. Each constructor builds that customizer around the bean, then applies all defaults.
 * The nested Helper maps property indexes to property names and does the bean's hashing, diffing,
 * copying and update handling. SchemaHelper2 maps the same indexes to XML element names.
 * _initializeProperty holds the defaults by index, and _unSet uses it to restore a single one.
 * Customizer calls that fail with MBeanException reach callers as UndeclaredThrowableException,
 * while their declared checked exceptions pass through unchanged.
 */
package weblogic.security.providers.credentials;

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

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.beangen.StringHelper;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.credentials.DeployableCredentialMapperMBeanImpl;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

/**
 * The property indexes this class handles itself are 2 to 7 and 9 to 13; every other index, such
 * as 8, goes to the superclass in _unSet, Helper and SchemaHelper2.
 */
public class DefaultCredentialMapperMBeanImpl extends DeployableCredentialMapperMBeanImpl implements
		DefaultCredentialMapperMBean, Serializable {
	/**
	 * setCompatibilityObjectName writes this field, but getCompatibilityObjectName, and so the
	 * hash, read the customizer's value instead.
	 */
	private String _CompatibilityObjectName;
	private String _Description;
	private int _JWTTokenExpiration;
	private String _Name;
	private String _ProviderClassName;
	/**
	 * setRealm and _initializeProperty write this field, while getRealm, the hash and inferSubTree
	 * read the realm from the customizer.
	 */
	private RealmMBean _Realm;
	private String[] _SupportedExportConstraints;
	private String[] _SupportedExportFormats;
	private String[] _SupportedImportConstraints;
	private String[] _SupportedImportFormats;
	private String _Version;
	/**
	 * Being transient, it is left out of the serialized form; each constructor builds it with a
	 * RequiredModelMBeanWrapper around this bean.
	 */
	private transient DefaultCredentialMapperImpl _customizer;
	/**
	 * Shared by every instance and created on the first call to _getSchemaHelper2.
	 */
	private static SchemaHelper2 _schemaHelper;

	public DefaultCredentialMapperMBeanImpl() {
		// The customizer is created after root initialization, and the defaults are applied last
		// by _initializeProperty(-1).
		_initializeRootBean(getDescriptor());
		try {
			this._customizer = new DefaultCredentialMapperImpl(new RequiredModelMBeanWrapper(this));
		} catch (Exception e) {
			// Runtime exceptions from building the customizer are rethrown as they are; checked
			// ones are wrapped in UndeclaredThrowableException, so no constructor declares a
			// checked exception.
			if ((e instanceof RuntimeException)) {
				throw ((RuntimeException) e);
			}
			throw new UndeclaredThrowableException(e);
		}
		_initializeProperty(-1);
	}

	public DefaultCredentialMapperMBeanImpl(DescriptorBean parent, int propIndex) {
		super(parent, propIndex);

		_initializeRootBean(getDescriptor());
		try {
			this._customizer = new DefaultCredentialMapperImpl(new RequiredModelMBeanWrapper(this));
		} catch (Exception e) {
			if ((e instanceof RuntimeException)) {
				throw ((RuntimeException) e);
			}
			throw new UndeclaredThrowableException(e);
		}
		_initializeProperty(-1);
	}

	/**
	 * _setTransient runs before root initialization and customizer creation; the rest matches the
	 * other constructors.
	 */
	public DefaultCredentialMapperMBeanImpl(DescriptorBean parent, int propIndex, boolean isTransient) {
		super(parent, propIndex);

		_setTransient(isTransient);
		_initializeRootBean(getDescriptor());
		try {
			this._customizer = new DefaultCredentialMapperImpl(new RequiredModelMBeanWrapper(this));
		} catch (Exception e) {
			if ((e instanceof RuntimeException)) {
				throw ((RuntimeException) e);
			}
			throw new UndeclaredThrowableException(e);
		}
		_initializeProperty(-1);
	}

	public String getProviderClassName() {
		return this._ProviderClassName;
	}

	/**
	 * NotFoundException passes through from the customizer; only MBeanException is wrapped as
	 * UndeclaredThrowableException, the same scheme used by each delegating method below.
	 */
	public String getRemoteUserName(String resourceId, String wlsUserName) throws NotFoundException {
		try {
			return this._customizer.getRemoteUserName(resourceId, wlsUserName);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	/**
	 * The identity domain is the first argument here but the last in the customizer call:
	 * (resourceId, wlsUserName, wlsUserIdentityDomain).
	 */
	public String getRemoteUserName(String wlsUserIdentityDomain, String resourceId, String wlsUserName) throws NotFoundException {
		try {
			return this._customizer.getRemoteUserName(resourceId, wlsUserName, wlsUserIdentityDomain);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public String[] getSupportedExportFormats() {
		return this._SupportedExportFormats;
	}

	public String[] getSupportedImportFormats() {
		return this._SupportedImportFormats;
	}

	public boolean haveCurrent(String cursor) throws InvalidCursorException {
		try {
			return this._customizer.haveCurrent(cursor);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	/**
	 * Every *Inherited method in this class returns false.
	 */
	public boolean isProviderClassNameInherited() {
		return false;
	}

	public boolean isProviderClassNameSet() {
		// Index 2 is "ProviderClassName" in Helper and "provider-class-name" in SchemaHelper2;
		// each is*Set method tests the index of its property in the same way.
		return _isSet(2);
	}

	public boolean isSupportedExportFormatsInherited() {
		return false;
	}

	public boolean isSupportedExportFormatsSet() {
		return _isSet(11);
	}

	public boolean isSupportedImportFormatsInherited() {
		return false;
	}

	public boolean isSupportedImportFormatsSet() {
		return _isSet(9);
	}

	public String listMappingsByPattern(String resourceIdPattern, int maximumToReturn) {
		try {
			return this._customizer.listMappingsByPattern(resourceIdPattern, maximumToReturn);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public void setProviderClassName(String value) throws InvalidAttributeValueException {
		// The value returned by LegalHelper.checkClassName, not the argument, is stored; unlike
		// setName, this setter makes no _postSet call.
		value = LegalHelper.checkClassName(value);

		_ProviderClassName = value;
	}

	public void setSupportedExportFormats(String[] values) throws InvalidAttributeValueException {
		// A null argument becomes an empty array, so this setter never stores null;
		// _ensureNonNullElements checks the elements before the array is stored; there is no
		// _postSet call.
		values = values == null ? new String[0] : values;
		_getHelper()._ensureNonNullElements(values);
		this._SupportedExportFormats = values;
	}

	public void setSupportedImportFormats(String[] values) throws InvalidAttributeValueException {
		values = values == null ? new String[0] : values;
		_getHelper()._ensureNonNullElements(values);
		this._SupportedImportFormats = values;
	}

	public void setUserPasswordCredentialMapping(String wlsUserIdentityDomain, String wlsUserName, String resourceId, String remoteUserName)
			throws NotFoundException {
		try {
			// The customizer takes the arguments in another order: (resourceId, wlsUserName,
			// wlsUserIdentityDomain, remoteUserName).
			this._customizer.setUserPasswordCredentialMapping(resourceId, wlsUserName, wlsUserIdentityDomain, remoteUserName);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public void setUserPasswordCredential(String resourceId, String remoteUserName, String remotePassword) {
		try {
			this._customizer.setUserPasswordCredential(resourceId, remoteUserName, remotePassword);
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

	public String getCurrentMappingResourceID(String cursor) throws InvalidCursorException {
		try {
			return this._customizer.getCurrentMappingResourceID(cursor);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public String getCurrentMappingWLSUserIdentityDomain(String cursor) throws InvalidCursorException {
		try {
			return this._customizer.getCurrentMappingWLSUserIdentityDomain(cursor);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public String getDescription() {
		return this._Description;
	}

	public String getRemotePassword(String resourceId, String remoteUserName) throws NotFoundException {
		try {
			return this._customizer.getRemotePassword(resourceId, remoteUserName);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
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
		return _isSet(3);
	}

	public boolean isSupportedExportConstraintsInherited() {
		return false;
	}

	public boolean isSupportedExportConstraintsSet() {
		return _isSet(12);
	}

	public boolean isSupportedImportConstraintsInherited() {
		return false;
	}

	public boolean isSupportedImportConstraintsSet() {
		return _isSet(10);
	}

	public void removeUserPasswordCredentialMapping(String wlsUserIdentityDomain, String wlsUserName, String resourceId)
			throws NotFoundException {
		try {
			// Reordered for the customizer as (resourceId, wlsUserName, wlsUserIdentityDomain).
			this._customizer.removeUserPasswordCredentialMapping(resourceId, wlsUserName, wlsUserIdentityDomain);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public void setDescription(String value) throws InvalidAttributeValueException {
		// Stored directly, with no trimming and no _postSet call, unlike setName.
		this._Description = value;
	}

	public void setSupportedExportConstraints(String[] values) throws InvalidAttributeValueException {
		values = values == null ? new String[0] : values;
		_getHelper()._ensureNonNullElements(values);
		this._SupportedExportConstraints = values;
	}

	public void setSupportedImportConstraints(String[] values) throws InvalidAttributeValueException {
		values = values == null ? new String[0] : values;
		_getHelper()._ensureNonNullElements(values);
		this._SupportedImportConstraints = values;
	}

	public void setUserPasswordCredentialMapping(String wlsUserName, String resourceId, String remoteUserName)
			throws NotFoundException {
		try {
			// Reordered for the customizer as (resourceId, wlsUserName, remoteUserName).
			this._customizer.setUserPasswordCredentialMapping(resourceId, wlsUserName, remoteUserName);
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

	public void exportData(String format, String fileName, Properties constraints) throws InvalidParameterException,
			ErrorCollectionException {
		try {
			this._customizer.exportData(format, fileName, constraints);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public String getVersion() {
		return this._Version;
	}

	public void importData(String format, String fileName, Properties constraints) throws InvalidParameterException,
			ErrorCollectionException {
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
		return _isSet(4);
	}

	public String listCredentials(String resourceId) {
		try {
			return this._customizer.listCredentials(resourceId);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public void removeUserPasswordCredential(String resourceId, String remoteUserName) throws NotFoundException {
		try {
			this._customizer.removeUserPasswordCredential(resourceId, remoteUserName);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public void setVersion(String value) throws InvalidAttributeValueException {
		this._Version = value;
	}

	public String getCurrentCredentialRemoteUserName(String cursor) throws InvalidCursorException {
		try {
			return this._customizer.getCurrentCredentialRemoteUserName(cursor);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public RealmMBean getRealm() {
		// Returns the customizer's realm, not _Realm, so a value passed to setRealm is not what
		// this getter returns.
		return this._customizer.getRealm();
	}

	public boolean isRealmInherited() {
		return false;
	}

	public boolean isRealmSet() {
		return _isSet(5);
	}

	public void removeUserPasswordCredentialMapping(String wlsUserName, String resourceId) throws NotFoundException {
		try {
			this._customizer.removeUserPasswordCredentialMapping(resourceId, wlsUserName);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public void setRealm(RealmMBean realm) throws InvalidAttributeValueException {
		// Writes only _Realm, which getRealm does not read.
		this._Realm = realm;
	}

	public String getCurrentCredentialRemotePassword(String cursor) throws InvalidCursorException {
		try {
			return this._customizer.getCurrentCredentialRemotePassword(cursor);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public int getJWTTokenExpiration() {
		return this._JWTTokenExpiration;
	}

	public String getName() {
		return this._Name;
	}

	public boolean isJWTTokenExpirationInherited() {
		return false;
	}

	public boolean isJWTTokenExpirationSet() {
		return _isSet(13);
	}

	public boolean isNameInherited() {
		return false;
	}

	public boolean isNameSet() {
		return _isSet(6);
	}

	public String listMappings(String resourceId) {
		try {
			return this._customizer.listMappings(resourceId);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public void setJWTTokenExpiration(int value) throws InvalidAttributeValueException {
		// The previous value is kept so _postSet can receive both the old and the new value under
		// index 13.
		int oldValue = this._JWTTokenExpiration;
		this._JWTTokenExpiration = value;
		_postSet(13, oldValue, value);
	}

	public void setName(String value) throws InvalidAttributeValueException {
		// Whitespace is trimmed and null stays null, so " Default " and "Default" store the same
		// name; _postSet then gets index 6 with the old and new values.
		value = value == null ? null : value.trim();
		String oldValue = this._Name;
		this._Name = value;
		_postSet(6, oldValue, value);
	}

	public String getCompatibilityObjectName() {
		// Reads from the customizer, not from _CompatibilityObjectName.
		return this._customizer.getCompatibilityObjectName();
	}

	public String getCurrentMappingWLSUserName(String cursor) throws InvalidCursorException {
		try {
			return this._customizer.getCurrentMappingWLSUserName(cursor);
		} catch (MBeanException e) {
			throw new UndeclaredThrowableException(e);
		}
	}

	public boolean isCompatibilityObjectNameInherited() {
		return false;
	}

	public boolean isCompatibilityObjectNameSet() {
		return _isSet(7);
	}

	public void setCompatibilityObjectName(String value) throws InvalidAttributeValueException {
		// Trimmed like setName; the change goes to _postSet under index 7.
		value = value == null ? null : value.trim();
		String oldValue = this._CompatibilityObjectName;
		this._CompatibilityObjectName = value;
		_postSet(7, oldValue, value);
	}

	public String getCurrentMappingRemoteUserName(String cursor) throws InvalidCursorException {
		try {
			return this._customizer.getCurrentMappingRemoteUserName(cursor);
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

	protected void _unSet(int propIndex) {
		// _initializeProperty returns true only for indexes this class owns. For example,
		// _unSet(6) puts Name back to "DefaultCredentialMapper" and clears its set flag, while
		// _unSet(8) is left to super._unSet.
		if (!_initializeProperty(propIndex)) {
			super._unSet(propIndex);
		} else {
			_markSet(propIndex, false);
		}
	}

	protected AbstractDescriptorBeanHelper _createHelper() {
		return new Helper(this);
	}

	public boolean _isAnythingSet() {
		return super._isAnythingSet();
	}

	// With a negative index all properties get their defaults; otherwise only the given one.
	private boolean _initializeProperty(int propIndex) {
		// A negative index starts the switch at case 7 and falls through every later case, ending
		// with Version and the break; so the order 7, 3, 13, 6, 2, 5, 12, 11, 10, 9, 4 covers
		// every owned property. A single index such as 13 sets only JWTTokenExpiration to 3 and
		// returns true.
		boolean initOne = propIndex > -1;
		if (!initOne) {
			propIndex = 7;
		}
		try {
			switch (propIndex) {
			case 7:
				this._CompatibilityObjectName = null;
				if (initOne)
					return true;
			case 3:
				this._Description = "WebLogic Credential Mapping Provider";
				if (initOne)
					return true;
			case 13:
				this._JWTTokenExpiration = 3;
				if (initOne)
					return true;
			case 6:
				this._Name = "DefaultCredentialMapper";
				if (initOne)
					return true;
			case 2:
				this._ProviderClassName = "weblogic.security.providers.credentials.DefaultCredentialMapperProviderImpl";
				if (initOne)
					return true;
			case 5:
				this._Realm = null;
				if (initOne)
					return true;
			case 12:
				this._SupportedExportConstraints = StringHelper.split("passwords");
				if (initOne)
					return true;
			case 11:
				this._SupportedExportFormats = StringHelper.split("DefaultCreds");
				if (initOne)
					return true;
			case 10:
				this._SupportedImportConstraints = StringHelper.split("");
				if (initOne)
					return true;
			case 9:
				this._SupportedImportFormats = StringHelper.split("DefaultCreds");
				if (initOne)
					return true;
			case 4:
				this._Version = "1.0";
				if (initOne) {
					return true;
				}
				break;
			default:
				break;
			}
			// With initOne set, this point is reached only for indexes with no case, such as 0 or
			// 8, and returning false tells _unSet to defer to the superclass.
			if (!initOne)
				return true;
			return false;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// These assignments throw no checked exception, so one is reported as an
			// AssertionError with the cause attached.
			throw ((Error) new AssertionError("Impossible Exception").initCause(e));
		}
	}

	/**
	 * Keeps a typed reference to the bean so the property getters and set flags can be read
	 * directly; names and indexes it does not know are passed to the parent helper.
	 */
	protected static class Helper extends DeployableCredentialMapperMBeanImpl.Helper {
		private DefaultCredentialMapperMBeanImpl bean;

		protected Helper(DefaultCredentialMapperMBeanImpl bean) {
			super(bean);
			this.bean = bean;
		}

		public String getPropertyName(int propIndex) {
			// This is the reverse of getPropertyIndex; for example 13 gives "JWTTokenExpiration",
			// and 8 goes to super.getPropertyName.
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
			case 9:
				return "SupportedImportFormats";
			case 10:
				return "SupportedImportConstraints";
			case 11:
				return "SupportedExportFormats";
			case 12:
				return "SupportedExportConstraints";
			case 13:
				return "JWTTokenExpiration";
			}
			return super.getPropertyName(propIndex);
		}

		public int getPropertyIndex(String propName) {
			// Names must match exactly and with the same case: "Realm" gives 5, but "realm" goes
			// to super.getPropertyIndex.
			if (propName.equals("CompatibilityObjectName"))
				return 7;
			if (propName.equals("Description"))
				return 3;
			if (propName.equals("JWTTokenExpiration"))
				return 13;
			if (propName.equals("Name"))
				return 6;
			if (propName.equals("ProviderClassName"))
				return 2;
			if (propName.equals("Realm"))
				return 5;
			if (propName.equals("SupportedExportConstraints"))
				return 12;
			if (propName.equals("SupportedExportFormats"))
				return 11;
			if (propName.equals("SupportedImportConstraints"))
				return 10;
			if (propName.equals("SupportedImportFormats"))
				return 9;
			if (propName.equals("Version"))
				return 4;
			return super.getPropertyIndex(propName);
		}

		public Iterator getChildren() {
			// The list of iterators stays empty, so no child beans are reported, and
			// super.getChildren is not called.
			ArrayList iterators = new ArrayList();
			return new CombinedIterator(iterators);
		}

		protected long computeHashValue(CRC32 crc) {
			try {
				// The hash text is the superclass hash followed by a name and value pair for each
				// property that is set. For example, with a super value of 0 and only Name set to
				// "X", the buffer is "NameX". Unset properties add nothing, whatever their
				// defaults are.
				StringBuffer buf = new StringBuffer();
				long superValue = super.computeHashValue(crc);
				// A zero superclass value is left out of the buffer rather than written as "0".
				if (superValue != 0L) {
					buf.append(String.valueOf(superValue));
				}
				long childValue = 0L;

				if (this.bean.isCompatibilityObjectNameSet()) {
					buf.append("CompatibilityObjectName");
					buf.append(String.valueOf(this.bean.getCompatibilityObjectName()));
				}
				if (this.bean.isDescriptionSet()) {
					buf.append("Description");
					buf.append(String.valueOf(this.bean.getDescription()));
				}
				if (this.bean.isJWTTokenExpirationSet()) {
					buf.append("JWTTokenExpiration");
					buf.append(String.valueOf(this.bean.getJWTTokenExpiration()));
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
					buf.append(String.valueOf(this.bean.getRealm()));
				}
				if (this.bean.isSupportedExportConstraintsSet()) {
					buf.append("SupportedExportConstraints");
					// Sorted copies are printed, so element order does not change the hash:
					// {"b","a"} and {"a","b"} both add "[a, b]".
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
				// The bytes come from String.getBytes() with the platform default charset and are
				// added to the CRC32 that was passed in; the returned value is that CRC32's state
				// afterwards.
				crc.update(buf.toString().getBytes());
				superValue = crc.getValue();

				return superValue;
			} catch (Exception e) {
				throw ((Error) new AssertionError("Impossible Exception").initCause(e));
			}
		}

		protected void computeDiff(AbstractDescriptorBean other) {
			try {
				super.computeDiff(other);
				// A bean that is not of this class makes the cast fail, and like every exception
				// here it is turned into an AssertionError.
				DefaultCredentialMapperMBeanImpl otherTyped = (DefaultCredentialMapperMBeanImpl) other;

				// Only CompatibilityObjectName, JWTTokenExpiration and Name are compared at this
				// level; the other properties of this class are not diffed here.
				computeDiff("CompatibilityObjectName", this.bean.getCompatibilityObjectName(),
						otherTyped.getCompatibilityObjectName(), false);
				computeDiff("JWTTokenExpiration", this.bean.getJWTTokenExpiration(), otherTyped.getJWTTokenExpiration(), false);

				computeDiff("Name", this.bean.getName(), otherTyped.getName(), false);
			} catch (Exception e) {
				throw ((Error) new AssertionError("Impossible Exception").initCause(e));
			}
		}

		protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
			try {
				DefaultCredentialMapperMBeanImpl original = (DefaultCredentialMapperMBeanImpl) event.getSourceBean();
				DefaultCredentialMapperMBeanImpl proposed = (DefaultCredentialMapperMBeanImpl) event.getProposedBean();
				String prop = update.getPropertyName();
				// The update type is read, but the result is not used.
				update.getUpdateType();

				// Derived updates are skipped before any property name is checked.
				if (update.isDerivedUpdate()) {
					return;
				}
				// For CompatibilityObjectName only the unset flag is handled; the proposed value
				// is not copied into the original.
				if (prop.equals("CompatibilityObjectName"))
					original._conditionalUnset(update.isUnsetUpdate(), 7);
				else if (prop.equals("Description")) {
					return;
				} else if (prop.equals("JWTTokenExpiration")) {
					// The proposed value is written through the setter first, so _postSet runs,
					// and _conditionalUnset with index 13 then acts on the result when this is an
					// unset update.
					original.setJWTTokenExpiration(proposed.getJWTTokenExpiration());
					original._conditionalUnset(update.isUnsetUpdate(), 13);
				} else if (prop.equals("Name")) {
					// Same order as for JWTTokenExpiration: setName trims and stores the proposed
					// name, then _conditionalUnset is called with index 6.
					original.setName(proposed.getName());
					original._conditionalUnset(update.isUnsetUpdate(), 6);
				} else {
					// These properties, like Description above, are ignored when updates are
					// applied; only names that do not belong to this class reach
					// super.applyPropertyUpdate.
					if ((prop.equals("ProviderClassName")) || (prop.equals("Realm")) || (prop.equals("SupportedExportConstraints"))
							|| (prop.equals("SupportedExportFormats")) || (prop.equals("SupportedImportConstraints"))
							|| (prop.equals("SupportedImportFormats")) || (prop.equals("Version"))) {
						return;
					}
					super.applyPropertyUpdate(event, update);
				}
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw ((Error) new AssertionError("Impossible Exception").initCause(e));
			}
		}

		protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean includeObsolete,
				List excludeProps) {
			try {
				DefaultCredentialMapperMBeanImpl copy = (DefaultCredentialMapperMBeanImpl) initialCopy;

				// The superclass copies its own properties first; only after that are
				// JWTTokenExpiration and Name copied below.
				super.finishCopy(copy, includeObsolete, excludeProps);

				if (((excludeProps != null) && (excludeProps.contains("CompatibilityObjectName"))) || (this.bean.isCompatibilityObjectNameSet())) {
				}

				// The value is copied only when the property is not excluded and was explicitly
				// set, so an unset value stays at the copy's own default.
				if (((excludeProps == null) || (!excludeProps.contains("JWTTokenExpiration"))) && (this.bean.isJWTTokenExpirationSet())) {
					copy.setJWTTokenExpiration(this.bean.getJWTTokenExpiration());
				}

				if (((excludeProps == null) || (!excludeProps.contains("Name"))) && (this.bean.isNameSet()))
					copy.setName(this.bean.getName());
				return copy;
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw ((Error) new AssertionError("Impossible Exception").initCause(e));
			}
		}

		protected void inferSubTree(Class clazz, Object annotation) {
			// After the superclass walk, inference continues into the realm taken from the
			// customizer's getRealm.
			super.inferSubTree(clazz, annotation);Object currentAnnotation = null;

			inferSubTree(this.bean.getRealm(), clazz, annotation);
		}
	}

	/**
	 * Always returns null; element names come from _getSchemaHelper2 instead.
	 */
	public Munger.SchemaHelper _getSchemaHelper() {
		return null;
	}

	public String _getElementName(int propIndex) {
		return _getSchemaHelper2().getElementName(propIndex);
	}

	protected String getSchemaLocation() {
		// A fixed schema location string, used together with the namespace from
		// getTargetNamespace.
		return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
	}

	protected String getTargetNamespace() {
		return "http://xmlns.oracle.com/weblogic/security/wls";
	}

	public SchemaHelper _getSchemaHelper2() {
		// Created on first use and then reused through the static field by every bean of this
		// class.
		if (_schemaHelper == null)
			_schemaHelper = new SchemaHelper2();
		return _schemaHelper;
	}

	public static class SchemaHelper2 extends AbstractSchemaHelper2 implements SchemaHelper {
		public int getPropertyIndex(String elementName) {
			// The length selects a case and equals confirms the name: "realm" has length 5 and
			// gives 5, while a 5-letter name other than "realm" breaks out to
			// super.getPropertyIndex.
			switch (elementName.length()) {
			case 4:
				if (elementName.equals("name"))
					return 6;
				break;
			case 5:
				if (elementName.equals("realm"))
					return 5;
				break;
			case 7:
				if (elementName.equals("version"))
					return 4;
				break;
			case 11:
				if (elementName.equals("description"))
					return 3;
				break;
			case 19:
				if (elementName.equals("provider-class-name"))
					return 2;
				break;
			case 20:
				if (elementName.equals("jwt-token-expiration"))
					return 13;
				break;
			case 23:
				// Both import and export element names have length 23, so equals separates them:
				// export gives 11 and import gives 9.
				if (elementName.equals("supported-export-format"))
					return 11;
				if (elementName.equals("supported-import-format"))
					return 9;
				break;
			case 25:
				if (elementName.equals("compatibility-object-name"))
					return 7;
				break;
			case 27:
				if (elementName.equals("supported-export-constraint"))
					return 12;
				if (elementName.equals("supported-import-constraint"))
					return 10;
				break;
			}
			return super.getPropertyIndex(elementName);
		}

		public SchemaHelper getSchemaHelper(int propIndex) {
			// The switch has no cases, so this class adds no nested schema helper for any
			// property.
			switch (propIndex) {
			}
			return super.getSchemaHelper(propIndex);
		}

		public String getRootElementName() {
			// The root element name is a fixed string that getElementName does not return for any
			// index.
			return "default-credential-mapperm";
		}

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
			case 9:
				return "supported-import-format";
			case 10:
				return "supported-import-constraint";
			case 11:
				return "supported-export-format";
			case 12:
				return "supported-export-constraint";
			case 13:
				return "jwt-token-expiration";
			}
			return super.getElementName(propIndex);
		}

		public boolean isArray(int propIndex) {
			// Only the import and export format and constraint properties, indexes 9 to 12, are
			// arrays here; the String[] setters above store those.
			switch (propIndex) {
			case 9:
				return true;
			case 10:
				return true;
			case 11:
				return true;
			case 12:
				return true;
			}
			return super.isArray(propIndex);
		}

		public boolean isBean(int propIndex) {
			// The empty switch means no property of this class is reported as a bean; the
			// superclass decides for every index.
			switch (propIndex) {
			}
			return super.isBean(propIndex);
		}
	}

	@Override
	public String wls_getInterfaceClassName() {
		// Returns the interface name as a fixed string rather than looking it up at run time.
		return "weblogic.security.providers.credentials.DefaultCredentialMapperMBean";
	}

}
