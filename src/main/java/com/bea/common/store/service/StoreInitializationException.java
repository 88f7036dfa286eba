package com.bea.common.store.service;

/** The store is not (or could not be) initialized. */
public class StoreInitializationException extends RuntimeException {
    /**
     * Unchecked, so it passes through callers without a throws clause. The cause may be null.
     */
    public StoreInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
