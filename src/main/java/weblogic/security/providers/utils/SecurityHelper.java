package weblogic.security.providers.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.management.security.ProviderMBean;

/**
 * The security services each running provider was initialized with, by provider (realm and
 * provider name), so that the provider's management bean and its customizer reach the same
 * services; a helper instance holds the services of one provider. A realm counts as shut down when none of its providers holds services any more.
 */
public class SecurityHelper {
    /**
     * Keyed "realm/provider". A ConcurrentHashMap, so the lookups and the realm scan can run while
     * providers record or drop their services.
     */
    private static final Map<String, ExtendedSecurityServices> SERVICES =
            new ConcurrentHashMap<String, ExtendedSecurityServices>();

    protected String realmName;
    protected ExtendedSecurityServices extendedSecurityServices;

    /** The key of a provider: "realm/provider". */
    protected static String getKey(ProviderMBean mbean) {
        // Realm "myrealm" and provider "DefaultAuthenticator" give "myrealm/DefaultAuthenticator".
        return mbean.getRealm().getName() + "/" + mbean.getName();
    }

    /** Records (or, with null, forgets) the services of the provider of this bean. */
    public static void setExtendedSecurityServices(ProviderMBean mbean, ExtendedSecurityServices services) {
        // Null removes the entry (a ConcurrentHashMap holds no null values), so
        // isExtendedSecurityServicesAvailable turns false for this provider.
        if (services == null) {
            SERVICES.remove(getKey(mbean));
        } else {
            SERVICES.put(getKey(mbean), services);
        }
    }

    public static ExtendedSecurityServices getExtendedSecurityServices(ProviderMBean mbean) {
        return SERVICES.get(getKey(mbean));
    }

    public static boolean isExtendedSecurityServicesAvailable(ProviderMBean mbean) {
        return SERVICES.containsKey(getKey(mbean));
    }

    /** Whether no provider of the realm holds services (all were shut down, or none started). */
    public static boolean isRealmShutdown(String realmName) {
        for (String key : SERVICES.keySet()) {
            // The trailing "/" keeps realm "my" from matching keys of "myrealm"; a realm with no
            // entries at all counts as shut down.
            if (key.startsWith(realmName + "/")) {
                return false;
            }
        }
        return true;
    }

    /** Whether this helper's realm is shut down. */
    protected boolean isRealmShutdown() {
        return isRealmShutdown(realmName);
    }

    public void setExtendedSecurityServices(ExtendedSecurityServices services) {
        extendedSecurityServices = services;
    }

    public ExtendedSecurityServices getExtendedSecurityServices() {
        return extendedSecurityServices;
    }

    protected boolean haveExtendedSecurityServices() {
        return extendedSecurityServices != null;
    }
}
