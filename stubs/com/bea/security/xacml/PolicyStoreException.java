/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

/** The policy store cannot do what is asked. */
public class PolicyStoreException extends com.bea.common.security.xacml.XACMLException {
    public PolicyStoreException(String msg) {
        super(msg);
    }

    public PolicyStoreException(Throwable cause) {
        super(cause);
    }

    public PolicyStoreException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
