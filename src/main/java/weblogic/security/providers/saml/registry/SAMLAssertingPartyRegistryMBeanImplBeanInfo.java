/*
 * Describes the SAMLAssertingPartyRegistryMBean interface to java.beans introspection as a bean
 * descriptor, two read-only properties and fourteen operation method descriptors, each tagged with
 * extra named values. A caller passes a Map to the build methods. Properties are keyed by name and
 * methods by a key from BeanInfoHelper.buildMethodKey. An entry is added only when its key is
 * absent, so whatever is stored first under a key stays. Each build method fills in this class's
 * entries and then calls the superclass version with the same Map, so these entries are already
 * present when the superclass adds its own.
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
 * Extends the partner-registry bean info. It adds descriptors only for the asserting-party
 * registry's own members and leaves the rest to the superclass, including the readOnly flag tested
 * in buildMethodDescriptors.
 */
public class SAMLAssertingPartyRegistryMBeanImplBeanInfo
  extends SAMLPartnerRegistryMBeanImplBeanInfo
{

  /**
   * Passes both arguments unchanged to the superclass constructor and does nothing else. A failure
   * during introspection there surfaces as IntrospectionException.
   */
  public SAMLAssertingPartyRegistryMBeanImplBeanInfo(boolean readOnly, String targetVersion) throws IntrospectionException {
    super(readOnly,targetVersion) ;
  }

  /**
   * Fits the java.beans convention of creating a BeanInfo reflectively through a public
   * no-argument constructor. It only delegates to the superclass's no-argument constructor.
   */
  public SAMLAssertingPartyRegistryMBeanImplBeanInfo() throws IntrospectionException {
    super() ;
  }

  /**
   * Every property and method descriptor below is resolved against this interface's getters and
   * methods. It is also the fallback bean class when the implementation class cannot be loaded.
   */
  public static final Class INTERFACE_CLASS = SAMLAssertingPartyRegistryMBean.class;


  /**
   * Returns the bean descriptor associated with this bean.
   * Bean descriptors contain "class level" information, like the
   * class of the bean, its package and its description.
   */
  protected BeanDescriptor buildBeanDescriptor()
  {
    // Starts as null and is always assigned in one of the two branches below before it is used.
    Class beanClass = null;

    // Because Throwable is caught, any failure here, from ClassNotFoundException to linkage or
    // static-initializer errors, ends in the fallback instead of failing the build.
    try {
      // Loads the implementation by name rather than by class literal, so this class still links
      // when the implementation is not on the class path.
      beanClass = Class.forName("weblogic.security.providers.saml.registry.SAMLAssertingPartyRegistryMBeanImpl");
    } catch (Throwable ignore) {
      // any failure, fall back to the interface.
      beanClass = INTERFACE_CLASS;
    }
    // The null second argument means the bean has no customizer class.
    BeanDescriptor beanDescriptor =  new BeanDescriptor(beanClass,  null);
    // Values stored with setValue are free-form named attributes that the consumer of this
    // BeanInfo reads back with getValue. java.beans itself gives them no meaning.
    beanDescriptor.setValue("abstract",Boolean.TRUE);
    beanDescriptor.setValue("dynamic",Boolean.TRUE);

    // The package is stored as a plain string, so it stays the same whether the bean class came
    // from the implementation or from the interface fallback.
    beanDescriptor.setValue("package", "weblogic.security.providers.saml.registry");

    // new String(...).intern() returns the canonical pooled instance equal to the literal. The
    // same object then serves as both the short description and the "description" value.
    String description = (new String("<p>The SAMLAssertingPartyRegistry is used manage a registry of          SAML 1.1 Asserting Parties and associated trusted certificates.</p> ")).intern();
      beanDescriptor.setShortDescription(description);
    beanDescriptor.setValue("description", description);
    // Records the interface name as a string, whichever class the lookup above ended up with.
    beanDescriptor.setValue("interfaceclassname", "weblogic.security.providers.saml.registry.SAMLAssertingPartyRegistryMBean");
    beanDescriptor.setValue("generatedByWLSInfoBinder", Boolean.TRUE);

    
    return beanDescriptor;
  }


  /**
   * Adds PropertyDescriptors for the properties of this bean to the Map,
   * keyed by property name, unless an entry for that name is already present.
   * The property name "Foo" corresponds to get-method "getFoo"
   * and/or set-method "setFoo".
   */
  protected void buildPropertyDescriptors(Map descriptors)
    throws IntrospectionException
  {
    // Shared by both property blocks. Each block reassigns it before use.
    PropertyDescriptor currentResult = null;

    // Skipped entirely when the Map already holds a "Name" entry. In that case none of the
    // attributes below (description, default, dynamic, owner, visibility) are applied to that
    // entry.
    if (!descriptors.containsKey("Name")) {
      String getterName = "getName";
      // A null setter name makes the descriptor read-only. The PropertyDescriptor constructor
      // throws IntrospectionException if getName cannot be found on the interface.
      String setterName = null;
      currentResult = new PropertyDescriptor("Name", SAMLAssertingPartyRegistryMBean.class, getterName, setterName);
      // The descriptor is stored before its attributes are set. The Map holds the same object, so
      // the setValue calls that follow are still visible through the Map.
      descriptors.put("Name",currentResult);
    // The description is a single space rather than empty text, unlike Realm's full sentence
    // below.
    currentResult.setValue("description", " ");


      // Hands the literal to the inherited setPropertyDescriptorDefault helper as the default for
      // Name.
      setPropertyDescriptorDefault(currentResult, "SAMLAssertingPartyRegistry");

      // Both properties here get dynamic FALSE, while the bean descriptor above is marked dynamic
      // TRUE. These are separate values on separate descriptors.
      currentResult.setValue("dynamic",Boolean.FALSE);

      currentResult.setValue("owner","RealmAdministrator");
      // Only Name carries an owner and a partition-visibility value. Realm below gets neither.
      currentResult.setValue("VisibleToPartitions", "ALWAYS");
      currentResult.setValue("owner","RealmAdministrator");
    }


    // Like the Name block, an existing "Realm" entry means no descriptor is built here at all.
    if (!descriptors.containsKey("Realm")) {
      String getterName = "getRealm";
      String setterName = null;
      // Realm is read-only like Name. Only a getRealm getter is looked up on the interface, and
      // IntrospectionException is thrown if it is missing.
      currentResult = new PropertyDescriptor("Realm", SAMLAssertingPartyRegistryMBean.class, getterName, setterName);
      descriptors.put("Realm",currentResult);
    currentResult.setValue("description", "Returns the realm that contains this security provider. Returns null if this security provider is not contained by a realm. ");
      // Tagged with relationship "reference" and, on the next line, transient TRUE. Unlike Name,
      // it gets no default value.
      currentResult.setValue("relationship","reference");
      currentResult.setValue("transient",Boolean.TRUE);

      currentResult.setValue("dynamic",Boolean.FALSE);
    }



   // Called last, so the Name and Realm entries from this class are already in the Map when the
   // superclass adds its properties.
   super.buildPropertyDescriptors(descriptors);
  }

  /**
   * Fills in the MethodDescriptors for the factory methods of this bean.
   * This bean declares none.
   */
  private void fillinFactoryMethodInfos(Map descriptors)
    throws IntrospectionException, NoSuchMethodException
  {
  }

  /**
   * Fills in the MethodDescriptors for the collection methods of this bean.
   * This bean declares none.
   */
  private void fillinCollectionMethodInfos(Map descriptors)
    throws IntrospectionException, NoSuchMethodException
  {
  }

  /**
   * Fills in the MethodDescriptors for the finder methods of this bean.
   * This bean declares none.
   */
  private void fillinFinderMethodInfos(Map descriptors)
    throws IntrospectionException, NoSuchMethodException
  {
  }

  /**
   * Fills in the MethodDescriptors for the operation methods of this bean,
   * skipping any method whose key is already present in the Map.
   */
  private void fillinOperationMethodInfos(Map descriptors)
    throws IntrospectionException, NoSuchMethodException
  {
    // method 0
    Method method = SAMLAssertingPartyRegistryMBean.class.getMethod("listAssertingParties", new Class[] { String.class, Integer.TYPE });
    // Integer.TYPE in the lookup above matches a primitive int parameter, so getMethod throws
    // NoSuchMethodException if the interface declares Integer instead. This array's length and
    // order follow that (String, int) signature.
    ParameterDescriptor[] parameterDescriptors = new ParameterDescriptor[2] ;
    // Descriptors are created through the inherited createParameterDescriptor helper, one per
    // parameter, each with a name and descriptive text.
    parameterDescriptors[0] = createParameterDescriptor("partnerIdWildcard", "- A wild card used to select partnerIds.                   It supports three formats:                   \"*\" matches all partnerIds.                   \"foo*\" matches all partnerIds starting with the string \"foo\".                   \"foo\" matches the partnerId \"foo\" only.                   The matches are case-insensitive. ") ;
    parameterDescriptors[1] = createParameterDescriptor("maxToReturn", "- The maximum number of partnerIds this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching aliases. ") ;
    // getMethod has already run before this key check. A method missing from the interface
    // therefore throws even when its key is already in the Map.
    String methodKey = BeanInfoHelper.buildMethodKey(method);
    // Only the first descriptor stored under a key is kept. If an entry already exists, this one
    // is not built.
    if (!descriptors.containsKey(methodKey)) {
    // The MethodDescriptor pairs the reflected Method with the parameter descriptors built just
    // above.
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Lists the registered partnerIds that match a wild card.            &lt;p&gt;            It follows the NameListerMBean cursor pattern.            The results are not sorted.            &lt;p&gt;            Returns a String containing a cursor that may be passed            into the NameListerMBean methods to read the list.            The getCurrentName method returns the current alias on the list.            &lt;p&gt;            Throws InvalidParameterException if partnerIdWildcard            is empty or null or if maxToReturn is less than zero.</p> ");

      // Each of the fourteen operation entries in this method carries role "operation".
      currentResult.setValue("role", "operation");
    }



    // method 1
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("assertingPartyExists", new Class[] { String.class });
    // Single-argument methods reuse the same variable with a new one-element array, so each
    // method's descriptors are built fresh and never shared with the previous entry.
    parameterDescriptors = new ParameterDescriptor[1] ;
    parameterDescriptors[0] = createParameterDescriptor("partnerId", "- The partnerId of the asserting party. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Determines whether or not a asserting party exists for the given partnerId.            &lt;p&gt;            Returns true if the asserting party is found, false if not.            &lt;p&gt;            Throws InvalidParameterException if partnerId is empty or null.</p> ");

      currentResult.setValue("role", "operation");
    }



    // method 2
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("getAssertingParty", new Class[] { String.class });
    parameterDescriptors = new ParameterDescriptor[1] ;
    parameterDescriptors[0] = createParameterDescriptor("partnerId", "- The partnerId of the asserting party to return. ") ;
    // Like every block here, this one only builds the descriptor when its key is absent, and the
    // lookup of getAssertingParty by a single String has already happened.
    methodKey = BeanInfoHelper.buildMethodKey(method);
    if (!descriptors.containsKey(methodKey)) {
    // Entries whose parameter or return type is SAMLAssertingParty or X509Certificate carry an
    // "excludeFromRest" reason. Entries with only String and int parameters get none.
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    // can't map return type SAMLAssertingParty for REST.
    currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Gets the SAMLAssertingParty corresponding to a partnerId.            &lt;p&gt;            Throws NotFoundException if the asserting party is not found.            Throws InvalidParameterException if partnerId is empty or null.</p> ");

      currentResult.setValue("role", "operation");
    currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
    }



    // method 3
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("addAssertingParty", new Class[] { SAMLAssertingParty.class });
    // addAssertingParty is resolved by the SAMLAssertingParty class itself, so its REST exclusion
    // names an argument type rather than a return type.
    parameterDescriptors = new ParameterDescriptor[1] ;
    parameterDescriptors[0] = createParameterDescriptor("assertingParty", "- The new asserting party to add. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    // can't map argument type SAMLAssertingParty for REST.
    currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
    // Here the exclusion is set before the put, while entries without one are put first. Either
    // order leaves the same object in the Map.
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Adds a new SAMLAssertingParty to the registry.            &lt;p&gt;            Throws InvalidParameterException if the partner object fails validation.            Throws CreateException if an error occurs during creation of the object.</p> ");

      currentResult.setValue("role", "operation");
    currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
    }



    // method 4
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("registerCertificate", new Class[] { String.class, String.class });
    // registerCertificate takes two String parameters, alias and then certificateFile. The two
    // descriptors follow that order.
    parameterDescriptors = new ParameterDescriptor[2] ;
    // This alias text is shared word for word by all the alias-taking certificate methods below.
    parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias to register the certificate under.                   It must not be empty or null.                   Aliases are case-insensitive. ") ;
    parameterDescriptors[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of a PEM or DER                   file containing the certificate to be registered. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Registers an end certificate            in the registry under an alias.            &lt;p&gt;            Throws AlreadyExistsException if the alias is            already in the registry or if another certificate with            the same subject dn, or issuer dn + serial number, or            subject key identifier is already in the registry.            &lt;p&gt;            Throws InvalidParameterException if the alias or            certificateFile is empty or null or if the file does            not exist or cannot be read.</p> ");

      currentResult.setValue("role", "operation");
    }



    // method 5
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("updateAssertingParty", new Class[] { SAMLAssertingParty.class });
    // updateAssertingParty has the same single SAMLAssertingParty parameter as addAssertingParty,
    // so it gets the same argument-type exclusion.
    parameterDescriptors = new ParameterDescriptor[1] ;
    parameterDescriptors[0] = createParameterDescriptor("assertingParty", "- The asserting party to update. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    // The existing-key check comes after the REST-related lookup, so an entry already present for
    // updateAssertingParty keeps whatever attributes it had.
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    // can't map argument type SAMLAssertingParty for REST.
    currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Updates a SAMLAssertingParty in the registry.            &lt;p&gt;            Throws NotFoundException if the asserting party does not exist.            Throws InvalidParameterException if the partner object fails validation.</p> ");

      currentResult.setValue("role", "operation");
    currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
    }



    // method 6
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("removeAssertingParty", new Class[] { String.class });
    // removeAssertingParty identifies the party only by its String partnerId, so no REST exclusion
    // is recorded.
    parameterDescriptors = new ParameterDescriptor[1] ;
    parameterDescriptors[0] = createParameterDescriptor("partnerId", "- The partnerId of the asserting party to remove. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Removes a SAMLAssertingParty from the registry.            &lt;p&gt;            Throws NotFoundException if the asserting party does not exist.            Throws InvalidParameterException if the partnerId is empty or null.</p> ");

      currentResult.setValue("role", "operation");
    }



    // method 7
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("unregisterCertificate", new Class[] { String.class });
    // unregisterCertificate, getCertificate and certificateExists share this lookup shape of one
    // String alias. Among them, only getCertificate is marked for exclusion, because of its return
    // type.
    parameterDescriptors = new ParameterDescriptor[1] ;
    parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Unregisters an end certificate            from the registry.            &lt;p&gt;            Throws NotFoundException if alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");

      currentResult.setValue("role", "operation");
    }



    // method 8
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("listCertificates", new Class[] { String.class, Integer.TYPE });
    // listCertificates has the same (String, int) shape as listAssertingParties, with the wildcard
    // selecting certificate aliases instead of partnerIds.
    parameterDescriptors = new ParameterDescriptor[2] ;
    parameterDescriptors[0] = createParameterDescriptor("aliasWildcard", "- A wild card used to select aliases.                   It supports three formats:                   \"*\" matches all aliases.                   \"foo*\" matches all aliases starting with the string \"foo\".                   \"foo\" matches the alias \"foo\" only.                   The matches are case-insensitive. ") ;
    parameterDescriptors[1] = createParameterDescriptor("maxToReturn", "- The maximum number of aliases this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching aliases. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    // If a descriptor for listCertificates is already present, it is left untouched, including its
    // own parameter descriptors.
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Lists the registered certificate aliases that match a wild card.            &lt;p&gt;            It follows the NameListerMBean cursor pattern.            The results are not sorted.            &lt;p&gt;            Returns a String containing a cursor that may be passed            into the NameListerMBean methods to read the list.            The getCurrentName method returns the current alias on the list.            &lt;p&gt;            Throws InvalidParameterException if aliasWildcard            is empty or null or if maxToReturn is less than zero.</p> ");

      currentResult.setValue("role", "operation");
    }



    // method 9
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("newAssertingParty", new Class[] {  });
    // newAssertingParty takes no arguments, so null is passed as the parameter descriptor array
    // instead of an empty array. The lookup above likewise uses an empty Class array.
    parameterDescriptors = null;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    if (!descriptors.containsKey(methodKey)) {
    // No parameters are described, but the SAMLAssertingParty return type still triggers a REST
    // exclusion.
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    // can't map return type SAMLAssertingParty for REST.
    currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Returns a new SAMLAssertingParty object.  Caller can set the            fields of this object and then call addAssertingParty() to            add the new asserting party to the registry.            &lt;p&gt;            Asserting party objects obtained from this method should not            be passed to updateAssertingParty() -- call getAssertingParty()            to fetch an existing asserting party for update.</p> ");

      currentResult.setValue("role", "operation");
    currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
    }



    // method 10
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("getCertificate", new Class[] { String.class });
    // getCertificate is looked up by one String parameter. Its entry is the only one excluded from
    // REST because of an X509Certificate type.
    parameterDescriptors = new ParameterDescriptor[1] ;
    parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    // can't map return type java.security.cert.X509Certificate for REST.
    currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Retrieves a certificate from the registry.            &lt;p&gt;            Returns the certificate.            &lt;p&gt;            Throws NotFoundException if alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");

      currentResult.setValue("role", "operation");
    currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
    }



    // method 11
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("certificateExists", new Class[] { String.class });
    // Same lookup shape as getCertificate, but certificateExists gets no REST exclusion.
    parameterDescriptors = new ParameterDescriptor[1] ;
    parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Determines whether or not a certificate has been registered under the            given alias.            &lt;p&gt;            Returns true if a certificate is registered under that alias, false if not.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");

      currentResult.setValue("role", "operation");
    }



    // method 12
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("copyToPEM", new Class[] { String.class, String.class });
    // copyToPEM and copyToDER share the (String, String) signature and the same parameter text.
    // They differ only in method name and description.
    parameterDescriptors = new ParameterDescriptor[2] ;
    parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ") ;
    parameterDescriptors[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    // The copyToPEM entry is built only when the map lacks its key, like the earlier entries.
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Writes a certificate in the registry to a file in PEM base64 encoded format.            &lt;p&gt;            Throws NotFoundException if the alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias or certificateFile is empty or null            or if the file cannot be written to.</p> ");

      currentResult.setValue("role", "operation");
    }



    // method 13
    method = SAMLAssertingPartyRegistryMBean.class.getMethod("copyToDER", new Class[] { String.class, String.class });
    parameterDescriptors = new ParameterDescriptor[2] ;
    parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ") ;
    parameterDescriptors[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ") ;
    methodKey = BeanInfoHelper.buildMethodKey(method);
    // The copyToDER entry is the last one built here, and as before it is skipped if its key is
    // already in the Map.
    if (!descriptors.containsKey(methodKey)) {
    MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
    descriptors.put(methodKey, currentResult);
    currentResult.setValue("description", "<p>Writes a certificate in the registry to a file in DER binary format.            &lt;p&gt;            Throws NotFoundException if the alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias or certificateFile is empty or null            or if the file cannot be written to.</p> ");

      currentResult.setValue("role", "operation");
    }



  }

  /**
   * Fills in the MethodDescriptors for the finder, collection, factory
   * and operation methods of this bean, then those of the superclass.
   */
  protected void buildMethodDescriptors(Map descriptors)
    throws IntrospectionException, NoSuchMethodException
  {
    // Always fill in all the finder methods.
    fillinFinderMethodInfos(descriptors);

    // When readOnly is true, only finder and operation methods are filled in. For this class the
    // result is the same either way, because the collection and factory fillers add nothing.
    if (!readOnly)
    {
      // Only fill in collection methods if this is readWrite.
      fillinCollectionMethodInfos(descriptors);
      // Only fill in factory methods if this is readWrite.
      fillinFactoryMethodInfos(descriptors);
    }

    // Always fill in all the operation methods.
    fillinOperationMethodInfos(descriptors);

    // Runs after this class's four fillers, so the superclass sees this class's operation entries
    // already in the Map.
    super.buildMethodDescriptors(descriptors);
  }


  /*
   * This bean declares no event sets.
   */
  protected void buildEventSetDescriptors(Map descriptors)
    throws IntrospectionException {
  }
}
