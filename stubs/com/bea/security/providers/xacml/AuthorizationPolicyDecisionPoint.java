/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import com.bea.security.xacml.Configuration;
import com.bea.security.xacml.PolicyDecisionPoint;

/** The decision point of access decisions. */
public class AuthorizationPolicyDecisionPoint extends PolicyDecisionPoint {
    public AuthorizationPolicyDecisionPoint(Configuration config) {
        super(config);
    }
}
