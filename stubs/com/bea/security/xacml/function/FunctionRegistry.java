/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.function;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.bea.common.security.xacml.attr.AttributeValue;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.BooleanAttribute;
import com.bea.security.xacml.EvaluationCtx;
import com.bea.security.xacml.IndeterminateEvaluationException;

/** The functions a policy may use, by id: the standard ones below and those registered. */
public class FunctionRegistry {
    public static final String PREFIX = "urn:oasis:names:tc:xacml:1.0:function:";

    private final Map<String, Function> functions = new HashMap<String, Function>();

    public FunctionRegistry() {
        // Only string, anyURI and boolean get these functions, while XACML defines the same
        // families for its other data types, such as integer and double. Those other functions
        // give null from getFunction here unless they are registered.
        for (String t : new String[] {"string", "anyURI", "boolean"}) {
            final String type = t;
            add(new Base(type + "-equal") {
                public Object apply(List<Object> a, EvaluationCtx ctx) throws IndeterminateEvaluationException {
                    count(a, 2);
                    return BooleanAttribute.of(value(a, 0).equals(value(a, 1)));
                }
            });
            add(new Base(type + "-is-in") {
                public Object apply(List<Object> a, EvaluationCtx ctx) throws IndeterminateEvaluationException {
                    count(a, 2);
                    return BooleanAttribute.of(bag(a, 1).contains(value(a, 0)));
                }
            });
            add(new Base(type + "-at-least-one-member-of") {
                public Object apply(List<Object> a, EvaluationCtx ctx) throws IndeterminateEvaluationException {
                    count(a, 2);
                    Bag other = bag(a, 1);
                    for (Object v : bag(a, 0)) {
                        if (other.contains(v)) {
                            return BooleanAttribute.TRUE;
                        }
                    }
                    return BooleanAttribute.FALSE;
                }
            });
            add(new Base(type + "-one-and-only") {
                public Object apply(List<Object> a, EvaluationCtx ctx) throws IndeterminateEvaluationException {
                    count(a, 1);
                    Bag b = bag(a, 0);
                    if (b.size() != 1) {
                        throw new IndeterminateEvaluationException(getId() + ": " + b.size() + " values");
                    }
                    return b.iterator().next();
                }
            });
            add(new Base(type + "-bag") {
                public Object apply(List<Object> a, EvaluationCtx ctx) throws IndeterminateEvaluationException {
                    Bag b = new Bag();
                    // The values are not checked against this function's data type, so a
                    // string-bag call accepts values of any type.
                    for (int i = 0; i < a.size(); i++) {
                        b.add(value(a, i));
                    }
                    return b;
                }
            });
        }
        add(new Base("and") {
            public Object apply(List<Object> a, EvaluationCtx ctx) throws IndeterminateEvaluationException {
                for (int i = 0; i < a.size(); i++) {
                    if (!bool(a, i)) {
                        return BooleanAttribute.FALSE;
                    }
                }
                return BooleanAttribute.TRUE;
            }
        });
        add(new Base("or") {
            public Object apply(List<Object> a, EvaluationCtx ctx) throws IndeterminateEvaluationException {
                for (int i = 0; i < a.size(); i++) {
                    if (bool(a, i)) {
                        return BooleanAttribute.TRUE;
                    }
                }
                return BooleanAttribute.FALSE;
            }
        });
        add(new Base("not") {
            public Object apply(List<Object> a, EvaluationCtx ctx) throws IndeterminateEvaluationException {
                count(a, 1);
                return BooleanAttribute.of(!bool(a, 0));
            }
        });
    }

    private void add(Function f) {
        functions.put(f.getId(), f);
    }

    /** Registers each function of the given set. */
    public void register(Iterable<Function> set) {
        for (Function f : set) {
            add(f);
        }
    }

    /** The function of this id, or null. */
    public Function getFunction(String id) {
        return functions.get(id);
    }

    /** A standard function: its id and the argument checks. */
    public abstract static class Base implements Function {
        private final String id;

        protected Base(String name) {
            this.id = name.startsWith("urn:") ? name : PREFIX + name;
        }

        public String getId() {
            return id;
        }

        protected void count(List<Object> a, int n) throws IndeterminateEvaluationException {
            if (a.size() != n) {
                throw new IndeterminateEvaluationException(id + " takes " + n + " arguments, not " + a.size());
            }
        }

        protected AttributeValue value(List<Object> a, int i) throws IndeterminateEvaluationException {
            if (!(a.get(i) instanceof AttributeValue)) {
                throw new IndeterminateEvaluationException(id + ": argument " + (i + 1) + " is not a single value");
            }
            return (AttributeValue) a.get(i);
        }

        protected Bag bag(List<Object> a, int i) throws IndeterminateEvaluationException {
            if (!(a.get(i) instanceof Bag)) {
                throw new IndeterminateEvaluationException(id + ": argument " + (i + 1) + " is not a bag");
            }
            return (Bag) a.get(i);
        }

        protected boolean bool(List<Object> a, int i) throws IndeterminateEvaluationException {
            if (!(a.get(i) instanceof BooleanAttribute)) {
                throw new IndeterminateEvaluationException(id + ": argument " + (i + 1) + " is not a boolean");
            }
            return ((BooleanAttribute) a.get(i)).getValue();
        }
    }
}
