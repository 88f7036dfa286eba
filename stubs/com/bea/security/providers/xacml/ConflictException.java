/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

/** A write that conflicts with what the store holds. */
public class ConflictException extends Exception {
    public ConflictException(String msg) {
        super(msg);
    }
}
