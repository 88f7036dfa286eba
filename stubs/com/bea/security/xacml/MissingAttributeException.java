/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

/** A request that lacks an attribute its evaluation needs. */
public class MissingAttributeException extends IndeterminateEvaluationException {
    public MissingAttributeException(String msg) {
        super(msg);
    }

    public MissingAttributeException(Throwable cause) {
        super(cause);
    }

    public MissingAttributeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
