package com.bea.common.security.utils;

import javax.security.auth.login.FailedLoginException;

import com.bea.common.logger.spi.LoggerSpi;

/**
 * Turns an exception met during login into the login failure the login module throws.
 */
public class ExceptionHandler {

    public static void handleFailedLoginException(LoggerSpi logger, String msg, Exception cause) throws FailedLoginException {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(msg, cause);
        }
        FailedLoginException e = new FailedLoginException(msg);
        e.initCause(cause);
        throw e;
    }
}
