/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement;

/** Which entries a listing takes: policies by resource id, roles by resource id and role name. */
public abstract class CursorFilter {
    public boolean isValidResource(String resourceId) {
        return true;
    }

    public boolean isValidRole(String resourceId, String roleName) {
        return isValidResource(resourceId);
    }
}
