/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import java.util.Map;

public class RoleConverterRegistry {
    private final RoleConverterFactory factory;

    public RoleConverterRegistry(RoleConverterFactory factory) {
        this.factory = factory;
    }

    public RoleConverter getConverter(Map roles) {
        return factory.getConverter(roles);
    }
}
