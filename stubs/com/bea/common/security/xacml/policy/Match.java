/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.AttributeValue;

/** One test of a target: the function (e.g. string-equal) of a value and each of the designator's values. */
public class Match implements XmlWritable {
    private final URI matchId;
    private final AttributeValue value;
    private final AttributeDesignator designator;

    public Match(URI matchId, AttributeValue value, AttributeDesignator designator) {
        this.matchId = matchId;
        this.value = value;
        this.designator = designator;
    }

    public URI getMatchId() {
        return matchId;
    }

    public AttributeValue getValue() {
        return value;
    }

    public AttributeDesignator getDesignator() {
        return designator;
    }

    public void toXml(StringBuilder b, int depth) {
        Xml.indent(b, depth);
        b.append('<').append(designator.getCategory()).append("Match MatchId=\"").append(Xml.escape(matchId.toString())).append("\">\n");
        new AttributeValueExpression(value).toXml(b, depth + 1);
        designator.toXml(b, depth + 1);
        Xml.indent(b, depth);
        b.append("</").append(designator.getCategory()).append("Match>\n");
    }
}
