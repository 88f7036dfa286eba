/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

import com.bea.common.security.xacml.URI;

/** The bag of a request's attribute values of one category (Subject, Resource, Action, Environment) and id. */
public class AttributeDesignator extends Expression {
    private final String category;
    private final URI attributeId;
    private final URI dataType;

    public AttributeDesignator(String category, URI attributeId, URI dataType) {
        this.category = category;
        this.attributeId = attributeId;
        this.dataType = dataType;
    }

    public String getCategory() {
        return category;
    }

    public URI getAttributeId() {
        return attributeId;
    }

    public URI getDataType() {
        return dataType;
    }

    public void toXml(StringBuilder b, int depth) {
        Xml.indent(b, depth);
        b.append('<').append(category).append("AttributeDesignator AttributeId=\"")
            .append(Xml.escape(attributeId.toString())).append("\" DataType=\"").append(dataType).append("\"/>\n");
    }
}
