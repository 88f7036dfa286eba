/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

import java.util.ArrayList;
import java.util.List;

import com.bea.common.security.xacml.attr.AttributeValue;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.BooleanAttribute;
import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.common.security.xacml.policy.Apply;
import com.bea.common.security.xacml.policy.AttributeDesignator;
import com.bea.common.security.xacml.policy.AttributeValueExpression;
import com.bea.common.security.xacml.policy.Expression;
import com.bea.common.security.xacml.policy.Match;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicyReference;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.common.security.xacml.policy.PolicySetMember;
import com.bea.common.security.xacml.policy.Rule;
import com.bea.common.security.xacml.policy.Target;
import com.bea.security.xacml.attr.designator.AttributeDesignatorFactory;
import com.bea.security.xacml.attr.designator.AttributeDesignatorRegistry;
import com.bea.security.xacml.function.Function;

/**
 * Evaluates policies and policy sets for a request: target match on each category (every match
 * of one alternative holds), rules by effect and condition, and the combining algorithm the
 * policy or set names.
 */
public class Evaluator {
    private static final int P = PolicyDecision.PERMIT;
    private static final int D = PolicyDecision.DENY;
    private static final int I = PolicyDecision.INDETERMINATE;
    private static final int NA = PolicyDecision.NOT_APPLICABLE;

    private final Configuration config;

    public Evaluator(Configuration config) {
        this.config = config;
    }

    /** Refuses a policy or set that uses a function or combining algorithm the engine lacks. */
    public void check(AbstractPolicy p) throws EvaluationPlanException {
        String alg = p.getCombiningAlgId().toString();
        boolean known = p instanceof Policy ? config.getRuleCombiners().isKnown(alg) : config.getPolicyCombiners().isKnown(alg);
        if (!known) {
            throw new EvaluationPlanException("Unknown combining algorithm " + alg + " in " + p.getId());
        }
        check(p.getTarget());
        if (p instanceof Policy) {
            for (Rule r : ((Policy) p).getRules()) {
                if (r.getTarget() != null) {
                    check(r.getTarget());
                }
                if (r.getCondition() != null) {
                    check(r.getCondition());
                }
            }
        } else {
            for (PolicySetMember m : ((PolicySet) p).getPoliciesPolicySetsAndReferences()) {
                if (m instanceof AbstractPolicy) {
                    check((AbstractPolicy) m);
                }
            }
        }
    }

    private void check(Target t) throws EvaluationPlanException {
        for (int i = 0; i < 4; i++) {
            for (List<Match> alt : t.getCategory(i)) {
                for (Match m : alt) {
                    function(m.getMatchId().toString());
                }
            }
        }
    }

    private void check(Expression e) throws EvaluationPlanException {
        if (e instanceof Apply) {
            function(((Apply) e).getFunctionId().toString());
            for (Expression a : ((Apply) e).getArguments()) {
                check(a);
            }
        }
    }

    private Function function(String id) throws EvaluationPlanException {
        Function f = config.getFunctions().getFunction(id);
        if (f == null) {
            throw new EvaluationPlanException("Unknown function " + id);
        }
        return f;
    }

    /** The decision of one policy, policy set or reference. */
    public int evaluate(PolicySetMember m, EvaluationCtx ctx) {
        try {
            if (m instanceof PolicyReference) {
                PolicyReference r = (PolicyReference) m;
                AbstractPolicy p = config.getPolicyRegistry().findReferenced(r.isPolicySet(), r.getId(), r.getVersion());
                return p == null ? I : evaluate(p, ctx);
            }
            AbstractPolicy p = (AbstractPolicy) m;
            int t = match(p.getTarget(), ctx);
            if (t != P) {
                return t;
            }
            String alg = p.getCombiningAlgId().toString();
            List<Object> children = new ArrayList<Object>();
            if (p instanceof Policy) {
                children.addAll(((Policy) p).getRules());
            } else {
                children.addAll(((PolicySet) p).getPoliciesPolicySetsAndReferences());
            }
            return combine(alg.substring(alg.lastIndexOf(':') + 1), children, ctx);
        } catch (PolicyStoreException e) {
            return I;
        }
    }

    /** Combines the decisions of the top-level policies (deny overrides). */
    public int evaluateAll(List<AbstractPolicy> policies, EvaluationCtx ctx) {
        return combine("deny-overrides", new ArrayList<Object>(policies), ctx);
    }

    private int decide(Object child, EvaluationCtx ctx) {
        if (child instanceof Rule) {
            Rule r = (Rule) child;
            if (r.getTarget() != null) {
                int t = match(r.getTarget(), ctx);
                if (t != P) {
                    return t;
                }
            }
            if (r.getCondition() != null) {
                try {
                    Object v = eval(r.getCondition(), ctx);
                    if (!(v instanceof BooleanAttribute)) {
                        return I;
                    }
                    if (!((BooleanAttribute) v).getValue()) {
                        return NA;
                    }
                } catch (IndeterminateEvaluationException e) {
                    return I;
                }
            }
            return r.isPermit() ? P : D;
        }
        return evaluate((PolicySetMember) child, ctx);
    }

