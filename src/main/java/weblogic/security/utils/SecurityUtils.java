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
}
