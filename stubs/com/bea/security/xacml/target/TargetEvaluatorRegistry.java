/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.target;

/**
 * The evaluators the engine builds for a decision point: this engine evaluates the model directly
 * (com.bea.security.xacml.Evaluator), so the registry only marks the part in the configuration.
 */
public class TargetEvaluatorRegistry {
}
