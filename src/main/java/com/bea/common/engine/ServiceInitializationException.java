package com.bea.common.engine;

/**
 * A service of the security framework could not be started.
 */
public class ServiceInitializationException extends Exception {
    /**
     * Has no cause; use the two-argument form when another exception led to the failure.
     */
    public ServiceInitializationException(String msg) {
        super(msg);
    }

    /**
     * Keeps the failure that stopped the service, available as getCause().
     */
    public ServiceInitializationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
