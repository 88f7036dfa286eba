/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement;

/** Takes the resource ids that start with the given text. */
public class StartsWithCursorFilter extends CursorFilter {
    private final String start;

    public StartsWithCursorFilter(String start) {
        this.start = start;
    }

    public boolean isValidResource(String resourceId) {
        return resourceId != null && resourceId.startsWith(start);
    }
}
