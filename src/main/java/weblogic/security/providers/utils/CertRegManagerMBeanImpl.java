/*
 * Backs the certificate registry MBean as a descriptor bean holding five properties: a name and
 * four string arrays of import and export formats and constraints. Every registry and cursor
 * operation goes to a CertRegManagerImpl customizer built in each constructor. The customizer's
 * MBeanException comes back wrapped in an UndeclaredThrowableException, while declared checked
 * exceptions pass through. _initializeProperty fills in defaults, both at construction and for
 * _unSet. The nested Helper maps property names to schema indices and handles hashing, diffing,
 * updates and copies, while SchemaHelper2 maps XML element names to the same indices.
 */
package weblogic.security.providers.utils;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import weblogic.descriptor.internal.Munger;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.utils.ArrayUtils;
import weblogic.utils.collections.CombinedIterator;

public class CertRegManagerMBeanImpl extends weblogic.management.security.ProviderMBeanImpl implements CertRegManagerMBean, Serializable {

	/**
	 * Property values; each has a schema index constant near the end of the class and gets its
	 * default from _initializeProperty.
	 */
	private String	_Name;
	private String []	_SupportedExportConstraints;
	private String []	_SupportedExportFormats;
	private String []	_SupportedImportConstraints;
	private String []	_SupportedImportFormats;

	/**
	 * Transient, so Java serialization skips it; only the constructors create it.
	 */
	private transient CertRegManagerImpl _customizer;
	/**
	 * Shared by all instances and created on first use in _getSchemaHelper2.
	 */
	private static SchemaHelper2 _schemaHelper;

	/**
	 * Creates the customizer before the defaults. A checked exception from the CertRegManagerImpl
	 * constructor becomes an UndeclaredThrowableException, and a runtime one is rethrown as is.
	 */
	public CertRegManagerMBeanImpl() {
	    try {
		    _customizer = new CertRegManagerImpl(new weblogic.management.commo.RequiredModelMBeanWrapper(this));
	    } catch (Exception e) {
		    if (e instanceof RuntimeException) throw (RuntimeException) e;
		    else throw new java.lang.reflect.UndeclaredThrowableException(e);
	    }
		// -1 selects the initialize-all path, giving Name and the four arrays their defaults.
		_initializeProperty(-1);
	}

	/**
	 * Same steps as the no-argument constructor, after parent and initial state go to the
	 * superclass.
	 */
	public CertRegManagerMBeanImpl(weblogic.descriptor.DescriptorBean parent, int initialState) {
		super(parent, initialState);
	    try {
		    _customizer = new CertRegManagerImpl(new weblogic.management.commo.RequiredModelMBeanWrapper(this));
	    } catch (Exception e) {
		    if (e instanceof RuntimeException) throw (RuntimeException) e;
		    else throw new java.lang.reflect.UndeclaredThrowableException(e);
	    }
		_initializeProperty(-1);
	}

	public CertRegManagerMBeanImpl(weblogic.descriptor.DescriptorBean parent, int initialState, boolean isRoot) {
		super(parent, initialState);
		// Marks the bean transient according to isRoot before the customizer and the defaults are
		// set up.
		_setTransient(isRoot);
	    try {
		    _customizer = new CertRegManagerImpl(new weblogic.management.commo.RequiredModelMBeanWrapper(this));
	    } catch (Exception e) {
		    if (e instanceof RuntimeException) throw (RuntimeException) e;
		    else throw new java.lang.reflect.UndeclaredThrowableException(e);
	    }
		_initializeProperty(-1);
	}

