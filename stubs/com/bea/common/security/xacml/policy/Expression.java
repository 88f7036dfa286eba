/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

/** An expression of a rule's condition: a function applied to arguments, a value or a designator. */
public abstract class Expression implements XmlWritable {
}
