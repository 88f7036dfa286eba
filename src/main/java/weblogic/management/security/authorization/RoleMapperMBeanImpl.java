package weblogic.management.security.authorization;

import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of the configuration beans of a role mappers; the beans derived from it hold the attributes.
 */
public abstract class RoleMapperMBeanImpl extends weblogic.management.security.ProviderMBeanImpl implements RoleMapperMBean {

    public RoleMapperMBeanImpl() {
        super();
    }

    public RoleMapperMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
    }

    /**
     * Returns this level's Helper. A subclass overrides this again to put its own Helper, built on
     * this one, in place.
     */
    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    protected static class Helper extends weblogic.management.security.ProviderMBeanImpl.Helper {
        protected Helper(RoleMapperMBeanImpl bean) {
            super(bean);
        }
    }
}