    /**
     * The customizer's MBeanException is wrapped in an unchecked UndeclaredThrowableException
     * because this signature does not declare it; the other forwarding methods below do the same.
     */
    public java.lang.String getCurrentName(java.lang.String cursor) throws weblogic.management.utils.InvalidCursorException 	{
	    try {
		    return _customizer.getCurrentName(cursor);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

	@Override
    public java.lang.String[] getSupportedExportFormats() 	{
		// Returns the stored array itself, so a caller that changes its elements changes this
		// bean's value.
		return _SupportedExportFormats;
	}

	@Override
    public java.lang.String[] getSupportedImportFormats() 	{
		return _SupportedImportFormats;
	}

    public boolean haveCurrent(java.lang.String cursor) throws weblogic.management.utils.InvalidCursorException 	{
	    try {
		    return _customizer.haveCurrent(cursor);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

    public boolean isSupportedExportFormatsInherited() 	{
		return false;
	}

    public boolean isSupportedExportFormatsSet() 	{
		// Reports the set flag that the superclass keeps for this property's index.
		return _isSet(_SCH_PROP_IDX_supported_export_format);
	}

    public boolean isSupportedImportFormatsInherited() 	{
		return false;
	}

    public boolean isSupportedImportFormatsSet() 	{
		return _isSet(_SCH_PROP_IDX_supported_import_format);
	}

    public void setSupportedExportFormats(java.lang.String [] param0) 	throws javax.management.InvalidAttributeValueException 	{
        // null becomes an empty array, so this setter never stores null.
        param0 = (param0==null) ? new java.lang.String [] {} : param0;

        // The helper checks the elements before the array is stored. The array is kept by
        // reference without a copy, and unlike setName this setter makes no _postSet call.
        _getHelper()._ensureNonNullElements(param0);

		this._SupportedExportFormats = param0;
	}

    public void setSupportedImportFormats(java.lang.String [] param0) 	throws javax.management.InvalidAttributeValueException 	{
        // Same null-to-empty rule and element check as the export formats setter.
        param0 = (param0==null) ? new java.lang.String [] {} : param0;

        _getHelper()._ensureNonNullElements(param0);

		this._SupportedImportFormats = param0;
	}


    public void advance(java.lang.String cursor) throws weblogic.management.utils.InvalidCursorException 	{
	    try {
		    _customizer.advance(cursor);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

	@Override
    public java.lang.String[] getSupportedExportConstraints() 	{
		return _SupportedExportConstraints;
	}

	@Override
    public java.lang.String[] getSupportedImportConstraints() 	{
		return _SupportedImportConstraints;
	}

    public boolean isSupportedExportConstraintsInherited() 	{
		return false;
	}

    public boolean isSupportedExportConstraintsSet() 	{
		return _isSet(_SCH_PROP_IDX_supported_export_constraint);
	}

    public boolean isSupportedImportConstraintsInherited() 	{
		return false;
	}

    public boolean isSupportedImportConstraintsSet() 	{
		return _isSet(_SCH_PROP_IDX_supported_import_constraint);
	}

    public void setSupportedExportConstraints(java.lang.String [] param0) 	throws javax.management.InvalidAttributeValueException 	{
        // Same null-to-empty rule and element check as the other array setters.
        param0 = (param0==null) ? new java.lang.String [] {} : param0;

        _getHelper()._ensureNonNullElements(param0);

		this._SupportedExportConstraints = param0;
	}

    public void setSupportedImportConstraints(java.lang.String [] param0) 	throws javax.management.InvalidAttributeValueException 	{
        param0 = (param0==null) ? new java.lang.String [] {} : param0;

        _getHelper()._ensureNonNullElements(param0);

		this._SupportedImportConstraints = param0;
	}


    public void close(java.lang.String cursor) throws weblogic.management.utils.InvalidCursorException 	{
	    try {
		    _customizer.close(cursor);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

    public void exportData(java.lang.String format, java.lang.String filename, java.util.Properties constraints) throws weblogic.management.utils.InvalidParameterException, weblogic.management.utils.ErrorCollectionException 	{
	    try {
		    _customizer.exportData(format, filename, constraints);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

    public void importData(java.lang.String format, java.lang.String filename, java.util.Properties constraints) throws weblogic.management.utils.InvalidParameterException, weblogic.management.utils.ErrorCollectionException 	{
	    try {
		    _customizer.importData(format, filename, constraints);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

	@Override
    public java.lang.String getName() 	{
		return _Name;
	}

    public boolean isNameInherited() 	{
		return false;
	}

    public boolean isNameSet() 	{
		return _isSet(_SCH_PROP_IDX_name);
	}

	@Override
    public void registerCertificate(java.lang.String name, java.lang.String filename) throws weblogic.management.utils.AlreadyExistsException, weblogic.management.utils.InvalidParameterException 	{
	    try {
		    _customizer.registerCertificate(name, filename);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

	public void setName(java.lang.String param0) 	throws javax.management.InvalidAttributeValueException 	{
		// Trims surrounding whitespace, and null stays null. Example: " CertRegManager " is stored
		// as "CertRegManager".
		param0 = (param0==null) ? null: param0.trim();
		String _oldVal = this._Name;

		this._Name = param0;
		// Reports the change through _postSet with the previous value, which the array setters do
		// not do.
		_postSet(_SCH_PROP_IDX_name, _oldVal, this._Name);
	}

	@Override
    public void unregisterCertificate(java.lang.String name) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException 	{
	    try {
		    _customizer.unregisterCertificate(name);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

	@Override
    public java.lang.String listAliases(java.lang.String aliasWildcard, int maxToReturn) throws weblogic.management.utils.InvalidCursorException, weblogic.management.utils.InvalidParameterException 	{
	    try {
		    return _customizer.listAliases(aliasWildcard, maxToReturn);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

	@Override
    public X509Certificate getCertificate(java.lang.String name) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException 	{
	    try {
		    return _customizer.getCertificate(name);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

	@Override
    public boolean aliasExists(java.lang.String name) throws weblogic.management.utils.InvalidParameterException 	{
	    try {
		    return _customizer.aliasExists(name);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

	@Override
    public void copyToPEM(java.lang.String name, java.lang.String filename) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException 	{
	    try {
		    _customizer.copyToPEM(name, filename);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}

	@Override
    public void copyToDER(java.lang.String name, java.lang.String filename) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException 	{
	    try {
		    _customizer.copyToDER(name, filename);
	    } catch (javax.management.MBeanException t) {
		    throw new java.lang.reflect.UndeclaredThrowableException(t);
	    }
	}


	@Override
    public java.lang.Object _getKey() 	{
		return super._getKey();
	}

	@Override
    public void _validate() 	throws java.lang.IllegalArgumentException 	{
		super._validate();
	}

	@Override
    protected void _unSet(int propIndex) 	{
		// _initializeProperty returns true only for the five indices of this class. Those are
		// reset to their defaults here and marked unset, while any other index is unset by the
		// superclass. Example: index 10 restores the default export formats and clears their set
		// flag.
		if (!_initializeProperty(propIndex)) {
			super._unSet(propIndex);
		} else {
			_markSet(propIndex, false);
		}
	}

	protected weblogic.descriptor.internal.AbstractDescriptorBeanHelper _createHelper() 	{
		// The helper is handed this bean so it can read the property values.
		return new Helper(this);
	}

	@Override
    public boolean _isAnythingSet() 	{
		return super._isAnythingSet();
	}

	/**
	 * @return true if the given property was reset to its default, or if all properties were initialized
	 */
	private boolean _initializeProperty(int propIndex) {
		// A negative index means initialize all. The switch then starts at the name case and falls
		// through every later case, because a case returns only when initOne is true. Example: -1
		// sets Name, export constraints, export formats, import constraints and import formats,
		// then returns true. 10 sets only export formats and returns true. An index outside the
		// five, such as 3, matches no case and returns false.
		boolean initOne = propIndex > -1;
		if (!initOne)
			propIndex = _SCH_PROP_IDX_name;
		try {
			switch (propIndex) {

				case _SCH_PROP_IDX_name:
					// The order of the cases in the text, not the numeric order of the indices (6,
					// 11, 10, 9, 8), fixes the fall-through order.
					_Name="CertRegManager";
					if (initOne)
						return true;

				case _SCH_PROP_IDX_supported_export_constraint:
					// Array defaults are built by StringHelper.split from a fixed string.
					_SupportedExportConstraints = weblogic.descriptor.beangen.StringHelper.split("");
					if (initOne)
						return true;

				case _SCH_PROP_IDX_supported_export_format:
					_SupportedExportFormats = weblogic.descriptor.beangen.StringHelper.split("JKS KeyStore");
					if (initOne)
						return true;

				case _SCH_PROP_IDX_supported_import_constraint:
					_SupportedImportConstraints = weblogic.descriptor.beangen.StringHelper.split("");
					if (initOne)
						return true;

				case _SCH_PROP_IDX_supported_import_format:
					_SupportedImportFormats = weblogic.descriptor.beangen.StringHelper.split("JKS KeyStore");
					if (initOne)
						return true;

			}
			if (!initOne) {
				return true;
			} else {
			    return false;
			}
		} catch (RuntimeException re) {
			// Runtime exceptions pass unchanged; a checked exception is turned into an
			// AssertionError.
			throw re;
		} catch (Exception e) {
			throw (Error) new java.lang.AssertionError("Impossible Exception").initCause(e);
		}
	}

	/**
	 * Descriptor helper bound to one bean. It converts between property names and indices for the
	 * five properties and supplies the hashing, diff, update and copy steps that the superclass
	 * calls.
	 */
	protected static class Helper extends weblogic.management.security.ProviderMBeanImpl.Helper {

		private CertRegManagerMBeanImpl bean;

		protected Helper(CertRegManagerMBeanImpl bean) {
			super(bean);
			this.bean = bean;
		}

		@Override
        public java.lang.String getPropertyName(int propIndex) {
			switch (propIndex) {

				case _SCH_PROP_IDX_name:
					return "Name";

				case _SCH_PROP_IDX_supported_export_constraint:
					return "SupportedExportConstraints";

				case _SCH_PROP_IDX_supported_export_format:
					return "SupportedExportFormats";

				case _SCH_PROP_IDX_supported_import_constraint:
					return "SupportedImportConstraints";

				case _SCH_PROP_IDX_supported_import_format:
					return "SupportedImportFormats";

			}
			return super.getPropertyName(propIndex);
		}

		@Override
        public int getPropertyIndex(java.lang.String propName) {
			// Exact, case-sensitive match on the property name; any other name is looked up by the
			// superclass.
			if (propName.equals("Name")) {
				return _SCH_PROP_IDX_name;
			}
			if (propName.equals("SupportedExportConstraints")) {
				return _SCH_PROP_IDX_supported_export_constraint;
			}
			if (propName.equals("SupportedExportFormats")) {
				return _SCH_PROP_IDX_supported_export_format;
			}
			if (propName.equals("SupportedImportConstraints")) {
				return _SCH_PROP_IDX_supported_import_constraint;
			}
			if (propName.equals("SupportedImportFormats")) {
				return _SCH_PROP_IDX_supported_import_format;
			}
			return super.getPropertyIndex(propName);
		}

        public java.util.Iterator getChildren() {
			// No child beans: the combined iterator wraps an empty list.
			List iterators=new ArrayList();
			return new CombinedIterator(iterators);
		}

		@Override
		protected long computeHashValue(java.util.zip.CRC32 crc) {
			try {
		StringBuffer buf = new StringBuffer();
		// Builds a string from the superclass hash, when it is nonzero, and from the name and
		// value of each property whose set flag is on. It feeds the string's bytes to the CRC and
		// returns the CRC value.
		long superValue = super.computeHashValue(crc);
		if (superValue != 0) {
			buf.append(String.valueOf(superValue));
		}
		long childValue = 0;

		if (bean.isNameSet()) {
			buf.append("Name");
			buf.append(String.valueOf(bean.getName()));
		}

		if (bean.isSupportedExportConstraintsSet()) {
			buf.append("SupportedExportConstraints");
			// Each array goes through ArrayUtils.copyAndSort before Arrays.toString renders it in
			// the [x, y] form.
			buf.append(java.util.Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedExportConstraints())));
		}

		if (bean.isSupportedExportFormatsSet()) {
			buf.append("SupportedExportFormats");
			buf.append(java.util.Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedExportFormats())));
		}

		if (bean.isSupportedImportConstraintsSet()) {
			buf.append("SupportedImportConstraints");
			buf.append(java.util.Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedImportConstraints())));
		}

		if (bean.isSupportedImportFormatsSet()) {
			buf.append("SupportedImportFormats");
			buf.append(java.util.Arrays.toString(ArrayUtils.copyAndSort(bean.getSupportedImportFormats())));
		}

		// getBytes with no argument uses the platform default charset, so non-ASCII values can
		// give different bytes on different platforms.
		crc.update(buf.toString().getBytes());
		return crc.getValue();
			} catch (Exception e) {
				throw (Error) new java.lang.AssertionError("Impossible Exception").initCause(e);
			}
		}

		@Override
		protected void computeDiff(weblogic.descriptor.internal.AbstractDescriptorBean other) {
			try {
			// Only Name is compared on top of the superclass diff; the four arrays take no part.
			super.computeDiff(other);
		CertRegManagerMBeanImpl otherTyped = (CertRegManagerMBeanImpl) other;
		computeDiff("Name", bean.getName(), otherTyped.getName(), false);
			} catch (Exception e) {
				throw (Error) new java.lang.AssertionError("Impossible Exception").initCause(e);
			}
		}

		@Override
		protected void applyPropertyUpdate(weblogic.descriptor.BeanUpdateEvent event, weblogic.descriptor.BeanUpdateEvent.PropertyUpdate update) {
			try {
		CertRegManagerMBeanImpl original = (CertRegManagerMBeanImpl) event.getSourceBean();
		CertRegManagerMBeanImpl proposed = (CertRegManagerMBeanImpl) event.getProposedBean();
		String prop = update.getPropertyName();
		int updateType = update.getUpdateType();
		// Derived updates are ignored. A Name update copies the proposed name onto the original,
		// then unsets it if the update is an unset. The four array properties hit empty branches,
		// so they are neither applied nor passed to the superclass. Other properties go to the
		// superclass.
		if (update.isDerivedUpdate()) {
			return;
		}

			if (prop.equals("Name")) {
				original.setName(proposed.getName());
				original._conditionalUnset(update.isUnsetUpdate(), _SCH_PROP_IDX_name);
			} else if (prop.equals("SupportedExportConstraints")) {
			} else if (prop.equals("SupportedExportFormats")) {
			} else if (prop.equals("SupportedImportConstraints")) {
			} else if (prop.equals("SupportedImportFormats")) {
			} else {
				super.applyPropertyUpdate(event, update);
			}
			} catch (RuntimeException re) {
			    throw re;
			} catch (Exception e) {
				throw (Error) new java.lang.AssertionError("Impossible Exception").initCause(e);
			}
		}

		@Override
		protected weblogic.descriptor.internal.AbstractDescriptorBean finishCopy(weblogic.descriptor.internal.AbstractDescriptorBean initialCopy, boolean includeObsolete, List excludeProps) {
			try {
		CertRegManagerMBeanImpl copy = (CertRegManagerMBeanImpl) initialCopy;
		// The superclass copies its part first. Name is then copied only when it is set and not
		// listed in excludeProps (a null list excludes nothing). The four arrays are not copied
		// here.
		super.finishCopy(copy, includeObsolete, excludeProps);
		if ((excludeProps == null || !excludeProps.contains("Name")) &&  this.bean.isNameSet()) {
			copy.setName(this.bean.getName());
		}
		return copy;
			} catch (RuntimeException re) {
			    throw re;
			} catch (Exception e) {
				throw (Error) new java.lang.AssertionError("Impossible Exception").initCause(e);
			}
		}

		@Override
		protected void inferSubTree(java.lang.Class clazz, java.lang.Object annotation) {
			super.inferSubTree(clazz, annotation);
			java.lang.Object currentAnnotation = null;
		}
	}

	public Munger.SchemaHelper _getSchemaHelper() {
		// Returns null; schema lookups in this class go through _getSchemaHelper2 instead.
		return null;
	}

	public java.lang.String _getElementName(int propIndex) 	{
		// Maps a property index to its XML element name through the shared SchemaHelper2.
		return _getSchemaHelper2().getElementName(propIndex);
	}

	protected String getSchemaLocation() {
		 return "http://xmlns.oracle.com/weblogic/security/wls/1.0/wls.xsd";
	}
	protected String getTargetNamespace() {
		 return "http://xmlns.oracle.com/weblogic/security/wls";
	}

	public weblogic.descriptor.internal.SchemaHelper _getSchemaHelper2() 	{
		// Created on the first call and reused by every instance afterwards.
		if (_schemaHelper == null) { _schemaHelper = new SchemaHelper2(); }
		return _schemaHelper;
	}

	public static class SchemaHelper2 extends weblogic.descriptor.internal.AbstractSchemaHelper2 implements weblogic.descriptor.internal.SchemaHelper {
		public int getPropertyIndex(java.lang.String elementName) 	{
			// Switches on the length first, so only names of a matching length are compared.
			// Example: "supported-import-format" has 23 characters, falls into case 23, fails the
			// export test and returns the import-format index. "name" has 4 characters. Names that
			// match nothing go to the superclass.
			switch(elementName.length()) {
			case 27:
				if (elementName.equals("supported-export-constraint")) { return _SCH_PROP_IDX_supported_export_constraint; }
				if (elementName.equals("supported-import-constraint")) { return _SCH_PROP_IDX_supported_import_constraint; }
				break;
			case 23:
				if (elementName.equals("supported-export-format")) { return _SCH_PROP_IDX_supported_export_format; }
				if (elementName.equals("supported-import-format")) { return _SCH_PROP_IDX_supported_import_format; }
				break;
			case 4:
				if (elementName.equals("name")) { return _SCH_PROP_IDX_name; }
				break;
			}
			return super.getPropertyIndex(elementName);
		}

		public SchemaHelper getSchemaHelper(int propIndex) 	{
			// No property of this class has its own schema helper, so every index goes to the
			// superclass.
			switch(propIndex) {
				default:
					return super.getSchemaHelper(propIndex);
			}
		}

	    public java.lang.String getElementName(int propIndex) 	{
			switch(propIndex) {
			case _SCH_PROP_IDX_name:
				return "name";
			case _SCH_PROP_IDX_supported_export_constraint:
				return "supported-export-constraint";
			case _SCH_PROP_IDX_supported_export_format:
				return "supported-export-format";
			case _SCH_PROP_IDX_supported_import_constraint:
				return "supported-import-constraint";
			case _SCH_PROP_IDX_supported_import_format:
				return "supported-import-format";
			default:
				return super.getElementName(propIndex);
			}
		}

		public boolean isBean(int propIndex) 	{
			// None of these properties is a nested bean; every index is decided by the superclass.
			switch(propIndex) {
				default:
					return super.isBean(propIndex);
			}
		}

	    public boolean isArray(int propIndex) 	{
			// The four format and constraint properties are arrays; Name and any other index are
			// decided by the superclass.
			switch(propIndex) {
			case _SCH_PROP_IDX_supported_export_constraint:
				return true;
			case _SCH_PROP_IDX_supported_export_format:
				return true;
			case _SCH_PROP_IDX_supported_import_constraint:
				return true;
			case _SCH_PROP_IDX_supported_import_format:
				return true;
			default:
				return super.isArray(propIndex);
			}
		}
	}

    /**
     * Property indices from the schema
     */
	private static final int

        _SCH_PROP_IDX_name = 6,
        _SCH_PROP_IDX_supported_export_constraint = 11,
        _SCH_PROP_IDX_supported_export_format = 10,
        _SCH_PROP_IDX_supported_import_constraint = 9,
        _SCH_PROP_IDX_supported_import_format = 8;

    /**
     * Gives the fully qualified name of the management interface this bean implements.
     */
    public java.lang.String wls_getInterfaceClassName() {
        return "weblogic.security.providers.utils.CertRegManagerMBean";
    }

}
