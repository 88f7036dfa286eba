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

/** The subject attributes of a provider's call (users, groups, roles), as the context factory made them. */
public class SubjectAttributeDesignatorFactory implements AttributeDesignatorFactory {
    private final String issuer;
    private final EvaluationCtxFactory factory;

    public SubjectAttributeDesignatorFactory(String issuer, EvaluationCtxFactory factory) {
        this.issuer = issuer;
        this.factory = factory;
    }

    public Bag getValues(EvaluationCtx ctx, URI id, URI type) throws IndeterminateEvaluationException {
        return ctx.getAttribute(EvaluationCtx.SUBJECT, id, type);
    }
}
