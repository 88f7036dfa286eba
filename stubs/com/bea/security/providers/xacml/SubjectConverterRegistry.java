/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import java.util.LinkedHashMap;
import java.util.Map;

/** Subject converter factories by subject class. */
public class SubjectConverterRegistry {
    private final Map<Class, SubjectConverterFactory> factories = new LinkedHashMap<Class, SubjectConverterFactory>();

    public void register(SubjectConverterFactory factory, Class subjectClass) {
        factories.put(subjectClass, factory);
    }

    public SubjectConverter getConverter(javax.security.auth.Subject subject) {
        for (Map.Entry<Class, SubjectConverterFactory> e : factories.entrySet()) {
            if (e.getKey().isInstance(subject)) {
                return e.getValue().getConverter(subject);
            }
        }
        return null;
    }
}
