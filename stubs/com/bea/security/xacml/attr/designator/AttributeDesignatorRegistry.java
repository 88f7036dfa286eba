/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.attr.designator;

import java.util.ArrayList;
import java.util.List;

/** The designator factories of one category. */
public class AttributeDesignatorRegistry {
    private final List<AttributeDesignatorFactory> factories = new ArrayList<AttributeDesignatorFactory>();

    public void register(AttributeDesignatorFactory factory) {
        factories.add(factory);
    }

    public List<AttributeDesignatorFactory> getFactories() {
        return factories;
    }
}
