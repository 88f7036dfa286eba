/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement.function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.bea.common.security.xacml.attr.BooleanAttribute;
import com.bea.security.xacml.EvaluationCtx;
import com.bea.security.xacml.IndeterminateEvaluationException;
import com.bea.security.xacml.function.Function;
import com.bea.security.xacml.function.FunctionRegistry;

import weblogic.entitlement.expression.Predicate;

/**
 * The functions of policies made from entitlement expressions: "predicate" runs the predicate
 * class its first argument names with the rest as the predicate's arguments, on the objects of
 * the provider's call.
 */
public class CustomFunctions implements Iterable<Function> {
    public static final String PREDICATE = "urn:bea:xacml:2.0:entitlement:function:predicate";

    private final List<Function> functions = new ArrayList<Function>();

    public CustomFunctions(boolean inProductionMode, boolean inSecureMode) {
        functions.add(new FunctionRegistry.Base(PREDICATE) {
            public Object apply(List<Object> a, EvaluationCtx ctx) throws IndeterminateEvaluationException {
                if (a.isEmpty()) {
                    throw new IndeterminateEvaluationException(PREDICATE + " needs the predicate class");
                }
                String[] args = new String[a.size() - 1];
                for (int i = 1; i < a.size(); i++) {
                    args[i - 1] = value(a, i).getText();
                }
                try {
                    Predicate p = (Predicate) Class.forName(value(a, 0).getText()).getDeclaredConstructor().newInstance();
                    return BooleanAttribute.of(p.evaluate(ctx.getSubject(), ctx.getRoles(), ctx.getResource(),
                        ctx.getContextHandler(), args));
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new IndeterminateEvaluationException("Predicate " + value(a, 0).getText() + ": " + e, e);
                }
            }
        });
    }

    public Iterator<Function> iterator() {
        return functions.iterator();
    }
}
