/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.context;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.xacml.context.Request;
import com.bea.security.xacml.BasicEvaluationCtx;
import com.bea.security.xacml.EvaluationCtx;

/** Makes the evaluation context of a request document. */
public class EvaluationCtxFactory {
    private final LoggerSpi log;

    public EvaluationCtxFactory(LoggerSpi log) {
        this.log = log;
    }

    public EvaluationCtx create(Request request) {
        return new BasicEvaluationCtx(request.getAttributes(), null);
    }
}
