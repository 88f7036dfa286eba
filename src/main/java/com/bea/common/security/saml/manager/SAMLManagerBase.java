package com.bea.common.security.saml.manager;

import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.saml.registry.RegistryChangeHandler;
import com.bea.common.security.saml.registry.SAMLPartnerRegistry;

import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.SecurityServices;

/** What the SAML partner configuration managers share: the provider's registry and its change handler. */
abstract class SAMLManagerBase<R extends SAMLPartnerRegistry> {
    /**
     * Subclasses read the partners from it directly.
     */
    protected final R registry;
    private final String listenerId;

    SAMLManagerBase(R registry, ProviderMBean mbean, SecurityServices services) {
        this.registry = registry;
        // the id under which shutdown removes the listener: the domain name followed by the realm name
        this.listenerId = domainName(services) + mbean.getRealm().getName();
    }

    static ExtendedSecurityServices extended(SecurityServices services) {
        // Null for services that are only SecurityServices; registries get that null as it is.
        return services instanceof ExtendedSecurityServices ? (ExtendedSecurityServices) services : null;
    }

    private static String domainName(SecurityServices services) {
        ExtendedSecurityServices x = extended(services);
        // Without extended services or config the domain part is empty, leaving only the realm
        // name.
        return x == null || x.getLegacyConfig() == null ? "" : x.getLegacyConfig().getDomainName();
    }

    /** The handler is told of every change of the registry's partners or certificates. */
    public void setRegistryChangeHandler(RegistryChangeHandler handler) {
        // Registered under this manager's listener id, which removePartnerChangeListener must be
        // given.
        registry.addChangeHandler(listenerId, handler);
    }

    public void removePartnerChangeListener(String id) {
        // Removes whatever handler has the id, not only this manager's.
        registry.removeChangeHandler(id);
    }
}
