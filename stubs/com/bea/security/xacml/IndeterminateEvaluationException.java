/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

/** A request that cannot be decided (an attribute or function fails). */
public class IndeterminateEvaluationException extends com.bea.common.security.xacml.XACMLException {
    public IndeterminateEvaluationException(String msg) {
        super(msg);
    }

    public IndeterminateEvaluationException(Throwable cause) {
        super(cause);
    }

    public IndeterminateEvaluationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
