package weblogic.management.security.credentials;

import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of the configuration beans of a credential mappers; the beans derived from it hold the attributes.
 */
public abstract class CredentialMapperMBeanImpl extends weblogic.management.security.ProviderMBeanImpl implements CredentialMapperMBean {

    public CredentialMapperMBeanImpl() {
        super();
    }

    public CredentialMapperMBeanImpl(DescriptorBean parent, int propIndex) {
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
     * Adds nothing to ProviderMBeanImpl.Helper; the helpers of credential mapper beans build on
     * it.
     */
    protected static class Helper extends weblogic.management.security.ProviderMBeanImpl.Helper {
        protected Helper(CredentialMapperMBeanImpl bean) {
            super(bean);
        }
    }
}
