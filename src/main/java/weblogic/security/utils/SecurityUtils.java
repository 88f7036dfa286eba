package weblogic.security.utils;

import weblogic.management.security.authentication.AuthenticatorMBean;
import weblogic.security.service.ContextHandler;
import weblogic.security.shared.LoggerWrapper;

/** Settings the security providers derive from the server's configuration. */
public final class SecurityUtils {
    private SecurityUtils() {}

    /**
     * The identity domains an authenticator serves when its bean names none: those of the
     * server's partitions. A server without partitions has none.
     */
    public static String[] getDefaultIdentityDomains(AuthenticatorMBean bean) {
        // Always a new empty array, whatever the bean says.
        return new String[0];
    }

    /**
     * Whether an authenticator whose bean does not say so accepts a plain NameCallback for the user
     * name where identity domains are in use: so in a server without partitions.
     */
    public static boolean isNameCallbackAllowed(AuthenticatorMBean bean) {
        // Always true, whatever the bean says.
        return true;
    }

    /** Whether providers log the context handlers they are given (system property weblogic.security.logContextHandler). */
    public static boolean logContextHandlerEnabled() {
        // True only when the property is "true", in any case. An unset property gives false.
        return Boolean.getBoolean("weblogic.security.logContextHandler");
    }

    /** Writes each name and value of the context handler to the debug log. */
    public static void logContextHandler(String caller, LoggerWrapper log, ContextHandler handler) {
        // A null handler logs one line instead of failing.
        if (handler == null) {
            log.debug(caller + ": no context handler");
            return;
        }
        // One debug line per name. A null value prints as "null".
        for (String name : handler.getNames()) {
            log.debug(caller + ": " + name + " = " + handler.getValue(name));
        }
    }
}
