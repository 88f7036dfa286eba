/*
 * Describes the SAML identity assertion V2 provider's management bean to JavaBeans introspection
 * by building three kinds of descriptor: one bean descriptor, one property descriptor per
 * attribute, and one method descriptor per registry or cursor operation. Each descriptor carries
 * named values such as description, default, dynamic, owner and role. Each protected builder
 * receives a shared map keyed by property name or method key. It adds an entry only when that key
 * is absent, then passes the same map on to the inherited builder. The inherited readOnly flag,
 * passed up by the two-argument constructor, decides whether writable properties get setters and
 * whether the collection and factory method builders run.
 */
package weblogic.security.providers.saml;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

import weblogic.management.internal.mbean.BeanInfoHelper;
import weblogic.management.security.authentication.IdentityAsserterMBeanImplBeanInfo;
import weblogic.security.providers.saml.registry.SAMLAssertingParty;

/**
 * Extends the identity asserter bean info, so attributes such as Name, Realm, ProviderClassName
 * and Description also reach the inherited builders. Those inherited builders see the same map
 * after the entries made here are already in it.
 */
public class SAMLIdentityAsserterV2MBeanImplBeanInfo extends IdentityAsserterMBeanImplBeanInfo
{
  /**
   * Constructor for this BeanInfo class.
   * @throws IntrospectionException
   */
  public SAMLIdentityAsserterV2MBeanImplBeanInfo(boolean readOnly,
	                                         String targetVersion)
    throws IntrospectionException
  {
	  // Passes both arguments up unchanged. The readOnly value read later in this class is the
	  // inherited field, not a local copy, so its meaning depends on how the superclass stores the
	  // constructor argument.
	  super(readOnly, targetVersion);
  }

  /**
   * Leaves all setup to the superclass's no-argument constructor. readOnly and the target version
   * therefore take whatever values that constructor leaves. They are not forced to any value here.
   */
  public SAMLIdentityAsserterV2MBeanImplBeanInfo() throws IntrospectionException {
  }

  /**
   * Every property descriptor and every reflected Method below resolves against this interface,
   * not the implementation class. A getter, setter or operation named below that is missing from
   * the interface makes PropertyDescriptor throw IntrospectionException, or getMethod throw
   * NoSuchMethodException.
   */
  static public final Class INTERFACE_CLASS = SAMLIdentityAsserterV2MBean.class;


  /**
   * BeanDescriptor
   */
  protected BeanDescriptor buildBeanDescriptor()
  {
        // set the bean class to be the MBeanImpl class, falling back to the interface
        Class beanClass = null;
        // Loading the implementation by name keeps this class free of a compile-time link to it.
        // Catching Throwable covers linkage errors such as NoClassDefFoundError and
        // ExceptionInInitializerError, as well as ClassNotFoundException.
        try {
	     beanClass = Class.forName("weblogic.security.providers.saml.SAMLIdentityAsserterV2MBeanImpl");
        } catch(Throwable ignore) {
	     // On any load failure the descriptor names the interface instead. It still declares every
	     // accessor and operation the descriptors below refer to, so building them does not depend
	     // on which class was chosen.
	     beanClass = INTERFACE_CLASS;
	}

    // A null customizer class means the descriptor names no customizer; only the bean class is
    // recorded.
    BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass, null);


