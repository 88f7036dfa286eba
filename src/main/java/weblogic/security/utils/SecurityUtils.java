package weblogic.security.utils;

import weblogic.management.security.authentication.AuthenticatorMBean;

/** Settings the security providers derive from the server's configuration. */
public final class SecurityUtils {
    private SecurityUtils() {}

    /**
     * The identity domains an authenticator serves when its bean names none: those of the
     * server's partitions. A server without partitions has none.
     */
    public static String[] getDefaultIdentityDomains(AuthenticatorMBean bean) {
        return new String[0];
    }

    /**
     * Whether an authenticator whose bean does not say so accepts a plain NameCallback for the user
     * name where identity domains are in use: so in a server without partitions.
     */
    public static boolean isNameCallbackAllowed(AuthenticatorMBean bean) {
        return true;
    }
}
