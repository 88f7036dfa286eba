/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.attr.designator;

/** The designator factories of the subject category. */
public class SubjectAttributeDesignatorRegistry extends AttributeDesignatorRegistry {
}
