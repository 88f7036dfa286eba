/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

/** Metadata of a stored policy that cannot be read or written. */
public class PolicyMetaDataException extends PolicyStoreException {
    public PolicyMetaDataException(String msg) {
        super(msg);
    }

    public PolicyMetaDataException(Throwable cause) {
        super(cause);
    }

    public PolicyMetaDataException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
