package weblogic.management.security.authorization;

import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of the configuration beans of a role mapper that takes roles deployed with applicationss; the beans derived from it hold the attributes.
 */
public abstract class DeployableRoleMapperMBeanImpl extends weblogic.management.security.authorization.RoleMapperMBeanImpl implements DeployableRoleMapperMBean {

    public DeployableRoleMapperMBeanImpl() {
        super();
    }

    public DeployableRoleMapperMBeanImpl(DescriptorBean parent, int propIndex) {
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
     * Adds nothing to the role mapper's Helper; the helpers of deployable role mapper beans build
     * on it.
     */
    protected static class Helper extends weblogic.management.security.authorization.RoleMapperMBeanImpl.Helper {
        protected Helper(DeployableRoleMapperMBeanImpl bean) {
            super(bean);
        }
    }
}
