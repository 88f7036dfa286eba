package weblogic.management.security.authorization;

import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of the configuration beans of an authorizer that takes policies deployed with applicationss; the beans derived from it hold the attributes.
 */
public abstract class DeployableAuthorizerMBeanImpl extends weblogic.management.security.authorization.AuthorizerMBeanImpl implements DeployableAuthorizerMBean {

    public DeployableAuthorizerMBeanImpl() {
        super();
    }

    public DeployableAuthorizerMBeanImpl(DescriptorBean parent, int propIndex) {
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
     * Adds nothing to the authorizer's Helper; the helpers of deployable authorizer beans build on
     * it.
     */
    protected static class Helper extends weblogic.management.security.authorization.AuthorizerMBeanImpl.Helper {
        protected Helper(DeployableAuthorizerMBeanImpl bean) {
            super(bean);
        }
    }
}
