/*
 * Builds JavaBeans introspection metadata for the CertificateRegistryMBean interface: a bean
 * descriptor, read-only property descriptors and method descriptors for its operations, each
 * tagged with named values such as "description", "role", "owner" and "default". The property and
 * method builders fill a map the caller passes in. Properties are keyed by name, and operations by
 * a key BeanInfoHelper derives from the reflected Method. Every entry is guarded by containsKey,
 * so a key already in the map keeps its existing descriptor. Both builders add this class's
 * entries first and call the superclass version last. Method descriptors are built in a fixed
 * order: finder methods, then collection and factory methods only when not read-only, then
 * operations, then the superclass.
 */
package weblogic.security.providers.pk;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import weblogic.management.internal.mbean.BeanInfoHelper;
import weblogic.management.security.pk.CertPathBuilderMBeanImplBeanInfo;

/**
 * BeanInfo for the {@link CertificateRegistryMBeanImpl} class.
 * @see CertificateRegistryMBean
*/
public class CertificateRegistryMBeanImplBeanInfo
	extends CertPathBuilderMBeanImplBeanInfo
{



	/** Create a BeanInfo for read-only or read-write access. */
	public CertificateRegistryMBeanImplBeanInfo( boolean readOnly, String targetVersion )
		throws IntrospectionException
	{
		// Hands both arguments to the superclass unchanged. This class declares no state beyond
		// the INTERFACE_CLASS constant; the readOnly field tested in buildMethodDescriptors is
		// inherited.
		super( readOnly, targetVersion);
	}


	/** Create a BeanInfo with the superclass defaults. */
	public CertificateRegistryMBeanImplBeanInfo()
		throws IntrospectionException
	{
	}

	/**
	 The java class pointed to by the interfaceClassName attribute
	 descriptor.
	*/
	public static final Class INTERFACE_CLASS = CertificateRegistryMBean.class;


	/**
	 Builds the overall descriptor for the bean.  This includes the
	 bean class, package, description and interface class name.
	*/
	protected BeanDescriptor buildBeanDescriptor() {
		// Starting at null lets the compiler see beanClass as assigned on every path. Either the
		// try or the catch replaces it before the descriptor is built, so the null never reaches
		// BeanDescriptor.
		Class beanClass = null;
		// The implementation class is loaded by name at runtime, so this class needs no
		// compile-time reference to it. Catching Throwable covers linkage errors as well as
		// ClassNotFoundException. Any failure falls back to INTERFACE_CLASS, so the method still
		// returns a descriptor, tied to the interface rather than the implementation.
		try { beanClass = Class.forName("weblogic.security.providers.pk.CertificateRegistryMBeanImpl"); }
		catch (Throwable ignore) { beanClass = INTERFACE_CLASS; }
		// The second constructor argument is the customizer class; null declares that the bean has
		// no customizer.
		BeanDescriptor bd = new BeanDescriptor(beanClass, null);
		// Values stored with setValue are free-form named attributes carried on the descriptor.
		// Nothing in this class reads them back; they are there for whoever consumes the BeanInfo.
		// The bean is marked dynamic here, while every property below is marked non-dynamic.
		bd.setValue("dynamic", java.lang.Boolean.TRUE);
		// This literal repeats the package declared at the top of the file. Because it is a plain
		// string, renaming or moving the package means editing it by hand as well.
		bd.setValue("package", "weblogic.security.providers.pk");
		// The adjacent literals join into one compile-time constant. Wrapping it in new String and
		// then calling intern() returns the pooled instance of that text, so the value stored
		// below is the shared constant, not a fresh copy.
		String description = (new  String("<p>The CertificateRegistryMBean is used to configure and manage the Certificate registry.</p>"
			 + "<p> It is both a builder and a validator. It supports building from the end certificate, the end certificate's subject dn, "
			 + "the end certificate's issuer DN and serial number, and the end certificate's subject key identifier.</p> ")).intern();
		// The same String reference is used as the standard short description and as the
		// "description" named value. Tools reading either one see identical HTML text.
		bd.setShortDescription(description);
		bd.setValue("description", description);
		// The interface name is spelled out as a string rather than taken from
		// INTERFACE_CLASS.getName(). Both must name the same type, so a rename of the interface
		// has to update this literal and the INTERFACE_CLASS initializer together.
		bd.setValue("interfaceclassname", "weblogic.security.providers.pk.CertificateRegistryMBean");
		// A Boolean marker stored beside the other named values; it is only written here and is
		// not consulted anywhere in this class.
		bd.setValue("generatedByWLSInfoBinder", Boolean.TRUE);
		// The returned descriptor carries five named values plus the short description; the bean
		// class inside it is the implementation when loading succeeded and the interface
		// otherwise.
		return bd;
	}



	/**
	 Create PropertyDescriptors for all the attributes and properties of
	 the bean CertificateRegistryMBean.	 This includes finding the get and set methods,
	 and writing descriptor fields for each of the properties.

	*/
	protected void buildPropertyDescriptors(java.util.Map descriptors) throws java.beans.IntrospectionException {
		// One variable is reused by all seven property blocks. It holds whichever descriptor was
		// created most recently and means nothing once its block ends, since each block puts its
		// descriptor in the map before moving on.
		PropertyDescriptor currentResult = null;

		// When the map already holds a "Description" entry, this whole block is skipped and the
		// existing descriptor is kept untouched. Only a missing key gets a new descriptor. The
		// same guard pattern repeats for every property below.
		if ( !descriptors.containsKey( "Description" ) ) {
			String getterName = "getDescription";
			String setterName = null;
			// A null setter name makes this a read-only property. The PropertyDescriptor
			// constructor looks up getDescription on the interface and throws
			// IntrospectionException if it is absent. Nothing here catches that, so one missing
			// getter aborts the rest of the property build, including the superclass call at the
			// end.
			currentResult = new PropertyDescriptor( "Description", CertificateRegistryMBean.class, getterName, setterName);
			// The descriptor goes into the map before its named values are set. The map holds the
			// same object, so values set afterwards still show up in the stored entry; moving put
			// after the setValue calls would not change the result.
			descriptors.put( "Description", currentResult );
			currentResult.setValue( "description", "<p>The certificate registry's description.</p> ");
			// This default goes through the inherited setPropertyDescriptorDefault helper. The two
			// format properties further down instead write their "default" value directly with
			// setValue, so the two styles are not interchangeable without checking what the helper
			// does.
			setPropertyDescriptorDefault(currentResult, "Certificate Registry");
			// Every property in this method is marked dynamic FALSE, in contrast to the TRUE
			// stored on the bean descriptor itself.
			currentResult.setValue( "dynamic", java.lang.Boolean.FALSE );
			// An empty owner string is used for every property here except Name, which names
			// RealmAdministrator.
			currentResult.setValue( "owner", "" );
		}

		// Name is the only property in this method that gets a non-empty owner and a
		// VisibleToPartitions value; the other six carry neither.
		if ( !descriptors.containsKey( "Name" ) ) {
			String getterName = "getName";
			String setterName = null;
			currentResult = new PropertyDescriptor( "Name", CertificateRegistryMBean.class, getterName, setterName);
			descriptors.put( "Name", currentResult );
			// The description is a single space rather than an empty string or real text, unlike
			// the HTML descriptions given to Description and Version.
			currentResult.setValue( "description", " " );
			// The default "CertificateRegistry" has no space, whereas the Description property's
			// default is "Certificate Registry" with one; the two are separate literals and do not
			// affect each other.
			setPropertyDescriptorDefault(currentResult, "CertificateRegistry");
			currentResult.setValue( "dynamic", java.lang.Boolean.FALSE );
			currentResult.setValue( "owner", "RealmAdministrator" );
			// Among the properties, only Name carries VisibleToPartitions "ALWAYS". Among the
			// operations, the same value appears on the four cursor methods and on exportData and
			// importData.
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			currentResult.setValue( "owner", "RealmAdministrator" );
		}

		// ProviderClassName is another read-only, getter-only property looked up on the interface
		// with a null setter.
		if ( !descriptors.containsKey( "ProviderClassName" ) ) {
			String getterName = "getProviderClassName";
			String setterName = null;
			currentResult = new PropertyDescriptor( "ProviderClassName", CertificateRegistryMBean.class, getterName, setterName);
			descriptors.put( "ProviderClassName", currentResult );
			currentResult.setValue( "description", "<p>The name of the Java class used to load the certificate   registry.</p> ");
			// The default is a fully qualified class name stored as a plain string. It is not
			// loaded or checked here, so a typo would only surface in whatever later uses the
			// value.
			setPropertyDescriptorDefault(currentResult, "weblogic.security.providers.pk.CertificateRegistryRuntimeImpl");
			currentResult.setValue( "dynamic", java.lang.Boolean.FALSE );
			currentResult.setValue( "owner", "" );
		}

		// SupportedExportConstraints mirrors SupportedImportConstraints below: same null setter,
		// same placeholder description and the same one-element default.
		if ( !descriptors.containsKey( "SupportedExportConstraints" ) ) {
			String getterName = "getSupportedExportConstraints";
			String setterName = null;
			currentResult = new PropertyDescriptor( "SupportedExportConstraints", CertificateRegistryMBean.class, getterName, setterName);
			descriptors.put( "SupportedExportConstraints", currentResult );
			currentResult.setValue( "description", "No description provided. " );
			// The default is built by BeanInfoHelper.stringArray from a single context-element
			// name, giving an array-typed default. The import-constraints block uses the identical
			// call and value.
			setPropertyDescriptorDefault(currentResult, BeanInfoHelper.stringArray("com.bea.contextelement.security.CertificateGroup"));
			currentResult.setValue( "dynamic", java.lang.Boolean.FALSE );
			currentResult.setValue( "owner", "" );
		}

		// SupportedExportFormats is one of two properties whose default is set directly as a
		// String array rather than through the helper.
		if ( !descriptors.containsKey( "SupportedExportFormats" ) ) {
			String getterName = "getSupportedExportFormats";
			String setterName = null;
			currentResult = new PropertyDescriptor( "SupportedExportFormats", CertificateRegistryMBean.class, getterName, setterName);
			descriptors.put( "SupportedExportFormats", currentResult );
			currentResult.setValue( "description", "No description provided. " );
			// The array lists "JKS KeyStore" first and "Group JKS KeyStore" second. The
			// import-formats default uses the same two strings in the reverse order, and Java
			// arrays keep their order, so the two defaults are not equal arrays.
			currentResult.setValue( "default", new String[] {"JKS KeyStore", "Group JKS KeyStore"} );
			currentResult.setValue( "dynamic", java.lang.Boolean.FALSE );
			currentResult.setValue( "owner", "" );
		}

		// SupportedImportConstraints is built exactly like the export-constraints block; only the
		// property name and getter differ.
		if ( !descriptors.containsKey( "SupportedImportConstraints" ) ) {
			String getterName = "getSupportedImportConstraints";
			String setterName = null;
			currentResult = new PropertyDescriptor( "SupportedImportConstraints", CertificateRegistryMBean.class, getterName, setterName);
			descriptors.put( "SupportedImportConstraints", currentResult );
			currentResult.setValue( "description", "No description provided. " );
			// Same BeanInfoHelper.stringArray call and context-element name as the export
			// constraints, so both properties advertise one identical default.
			setPropertyDescriptorDefault(currentResult, BeanInfoHelper.stringArray("com.bea.contextelement.security.CertificateGroup"));
			currentResult.setValue( "dynamic", java.lang.Boolean.FALSE );
			currentResult.setValue( "owner", "" );
		}

		// SupportedImportFormats pairs with SupportedExportFormats: both have a direct array
		// default and a placeholder description.
		if ( !descriptors.containsKey( "SupportedImportFormats" ) ) {
			String getterName = "getSupportedImportFormats";
			String setterName = null;
			currentResult = new PropertyDescriptor( "SupportedImportFormats", CertificateRegistryMBean.class, getterName, setterName);
			descriptors.put( "SupportedImportFormats", currentResult );
			currentResult.setValue( "description", "No description provided. " );
			// Here "Group JKS KeyStore" comes first, the reverse of the export formats, for
			// example index 0 is "Group JKS KeyStore" here but "JKS KeyStore" there.
			currentResult.setValue( "default", new String[] {"Group JKS KeyStore", "JKS KeyStore"} );
			currentResult.setValue( "dynamic", java.lang.Boolean.FALSE );
			currentResult.setValue( "owner", "" );
		}

		// Version is the last property this class adds before delegating; like the others it has
		// only a getter.
		if ( !descriptors.containsKey( "Version" ) ) {
			String getterName = "getVersion";
			String setterName = null;
			currentResult = new PropertyDescriptor( "Version", CertificateRegistryMBean.class, getterName, setterName);
			descriptors.put( "Version", currentResult );
			currentResult.setValue( "description", "<p>The certificate registry's version.</p> ");
			// The version default is the string "1.0", not a number, so consumers compare it as
			// text.
			setPropertyDescriptorDefault(currentResult, "1.0");
			currentResult.setValue( "dynamic", java.lang.Boolean.FALSE );
			currentResult.setValue( "owner", "" );
		}

		// The superclass runs only after all seven of this class's properties are in the map. Any
		// key the superclass also describes is therefore already present when it runs.
		super.buildPropertyDescriptors(descriptors);
	}



	/**
	 Create MethodDescriptors for the factory methods in the bean.
	 This bean has none.
	*/
	private void fillinFactoryMethodInfos(java.util.Map descriptors) throws java.beans.IntrospectionException, NoSuchMethodException {

	}


	/**
	 Create MethodDescriptors for the collection methods in the bean.
	 This bean has none.
	*/
	private void fillinCollectionMethodInfos(java.util.Map descriptors) throws java.beans.IntrospectionException, NoSuchMethodException {

	}


	/**
	 Create MethodDescriptors for the finder methods in the bean.
	 This bean has none.
	*/
	private void fillinFinderMethodInfos(java.util.Map descriptors) throws java.beans.IntrospectionException, NoSuchMethodException {

	}


	/**
	 Create MethodDescriptors for all the normal methods in the bean.
	*/
	private void fillinOperationMethodInfos(java.util.Map descriptors) throws java.beans.IntrospectionException, NoSuchMethodException {
		//start getCurrentName
		Method mth = CertificateRegistryMBean.class.getMethod("getCurrentName", new Class[]{java.lang.String.class});
		// Each operation block sizes its ParameterDescriptor array to the parameter count of the
		// Method just looked up; getCurrentName takes one String, so the array has one slot.
		ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[1];
		// createParameterDescriptor is inherited; it receives the parameter name and its
		// description text. According to that text, the cursor is the value a list operation
		// returned.
		parameterDescriptors[0] = createParameterDescriptor( "cursor", "- The cursor returned from a previous list method. " );
		// The map key comes from the reflected Method rather than the bare name. Six operation
		// names here are overloaded: registerCertificate, unregisterCertificate, getCertificate,
		// aliasExists, copyToPEM and copyToDER. Each overload gets its own entry only if this key
		// tells the signatures apart; otherwise the second overload of a pair would hit the
		// containsKey guard and be skipped.
		String methodKey = BeanInfoHelper.buildMethodKey(mth);
		// Only descriptor creation is guarded. The getMethod lookup and parameter descriptors
		// above are built regardless, so a signature missing from the interface throws
		// NoSuchMethodException even when the key is already in the map.
		if(!descriptors.containsKey(methodKey)) {
			// The descriptor pairs the reflected Method with the parameter descriptors, whose
			// order must follow the method's parameter order, here the single cursor.
			MethodDescriptor currentResult = new MethodDescriptor(mth, parameterDescriptors);
			// This value is set before put and the rest after. Both end up on the same object held
			// by the map, so the order of setValue and put does not affect the stored entry.
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey, currentResult );
			// The description text states that null is returned when there is no current item;
			// this descriptor only records that text and does not enforce it.
			currentResult.setValue( "description", "The name of the current item in the list. Returns null if there is no current item. " );
			// Every operation in this method is tagged with role "operation", which separates it
			// from the property getters described above.
			currentResult.setValue( "role", "operation" );
			// Owner RealmAdministrator is set only on getCurrentName, haveCurrent, advance, close,
			// exportData and importData. The certificate and trust-group operations carry no owner
			// value.
			currentResult.setValue( "owner", "RealmAdministrator" );
		}

		//end getCurrentName

		//start haveCurrent
		Method mth1 = CertificateRegistryMBean.class.getMethod("haveCurrent", new Class[]{java.lang.String.class});
		// haveCurrent is one of the four cursor operations, along with getCurrentName, advance and
		// close. According to the descriptions, a caller gets a cursor from listAliases,
		// listTrustGroups or listAliasesByTrustGroup, then uses these four to walk the results.
		ParameterDescriptor[] parameterDescriptors1 = new ParameterDescriptor[1];
		parameterDescriptors1[0] = createParameterDescriptor( "cursor", "- The cursor returned from a previous list method. " );
		// Key for the one-String haveCurrent signature; like every block, the lookup above runs
		// before this guard.
		String methodKey1 = BeanInfoHelper.buildMethodKey(mth1);
		if(!descriptors.containsKey(methodKey1)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth1, parameterDescriptors1);
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey1, currentResult );
			currentResult.setValue( "description", "<p>Returns true if there are more objects in the list, and false otherwise.</p> " );
			currentResult.setValue( "role", "operation" );
			// Same owner and VisibleToPartitions pair as getCurrentName, so all the cursor
			// operations stay visible and owned alike.
			currentResult.setValue( "owner", "RealmAdministrator" );
		}

		//end haveCurrent

		//start registerCertificate
		Method mth2 = CertificateRegistryMBean.class.getMethod("registerCertificate", new Class[]{new String[0].getClass(),java.lang.String.class,java.lang.String.class});
		// This registerCertificate overload takes a String array of trust groups plus two Strings.
		// The lookup above names the array type via new String[0].getClass(), so it matches only a
		// String[] first parameter.
		ParameterDescriptor[] parameterDescriptors2 = new ParameterDescriptor[3];
		// The three parameter descriptors follow the method's order: trust groups, alias,
		// certificate file.
		parameterDescriptors2[0] = createParameterDescriptor("trustGroups", "- The trust groups to register the certificate under.                   "
			 + "It must not be empty or null.                   Trust groups are case-insensitive. " );
		parameterDescriptors2[1] = createParameterDescriptor("alias", "- The alias to register the certificate under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		parameterDescriptors2[2] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   "
			 + "the admin server is booted from) of a PEM or DER                   "
			 + "file containing the certificate to be registered. " );
		// This key must differ from the one for the two-String registerCertificate further down,
		// or the later block would find it present and add nothing.
		String methodKey2 = BeanInfoHelper.buildMethodKey(mth2);
		if(!descriptors.containsKey(methodKey2)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth2, parameterDescriptors2);
			// Unlike the cursor operations, this block sets neither VisibleToPartitions nor owner.
			// Only the description and role are recorded.
			descriptors.put(methodKey2, currentResult );
			// The description says a failure for one trust group is reported in an
			// ErrorCollectionException while registration into the other groups still goes ahead.
			currentResult.setValue( "description", "<p>Registers an end certificate from a file in to a list of  \t\t\t\t\t"
				 + "trust group under an alias.  \t\t\t\t\t</p>"
				 + "<p> Throws ErrorCollectionException containing any errors when register the certificate \t\t\t\t "
				 + "to a trust group.However, the certificate is registered to other trust group. </p> \t\t\t\t "
				 + "<p>Throws InvalidParameterException if the trust groups, alias or                  "
				 + "certificateFile is empty or null or if the file does                  not exist or cannot be read.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end registerCertificate

		//start addCertificateToTrustGroups
		Method mth3 = CertificateRegistryMBean.class.getMethod("addCertificateToTrustGroups", new Class[]{new String[0].getClass(),java.lang.String.class});
		// addCertificateToTrustGroups takes a String array and an alias, with no file parameter,
		// so the array holds two descriptors.
		ParameterDescriptor[] parameterDescriptors3 = new ParameterDescriptor[2];
		parameterDescriptors3[0] = createParameterDescriptor("trustGroups", "- The trust groups to register the certificate under.                   "
			 + "It must not be empty or null.                   Trust groups are case-insensitive. " );
		parameterDescriptors3[1] = createParameterDescriptor("alias", "- The alias to register the certificate under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		// The key is built from the String[]-and-String signature; as elsewhere, the
		// NoSuchMethodException risk comes from the getMethod call above, not from this line.
		String methodKey3 = BeanInfoHelper.buildMethodKey(mth3);
		if(!descriptors.containsKey(methodKey3)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth3, parameterDescriptors3);
			descriptors.put(methodKey3, currentResult );
			currentResult.setValue( "description", "<p>Add an already registered end certificate to list of trust groups.</p>"
				 + "<p> Throws ErrorCollectionException containing any errors when register the certificate \t\t\t\t "
				 + "to a single trust group.</p> \t\t\t\t "
				 + "<p>Throws InvalidParameterException if the trust groups, alias or                  "
				 + "certificateFile is empty or null or if the file does                  not exist or cannot be read.</p> \t\t\t\t "
				 + "<p>Throws NotFoundException when the given alias does not exist in the registry.</p> " );
			// Role only, no owner, matching the other certificate-management operations.
			currentResult.setValue( "role", "operation" );
		}

		//end addCertificateToTrustGroups

		//start advance
		Method mth4 = CertificateRegistryMBean.class.getMethod("advance", new Class[]{java.lang.String.class});
		// advance uses the same single cursor parameter and the same parameter text as the other
		// cursor operations.
		ParameterDescriptor[] parameterDescriptors4 = new ParameterDescriptor[1];
		parameterDescriptors4[0] = createParameterDescriptor( "cursor", "- The cursor returned from a previous list method. " );
		String methodKey4 = BeanInfoHelper.buildMethodKey(mth4);
		if(!descriptors.containsKey(methodKey4)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth4, parameterDescriptors4);
			// VisibleToPartitions "ALWAYS" keeps advance consistent with the rest of the cursor
			// protocol.
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey4, currentResult );
			currentResult.setValue( "description", "<p>Advances the list to the next element in the list.</p> " );
			currentResult.setValue( "role", "operation" );
			currentResult.setValue( "owner", "RealmAdministrator" );
		}

		//end advance

		//start close
		Method mth5 = CertificateRegistryMBean.class.getMethod("close", new Class[]{java.lang.String.class});
		// close takes the cursor too. Its description says a caller that reads every element need
		// not call it, so it matters only when a walk stops early.
		ParameterDescriptor[] parameterDescriptors5 = new ParameterDescriptor[1];
		parameterDescriptors5[0] = createParameterDescriptor( "cursor", "- The cursor returned from a previous list method. " );
		String methodKey5 = BeanInfoHelper.buildMethodKey(mth5);
		if(!descriptors.containsKey(methodKey5)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth5, parameterDescriptors5);
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey5, currentResult );
			currentResult.setValue( "description", "<p>Indicates that the caller is finished using the list, and that the "
				 + "resources held on behalf of the list may be released.  If the caller"
				 + " traverses through all the elements in the list, the caller need not"
				 + " call this method. In other words, it is used to let the caller close"
				 + " the list without reading each element that is returned.</p> " );
			currentResult.setValue( "role", "operation" );
			// Owner RealmAdministrator, like the other cursor operations.
			currentResult.setValue( "owner", "RealmAdministrator" );
		}

		//end close

		//start exportData
		Method mth6 = CertificateRegistryMBean.class.getMethod("exportData", new Class[]{java.lang.String.class,java.lang.String.class,java.util.Properties.class});
		// exportData takes format, filename and a java.util.Properties of constraints. The lookup
		// above requires exactly these three types, in this order.
		ParameterDescriptor[] parameterDescriptors6 = new ParameterDescriptor[3];
		parameterDescriptors6[0] = createParameterDescriptor( "format", "- The format for exporting provider specific data. " );
		parameterDescriptors6[1] = createParameterDescriptor( "filename", "- The full path to the filename used to write data. " );
		// According to this text, a null constraints value exports all data. Valid format names
		// come from the SupportedExportFormats property default above.
		parameterDescriptors6[2] = createParameterDescriptor( "constraints", "- The constraints to be used when exporting data. A null value indicates that all data will be exported. " );
		String methodKey6 = BeanInfoHelper.buildMethodKey(mth6);
		if(!descriptors.containsKey(methodKey6)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth6, parameterDescriptors6);
			// exportData and importData are the only non-cursor operations that get
			// VisibleToPartitions and an owner.
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey6, currentResult );
			currentResult.setValue( "description", "Exports provider specific data in a specified format. When errors occur, " +
															   "the MBean throws an ErrorCollectionException containing a " +
															   "list of <code>java.lang.Exceptions</code>, where the text " +
															   "of each exception describes the error. " );
			currentResult.setValue( "role", "operation" );
			currentResult.setValue( "owner", "RealmAdministrator" );
		}

		//end exportData

		//start importData
		Method mth7 = CertificateRegistryMBean.class.getMethod("importData", new Class[]{java.lang.String.class,java.lang.String.class,java.util.Properties.class});
		// importData has the same three-type signature as exportData and a parallel parameter
		// list.
		ParameterDescriptor[] parameterDescriptors7 = new ParameterDescriptor[3];
		parameterDescriptors7[0] = createParameterDescriptor( "format", "- The format for importing provider specific data. " );
		parameterDescriptors7[1] = createParameterDescriptor( "filename", "- The full path to the filename used to read data. " );
		// A null constraints value means import everything, per the text. The import formats
		// default above lists the two accepted names in the reverse order of the export list.
		parameterDescriptors7[2] = createParameterDescriptor( "constraints", "- The constraints to be used when importing data. A null value indicates that all data will be imported. " );
		String methodKey7 = BeanInfoHelper.buildMethodKey(mth7);
		if(!descriptors.containsKey(methodKey7)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth7, parameterDescriptors7);
			currentResult.setValue("VisibleToPartitions", "ALWAYS");
			descriptors.put(methodKey7, currentResult );
			currentResult.setValue( "description", "Imports provider specific data from a specified format. When errors occur, " +
															   "the MBean throws an ErrorCollectionException containing a " +
															   "list of <code>java.lang.Exceptions</code>, where the text " +
															   "of each exception describes the error. " );
			currentResult.setValue( "role", "operation" );
			// Owner set, matching exportData.
			currentResult.setValue( "owner", "RealmAdministrator" );
		}

		//end importData

		//start unregisterCertificate
		Method mth8 = CertificateRegistryMBean.class.getMethod("unregisterCertificate", new Class[]{new String[0].getClass(),java.lang.String.class});
		// This unregisterCertificate overload takes a trust-group array plus an alias. The
		// single-alias overload appears later and needs a distinct key.
		ParameterDescriptor[] parameterDescriptors8 = new ParameterDescriptor[2];
		// The parameter text speaks of registering even though this is the unregister call; it is
		// only descriptive text stored in the descriptor.
		parameterDescriptors8[0] = createParameterDescriptor("trustGroups", "- The trust group to register the certificate under.                   "
			 + "It must not be empty or null.                   Trust Groups are case-insensitive. " );
		parameterDescriptors8[1] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		String methodKey8 = BeanInfoHelper.buildMethodKey(mth8);
		if(!descriptors.containsKey(methodKey8)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth8, parameterDescriptors8);
			// Like the other certificate operations, no owner or visibility value is recorded.
			descriptors.put(methodKey8, currentResult );
			currentResult.setValue( "description", "<p>Unregisters an end certificate from trust groups. </p>"
				 + "<p> Throws InvalidParameterException if alias is empty or  \t\t\t\t"
				 + "null or the given trust groups is empty or null.</p> \t\t\t\t"
				 + "<p> Throws ErrorCollectionException if the alias does not found in any of the trust group given. "
				 + "\t\t\t\tHowever, the certificate is unregistered from other trust groups.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end unregisterCertificate

		//start removeCertificate
		Method mth9 = CertificateRegistryMBean.class.getMethod("removeCertificate", new Class[]{java.lang.String.class});
		// removeCertificate takes only an alias. Its description says removal also unregisters the
		// certificate from any trust groups.
		ParameterDescriptor[] parameterDescriptors9 = new ParameterDescriptor[1];
		parameterDescriptors9[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		String methodKey9 = BeanInfoHelper.buildMethodKey(mth9);
		// Guarded insert keyed on the one-String removeCertificate signature.
		if(!descriptors.containsKey(methodKey9)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth9, parameterDescriptors9);
			descriptors.put(methodKey9, currentResult );
			currentResult.setValue( "description", "<p>Remove an end certificate from the registry which means it is also unregistered"
				 + " from trust groups (if any).</p>"
				 + "<p> Throws InvalidParameterException if alias is empty or null.</p> \t\t\t\t"
				 + "<p> Throws NotFoundException if the alias does not found in the registry.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end removeCertificate

		//start createTrustGroup
		Method mth10 = CertificateRegistryMBean.class.getMethod("createTrustGroup", new Class[]{java.lang.String.class});
		// createTrustGroup takes one String. The parameter descriptor name here is "TrustGroup"
		// with a capital T, as it stands.
		ParameterDescriptor[] parameterDescriptors10 = new ParameterDescriptor[1];
		parameterDescriptors10[0] = createParameterDescriptor("TrustGroup", "- The trust group to register the certificate under.                   "
			 + "It must not be empty or null.                   Trust groups are case-insensitive. " );
		String methodKey10 = BeanInfoHelper.buildMethodKey(mth10);
		if(!descriptors.containsKey(methodKey10)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth10, parameterDescriptors10);
			descriptors.put(methodKey10, currentResult );
			// The description names AlreadyExistsException for a duplicate group and
			// InvalidParameterException for an empty or null name.
			currentResult.setValue( "description", "<p>Create an empty trust group in the registry.</p><p>"
				 + " Throws AlreadyExistsException if the trust group already registered to the registry.</p> \t\t\t\t "
				 + "<p>Throws InvalidParameterException if the trust group is empty or null.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end createTrustGroup

		//start registerCertificate
		Method mth11 = CertificateRegistryMBean.class.getMethod("registerCertificate", new Class[]{java.lang.String.class,java.lang.String.class});
		// The second registerCertificate overload takes two Strings, alias and file, with no trust
		// groups. It relies on a key distinct from the array overload.
		ParameterDescriptor[] parameterDescriptors11 = new ParameterDescriptor[2];
		parameterDescriptors11[0] = createParameterDescriptor("alias", "- The alias to register the certificate under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		parameterDescriptors11[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   "
			 + "the admin server is booted from) of a PEM or DER                   "
			 + "file containing the certificate to be registered. " );
		String methodKey11 = BeanInfoHelper.buildMethodKey(mth11);
		if(!descriptors.containsKey(methodKey11)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth11, parameterDescriptors11);
			descriptors.put(methodKey11, currentResult );
			// This overload registers into the registry only, with no group list, so the
			// description mentions no ErrorCollectionException.
			currentResult.setValue( "description", "<p>Registers an end certificate in the registry under an alias.</p><p>"
				 + " Throws InvalidParameterException if the alias or \t\t\t\t"
				 + "certificateFile is empty or null or if the file does not exist or \t\t\t\t"
				 + "cannot be read.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end registerCertificate

		//start removeTrustGroup
		Method mth12 = CertificateRegistryMBean.class.getMethod("removeTrustGroup", new Class[]{java.lang.String.class});
		// removeTrustGroup takes one String. Its description says a missing group raises
		// NotFoundException.
		ParameterDescriptor[] parameterDescriptors12 = new ParameterDescriptor[1];
		parameterDescriptors12[0] = createParameterDescriptor("trustGroup", "- The trust group to unregister the certificate under.                   "
			 + "It must not be empty or null.                   "
			 + "Trust groups are case-insensitive. " );
		String methodKey12 = BeanInfoHelper.buildMethodKey(mth12);
		if(!descriptors.containsKey(methodKey12)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth12, parameterDescriptors12);
			descriptors.put(methodKey12, currentResult );
			currentResult.setValue( "description", "<p>Remove an trust group from the registry.</p><p>"
				 + "Throws NotFoundException if the trust group does not exist in the registry.</p> \t\t\t\t "
				 + "<p>Throws InvalidParameterException if the trust group is empty or null.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end removeTrustGroup

		//start unregisterCertificate
		Method mth13 = CertificateRegistryMBean.class.getMethod("unregisterCertificate", new Class[]{java.lang.String.class});
		// The one-String unregisterCertificate overload; its key must not collide with the
		// array-taking overload above.
		ParameterDescriptor[] parameterDescriptors13 = new ParameterDescriptor[1];
		parameterDescriptors13[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		String methodKey13 = BeanInfoHelper.buildMethodKey(mth13);
		if(!descriptors.containsKey(methodKey13)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth13, parameterDescriptors13);
			descriptors.put(methodKey13, currentResult );
			currentResult.setValue( "description", "<p>Unregisters an end certificate from the registry.</p><p>"
				 + " Throws InvalidParameterException if alias is empty or null.</p> " );
			// Role only; this overload has the shortest description of the certificate operations.
			currentResult.setValue( "role", "operation" );
		}

		//end unregisterCertificate

		//start listAliases
		Method mth14 = CertificateRegistryMBean.class.getMethod("listAliases", new Class[]{java.lang.String.class,int.class});
		// listAliases takes a wildcard String and an int limit, so the lookup uses int.class, not
		// Integer.
		ParameterDescriptor[] parameterDescriptors14 = new ParameterDescriptor[2];
		// The text lists three wildcard forms: "*" matches all, "foo*" matches a prefix, and "foo"
		// matches exactly, all case-insensitively.
		parameterDescriptors14[0] = createParameterDescriptor("aliasWildcard", "- A wild card used to select aliases.                   "
			 + "It supports three formats:                   "
			 + "\"*\" matches all aliases.                   "
			 + "\"foo*\" matches all aliases starting with the string \"foo\".                   "
			 + "\"foo\" matches the alias \"foo\" only.                   "
			 + "The matches are case-insensitive. " );
		// The text states that a maxToReturn of zero returns every match. When there are more
		// matches than the limit, which ones are returned is arbitrary because results are not
		// sorted.
		parameterDescriptors14[1] = createParameterDescriptor("maxToReturn", "- The maximum number of aliases this method may return.                   "
			 + "If there are more matches than this maximum, then the                   "
			 + "returned results are arbitrary because this method does                   "
			 + "not sort the results.                   "
			 + "Set this parameter to zero to return all matching aliases. " );
		String methodKey14 = BeanInfoHelper.buildMethodKey(mth14);
		if(!descriptors.containsKey(methodKey14)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth14, parameterDescriptors14);
			descriptors.put(methodKey14, currentResult );
			// The return value is described as a cursor for the cursor operations above;
			// getCurrentName then yields one alias at a time.
			currentResult.setValue( "description", "<p>Lists the registered aliases that match a wild card.</p><p>"
				 + "Returns a String containing a cursor that may be passed into the \t\t\t\t"
				 + "NameListerMBean methods to read the list. The getCurrentName method \t\t\t\t"
				 + "returns the current alias on the list.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end listAliases

		//start listTrustGroups
		Method mth15 = CertificateRegistryMBean.class.getMethod("listTrustGroups", new Class[]{java.lang.String.class,int.class});
		// listTrustGroups has the same String-and-int shape as listAliases, with the same wildcard
		// and zero-limit rules.
		ParameterDescriptor[] parameterDescriptors15 = new ParameterDescriptor[2];
		parameterDescriptors15[0] = createParameterDescriptor("trustGroupWildcard", "- A wild card used to select trust groups.                   "
			 + "It supports three formats:                   "
			 + "\"*\" matches all trust groups.                   "
			 + "\"foo*\" matches all trust groups starting with the string \"foo\".                   "
			 + "\"foo\" matches the trust groups \"foo\" only.                   "
			 + "The matches are case-insensitive. " );
		parameterDescriptors15[1] = createParameterDescriptor("maxToReturn", "- The maximum number of trust groups this method may return.                   "
			 + "If there are more matches than this maximum, then the                   "
			 + "returned results are arbitrary because this method does                   "
			 + "not sort the results.                   "
			 + "Set this parameter to zero to return all matching trust groups. " );
		String methodKey15 = BeanInfoHelper.buildMethodKey(mth15);
		if(!descriptors.containsKey(methodKey15)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth15, parameterDescriptors15);
			descriptors.put(methodKey15, currentResult );
			// This description also lists InvalidCursorException, which the alias listing above
			// does not mention.
			currentResult.setValue( "description", "<p>Lists the registered trust groups that match a wild card.</p><p>"
				 + "Returns a String containing a cursor that may be passed into  \t\t\t\t\t"
				 + "the NameListerMBean methods to read the list. The  \t\t\t\t\t"
				 + "getCurrentName method returns the current trust group on the  \t\t\t\t\t"
				 + "list.</p> \t\t\t\t "
				 + "<p>Throws InvalidCursorException.</p> \t\t\t\t "
				 + "<p>Throws InvalidParameterException if the trust group is empty or null.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end listTrustGroups

		//start getCertificate
		Method mth16 = CertificateRegistryMBean.class.getMethod("getCertificate", new Class[]{java.lang.String.class});
		// getCertificate with one alias. Its return type is what the excludeFromRest value below
		// refers to.
		ParameterDescriptor[] parameterDescriptors16 = new ParameterDescriptor[1];
		parameterDescriptors16[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		String methodKey16 = BeanInfoHelper.buildMethodKey(mth16);
		if(!descriptors.containsKey(methodKey16)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth16, parameterDescriptors16);
			// The excludeFromRest reason is set here and again after put with the same text.
			// Either assignment alone leaves the same value on the shared object.
			currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
			descriptors.put(methodKey16, currentResult );
			currentResult.setValue( "description", "<p>Retrieves a certificate from the registry.</p><p>Throws NotFoundException if alias "
				 + "does not exist in the registry.</p> " );
			// Role "operation" like every other block; the REST exclusion is the extra tag
			// specific to the two getCertificate overloads.
			currentResult.setValue( "role", "operation" );
			currentResult.setValue( "excludeFromRest", "cannot map return type: java.security.cert.X509Certificate" );
		}

		//end getCertificate

		//start listAliasesByTrustGroup
		Method mth17 = CertificateRegistryMBean.class.getMethod("listAliasesByTrustGroup", new Class[]{java.lang.String.class,java.lang.String.class,int.class});
		// listAliasesByTrustGroup takes a group, an alias wildcard and an int limit. The lookup
		// must list the types in exactly that order.
		ParameterDescriptor[] parameterDescriptors17 = new ParameterDescriptor[3];
		parameterDescriptors17[0] = createParameterDescriptor("trustGroup", "- The trust group to list certificates under.                   "
			 + "It must not be empty or null.                   "
			 + "Trust groups are case-insensitive. " );
		parameterDescriptors17[1] = createParameterDescriptor("aliasWildcard", "- A wild card used to select aliases.                   "
			 + "It supports three formats:                   "
			 + "\"*\" matches all aliases.                   "
			 + "\"foo*\" matches all aliases starting with the string \"foo\".                   "
			 + "\"foo\" matches the alias \"foo\" only.                   "
			 + "The matches are case-insensitive. " );
		// Zero again means no limit, per the text, and results above the limit are unsorted.
		parameterDescriptors17[2] = createParameterDescriptor("maxToReturn", "- The maximum number of aliases this method may return.                   "
			 + "If there are more matches than this maximum, then the                   "
			 + "returned results are arbitrary because this method does                   "
			 + "not sort the results.                   "
			 + "Set this parameter to zero to return all matching aliases. " );
		String methodKey17 = BeanInfoHelper.buildMethodKey(mth17);
		if(!descriptors.containsKey(methodKey17)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth17, parameterDescriptors17);
			descriptors.put(methodKey17, currentResult );
			currentResult.setValue( "description", "<p>Lists the registered aliases that match a wild card in a given trust group.</p><p>"
				 + "Returns a String containing a cursor that may be passed into  \t\t\t\t\t"
				 + "the NameListerMBean methods to read the list. The  \t\t\t\t\t"
				 + "getCurrentName method returns the current alias on the  \t\t\t\t\t"
				 + "list.</p> \t\t\t\t"
				 + "<p>Throws InvalidCursorException.</p>  \t\t\t    "
				 + "<p>Throws InvalidParameterException if the trust group or wild card is empty or null.</p> " );
			// Role only. The returned cursor feeds the same four cursor operations as the other
			// list calls.
			currentResult.setValue( "role", "operation" );
		}

		//end listAliasesByTrustGroup

		//start aliasExists
		Method mth18 = CertificateRegistryMBean.class.getMethod("aliasExists", new Class[]{java.lang.String.class});
		// The one-String aliasExists checks the whole registry. The two-String overload further
		// down checks within one trust group and needs its own key.
		ParameterDescriptor[] parameterDescriptors18 = new ParameterDescriptor[1];
		parameterDescriptors18[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		String methodKey18 = BeanInfoHelper.buildMethodKey(mth18);
		if(!descriptors.containsKey(methodKey18)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth18, parameterDescriptors18);
			descriptors.put(methodKey18, currentResult );
			currentResult.setValue( "description", "<p>Determines whether or not an alias exists in the registry.</p><p> "
				 + "Throws InvalidParameterException if alias is empty or null.</p> " );
			// Guarded, keyed and tagged like the other query operations, without owner or
			// visibility.
			currentResult.setValue( "role", "operation" );
		}

		//end aliasExists

		//start trustGroupExists
		Method mth19 = CertificateRegistryMBean.class.getMethod("trustGroupExists", new Class[]{java.lang.String.class});
		// trustGroupExists takes one String and, per its description, returns a boolean.
		ParameterDescriptor[] parameterDescriptors19 = new ParameterDescriptor[1];
		parameterDescriptors19[0] = createParameterDescriptor("trustGroup", "- The trustGroup is registered.                   "
			 + "It must not be empty or null.                   "
			 + "Trust groups are case-insensitive. " );
		String methodKey19 = BeanInfoHelper.buildMethodKey(mth19);
		if(!descriptors.containsKey(methodKey19)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth19, parameterDescriptors19);
			descriptors.put(methodKey19, currentResult );
			currentResult.setValue( "description", "<p>Determines whether or not a trust group exists in the  \t\t\t\t\t"
				 + "registry.</p><p>"
				 + "Return true if the trust group exists in the registry otherwise return "
				 + "false.</p> \t\t\t\t"
				 + "<p>Throws InvalidParameterException if the trust group is empty or  \t\t\t\t\t"
				 + "null.</p> " );
			// Role "operation"; the guard above means an existing entry under this key is left as
			// it was.
			currentResult.setValue( "role", "operation" );
		}

		//end trustGroupExists

		//start copyToPEM
		Method mth20 = CertificateRegistryMBean.class.getMethod("copyToPEM", new Class[]{java.lang.String.class,java.lang.String.class});
		// copyToPEM with alias and target file. The three-String overload adds a trust group and
		// must resolve to a different key.
		ParameterDescriptor[] parameterDescriptors20 = new ParameterDescriptor[2];
		parameterDescriptors20[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		parameterDescriptors20[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   "
			 + "the admin server is booted from) of the                   "
			 + "file to write the certificate to. " );
		String methodKey20 = BeanInfoHelper.buildMethodKey(mth20);
		if(!descriptors.containsKey(methodKey20)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth20, parameterDescriptors20);
			descriptors.put(methodKey20, currentResult );
			// The description says an unwritable file is reported as InvalidParameterException
			// rather than an I/O error.
			currentResult.setValue( "description", "<p>writes a certificate in the registry to a file in PEM base64 \t\t\t\t"
				 + "encoded format.</p><p> Throws InvalidParameterException if alias or certificateFile is \t\t\t\t"
				 + "empty or null or if the file cannot be written to.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end copyToPEM

		//start getCertificate
		Method mth21 = CertificateRegistryMBean.class.getMethod("getCertificate", new Class[]{java.lang.String.class,java.lang.String.class});
		// The two-String getCertificate takes trust group then alias. It is the second operation
		// carrying excludeFromRest for the same return-type reason.
		ParameterDescriptor[] parameterDescriptors21 = new ParameterDescriptor[2];
		parameterDescriptors21[0] = createParameterDescriptor("trustGroup", "- The trustgroup to get certificate under.                   "
			 + "It must not be empty or null.                   "
			 + "Trust Groups are case-insensitive. " );
		parameterDescriptors21[1] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		String methodKey21 = BeanInfoHelper.buildMethodKey(mth21);
		if(!descriptors.containsKey(methodKey21)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth21, parameterDescriptors21);
			// Set once before put and once after with identical text, just as for the single-alias
			// getCertificate.
			currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
			descriptors.put(methodKey21, currentResult );
			currentResult.setValue( "description", "<p>Retrieves a certificate from the registry.</p><p>Throws NotFoundException "
				 + "if alias does not exist in the  \t\t\t\t\t"
				 + "registry.</p> \t\t\t\t"
				 + "<p>Throws InvalidParameterException if the alias or trust group is null or empty."
				 + "</p> " );
			currentResult.setValue( "role", "operation" );
			currentResult.setValue( "excludeFromRest", "cannot map return type: java.security.cert.X509Certificate" );
		}

		//end getCertificate

		//start copyToDER
		Method mth22 = CertificateRegistryMBean.class.getMethod("copyToDER", new Class[]{java.lang.String.class,java.lang.String.class});
		// copyToDER with alias and file, paired with the PEM variant above; only the output format
		// in the description differs.
		ParameterDescriptor[] parameterDescriptors22 = new ParameterDescriptor[2];
		parameterDescriptors22[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		parameterDescriptors22[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   "
			 + "the admin server is booted from) of the                   "
			 + "file to write the certificate to. " );
		String methodKey22 = BeanInfoHelper.buildMethodKey(mth22);
		if(!descriptors.containsKey(methodKey22)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth22, parameterDescriptors22);
			descriptors.put(methodKey22, currentResult );
			currentResult.setValue( "description", "<p>writes a certificate in the registry to a file in DER binary format.</p>"
				 + "<p> Throws InvalidParameterException if alias or certificateFile is empty or null or"
				 + "  \t\t\t\tif the file cannot be written to.</p> " );
			// Role only; no owner or visibility tags.
			currentResult.setValue( "role", "operation" );
		}

		//end copyToDER

		//start getTrustGroups
		Method mth23 = CertificateRegistryMBean.class.getMethod("getTrustGroups", new Class[]{java.lang.String.class});
		// getTrustGroups takes an alias and, per the description, returns every group holding that
		// alias, or throws NotFoundException for an unknown alias.
		ParameterDescriptor[] parameterDescriptors23 = new ParameterDescriptor[1];
		parameterDescriptors23[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		String methodKey23 = BeanInfoHelper.buildMethodKey(mth23);
		if(!descriptors.containsKey(methodKey23)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth23, parameterDescriptors23);
			descriptors.put(methodKey23, currentResult );
			currentResult.setValue( "description", "<p>Retrieves all the trust groups that has a given alias registered under.</p>"
				 + "<p>Throws NotFoundException if alias does not exist in the  \t\t\t\t\t"
				 + "registry.</p> \t\t\t\t"
				 + "<p>Throws InvalidParameterException if the alias is null or empty.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end getTrustGroups

		//start aliasExists
		Method mth24 = CertificateRegistryMBean.class.getMethod("aliasExists", new Class[]{java.lang.String.class,java.lang.String.class});
		// This aliasExists overload takes trust group then alias. Unless buildMethodKey
		// distinguishes it from the one-String version, the containsKey guard would skip it.
		ParameterDescriptor[] parameterDescriptors24 = new ParameterDescriptor[2];
		parameterDescriptors24[0] = createParameterDescriptor("trustGroup", "- The trust group to the certificate is registered under.                   "
			 + "It must not be empty or null.                   "
			 + "Trustg roups are case-insensitive. " );
		parameterDescriptors24[1] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		String methodKey24 = BeanInfoHelper.buildMethodKey(mth24);
		if(!descriptors.containsKey(methodKey24)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth24, parameterDescriptors24);
			descriptors.put(methodKey24, currentResult );
			currentResult.setValue( "description", "<p>Determines whether or not an alias exists in a trust group.</p><p>"
				 + "Return true if the alias exists in the trust group otherwise return false.</p> "
				 + "\t\t\t\t<p>Throws InvalidParameterException if the alias or trust group is empty or  \t\t\t\t\t"
				 + "null.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end aliasExists

		//start isAliasRegistered
		Method mth25 = CertificateRegistryMBean.class.getMethod("isAliasRegistered", new Class[]{java.lang.String.class});
		// isAliasRegistered takes one alias. Its description matches the registry-wide
		// aliasExists, but as a separately named method it has its own key.
		ParameterDescriptor[] parameterDescriptors25 = new ParameterDescriptor[1];
		parameterDescriptors25[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		String methodKey25 = BeanInfoHelper.buildMethodKey(mth25);
		if(!descriptors.containsKey(methodKey25)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth25, parameterDescriptors25);
			descriptors.put(methodKey25, currentResult );
			currentResult.setValue( "description", "<p>Determines whether or not an alias was registered in the registry.</p><p>"
				 + "Return true if the alias exists in the registry otherwise return false.</p> "
				 + "\t\t\t\t<p>Throws InvalidParameterException if the alias is empty or  \t\t\t\t\t"
				 + "null.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end isAliasRegistered

		//start copyToPEM
		Method mth26 = CertificateRegistryMBean.class.getMethod("copyToPEM", new Class[]{java.lang.String.class,java.lang.String.class,java.lang.String.class});
		// The three-String copyToPEM takes trust group, alias and file in that order; the
		// parameter descriptors follow the same order.
		ParameterDescriptor[] parameterDescriptors26 = new ParameterDescriptor[3];
		parameterDescriptors26[0] = createParameterDescriptor("trustGroup", "- The trust group to the certificate is registered under.                   "
			 + "It must not be empty or null.                   "
			 + "Trust groups are case-insensitive. " );
		parameterDescriptors26[1] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		parameterDescriptors26[2] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   "
			 + "the admin server is booted from) of the                   "
			 + "file to write the certificate to. " );
		String methodKey26 = BeanInfoHelper.buildMethodKey(mth26);
		if(!descriptors.containsKey(methodKey26)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth26, parameterDescriptors26);
			descriptors.put(methodKey26, currentResult );
			currentResult.setValue( "description", "<p>writes a certificate in a trust group to a file in PEM base64  \t\t\t\t\t"
				 + "encoded format.</p><p> Throws InvalidParameterException if the trust group, alias or  \t\t\t\t\t"
				 + "certificateFile is empty or null or if the file cannot be  \t\t\t\t\t"
				 + "written to.</p> \t\t\t\t"
				 + "<p>Throws NotFoundException if the certificate does not exist in the trust group"
				 + "</p> " );
			// Unlike the two-String copyToPEM, this description adds NotFoundException when the
			// certificate is not in the group.
			currentResult.setValue( "role", "operation" );
		}

		//end copyToPEM

		//start copyToDER
		Method mth27 = CertificateRegistryMBean.class.getMethod("copyToDER", new Class[]{java.lang.String.class,java.lang.String.class,java.lang.String.class});
		// Three-String copyToDER, mirroring the three-String copyToPEM.
		ParameterDescriptor[] parameterDescriptors27 = new ParameterDescriptor[3];
		parameterDescriptors27[0] = createParameterDescriptor("trustGroup", "- The trust group to the certificate is registered under.                   "
			 + "It must not be empty or null.                   "
			 + "Trust Groups are case-insensitive. " );
		parameterDescriptors27[1] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It "
			 + "must not be empty or null.                   "
			 + "Aliases are case-insensitive. " );
		parameterDescriptors27[2] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   "
			 + "the admin server is booted from) of the                   "
			 + "file to write the certificate to. " );
		String methodKey27 = BeanInfoHelper.buildMethodKey(mth27);
		if(!descriptors.containsKey(methodKey27)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth27, parameterDescriptors27);
			descriptors.put(methodKey27, currentResult );
			currentResult.setValue( "description", "<p>writes a certificate in a trust group to a file in DER binary  \t\t\t\t\t"
				 + "format.</p><p> Throws InvalidParameterException if the trust group, alias or  \t\t\t\t\t"
				 + "certificateFile is empty or null or if the file cannot be  \t\t\t\t\t"
				 + "written to.</p> \t\t\t\t"
				 + "<p>Throws NotFoundException if the certificate does not exist in the trust group"
				 + "</p> " );
			// Role only, as for all the copy operations.
			currentResult.setValue( "role", "operation" );
		}

		//end copyToDER

		//start copyToJKS
		Method mth28 = CertificateRegistryMBean.class.getMethod("copyToJKS", new Class[]{java.lang.String.class,java.lang.String.class});
		// copyToJKS takes a trust group and a JKS file path. The parameter name "JKSFile" differs
		// from the "certificateFile" the description mentions.
		ParameterDescriptor[] parameterDescriptors28 = new ParameterDescriptor[2];
		parameterDescriptors28[0] = createParameterDescriptor("trustGroup", "- The trustgroup to the certificate was registered under.                   "
			 + "It must not be empty or null.                   "
			 + "Trust Groups are case-insensitive. " );
		parameterDescriptors28[1] = createParameterDescriptor("JKSFile", "- The pathname (relative to the directory                   "
			 + "the admin server is booted from) of the                   "
			 + "file to write the certificates to. " );
		String methodKey28 = BeanInfoHelper.buildMethodKey(mth28);
		if(!descriptors.containsKey(methodKey28)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth28, parameterDescriptors28);
			descriptors.put(methodKey28, currentResult );
			// According to the description, failures on individual certificates are collected into
			// an ErrorCollectionException, and a missing group raises NotFoundException.
			currentResult.setValue( "description", "<p>writes all certificates in a trust group to a JKS.</p>"
				 + "<p> Throws InvalidParameterException if the trust group or \t\t\t\t\t"
				 + "certificateFile is empty or null or if the file cannot be  \t\t\t\t\t"
				 + "written to.</p> \t\t\t\t"
				 + "<p>Throws NotFoundException if the trust group does not exist in the registry.</p> \t\t\t\t"
				 + "<p>Throws ErrorCollectionException if errors happen when write any certificate to the JKS file.</p> " );
			currentResult.setValue( "role", "operation" );
		}

		//end copyToJKS

		//start copyFromJKS
		Method mth29 = CertificateRegistryMBean.class.getMethod("copyFromJKS", new Class[]{java.lang.String.class,java.lang.String.class});
		// copyFromJKS reads a JKS file into a trust group. It has the same two-String shape as
		// copyToJKS but a different method name, so the keys cannot collide.
		ParameterDescriptor[] parameterDescriptors29 = new ParameterDescriptor[2];
		parameterDescriptors29[0] = createParameterDescriptor("trustGroup", "- The trust group to the certificate is registered under.                   "
			 + "It must not be empty or null.                   "
			 + "Trust Groups are case-insensitive. " );
		parameterDescriptors29[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   "
			 + "the admin server is booted from) of the                   "
			 + "file to write the certificate to. " );
		String methodKey29 = BeanInfoHelper.buildMethodKey(mth29);
		if(!descriptors.containsKey(methodKey29)) {
			MethodDescriptor currentResult = new MethodDescriptor(mth29, parameterDescriptors29);
			descriptors.put(methodKey29, currentResult );
			currentResult.setValue( "description", "<p>Register all certificates contained in a JKS file to a trust group.</p>"
				 + "<p> Throws InvalidParameterException if the trust group or \t\t\t\t\t"
				 + "certificateFile is empty or null or if the file cannot be  \t\t\t\t\t"
				 + "written to.</p> \t\t\t\t"
				 + "<p>Throws NotFoundException if the trust group does not exist in the registry.</p> \t\t\t\t"
				 + "<p>Throws ErrorCollectionException if errors happen when register any certificate "
				 + "to the group.</p> " );
			// This is the last operation added; control then returns to buildMethodDescriptors,
			// which calls the superclass.
			currentResult.setValue( "role", "operation" );
		}

		//end copyFromJKS

	}



	/**
	 * Builds the operation descriptors in a fixed order, each step adding only missing keys.
	 * Because of that guard, an earlier step's entry keeps a key that a later step also produces.
	 * The finder, collection and factory steps are empty here, so the map gains exactly the
	 * operation entries before the superclass runs. NoSuchMethodException from any getMethod
	 * lookup propagates out and stops the remaining steps.
	 */
	protected void buildMethodDescriptors(java.util.Map descriptors) throws java.beans.IntrospectionException, NoSuchMethodException {

		// The finder step runs unconditionally, but it adds nothing for this bean.
		fillinFinderMethodInfos(descriptors);
		// Collection and factory methods are described only for read-write BeanInfo. Both of those
		// methods are empty, so read-only and read-write instances end up with the same method
		// map.
		if ( !readOnly) {
			fillinCollectionMethodInfos(descriptors);
			fillinFactoryMethodInfos(descriptors);
		}
		// All thirty operation blocks run here, before the superclass, so this class's descriptors
		// occupy their keys first.
		fillinOperationMethodInfos(descriptors);
		// The superclass adds its own method descriptors last, into the same map that already
		// holds this class's operation entries.
		super.buildMethodDescriptors(descriptors);

	}




	/**
	 Create EventSetDescriptors for all interfaces used by the bean.
	*/
	protected void buildEventSetDescriptors(java.util.Map descriptors) throws java.beans.IntrospectionException {
	}


};
