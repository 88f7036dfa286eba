package weblogic.security.spi;

import weblogic.management.security.ProviderMBean;

/**
 * A plug-in of the security realm. The host creates it from its configuration bean's
 * ProviderClassName, initializes it with that bean and the services it offers providers, and shuts
 * it down when the realm stops.
 */
public interface SecurityProvider {
    String getDescription();

    /**
     * Gets the bean the provider was created from and the services the host offers.
     */
    void initialize(ProviderMBean providerMBean, SecurityServices securityServices);

    void shutdown();
}
