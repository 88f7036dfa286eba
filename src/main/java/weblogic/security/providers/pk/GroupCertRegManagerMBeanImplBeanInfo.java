/*
 * Describes a certificate trust-group management interface to JavaBeans introspection by filling
 * in bean, property and method descriptors, each tagged with string-keyed metadata such as
 * description, owner, role and partition visibility. buildBeanDescriptor picks the implementation
 * class if it can be loaded and the interface otherwise. buildPropertyDescriptors and
 * buildMethodDescriptors each fill a caller-supplied map, keyed by property name or by a method
 * key from BeanInfoHelper. They skip any key already present and then pass the same map to the
 * superclass method of the same name. The inherited readOnly flag decides whether collection and
 * factory method infos are added.
 */
package weblogic.security.providers.pk;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

import weblogic.management.internal.mbean.BeanInfoHelper;
import weblogic.management.security.ProviderMBeanImplBeanInfo;

/**
 * Every descriptor built here reads its getters and operations from GroupCertRegManagerMBean, not
 * from the implementation class. A rename or signature change in that interface therefore has to
 * be matched here. Otherwise the PropertyDescriptor constructor or getMethod throws while the maps
 * are being built.
 */
public class GroupCertRegManagerMBeanImplBeanInfo extends
		ProviderMBeanImplBeanInfo {

	/**
	 * readOnly is handed to the superclass unchanged. buildMethodDescriptors later reads the
	 * inherited readOnly field to decide whether collection and factory method infos are built.
	 * targetVersion is only forwarded and is not read anywhere in this class.
	 */
	public GroupCertRegManagerMBeanImplBeanInfo(boolean readOnly,
			String targetVersion) throws IntrospectionException {
		// This must be the first statement of the constructor, so no setup in this class can
		// happen before the superclass constructor runs.
		super(readOnly, targetVersion);
	}

	/**
	 * The superclass no-argument constructor runs implicitly, so this form leaves readOnly and
	 * targetVersion at whatever defaults that constructor sets.
	 */
	public GroupCertRegManagerMBeanImplBeanInfo() throws IntrospectionException {
	}

	/**
	 * Used as the bean class when the implementation cannot be loaded, and as the class searched
	 * by getMethod for every operation below.
	 */
	public static final Class INTERFACE_CLASS = GroupCertRegManagerMBean.class;

	/**
	 * Returns a descriptor carrying class-level metadata, with no customizer class. The interface
	 * name is recorded separately, so callers can find the interface even when the bean class is
	 * the implementation.
	 */
	protected BeanDescriptor buildBeanDescriptor() {
		Class beanClass = null;
		// Fall back to the interface when the implementation class cannot be
		// loaded.
		try {
			// Loading by name keeps this class free of any compile-time link to the
			// implementation. Catching Throwable rather than only ClassNotFoundException also
			// routes linkage and initializer errors (for example NoClassDefFoundError) to the
			// interface fallback instead of failing introspection.
			beanClass = Class.forName("weblogic.security.providers.pk.GroupCertRegManagerMBeanImpl");
		} catch (Throwable ignore) {
			beanClass = INTERFACE_CLASS;
		}
		;
		// The second constructor argument is the customizer class; null means this bean declares
		// none.
		BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass, null);
		// abstract and dynamic are both set to TRUE here at bean level. Each property below sets
		// its own dynamic value to FALSE, so the two levels are recorded separately.
		beanDescriptor.setValue("abstract", java.lang.Boolean.TRUE);
		beanDescriptor.setValue("dynamic", java.lang.Boolean.TRUE);
		beanDescriptor.setValue("package", "weblogic.security.providers.pk");
		// new String(...).intern() returns the pooled instance equal to the literal, so the value
		// is the same String object a plain literal would give. That one object is stored both as
		// the short description and under the "description" key.
		String description = new String(
				"<p>The GroupCertRegManager is used to manage a certificate trust group in  \t\t\t\tthe certificate registry that is stored in the embedded LDAP  \t\t\t\tserver.</p> ")
				.intern();
		beanDescriptor.setShortDescription(description);
		beanDescriptor.setValue("description", description);
		// Records the interface name as text, independent of which class ended up in beanClass
		// above, so the metadata names the interface in both outcomes of the Class.forName
		// attempt.
		beanDescriptor.setValue("interfaceclassname",
				"weblogic.security.providers.pk.GroupCertRegManagerMBean");
		beanDescriptor.setValue("generatedByWLSInfoBinder",
				java.lang.Boolean.TRUE);
		return beanDescriptor;
	}

	/**
	 * @param descriptors
	 *            A Map of PropertyDescriptors
	 */
	protected void buildPropertyDescriptors(Map descriptors)
			throws IntrospectionException {
		// One variable is reused for every property. Each block assigns it a fresh descriptor
		// before touching it, so a value set in one block never leaks into the next.
		PropertyDescriptor currentResult = null;

		// An entry already in the map is left exactly as it is, including its metadata. This class
		// only fills gaps, so a caller that pre-seeds "Name" fully controls that property.
		if (descriptors.containsKey("Name")) {
		} else {
			String getterName = "getName";
			// A null write-method name makes the property read-only. The constructor still looks
			// up getName on the interface and throws IntrospectionException if it is missing,
			// which aborts the remaining properties.
			String setterName = null;
			currentResult = new PropertyDescriptor("Name",
					GroupCertRegManagerMBean.class, getterName, setterName);
			// The descriptor is put into the map before its metadata is set. That works because
			// the map holds a reference to the same object, so the setValue calls that follow are
			// visible through the map entry.
			descriptors.put("Name", currentResult);
			currentResult.setValue("description", " ");
			// Records "GroupCertRegManager" as the default value of the read-only Name property
			// through the inherited helper.
			setPropertyDescriptorDefault(currentResult,
					"GroupCertRegManager");
			currentResult.setValue("dynamic", java.lang.Boolean.FALSE);
			// Marks the property as owned by the realm administrator and visible to partitions in
			// every case.
			currentResult.setValue("owner", "RealmAdministrator");
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			currentResult.setValue("owner", "RealmAdministrator");
		}

		if (descriptors.containsKey("Realm")) {
		} else {
			String getterName = "getRealm";
			// Realm is read-only like the other properties here, and it gets neither an owner nor
			// a VisibleToPartitions value, unlike Name and the four Supported* properties.
			String setterName = null;
			currentResult = new PropertyDescriptor("Realm",
					GroupCertRegManagerMBean.class, getterName, setterName);
			descriptors.put("Realm", currentResult);
			currentResult
					.setValue(
							"description",
							"Returns the realm that contains this security provider. Returns null if this security provider is not contained by a realm. ");
			// relationship "reference" marks Realm as pointing at another bean rather than holding
			// a plain value. transient TRUE marks it as not persisted with this bean.
			currentResult.setValue("relationship", "reference");
			currentResult.setValue("transient", java.lang.Boolean.TRUE);
			currentResult.setValue("dynamic", java.lang.Boolean.FALSE);
		}

		if (descriptors.containsKey("SupportedExportConstraints")) {
		} else {
			// The four Supported* properties below share one pattern: read-only, transient, not
			// dynamic, owned by the realm administrator and always visible to partitions. They
			// differ only in name, getter and description.
			String getterName = "getSupportedExportConstraints";
			String setterName = null;
			currentResult = new PropertyDescriptor(
					"SupportedExportConstraints",
					GroupCertRegManagerMBean.class, getterName, setterName);
			// Same ordering as for Name: the map entry is created first and then decorated in
			// place through the shared reference.
			descriptors.put("SupportedExportConstraints", currentResult);
			currentResult
					.setValue(
							"description",
							"Returns the list of export constraints that this provider supports. ");
			currentResult.setValue("transient", java.lang.Boolean.TRUE);
			currentResult.setValue("dynamic", java.lang.Boolean.FALSE);
			currentResult.setValue("owner", "RealmAdministrator");
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
		}

		if (descriptors.containsKey("SupportedExportFormats")) {
		} else {
			// Formats sit next to constraints because exportData and importData take both a format
			// string and a Properties of constraints. These getters report the values the provider
			// accepts.
			String getterName = "getSupportedExportFormats";
			String setterName = null;
			currentResult = new PropertyDescriptor("SupportedExportFormats",
					GroupCertRegManagerMBean.class, getterName, setterName);
			descriptors.put("SupportedExportFormats", currentResult);
			currentResult
					.setValue(
							"description",
							"Returns the list of export data formats that this provider supports. ");
			currentResult.setValue("transient", java.lang.Boolean.TRUE);
			currentResult.setValue("dynamic", java.lang.Boolean.FALSE);
			currentResult.setValue("owner", "RealmAdministrator");
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
		}

		if (descriptors.containsKey("SupportedImportConstraints")) {
		} else {
			// Import constraints mirror the export ones. Each direction has its own property, so
			// the two lists can differ.
			String getterName = "getSupportedImportConstraints";
			String setterName = null;
			currentResult = new PropertyDescriptor(
					"SupportedImportConstraints",
					GroupCertRegManagerMBean.class, getterName, setterName);
			descriptors.put("SupportedImportConstraints", currentResult);
			currentResult
					.setValue(
							"description",
							"Returns the list of import constraints that this provider supports. ");
			currentResult.setValue("transient", java.lang.Boolean.TRUE);
			currentResult.setValue("dynamic", java.lang.Boolean.FALSE);
			currentResult.setValue("owner", "RealmAdministrator");
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
		}

		if (descriptors.containsKey("SupportedImportFormats")) {
		} else {
			// This is the last property added by this class before the superclass contributes its
			// own properties.
			String getterName = "getSupportedImportFormats";
			String setterName = null;
			currentResult = new PropertyDescriptor("SupportedImportFormats",
					GroupCertRegManagerMBean.class, getterName, setterName);
			descriptors.put("SupportedImportFormats", currentResult);
			currentResult
					.setValue(
							"description",
							"Returns the list of import data formats that this provider supports. ");
			currentResult.setValue("transient", java.lang.Boolean.TRUE);
			currentResult.setValue("dynamic", java.lang.Boolean.FALSE);
			currentResult.setValue("owner", "RealmAdministrator");
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
		}

		// Runs only after all six properties here have been considered, so the superclass sees a
		// map that already holds these entries.
		super.buildPropertyDescriptors(descriptors);
	}

	private void fillinFactoryMethodInfos(Map descriptors)
			throws IntrospectionException, java.lang.NoSuchMethodException {
	}

	private void fillinCollectionMethodInfos(Map descriptors)
			throws IntrospectionException, java.lang.NoSuchMethodException {
	}

	private void fillinFinderMethodInfos(Map descriptors)
			throws IntrospectionException, java.lang.NoSuchMethodException {
	}

	private void fillinOperationMethodInfos(Map descriptors)
			throws IntrospectionException, java.lang.NoSuchMethodException {
		// currentResult, parameterDescriptors, mth and methodKey are all reassigned for each
		// operation in turn. Each block fully overwrites them before use.
		MethodDescriptor currentResult = null;
		ParameterDescriptor[] parameterDescriptors = null;
		Method mth = null;
		String methodKey = null;
		// All operations are resolved on the interface, so the method keys come from interface
		// Method objects, whatever class buildBeanDescriptor settled on.
		java.lang.Class instanceClass = weblogic.security.providers.pk.GroupCertRegManagerMBean.class;

		// getMethod matches the name and the exact parameter types. If the interface lacks the
		// method, NoSuchMethodException propagates and every operation after this one goes
		// unregistered.
		mth = instanceClass
				.getMethod(
						"getCurrentName",
						new java.lang.Class[] { java.lang.String.class });
		// The parameter descriptors are built before the containsKey check, so they are created
		// even when the operation turns out to be present already and is skipped.
		parameterDescriptors = new ParameterDescriptor[1];
		parameterDescriptors[0] = createParameterDescriptor(
				"cursor",
				"- The cursor returned from a previous list method. ");
		// The map key comes from the Method object, so an entry for the same method put there by
		// anyone else is recognized and left untouched.
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			// getCurrentName, haveCurrent, advance and close form the cursor group. Each takes the
			// single cursor string returned by a list method and is marked visible to partitions
			// and owned by the realm administrator.
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"The name of the current item in the list. Returns null if there is no current item. ");
			currentResult.setValue("role", "operation");
			currentResult.setValue("owner", "RealmAdministrator");
		}

		// haveCurrent uses the same single-String signature as getCurrentName. Only the method
		// name tells the two lookups apart.
		mth = instanceClass
				.getMethod(
						"haveCurrent",
						new java.lang.Class[] { java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[1];
		parameterDescriptors[0] = createParameterDescriptor(
				"cursor",
				"- The cursor returned from a previous list method. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Returns true if there are more objects in the list, and false otherwise.</p> ");
			currentResult.setValue("role", "operation");
			currentResult.setValue("owner", "RealmAdministrator");
		}

		// String[].class matches an array parameter, so a caller passes several trust groups in
		// one call. The array length of 3 matches the three parameter types, and index order
		// follows the method signature.
		mth = instanceClass.getMethod("registerCertificate", new Class[] {
				String[].class, java.lang.String.class, java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[3];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroups",
				"- The trust groups to register the certificate under.                   It must not be empty or null.                   Trust groups are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"alias",
				"- The alias to register the certificate under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
		parameterDescriptors[2] = createParameterDescriptor(
				"certificateFile",
				"- The pathname (relative to the directory                   the admin server is booted from) of a PEM or DER                   file containing the certificate to be registered. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			// Registry-changing operations such as this one get only a role and a description: no
			// owner and no VisibleToPartitions value, unlike the cursor and import/export
			// operations.
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Registers an end certificate from a file in to a list of  \t\t\t\t\ttrust group under an alias.  \t\t\t\t\t</p><p> Throws ErrorCollectionException containing any errors when register the certificate \t\t\t\t to a trust group.However, the certificate is registered to other trust group. </p> \t\t\t\t <p>Throws InvalidParameterException if the trust groups, alias or                  certificateFile is empty or null or if the file does                  not exist or cannot be read.</p> ");
			currentResult.setValue("role", "operation");
		}

		// Same trustGroups and alias parameters as registerCertificate, minus the file. By its
		// description it links a certificate that is already registered rather than reading a new
		// one.
		mth = instanceClass.getMethod("addCertificateToTrustGroups",
				new Class[] { String[].class, java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[2];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroups",
				"- The trust groups to register the certificate under.                   It must not be empty or null.                   Trust groups are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"alias",
				"- The alias to register the certificate under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Add an already registered end certificate to list of trust groups.</p><p> Throws ErrorCollectionException containing any errors when register the certificate \t\t\t\t to a single trust group.</p> \t\t\t\t <p>Throws InvalidParameterException if the trust groups, alias or                  certificateFile is empty or null or if the file does                  not exist or cannot be read.</p> \t\t\t\t <p>Throws NotFoundException when the given alias does not exist in the registry.</p> ");
			currentResult.setValue("role", "operation");
		}

		// advance moves the cursor to the next element; the read itself is done by getCurrentName.
		mth = instanceClass.getMethod("advance",
				new Class[] { java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[1];
		parameterDescriptors[0] = createParameterDescriptor(
				"cursor",
				"- The cursor returned from a previous list method. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue("description",
							"<p>Advances the list to the next element in the list.</p> ");
			currentResult.setValue("role", "operation");
			currentResult.setValue("owner", "RealmAdministrator");
		}

		// close releases list resources early. Per its description it is needed only when the
		// caller stops before reaching the end of the list.
		mth = instanceClass.getMethod("close",
				new Class[] { java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[1];
		parameterDescriptors[0] = createParameterDescriptor(
				"cursor",
				"- The cursor returned from a previous list method. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Indicates that the caller is finished using the list, and that the resources held on behalf of the list may be released.  If the caller traverses through all the elements in the list, the caller need not call this method. In other words, it is used to let the caller close the list without reading each element that is returned.</p> ");
			currentResult.setValue("role", "operation");
			currentResult.setValue("owner", "RealmAdministrator");
		}

		// exportData and importData share the signature (String, String, Properties).
		// Properties.class must match the declared parameter type exactly for getMethod to find
		// them.
		mth = instanceClass.getMethod("exportData", new Class[] {
				java.lang.String.class, java.lang.String.class,
				Properties.class });
		parameterDescriptors = new ParameterDescriptor[3];
		parameterDescriptors[0] = createParameterDescriptor(
				"format",
				"- The format for exporting provider specific data. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"filename",
				"- The full path to the filename used to write data. ");
		// The description of this parameter gives null constraints the meaning of exporting
		// everything.
		parameterDescriptors[2] = createParameterDescriptor(
				"constraints",
				"- The constraints to be used when exporting data. A null value indicates that all data will be exported. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"Exports provider specific data in a specified format. When errors occur, the MBean throws an ErrorCollectionException containing a list of <code>java.lang.Exceptions</code>, where the text of each exception describes the error. ");
			currentResult.setValue("role", "operation");
			currentResult.setValue("owner", "RealmAdministrator");
		}

		// Registered with the same metadata as exportData: visible to partitions, owned by the
		// realm administrator, with role operation.
		mth = instanceClass.getMethod("importData", new Class[] {
				java.lang.String.class, java.lang.String.class,
				Properties.class });
		parameterDescriptors = new ParameterDescriptor[3];
		parameterDescriptors[0] = createParameterDescriptor(
				"format",
				"- The format for importing provider specific data. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"filename",
				"- The full path to the filename used to read data. ");
		parameterDescriptors[2] = createParameterDescriptor(
				"constraints",
				"- The constraints to be used when importing data. A null value indicates that all data will be imported. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"Imports provider specific data from a specified format. When errors occur, the MBean throws an ErrorCollectionException containing a list of <code>java.lang.Exceptions</code>, where the text of each exception describes the error. ");
			currentResult.setValue("role", "operation");
			currentResult.setValue("owner", "RealmAdministrator");
		}

		// Takes an array of trust groups like registerCertificate. Its description says the
		// certificate is still removed from the other groups when one group lacks the alias.
		mth = instanceClass.getMethod("unregisterCertificate", new Class[] {
				String[].class, java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[2];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroups",
				"- The trust group to register the certificate under.                   It must not be empty or null.                   Trust Groups are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"alias",
				"- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Unregisters an end certificate from trust groups. </p><p> Throws InvalidParameterException if alias is empty or  \t\t\t\tnull or the given trust groups is empty or null.</p> \t\t\t\t<p> Throws ErrorCollectionException if the alias does not found in any of the trust group given. \t\t\t\tHowever, the certificate is unregistered from other trust groups.</p> ");
			currentResult.setValue("role", "operation");
		}

		// Unlike unregisterCertificate, this takes only an alias, with no trust groups. Per its
		// description it removes the certificate from the registry and from every group.
		mth = instanceClass.getMethod("removeCertificate", new Class[] { java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[1];
		parameterDescriptors[0] = createParameterDescriptor(
				"alias",
				"- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Remove an end certificate from the registry which means it is also unregistered from trust groups (if any).</p><p> Throws InvalidParameterException if alias is empty or null.</p> \t\t\t\t<p> Throws NotFoundException if the alias does not found in the registry.</p> ");
			currentResult.setValue("role", "operation");
		}

		// The parameter is named "TrustGroup" with a capital T, while removeTrustGroup names its
		// parameter "trustGroup"; the names are recorded as written.
		mth = instanceClass.getMethod("createTrustGroup", new Class[] { java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[1];
		parameterDescriptors[0] = createParameterDescriptor(
				"TrustGroup",
				"- The trust group to register the certificate under.                   It must not be empty or null.                   Trust groups are case-insensitive. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Create an empty trust group in the registry.</p><p> Throws AlreadyExistsException if the trust group already registered to the registry.</p> \t\t\t\t <p>Throws InvalidParameterException if the trust group is empty or null.</p> ");
			currentResult.setValue("role", "operation");
		}

		// Single-String lookup like createTrustGroup, so the method name alone picks the overload.
		mth = instanceClass.getMethod("removeTrustGroup", new Class[] { java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[1];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroup",
				"- The trust group to unregister the certificate under.                   It must not be empty or null.                   Trust groups are case-insensitive. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Remove an trust group from the registry.</p><p>Throws NotFoundException if the trust group does not exist in the registry.</p> \t\t\t\t <p>Throws InvalidParameterException if the trust group is empty or null.</p> ");
			currentResult.setValue("role", "operation");
		}

		// int.class matches the primitive int parameter; Integer.class would not be found. Per the
		// parameter text, a maxToReturn of 0 returns all matches, while for example 5 caps the
		// result at five in no guaranteed order.
		mth = instanceClass.getMethod("listTrustGroups",
				new Class[] { java.lang.String.class, int.class });
		parameterDescriptors = new ParameterDescriptor[2];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroupWildcard",
				"- A wild card used to select trust groups.                   It supports three formats:                   \"*\" matches all trust groups.                   \"foo*\" matches all trust groups starting with the string \"foo\".                   \"foo\" matches the trust groups \"foo\" only.                   The matches are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"maxToReturn",
				"- The maximum number of trust groups this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching trust groups. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			// The description says the call returns a cursor, which is then read through the
			// cursor operations registered above.
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Lists the registered trust groups that match a wild card.</p><p>Returns a String containing a cursor that may be passed into  \t\t\t\t\tthe NameListerMBean methods to read the list. The  \t\t\t\t\tgetCurrentName method returns the current trust group on the  \t\t\t\t\tlist.</p> \t\t\t\t <p>Throws InvalidCursorException.</p> \t\t\t\t <p>Throws InvalidParameterException if the trust group is empty or null.</p> ");
			currentResult.setValue("role", "operation");
		}

		// Three parameters, resolved as (String, String, int): first the trust group to search,
		// then the alias wildcard, then the cap.
		mth = instanceClass.getMethod("listAliasesByTrustGroup",
				new Class[] { java.lang.String.class, java.lang.String.class, int.class });
		parameterDescriptors = new ParameterDescriptor[3];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroup",
				"- The trust group to list certificates under.                   It must not be empty or null.                   Trust groups are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"aliasWildcard",
				"- A wild card used to select aliases.                   It supports three formats:                   \"*\" matches all aliases.                   \"foo*\" matches all aliases starting with the string \"foo\".                   \"foo\" matches the alias \"foo\" only.                   The matches are case-insensitive. ");
		parameterDescriptors[2] = createParameterDescriptor(
				"maxToReturn",
				"- The maximum number of aliases this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching aliases. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Lists the registered aliases that match a wild card in a given trust group.</p><p>Returns a String containing a cursor that may be passed into  \t\t\t\t\tthe NameListerMBean methods to read the list. The  \t\t\t\t\tgetCurrentName method returns the current alias on the  \t\t\t\t\tlist.</p> \t\t\t\t<p>Throws InvalidCursorException.</p>  \t\t\t    <p>Throws InvalidParameterException if the trust group or wild card is empty or null.</p> ");
			currentResult.setValue("role", "operation");
		}

		// A boolean query, with no owner or visibility values set, like the other registry
		// operations.
		mth = instanceClass.getMethod("trustGroupExists",
				new Class[] { java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[1];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroup",
				"- The trustGroup is registered.                   It must not be empty or null.                   Trust groups are case-insensitive. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Determines whether or not a trust group exists in the  \t\t\t\t\tregistry.</p><p>Return true if the trust group exists in the registry otherwise return false.</p> \t\t\t\t<p>Throws InvalidParameterException if the trust group is empty or  \t\t\t\t\tnull.</p> ");
			currentResult.setValue("role", "operation");
		}

		// Both parameters are Strings, so the order in the array (trustGroup, then alias) is the
		// only thing that ties each descriptor to its argument position.
		mth = instanceClass.getMethod("getCertificate", new Class[] {
				java.lang.String.class, java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[2];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroup",
				"- The trustgroup to get certificate under.                   It must not be empty or null.                   Trust Groups are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"alias",
				"- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			// REST cannot map an X509Certificate return type.
			currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Retrieves a certificate from the registry.</p><p>Throws NotFoundException if alias does not exist in the  \t\t\t\t\tregistry.</p> \t\t\t\t<p>Throws InvalidParameterException if the alias or trust group is null or empty.</p> ");
			currentResult.setValue("role", "operation");
			// REST cannot map an X509Certificate return type.
			currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
		}

		// Looks up a certificate's groups from its alias alone; the reverse lookup is
		// listAliasesByTrustGroup.
		mth = instanceClass.getMethod("getTrustGroups",
				new Class[] { java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[1];
		parameterDescriptors[0] = createParameterDescriptor(
				"alias",
				"- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Retrieves all the trust groups that has a given alias registered under.</p><p>Throws NotFoundException if alias does not exist in the  \t\t\t\t\tregistry.</p> \t\t\t\t<p>Throws InvalidParameterException if the alias is null or empty.</p> ");
			currentResult.setValue("role", "operation");
		}

		// aliasExists checks one trust group, whereas isAliasRegistered below checks the whole
		// registry.
		mth = instanceClass.getMethod("aliasExists",
				new Class[] { java.lang.String.class, java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[2];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroup",
				"- The trust group to the certificate is registered under.                   It must not be empty or null.                   Trustg roups are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"alias",
				"- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Determines whether or not an alias exists in a trust group.</p><p>Return true if the alias exists in the trust group otherwise return false.</p> \t\t\t\t<p>Throws InvalidParameterException if the alias or trust group is empty or  \t\t\t\t\tnull.</p> ");
			currentResult.setValue("role", "operation");
		}

		// Single alias argument; it answers whether the alias exists in the registry at all,
		// independent of any trust group.
		mth = instanceClass.getMethod("isAliasRegistered", new Class[] { java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[1];
		parameterDescriptors[0] = createParameterDescriptor(
				"alias",
				"- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Determines whether or not an alias was registered in the registry.</p><p>Return true if the alias exists in the registry otherwise return false.</p> \t\t\t\t<p>Throws InvalidParameterException if the alias is empty or  \t\t\t\t\tnull.</p> ");
			currentResult.setValue("role", "operation");
		}

		// copyToPEM and copyToDER share the signature (trustGroup, alias, certificateFile). They
		// differ only in the output encoding their descriptions name.
		mth = instanceClass.getMethod("copyToPEM", new Class[] {
				java.lang.String.class, java.lang.String.class, java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[3];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroup",
				"- The trust group to the certificate is registered under.                   It must not be empty or null.                   Trust groups are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"alias",
				"- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
		parameterDescriptors[2] = createParameterDescriptor(
				"certificateFile",
				"- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>writes a certificate in a trust group to a file in PEM base64  \t\t\t\t\tencoded format.</p><p> Throws InvalidParameterException if the trust group, alias or  \t\t\t\t\tcertificateFile is empty or null or if the file cannot be  \t\t\t\t\twritten to.</p> \t\t\t\t<p>Throws NotFoundException if the certificate does not exist in the trust group</p> ");
			currentResult.setValue("role", "operation");
		}

		// Resolved with the same three String parameter types as copyToPEM; the method name alone
		// selects it.
		mth = instanceClass.getMethod("copyToDER", new Class[] {
				java.lang.String.class, java.lang.String.class, java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[3];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroup",
				"- The trust group to the certificate is registered under.                   It must not be empty or null.                   Trust Groups are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"alias",
				"- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
		parameterDescriptors[2] = createParameterDescriptor(
				"certificateFile",
				"- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>writes a certificate in a trust group to a file in DER binary  \t\t\t\t\tformat.</p><p> Throws InvalidParameterException if the trust group, alias or  \t\t\t\t\tcertificateFile is empty or null or if the file cannot be  \t\t\t\t\twritten to.</p> \t\t\t\t<p>Throws NotFoundException if the certificate does not exist in the trust group</p> ");
			currentResult.setValue("role", "operation");
		}

		// copyToJKS and copyFromJKS both take (trustGroup, file). One writes every certificate of
		// a group out to a JKS file, and the other registers every certificate from a JKS file
		// into a group.
		mth = instanceClass.getMethod("copyToJKS", new Class[] {
				java.lang.String.class, java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[2];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroup",
				"- The trustgroup to the certificate was registered under.                   It must not be empty or null.                   Trust Groups are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"JKSFile",
				"- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificates to. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>writes all certificates in a trust group to a JKS.</p><p> Throws InvalidParameterException if the trust group or \t\t\t\t\tcertificateFile is empty or null or if the file cannot be  \t\t\t\t\twritten to.</p> \t\t\t\t<p>Throws NotFoundException if the trust group does not exist in the registry.</p> \t\t\t\t<p>Throws ErrorCollectionException if errors happen when write any certificate to the JKS file.</p> ");
			currentResult.setValue("role", "operation");
		}

		// This is the last operation registered by this class; the superclass adds its own
		// afterward in buildMethodDescriptors.
		mth = instanceClass.getMethod("copyFromJKS", new Class[] {
				java.lang.String.class, java.lang.String.class });
		parameterDescriptors = new ParameterDescriptor[2];
		parameterDescriptors[0] = createParameterDescriptor(
				"trustGroup",
				"- The trust group to the certificate is registered under.                   It must not be empty or null.                   Trust Groups are case-insensitive. ");
		parameterDescriptors[1] = createParameterDescriptor(
				"certificateFile",
				"- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");
		methodKey = BeanInfoHelper.buildMethodKey(mth);
		if (descriptors.containsKey(methodKey)) {
		} else {
			currentResult = new MethodDescriptor(mth, parameterDescriptors);
			descriptors.put(methodKey, currentResult);
			currentResult
					.setValue(
							"description",
							"<p>Register all certificates contained in a JKS file to a trust group.</p><p> Throws InvalidParameterException if the trust group or \t\t\t\t\tcertificateFile is empty or null or if the file cannot be  \t\t\t\t\twritten to.</p> \t\t\t\t<p>Throws NotFoundException if the trust group does not exist in the registry.</p> \t\t\t\t<p>Throws ErrorCollectionException if errors happen when register any certificate to the group.</p> ");
			currentResult.setValue("role", "operation");
		}
	}

	/**
	 * @param descriptors
	 *            A Map of MethodDescriptors
	 */
	protected void buildMethodDescriptors(Map descriptors)
			throws IntrospectionException, java.lang.NoSuchMethodException {
		// Finder infos are added whatever readOnly is; collection and factory infos are added only
		// when it is false. Operations always follow, and all of this class's entries are in the
		// map before the superclass method runs.
		fillinFinderMethodInfos(descriptors);

		// When readOnly is true, only finder and operation infos from this class reach the map
		// before the superclass adds its own.
		if (readOnly == false) {
			fillinCollectionMethodInfos(descriptors);
			fillinFactoryMethodInfos(descriptors);
		}

		// The operations are registered whatever readOnly is, so the registry-changing ones are
		// described even for a read-only instance.
		fillinOperationMethodInfos(descriptors);

		// Called last, so the superclass receives the map with this class's operation descriptors
		// already in place under their method keys.
		super.buildMethodDescriptors(descriptors);
	}

	/**
	 * @param descriptors
	 *            A Map of EventSetDescriptors
	 */
	protected void buildEventSetDescriptors(Map descriptors)
			throws IntrospectionException {
	}
}
