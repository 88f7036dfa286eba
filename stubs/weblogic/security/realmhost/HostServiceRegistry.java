/*
 * Stand-in for the realm host's service registration: before the providers start, the host sets
 * the realm file's "system.NAME=VALUE" entries as system properties (as a server's start options
 * would), gives the realm to the host's runtime view (HostRuntime: the domain's realms) and
 * registers its services with the server's service locator - the admin server status (the realm
 * host is the admin server), the provider utility service, and the realm's security services
 * under the realm's name. A service some other part already registered is left in place.
 */
package weblogic.security.realmhost;

import java.util.Properties;

import org.glassfish.hk2.api.ServiceLocator;
import org.glassfish.hk2.utilities.ServiceLocatorUtilities;

import weblogic.core.base.api.AdminServerStatusService;
import weblogic.security.spi.SecurityServices;
import weblogic.security.utils.ProviderUtilsService;
import weblogic.server.GlobalServiceLocator;

final class HostServiceRegistry {
    private HostServiceRegistry() {
    }

    static void register(final Realm realm, final Properties config) {
        for (String key : config.stringPropertyNames()) {
            if (key.startsWith("system.")) {
                System.setProperty(key.substring("system.".length()), config.getProperty(key));
            }
        }
        ServiceLocator locator = GlobalServiceLocator.getServiceLocator();
        realm.getServices().getRuntime().setRealm(realm.getRealmBean());
        if (locator.getService(AdminServerStatusService.class) == null) {
            ServiceLocatorUtilities.addOneConstant(locator, new AdminServerStatusService() {
                public boolean isAdminServerAvailable() {
                    return true;
                }
            }, null, AdminServerStatusService.class);
        }
        if (locator.getService(ProviderUtilsService.class) == null) {
            ServiceLocatorUtilities.addOneConstant(locator, new HostProviderUtils(), null, ProviderUtilsService.class);
        }
        if (locator.getService(SecurityServices.class, realm.getName()) == null) {
            ServiceLocatorUtilities.addOneConstant(locator, realm.getServices(), realm.getName(), SecurityServices.class);
        }
    }
}
