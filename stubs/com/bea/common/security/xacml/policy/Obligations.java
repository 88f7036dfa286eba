/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.bea.common.security.xacml.URI;

/** The obligations (by id) a decision carries. */
public class Obligations {
    private final List<URI> obligations;

    public Obligations(Collection<URI> obligations) {
        this.obligations = new ArrayList<URI>(obligations);
    }

    public void toXml(StringBuilder b, int depth, String effect) {
        Xml.indent(b, depth);
        b.append("<Obligations>\n");
        for (URI o : obligations) {
            Xml.indent(b, depth + 1);
            b.append("<Obligation ObligationId=\"").append(Xml.escape(o.toString())).append("\" FulfillOn=\"")
                .append(effect).append("\"/>\n");
        }
        Xml.indent(b, depth);
        b.append("</Obligations>\n");
    }
}
