/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.combinator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The rule combining algorithms the engine evaluates. */
public class RuleCombinerEvaluatorRegistry {
    private final Set<String> ids = new HashSet<String>(Arrays.asList(
        "urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:deny-overrides",
        "urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:permit-overrides",
        "urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:first-applicable",
        "urn:oasis:names:tc:xacml:1.1:rule-combining-algorithm:ordered-deny-overrides",
        "urn:oasis:names:tc:xacml:1.1:rule-combining-algorithm:ordered-permit-overrides"));

    public boolean isKnown(String id) {
        return ids.contains(id);
    }
}
