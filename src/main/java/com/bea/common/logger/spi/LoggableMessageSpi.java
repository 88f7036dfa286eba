package com.bea.common.logger.spi;

/**
 * A catalog message made with its arguments but not yet logged: the caller logs it and/or puts
 * its text into an exception.
 */
public interface LoggableMessageSpi {
    /** Writes the message to its catalog's logger. */
    void log();

    /** The message text with its arguments filled in. */
    String getFormattedMessageBody();
}
