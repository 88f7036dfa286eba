/*
 * Looks up the host's JAXP factory service: the given SecurityServices must be the host's extended
 * services, whose configuration names the service to fetch.
 */
package weblogic.security.providers.utils;

import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.service.JAXPFactoryService;

import weblogic.security.spi.SecurityServices;

/** The host's XML factories for the providers. */
public class UtilsJAXP {
    public static JAXPFactoryService getJAXPFactoryService(SecurityServices services) {
        ExtendedSecurityServices x = (ExtendedSecurityServices) services;
        try {
            return (JAXPFactoryService) x.getServices().getService(x.getLegacyConfig().getJAXPFactoryServiceName());
        } catch (Exception e) {
            // Any lookup failure, checked or not, becomes this unchecked error with the cause
            // kept.
            throw new IllegalStateException("The JAXP factory service is not available: " + e.getMessage(), e);
        }
    }
}
