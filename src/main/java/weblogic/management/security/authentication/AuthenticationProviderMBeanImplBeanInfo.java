package weblogic.management.security.authentication;

import java.beans.IntrospectionException;

/**
 * Bean info of {@link AuthenticationProviderMBeanImpl}: the base of the authentication providers' beans; the beans derived from it describe their own attributes and
 * operations.
 */
public class AuthenticationProviderMBeanImplBeanInfo extends weblogic.management.security.ProviderMBeanImplBeanInfo {

    public AuthenticationProviderMBeanImplBeanInfo(boolean readOnly, String targetVersion) throws IntrospectionException {
        super(readOnly, targetVersion);
    }

    /**
     * Implicitly runs the superclass's no-argument constructor, so it builds a read-write bean
     * info for the current release.
     */
    public AuthenticationProviderMBeanImplBeanInfo() throws IntrospectionException {
    }
}
