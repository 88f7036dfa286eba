/*
 * Caches one SAMLSecurityServiceHelper per provider in a static Hashtable keyed by getKey, so
 * every caller for the same provider shares the services and realm name kept in the SecurityHelper
 * base.
 */
package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggerSpi;

import java.util.Hashtable;
import java.util.Map;

import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.utils.SecurityHelper;

/**
 * Keeps one helper per provider in a static Map Object
 */ 
public class SAMLSecurityServiceHelper extends SecurityHelper {

    public static String SignatureMethod_RSA_SHA1_URI = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";

    private static Map mapSecurityHelpers = new Hashtable();

    private SAMLSecurityServiceHelper(ProviderMBean mBean)
    {
        super();
        realmName = mBean.getRealm().getName();
    }


    public static SAMLSecurityServiceHelper getInstance(ProviderMBean mBean)
    {
        // A null MBean yields null rather than a helper.
        if(mBean == null) return null;
        String key = getKey(mBean);
        SAMLSecurityServiceHelper securityHelper =
             (SAMLSecurityServiceHelper) mapSecurityHelpers.get(key);
        if(securityHelper == null) 
        {
            securityHelper = new SAMLSecurityServiceHelper(mBean);
            mapSecurityHelpers.put(key, securityHelper);
        }
        return securityHelper;
    }

    /**
     * Drops the cached helper only when isRealmShutdown reports the provider's realm as shut down;
     * otherwise the entry stays.
     */
    static void clearInstance(ProviderMBean mBean)
    {
        if(isRealmShutdown(mBean.getRealm().getName())) 
            mapSecurityHelpers.remove(getKey(mBean));
    }

    /**
     * Returns null until the base holds extended security services.
     */
    public LoggerSpi getLogger(String loggerName) {
        if (!haveExtendedSecurityServices()) {
            return null;
        }
        return extendedSecurityServices.getLogger(loggerName);
    }


}
