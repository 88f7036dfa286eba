/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store.ldap;

/** A policy (resource and expression) or role (also role name and auxiliary data) to export. */
public class ConvertedPolicy {
    private final String resourceId;
    private final String expression;
    private final String roleName;
    private final String auxiliary;

    public ConvertedPolicy(String resourceId, String expression) {
        this(resourceId, expression, null, null);
    }

    public ConvertedPolicy(String resourceId, String expression, String roleName, String auxiliary) {
        this.resourceId = resourceId;
        this.expression = expression;
        this.roleName = roleName;
        this.auxiliary = auxiliary;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getExpression() {
        return expression;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAuxiliary() {
        return auxiliary;
    }
}
