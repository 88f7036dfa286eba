/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml;

/** The attribute data types the engine knows. */
public enum Type {
    STRING("http://www.w3.org/2001/XMLSchema#string"),
    ANYURI("http://www.w3.org/2001/XMLSchema#anyURI"),
    BOOLEAN("http://www.w3.org/2001/XMLSchema#boolean");

    private final String id;

    Type(String id) {
        this.id = id;
    }

    public URI getDataType() {
        return URI.of(id);
    }

    public static Type of(String dataType) {
        for (Type t : values()) {
            if (t.id.equals(dataType)) {
                return t;
            }
        }
        return null;
    }
}
