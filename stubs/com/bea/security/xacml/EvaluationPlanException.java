/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

/** A policy the engine cannot evaluate (an unknown function or combining algorithm). */
public class EvaluationPlanException extends com.bea.common.security.xacml.XACMLException {
    public EvaluationPlanException(String msg) {
        super(msg);
    }

    public EvaluationPlanException(Throwable cause) {
        super(cause);
    }

    public EvaluationPlanException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
