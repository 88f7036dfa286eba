/*
 * Supplies JavaBeans introspection metadata for the relying-party registry MBean. It builds one
 * bean descriptor, two read-only property descriptors and one method descriptor per registry
 * operation, each tagged with string-keyed attributes such as description, role, owner and
 * excludeFromRest. Each build method receives a shared mutable map. It adds an entry under a name
 * or method key only when that key is absent, then passes the same map to the
 * SAMLPartnerRegistryMBeanImplBeanInfo superclass. All reflection targets
 * SAMLRelyingPartyRegistryMBean, so if a looked-up getter or method signature is missing from that
 * interface, introspection fails with an exception.
 */
package weblogic.security.providers.saml.registry;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;

import weblogic.management.internal.mbean.BeanInfoHelper;

/**
 * Extends the partner-registry bean info, so the superclass adds its own entries to the same maps
 * after the entries declared here.
 */
public class SAMLRelyingPartyRegistryMBeanImplBeanInfo extends SAMLPartnerRegistryMBeanImplBeanInfo 
{
    /**
     * Passes both arguments straight to the superclass constructor; apart from the INTERFACE_CLASS
     * constant, this class declares no fields of its own.
     */
    public SAMLRelyingPartyRegistryMBeanImplBeanInfo(boolean readOnly, String targetVersion) throws IntrospectionException {
        super(readOnly, targetVersion);
    }

    /**
     * Relies on the implicit call to the superclass no-argument constructor; no read-only flag or
     * target version is passed along here.
     */
    public SAMLRelyingPartyRegistryMBeanImplBeanInfo() throws IntrospectionException {
	}

    /**
     * The same interface that every lookup below names directly; buildBeanDescriptor falls back to
     * it when the implementation class cannot be loaded.
     */
    public static final Class INTERFACE_CLASS = SAMLRelyingPartyRegistryMBean.class;
    
    protected BeanDescriptor buildBeanDescriptor() 
    {
    	Class beanClass = null;
    	// Loads the implementation class by name, so this class needs no compile-time reference to
    	// it. The catch takes any Throwable, so a missing class, a linkage error or an
    	// initialization error all lead to the interface fallback.
    	try {
    		beanClass = Class.forName("weblogic.security.providers.saml.registry.SAMLRelyingPartyRegistryMBeanImpl");
    	} catch( Throwable ignore ) {
    		beanClass = INTERFACE_CLASS;
    	}
        // Passing null as the customizer class means no customizer is declared for this bean.
        BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass, null);
        // java.beans stores these as named attributes on the descriptor; nothing in this class
        // interprets them, so their meaning lies with whatever code reads these exact keys.
        beanDescriptor.setValue("abstract", Boolean.TRUE);
        beanDescriptor.setValue("dynamic", Boolean.TRUE);
        beanDescriptor.setValue("package", "weblogic.security.providers.saml.registry");
        // intern() returns the pooled copy of the text, and that one string is then stored twice:
        // as the standard short description and under the description attribute key.
        String description = (new String("<p>The SAMLRelyingPartyRegistry is used manage a registry of          SAML 1.1 Relying Parties and associated trusted certificates.</p> ")).intern();
        beanDescriptor.setShortDescription(description);
        beanDescriptor.setValue("description", description);
        // Records the interface's fully qualified name as a plain string, so it is available
        // whether beanClass ended up as the implementation or as the interface fallback.
        beanDescriptor.setValue("interfaceclassname", "weblogic.security.providers.saml.registry.SAMLRelyingPartyRegistryMBean");
        
        beanDescriptor.setValue("generatedByWLSInfoBinder", Boolean.TRUE);

