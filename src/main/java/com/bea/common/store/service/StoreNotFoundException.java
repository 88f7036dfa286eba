package com.bea.common.store.service;

/** The store cannot be reached. */
public class StoreNotFoundException extends RuntimeException {
    /**
     * Unchecked. Thrown when the factory fails to hand out a manager.
     */
    public StoreNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
