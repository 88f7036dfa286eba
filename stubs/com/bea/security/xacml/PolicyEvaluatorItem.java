/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

/** A decision that is worked out when asked for (one role of a role mapping). */
public interface PolicyEvaluatorItem {
    PolicyDecision evaluate() throws IndeterminateEvaluationException;
}
