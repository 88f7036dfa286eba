package weblogic.security.shared;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The debug channel of a security subsystem ("SecurityAtz", "SecurityRoleMap"...): debug output
 * goes to the java.util.logging logger of that name at level FINE.
 */
public final class LoggerWrapper {
    private final Logger logger;

    private LoggerWrapper(String name) {
        this.logger = Logger.getLogger(name);
    }

    public static LoggerWrapper getInstance(String name) {
        return new LoggerWrapper(name);
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public void debug(Object msg) {
        logger.log(Level.FINE, String.valueOf(msg));
    }

    public void debug(Object msg, Throwable t) {
        logger.log(Level.FINE, String.valueOf(msg), t);
    }
}
