/*
 * Supplies JavaBeans introspection metadata for the SAML credential mapper V2 management
 * interface: a bean descriptor, one property descriptor per attribute, and method descriptors for
 * its cursor, export/import and registry operations. Each build method receives a map keyed by
 * property name or method key, adds an entry only when its key is absent, and then passes the same
 * map on to the parent class's builder. The inherited readOnly flag decides whether writable
 * attributes get a setter name and whether the collection and factory steps run. Attribute
 * metadata such as defaults, legal minimums, ownership and REST exclusion travels as named values
 * stored on each descriptor.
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
import weblogic.management.security.credentials.CredentialMapperMBeanImplBeanInfo;
import weblogic.security.providers.saml.registry.SAMLRelyingParty;

/**
* BeanInfo describing the properties and operations of
* the SAML Credential Mapper V2 provider MBean.
* @see weblogic.management.security.credentials.CredentialMapperMBean
*
 **/
public class SAMLCredentialMapperV2MBeanImplBeanInfo extends CredentialMapperMBeanImplBeanInfo
{
    /**
    * This is the PropertyDescriptor-based customized BeanInfo constructor.
    * Setup the descriptors and other customized bean-related information.
    *
    **/
    public SAMLCredentialMapperV2MBeanImplBeanInfo(boolean readOnly, String targetVersion)
        throws IntrospectionException
    {
        // Passes both arguments straight to the parent. readOnly is the inherited flag the build
        // methods below read to decide whether writable attributes receive a setter name and
        // whether collection and factory descriptors are built; this class never reads
        // targetVersion itself.
        super(readOnly,targetVersion);
    }

    /**
    * This is the default BeanInfo constructor.
    * Setup the descriptors and other bean-related information.
    *
    **/
    public SAMLCredentialMapperV2MBeanImplBeanInfo()
        throws IntrospectionException
    {
    }

    /**
     * Public handle on the management interface. buildBeanDescriptor falls back to it when the
     * implementation class cannot be loaded, while the property and method descriptors below name
     * the interface class directly instead of using this field.
     */
    static final public Class INTERFACE_CLASS = SAMLCredentialMapperV2MBean.class;

