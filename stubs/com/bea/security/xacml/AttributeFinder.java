/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

import com.bea.common.security.xacml.URI;

/** The attributes of one category of a request. */
public interface AttributeFinder {
    /** The evaluator of the attribute of this id and data type, or null if the request has none. */
    AttributeEvaluator getEvaluatable(URI id, URI type);
}
