/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

import java.util.List;

import com.bea.common.security.xacml.URI;

/** A function applied to its arguments. */
public class Apply extends Expression {
    private final URI functionId;
    private final List<Expression> arguments;

    public Apply(URI functionId, List<Expression> arguments) {
        this.functionId = functionId;
        this.arguments = arguments;
    }

    public URI getFunctionId() {
        return functionId;
    }

    public List<Expression> getArguments() {
        return arguments;
    }

    public void toXml(StringBuilder b, int depth) {
        Xml.indent(b, depth);
        b.append("<Apply FunctionId=\"").append(Xml.escape(functionId.toString())).append("\">\n");
        for (Expression e : arguments) {
            e.toXml(b, depth + 1);
        }
        Xml.indent(b, depth);
        b.append("</Apply>\n");
    }
}
