/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import java.util.Map;

import com.bea.common.security.xacml.attr.Bag;

import weblogic.security.service.ContextHandler;

public class ContextConverterRegistry {
    private final ContextConverterFactory factory;

    public ContextConverterRegistry(ContextConverterFactory factory) {
        this.factory = factory;
    }

    public Map<String, Bag> convert(ContextHandler handler) {
        return factory.convert(handler);
    }
}
