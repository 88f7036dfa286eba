package weblogic.security.utils;

import weblogic.management.security.ProviderMBean;

/**
 * Security helpers shared by the providers.
 */
public final class SecurityUtils {
    private SecurityUtils() {
    }

    /**
     * The identity domains a provider serves when its bean names none: those of the partitions of
     * the domain. This server runs no partitions, so there are none.
     */
    public static String[] getDefaultIdentityDomains(ProviderMBean bean) {
        return new String[0];
    }

    /**
     * Whether a provider whose bean does not say so accepts a plain NameCallback for the user name
     * where identity domains are in use: only in a domain without partitions, which this is.
     */
    public static boolean isNameCallbackAllowed(ProviderMBean bean) {
        return true;
    }
}
