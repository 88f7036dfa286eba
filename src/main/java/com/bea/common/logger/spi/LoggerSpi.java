package com.bea.common.logger.spi;

/**
 * A named logger that the security framework hands to providers (SecurityServices.getLogger).
 * A message is any object; its text is its toString(), a LoggableMessageSpi gives its formatted
 * body.
 */
public interface LoggerSpi {
    /**
     * Lets a caller skip building a debug message that would not be written.
     */
    boolean isDebugEnabled();

    void debug(Object msg);

    void debug(Object msg, Throwable t);

    /**
     * Has no Throwable overload; to attach one, use debug, warn or error.
     */
    void info(Object msg);

    void warn(Object msg);

    void warn(Object msg, Throwable t);

    void error(Object msg);

    void error(Object msg, Throwable t);
}
