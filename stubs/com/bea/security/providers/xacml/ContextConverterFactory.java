/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import java.util.HashMap;
import java.util.Map;

import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.StringAttribute;

import weblogic.security.service.ContextHandler;

/**
 * Turns the context handler of a call into environment attributes: each element whose value is a
 * string becomes the attribute "urn:bea:xacml:2.0:environment:context:NAME".
 */
public class ContextConverterFactory {
    public static final String PREFIX = "urn:bea:xacml:2.0:environment:context:";

    /** The environment attribute values by attribute id. */
    public Map<String, Bag> convert(ContextHandler handler) {
        Map<String, Bag> m = new HashMap<String, Bag>();
        if (handler != null) {
            for (String n : handler.getNames()) {
                Object v = handler.getValue(n);
                if (v instanceof String) {
                    Bag b = new Bag();
                    b.add(new StringAttribute((String) v));
                    m.put(PREFIX + n, b);
                }
            }
        }
        return m;
    }
}
