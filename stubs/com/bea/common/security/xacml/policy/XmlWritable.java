/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

/** A part of a document. */
public interface XmlWritable {
    void toXml(StringBuilder b, int depth);
}