        return beanDescriptor;
    }

    /**
     * Adds the Name and Realm properties to the caller's map before delegating, so both keys are
     * already present when the superclass receives the map. Each block is skipped if its key
     * already exists, which leaves any earlier entry for that name untouched.
     */
    protected void buildPropertyDescriptors(Map descriptors) throws IntrospectionException {
        PropertyDescriptor currentResult = null;

	if ( !descriptors.containsKey("Name") ) {
	    String getterName = "getName";
	    String setterName = null;
	    // With a null setter name, the descriptor has only a read method, so Name is read-only.
	    // The constructor throws IntrospectionException if getName cannot be found on the
	    // interface.
	    currentResult = new PropertyDescriptor("Name", weblogic.security.providers.saml.registry.SAMLRelyingPartyRegistryMBean.class, getterName, setterName);
	    descriptors.put("Name", currentResult);
	    // The description is a single space rather than an empty string.
	    currentResult.setValue("description", " ");
        // Hands this descriptor and the text SAMLRelyingPartyRegistry to the inherited
        // setPropertyDescriptorDefault helper.
        setPropertyDescriptorDefault(currentResult, "SAMLRelyingPartyRegistry");
	    currentResult.setValue("dynamic", Boolean.FALSE);
	    currentResult.setValue("owner", "RealmAdministrator");
	    currentResult.setValue("VisibleToPartitions", "ALWAYS");
	    currentResult.setValue("owner", "RealmAdministrator");

	}

	if ( !descriptors.containsKey("Realm") ) {
	    String getterName = "getRealm";
	    String setterName = null;
	    // Realm is also read-only: it is looked up through getRealm on the interface, with no
	    // setter.
	    currentResult = new PropertyDescriptor("Realm", weblogic.security.providers.saml.registry.SAMLRelyingPartyRegistryMBean.class, getterName, setterName);
	    descriptors.put("Realm", currentResult);
	    currentResult.setValue("description", "Returns the realm that contains this security provider. Returns null if this security provider is not contained by a realm. ");
	    // Realm is marked as a reference relationship and transient. Name carries neither
	    // attribute; it has an owner, partition visibility and a default instead.
	    currentResult.setValue("relationship", "reference");
	    currentResult.setValue("transient", Boolean.TRUE);
	    currentResult.setValue("dynamic", Boolean.FALSE);

	}

        // Delegating last means the superclass sees Name and Realm already in the map. If this
        // call ran first and the superclass put entries under those keys, the containsKey guards
        // above would skip both blocks.
        super.buildPropertyDescriptors(descriptors);
    }

    /**
     * Adds no factory method descriptors; buildMethodDescriptors calls it only when readOnly is
     * false.
     */
    private void fillinFactoryMethodInfos(Map descriptors) throws IntrospectionException, NoSuchMethodException {
    }

    /**
     * Adds no collection method descriptors; like the factory step, it runs only when readOnly is
     * false.
     */
    private void fillinCollectionMethodInfos(Map descriptors) throws IntrospectionException, NoSuchMethodException {
    }

    /**
     * Adds no finder method descriptors; buildMethodDescriptors calls it whatever the value of
     * readOnly.
     */
    private void fillinFinderMethodInfos(Map descriptors) throws IntrospectionException, NoSuchMethodException {
    }

    /**
     * Registers fourteen operations, each in the same way. It reflects the exact signature on
     * SAMLRelyingPartyRegistryMBean, builds parameter descriptors, derives a key with
     * BeanInfoHelper.buildMethodKey and stores a MethodDescriptor with role operation only if that
     * key is absent. If a signature is missing, getMethod throws NoSuchMethodException, which
     * stops the remaining registrations and propagates out of buildMethodDescriptors.
     */
    private void fillinOperationMethodInfos(Map descriptors) throws IntrospectionException, NoSuchMethodException {
        // These three locals are reused by every block, so each block must assign method, and
        // parameterDescriptors where it is passed, before use.
        Method method;
        MethodDescriptor currentResult;
        ParameterDescriptor[] parameterDescriptors;

	// Integer.TYPE selects the primitive int parameter; Integer.class would name the boxed type,
	// and getMethod would not find the (String, int) signature.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("listRelyingParties", new Class[]{java.lang.String.class, Integer.TYPE });
	// Parameter descriptors follow the signature order: index 0 describes the String argument and
	// index 1 the int. The array is built even when the key already exists, in which case it is
	// simply discarded.
	parameterDescriptors = new ParameterDescriptor[2];
	parameterDescriptors[0] = createParameterDescriptor("partnerIdWildcard",                   "- A wild card used to select partnerIds.                   It supports three formats:                   \"*\" matches all partnerIds.                   \"foo*\" matches all partnerIds starting with the string \"foo\".                   \"foo\" matches the partnerId \"foo\" only.                   The matches are case-insensitive. ");
	parameterDescriptors[1] = createParameterDescriptor("maxToReturn",                   "- The maximum number of partnerIds this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching aliases. ");

	// The key is derived from the reflected Method and used for both the presence check and the
	// insertion, so the two always agree.
	String methodKey = BeanInfoHelper.buildMethodKey(method);
        // Because of this guard, a descriptor already in the map for this key is kept in place of
        // the one built here, and running the method twice on the same map adds nothing new.
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
            descriptors.put(methodKey, currentResult);
	    // The attributes are set after the put. The map holds a reference to the same descriptor
	    // object, so these values still land on the stored entry.
	    currentResult.setValue("description",                     "<p>Lists the registered partnerIds that match a wild card.            &lt;p&gt;            It follows the NameListerMBean cursor pattern.            The results are not sorted.            &lt;p&gt;            Returns a String containing a cursor that may be passed            into the NameListerMBean methods to read the list.            The getCurrentName method returns the current alias on the list.            &lt;p&gt;            Throws InvalidParameterException if partnerIdWildcard            is empty or null or if maxToReturn is less than zero.</p> ");
	    currentResult.setValue("role", "operation");
	}

	// This block and the other single-String operations use a one-element parameter array, with
	// the descriptor at index 0.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("relyingPartyExists", new Class[]{java.lang.String.class});
	parameterDescriptors = new ParameterDescriptor[1];
	parameterDescriptors[0] = createParameterDescriptor("partnerId",                     "- The partnerId of the relying party. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Determines whether or not a relying party exists for the given partnerId.            &lt;p&gt;            Returns true if the relying party is found, false if not.            &lt;p&gt;            Throws InvalidParameterException if partnerId is empty or null.</p> ");
	    currentResult.setValue("role", "operation");
	}

	method = SAMLRelyingPartyRegistryMBean.class.getMethod("getRelyingParty", new Class[]{java.lang.String.class});
	parameterDescriptors = new ParameterDescriptor[1];
	parameterDescriptors[0] = createParameterDescriptor("partnerId",                     "- The partnerId of the relying party to return. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
		// The excludeFromRest value names the type that cannot be mapped. Only operations whose
		// return or argument type is SAMLRelyingParty or X509Certificate carry this attribute.
		currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Gets the SAMLRelyingParty corresponding to a partnerId.            &lt;p&gt;            Throws NotFoundException if the relying party is not found.            Throws InvalidParameterException if partnerId is empty or null.</p> ");
	    currentResult.setValue("role", "operation");
		currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
	}

	// The parameter type is the SAMLRelyingParty class itself; getMethod matches declared
	// parameter types exactly, so neither a subtype nor a supertype would find this method.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("addRelyingParty", new Class[]{weblogic.security.providers.saml.registry.SAMLRelyingParty.class});
	parameterDescriptors = new ParameterDescriptor[1];
	parameterDescriptors[0] = createParameterDescriptor("relyingParty",                     "- The new relying party to add. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
		// Here the reason text names an argument type, whereas getRelyingParty's names a return
		// type.
		currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Adds a new SAMLRelyingParty to the registry.            &lt;p&gt;            Throws InvalidParameterException if the partner object fails validation.            Throws CreateException if an error occurs during creation of the object.</p> ");
	    currentResult.setValue("role", "operation");
		currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
	}

	// Two String parameters: index 0 is the alias and index 1 is the certificate file path.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("registerCertificate", new Class[]{java.lang.String.class, java.lang.String.class});
	parameterDescriptors = new ParameterDescriptor[2];
	parameterDescriptors[0] = createParameterDescriptor("alias",                   "- The alias to register the certificate under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
	parameterDescriptors[1] = createParameterDescriptor("certificateFile",                   "- The pathname (relative to the directory                   the admin server is booted from) of a PEM or DER                   file containing the certificate to be registered. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Registers an end certificate            in the registry under an alias.            &lt;p&gt;            Throws AlreadyExistsException if the alias is            already in the registry or if another certificate with            the same subject dn, or issuer dn + serial number, or            subject key identifier is already in the registry.            &lt;p&gt;            Throws InvalidParameterException if the alias or            certificateFile is empty or null or if the file does            not exist or cannot be read.</p> ");
	    currentResult.setValue("role", "operation");
	}

	// Has the same argument type as addRelyingParty, so it carries the same argument-type
	// exclusion text.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("updateRelyingParty", new Class[]{weblogic.security.providers.saml.registry.SAMLRelyingParty.class});
	parameterDescriptors = new ParameterDescriptor[1];
	parameterDescriptors[0] = createParameterDescriptor("relyingParty",                     "- The relying party to update. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
		currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Updates a SAMLRelyingParty in the registry.            &lt;p&gt;            Throws NotFoundException if the relying party does not exist.            Throws InvalidParameterException if the partner object fails validation.</p> ");
	    currentResult.setValue("role", "operation");
		currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
	}

	// removeRelyingParty takes the partnerId String rather than a SAMLRelyingParty, so unlike add
	// and update it carries no excludeFromRest attribute.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("removeRelyingParty", new Class[]{java.lang.String.class});
	parameterDescriptors = new ParameterDescriptor[1];
	parameterDescriptors[0] = createParameterDescriptor("partnerId",                     "- The partnerId of the relying party to remove. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Removes a SAMLRelyingParty from the registry.            &lt;p&gt;            Throws NotFoundException if the relying party does not exist.            Throws InvalidParameterException if the partnerId is empty or null.</p> ");
	    currentResult.setValue("role", "operation");
	}

	// The alias parameter text here is identical to the one in registerCertificate,
	// getCertificate, certificateExists, copyToPEM and copyToDER, so a wording change must be
	// repeated in each of those blocks.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("unregisterCertificate", new Class[]{java.lang.String.class});
	parameterDescriptors = new ParameterDescriptor[1];
	parameterDescriptors[0] = createParameterDescriptor("alias",                   "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Unregisters an end certificate            from the registry.            &lt;p&gt;            Throws NotFoundException if alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");
	    currentResult.setValue("role", "operation");
	}

	// Has the same (String, int) signature shape as listRelyingParties, hence Integer.TYPE again
	// for maxToReturn.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("listCertificates", new Class[]{java.lang.String.class, Integer.TYPE });
	parameterDescriptors = new ParameterDescriptor[2];
	parameterDescriptors[0] = createParameterDescriptor("aliasWildcard",                   "- A wild card used to select aliases.                   It supports three formats:                   \"*\" matches all aliases.                   \"foo*\" matches all aliases starting with the string \"foo\".                   \"foo\" matches the alias \"foo\" only.                   The matches are case-insensitive. ");
	parameterDescriptors[1] = createParameterDescriptor("maxToReturn",                   "- The maximum number of aliases this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching aliases. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Lists the registered certificate aliases that match a wild card.            &lt;p&gt;            It follows the NameListerMBean cursor pattern.            The results are not sorted.            &lt;p&gt;            Returns a String containing a cursor that may be passed            into the NameListerMBean methods to read the list.            The getCurrentName method returns the current alias on the list.            &lt;p&gt;            Throws InvalidParameterException if aliasWildcard            is empty or null or if maxToReturn is less than zero.</p> ");
	    currentResult.setValue("role", "operation");
	}

	// An empty Class array selects the no-argument method.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("newRelyingParty", new Class[]{});

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    // Passes null instead of a parameter array. parameterDescriptors still holds the previous
	    // block's array, and passing it would attach stale descriptors to this method.
	    currentResult = new MethodDescriptor(method, null);
			currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Returns a new SAMLRelyingParty object.  Caller can set the            fields of this object and then call addRelyingParty() to            add the new relying party to the registry.            &lt;p&gt;            Relying party objects obtained from this method should not            be passed to updateRelyingParty() -- call getRelyingParty()            to fetch an existing relying party for update.</p> ");
	    currentResult.setValue("role", "operation");
			currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
	}

	method = SAMLRelyingPartyRegistryMBean.class.getMethod("getCertificate", new Class[]{java.lang.String.class});
	parameterDescriptors = new ParameterDescriptor[1];
	parameterDescriptors[0] = createParameterDescriptor("alias",                   "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
				// X509Certificate is the unmappable return type here; every other exclusion names
				// SAMLRelyingParty.
				currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Retrieves a certificate from the registry.            &lt;p&gt;            Returns the certificate.            &lt;p&gt;            Throws NotFoundException if alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");
	    currentResult.setValue("role", "operation");
				currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
	}

	// certificateExists carries no excludeFromRest attribute, only a description and a role.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("certificateExists", new Class[]{java.lang.String.class});
	parameterDescriptors = new ParameterDescriptor[1];
	parameterDescriptors[0] = createParameterDescriptor("alias",                   "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Determines whether or not a certificate has been registered under the            given alias.            &lt;p&gt;            Returns true if a certificate is registered under that alias, false if not.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");
	    currentResult.setValue("role", "operation");
	}

	// copyToPEM and copyToDER have identical (String, String) parameter types and parameter texts;
	// they differ only in method name and description.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("copyToPEM", new Class[]{java.lang.String.class, java.lang.String.class});
	parameterDescriptors = new ParameterDescriptor[2];
	parameterDescriptors[0] = createParameterDescriptor("alias",                   "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
	parameterDescriptors[1] = createParameterDescriptor("certificateFile",                   "- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Writes a certificate in the registry to a file in PEM base64 encoded format.            &lt;p&gt;            Throws NotFoundException if the alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias or certificateFile is empty or null            or if the file cannot be written to.</p> ");
	    currentResult.setValue("role", "operation");
	}

	// This is the last operation block; buildMethodDescriptors delegates to the superclass only
	// after it returns.
	method = SAMLRelyingPartyRegistryMBean.class.getMethod("copyToDER", new Class[]{java.lang.String.class, java.lang.String.class});
	parameterDescriptors = new ParameterDescriptor[2];
	parameterDescriptors[0] = createParameterDescriptor("alias",                   "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
	parameterDescriptors[1] = createParameterDescriptor("certificateFile",                   "- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");

	methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
	    currentResult = new MethodDescriptor(method, parameterDescriptors);
            descriptors.put(methodKey, currentResult);
	    currentResult.setValue("description",                     "<p>Writes a certificate in the registry to a file in DER binary format.            &lt;p&gt;            Throws NotFoundException if the alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias or certificateFile is empty or null            or if the file cannot be written to.</p> ");
	    currentResult.setValue("role", "operation");
	}

    }

    /**
     * The order matters: finder entries first, collection and factory entries only when readOnly
     * is false, then operations, then the superclass last. This way every key this class inserts
     * is already in the map when the superclass receives it.
     */
    protected void buildMethodDescriptors(Map descriptors) throws IntrospectionException, NoSuchMethodException {
        fillinFinderMethodInfos(descriptors);
        // readOnly is not declared in this class; when it is true, the collection and factory
        // steps are skipped.
        if (!readOnly) {
            fillinCollectionMethodInfos(descriptors);
            fillinFactoryMethodInfos(descriptors);
        }
        // In this class only the operation step adds entries, so the other three calls leave the
        // map unchanged.
        fillinOperationMethodInfos(descriptors);
        super.buildMethodDescriptors(descriptors);
    }

    /**
     * Adds no event set descriptors and does not call the superclass, so this override contributes
     * none.
     */
    protected void buildEventSetDescriptors(Map descriptors) throws IntrospectionException {
    }

}
