/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store;

import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;

/**
 * Brings imported role policies up to the form this release writes. The form has not changed
 * here, so each is taken as it is.
 */
public final class GlobalPolicyUpdateImpl {
    private GlobalPolicyUpdateImpl() {
    }

    public static Policy checkAndUpdatePolicy(Policy policy) {
        return policy;
    }

    public static PolicySet checkAndUpdatePolicySet(PolicySet set) {
        return set;
    }
}
