package weblogic.management.security.credentials;

import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of the configuration beans of a credential mapper that takes credentials deployed with applicationss; the beans derived from it hold the attributes.
 */
public abstract class DeployableCredentialMapperMBeanImpl extends weblogic.management.security.credentials.CredentialMapperMBeanImpl implements DeployableCredentialMapperMBean {

    public DeployableCredentialMapperMBeanImpl() {
        super();
    }

    public DeployableCredentialMapperMBeanImpl(DescriptorBean parent, int propIndex) {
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
     * Adds nothing to the credential mapper's Helper; the helpers of deployable credential mapper
     * beans build on it.
     */
    protected static class Helper extends weblogic.management.security.credentials.CredentialMapperMBeanImpl.Helper {
        protected Helper(DeployableCredentialMapperMBeanImpl bean) {
            super(bean);
        }
    }
}