    /**
     * Builds the bean-level descriptor. The bean class is the implementation class when it can be
     * loaded by name and the interface otherwise, so introspection still yields a descriptor on a
     * classpath that carries only the interface. The remaining calls attach named values for
     * whatever consumes this BeanInfo; the customizer class is passed as null, so no customizer is
     * declared.
     */
    protected BeanDescriptor buildBeanDescriptor()
    {
    	// Starts null but is always reassigned by one of the two branches below, so the
    	// BeanDescriptor constructor never receives null.
    	Class beanClass = null;
    	try {
    		// Loading by fully qualified name means this class compiles and loads without a
    		// compile-time reference to the implementation class.
    		beanClass = Class.forName("weblogic.security.providers.saml.SAMLCredentialMapperV2MBeanImpl");
    	} catch (Throwable ignore) {
    		beanClass = INTERFACE_CLASS;
    	}
        BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass,null);
        // Flags the MBean as a whole as dynamic; individual attributes below carry their own
        // dynamic flag, some TRUE and some FALSE.
        beanDescriptor.setValue("dynamic", Boolean.TRUE);
        beanDescriptor.setValue("package", "weblogic.security.providers.saml");
        // intern() returns the canonical pooled instance of this text, so one String object serves
        // as both the short description and the description value set on the next lines.
        String description = (new String("<p>This MBean represents configuration information for the SAML       Credential Mapper V2 provider.</p> ")).intern();
        beanDescriptor.setShortDescription(description);
        beanDescriptor.setValue("description",description);
        // Records the interface name as a string regardless of which class was chosen as the bean
        // class above, so consumers can still find the interface when the implementation class was
        // used.
        beanDescriptor.setValue("interfaceclassname","weblogic.security.providers.saml.SAMLCredentialMapperV2MBean");
        beanDescriptor.setValue("generatedByWLSInfoBinder",Boolean.TRUE);
        return beanDescriptor;
    }

    /**
     * Adds one PropertyDescriptor per attribute to the map, keyed by attribute name. Each block is
     * skipped when its key is already present, so an entry the caller put there earlier is kept
     * and never replaced. Read methods are looked up on the interface; a writable attribute gets a
     * setter name only when readOnly is false, and a null setter name makes java.beans build a
     * descriptor with no write method. A getter or named setter missing from the interface makes
     * the PropertyDescriptor constructor throw IntrospectionException, which propagates to the
     * caller.
     */
    protected void buildPropertyDescriptors(Map map)
    throws IntrospectionException
    {
        // Declared once and reassigned in every block; after each block it refers to the
        // descriptor that block stored.
        PropertyDescriptor currentResult = null;

        // Minimum remaining lifetime a cached assertion needs in order to be reused, default 20.
        // Per the description text, with the value 20 a cached entry that has 15 seconds left is
        // not returned and a new assertion is produced instead, while one with 30 seconds left can
        // be.
        if (!map.containsKey("CredCacheMinViableTTL"))
        {
            String getterName = "getCredCacheMinViableTTL";
            String setterName = null;
            // Only the readOnly flag decides writability here; with readOnly true the setter name
            // stays null and the attribute is exposed read-only.
            if (!readOnly)
               setterName = "setCredCacheMinViableTTL";
            currentResult = new PropertyDescriptor("CredCacheMinViableTTL",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            // The descriptor is stored before its values are set; that works because the map holds
            // the same object, so every setValue call after the put is visible through the map.
            map.put("CredCacheMinViableTTL",currentResult);
            currentResult.setValue("description","<p>If an entry in the cache has less time to live than this value, the           corresponding assertion will not be used. Instead, a new assertion will            be generated.</p><p>This attribute avoids the situation where an assertion is returned          from the cache but expires before it can be evaluated at its destination.         If the cached assertion's remaining time-to-live is too short, it will not          be used.</p> ");
            // The default is supplied as a boxed Integer object built with new Integer, so it is a
            // distinct instance and any comparison against it has to use equals rather than ==.
            setPropertyDescriptorDefault(currentResult, new Integer(20));
            // Declares 0 as the lowest legal value; no legalMax is set on any attribute in this
            // class, so the upper end of every numeric range is left open.
            currentResult.setValue("legalMin", new Integer(0));
            currentResult.setValue("dynamic",Boolean.TRUE);
            // An empty owner string is set on most configurable attributes; Name is the one
            // property given RealmAdministrator instead.
            currentResult.setValue("owner","");
        }
        // Capacity of the assertion credential cache. Its default of 0 is also its declared legal
        // minimum.
        if (!map.containsKey("CredCacheSize"))
        {
            String getterName = "getCredCacheSize";
            String setterName = null;
            if (!readOnly)
               setterName = "setCredCacheSize";
            currentResult = new PropertyDescriptor("CredCacheSize",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("CredCacheSize",currentResult);
            currentResult.setValue("description","<p>The size of the cache used to store assertion credentials.</p><p>The cache stores assertion credentials so that requests for the         same assertion may return a result from cache, rather than generate a         new assertion. This can improve performance in cases where an         application may make multiple requests for the same assertion, for the         same user, within a short period of time.</p> ");
            setPropertyDescriptorDefault(currentResult, new Integer(0));
            currentResult.setValue("legalMin", new Integer(0));
            currentResult.setValue("dynamic",Boolean.TRUE);
            currentResult.setValue("owner","");
        }
        // Default assertion lifetime in seconds, 120 unless changed. The description text makes 0
        // a special case meaning an unlimited lifetime, and legalMin 0 keeps negative values out
        // of the declared range.
        if (!map.containsKey("DefaultTimeToLive"))
        {
            String getterName = "getDefaultTimeToLive";
            String setterName = null;
            if (!readOnly)
               setterName = "setDefaultTimeToLive";
            currentResult = new PropertyDescriptor("DefaultTimeToLive",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("DefaultTimeToLive",currentResult);
            currentResult.setValue("description","<p>Time in seconds that, by default, an assertion should remain         valid.</p><p>If the value is zero, then assertions have an infinite lifetime.         Using assertions with an infinite lifetime is not recommended, however.</p> ");
            setPropertyDescriptorDefault(currentResult, new Integer(120));
            currentResult.setValue("legalMin", new Integer(0));
            currentResult.setValue("dynamic",Boolean.TRUE);
            currentResult.setValue("owner","");
        }
        // Clock-skew offset applied to NotBefore. Unlike the other numeric attributes it has no
        // legalMin, because its description allows negative values. Worked from the description's
        // formulas with TimeToLive 120 and a delta of -30: NotBefore is now minus 30 seconds and
        // NotOnOrAfter is NotBefore plus 120, that is now plus 90 seconds.
        if (!map.containsKey("DefaultTimeToLiveDelta"))
        {
            String getterName = "getDefaultTimeToLiveDelta";
            String setterName = null;
            if (!readOnly)
               setterName = "setDefaultTimeToLiveDelta";
            currentResult = new PropertyDescriptor("DefaultTimeToLiveDelta",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("DefaultTimeToLiveDelta",currentResult);
            currentResult.setValue("description","<p>A time factor you can use to allow the Credential Mapper to         compensate for clock differences between the source and destination         sites. The value is a positive or negative integer representing         seconds.</p><p>Normally, an assertion is valid from the NotBefore time, which         defaults to (roughly) the time the assertion was generated, until the         NotOnOrAfter time, which is calculated as (NotBefore + TimeToLive).         This value is a positive or negative integer indicating how many         seconds before or after \"now\" the assertions NotBefore should be set         to. If you set a value for DefaultTimeToLiveDelta, then the assertion         lifetime is still calculated as (NotBefore + TimeToLive), but the         NotBefore value is set to (now + TimeToLiveDelta). So, an assertion         might have a two minute (120 second) lifetime that starts thirty         seconds ago, or starts one minute from now. This allows the Credential         Mapper to compensate for clock differences between the source and         destination sites. The default can be overridden for specific         assertions.</p> ");
            setPropertyDescriptorDefault(currentResult, new Integer(0));
            currentResult.setValue("dynamic",Boolean.TRUE);
            currentResult.setValue("owner","");
        }
        // Description, like Name, ProviderClassName, Realm, Version and the four Supported* lists,
        // gets a null setter whatever readOnly is, so it is read-only in every mode.
        if (!map.containsKey("Description"))
        {
            String getterName = "getDescription";
            String setterName = null;
            currentResult = new PropertyDescriptor("Description",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("Description",currentResult);
            currentResult.setValue("description","<p>A short description of the SAML Credential Mapper V2 provider.</p> ");
            setPropertyDescriptorDefault(currentResult, "WebLogic SAML Credential Mapping Provider. Supports Security Assertion Markup Language v1.1.");
            // Flagged non-dynamic, as are all the read-only attributes in this method and
            // MinimumParserPoolSize.
            currentResult.setValue("dynamic",Boolean.FALSE);
            currentResult.setValue("owner","");
        }
        if (!map.containsKey("IssuerURI"))
        {
            String getterName = "getIssuerURI";
            String setterName = null;
            if (!readOnly)
               setterName = "setIssuerURI";
            currentResult = new PropertyDescriptor("IssuerURI",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("IssuerURI",currentResult);
            currentResult.setValue("description","<p>The Issuer URI (name) of this SAML Authority.</p> ");
            setPropertyDescriptorDefault(currentResult, "");
            currentResult.setValue("dynamic",Boolean.TRUE);
            currentResult.setValue("owner","");
        }
        // Lower bound on the parser pool, default 5, legalMin 0. It is the only writable attribute
        // here flagged non-dynamic, so it is the one setting whose change is not declared dynamic.
        if (!map.containsKey("MinimumParserPoolSize"))
        {
            String getterName = "getMinimumParserPoolSize";
            String setterName = null;
            if (!readOnly)
               setterName = "setMinimumParserPoolSize";
            currentResult = new PropertyDescriptor("MinimumParserPoolSize",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("MinimumParserPoolSize",currentResult);
            currentResult.setValue("description","<p>The minimum number of parsers to maintain in the parser pool.</p> ");
            setPropertyDescriptorDefault(currentResult, new Integer(5));
            currentResult.setValue("legalMin", new Integer(0));
            currentResult.setValue("dynamic",Boolean.FALSE);
            currentResult.setValue("owner","");
        }
        // Read-only, defaulting to the provider's type name, with a single-space description. It
        // is the only property here given VisibleToPartitions ALWAYS and a RealmAdministrator
        // owner.
        if (!map.containsKey("Name"))
        {
            String getterName = "getName";
            String setterName = null;
            currentResult = new PropertyDescriptor("Name",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("Name",currentResult);
            currentResult.setValue("description"," ");
            setPropertyDescriptorDefault(currentResult, "SAMLCredentialMapperV2");
            currentResult.setValue("dynamic",Boolean.FALSE);
            currentResult.setValue("owner","RealmAdministrator");
            currentResult.setValue("VisibleToPartitions","ALWAYS");
            currentResult.setValue("owner","RealmAdministrator");
        }
        // Class name of the mapper that turns Subjects into assertion name information. Per the
        // description, when none is given the default mapper applies, and a mapper set on an
        // individual relying party overrides this one.
        if (!map.containsKey("NameMapperClassName"))
        {
            String getterName = "getNameMapperClassName";
            String setterName = null;
            if (!readOnly)
               setterName = "setNameMapperClassName";
            currentResult = new PropertyDescriptor("NameMapperClassName",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("NameMapperClassName",currentResult);
            currentResult.setValue("description","<p>The name of the Java class that maps Subjects to SAML Assertion         name information. When no mapper is specified, the default mapper         implementation is used.</p><p>When you configure a SAML Relying Party, using the Management tab, \tyou can set a Name Mapper Class specific to that Relying Party, which will         override the default value you set here.</p> ");
            setPropertyDescriptorDefault(currentResult, "");
            currentResult.setValue("dynamic",Boolean.TRUE);
            currentResult.setValue("owner","");
        }
        // Qualifier handed to the name mapper; per the description it names the domain a subject
        // name belongs to, so equal names from different user stores stay distinguishable.
        if (!map.containsKey("NameQualifier"))
        {
            String getterName = "getNameQualifier";
            String setterName = null;
            if (!readOnly)
               setterName = "setNameQualifier";
            currentResult = new PropertyDescriptor("NameQualifier",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("NameQualifier",currentResult);
            currentResult.setValue("description","<p>The Name Qualifier value used by the Name Mapper.</p><p>The value of the Name Qualifier is the security or administrative         domain that qualifies the name of the subject. This provides a means         to federate names from disparate user stores while avoiding the         possibility of subject name collision.</p> ");
            setPropertyDescriptorDefault(currentResult, "");
            currentResult.setValue("dynamic",Boolean.TRUE);
            currentResult.setValue("owner","");
        }
        // Read-only and non-dynamic; its default names the provider implementation class, which
        // the description says is the class used to load the provider.
        if (!map.containsKey("ProviderClassName"))
        {
            String getterName = "getProviderClassName";
            String setterName = null;
            currentResult = new PropertyDescriptor("ProviderClassName",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("ProviderClassName",currentResult);
            currentResult.setValue("description","<p>The name of the Java class used to load the SAML Credential Mapper         V2 provider.</p> ");
            setPropertyDescriptorDefault(currentResult, "weblogic.security.providers.saml.SAMLCredentialMapperV2ProviderImpl");
            currentResult.setValue("dynamic",Boolean.FALSE);
            currentResult.setValue("owner","");
        }
        // Realm differs from the other properties: no default and no owner value are set, it is
        // marked as a reference relationship, and it is flagged transient.
        if (!map.containsKey("Realm"))
        {
            String getterName = "getRealm";
            String setterName = null;
            currentResult = new PropertyDescriptor("Realm",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("Realm",currentResult);
            // Per this text the getter returns null when the provider is not inside a realm, so
            // code reading this property must handle null.
            currentResult.setValue("description","Returns the realm that contains this security provider. "
            		+"Returns null if this security provider "
            		+"is not contained by a realm. ");
            currentResult.setValue("relationship","reference");
            currentResult.setValue("transient",Boolean.TRUE);
            currentResult.setValue("dynamic",Boolean.FALSE);
        }
        // Alias used to pick the signing key out of the keystore; it works together with
        // SigningKeyPassPhrase, which unlocks that key.
        if (!map.containsKey("SigningKeyAlias"))
        {
            String getterName = "getSigningKeyAlias";
            String setterName = null;
            if (!readOnly)
               setterName = "setSigningKeyAlias";
            currentResult = new PropertyDescriptor("SigningKeyAlias",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("SigningKeyAlias",currentResult);
            currentResult.setValue("description","<p>The alias used to retrieve from the keystore the key that is used to sign assertions.</p> ");
            setPropertyDescriptorDefault(currentResult, "");
            currentResult.setValue("dynamic",Boolean.TRUE);
            currentResult.setValue("owner","");
        }
        // Both this attribute and SigningKeyPassPhraseEncrypted carry the encrypted flag, and both
        // are writable only when readOnly is false.
        if (!map.containsKey("SigningKeyPassPhrase"))
        {
            String getterName = "getSigningKeyPassPhrase";
            String setterName = null;
            if (!readOnly)
               setterName = "setSigningKeyPassPhrase";
            currentResult = new PropertyDescriptor("SigningKeyPassPhrase",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("SigningKeyPassPhrase",currentResult);
            currentResult.setValue("description","<p>The credential (password) used to retrieve from the keystore the keys used         to sign assertions.</p> ");
            setPropertyDescriptorDefault(currentResult, "");
            currentResult.setValue("encrypted",Boolean.TRUE);
            currentResult.setValue("dynamic",Boolean.TRUE);
            currentResult.setValue("owner","");
        }
        // Needs getSigningKeyPassPhraseEncrypted on the interface, plus
        // setSigningKeyPassPhraseEncrypted when readOnly is false, or the constructor below throws
        // IntrospectionException.
        if (!map.containsKey("SigningKeyPassPhraseEncrypted"))
        {
            String getterName = "getSigningKeyPassPhraseEncrypted";
            String setterName = null;
            if (!readOnly)
               setterName = "setSigningKeyPassPhraseEncrypted";
            currentResult = new PropertyDescriptor("SigningKeyPassPhraseEncrypted",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("SigningKeyPassPhraseEncrypted",currentResult);
            currentResult.setValue("description"," ");
            currentResult.setValue("encrypted",Boolean.TRUE);
            currentResult.setValue("dynamic",Boolean.TRUE);
            currentResult.setValue("owner","");
        }
        // The four Supported* lists store their default with setValue("default", array) directly
        // instead of setPropertyDescriptorDefault, so the default is a String array naming the
        // constraints or formats on offer.
        if (!map.containsKey("SupportedExportConstraints"))
        {
            String getterName = "getSupportedExportConstraints";
            String setterName = null;
            currentResult = new PropertyDescriptor("SupportedExportConstraints",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("SupportedExportConstraints",currentResult);
            currentResult.setValue("description","<p>A SAML Partner Registry can export all partners, no partners, only enabled partners,             only disabled partners or a list of partners.            It can export all certificates, no certificates, only certificates referenced by partners,             or a list of certificates.</p> ");
            // Three export constraint names: Partners, Certificates and Passwords. The import list
            // keeps the first two and replaces Passwords with ImportMode.
            currentResult.setValue("default", new String[] {"Partners","Certificates","Passwords"});
            currentResult.setValue("dynamic",Boolean.FALSE);
        }
        if (!map.containsKey("SupportedExportFormats"))
        {
            String getterName = "getSupportedExportFormats";
            String setterName = null;
            currentResult = new PropertyDescriptor("SupportedExportFormats",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("SupportedExportFormats",currentResult);
            currentResult.setValue("description","<p>A SAML Partner Registry may be exported as an XML document.</p> ");
            // Three export formats are listed while SupportedImportFormats lists two, the XML
            // partner registry and the JKS keystore, so LDIF Template appears only on the export
            // side.
            currentResult.setValue("default", new String[] {"XML Partner Registry","JKS KeyStore","LDIF Template"});
            currentResult.setValue("dynamic",Boolean.FALSE);
        }
        if (!map.containsKey("SupportedImportConstraints"))
        {
            String getterName = "getSupportedImportConstraints";
            String setterName = null;
            currentResult = new PropertyDescriptor("SupportedImportConstraints",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("SupportedImportConstraints",currentResult);
            // Per this text, ImportMode chooses how a conflict is resolved on import: rename,
            // replace or fail.
            currentResult.setValue("description","<p>A SAML Partner Registry can import all partners, no partners, only enabled partners,             only disabled partners or a list of partners.            It can import all certificates, no certificates, only certificates referenced by partners,             or a list of certificates.                                The import mode can be rename, replace or fail for conflict resolution.</p> ");
            currentResult.setValue("default", new String[] {"Partners","Certificates","ImportMode"});
            currentResult.setValue("dynamic",Boolean.FALSE);
        }
        if (!map.containsKey("SupportedImportFormats"))
        {
            String getterName = "getSupportedImportFormats";
            String setterName = null;
            currentResult = new PropertyDescriptor("SupportedImportFormats",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("SupportedImportFormats",currentResult);
            currentResult.setValue("description","<p>A SAML Partner Registry can import partner information and certificates from an XML document.</p> ");
            currentResult.setValue("default", new String[] {"XML Partner Registry","JKS KeyStore"});
            currentResult.setValue("dynamic",Boolean.FALSE);
        }
        // Fixed version string 2.0, read-only and non-dynamic.
        if (!map.containsKey("Version"))
        {
            String getterName = "getVersion";
            String setterName = null;
            currentResult = new PropertyDescriptor("Version",SAMLCredentialMapperV2MBean.class,getterName,setterName);
            map.put("Version",currentResult);
            currentResult.setValue("description","<p>The version number of the SAML Credential Mapper V2 provider.</p> ");
            setPropertyDescriptorDefault(currentResult, "2.0");
            currentResult.setValue("dynamic",Boolean.FALSE);
            currentResult.setValue("owner","");
        }
        // Runs only after every block above, so the map the parent receives already holds this
        // class's entries, and nothing the caller placed in the map beforehand was replaced by
        // this method.
        super.buildPropertyDescriptors(map);
    }

    /**
     * Adds no entries; buildMethodDescriptors calls it only when readOnly is false.
     */
    private void fillinFactoryMethodInfos(Map map)
    throws IntrospectionException, NoSuchMethodException
    {
    }

    /**
     * Adds no entries; like the factory step it is reached only when readOnly is false.
     */
    private void fillinCollectionMethodInfos(Map map)
    throws IntrospectionException, NoSuchMethodException
    {
    }

    /**
     * Adds no entries; buildMethodDescriptors calls it in both read-only and writable modes.
     */
    private void fillinFinderMethodInfos(Map map)
    throws IntrospectionException, NoSuchMethodException
    {
    }

    /**
     * Builds a MethodDescriptor for each management operation on the interface in one fixed
     * pattern: look up the Method by name and exact parameter types, describe its parameters,
     * derive a key with BeanInfoHelper.buildMethodKey, and add the descriptor only when that key
     * is absent. The lookup and parameter setup run even when the key is already present, so a
     * signature missing from the interface throws NoSuchMethodException out of this method either
     * way. The operations fall into cursor handling, export and import, the relying-party registry
     * and the certificate registry.
     */
    private void fillinOperationMethodInfos(Map map)
    throws IntrospectionException, NoSuchMethodException
    {
        // Reused across all operations; each block reassigns them before use and allocates its own
        // new ParameterDescriptor array.
        MethodDescriptor currentResult = null;
        Method mth = null;
        ParameterDescriptor[] parameterDescriptors = null;
        String methodKey = null;
        // getCurrentName, haveCurrent, advance and close form the cursor group: each takes only
        // the cursor string returned by a list method, and each is given VisibleToPartitions
        // ALWAYS and a RealmAdministrator owner.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("getCurrentName", new Class[]{ String.class });
        parameterDescriptors = new ParameterDescriptor[1];
        // The array order must follow the parameter order of the Method; here the single slot
        // describes the cursor argument.
        parameterDescriptors[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
        // The key is derived from the Method object, so the containsKey test below recognises an
        // operation already described under that same key.
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            currentResult.setValue("VisibleToPartitions","ALWAYS");
            map.put(methodKey, currentResult);
            currentResult.setValue("description","The name of the current item in the list. "
            		+"Returns null if there is no current item. ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner","RealmAdministrator");
        }
        mth = SAMLCredentialMapperV2MBean.class.getMethod("haveCurrent", new Class[]{ String.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            currentResult.setValue("VisibleToPartitions","ALWAYS");
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Returns true if there are more objects in the list, and false otherwise.</p> ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner","RealmAdministrator");
        }
        // listRelyingParties takes a String and a primitive int; Integer.TYPE is the int class, so
        // passing Integer.class here would make the lookup throw NoSuchMethodException. Per its
        // parameter text, maxToReturn 0 returns every match, a positive value caps an unsorted
        // result, and a negative value is rejected; for example the wildcard "ab*" with 0 lists
        // every partnerId starting with ab, ignoring case.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("listRelyingParties", new Class[]{ String.class, Integer.TYPE });
        parameterDescriptors = new ParameterDescriptor[2];
        parameterDescriptors[0] = createParameterDescriptor("partnerIdWildcard", "- A wild card used to select partnerIds.                   It supports three formats:                   \"*\" matches all partnerIds.                   \"foo*\" matches all partnerIds starting with the string \"foo\".                   \"foo\" matches the partnerId \"foo\" only.                   The matches are case-insensitive. ");
        parameterDescriptors[1] = createParameterDescriptor("maxToReturn", "- The maximum number of partnerIds this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching aliases. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        // Unlike the cursor operations and exportData/importData, the registry operations receive
        // no owner or VisibleToPartitions values.
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            map.put(methodKey, currentResult);
            // The returned cursor is meant for getCurrentName, haveCurrent, advance and close; per
            // the close description, close is only needed when the caller stops before reading
            // every element.
            currentResult.setValue("description","<p>Lists the registered partnerIds that match a wild card.            &lt;p&gt;            It follows the NameListerMBean cursor pattern.            The results are not sorted.            &lt;p&gt;            Returns a String containing a cursor that may be passed            into the NameListerMBean methods to read the list.            The getCurrentName method returns the current alias on the list.            &lt;p&gt;            Throws InvalidParameterException if partnerIdWildcard            is empty or null or if maxToReturn is less than zero.</p> ");
            currentResult.setValue("role", "operation");
        }
        mth = SAMLCredentialMapperV2MBean.class.getMethod("advance", new Class[]{ String.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            currentResult.setValue("VisibleToPartitions","ALWAYS");
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Advances the list to the next element in the list.</p> ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner","RealmAdministrator");
        }
        // Per its description it lets a caller check a partnerId before calling getRelyingParty,
        // which throws NotFoundException for an unknown partner rather than returning null.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("relyingPartyExists", new Class[]{ String.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("partnerId", "- The partnerId of the relying party. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Determines whether or not a relying party exists for the given partnerId.            &lt;p&gt;            Returns true if the relying party is found, false if not.            &lt;p&gt;            Throws InvalidParameterException if partnerId is empty or null.</p> ");
            currentResult.setValue("role", "operation");
        }
        mth = SAMLCredentialMapperV2MBean.class.getMethod("close", new Class[]{ String.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            currentResult.setValue("VisibleToPartitions","ALWAYS");
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Indicates that the caller is finished using the list, and that the resources held on behalf of the list may be released.  If the caller traverses through all the elements in the list, the caller need not call this method. In other words, it is used to let the caller close the list without reading each element that is returned.</p> ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner","RealmAdministrator");
        }
        // exportData and importData share the signature (String format, String filename,
        // Properties constraints); per the parameter text, a null constraints argument exports or
        // imports all data.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("exportData", new Class[]{ String.class, String.class, Properties.class });
        parameterDescriptors = new ParameterDescriptor[3];
        parameterDescriptors[0] = createParameterDescriptor("format", "- The format for exporting provider specific data. ");
        parameterDescriptors[1] = createParameterDescriptor("filename", "- The full path to the filename used to write data. ");
        parameterDescriptors[2] = createParameterDescriptor("constraints", "- The constraints to be used when exporting data. A null value indicates that all data will be exported. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            currentResult.setValue("VisibleToPartitions","ALWAYS");
            map.put(methodKey, currentResult);
            // Per this text, errors are reported together: one ErrorCollectionException carries
            // one exception per problem found.
            currentResult.setValue("description","Exports provider specific data in a specified format. When errors occur, the MBean throws an ErrorCollectionException containing a list of <code>java.lang.Exceptions</code>, "
            		+"where the text of each exception describes the error. ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner","RealmAdministrator");
        }
        // getRelyingParty returns a SAMLRelyingParty, so it carries the excludeFromRest value with
        // its reason; the same value is set on every operation here whose argument or return type
        // is SAMLRelyingParty or X509Certificate.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("getRelyingParty", new Class[]{ String.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("partnerId", "- The partnerId of the relying party to return. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            currentResult.setValue("excludeFromRest","cannot map return type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Gets the SAMLRelyingParty corresponding to a partnerId.            &lt;p&gt;            Throws NotFoundException if the relying party is not found.            Throws InvalidParameterException if partnerId is empty or null.</p> ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("excludeFromRest","cannot map return type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
        }
        mth = SAMLCredentialMapperV2MBean.class.getMethod("importData", new Class[]{ String.class, String.class, Properties.class });
        parameterDescriptors = new ParameterDescriptor[3];
        parameterDescriptors[0] = createParameterDescriptor("format", "- The format for importing provider specific data. ");
        parameterDescriptors[1] = createParameterDescriptor("filename", "- The full path to the filename used to read data. ");
        parameterDescriptors[2] = createParameterDescriptor("constraints", "- The constraints to be used when importing data. A null value indicates that all data will be imported. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            currentResult.setValue("VisibleToPartitions","ALWAYS");
            map.put(methodKey, currentResult);
            currentResult.setValue("description","Imports provider specific data from a specified format. When errors occur, the MBean throws an ErrorCollectionException containing a list of <code>java.lang.Exceptions</code>, "
            		+"where the text of each exception describes the error. ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner","RealmAdministrator");
        }
        // addRelyingParty is looked up by its SAMLRelyingParty parameter type, which is why that
        // class is imported.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("addRelyingParty", new Class[]{ SAMLRelyingParty.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("relyingParty", "- The new relying party to add. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            currentResult.setValue("excludeFromRest","cannot map argument type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Adds a new SAMLRelyingParty to the registry.            &lt;p&gt;            Throws InvalidParameterException if the partner object fails validation.            Throws CreateException if an error occurs during creation of the object.</p> ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("excludeFromRest","cannot map argument type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
        }
        // Per its description, a certificate is refused both when the alias is taken and when an
        // equal certificate is already present by subject DN, issuer DN plus serial number, or
        // subject key identifier; the file path is resolved against the directory the admin server
        // was booted from.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("registerCertificate", new Class[]{ String.class, String.class });
        parameterDescriptors = new ParameterDescriptor[2];
        parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias to register the certificate under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        parameterDescriptors[1] =
            createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of a PEM or DER                   file containing the certificate to be registered. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Registers an end certificate            in the registry under an alias.            &lt;p&gt;            Throws AlreadyExistsException if the alias is            already in the registry or if another certificate with            the same subject dn, or issuer dn + serial number, or            subject key identifier is already in the registry.            &lt;p&gt;            Throws InvalidParameterException if the alias or            certificateFile is empty or null or if the file does            not exist or cannot be read.</p> ");
            currentResult.setValue("role", "operation");
        }
        // Per the descriptions, creation runs newRelyingParty then addRelyingParty, while changes
        // run getRelyingParty then updateRelyingParty; an object from newRelyingParty is not to be
        // passed here.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("updateRelyingParty", new Class[]{ SAMLRelyingParty.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("relyingParty", "- The relying party to update. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            currentResult.setValue("excludeFromRest","cannot map argument type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Updates a SAMLRelyingParty in the registry.            &lt;p&gt;            Throws NotFoundException if the relying party does not exist.            Throws InvalidParameterException if the partner object fails validation.</p> ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("excludeFromRest","cannot map argument type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
        }
        // Takes only the partnerId string, so unlike add and update it needs no excludeFromRest
        // value.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("removeRelyingParty", new Class[]{ String.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("partnerId", "- The partnerId of the relying party to remove. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Removes a SAMLRelyingParty from the registry.            &lt;p&gt;            Throws NotFoundException if the relying party does not exist.            Throws InvalidParameterException if the partnerId is empty or null.</p> ");
            currentResult.setValue("role", "operation");
        }
        // Mirrors registerCertificate: one alias argument, case-insensitive per the parameter
        // text, and NotFoundException when the alias is not registered.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("unregisterCertificate", new Class[]{ String.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Unregisters an end certificate            from the registry.            &lt;p&gt;            Throws NotFoundException if alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");
            currentResult.setValue("role", "operation");
        }
        // aliasWildcard uses the same three forms as partnerIdWildcard: "*" for all, a trailing
        // "*" for a case-insensitive prefix match, and a plain name for an exact match; the result
        // is a cursor for the same cursor operations.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("listCertificates", new Class[]{ String.class, Integer.TYPE });
        parameterDescriptors = new ParameterDescriptor[2];
        parameterDescriptors[0] = createParameterDescriptor("aliasWildcard", "- A wild card used to select aliases.                   It supports three formats:                   \"*\" matches all aliases.                   \"foo*\" matches all aliases starting with the string \"foo\".                   \"foo\" matches the alias \"foo\" only.                   The matches are case-insensitive. ");
        parameterDescriptors[1] = createParameterDescriptor("maxToReturn", "- The maximum number of aliases this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching aliases. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Lists the registered certificate aliases that match a wild card.            &lt;p&gt;            It follows the NameListerMBean cursor pattern.            The results are not sorted.            &lt;p&gt;            Returns a String containing a cursor that may be passed            into the NameListerMBean methods to read the list.            The getCurrentName method returns the current alias on the list.            &lt;p&gt;            Throws InvalidParameterException if aliasWildcard            is empty or null or if maxToReturn is less than zero.</p> ");
            currentResult.setValue("role", "operation");
        }
        // newRelyingParty takes no parameters, so an empty Class array is used for the lookup and
        // null is passed in place of parameter descriptors.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("newRelyingParty", new Class[]{});
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, null);
            currentResult.setValue("excludeFromRest","cannot map return type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Returns a new SAMLRelyingParty object.  Caller can set the            fields of this object and then call addRelyingParty() to            add the new relying party to the registry.            &lt;p&gt;            Relying party objects obtained from this method should not            be passed to updateRelyingParty() -- call getRelyingParty()            to fetch an existing relying party for update.</p> ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("excludeFromRest","cannot map return type: weblogic.security.providers.saml.registry.SAMLRelyingParty");
        }
        // getCertificate returns an X509Certificate, which is why it carries the excludeFromRest
        // value.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("getCertificate", new Class[]{ String.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            currentResult.setValue("excludeFromRest","cannot map return type: java.security.cert.X509Certificate");
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Retrieves a certificate from the registry.            &lt;p&gt;            Returns the certificate.            &lt;p&gt;            Throws NotFoundException if alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("excludeFromRest","cannot map return type: java.security.cert.X509Certificate");
        }
        // Boolean counterpart of getCertificate, letting callers test an alias without handling
        // NotFoundException.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("certificateExists", new Class[]{ String.class });
        parameterDescriptors = new ParameterDescriptor[1];
        parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Determines whether or not a certificate has been registered under the            given alias.            &lt;p&gt;            Returns true if a certificate is registered under that alias, false if not.            &lt;p&gt;            Throws InvalidParameterException if alias is empty or null.</p> ");
            currentResult.setValue("role", "operation");
        }
        // copyToPEM and copyToDER share the signature (alias, certificateFile) and, per their
        // descriptions, differ only in output encoding: base64 PEM text versus binary DER.
        mth = SAMLCredentialMapperV2MBean.class.getMethod("copyToPEM", new Class[]{ String.class, String.class });
        parameterDescriptors = new ParameterDescriptor[2];
        parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        parameterDescriptors[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Writes a certificate in the registry to a file in PEM base64 encoded format.            &lt;p&gt;            Throws NotFoundException if the alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias or certificateFile is empty or null            or if the file cannot be written to.</p> ");
            currentResult.setValue("role", "operation");
        }
        mth = SAMLCredentialMapperV2MBean.class.getMethod("copyToDER", new Class[]{ String.class, String.class });
        parameterDescriptors = new ParameterDescriptor[2];
        parameterDescriptors[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        parameterDescriptors[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");
        methodKey = BeanInfoHelper.buildMethodKey(mth);
        if (!map.containsKey(methodKey))
        {
            currentResult =  new MethodDescriptor(mth, parameterDescriptors);
            map.put(methodKey, currentResult);
            currentResult.setValue("description","<p>Writes a certificate in the registry to a file in DER binary format.            &lt;p&gt;            Throws NotFoundException if the alias does not exist in the registry.            &lt;p&gt;            Throws InvalidParameterException if alias or certificateFile is empty or null            or if the file cannot be written to.</p> ");
            currentResult.setValue("role", "operation");
        }
    }

    /**
     * Builds method descriptors in a fixed order: finder entries, then collection and factory
     * entries only when readOnly is false, then operations, and last the parent's descriptors.
     * Operations are added in both modes, including the registry-changing ones. Within this class
     * each entry is added only when its key is absent, so an entry already in the map for a key is
     * kept.
     */
    protected void buildMethodDescriptors(Map map)
    throws IntrospectionException, NoSuchMethodException
    {
        fillinFinderMethodInfos(map);
        // In read-only mode the collection and factory steps are skipped entirely.
        if (!readOnly)
        {
            fillinCollectionMethodInfos(map);
            fillinFactoryMethodInfos(map);
        }
        fillinOperationMethodInfos(map);
        // Called last, so the parent receives the map already filled with this class's operation
        // descriptors.
        super.buildMethodDescriptors(map);
    }

    /**
     * Declares no event sets: the map is left unchanged and the parent's version is not called.
     */
    protected void buildEventSetDescriptors(Map map) 
    throws IntrospectionException
    {
    }

}
