/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.xacml.Type;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.BooleanAttribute;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.common.security.xacml.policy.Apply;
import com.bea.common.security.xacml.policy.AttributeDesignator;
import com.bea.common.security.xacml.policy.AttributeValueExpression;
import com.bea.common.security.xacml.policy.Expression;
import com.bea.common.security.xacml.policy.Match;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.Rule;
import com.bea.common.security.xacml.policy.Target;
import com.bea.security.providers.xacml.entitlement.function.CustomFunctions;
import com.bea.security.providers.xacml.entitlement.parser.Parser;
import com.bea.security.xacml.Attributes;
import com.bea.security.xacml.cache.resource.ResourcePolicyIdUtil;
import com.bea.security.xacml.function.FunctionRegistry;

import weblogic.entitlement.expression.Predicate;
import weblogic.entitlement.parser.Parser.Expr;

/**
 * Turns an entitlement expression into a XACML policy: the target is the resource (and, for a
 * role, the role); the first rule permits where the expression holds (users by subject-id, groups,
 * roles, predicates, joined with and/or/not), the second denies otherwise (first-applicable). The
 * expression is kept as the policy's description.
 */
public class EntitlementConverter {
    static final URI FIRST_APPLICABLE = URI.of("urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:first-applicable");
    private static final URI STRING = Type.STRING.getDataType();

    private final LoggerSpi log;

    public EntitlementConverter(LoggerSpi log) {
        this.log = log;
    }

    /** The policy of a resource; refuses an expression that does not parse (IllegalArgumentException). */
    public Policy convertPolicy(String resourceId, String expression) {
        return policy(ResourcePolicyIdUtil.getPolicyId(resourceId), resourceId, null, expression);
    }

    /** The policy of a role of a resource (null or "" resource for a global role). */
    public Policy convertRole(String resourceId, String role, String expression) {
        return policy(ResourcePolicyIdUtil.getRolePolicyId(resourceId, role), resourceId, role, expression);
    }

    private Policy policy(URI id, String resourceId, String role, String expression) {
        com.bea.security.providers.xacml.entitlement.parser.Expression e = Parser.generateExpression(expression, role != null);
        if (e == null) {
            throw new IllegalArgumentException("No expression given");
        }
        List<Match> res = new ArrayList<Match>();
        if (resourceId != null && resourceId.length() > 0) {
            res.add(match(Attributes.RESOURCE_ID, resourceId));
        }
        if (role != null) {
            res.add(match(Attributes.ROLE, role));
        }
        List<List<Match>> resources = new ArrayList<List<Match>>();
        if (!res.isEmpty()) {
            resources.add(res);
        }
        List<Rule> rules = new ArrayList<Rule>();
        rules.add(new Rule("primary-rule", "Permit", null, null, condition(e.getExpr())));
        rules.add(new Rule("deny-rule", "Deny", null, null, null));
        if (log != null && log.isDebugEnabled()) {
            log.debug("EntitlementConverter: " + expression + " -> " + id);
        }
        return new Policy(id, "1.0", e.toString(), new Target(null, resources, null, null), FIRST_APPLICABLE, rules);
    }

    private static Match match(String attribute, String value) {
        return new Match(URI.of(FunctionRegistry.PREFIX + "string-equal"), new StringAttribute(value),
            new AttributeDesignator("Resource", URI.of(attribute), STRING));
    }

    private static Expression condition(Expr e) {
        String op = e.op;
        if (op.equals("|") || op.equals("&") || op.equals("!")) {
            List<Expression> args = new ArrayList<Expression>();
            for (Expr o : e.operands) {
                args.add(condition(o));
            }
            return apply(op.equals("|") ? "or" : op.equals("&") ? "and" : "not", args);
        }
        if (op.equals("Uncheck") || op.equals("Exclude")) {
            return new AttributeValueExpression(BooleanAttribute.of(op.equals("Uncheck")));
        }
        if (op.equals("?")) {
            predicateClass(e.names.get(0));
            List<Expression> args = new ArrayList<Expression>();
            for (String n : e.names) {
                args.add(new AttributeValueExpression(new StringAttribute(n)));
            }
            return new Apply(URI.of(CustomFunctions.PREDICATE), args);
        }
        String attribute = op.equals("Usr") ? Attributes.SUBJECT_ID : op.equals("Grp") ? Attributes.GROUP : Attributes.ROLE;
        List<Expression> any = new ArrayList<Expression>();
        for (String n : e.names) {
            any.add(apply("string-is-in", Arrays.<Expression>asList(new AttributeValueExpression(new StringAttribute(n)),
                new AttributeDesignator("Subject", URI.of(attribute), STRING))));
        }
        return any.size() == 1 ? any.get(0) : apply("or", any);
    }

    /** Refuses a predicate that is no loadable predicate class (it could not be evaluated). */
    static void predicateClass(String name) {
        try {
            if (Predicate.class.isAssignableFrom(Class.forName(name))) {
                return;
            }
        } catch (ClassNotFoundException | LinkageError e) {
            // refused below
        }
        throw new IllegalArgumentException("No conversion for predicate class: " + name);
    }

    private static Apply apply(String function, List<Expression> args) {
        return new Apply(URI.of(FunctionRegistry.PREFIX + function), args);
    }
}
