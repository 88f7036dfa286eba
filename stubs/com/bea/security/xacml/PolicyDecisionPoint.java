/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

import java.util.ArrayList;
import java.util.List;

import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.common.security.xacml.policy.Match;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;

/**
 * Decides requests by the policies of its configuration. The policies that name resources (a
 * resource-id match) and apply to the nearest resource decide: where none applies to the
 * resource, the request is asked again of its parent resource, up the hierarchy; then the global
 * policies (those that name no resource) decide.
 */
public class PolicyDecisionPoint {
    protected final Configuration config;
    protected final Evaluator evaluator;

    public PolicyDecisionPoint(Configuration config) {
        this.config = config;
        this.evaluator = new Evaluator(config);
    }

    public PolicyDecision evaluate(EvaluationCtx ctx) throws IndeterminateEvaluationException {
        List<AbstractPolicy> policies;
        try {
            policies = config.getPolicyRegistry().findTopLevel();
        } catch (PolicyStoreException e) {
            throw new IndeterminateEvaluationException(e);
        }
        List<AbstractPolicy> scoped = new ArrayList<AbstractPolicy>();
        List<AbstractPolicy> global = new ArrayList<AbstractPolicy>();
        for (AbstractPolicy p : policies) {
            (isScoped(p) ? scoped : global).add(p);
        }
        for (EvaluationCtx c = ctx; c != null; c = c.getParent()) {
            int d = evaluator.evaluateAll(scoped, c);
            if (d != PolicyDecision.NOT_APPLICABLE) {
                // Decisions from this stub never carry obligations, whereas XACML 2.0 returns the
                // obligations of the deciding policies with Permit or Deny.
                return new PolicyDecision(d);
            }
        }
        return new PolicyDecision(evaluator.evaluateAll(global, ctx));
    }

    /** Whether the policy names the resources it applies to (else it is global, asked last). */
    private static boolean isScoped(AbstractPolicy p) {
        for (List<Match> alt : p.getTarget().getResources()) {
            for (Match m : alt) {
                if (m.getDesignator().getAttributeId().toString().equals(Attributes.RESOURCE_ID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The policy's evaluator; refuses a policy the engine cannot evaluate. */
    public Evaluator getEvaluator(Policy policy) throws EvaluationPlanException {
        evaluator.check(policy);
        return evaluator;
    }

    public Evaluator getEvaluator(PolicySet set) throws EvaluationPlanException {
        evaluator.check(set);
        return evaluator;
    }
}
