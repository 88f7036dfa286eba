package weblogic.management.security.pk;

import java.beans.IntrospectionException;

/**
 * Bean info of {@link CertPathBuilderMBeanImpl}: the base of the certification path builders' beans; the beans derived from it describe their own attributes and
 * operations.
 */
public class CertPathBuilderMBeanImplBeanInfo extends weblogic.management.security.ProviderMBeanImplBeanInfo {

    public CertPathBuilderMBeanImplBeanInfo(boolean readOnly, String targetVersion) throws IntrospectionException {
        super(readOnly, targetVersion);
    }

    /**
     * Implicitly runs the superclass's no-argument constructor: a read-write bean info for the
     * current release.
     */
    public CertPathBuilderMBeanImplBeanInfo() throws IntrospectionException {
    }
}
