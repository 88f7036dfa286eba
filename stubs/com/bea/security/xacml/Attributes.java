/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

/** The attribute ids the engine fills from a provider's call. */
public final class Attributes {
    public static final String SUBJECT_ID = "urn:oasis:names:tc:xacml:1.0:subject:subject-id";
    public static final String GROUP = "urn:bea:xacml:2.0:entitlement:group";
    public static final String ROLE = "urn:oasis:names:tc:xacml:2.0:subject:role";
    public static final String IDD_NAME = "urn:bea:xacml:2.0:entitlement:iddname";
    public static final String IDCS_APP_ROLE = "urn:bea:xacml:2.0:entitlement:idcs-app-role";
    public static final String RESOURCE_ID = "urn:oasis:names:tc:xacml:1.0:resource:resource-id";
    public static final String RESOURCE_PARENT = "urn:oasis:names:tc:xacml:2.0:resource:resource-parent";
    public static final String RESOURCE_ANCESTOR = "urn:oasis:names:tc:xacml:2.0:resource:resource-ancestor";
    public static final String ACTION_ID = "urn:oasis:names:tc:xacml:1.0:action:action-id";
    public static final String DIRECTION = "urn:bea:xacml:2.0:environment:direction";

    private Attributes() {
    }
}
