/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store.ldap;

/** An entitlement policy that cannot be written as XACML. */
public class EntlConversionException extends Exception {
    public EntlConversionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
