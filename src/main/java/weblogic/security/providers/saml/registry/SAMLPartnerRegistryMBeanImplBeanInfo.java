package weblogic.security.providers.saml.registry;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;

import weblogic.management.security.ProviderMBeanImplBeanInfo;

/**
 * Bean info of the SAML partner registries' base bean; the asserting and relying party registry
 * bean infos describe their own attributes and operations.
 */
public class SAMLPartnerRegistryMBeanImplBeanInfo extends ProviderMBeanImplBeanInfo {

    public SAMLPartnerRegistryMBeanImplBeanInfo(boolean readOnly, String targetVersion) throws IntrospectionException {
        super(readOnly, targetVersion);
    }

    public SAMLPartnerRegistryMBeanImplBeanInfo() throws IntrospectionException {
    }

    protected BeanDescriptor buildBeanDescriptor() {
        // The descriptor has no customizer. It marks this bean abstract and names its package and
        // MBean interface, SAMLPartnerRegistryMBean itself.
        BeanDescriptor bd = new BeanDescriptor(SAMLPartnerRegistryMBean.class, null);
        bd.setValue("abstract", Boolean.TRUE);
        bd.setValue("package", "weblogic.security.providers.saml.registry");
        bd.setValue("interfaceclassname", SAMLPartnerRegistryMBean.class.getName());
        return bd;
    }
}
