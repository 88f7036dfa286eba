/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.attr.designator;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.security.xacml.EvaluationCtx;
import com.bea.security.xacml.IndeterminateEvaluationException;

/** Gives the values a designator of one category asks for. */
public interface AttributeDesignatorFactory {
    Bag getValues(EvaluationCtx ctx, URI id, URI type) throws IndeterminateEvaluationException;
}
