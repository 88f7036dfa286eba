/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

import java.util.Collections;
import java.util.List;

import com.bea.common.security.xacml.URI;

/** A decision: 0 permit, 1 deny, 2 indeterminate, 3 not applicable; with the obligations it carries. */
public class PolicyDecision {
    public static final int PERMIT = 0;
    public static final int DENY = 1;
    public static final int INDETERMINATE = 2;
    public static final int NOT_APPLICABLE = 3;

    private final int value;
    private final List<URI> obligations;

    public PolicyDecision(int value) {
        this(value, Collections.<URI>emptyList());
    }

    public PolicyDecision(int value, List<URI> obligations) {
        this.value = value;
        this.obligations = obligations;
    }

    public int getDecisionValue() {
        return value;
    }

    public boolean hasObligations() {
        return !obligations.isEmpty();
    }

    public List<URI> getObligations() {
        return obligations;
    }
}
