package weblogic.management.security;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.descriptor.DescriptorBean;

/**
 * Customizer base of every security provider's configuration bean: the bean reads its realm and
 * its compatibility object name from here.
 */
public class ProviderImpl extends BaseMBeanImpl {

    public ProviderImpl(ModelMBean base) throws MBeanException {
        super(base);
    }

    /** The realm holding the provider: the parent bean of its configuration bean. */
    public RealmMBean getRealm() {
        Object bean = getProxy();
        // Null when the proxy is not a descriptor bean, or when its parent is not a realm.
        DescriptorBean parent = bean instanceof DescriptorBean ? ((DescriptorBean) bean).getParentBean() : null;
        return parent instanceof RealmMBean ? (RealmMBean) parent : null;
    }

    /** The JMX object name of the provider's bean in the form older tools used. */
    public String getCompatibilityObjectName() {
        Object bean = getProxy();
        RealmMBean realm = getRealm();
        String name = bean instanceof ProviderMBean ? ((ProviderMBean) bean).getName() : null;
        // With no realm, the realm part is empty.
        return "Security:Name=" + (realm == null ? "" : realm.getName()) + name;
    }
}
