/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import java.util.LinkedHashMap;
import java.util.Map;

import weblogic.security.spi.Resource;

/** Converter factories by resource class; a resource takes the factory of its nearest class. */
public class ResourceConverterRegistry {
    private final Map<Class, ResourceConverterFactory> factories = new LinkedHashMap<Class, ResourceConverterFactory>();

    public void register(ResourceConverterFactory factory, Class resourceClass) {
        factories.put(resourceClass, factory);
    }

    public ResourceConverter getConverter(Resource resource) {
        for (Class c = resource.getClass(); c != null; c = c.getSuperclass()) {
            ResourceConverterFactory f = factories.get(c);
            if (f != null) {
                return f.getConverter(resource);
            }
        }
        for (Map.Entry<Class, ResourceConverterFactory> e : factories.entrySet()) {
            if (e.getKey().isInstance(resource)) {
                return e.getValue().getConverter(resource);
            }
        }
        return null;
    }
}
