/*
 * Serves as the base of identity asserters' configuration beans and adds no attributes. Both
 * constructors pass straight to the authentication provider base. _createHelper returns a helper
 * subclass that adds nothing, so property names, indexes and diffs all come from the parent
 * helpers.
 */
package weblogic.management.security.authentication;

import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of the configuration beans of an identity asserters; the beans derived from it hold the attributes.
 */
public abstract class IdentityAsserterMBeanImpl extends weblogic.management.security.authentication.AuthenticationProviderMBeanImpl implements IdentityAsserterMBean {

    public IdentityAsserterMBeanImpl() {
        super();
    }

    public IdentityAsserterMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
    }

    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    protected static class Helper extends weblogic.management.security.authentication.AuthenticationProviderMBeanImpl.Helper {
        protected Helper(IdentityAsserterMBeanImpl bean) {
            super(bean);
        }
    }
}
