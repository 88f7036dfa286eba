package weblogic.management.security.pk;

import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of the configuration beans of a certification path builders; the beans derived from it hold the attributes.
 */
public abstract class CertPathBuilderMBeanImpl extends weblogic.management.security.ProviderMBeanImpl implements CertPathBuilderMBean {

    public CertPathBuilderMBeanImpl() {
        super();
    }

    public CertPathBuilderMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
    }

    /**
     * Returns this level's Helper. A subclass overrides this again to put its own Helper, built on
     * this one, in place.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    /**
     * Adds nothing to ProviderMBeanImpl.Helper; the helpers of certification path builder beans
     * build on it.
     */
    protected static class Helper extends weblogic.management.security.ProviderMBeanImpl.Helper {
        protected Helper(CertPathBuilderMBeanImpl bean) {
            super(bean);
        }
    }
}
