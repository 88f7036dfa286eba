package weblogic.management.security.authentication;

import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of the configuration beans of an authentication provider (authenticator or identity asserter)s; the beans derived from it hold the attributes.
 */
public abstract class AuthenticationProviderMBeanImpl extends weblogic.management.security.ProviderMBeanImpl implements AuthenticationProviderMBean {

    public AuthenticationProviderMBeanImpl() {
        super();
    }

    public AuthenticationProviderMBeanImpl(DescriptorBean parent, int propIndex) {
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
     * Adds nothing to ProviderMBeanImpl.Helper; the helpers of authenticators and identity
     * asserters build on it.
     */
    protected static class Helper extends weblogic.management.security.ProviderMBeanImpl.Helper {
        protected Helper(AuthenticationProviderMBeanImpl bean) {
            super(bean);
        }
    }
}
