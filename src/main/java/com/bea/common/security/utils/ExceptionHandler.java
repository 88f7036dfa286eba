/*
 * Both methods log the message and its cause at debug level when a logger is given. They then
 * throw a login exception that carries the message and has the original exception as its cause, so
 * neither returns normally.
 */
package com.bea.common.security.utils;

import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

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
        // These login exceptions have no constructor that takes a cause, so initCause attaches it.
        e.initCause(cause);
        throw e;
    }

    public static void handleLoginException(LoggerSpi logger, String msg, Exception cause) throws LoginException {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(msg, cause);
        }
        LoginException e = new LoginException(msg);
        e.initCause(cause);
        throw e;
    }
}
