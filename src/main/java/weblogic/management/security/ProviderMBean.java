package weblogic.management.security;

import weblogic.descriptor.DescriptorBean;
import weblogic.management.commo.StandardInterface;

/**
 * Configuration of one security provider: the host creates the provider from ProviderClassName and
 * hands it this bean.
 */
public interface ProviderMBean extends StandardInterface, DescriptorBean {
    String getName();

    String getProviderClassName();

    String getDescription();

    String getVersion();

    /**
     * The realm bean this provider's configuration bean belongs to.
     */
    RealmMBean getRealm();
}
