package weblogic.security.internal;

import weblogic.security.spi.SecurityServices;
import weblogic.server.GlobalServiceLocator;

/**
 * Gives the security services of a realm: the host registers each realm's SecurityServices with
 * the service locator under the realm's name.
 */
public final class SecurityServicesManagerHelper {
    private SecurityServicesManagerHelper() {
    }

    /** The realm's services, or null if the host registered none for it. */
    public static SecurityServices getSecurityServices(String realmName) {
        // The realm name is the lookup name, so it must be the one the services were registered
        // under.
        return GlobalServiceLocator.getServiceLocator().getService(SecurityServices.class, realmName);
    }
}
