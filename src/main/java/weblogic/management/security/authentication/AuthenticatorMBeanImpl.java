/*
 * Keeps the ControlFlag attribute for authenticator beans that do not declare it themselves. The
 * setter trims the value, checks it against the four allowed flags and reports the change under
 * property index 8. _unSet puts the REQUIRED default back. The helper maps index 8 to the name
 * ControlFlag, compares the flag between two beans and copies a proposed flag onto the live bean.
 */
package weblogic.management.security.authentication;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.DescriptorBean;
import weblogic.descriptor.beangen.LegalChecks;
import weblogic.descriptor.internal.AbstractDescriptorBean;
import weblogic.descriptor.internal.AbstractDescriptorBeanHelper;

/**
 * Base of the authenticators' configuration beans. It holds the ControlFlag attribute (property
 * index 8, default REQUIRED) for the bean classes that do not declare it themselves.
 */
public abstract class AuthenticatorMBeanImpl extends AuthenticationProviderMBeanImpl implements AuthenticatorMBean {
    /**
     * The helper answers for index 8 before asking its parent helper, so a parent property on the
     * same index would be hidden.
     */
    private static final int CONTROL_FLAG = 8;
    private static final String[] CONTROL_FLAGS = {"REQUIRED", "REQUISITE", "SUFFICIENT", "OPTIONAL"};
    /**
     * Starts at REQUIRED, the same value _unSet restores, so a new bean and an unset bean read
     * alike.
     */
    private String _ControlFlag = "REQUIRED";

    public AuthenticatorMBeanImpl() {
        super();
    }

    public AuthenticatorMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
    }

    public String getControlFlag() {
        return _ControlFlag;
    }

    public boolean isControlFlagSet() {
        return _isSet(CONTROL_FLAG);
    }

    public void setControlFlag(String controlFlag) throws InvalidAttributeValueException {
        // " OPTIONAL " is trimmed to OPTIONAL before the check; the field is assigned only after
        // the check, so a rejected value leaves the old flag in place.
        controlFlag = LegalChecks.checkInEnum("ControlFlag", controlFlag == null ? null : controlFlag.trim(), CONTROL_FLAGS);
        String old = _ControlFlag;
        _ControlFlag = controlFlag;
        // The old and new values are reported under index 8, the same index isControlFlagSet
        // reads.
        _postSet(CONTROL_FLAG, old, controlFlag);
    }

    protected void _unSet(int propIndex) {
        if (propIndex == CONTROL_FLAG) {
            // The field returns to the default before the base class clears its own state for the
            // index.
            _ControlFlag = "REQUIRED";
        }
        super._unSet(propIndex);
    }

    protected AbstractDescriptorBeanHelper _createHelper() {
        return new Helper(this);
    }

    protected static class Helper extends AuthenticationProviderMBeanImpl.Helper {
        private final AuthenticatorMBeanImpl bean;

        protected Helper(AuthenticatorMBeanImpl bean) {
            super(bean);
            this.bean = bean;
        }

        public String getPropertyName(int propIndex) {
            return propIndex == CONTROL_FLAG ? "ControlFlag" : super.getPropertyName(propIndex);
        }

        public int getPropertyIndex(String propName) {
            return "ControlFlag".equals(propName) ? CONTROL_FLAG : super.getPropertyIndex(propName);
        }

        protected void computeDiff(AbstractDescriptorBean other) {
            super.computeDiff(other);
            // Runs after the parent's properties; other must be an AuthenticatorMBeanImpl or the
            // cast throws ClassCastException.
            computeDiff("ControlFlag", bean.getControlFlag(), ((AuthenticatorMBeanImpl) other).getControlFlag(), false);
        }

        protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
            if (!"ControlFlag".equals(update.getPropertyName())) {
                super.applyPropertyUpdate(event, update);
                return;
            }
            AuthenticatorMBeanImpl original = (AuthenticatorMBeanImpl) event.getSourceBean();
            try {
                // Going through setControlFlag trims and checks the proposed value again; a
                // rejected value is rethrown as IllegalArgumentException because this method
                // declares no checked exception.
                original.setControlFlag(((AuthenticatorMBeanImpl) event.getProposedBean()).getControlFlag());
            } catch (InvalidAttributeValueException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
            // Runs after the new value is in place, passing on whether this update is an unset.
            original._conditionalUnset(update.isUnsetUpdate(), CONTROL_FLAG);
        }
    }
}
