package com.bea.common.security.service;

/**
 * No data source of the given name is configured.
 */
public class NamedSQLConnectionNotFoundException extends Exception {
    /**
     * Kept apart from SQLException so callers can tell an unknown name from a failing database.
     */
    public NamedSQLConnectionNotFoundException(String msg) {
        super(msg);
    }
}
