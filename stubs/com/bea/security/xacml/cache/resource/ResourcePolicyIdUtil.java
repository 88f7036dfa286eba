/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.cache.resource;

import com.bea.common.security.xacml.URI;

/**
 * The ids of the policies made from entitlement expressions: the policy of a resource is
 * "urn:bea:xacml:2.0:entitlement:resource:" and the escaped resource id; the policy of a role of
 * a resource is "urn:bea:xacml:2.0:entitlement:role:", the escaped role, ":" and the escaped
 * resource id (empty for a global role).
 */
public final class ResourcePolicyIdUtil {
    public static final String RESOURCE_PREFIX = "urn:bea:xacml:2.0:entitlement:resource:";
    public static final String ROLE_PREFIX = "urn:bea:xacml:2.0:entitlement:role:";

    private static final Escaping ESCAPER = new Escaping();

    private ResourcePolicyIdUtil() {
    }

    public static Escaping getEscaper() {
        return ESCAPER;
    }

    public static URI getPolicyId(String resourceId) {
        return URI.of(RESOURCE_PREFIX + ESCAPER.escapeString(resourceId));
    }

    public static URI getRolePolicyId(String resourceId, String role) {
        return URI.of(ROLE_PREFIX + ESCAPER.escapeString(role) + ":" + ESCAPER.escapeString(resourceId == null ? "" : resourceId));
    }

    /** A role of a resource (null or "" resource for a global role). */
    public static class RoleResource {
        private final String resourceId;
        private final String role;

        public RoleResource(String resourceId, String role) {
            this.resourceId = resourceId;
            this.role = role;
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getRole() {
            return role;
        }

        public boolean equals(Object o) {
            if (!(o instanceof RoleResource)) {
                return false;
            }
            RoleResource r = (RoleResource) o;
            return String.valueOf(resourceId).equals(String.valueOf(r.resourceId)) && role.equals(r.role);
        }

        public int hashCode() {
            return String.valueOf(resourceId).hashCode() * 31 + role.hashCode();
        }

        public String toString() {
            return role + "@" + resourceId;
        }
    }
}
