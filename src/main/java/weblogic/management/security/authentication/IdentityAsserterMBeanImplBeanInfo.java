package weblogic.management.security.authentication;

import java.beans.IntrospectionException;

/**
 * Bean info of {@link IdentityAsserterMBeanImpl}: the base of the identity asserters' beans; the beans derived from it describe their own attributes and
 * operations.
 */
public class IdentityAsserterMBeanImplBeanInfo extends AuthenticationProviderMBeanImplBeanInfo {

    public IdentityAsserterMBeanImplBeanInfo(boolean readOnly, String targetVersion) throws IntrospectionException {
        super(readOnly, targetVersion);
    }

    /**
     * Implicitly runs the superclass's no-argument constructor: a read-write bean info for the
     * current release.
     */
    public IdentityAsserterMBeanImplBeanInfo() throws IntrospectionException {
    }
}
