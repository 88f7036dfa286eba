package com.bea.common.engine;

/**
 * No service of the security framework is registered under the name asked for.
 */
public class ServiceNotFoundException extends ServiceInitializationException {
    /**
     * This is a subclass, so a catch of ServiceInitializationException also catches it; catch this
     * one first to tell the two cases apart.
     */
    public ServiceNotFoundException(String msg) {
        super(msg);
    }
}
