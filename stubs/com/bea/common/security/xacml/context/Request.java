/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.context;

import java.util.Map;

import com.bea.common.security.xacml.attr.Bag;

/** A request document: attribute values by category ("Subject", ...), then by "attribute-id data-type". */
public class Request {
    private final Map<String, Map<String, Bag>> attributes;

    public Request(Map<String, Map<String, Bag>> attributes) {
        this.attributes = attributes;
    }

    public Map<String, Map<String, Bag>> getAttributes() {
        return attributes;
    }
}
