package weblogic.security.shared;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug logger of the security code, by debug name (e.g. "SecurityAtn"); it writes through
 * java.util.logging at level FINE to the logger "weblogic.security.NAME".
 */
public final class LoggerWrapper {
    private final Logger logger;

    private LoggerWrapper(String name) {
        this.logger = Logger.getLogger("weblogic.security." + name);
    }

    /**
     * Makes a new wrapper on each call, but java.util.logging hands back the same Logger for the
     * same name.
     */
    public static LoggerWrapper getInstance(String name) {
        return new LoggerWrapper(name);
    }

    /**
     * Check this before building a costly message; it is true only when FINE is loggable.
     */
    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public void debug(String msg) {
        logger.log(Level.FINE, msg);
    }

    public void debug(String msg, Throwable t) {
        logger.log(Level.FINE, msg, t);
    }
}
