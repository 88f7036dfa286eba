package com.bea.common.security.service;

/**
 * The identity of the current call (null when none is known).
 */
public interface IdentityService {
    /**
     * Callers must handle null, which means no identity is known.
     */
    Identity getCurrentIdentity();
}
