/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.security.xacml.AttributeEvaluator;

/** The direction of an access decision as an attribute. */
public interface DirectionConverter {
    StringAttribute getDirectionAttribute();

    AttributeEvaluator getEvaluator(URI type, URI id, String issuer);
}