    // Marks the bean as a whole as dynamic. Most properties below set their own dynamic value to
    // false; IdentityDomain and NameMapperClassName set true.
    beanDescriptor.setValue("dynamic", Boolean.valueOf(true));
    beanDescriptor.setValue("package", "weblogic.security.providers.saml");
    // Calling intern on a fresh copy of the literal returns the pooled instance, which is the same
    // object as the literal itself. That single reference then serves as both the short
    // description and the description value.
    String description = (new String("<p>This MBean represents configuration information for the SAML Identity       Assertion V2 provider.</p> "))
      .intern();
    beanDescriptor.setShortDescription(description);                   
    beanDescriptor.setValue("description", description);
    // Stored as a plain class-name string, so a reader of the descriptor can find the interface
    // even when the bean class above fell back or was loaded from elsewhere.
    beanDescriptor.setValue("interfaceclassname", "weblogic.security.providers.saml.SAMLIdentityAsserterV2MBean");
    // Flags the descriptor as produced by the generator. This is the last value set before the
    // descriptor is returned.
    beanDescriptor.setValue("generatedByWLSInfoBinder", Boolean.TRUE);
    return beanDescriptor;
  }

  /**
  * Setup the property descriptors.
  */
  protected void buildPropertyDescriptors(Map descriptors)
    throws IntrospectionException
  {

    // Reused by every block below. Each block points it at the descriptor it has just put into the
    // map, so the setValue calls that follow the put still change the object held in the map.
    PropertyDescriptor currentResult = null;

    // The containsKey guard keeps any descriptor already in the map under this name. If
    // ActiveTypes is already present, this whole block is skipped, including its default and owner
    // values.
    if (!descriptors.containsKey("ActiveTypes"))
    {
      final String getterName = "getActiveTypes";
      // A null setter name makes this property read-only to introspection whatever readOnly holds.
      // The same applies to every other block that declares its setter name final and null.
      final String setterName = null;

      // The constructor looks up getActiveTypes on the interface. If it is absent,
      // IntrospectionException propagates out of buildPropertyDescriptors and no further
      // properties are added.
      currentResult = new PropertyDescriptor("ActiveTypes", INTERFACE_CLASS, getterName, setterName);
      // Putting the descriptor into the map before filling in its values works because the map
      // holds the same reference. Every later setValue on currentResult is visible through the map
      // entry.
      descriptors.put("ActiveTypes", currentResult);  
      currentResult.setValue("description", 
        "<p>The token types active for this SAML Identity Assertion V2         provider.</p> ");
      // Array defaults are stored directly under the default key, while scalar defaults below go
      // through setPropertyDescriptorDefault. Here three token type names become the default for
      // the active types.
      currentResult.setValue("default", new java.lang.String[]{"SAML.Assertion", "SAML.Assertion64", "SAML.Assertion.DOM"});
      
    // Overrides the bean-level dynamic true for this attribute, so the two flags can differ per
    // property.
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      // An empty owner string is stored here. Name is the only property that records the
      // RealmAdministrator owner.
      currentResult.setValue("owner", "");
    }

    if (!descriptors.containsKey("Base64DecodingRequired"))
    {
      final String getterName = "getBase64DecodingRequired";
      final String setterName = null;

      currentResult = new PropertyDescriptor("Base64DecodingRequired", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("Base64DecodingRequired", currentResult);  
      currentResult.setValue("description", 
        "<p>Base64 decoding is not required for the WebLogic SAML Identity         Assertion V2 provider.</p> ");
      // The default is passed as a Boolean object so the descriptor holds a wrapper value,
      // matching the boolean-style getter named above.
      setPropertyDescriptorDefault(currentResult, Boolean.valueOf(false));
      
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      currentResult.setValue("owner", "");
    }

    if (!descriptors.containsKey("Description"))
    {
      final String getterName = "getDescription";
      final String setterName = null;

      currentResult = new PropertyDescriptor("Description", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("Description", currentResult);  
      currentResult.setValue("description", 
        "<p>A short description of this SAML Identity Assertion V2         provider.</p> ");
      // The default text is a fixed string, set through the same helper used for the other scalar
      // defaults in this method.
      setPropertyDescriptorDefault(currentResult, "WebLogic SAML Identity Assertion Provider. Supports Security Assertion Markup Language v1.1.");
      
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      currentResult.setValue("owner", "");
    }

    if (!descriptors.containsKey("IdentityDomain"))
    {
      final String getterName = "getIdentityDomain";
      String setterName = null;
      // IdentityDomain gets its setter only when the bean info is built writable. With readOnly
      // true the descriptor has a getter and a null setter, exactly like the fixed properties.
      if (!readOnly) setterName = "setIdentityDomain";

      currentResult = new PropertyDescriptor("IdentityDomain", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("IdentityDomain", currentResult);  
      currentResult.setValue("description", "Returns the name of the identity domain. ");
      // Unlike its neighbours, this block sets no default and no owner, and flags the attribute
      // dynamic. A consumer reading default or owner for IdentityDomain finds nothing stored under
      // those keys here.
      currentResult.setValue("dynamic", Boolean.valueOf(true));;
      
    }

    if (!descriptors.containsKey("MinimumParserPoolSize"))
    {
      final String getterName = "getMinimumParserPoolSize";
      String setterName = null;
      // Writable only when readOnly is false, the same as IdentityDomain and NameMapperClassName.
      // These three are the only properties in this method that can get a setter.
      if (!readOnly) setterName = "setMinimumParserPoolSize";

      currentResult = new PropertyDescriptor("MinimumParserPoolSize", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("MinimumParserPoolSize", currentResult);  
      currentResult.setValue("description", 
        "<p>The minimum number of parsers to maintain in the parser pool.</p> ");
      // The default is 5 and the lower bound set on the next line is 0, so values such as 0 or 5
      // meet the recorded minimum. No legalMax is recorded, so the descriptor itself gives no
      // upper limit; a value like 1000 is bounded by nothing stored here.
      setPropertyDescriptorDefault(currentResult, new Integer(5));
      currentResult.setValue("legalMin", new java.lang.Integer(0));
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      currentResult.setValue("owner", "");
    }

    if (!descriptors.containsKey("Name"))
    {
      final String getterName = "getName";
      final String setterName = null;

      currentResult = new PropertyDescriptor("Name", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("Name", currentResult);  
      currentResult.setValue("description", 
        " ");
      // The default name is a fixed string, set through the helper like the other scalar defaults.
      setPropertyDescriptorDefault(currentResult, "SAMLIdentityAsserterV2");
      
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      // Name is the one property here given the RealmAdministrator owner and the
      // VisibleToPartitions value ALWAYS. The other properties either leave owner empty or set
      // none.
      currentResult.setValue("owner", "RealmAdministrator");
      currentResult.setValue("VisibleToPartitions", "ALWAYS");
      currentResult.setValue("owner", "RealmAdministrator");
    }

    if (!descriptors.containsKey("NameMapperClassName"))
    {
      final String getterName = "getNameMapperClassName";
      String setterName = null;
      if (!readOnly) setterName = "setNameMapperClassName";

      currentResult = new PropertyDescriptor("NameMapperClassName", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("NameMapperClassName", currentResult);  
      currentResult.setValue("description", 
        "<p>The name of the Java class that maps SAML Assertion name         information to local Subjects. When no mapper is supplied the default         mapper implementation is used.</p> ");
      // The default is set to an empty string through the helper.
      setPropertyDescriptorDefault(currentResult, "");
      
    // Flagged dynamic, like IdentityDomain, while the bean's other fixed properties are flagged
    // not dynamic.
    currentResult.setValue("dynamic", Boolean.valueOf(true));;
      currentResult.setValue("owner", "");
    }

    if (!descriptors.containsKey("ProviderClassName"))
    {
      final String getterName = "getProviderClassName";
      final String setterName = null;

      currentResult = new PropertyDescriptor("ProviderClassName", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("ProviderClassName", currentResult);  
      currentResult.setValue("description", 
        "<p>The name of the Java class used to load the SAML Identity Assertion         V2 provider.</p> ");
      // The default is the provider implementation's fully qualified class name, stored as a plain
      // string and not as a Class object.
      setPropertyDescriptorDefault(currentResult, "weblogic.security.providers.saml.SAMLIdentityAsserterV2ProviderImpl");
      
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      currentResult.setValue("owner", "");
    }

    if (!descriptors.containsKey("Realm"))
    {
      final String getterName = "getRealm";
      final String setterName = null;

      currentResult = new PropertyDescriptor("Realm", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("Realm", currentResult);  
      currentResult.setValue("description", 
        "Returns the realm that contains this security provider. Returns null if this security provider is not contained by a realm. ");
      // Realm is described as a reference relationship and marked transient. It gets no default
      // and no owner. Its description states that its getter returns null when the provider is not
      // inside a realm.
      currentResult.setValue("relationship", "reference");
      currentResult.setValue("transient", Boolean.valueOf(true));;
      currentResult.setValue("dynamic", Boolean.valueOf(false));;
      
    }

    // The four Supported* blocks that follow set no owner value, unlike the token type properties.
    // Each gets a string-array default listing the names of the constraints or formats it
    // supports.
    if (!descriptors.containsKey("SupportedExportConstraints"))
    {
      final String getterName = "getSupportedExportConstraints";
      final String setterName = null;

      currentResult = new PropertyDescriptor("SupportedExportConstraints", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("SupportedExportConstraints", currentResult);  
      currentResult.setValue("description", 
        "<p>A SAML Partner Registry can export all partners, no partners, only enabled partners,             only disabled partners or a list of partners.            It can export all certificates, no certificates, only certificates referenced by partners,             or a list of certificates.</p> ");
      // The three default names here are the export constraint keys. The import constraints below
      // differ only in their last entry.
      currentResult.setValue("default", new java.lang.String[]{"Partners", "Certificates", "Passwords"});
      
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      
    }

    if (!descriptors.containsKey("SupportedExportFormats"))
    {
      final String getterName = "getSupportedExportFormats";
      final String setterName = null;

      currentResult = new PropertyDescriptor("SupportedExportFormats", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("SupportedExportFormats", currentResult);  
      currentResult.setValue("description", 
        "<p>A SAML Partner Registry may be exported as an XML document.</p> ");
      // Three export formats are listed, while the import formats below list only the first two.
      // So this descriptor records a format for export that the import side does not list.
      currentResult.setValue("default", new java.lang.String[]{"XML Partner Registry", "JKS KeyStore", "LDIF Template"});
      
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      
    }

    if (!descriptors.containsKey("SupportedImportConstraints"))
    {
      final String getterName = "getSupportedImportConstraints";
      final String setterName = null;

      currentResult = new PropertyDescriptor("SupportedImportConstraints", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("SupportedImportConstraints", currentResult);  
      currentResult.setValue("description", 
        "<p>A SAML Partner Registry can import all partners, no partners, only enabled partners,             only disabled partners or a list of partners.            It can import all certificates, no certificates, only certificates referenced by partners,             or a list of certificates.                                The import mode can be rename, replace or fail for conflict resolution.</p> ");
      // The third import constraint replaces the passwords entry of the export side. The
      // description ties it to the rename, replace or fail conflict modes.
      currentResult.setValue("default", new java.lang.String[]{"Partners", "Certificates", "ImportMode"});
      
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      
    }

    if (!descriptors.containsKey("SupportedImportFormats"))
    {
      final String getterName = "getSupportedImportFormats";
      final String setterName = null;

      currentResult = new PropertyDescriptor("SupportedImportFormats", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("SupportedImportFormats", currentResult);  
      currentResult.setValue("description", 
        "<p>A SAML Partner Registry can import partner information and certificates from an XML document.</p> ");
      // Only two import formats are recorded, both also present in the export list above.
      currentResult.setValue("default", new java.lang.String[]{"XML Partner Registry", "JKS KeyStore"});
      
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      
    }

    if (!descriptors.containsKey("SupportedTypes"))
    {
      final String getterName = "getSupportedTypes";
      final String setterName = null;

      currentResult = new PropertyDescriptor("SupportedTypes", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("SupportedTypes", currentResult);  
      currentResult.setValue("description", 
        "<p>The token types supported by this SAML Identity Assertion V2         provider.</p> ");
      // Holds the same three token type names as the ActiveTypes default, so by default every
      // supported type is also active.
      currentResult.setValue("default", new java.lang.String[]{"SAML.Assertion", "SAML.Assertion64", "SAML.Assertion.DOM"});
      
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      currentResult.setValue("owner", "");
    }

    if (!descriptors.containsKey("Version"))
    {
      final String getterName = "getVersion";
      final String setterName = null;

      currentResult = new PropertyDescriptor("Version", INTERFACE_CLASS, getterName, setterName);
      descriptors.put("Version", currentResult);  
      currentResult.setValue("description", 
        "<p>The version number of this SAML Identity Assertion V2 provider.</p> ");
      // The version default is a string, not a number. This is the last property added here before
      // the inherited builder receives the map.
      setPropertyDescriptorDefault(currentResult, "2.0");
      
    currentResult.setValue("dynamic", Boolean.valueOf(false));;
      currentResult.setValue("owner", "");
    }

    // Include inherited attributes
    super.buildPropertyDescriptors(descriptors);
  }

  /**
   * Adds no entries, so the map leaves unchanged. buildMethodDescriptors calls it only when
   * readOnly is false.
   */
  private void fillinFactoryMethodInfos(Map descriptors)
    throws IntrospectionException, NoSuchMethodException
  {
  }


  /**
   * Adds no entries. Like the factory builder, it runs only when the bean info is writable.
   */
  private void fillinCollectionMethodInfos(Map descriptors)
    throws IntrospectionException, NoSuchMethodException  
  {
  }

  /**
   * Adds no entries. It runs first in buildMethodDescriptors whatever readOnly holds.
   */
  private void fillinFinderMethodInfos(Map descriptors)
    throws IntrospectionException, NoSuchMethodException
  {
  }

  /**
   * Builds one MethodDescriptor per registry or cursor operation on the interface, keyed by
   * BeanInfoHelper.buildMethodKey. Each getMethod call runs before the containsKey guard. So a
   * missing or changed signature throws NoSuchMethodException even when a descriptor for that key
   * is already in the map, and the remaining operations are then not added.
   */
  private void fillinOperationMethodInfos(Map descriptors)
    throws IntrospectionException, NoSuchMethodException
  {

    // getMethod matches the exact parameter types. getCurrentName must therefore be declared with
    // a single String parameter for the lookup to succeed.
    Method getCurrentNameMethod = 
        INTERFACE_CLASS.getMethod("getCurrentName", 
      java.lang.String.class);
    // Parameter descriptors are positional: index 0 describes the method's first parameter, here
    // the cursor string returned by a list operation.
    ParameterDescriptor[] getCurrentNameParams = new ParameterDescriptor[1];    getCurrentNameParams[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
    String getCurrentNameKey = BeanInfoHelper.buildMethodKey(getCurrentNameMethod);
    if (!descriptors.containsKey(getCurrentNameKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(getCurrentNameMethod, getCurrentNameParams);
      // The four cursor operations (getCurrentName, haveCurrent, advance and close), plus
      // exportData and importData, get VisibleToPartitions ALWAYS and owner RealmAdministrator.
      // The registry operations below set neither value.
      currentResult.setValue("VisibleToPartitions", "ALWAYS");
        
      descriptors.put(getCurrentNameKey, currentResult);
      currentResult.setValue("description", 
        "The name of the current item in the list. Returns null if there is no current item. ");
      
      // The role value operation marks this as an invocable operation rather than an attribute
      // accessor. Every method descriptor in this method sets it.
      currentResult.setValue("role", "operation");
      currentResult.setValue("owner", "RealmAdministrator");
    }

    Method haveCurrentMethod = 
        INTERFACE_CLASS.getMethod("haveCurrent", 
      java.lang.String.class);
    ParameterDescriptor[] haveCurrentParams = new ParameterDescriptor[1];    haveCurrentParams[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
    String haveCurrentKey = BeanInfoHelper.buildMethodKey(haveCurrentMethod);
    if (!descriptors.containsKey(haveCurrentKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(haveCurrentMethod, haveCurrentParams);
      currentResult.setValue("VisibleToPartitions", "ALWAYS");
        
      descriptors.put(haveCurrentKey, currentResult);
      currentResult.setValue("description", 
        "<p>Returns true if there are more objects in the list, and false otherwise.</p> ");
      
      currentResult.setValue("role", "operation");
      currentResult.setValue("owner", "RealmAdministrator");
    }

    // The second parameter is looked up as int.class. A signature declared with Integer instead
    // would not match, and getMethod would throw.
    Method listAssertingPartiesMethod = 
        INTERFACE_CLASS.getMethod("listAssertingParties", 
      java.lang.String.class, int.class);
    ParameterDescriptor[] listAssertingPartiesParams = new ParameterDescriptor[2];    listAssertingPartiesParams[0] = createParameterDescriptor("partnerIdWildcard", "- A wild card used to select partnerIds.                   It supports three formats:                   \"*\" matches all partnerIds.                   \"foo*\" matches all partnerIds starting with the string \"foo\".                   \"foo\" matches the partnerId \"foo\" only.                   The matches are case-insensitive. ");
    // Index 1 describes maxToReturn. Its text states that zero returns all matches and that
    // results beyond the maximum are unsorted and arbitrary.
    listAssertingPartiesParams[1] = createParameterDescriptor("maxToReturn", "- The maximum number of partnerIds this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching aliases. ");
    String listAssertingPartiesKey = BeanInfoHelper.buildMethodKey(listAssertingPartiesMethod);
    // This descriptor records no owner and no partition visibility, unlike the cursor operations
    // it hands its cursor string to.
    if (!descriptors.containsKey(listAssertingPartiesKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(listAssertingPartiesMethod, listAssertingPartiesParams);
        
      descriptors.put(listAssertingPartiesKey, currentResult);
      currentResult.setValue("description", 
        "<p>Lists the registered partnerIds that match a wild card.            &lt;p&gt;            It follows the NameListerMBean cursor pattern.            The results are not sorted.            &lt;p&gt;            Returns a String containing a cursor that may be passed            into the NameListerMBean methods to read the list.            The getCurrentName method returns the current alias on the list.            &lt;p&gt;            Throws InvalidParameterException if partnerIdWildcard            is empty or null or if maxToReturn is less than zero.</p> ");
      
      currentResult.setValue("role", "operation");
    }

    Method advanceMethod = 
        INTERFACE_CLASS.getMethod("advance", 
      java.lang.String.class);
    ParameterDescriptor[] advanceParams = new ParameterDescriptor[1];    advanceParams[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
    String advanceKey = BeanInfoHelper.buildMethodKey(advanceMethod);
    if (!descriptors.containsKey(advanceKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(advanceMethod, advanceParams);
      currentResult.setValue("VisibleToPartitions", "ALWAYS");
        
      descriptors.put(advanceKey, currentResult);
      currentResult.setValue("description", 
        "<p>Advances the list to the next element in the list.</p> ");
      
      currentResult.setValue("role", "operation");
      currentResult.setValue("owner", "RealmAdministrator");
    }

    Method assertingPartyExistsMethod = 
        INTERFACE_CLASS.getMethod("assertingPartyExists", 
      java.lang.String.class);
    ParameterDescriptor[] assertingPartyExistsParams = new ParameterDescriptor[1];    assertingPartyExistsParams[0] = createParameterDescriptor("partnerId", "- The partnerId of the asserting party. ");
    String assertingPartyExistsKey = BeanInfoHelper.buildMethodKey(assertingPartyExistsMethod);
    if (!descriptors.containsKey(assertingPartyExistsKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(assertingPartyExistsMethod, assertingPartyExistsParams);
        
      descriptors.put(assertingPartyExistsKey, currentResult);
      currentResult.setValue("description", 
        "<p>Determines whether or not a asserting party exists for the given partnerId.            &lt;p&gt;            Returns true if the asserting party is found, false if not.            &lt;p&gt;            Throws InvalidParameterException if partnerId is empty or null.</p> ");
      
      currentResult.setValue("role", "operation");
    }

    // close completes the cursor group that listAssertingParties and listCertificates feed. Its
    // description says a caller who reads every element need not call it.
    Method closeMethod = 
        INTERFACE_CLASS.getMethod("close", 
      java.lang.String.class);
    ParameterDescriptor[] closeParams = new ParameterDescriptor[1];    closeParams[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
    String closeKey = BeanInfoHelper.buildMethodKey(closeMethod);
    if (!descriptors.containsKey(closeKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(closeMethod, closeParams);
      currentResult.setValue("VisibleToPartitions", "ALWAYS");
        
      descriptors.put(closeKey, currentResult);
      currentResult.setValue("description", 
        "<p>Indicates that the caller is finished using the list, and that the resources held on behalf of the list may be released.  If the caller traverses through all the elements in the list, the caller need not call this method. In other words, it is used to let the caller close the list without reading each element that is returned.</p> ");
      
      currentResult.setValue("role", "operation");
      currentResult.setValue("owner", "RealmAdministrator");
    }

    // Both exportData and importData are looked up as (String, String, Properties). The third
    // parameter's description says a null value means no constraint, so all data is covered.
    Method exportDataMethod = 
        INTERFACE_CLASS.getMethod("exportData", 
      java.lang.String.class, java.lang.String.class, Properties.class);
    ParameterDescriptor[] exportDataParams = new ParameterDescriptor[3];    exportDataParams[0] = createParameterDescriptor("format", "- The format for exporting provider specific data. ");
    exportDataParams[1] = createParameterDescriptor("filename", "- The full path to the filename used to write data. ");
    exportDataParams[2] = createParameterDescriptor("constraints", "- The constraints to be used when exporting data. A null value indicates that all data will be exported. ");
    String exportDataKey = BeanInfoHelper.buildMethodKey(exportDataMethod);
    if (!descriptors.containsKey(exportDataKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(exportDataMethod, exportDataParams);
      currentResult.setValue("VisibleToPartitions", "ALWAYS");
        
      descriptors.put(exportDataKey, currentResult);
      currentResult.setValue("description", 
        "Exports provider specific data in a specified format. When errors occur, the MBean throws an ErrorCollectionException containing a list of <code>java.lang.Exceptions</code>, where the text of each exception describes the error. ");
      
      currentResult.setValue("role", "operation");
      currentResult.setValue("owner", "RealmAdministrator");
    }

    Method getAssertingPartyMethod = 
        INTERFACE_CLASS.getMethod("getAssertingParty", 
      java.lang.String.class);
    ParameterDescriptor[] getAssertingPartyParams = new ParameterDescriptor[1];    getAssertingPartyParams[0] = createParameterDescriptor("partnerId", "- The partnerId of the asserting party to return. ");
    String getAssertingPartyKey = BeanInfoHelper.buildMethodKey(getAssertingPartyMethod);
    if (!descriptors.containsKey(getAssertingPartyKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(getAssertingPartyMethod, getAssertingPartyParams);
        
      // The operations whose argument or return type is SAMLAssertingParty or X509Certificate
      // carry an excludeFromRest reason naming that type. The other operations set no such value.
      currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
      descriptors.put(getAssertingPartyKey, currentResult);
      currentResult.setValue("description", 
        "<p>Gets the SAMLAssertingParty corresponding to a partnerId.            &lt;p&gt;            Throws NotFoundException if the asserting party is not found.            Throws InvalidParameterException if partnerId is empty or null.</p> ");
      
      currentResult.setValue("role", "operation");
    currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
	}

    Method importDataMethod = 
        INTERFACE_CLASS.getMethod("importData", 
      java.lang.String.class, java.lang.String.class, Properties.class);
    ParameterDescriptor[] importDataParams = new ParameterDescriptor[3];    importDataParams[0] = createParameterDescriptor("format", "- The format for importing provider specific data. ");
    importDataParams[1] = createParameterDescriptor("filename", "- The full path to the filename used to read data. ");
    importDataParams[2] = createParameterDescriptor("constraints", "- The constraints to be used when importing data. A null value indicates that all data will be imported. ");
    String importDataKey = BeanInfoHelper.buildMethodKey(importDataMethod);
    if (!descriptors.containsKey(importDataKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(importDataMethod, importDataParams);
      currentResult.setValue("VisibleToPartitions", "ALWAYS");
        
      descriptors.put(importDataKey, currentResult);
      currentResult.setValue("description", 
        "Imports provider specific data from a specified format. When errors occur, the MBean throws an ErrorCollectionException containing a list of <code>java.lang.Exceptions</code>, where the text of each exception describes the error. ");
      
      currentResult.setValue("role", "operation");
      currentResult.setValue("owner", "RealmAdministrator");
    }

    // The parameter type is the imported SAMLAssertingParty class, so that class must be loadable
    // when this method runs, or reflection fails here.
    Method addAssertingPartyMethod = 
        INTERFACE_CLASS.getMethod("addAssertingParty", 
      SAMLAssertingParty.class);
    ParameterDescriptor[] addAssertingPartyParams = new ParameterDescriptor[1];    addAssertingPartyParams[0] = createParameterDescriptor("assertingParty", "- The new asserting party to add. ");
    String addAssertingPartyKey = BeanInfoHelper.buildMethodKey(addAssertingPartyMethod);
    if (!descriptors.containsKey(addAssertingPartyKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(addAssertingPartyMethod, addAssertingPartyParams);
        
      currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
      descriptors.put(addAssertingPartyKey, currentResult);
      currentResult.setValue("description", 
        "<p>Adds a new SAMLAssertingParty to the registry.            &lt;p&gt;            Throws InvalidParameterException if the partner object fails validation.            Throws CreateException if an error occurs during creation of the object.</p> ");
      
      currentResult.setValue("role", "operation");
    currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
	}

    // Two String parameters: the alias and the certificate file path. Their descriptors at index 0
    // and 1 follow that order.
    Method registerCertificateMethod = 
        INTERFACE_CLASS.getMethod("registerCertificate", 
      java.lang.String.class, java.lang.String.class);
    ParameterDescriptor[] registerCertificateParams = new ParameterDescriptor[2];    registerCertificateParams[0] = createParameterDescriptor("alias", "- The alias to register the certificate under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
    registerCertificateParams[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of a PEM or DER                   file containing the certificate to be registered. ");
    String registerCertificateKey = BeanInfoHelper.buildMethodKey(registerCertificateMethod);
    if (!descriptors.containsKey(registerCertificateKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(registerCertificateMethod, registerCertificateParams);
        
      descriptors.put(registerCertificateKey, currentResult);
      currentResult.setValue("description", 
        "<p>Registers an end certificate            in the registry under an alias.            &lt;p&gt;            Throws AlreadyExistsException if the alias is            already in the registry or if another certificate with            the same subject dn, or issuer dn + serial number, or            subject key identifier is already in the registry.            &lt;p&gt;            Throws InvalidParameterException if the alias or            certificateFile is empty or null or if the file does            not exist or cannot be read.</p> ");
      
      currentResult.setValue("role", "operation");
    }

    // updateAssertingParty takes the same single SAMLAssertingParty argument as addAssertingParty.
    // The two get distinct map keys because buildMethodKey is given different Method objects.
    Method updateAssertingPartyMethod = 
        INTERFACE_CLASS.getMethod("updateAssertingParty", 
      SAMLAssertingParty.class);
    ParameterDescriptor[] updateAssertingPartyParams = new ParameterDescriptor[1];    updateAssertingPartyParams[0] = createParameterDescriptor("assertingParty", "- The asserting party to update. ");
    String updateAssertingPartyKey = BeanInfoHelper.buildMethodKey(updateAssertingPartyMethod);
    if (!descriptors.containsKey(updateAssertingPartyKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(updateAssertingPartyMethod, updateAssertingPartyParams);
        
      currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
      descriptors.put(updateAssertingPartyKey, currentResult);
      currentResult.setValue("description", 
        "<p>Updates a SAMLAssertingParty in the registry.            &lt;p&gt;            Throws NotFoundException if the asserting party does not exist.            Throws InvalidParameterException if the partner object fails validation.</p> ");
      
      currentResult.setValue("role", "operation");
    currentResult.setValue("excludeFromRest", "cannot map argument type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
	}

    // The remove and unregister operations are added whatever readOnly holds, because
    // fillinOperationMethodInfos is not behind the readOnly check.
    Method removeAssertingPartyMethod = 
        INTERFACE_CLASS.getMethod("removeAssertingParty", 
      java.lang.String.class);
    ParameterDescriptor[] removeAssertingPartyParams = new ParameterDescriptor[1];    removeAssertingPartyParams[0] = createParameterDescriptor("partnerId", "- The partnerId of the asserting party to remove. ");
    String removeAssertingPartyKey = BeanInfoHelper.buildMethodKey(removeAssertingPartyMethod);
    if (!descriptors.containsKey(removeAssertingPartyKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(removeAssertingPartyMethod, removeAssertingPartyParams);
        
      descriptors.put(removeAssertingPartyKey, currentResult);
      currentResult.setValue("description", 
        "<p>Removes a SAMLAssertingParty from the registry.            &lt;p&gt;            Throws NotFoundException if the asserting party does not exist.            Throws InvalidParameterException if the partnerId is empty or null.</p> ");
      
      currentResult.setValue("role", "operation");
    }

    Method unregisterCertificateMethod = 
        INTERFACE_CLASS.getMethod("unregisterCertificate", 
      java.lang.String.class);
    ParameterDescriptor[] unregisterCertificateParams = new ParameterDescriptor[1];    unregisterCertificateParams[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
    String unregisterCertificateKey = BeanInfoHelper.buildMethodKey(unregisterCertificateMethod);
    if (!descriptors.containsKey(unregisterCertificateKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(unregisterCertificateMethod, unregisterCertificateParams);
        
      descriptors.put(unregisterCertificateKey, currentResult);
      currentResult.setValue("description", 
        "<p>Unregisters an end certificate            from the registry.            &lt;p&gt;            Throws NotFoundException if alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");
      
      currentResult.setValue("role", "operation");
    }

    // Same (String, int) signature shape as listAssertingParties, with int.class again needed for
    // the second parameter.
    Method listCertificatesMethod = 
        INTERFACE_CLASS.getMethod("listCertificates", 
      java.lang.String.class, int.class);
    ParameterDescriptor[] listCertificatesParams = new ParameterDescriptor[2];    listCertificatesParams[0] = createParameterDescriptor("aliasWildcard", "- A wild card used to select aliases.                   It supports three formats:                   \"*\" matches all aliases.                   \"foo*\" matches all aliases starting with the string \"foo\".                   \"foo\" matches the alias \"foo\" only.                   The matches are case-insensitive. ");
    listCertificatesParams[1] = createParameterDescriptor("maxToReturn", "- The maximum number of aliases this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching aliases. ");
    String listCertificatesKey = BeanInfoHelper.buildMethodKey(listCertificatesMethod);
    if (!descriptors.containsKey(listCertificatesKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(listCertificatesMethod, listCertificatesParams);
        
      descriptors.put(listCertificatesKey, currentResult);
      currentResult.setValue("description", 
        "<p>Lists the registered certificate aliases that match a wild card.            &lt;p&gt;            It follows the NameListerMBean cursor pattern.            The results are not sorted.            &lt;p&gt;            Returns a String containing a cursor that may be passed            into the NameListerMBean methods to read the list.            The getCurrentName method returns the current alias on the list.            &lt;p&gt;            Throws InvalidParameterException if aliasWildcard            is empty or null or if maxToReturn is less than zero.</p> ");
      
      currentResult.setValue("role", "operation");
    }

    // With no parameter types given, getMethod finds only the zero-argument newAssertingParty.
    Method newAssertingPartyMethod = 
        INTERFACE_CLASS.getMethod("newAssertingParty");
    String newAssertingPartyKey = BeanInfoHelper.buildMethodKey(newAssertingPartyMethod);
    if (!descriptors.containsKey(newAssertingPartyKey)) {
      // With no parameters there is nothing to describe, so null is passed in place of a
      // ParameterDescriptor array.
      MethodDescriptor currentResult = new MethodDescriptor(newAssertingPartyMethod, null);
        
      currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
      descriptors.put(newAssertingPartyKey, currentResult);
      currentResult.setValue("description", 
        "<p>Returns a new SAMLAssertingParty object.  Caller can set the            fields of this object and then call addAssertingParty() to            add the new asserting party to the registry.            &lt;p&gt;            Asserting party objects obtained from this method should not            be passed to updateAssertingParty() -- call getAssertingParty()            to fetch an existing asserting party for update.</p> ");
      
      currentResult.setValue("role", "operation");
    currentResult.setValue("excludeFromRest", "cannot map return type: weblogic.security.providers.saml.registry.SAMLAssertingParty");
	}

    // The return type here is X509Certificate, which is why this descriptor's excludeFromRest
    // reason names that type rather than SAMLAssertingParty.
    Method getCertificateMethod = 
        INTERFACE_CLASS.getMethod("getCertificate", 
      java.lang.String.class);
    ParameterDescriptor[] getCertificateParams = new ParameterDescriptor[1];    getCertificateParams[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
    String getCertificateKey = BeanInfoHelper.buildMethodKey(getCertificateMethod);
    if (!descriptors.containsKey(getCertificateKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(getCertificateMethod, getCertificateParams);
        
      currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
      descriptors.put(getCertificateKey, currentResult);
      currentResult.setValue("description", 
        "<p>Retrieves a certificate from the registry.            &lt;p&gt;            Returns the certificate.            &lt;p&gt;            Throws NotFoundException if alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");
      
      currentResult.setValue("role", "operation");
    currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
	}

    Method certificateExistsMethod = 
        INTERFACE_CLASS.getMethod("certificateExists", 
      java.lang.String.class);
    ParameterDescriptor[] certificateExistsParams = new ParameterDescriptor[1];    certificateExistsParams[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
    String certificateExistsKey = BeanInfoHelper.buildMethodKey(certificateExistsMethod);
    if (!descriptors.containsKey(certificateExistsKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(certificateExistsMethod, certificateExistsParams);
        
      descriptors.put(certificateExistsKey, currentResult);
      currentResult.setValue("description", 
        "<p>Determines whether or not a certificate has been registered under the            given alias.            &lt;p&gt;            Returns true if a certificate is registered under that alias, false if not.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");
      
      currentResult.setValue("role", "operation");
    }

    // copyToPEM and copyToDER share the (String, String) signature and the same parameter
    // descriptions. They differ only in the output format named by their descriptions.
    Method copyToPEMMethod = 
        INTERFACE_CLASS.getMethod("copyToPEM", 
      java.lang.String.class, java.lang.String.class);
    ParameterDescriptor[] copyToPEMParams = new ParameterDescriptor[2];    copyToPEMParams[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
    copyToPEMParams[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");
    String copyToPEMKey = BeanInfoHelper.buildMethodKey(copyToPEMMethod);
    if (!descriptors.containsKey(copyToPEMKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(copyToPEMMethod, copyToPEMParams);
        
      descriptors.put(copyToPEMKey, currentResult);
      currentResult.setValue("description", 
        "<p>Writes a certificate in the registry to a file in PEM base64 encoded format.            &lt;p&gt;            Throws NotFoundException if the alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias or certificateFile is empty or null            or if the file cannot be written to.</p> ");
      
      currentResult.setValue("role", "operation");
    }

    // This is the last operation registered. After it, buildMethodDescriptors passes the map to
    // the inherited builder.
    Method copyToDERMethod = 
        INTERFACE_CLASS.getMethod("copyToDER", 
      java.lang.String.class, java.lang.String.class);
    ParameterDescriptor[] copyToDERParams = new ParameterDescriptor[2];    copyToDERParams[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
    copyToDERParams[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");
    String copyToDERKey = BeanInfoHelper.buildMethodKey(copyToDERMethod);
    if (!descriptors.containsKey(copyToDERKey)) {
      MethodDescriptor currentResult = new MethodDescriptor(copyToDERMethod, copyToDERParams);
        
      descriptors.put(copyToDERKey, currentResult);
      currentResult.setValue("description", 
        "<p>Writes a certificate in the registry to a file in DER binary format.            &lt;p&gt;            Throws NotFoundException if the alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias or certificateFile is empty or null            or if the file cannot be written to.</p> ");
      
      currentResult.setValue("role", "operation");
    }

  }

  /**
   * Runs the builders in a fixed order: finders, then collection and factory when writable, then
   * operations, then the inherited builder. Every builder here guards with containsKey, so an
   * entry already in the map for a key is left as it is.
   */
  protected void buildMethodDescriptors(Map descriptors)
    throws IntrospectionException, NoSuchMethodException
  {
    fillinFinderMethodInfos(descriptors);

    // Only the collection and factory builders depend on readOnly. Finders and operations are
    // added in both modes.
    if (!readOnly)
    {
      fillinCollectionMethodInfos(descriptors);
      fillinFactoryMethodInfos(descriptors);
    }
    // Operation descriptors are added even when readOnly is true, so a read-only bean info still
    // lists the mutating registry operations.
    fillinOperationMethodInfos(descriptors);

    // Include inherited attributes
    super.buildMethodDescriptors(descriptors);
  }

  /**
  * Setup the event set descriptors.
  */
  protected void buildEventSetDescriptors(Map descriptors)
    throws IntrospectionException
  {
  }
}
