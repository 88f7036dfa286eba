/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

/** A document that cannot be read. */
public class IOException extends PolicyStoreException {
    public IOException(String msg) {
        super(msg);
    }

    public IOException(Throwable cause) {
        super(cause);
    }

    public IOException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
