/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

import java.util.Map;

import javax.security.auth.Subject;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.AttributeValue;
import com.bea.common.security.xacml.attr.Bag;

import weblogic.security.service.ContextHandler;
import weblogic.security.spi.Resource;

/**
 * A request as the engine evaluates it: attribute values by category ("Subject", "Resource",
 * "Action", "Environment"), id and data type.
 */
public interface EvaluationCtx {
    String SUBJECT = "Subject";
    String RESOURCE = "Resource";
    String ACTION = "Action";
    String ENVIRONMENT = "Environment";

    /** The values (an empty bag if none). */
    Bag getAttribute(String category, URI id, URI type) throws IndeterminateEvaluationException;

    AttributeFinder getResourceAttributes();

    /** The same request on the parent resource, or null at the top of the resource hierarchy. */
    EvaluationCtx getParent();

    /** The same request with one resource attribute set to this value. */
    EvaluationCtx withResourceAttribute(URI id, AttributeValue value);

    /** The objects of the provider's call, when the request comes from one (else null). */
    Subject getSubject();

    Map getRoles();

    Resource getResource();

    ContextHandler getContextHandler();
}
