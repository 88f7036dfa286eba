/*
 * Adds the boolean PropagateCauseForLoginException to the authenticator configuration beans and
 * wires it into the property-index machinery under the fixed index 9. The setter stores the value
 * and reports it with _postSet, and _unSet puts it back to false. The Helper maps the name and
 * index both ways, diffs the attribute and applies updates from a proposed bean, and SchemaHelper2
 * maps it to its XML element. Each of these handles index 9 or its name and passes everything else
 * to the superclass, so subclasses can chain their own attributes on top.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;
import weblogic.descriptor.internal.AbstractSchemaHelper2;
import weblogic.descriptor.internal.SchemaHelper;
import weblogic.management.security.authentication.AuthenticatorMBeanImpl;
import weblogic.management.security.authentication.LoginExceptionPropagatorMBean;

/**
 * Base of the configuration beans of authenticators that can propagate the cause of a login
 * failure: the PropagateCauseForLoginException attribute (property index 9, default false).
 */
public abstract class LoginExceptionPropagatorMBeanImpl extends AuthenticatorMBeanImpl implements LoginExceptionPropagatorMBean {
    /**
     * Must not clash with any index a subclass uses; LDAPAuthenticatorMBeanImpl leaves 9 out of
     * its INDEXES.
     */
    private static final int PROPAGATE = 9;
    /**
     * Starts as false, the Java default, and _unSet returns it to false.
     */
    private boolean _PropagateCauseForLoginException;

    public LoginExceptionPropagatorMBeanImpl() {
        super();
    }

    public LoginExceptionPropagatorMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
    }

    public boolean getPropagateCauseForLoginException() {
        return _PropagateCauseForLoginException;
    }

    /**
     * Reads the framework's set flag for index 9 instead of comparing the value with its default.
     */
    public boolean isPropagateCauseForLoginExceptionSet() {
        return _isSet(PROPAGATE);
    }

    /**
     * The old value is captured before the write so that _postSet can report the change.
     */
    public void setPropagateCauseForLoginException(boolean propagate) throws InvalidAttributeValueException {
        boolean old = _PropagateCauseForLoginException;
        _PropagateCauseForLoginException = propagate;
        _postSet(PROPAGATE, old, propagate);
    }

    /**
     * After resetting the field, this method passes index 9 on to super._unSet as well, along with
     * every other index.
     */
    protected void _unSet(int propIndex) {
        if (propIndex == PROPAGATE) {
            _PropagateCauseForLoginException = false;
        }
        super._unSet(propIndex);
    }

    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    protected static class Helper extends AuthenticatorMBeanImpl.Helper {
        private final LoginExceptionPropagatorMBeanImpl bean;

        protected Helper(LoginExceptionPropagatorMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        public String getPropertyName(int propIndex) {
            return propIndex == PROPAGATE ? "PropagateCauseForLoginException" : super.getPropertyName(propIndex);
        }

        public int getPropertyIndex(String propName) {
            return "PropagateCauseForLoginException".equals(propName) ? PROPAGATE : super.getPropertyIndex(propName);
        }

        protected void computeDiff(AbstractDescriptorBean other) {
            super.computeDiff(other);
            computeDiff("PropagateCauseForLoginException", bean.getPropagateCauseForLoginException(),
                    ((LoginExceptionPropagatorMBeanImpl) other).getPropagateCauseForLoginException(), true);
        }

        /**
         * Copies the proposed bean's value through the public setter, which fires _postSet, then
         * hands the update's unset flag on with index 9.
         */
        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
            if (!"PropagateCauseForLoginException".equals(update.getPropertyName())) {
                super.applyPropertyUpdate(event, update);
                return;
            }
            LoginExceptionPropagatorMBeanImpl original = (LoginExceptionPropagatorMBeanImpl) event.getSourceBean();
            try {
                original.setPropagateCauseForLoginException(
                        ((LoginExceptionPropagatorMBeanImpl) event.getProposedBean()).getPropagateCauseForLoginException());
            } catch (InvalidAttributeValueException e) {
                // Turns the checked setter exception into an unchecked one, because this method
                // declares none.
                throw new IllegalArgumentException(e.getMessage(), e);
            }
            original._conditionalUnset(update.isUnsetUpdate(), PROPAGATE);
        }
    }

    /** Names the XML element of the attribute this class adds. */
    public static class SchemaHelper2 extends AbstractSchemaHelper2 implements SchemaHelper {
        /**
         * Maps the XML element name to index 9; other elements go to AbstractSchemaHelper2.
         */
        public int getPropertyIndex(String elementName) {
            return "propagate-cause-for-login-exception".equals(elementName) ? PROPAGATE : super.getPropertyIndex(elementName);
        }

        public String getElementName(int propIndex) {
            return propIndex == PROPAGATE ? "propagate-cause-for-login-exception" : super.getElementName(propIndex);
        }
    }
}
