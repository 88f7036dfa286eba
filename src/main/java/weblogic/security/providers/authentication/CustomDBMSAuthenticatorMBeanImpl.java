/*
 * Defines the configuration bean for a custom database authenticator, which holds six properties
 * (compatibility object name, name, plugin class name, plugin properties, provider class name,
 * realm), each keyed by an integer index that shares one index space with the parent bean's
 * properties. Each constructor sets up the root bean, builds a customizer around a model MBean
 * wrapper of this bean, and then resets all six properties to their defaults. The nested Helper
 * maps indices to property names and hashes, diffs, copies and updates beans by those names.
 * SchemaHelper2 maps XML element names to the same indices.
 */
package weblogic.security.providers.authentication;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.beangen.StringHelper;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.commo.RequiredModelMBeanWrapper;
import weblogic.management.configuration.LegalHelper;
import weblogic.management.security.RealmMBean;
import weblogic.utils.collections.CombinedIterator;

public class CustomDBMSAuthenticatorMBeanImpl extends DBMSAuthenticatorMBeanImpl implements CustomDBMSAuthenticatorMBean, Serializable {
	/**
	 * Written by the setter and by _initializeProperty, but getCompatibilityObjectName returns the
	 * customizer's value, not this field.
	 */
	private String _CompatibilityObjectName;
	private String _Name;
	private String _PluginClassName;
	private Properties _PluginProperties;
	private String _ProviderClassName;
	private RealmMBean _Realm;
	/**
	 * Built in every constructor. getRealm and getCompatibilityObjectName read through it, so it
	 * must exist before any of those getters is called. Java serialization skips it because it is
	 * transient.
	 */
	private transient CustomDBMSAuthenticatorImpl _customizer;
	/**
	 * Static, so the one instance created lazily in _getSchemaHelper2 is shared by every bean of
	 * this class.
	 */
	private static CustomDBMSAuthenticatorMBeanImpl.SchemaHelper2 _schemaHelper;

