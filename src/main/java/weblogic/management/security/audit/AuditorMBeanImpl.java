package weblogic.management.security.audit;

import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of the configuration beans of an auditing providers; the beans derived from it hold the attributes.
 */
public abstract class AuditorMBeanImpl extends weblogic.management.security.ProviderMBeanImpl implements AuditorMBean {

    public AuditorMBeanImpl() {
        super();
    }

    public AuditorMBeanImpl(DescriptorBean parent, int propIndex) {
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
     * Adds nothing to ProviderMBeanImpl.Helper; the helpers of auditor beans build on it.
     */
    protected static class Helper extends weblogic.management.security.ProviderMBeanImpl.Helper {
        protected Helper(AuditorMBeanImpl bean) {
            super(bean);
        }
    }
}
