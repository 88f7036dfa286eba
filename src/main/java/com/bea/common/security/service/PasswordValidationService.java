package com.bea.common.security.service;

/**
 * The realm's check of new passwords against its password rules; an authenticator that manages
 * passwords registers with it.
 */
public interface PasswordValidationService {
    /** Whether the password may be set for the user. */
    boolean isPasswordValid(String userName, String password);
}
