package weblogic.security.providers.credentials;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.spi.LegacyConfigInfoSpi;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.store.service.StoreService;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.utils.SecurityHelper;
import weblogic.security.providers.utils.Utils;

/**
 * One helper per provider key, shared by every caller that passes an MBean with the same key.
 */
public class CredentialSecurityHelper extends SecurityHelper
{
    /**
     * Service name used only to fetch the credential mapping logger from the extended security
     * services.
     */
    static String CM_SERVICE_NAME = "com.bea.common.security.service.CredentialMappingService";

    /**
     * a map between the provider key and its SecurityHelper
     */
    private static Map mapSecurityHelpers = new Hashtable();

    // private so that only the static factory method can create
    private CredentialSecurityHelper(ProviderMBean theMBean)
    {
        // get the Realm name
        realmName = theMBean.getRealm().getName();
    }

    /**
     * Manually create a SecurityHelper
     * @param mbean a MBean used for getting the realm.  If it's null, this method returns
     *              null;
     */
    static CredentialSecurityHelper getInstance(ProviderMBean mbean)
    {
        // Null in gives null out, so callers must check the result before use.
        if (mbean == null)
            return null;

        // Look up and insert are two separate Hashtable calls, so two threads racing on a new key
        // can each build a helper, and the later put wins.
        String key = getKey(mbean);
        CredentialSecurityHelper securityHelper = (CredentialSecurityHelper)mapSecurityHelpers.get(key);
        if (securityHelper == null) {
            securityHelper = new CredentialSecurityHelper(mbean);
            mapSecurityHelpers.put(key, securityHelper);
        }
        return securityHelper;
    }

    /** if the realm is being shutdown, then the SecurityHelper needs to be removed from
     * the map
     */
    void releaseMe()
    {
        // do nothing, if the realm is not being shutdown.
        if (!isRealmShutdown())
            return;

        // remove myself by looking up my entry in the map
        Iterator it = mapSecurityHelpers.entrySet().iterator();
        // The map is keyed by provider key, not by helper, so finding this instance needs a scan
        // that compares identity; removal stops after the first match.
        Object key = null;
        while (it.hasNext()) {
            Object obj = it.next();
            Map.Entry e = (Map.Entry)obj;
            if (e.getValue() == this) {
                key = e.getKey();
                break;
            }
        }
        if (key != null)
            mapSecurityHelpers.remove(key);
    }

    //  credential mapping specific
    LoggerSpi getCMServiceLogger() {
        // Every accessor below returns null until extended security services are available, so
        // callers must handle null.
        if (! haveExtendedSecurityServices())
            return null;
        return extendedSecurityServices.getLogger(CM_SERVICE_NAME);
    }

    StoreService getStoreService()
    {
        if ( ! haveExtendedSecurityServices())
            return null;
        return Utils.getStoreService(extendedSecurityServices);
    }

    LegacyEncryptorSpi getLegacyEncryptorSpi() {
        if (! haveExtendedSecurityServices())
            return null;
        return Utils.getLegacyEncryptorSpi(extendedSecurityServices);
    }

    String getRealmName() {
        return realmName;
    }

    String getDomainName() {
        if (! haveExtendedSecurityServices())
            return null;

        // Domain, server and root directory all come from the legacy config, and each yields null
        // if that config is absent.
        LegacyConfigInfoSpi legacyConfig = extendedSecurityServices.getLegacyConfig();
        if (legacyConfig == null)
            return null;
        return legacyConfig.getDomainName();
    }

    String getServerName() {
        if (! haveExtendedSecurityServices())
            return null;
        LegacyConfigInfoSpi legacyConfig = extendedSecurityServices.getLegacyConfig();
        if (legacyConfig == null)
            return null;
        return legacyConfig.getServerName();
    }

    String getRootDirectory() {
        if (!haveExtendedSecurityServices())
            return null;
        LegacyConfigInfoSpi legacyConfig = extendedSecurityServices.getLegacyConfig();
        if (legacyConfig == null)
            return null;
        return legacyConfig.getRootDirectory();
    }
}
