package weblogic.security.utils;

import weblogic.security.service.ContextHandler;
import weblogic.security.shared.LoggerWrapper;

/**
 * Security helpers shared by the providers.
 */
public final class SecurityUtils {
    private SecurityUtils() {
    }

    /** Whether providers log the context handlers they are given (system property weblogic.security.logContextHandler). */
    public static boolean logContextHandlerEnabled() {
        return Boolean.getBoolean("weblogic.security.logContextHandler");
    }

    /** Writes each name and value of the context handler to the debug log. */
    public static void logContextHandler(String caller, LoggerWrapper log, ContextHandler handler) {
        if (handler == null) {
            log.debug(caller + ": no context handler");
            return;
        }
        for (String name : handler.getNames()) {
            log.debug(caller + ": " + name + " = " + handler.getValue(name));
        }
    }
}
