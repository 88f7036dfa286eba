package com.bea.security.utils.authentication;

/**
 * A password cannot be stored or checked in the form asked for (e.g. plain text where it is not
 * allowed, or an unknown algorithm).
 */
public class PasswordHashException extends Exception {
    public PasswordHashException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying failure as the cause, such as an unknown algorithm or undecodable
     * Base64.
     */
    public PasswordHashException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
