/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

import com.bea.common.security.xacml.attr.AttributeValue;

/** A literal value. */
public class AttributeValueExpression extends Expression {
    private final AttributeValue value;

    public AttributeValueExpression(AttributeValue value) {
        this.value = value;
    }

    public AttributeValue getValue() {
        return value;
    }

    public void toXml(StringBuilder b, int depth) {
        Xml.indent(b, depth);
        b.append("<AttributeValue DataType=\"").append(value.getType().getDataType()).append("\">")
            .append(Xml.escape(value.getText())).append("</AttributeValue>\n");
    }
}
