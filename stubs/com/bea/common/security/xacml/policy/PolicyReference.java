/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

import com.bea.common.security.xacml.URI;

/** A reference from a policy set to a stored policy or policy set (by id, and version if given). */
public class PolicyReference implements PolicySetMember {
    private final boolean policySet;
    private final URI id;
    private final String version;

    public PolicyReference(boolean policySet, URI id, String version) {
        this.policySet = policySet;
        this.id = id;
        this.version = version;
    }

    public boolean isPolicySet() {
        return policySet;
    }

    public URI getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public void toXml(StringBuilder b, int depth) {
        String e = policySet ? "PolicySetIdReference" : "PolicyIdReference";
        Xml.indent(b, depth);
        b.append('<').append(e);
        if (version != null) {
            b.append(" Version=\"").append(Xml.escape(version)).append('"');
        }
        b.append('>').append(Xml.escape(id.toString())).append("</").append(e).append(">\n");
    }
}
