/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

/** The store changed under a write (another writer got there first). */
public class ConcurrentModificationException extends PolicyStoreException {
    public ConcurrentModificationException(String msg) {
        super(msg);
    }

    public ConcurrentModificationException(Throwable cause) {
        super(cause);
    }

    public ConcurrentModificationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
