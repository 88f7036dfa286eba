/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store;

import com.bea.security.xacml.PolicyRegistry;

/** The policy finders of a decision point. */
public class RoleAssignmentPolicyRegistry extends PolicyRegistry {
}
