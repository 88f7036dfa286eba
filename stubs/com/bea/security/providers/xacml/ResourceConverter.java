/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.security.xacml.AttributeEvaluator;
import com.bea.security.xacml.IndeterminateEvaluationException;

/** The resource attributes of a provider's resource. */
public interface ResourceConverter {
    StringAttribute getResourceID() throws IndeterminateEvaluationException;

    StringAttribute getActionID() throws IndeterminateEvaluationException;

    StringAttribute getResourceParent() throws IndeterminateEvaluationException;

    Bag<StringAttribute> getAncestorResources() throws IndeterminateEvaluationException;

    /** An evaluator of a further attribute, or null. */
    AttributeEvaluator getEvaluator(URI id, URI type, String issuer);
}
