/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.function;

import java.util.List;

import com.bea.security.xacml.EvaluationCtx;
import com.bea.security.xacml.IndeterminateEvaluationException;

/** A function of conditions and matches; arguments and result are attribute values or bags. */
public interface Function {
    String getId();

    Object apply(List<Object> args, EvaluationCtx ctx) throws IndeterminateEvaluationException;
}
