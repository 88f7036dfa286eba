/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

/** A rule: its effect ("Permit" or "Deny") when its target matches and its condition holds. */
public class Rule implements XmlWritable {
    private final String ruleId;
    private final String effect;
    private final String description;
    private final Target target;
    private final Expression condition;

    public Rule(String ruleId, String effect, String description, Target target, Expression condition) {
        this.ruleId = ruleId;
        this.effect = effect;
        this.description = description;
        this.target = target;
        this.condition = condition;
    }

    public boolean isPermit() {
        return "Permit".equals(effect);
    }

    public Target getTarget() {
        return target;
    }

    public Expression getCondition() {
        return condition;
    }

    public void toXml(StringBuilder b, int depth) {
        Xml.indent(b, depth);
        b.append("<Rule RuleId=\"").append(Xml.escape(ruleId)).append("\" Effect=\"").append(effect).append("\">\n");
        if (description != null) {
            Xml.indent(b, depth + 1);
            b.append("<Description>").append(Xml.escape(description)).append("</Description>\n");
        }
        if (target != null) {
            target.toXml(b, depth + 1);
        }
        if (condition != null) {
            Xml.indent(b, depth + 1);
            b.append("<Condition>\n");
            condition.toXml(b, depth + 2);
            Xml.indent(b, depth + 1);
            b.append("</Condition>\n");
        }
        Xml.indent(b, depth);
        b.append("</Rule>\n");
    }
}
