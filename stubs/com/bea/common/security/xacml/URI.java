/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml;

/** An identifier of the XACML model (policy ids, attribute ids, data types, functions). */
public class URI implements Comparable<URI> {
    private final String value;

    public URI(String value) throws java.net.URISyntaxException {
        if (value == null || value.trim().length() == 0) {
            throw new java.net.URISyntaxException(String.valueOf(value), "Empty URI");
        }
        new java.net.URI(value);
        this.value = value;
    }

    /** The URI of a constant the engine itself names. */
    public static URI of(String value) {
        try {
            return new URI(value);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean equals(Object o) {
        return o instanceof URI && ((URI) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public int compareTo(URI o) {
        return value.compareTo(o.value);
    }

    public String toString() {
        return value;
    }
}
