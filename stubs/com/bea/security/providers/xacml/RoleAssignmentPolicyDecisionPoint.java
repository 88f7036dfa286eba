/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.bea.common.security.xacml.Type;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.common.security.xacml.policy.Match;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.common.security.xacml.policy.PolicySetMember;
import com.bea.security.xacml.Attributes;
import com.bea.security.xacml.Configuration;
import com.bea.security.xacml.EvaluationCtx;
import com.bea.security.xacml.IndeterminateEvaluationException;
import com.bea.security.xacml.PolicyDecision;
import com.bea.security.xacml.PolicyDecisionPoint;
import com.bea.security.xacml.PolicyEvaluatorItem;
import com.bea.security.xacml.PolicyStoreException;

/**
 * The decision point of role assignment. A role policy names its role in its target (a resource
 * match on the role attribute, urn:oasis:names:tc:xacml:2.0:subject:role); the role is given when
 * the request, asked with that role, is permitted.
 */
public class RoleAssignmentPolicyDecisionPoint extends PolicyDecisionPoint {
    public RoleAssignmentPolicyDecisionPoint(Configuration config) {
        super(config);
    }

    /** Each role some policy assigns, with the decision whether the request's subject has it. */
    public Map<String, PolicyEvaluatorItem> getRoles(final EvaluationCtx ctx) throws IndeterminateEvaluationException {
        Map<String, PolicyEvaluatorItem> m = new TreeMap<String, PolicyEvaluatorItem>();
        try {
            for (AbstractPolicy p : config.getPolicyRegistry().findTopLevel()) {
                collect(p, m, ctx);
            }
        } catch (PolicyStoreException e) {
            throw new IndeterminateEvaluationException(e);
        }
        return m;
    }

    private void collect(AbstractPolicy p, Map<String, PolicyEvaluatorItem> m, final EvaluationCtx ctx) {
        for (List<Match> alt : p.getTarget().getResources()) {
            for (Match match : alt) {
                if (match.getDesignator().getAttributeId().toString().equals(Attributes.ROLE)) {
                    final String role = match.getValue().getText();
                    if (!m.containsKey(role)) {
                        m.put(role, new PolicyEvaluatorItem() {
                            public PolicyDecision evaluate() throws IndeterminateEvaluationException {
                                return RoleAssignmentPolicyDecisionPoint.this.evaluate(
                                    ctx.withResourceAttribute(URI.of(Attributes.ROLE), new StringAttribute(role)));
                            }
                        });
                    }
                }
            }
        }
        if (p instanceof PolicySet) {
            for (PolicySetMember c : ((PolicySet) p).getPoliciesPolicySetsAndReferences()) {
                if (c instanceof AbstractPolicy) {
                    collect((AbstractPolicy) c, m, ctx);
                }
            }
        }
    }
}
