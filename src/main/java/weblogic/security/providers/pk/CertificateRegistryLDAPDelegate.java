package weblogic.security.providers.pk;

import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.utils.CertRegLDAPDelegate;
import weblogic.security.spi.SecurityServices;

/**
 * The certificate registry's store (see CertRegLDAPDelegate), opened for the registry the bean
 * configures.
 */
public class CertificateRegistryLDAPDelegate extends CertRegLDAPDelegate {

    /**
     * All setup is done by initialize with the given bean and services; the constructor adds
     * nothing else.
     */
    public CertificateRegistryLDAPDelegate(ProviderMBean mbean, SecurityServices services) {
        initialize(mbean, services);
    }
}
