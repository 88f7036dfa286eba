/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.security.xacml.attr.designator.AttributeDesignatorRegistry;
import com.bea.security.xacml.attr.designator.SubjectAttributeDesignatorRegistry;
import com.bea.security.xacml.combinator.PolicyCombinerEvaluatorRegistry;
import com.bea.security.xacml.combinator.RuleCombinerEvaluatorRegistry;
import com.bea.security.xacml.expression.ExpressionRegistry;
import com.bea.security.xacml.function.FunctionRegistry;
import com.bea.security.xacml.policy.PolicyEvaluatorRegistry;
import com.bea.security.xacml.rule.RuleEvaluatorRegistry;
import com.bea.security.xacml.target.TargetEvaluatorRegistry;

/** What a decision point evaluates with: its policies, algorithms, functions and attribute sources. */
public class Configuration {
    private final PolicyRegistry policies;
    private final PolicyCombinerEvaluatorRegistry policyCombiners;
    private final RuleCombinerEvaluatorRegistry ruleCombiners;
    private final AttributeRegistry attributes;
    private final FunctionRegistry functions;
    private final LoggerSpi log;
    private final java.util.Map<String, AttributeDesignatorRegistry> designators =
        new java.util.HashMap<String, AttributeDesignatorRegistry>();

    public Configuration(PolicyRegistry policies, PolicyEvaluatorRegistry pEvalRegistry,
            PolicyCombinerEvaluatorRegistry policyCombiners, RuleEvaluatorRegistry rRegistry,
            RuleCombinerEvaluatorRegistry ruleCombiners, TargetEvaluatorRegistry tRegistry,
            AttributeRegistry attributes, FunctionRegistry functions, AttributeDesignatorRegistry resources,
            AttributeDesignatorRegistry actions, AttributeDesignatorRegistry environments,
            SubjectAttributeDesignatorRegistry subjects, ExpressionRegistry eRegistry, LoggerSpi log) {
        this.policies = policies;
        this.policyCombiners = policyCombiners;
        this.ruleCombiners = ruleCombiners;
        this.attributes = attributes;
        this.functions = functions;
        this.log = log;
        designators.put(EvaluationCtx.RESOURCE, resources);
        designators.put(EvaluationCtx.ACTION, actions);
        designators.put(EvaluationCtx.ENVIRONMENT, environments);
        designators.put(EvaluationCtx.SUBJECT, subjects);
    }

    /** The designator factories of a category ("Subject", "Resource", "Action", "Environment"). */
    public AttributeDesignatorRegistry getDesignators(String category) {
        return designators.get(category);
    }

    public PolicyRegistry getPolicyRegistry() {
        return policies;
    }

    public PolicyCombinerEvaluatorRegistry getPolicyCombiners() {
        return policyCombiners;
    }

    public RuleCombinerEvaluatorRegistry getRuleCombiners() {
        return ruleCombiners;
    }

    public AttributeRegistry getAttributeRegistry() {
        return attributes;
    }

    public FunctionRegistry getFunctions() {
        return functions;
    }

    public LoggerSpi getLog() {
        return log;
    }
}
