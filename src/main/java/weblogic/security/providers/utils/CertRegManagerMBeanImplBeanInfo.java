/*
 * Describes the CertRegManagerMBean management interface to JavaBeans introspection: a bean
 * descriptor, read-only property descriptors with default values, and method descriptors for its
 * list-cursor, import/export and certificate-registry operations. Each build method fills a
 * caller-supplied map keyed by property name or method key. An entry is added only when its key is
 * absent, so entries already in the map are kept. Each build method adds this class's entries
 * first and then calls the superclass version with the same map. The readOnly flag given at
 * construction decides whether the collection and factory steps run.
 */
package weblogic.security.providers.utils;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;

import weblogic.management.internal.mbean.BeanInfoHelper;
import weblogic.management.security.ProviderMBeanImplBeanInfo;

public class CertRegManagerMBeanImplBeanInfo
    extends ProviderMBeanImplBeanInfo
{

    /**
     * Passes readOnly and targetVersion to the superclass; readOnly is later read by
     * buildMethodDescriptors to decide whether the collection and factory steps run.
     */
    public CertRegManagerMBeanImplBeanInfo(boolean readOnly, String targetVersion)
        throws IntrospectionException
    {
        super(readOnly, targetVersion);
    }

    /**
     * Relies on the superclass no-argument constructor for its default flag and version settings.
     */
    public CertRegManagerMBeanImplBeanInfo()
        throws IntrospectionException
    {
    }

    /**
     * Fallback bean class for buildBeanDescriptor, and the interface on which every property
     * getter and operation method below is resolved.
     */
    public static final Class INTERFACE_CLASS = CertRegManagerMBean.class;

    /**
     * Builds the class-level descriptor. The bean class is the implementation class when it can be
     * loaded, otherwise the interface. The descriptor is tagged abstract and dynamic, and carries
     * its package and interface class name as named attributes.
     */
    protected BeanDescriptor buildBeanDescriptor()
    {
        Class beanClass = null;
        // Any Throwable, including linkage errors from loading the implementation, is caught so
        // that descriptor building still succeeds against the interface alone.
        try {
            beanClass = Class.forName("weblogic.security.providers.utils.CertRegManagerMBeanImpl");
        } catch (Throwable ignore) {
            beanClass = INTERFACE_CLASS;
        }
        // A null customizer class is passed, so no customizer is attached to this bean.
        BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass, null);
        beanDescriptor.setValue("abstract",Boolean.TRUE);
        beanDescriptor.setValue("dynamic",Boolean.TRUE);
        beanDescriptor.setValue("package", "weblogic.security.providers.utils");
        // The tabs inside the literal come straight from the source text. intern() makes equal
        // description strings share one instance.
        String description = new String("<p>The CertRegManager is used manage a certificate registry that is \t\t\tstored in the embedded LDAP server. This is utility code that is \t\t\tshared by the CertificateRegistry and SAML.</p> ").intern();
        beanDescriptor.setShortDescription(description);
        // The same string is stored both as the standard short description and under the
        // "description" attribute key.
        beanDescriptor.setValue("description", description);
        beanDescriptor.setValue("interfaceclassname", "weblogic.security.providers.utils.CertRegManagerMBean"
    );
        beanDescriptor.setValue("generatedByWLSInfoBinder", Boolean.TRUE);
        return beanDescriptor;
    }

    /**
     * Adds five read-only properties, each only if its name is not already a key in the map, and
     * then lets the superclass add its own. Every setter name is null, so each descriptor has a
     * read method and no write method.
     */
    protected void buildPropertyDescriptors(Map descriptors)
        throws IntrospectionException
    {
        PropertyDescriptor currentResult = null;
        if (!descriptors.containsKey("Name")) {
            String getterName = "getName";
            String setterName = null;
            // The PropertyDescriptor constructor resolves getName on the interface by name. It
            // throws IntrospectionException if that getter is missing, and the exception leaves
            // this method before any later property is added.
            currentResult = new PropertyDescriptor("Name", weblogic.security.providers.utils.CertRegManagerMBean.class, getterName, setterName);
            // The descriptor goes into the map before its attributes are set. The map holds the
            // same object, so the values set afterwards still appear on the stored entry.
            descriptors.put("Name", currentResult);
            currentResult.setValue("description", " ");
            // The default reported for the Name property is the literal "CertRegManager".
            setPropertyDescriptorDefault(currentResult, "CertRegManager");
            currentResult.setValue("dynamic",Boolean.FALSE);
            // Only Name is given the RealmAdministrator owner and ALWAYS partition visibility. The
            // four Supported* properties below set owner to an empty string.
            currentResult.setValue("owner", "RealmAdministrator");
            currentResult.setValue("VisibleToPartitions", "ALWAYS");
            currentResult.setValue("owner", "RealmAdministrator");
        }
        if (!descriptors.containsKey("SupportedExportConstraints")) {
            String getterName = "getSupportedExportConstraints";
            String setterName = null;
            currentResult = new PropertyDescriptor("SupportedExportConstraints", weblogic.security.providers.utils.CertRegManagerMBean.class, getterName, setterName);
            descriptors.put("SupportedExportConstraints", currentResult);
            currentResult.setValue("description", "<p>A certificate registry always exports all the certificates in \t\t\t\tthe registry thus does not support export constraints.</p> ");
            // The default is built by passing a single empty string to stringArray. The
            // import-constraints property below uses the same form.
            setPropertyDescriptorDefault(currentResult, BeanInfoHelper.stringArray(
                ""
            ));
            currentResult.setValue("dynamic",Boolean.FALSE);
            currentResult.setValue("owner", "");
        }
        if (!descriptors.containsKey("SupportedExportFormats")) {
            String getterName = "getSupportedExportFormats";
            String setterName = null;
            currentResult = new PropertyDescriptor("SupportedExportFormats", weblogic.security.providers.utils.CertRegManagerMBean.class, getterName, setterName);
            descriptors.put("SupportedExportFormats", currentResult);
            currentResult.setValue("description", "<p>A certificate registry exports trusted CAs to a JKS keystore. \t\t\t\tThe keystore must not already exist.</p> ");
            // The only export format given as the default is "JKS KeyStore".
            // SupportedImportFormats below lists the same single format.
            setPropertyDescriptorDefault(currentResult, BeanInfoHelper.stringArray(
                "JKS KeyStore"
            ));
            currentResult.setValue("dynamic",Boolean.FALSE);
            currentResult.setValue("owner", "");
        }
        if (!descriptors.containsKey("SupportedImportConstraints")) {
            String getterName = "getSupportedImportConstraints";
            String setterName = null;
            currentResult = new PropertyDescriptor("SupportedImportConstraints", weblogic.security.providers.utils.CertRegManagerMBean.class, getterName, setterName);
            descriptors.put("SupportedImportConstraints", currentResult);
            currentResult.setValue("description", "<p>A certificate registry always imports all the certificates in a \t\t\t\tkeystore (identities and trusted CAs) thus does not support export \t\t\t\tconstraints.</p> ");
            setPropertyDescriptorDefault(currentResult, BeanInfoHelper.stringArray(
                ""
            ));
            currentResult.setValue("dynamic",Boolean.FALSE);
            currentResult.setValue("owner", "");
        }
        if (!descriptors.containsKey("SupportedImportFormats")) {
            String getterName = "getSupportedImportFormats";
            String setterName = null;
            currentResult = new PropertyDescriptor("SupportedImportFormats", weblogic.security.providers.utils.CertRegManagerMBean.class, getterName, setterName);
            descriptors.put("SupportedImportFormats", currentResult);
            currentResult.setValue("description", "<p>A certificate registry imports trusted CAs from a JKS keystore.</p> ");
            setPropertyDescriptorDefault(currentResult, BeanInfoHelper.stringArray(
                "JKS KeyStore"
            ));
            currentResult.setValue("dynamic",Boolean.FALSE);
            currentResult.setValue("owner", "");
        }
        // Runs last, so the five keys above are already present when the superclass adds its
        // properties to the same map.
        super.buildPropertyDescriptors(descriptors);
    }

    private void fillinFactoryMethodInfos(Map descriptors)
        throws IntrospectionException, NoSuchMethodException
    {
    }

    private void fillinCollectionMethodInfos(Map descriptors)
        throws IntrospectionException, NoSuchMethodException
    {
    }

    private void fillinFinderMethodInfos(Map descriptors)
        throws IntrospectionException, NoSuchMethodException
    {
    }

    /**
     * Registers thirteen operations. For each one it resolves the Method by name and exact
     * parameter types on the interface, builds one ParameterDescriptor per parameter in
     * declaration order, and derives the map key with BeanInfoHelper.buildMethodKey. A descriptor
     * is created and stored only when that key is absent. The lookup and the parameter descriptors
     * are built before the check, so they run even when the key already exists.
     */
    private void fillinOperationMethodInfos(Map descriptors)
        throws IntrospectionException, NoSuchMethodException
    {
        // getMethod needs the exact signature, here one String. If the interface signature
        // differs, NoSuchMethodException propagates out through buildMethodDescriptors.
        Method method = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("getCurrentName", new Class[] {
                String.class
            }
);
        ParameterDescriptor parameterDescriptors[] = new ParameterDescriptor[1];
        // The cursor parameter descriptor is rebuilt separately for each of the four cursor
        // operations instead of being shared between them.
        parameterDescriptors[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
        String methodKey = BeanInfoHelper.buildMethodKey(method);
        if (!descriptors.containsKey(methodKey)) {
            // The parameter array has one element to match getCurrentName's single String
            // parameter. Each later operation sizes its array the same way.
            MethodDescriptor currentResult = new MethodDescriptor(method, parameterDescriptors);
            // This attribute is set before the put, while most others are set after it. Because
            // the map holds this same object, the order makes no difference to the stored entry.
            currentResult.setValue("VisibleToPartitions", "ALWAYS");
            descriptors.put(methodKey, currentResult);
            currentResult.setValue("description", "The name of the current item in the list. Returns null if there is no current item. "
);
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner", "RealmAdministrator");
        }
        Method method1 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("haveCurrent", new Class[] {
                String.class
            }
);
        ParameterDescriptor parameterDescriptors1[] = new ParameterDescriptor[1];
        parameterDescriptors1[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
        String methodKey1 = BeanInfoHelper.buildMethodKey(method1);
        if (!descriptors.containsKey(methodKey1)) {
            MethodDescriptor currentResult = new MethodDescriptor(method1, parameterDescriptors1);
            currentResult.setValue("VisibleToPartitions", "ALWAYS");
            descriptors.put(methodKey1, currentResult);
            currentResult.setValue("description", "<p>Returns true if there are more objects in the list, and false otherwise.</p> ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner", "RealmAdministrator");
        }
        Method method2 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("advance", new Class[] {
                String.class
            }
);
        ParameterDescriptor parameterDescriptors2[] = new ParameterDescriptor[1];
        parameterDescriptors2[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
        String methodKey2 = BeanInfoHelper.buildMethodKey(method2);
        if (!descriptors.containsKey(methodKey2)) {
            MethodDescriptor currentResult = new MethodDescriptor(method2, parameterDescriptors2);
            currentResult.setValue("VisibleToPartitions", "ALWAYS");
            descriptors.put(methodKey2, currentResult);
            currentResult.setValue("description", "<p>Advances the list to the next element in the list.</p> ");
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner", "RealmAdministrator");
        }
        Method method3 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("close", new Class[] {
                String.class
            }
);
        ParameterDescriptor parameterDescriptors3[] = new ParameterDescriptor[1];
        parameterDescriptors3[0] = createParameterDescriptor("cursor", "- The cursor returned from a previous list method. ");
        String methodKey3 = BeanInfoHelper.buildMethodKey(method3);
        if (!descriptors.containsKey(methodKey3)) {
            MethodDescriptor currentResult = new MethodDescriptor(method3, parameterDescriptors3);
            currentResult.setValue("VisibleToPartitions", "ALWAYS");
            descriptors.put(methodKey3, currentResult);
            currentResult.setValue("description", "<p>Indicates that the caller is finished using the list, and that the resources held on behalf of the list may be released.  If the caller traverses through all the elements in the list, the caller need not call this method. In other words, it is used to let the caller close the list without reading each element that is returned.</p> "
);
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner", "RealmAdministrator");
        }
        // exportData and importData share the signature (String, String, Properties), and their
        // parameter descriptors are named format, filename and constraints in that order.
        Method method4 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("exportData", new Class[] {
                String.class, String.class, java.util.Properties.class
            }
);
        ParameterDescriptor parameterDescriptors4[] = new ParameterDescriptor[3];
        parameterDescriptors4[0] = createParameterDescriptor("format", "- The format for exporting provider specific data. ");
        parameterDescriptors4[1] = createParameterDescriptor("filename", "- The full path to the filename used to write data. ");
        // Per the parameter text, a null constraints argument means all data is exported.
        // importData carries the matching rule for import.
        parameterDescriptors4[2] = createParameterDescriptor("constraints", "- The constraints to be used when exporting data. A null value indicates that all data will be exported. ");
        String methodKey4 = BeanInfoHelper.buildMethodKey(method4);
        if (!descriptors.containsKey(methodKey4)) {
            MethodDescriptor currentResult = new MethodDescriptor(method4, parameterDescriptors4);
            currentResult.setValue("VisibleToPartitions", "ALWAYS");
            descriptors.put(methodKey4, currentResult);
            currentResult.setValue("description", "Exports provider specific data in a specified format. When errors occur, the MBean throws an ErrorCollectionException containing a list of <code>java.lang.Exceptions</code>, where the text of each exception describes the error. "
);
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner", "RealmAdministrator");
        }
        Method method5 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("importData", new Class[] {
                String.class, String.class, java.util.Properties.class
            }
);
        ParameterDescriptor parameterDescriptors5[] = new ParameterDescriptor[3];
        parameterDescriptors5[0] = createParameterDescriptor("format", "- The format for importing provider specific data. ");
        parameterDescriptors5[1] = createParameterDescriptor("filename", "- The full path to the filename used to read data. ");
        parameterDescriptors5[2] = createParameterDescriptor("constraints", "- The constraints to be used when importing data. A null value indicates that all data will be imported. ");
        String methodKey5 = BeanInfoHelper.buildMethodKey(method5);
        if (!descriptors.containsKey(methodKey5)) {
            MethodDescriptor currentResult = new MethodDescriptor(method5, parameterDescriptors5);
            currentResult.setValue("VisibleToPartitions", "ALWAYS");
            descriptors.put(methodKey5, currentResult);
            currentResult.setValue("description", "Imports provider specific data from a specified format. When errors occur, the MBean throws an ErrorCollectionException containing a list of <code>java.lang.Exceptions</code>, where the text of each exception describes the error. "
);
            currentResult.setValue("role", "operation");
            currentResult.setValue("owner", "RealmAdministrator");
        }
        // From registerCertificate on, the registry operations set only description and role. They
        // add no owner and no VisibleToPartitions attribute, unlike the cursor and import/export
        // operations above.
        Method method6 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("registerCertificate", new Class[] {
                String.class, String.class
            }
);
        ParameterDescriptor parameterDescriptors6[] = new ParameterDescriptor[2];
        parameterDescriptors6[0] = createParameterDescriptor("alias", "- The alias to register the certificate under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        // The parameter text makes the certificate path relative to the admin server's boot
        // directory, with PEM or DER content accepted for registration.
        parameterDescriptors6[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of a PEM or DER                   file containing the certificate to be registered. ");
        String methodKey6 = BeanInfoHelper.buildMethodKey(method6);
        if (!descriptors.containsKey(methodKey6)) {
            MethodDescriptor currentResult = new MethodDescriptor(method6, parameterDescriptors6);
            descriptors.put(methodKey6, currentResult);
            currentResult.setValue("description", "<p>Registers an end certificate in the registry under an alias.</p><p> Throws InvalidParameterException if the alias or \t\t\t\tcertificateFile is empty or null or if the file does not exist or \t\t\t\tcannot be read.</p> ");
            currentResult.setValue("role", "operation");
        }
        Method method7 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("unregisterCertificate", new Class[] {
                String.class
            }
);
        ParameterDescriptor parameterDescriptors7[] = new ParameterDescriptor[1];
        parameterDescriptors7[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        String methodKey7 = BeanInfoHelper.buildMethodKey(method7);
        if (!descriptors.containsKey(methodKey7)) {
            MethodDescriptor currentResult = new MethodDescriptor(method7, parameterDescriptors7);
            descriptors.put(methodKey7, currentResult);
            currentResult.setValue("description", "<p>Unregisters an end certificate from the registry.</p><p> Throws InvalidParameterException if alias is empty or null.</p> "
);
            currentResult.setValue("role", "operation");
        }
        // Integer.TYPE stands for the primitive int in the signature. Looking it up with
        // Integer.class would not match listAliases(String, int), and getMethod would throw
        // NoSuchMethodException.
        Method method8 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("listAliases", new Class[] {
                String.class, Integer.TYPE
            }
);
        ParameterDescriptor parameterDescriptors8[] = new ParameterDescriptor[2];
        // Per this text, the wildcard accepts "*" for every alias, a prefix followed by "*" such
        // as "foo*", or an exact alias such as "foo", all compared case-insensitively.
        parameterDescriptors8[0] = createParameterDescriptor("aliasWildcard", "- A wild card used to select aliases.                   It supports three formats:                   \"*\" matches all aliases.                   \"foo*\" matches all aliases starting with the string \"foo\".                   \"foo\" matches the alias \"foo\" only.                   The matches are case-insensitive. ");
        // Per this text, a maxToReturn of zero means every match is returned. When there are more
        // matches than a positive maximum, which ones come back is unordered.
        parameterDescriptors8[1] = createParameterDescriptor("maxToReturn", "- The maximum number of aliases this method may return.                   If there are more matches than this maximum, then the                   returned results are arbitrary because this method does                   not sort the results.                   Set this parameter to zero to return all matching aliases. ");
        String methodKey8 = BeanInfoHelper.buildMethodKey(method8);
        if (!descriptors.containsKey(methodKey8)) {
            MethodDescriptor currentResult = new MethodDescriptor(method8, parameterDescriptors8);
            descriptors.put(methodKey8, currentResult);
            // listAliases returns a cursor string rather than the aliases themselves. That cursor
            // is the value passed to getCurrentName, haveCurrent, advance and close, which are
            // registered at the top of this method.
            currentResult.setValue("description", "<p>Lists the registered aliases that match a wild card.</p><p>Returns a String containing a cursor that may be passed into the \t\t\t\tNameListerMBean methods to read the list. The getCurrentName method \t\t\t\treturns the current alias on the list.</p> ");
            currentResult.setValue("role", "operation");
        }
        Method method9 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("getCertificate", new Class[] {
                String.class
            }
);
        ParameterDescriptor parameterDescriptors9[] = new ParameterDescriptor[1];
        parameterDescriptors9[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        String methodKey9 = BeanInfoHelper.buildMethodKey(method9);
        if (!descriptors.containsKey(methodKey9)) {
            MethodDescriptor currentResult = new MethodDescriptor(method9, parameterDescriptors9);
            // getCertificate returns java.security.cert.X509Certificate, which the attribute text
            // says cannot be mapped for REST, so the operation is marked for exclusion there.
            currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
            descriptors.put(methodKey9, currentResult);
            currentResult.setValue("description", "<p>Retrieves a certificate from the registry.</p><p>Throws NotFoundException if alias does not exist in the registry.</p> "
);
            currentResult.setValue("role", "operation");
            currentResult.setValue("excludeFromRest", "cannot map return type: java.security.cert.X509Certificate");
        }
        Method method10 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("aliasExists", new Class[] {
                String.class
            }
);
        ParameterDescriptor parameterDescriptors10[] = new ParameterDescriptor[1];
        parameterDescriptors10[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        String methodKey10 = BeanInfoHelper.buildMethodKey(method10);
        if (!descriptors.containsKey(methodKey10)) {
            MethodDescriptor currentResult = new MethodDescriptor(method10, parameterDescriptors10);
            descriptors.put(methodKey10, currentResult);
            currentResult.setValue("description", "<p>Determines whether or not an alias exists in the registry.</p><p> Throws InvalidParameterException if alias is empty or null.</p> "
);
            currentResult.setValue("role", "operation");
        }
        // copyToPEM and copyToDER share the (alias, certificateFile) signature and differ only in
        // the output encoding named in their descriptions.
        Method method11 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("copyToPEM", new Class[] {
                String.class, String.class
            }
);
        ParameterDescriptor parameterDescriptors11[] = new ParameterDescriptor[2];
        parameterDescriptors11[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        parameterDescriptors11[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");
        String methodKey11 = BeanInfoHelper.buildMethodKey(method11);
        if (!descriptors.containsKey(methodKey11)) {
            MethodDescriptor currentResult = new MethodDescriptor(method11, parameterDescriptors11);
            descriptors.put(methodKey11, currentResult);
            currentResult.setValue("description", "<p>writes a certificate in the registry to a file in PEM base64 \t\t\t\tencoded format.</p><p> Throws InvalidParameterException if alias or certificateFile is \t\t\t\tempty or null or if the file cannot be written to.</p> ");
            currentResult.setValue("role", "operation");
        }
        Method method12 = weblogic.security.providers.utils.CertRegManagerMBean.class.getMethod("copyToDER", new Class[] {
                String.class, String.class
            }
);
        ParameterDescriptor parameterDescriptors12[] = new ParameterDescriptor[2];
        parameterDescriptors12[0] = createParameterDescriptor("alias", "- The alias the certificate is registered under.                   It must not be empty or null.                   Aliases are case-insensitive. ");
        parameterDescriptors12[1] = createParameterDescriptor("certificateFile", "- The pathname (relative to the directory                   the admin server is booted from) of the                   file to write the certificate to. ");
        String methodKey12 = BeanInfoHelper.buildMethodKey(method12);
        if (!descriptors.containsKey(methodKey12)) {
            MethodDescriptor currentResult = new MethodDescriptor(method12, parameterDescriptors12);
            descriptors.put(methodKey12, currentResult);
            currentResult.setValue("description", "<p>writes a certificate in the registry to a file in DER binary format.</p><p> Throws InvalidParameterException if alias or certificateFile is empty or null or  \t\t\t\tif the file cannot be written to.</p> ");
            currentResult.setValue("role", "operation");
        }
    }

    /**
     * Builds method descriptors in a fixed order: finders first, then collection and factory
     * methods only when readOnly is false, then operations, and finally the superclass. Because
     * every step skips keys that are already present, this class's entries are in the map before
     * the superclass adds its own.
     */
    protected void buildMethodDescriptors(Map descriptors)
        throws IntrospectionException, NoSuchMethodException
    {
        // The finder, collection and factory steps add no entries for this bean, so in practice
        // the map contents come from fillinOperationMethodInfos and the superclass.
        fillinFinderMethodInfos(descriptors);
        if (!readOnly) {
            fillinCollectionMethodInfos(descriptors);
            fillinFactoryMethodInfos(descriptors);
        }
        // Any NoSuchMethodException from resolving an operation signature stops this method before
        // the superclass call is reached.
        fillinOperationMethodInfos(descriptors);
        super.buildMethodDescriptors(descriptors);
    }

    /**
     * Overridden with an empty body, so no event set descriptors are added to the map for this
     * bean.
     */
    protected void buildEventSetDescriptors(Map descriptors)
        throws IntrospectionException
    {
    }
}