	public CustomDBMSAuthenticatorMBeanImpl() {
		_initializeRootBean(getDescriptor());
		try {
			// Checked exceptions from building the customizer are rethrown as
			// UndeclaredThrowableException, and runtime exceptions are rethrown unchanged.
			_customizer = (new CustomDBMSAuthenticatorImpl(new RequiredModelMBeanWrapper(this)));
		} catch (Exception e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UndeclaredThrowableException(e);
			}
		}
		// Passing -1 takes the fall-through path in _initializeProperty, which resets all six
		// properties to their defaults.
		_initializeProperty(-1);
	}

	public CustomDBMSAuthenticatorMBeanImpl(DescriptorBean parent, int initialInit) {
		super(parent, initialInit);
		_initializeRootBean(getDescriptor());
		try {
			_customizer = (new CustomDBMSAuthenticatorImpl(new RequiredModelMBeanWrapper(this)));
		} catch (Exception e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UndeclaredThrowableException(e);
			}
		}
		_initializeProperty(-1);
	}

	public CustomDBMSAuthenticatorMBeanImpl(DescriptorBean parent, int initialInit, boolean isRoot) {
		super(parent, initialInit);
		// The root flag goes to _setTransient before root initialisation and the customizer are
		// set up.
		_setTransient(isRoot);
		_initializeRootBean(getDescriptor());
		try {
			_customizer = (new CustomDBMSAuthenticatorImpl(new RequiredModelMBeanWrapper(this)));
		} catch (Exception e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UndeclaredThrowableException(e);
			}
		}
		_initializeProperty(-1);
	}

	public String getProviderClassName() {
		return _ProviderClassName;
	}

	public boolean isProviderClassNameInherited() {
		return false;
	}

	public boolean isProviderClassNameSet() {
		return _isSet(2);
	}

	public void setProviderClassName(String param0) throws InvalidAttributeValueException {
		{
			// The value stored is the one returned by LegalHelper.checkClassName, not the raw
			// argument.
			param0 = LegalHelper.checkClassName(param0);
		}
		_ProviderClassName = param0;
	}

	public String getPluginClassName() {
		return _PluginClassName;
	}

	public boolean isPluginClassNameInherited() {
		return false;
	}

	public boolean isPluginClassNameSet() {
		return _isSet(17);
	}

	public void setPluginClassName(String param0) throws InvalidAttributeValueException {
		{
			param0 = LegalHelper.checkClassName(param0);
		}
		String _oldVal = _PluginClassName;
		_PluginClassName = param0;
		_postSet(17, _oldVal, param0);
	}

	public Properties getPluginProperties() {
		return _PluginProperties;
	}

	public String getPluginPropertiesAsString() {
		// StringHelper turns the Properties into text; setPluginPropertiesAsString parses text
		// back into Properties.
		return StringHelper.objectToString(getPluginProperties());
	}

	public RealmMBean getRealm() {
		// Reads the realm from the customizer; setRealm only writes the local _Realm field.
		return _customizer.getRealm();
	}

	public boolean isPluginPropertiesInherited() {
		return false;
	}

	public boolean isPluginPropertiesSet() {
		return _isSet(18);
	}

	public boolean isRealmInherited() {
		return false;
	}

	public boolean isRealmSet() {
		return _isSet(5);
	}

	public void setPluginPropertiesAsString(String param0) {
		try {
			// Any checked exception from parsing or from setPluginProperties reaches the caller
			// wrapped in UndeclaredThrowableException, since this setter declares none.
			setPluginProperties(StringHelper.stringToProperties(param0));
		} catch (Exception e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new UndeclaredThrowableException(e);
			}
		}
	}

	public void setRealm(RealmMBean param0) throws InvalidAttributeValueException {
		_Realm = param0;
	}

	public String getName() {
		return _Name;
	}

	public boolean isNameInherited() {
		return false;
	}

	public boolean isNameSet() {
		return _isSet(6);
	}

	public void setPluginProperties(Properties param0) throws InvalidAttributeValueException {
		Properties _oldVal = _PluginProperties;
		_PluginProperties = param0;
		_postSet(18, _oldVal, param0);
	}

	public void setName(String param0) throws InvalidAttributeValueException {
		// Surrounding whitespace is trimmed before the value is stored, so " X " is stored as "X",
		// and null stays null.
		param0 = param0 == null ? null : param0.trim();
		String _oldVal = _Name;
		_Name = param0;
		_postSet(6, _oldVal, param0);
	}

	public String getCompatibilityObjectName() {
		return _customizer.getCompatibilityObjectName();
	}

	public boolean isCompatibilityObjectNameInherited() {
		return false;
	}

	public boolean isCompatibilityObjectNameSet() {
		return _isSet(7);
	}

	public void setCompatibilityObjectName(String param0) throws InvalidAttributeValueException {
		param0 = param0 == null ? null : param0.trim();
		String _oldVal = _CompatibilityObjectName;
		_CompatibilityObjectName = param0;
		_postSet(7, _oldVal, param0);
	}

	/**
	 * For one of this class's six indices, _initializeProperty restores the default and returns
	 * true, and the property is then marked unset. Any other index returns false and is passed to
	 * the parent bean.
	 */
	protected void _unSet(int index) {
		if (!_initializeProperty(index))
			super._unSet(index);
		else
			_markSet(index, false);
	}

	public Object _getKey() {
		return super._getKey();
	}

	public void _validate() throws IllegalArgumentException {
		super._validate();
	}

	protected AbstractDescriptorBeanHelper _createHelper() {
		return new Helper(this);
	}

	public boolean _isAnythingSet() {
		return super._isAnythingSet();
	}

	/**
	 * With initialIndex -1, i starts at 7 and control falls through every case down to 5, reset
	 * all six and returning true. With a single index such as 17, only _PluginClassName is reset
	 * and the method returns true. An index such as 3 hits default and returns false.
	 */
	private boolean _initializeProperty(int initialIndex) {
		boolean initAll = (initialIndex <= -1);
		int i = initAll ? 7 : initialIndex;
		try {
			switch (i) {
				case 7: {
					_CompatibilityObjectName = null;
					if (!initAll)
						return true;
				}
				case 6: {
					// Default name given to a fresh bean and restored when Name is unset.
					_Name = "CustomDBMSAuthenticator";
					if (!initAll)
						return true;
				}
				case 17: {
					_PluginClassName = null;
					if (!initAll)
						return true;
				}
				case 18: {
					_PluginProperties = null;
					if (!initAll)
						return true;
				}
				case 2: {
					_ProviderClassName = "weblogic.security.providers.authentication.DBMSPluggableRuntimeAuthenticationProviderImpl";
					if (!initAll)
						return true;
				}
				case 5: {
					_Realm = null;
					if (!initAll)
						return true;
					break;
				}
				default:
					break;
			}
			return initAll;
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			// Only runtime exceptions are rethrown as they are. Any checked exception is treated
			// as impossible and rethrown as an AssertionError.
			throw (Error) new AssertionError("Impossible Exception").initCause(e);
		}
	}

	/**
	 * Works on the bean it was created with, and defers any property it does not know to the
	 * parent helper.
	 */
	protected static class Helper extends DBMSAuthenticatorMBeanImpl.Helper {
		private CustomDBMSAuthenticatorMBeanImpl bean;

		protected Helper(CustomDBMSAuthenticatorMBeanImpl bean) {
			super(bean);
			this.bean = bean;
		}

		public String getPropertyName(int propIndex) {
			// Must stay the inverse of getPropertyIndex and match the indices used in
			// _initializeProperty and SchemaHelper2.
			switch (propIndex) {
				case 7:
					return "CompatibilityObjectName";
				case 6:
					return "Name";
				case 17:
					return "PluginClassName";
				case 18:
					return "PluginProperties";
				case 2:
					return "ProviderClassName";
				case 5:
					return "Realm";
			}
			return super.getPropertyName(propIndex);
		}

		public int getPropertyIndex(String propName) {
			if (propName.equals("CompatibilityObjectName"))
				return 7;
			if (propName.equals("Name"))
				return 6;
			if (propName.equals("PluginClassName"))
				return 17;
			if (propName.equals("PluginProperties"))
				return 18;
			if (propName.equals("ProviderClassName"))
				return 2;
			if (propName.equals("Realm"))
				return 5;
			return super.getPropertyIndex(propName);
		}

		public Iterator getChildren() {
			// The list stays empty, so the combined iterator yields no child beans.
			ArrayList iterators = new ArrayList();
			return new CombinedIterator(iterators);
		}

		/**
		 * Builds a string from the parent hash (when nonzero) followed by the name and value of
		 * each set property, in a fixed order. It feeds that string's bytes to the CRC32 and
		 * returns the result. For example, with a parent hash of 0 and only Name set to "A", the
		 * hashed string is "NameA".
		 */
		protected long computeHashValue(CRC32 hasher) {
			try {
				StringBuffer buf = new StringBuffer();
				long superValue = super.computeHashValue(hasher);
				if (superValue != 0)
					buf.append(String.valueOf(superValue));
				long childValue = 0;
				if (bean.isCompatibilityObjectNameSet()) {
					buf.append("CompatibilityObjectName");
					buf.append(String.valueOf(bean.getCompatibilityObjectName()));
				}
				if (bean.isNameSet()) {
					buf.append("Name");
					buf.append(String.valueOf(bean.getName()));
				}
				if (bean.isPluginClassNameSet()) {
					buf.append("PluginClassName");
					buf.append(String.valueOf(bean.getPluginClassName()));
				}
				if (bean.isPluginPropertiesSet()) {
					buf.append("PluginProperties");
					buf.append(String.valueOf(bean.getPluginProperties()));
				}
				if (bean.isProviderClassNameSet()) {
					buf.append("ProviderClassName");
					buf.append(String.valueOf(bean.getProviderClassName()));
				}
				if (bean.isRealmSet()) {
					buf.append("Realm");
					buf.append(String.valueOf(bean.getRealm()));
				}
				// getBytes with no argument uses the platform default charset.
				hasher.update(buf.toString().getBytes());
				return hasher.getValue();
			} catch (Exception e) {
				throw (Error) new AssertionError("Impossible Exception").initCause(e);
			}
		}

		protected void computeDiff(AbstractDescriptorBean other) {
			try {
				super.computeDiff(other);
				CustomDBMSAuthenticatorMBeanImpl otherTyped = (CustomDBMSAuthenticatorMBeanImpl) other;
				// Only four of the six properties are compared here. ProviderClassName and Realm
				// are not passed to computeDiff.
				computeDiff("CompatibilityObjectName", bean.getCompatibilityObjectName(), otherTyped
						.getCompatibilityObjectName(), false);
				computeDiff("Name", bean.getName(), otherTyped.getName(), false);
				computeDiff("PluginClassName", bean.getPluginClassName(), otherTyped.getPluginClassName(), true);
				computeDiff("PluginProperties", bean.getPluginProperties(), otherTyped.getPluginProperties(), true);
			} catch (Exception e) {
				throw (Error) new AssertionError("Impossible Exception").initCause(e);
			}
		}

		protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
			try {
				CustomDBMSAuthenticatorMBeanImpl original = (CustomDBMSAuthenticatorMBeanImpl) event.getSourceBean();
				CustomDBMSAuthenticatorMBeanImpl proposed = (CustomDBMSAuthenticatorMBeanImpl) event
						.getProposedBean();
				String prop = update.getPropertyName();
				update.getUpdateType();
				// Derived updates are skipped entirely.
				if (update.isDerivedUpdate())
					return;
				if (prop.equals("CompatibilityObjectName"))
					original._conditionalUnset(update.isUnsetUpdate(), 7);
				else if (prop.equals("Name")) {
					original.setName(proposed.getName());
					original._conditionalUnset(update.isUnsetUpdate(), 6);
				} else if (prop.equals("PluginClassName")) {
					original.setPluginClassName(proposed.getPluginClassName());
					original._conditionalUnset(update.isUnsetUpdate(), 17);
				} else if (prop.equals("PluginProperties")) {
					// The proposed Properties are cloned, so the original bean does not share that
					// object with the proposed bean afterwards.
					original.setPluginProperties((proposed.getPluginProperties() == null) ? null
							: (Properties) proposed.getPluginProperties().clone());
					original._conditionalUnset(update.isUnsetUpdate(), 18);
				} else if (prop.equals("ProviderClassName")) {
				} else if (prop.equals("Realm")) {
				} else
					super.applyPropertyUpdate(event, update);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw (Error) new AssertionError("Impossible Exception").initCause(e);
			}
		}

		protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean initialCopy, boolean update,
				List excludeProps) {
			try {
				CustomDBMSAuthenticatorMBeanImpl copy = (CustomDBMSAuthenticatorMBeanImpl) initialCopy;
				super.finishCopy(copy, update, excludeProps);
				// This branch is empty, so CompatibilityObjectName is never copied even when it is
				// set and not excluded.
				if ((excludeProps == null || !excludeProps.contains("CompatibilityObjectName"))
						&& bean.isCompatibilityObjectNameSet()) {
				}
				if ((excludeProps == null || !excludeProps.contains("Name")) && bean.isNameSet())
					copy.setName(bean.getName());
				if ((excludeProps == null || !excludeProps.contains("PluginClassName"))
						&& bean.isPluginClassNameSet())
					copy.setPluginClassName(bean.getPluginClassName());
				if ((excludeProps == null || !excludeProps.contains("PluginProperties"))
						&& bean.isPluginPropertiesSet())
					copy.setPluginProperties(bean.getPluginProperties());
				return copy;
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw (Error) new AssertionError("Impossible Exception").initCause(e);
			}
		}

		protected void inferSubTree(Class clazz, Object annotation) {
			super.inferSubTree(clazz, annotation);
			Object currentAnnotation = null;
			// The realm is read through the customizer, so inference follows the customizer's
			// realm rather than the _Realm field.
			inferSubTree(bean.getRealm(), clazz, annotation);
		}
	}

	public Munger.SchemaHelper _getSchemaHelper() {
		// Always returns null; element names come from _getSchemaHelper2 instead.
		return (weblogic.descriptor.internal.Munger.SchemaHelper) null;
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

	public SchemaHelper _getSchemaHelper2() {
		// Created on first call and then reused, because the field is static.
		if (_schemaHelper == null)
			_schemaHelper = new CustomDBMSAuthenticatorMBeanImpl.SchemaHelper2();
		return _schemaHelper;
	}

	public static class SchemaHelper2 extends DBMSAuthenticatorMBeanImpl.SchemaHelper2 implements SchemaHelper {
		public int getPropertyIndex(String name) {
			// Switching on length first limits which strings get compared. "plugin-class-name" and
			// "plugin-properties" both have 17 characters, so both are tested under case 17, and
			// "plugin-properties" returns 18.
			switch (name.length()) {
				case 4 :
					if (name.equals("name"))
						return 6;
					break;
				case 5 :
					if (name.equals("realm"))
						return 5;
					break;
				case 17 :
					if (name.equals("plugin-class-name"))
						return 17;
					else if (name.equals("plugin-properties"))
						return 18;
					break;
				case 19 :
					if (name.equals("provider-class-name"))
						return 2;
					break;
				case 25 :
					if (name.equals("compatibility-object-name"))
						return 7;
					break;
			}
			return super.getPropertyIndex(name);
		}

		public String getRootElementName() {
			return "customdbms-authenticatorm";
		}

		public weblogic.descriptor.internal.SchemaHelper getSchemaHelper(int propIndex) {
			// No property of this class has its own schema helper, so every index goes to the
			// parent.
			switch (propIndex) {
				default :
					return super.getSchemaHelper(propIndex);
			}
		}

		public String getElementName(int propIndex) {
			// Inverse of getPropertyIndex above; an unknown index falls through to the parent's
			// element names.
			switch (propIndex) {
				case 7:
					return "compatibility-object-name";
				case 6:
					return "name";
				case 17:
					return "plugin-class-name";
				case 18:
					return "plugin-properties";
				case 2:
					return "provider-class-name";
				case 5:
					return "realm";
				default :
					return super.getElementName(propIndex);
			}
		}

		public boolean isBean(int propIndex) {
			// No property of this class is a child bean, so every index is answered by the parent.
			switch (propIndex) {
				default :
					return super.isBean(propIndex);
			}
		}
	}

	public String wls_getInterfaceClassName() {
		// Name of the management interface this bean implements.
		return "weblogic.security.providers.authentication.CustomDBMSAuthenticatorMBean";
	}
}
