/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.security.xacml.EvaluationCtx;
import com.bea.security.xacml.IndeterminateEvaluationException;
import com.bea.security.xacml.attr.designator.AttributeDesignatorFactory;

/** The resource attributes of a provider's call, as the evaluation context holds them. */
public class ResourceAttributeDesignatorFactory implements AttributeDesignatorFactory {
    private final String issuer;

    public ResourceAttributeDesignatorFactory(String issuer) {
        this.issuer = issuer;
    }

    public Bag getValues(EvaluationCtx ctx, URI id, URI type) throws IndeterminateEvaluationException {
        return ctx.getAttribute(EvaluationCtx.RESOURCE, id, type);
    }
}
