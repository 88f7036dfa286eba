package com.bea.common.security.service;

import javax.security.auth.Subject;

/**
 * The identity a call runs as.
 */
public interface Identity {
    /**
     * The Subject whose principals the call runs with.
     */
    Subject getSubject();
}
