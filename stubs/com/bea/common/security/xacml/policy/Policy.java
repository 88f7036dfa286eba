/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

import java.util.ArrayList;
import java.util.List;

import com.bea.common.security.xacml.URI;

/** A policy: rules combined by the rule combining algorithm it names. */
public class Policy extends AbstractPolicy {
    private final List<Rule> rules;

    public Policy(URI id, String version, String description, Target target, URI ruleCombiningAlgId, List<Rule> rules) {
        super(id, version, description, target, ruleCombiningAlgId);
        this.rules = rules == null ? new ArrayList<Rule>() : rules;
    }

    public List<Rule> getRules() {
        return rules;
    }

    protected String[] names() {
        return new String[] {"Policy", "RuleCombiningAlgId"};
    }

    protected void membersToXml(StringBuilder b, int depth) {
        for (Rule r : rules) {
            r.toXml(b, depth);
        }
    }
}
