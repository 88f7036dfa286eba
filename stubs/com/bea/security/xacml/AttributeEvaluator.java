/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

import com.bea.common.security.xacml.attr.Bag;

/** Gives the values of one attribute of a request. */
public interface AttributeEvaluator {
    Bag evaluateToBag(EvaluationCtx ctx) throws IndeterminateEvaluationException;
}
