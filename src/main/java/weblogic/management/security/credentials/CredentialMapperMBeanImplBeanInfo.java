package weblogic.management.security.credentials;

import java.beans.IntrospectionException;

/**
 * Bean info of {@link CredentialMapperMBeanImpl}: the base of the credential mappers' beans; the beans derived from it describe their own attributes and
 * operations.
 */
public class CredentialMapperMBeanImplBeanInfo extends weblogic.management.security.ProviderMBeanImplBeanInfo {

    public CredentialMapperMBeanImplBeanInfo(boolean readOnly, String targetVersion) throws IntrospectionException {
        super(readOnly, targetVersion);
    }

    /**
     * Implicitly runs the superclass's no-argument constructor: a read-write bean info for the
     * current release.
     */
    public CredentialMapperMBeanImplBeanInfo() throws IntrospectionException {
    }
}