    private int combine(String alg, List<Object> children, EvaluationCtx ctx) {
        boolean sawPermit = false;
        boolean sawDeny = false;
        boolean sawIndeterminate = false;
        int applicable = 0;
        int only = NA;
        for (Object c : children) {
            int d = decide(c, ctx);
            if (alg.equals("first-applicable") && d != NA) {
                return d;
            }
            if (d == P) {
                if (alg.endsWith("permit-overrides")) {
                    return P;
                }
                sawPermit = true;
            } else if (d == D) {
                if (alg.endsWith("deny-overrides")) {
                    return D;
                }
                sawDeny = true;
            } else if (d == I) {
                sawIndeterminate = true;
            }
            if (d != NA) {
                applicable++;
                only = d;
            }
        }
        if (alg.equals("only-one-applicable")) {
            return applicable > 1 || sawIndeterminate ? I : only;
        }
        // For policy combining, XACML 2.0 deny-overrides turns any Indeterminate child into Deny.
        // This stub uses one branch for rule and policy combining alike, so a policy set with an
        // Indeterminate child policy and no Deny yields Indeterminate here rather than Deny.
        if (alg.endsWith("deny-overrides")) {
            return sawIndeterminate ? I : sawPermit ? P : NA;
        }
        if (alg.endsWith("permit-overrides")) {
            return sawDeny ? D : sawIndeterminate ? I : NA;
        }
        return sawIndeterminate ? I : NA;
    }

    /** P if the target matches, NA if not, I if a match cannot be decided. */
    private int match(Target t, EvaluationCtx ctx) {
        for (int i = 0; i < 4; i++) {
            List<List<Match>> alts = t.getCategory(i);
            if (alts.isEmpty()) {
                continue;
            }
            boolean any = false;
            for (List<Match> alt : alts) {
                boolean all = true;
                for (Match m : alt) {
                    try {
                        if (!matches(m, ctx)) {
                            all = false;
                            break;
                        }
                    } catch (IndeterminateEvaluationException e) {
                        // The first Indeterminate match here makes the whole target Indeterminate.
                        // In XACML 2.0 target matching, a false match still fails its alternative,
                        // and a matching alternative still makes its category match. Indeterminate
                        // comes only when nothing else in the category settles the result. So this
                        // stub can give Indeterminate where the standard gives match or no match.
                        return I;
                    }
                }
                if (all) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return NA;
            }
        }
        return P;
    }

    private boolean matches(Match m, EvaluationCtx ctx) throws IndeterminateEvaluationException {
        Function f = config.getFunctions().getFunction(m.getMatchId().toString());
        if (f == null) {
            throw new IndeterminateEvaluationException("Unknown function " + m.getMatchId());
        }
        for (Object v : values(m.getDesignator(), ctx)) {
            List<Object> args = new ArrayList<Object>();
            args.add(m.getValue());
            args.add(v);
            Object r = f.apply(args, ctx);
            if (r instanceof BooleanAttribute && ((BooleanAttribute) r).getValue()) {
                return true;
            }
        }
        return false;
    }

    /** The values of a designator: those of the category's designator factories, else the request's own. */
    private Bag values(AttributeDesignator d, EvaluationCtx ctx) throws IndeterminateEvaluationException {
        AttributeDesignatorRegistry r = config.getDesignators(d.getCategory());
        if (r == null || r.getFactories().isEmpty()) {
            return ctx.getAttribute(d.getCategory(), d.getAttributeId(), d.getDataType());
        }
        Bag all = new Bag();
        for (AttributeDesignatorFactory f : r.getFactories()) {
            all.addAll(f.getValues(ctx, d.getAttributeId(), d.getDataType()));
        }
        return all;
    }

    private Object eval(Expression e, EvaluationCtx ctx) throws IndeterminateEvaluationException {
        if (e instanceof AttributeValueExpression) {
            return ((AttributeValueExpression) e).getValue();
        }
        if (e instanceof AttributeDesignator) {
            return values((AttributeDesignator) e, ctx);
        }
        Apply a = (Apply) e;
        Function f = config.getFunctions().getFunction(a.getFunctionId().toString());
        if (f == null) {
            throw new IndeterminateEvaluationException("Unknown function " + a.getFunctionId());
        }
        List<Object> args = new ArrayList<Object>();
        for (Expression x : a.getArguments()) {
            args.add(eval(x, ctx));
        }
        return f.apply(args, ctx);
    }
}
