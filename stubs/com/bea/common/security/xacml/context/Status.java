/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.context;

import com.bea.common.security.xacml.policy.Xml;

public class Status {
    private final StatusCode code;
    private final String message;

    public Status(StatusCode code) {
        this(code, null);
    }

    public Status(StatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    void toXml(StringBuilder b) {
        b.append("    <Status>\n      <StatusCode Value=\"").append(Xml.escape(code.getValue().toString())).append("\"/>\n");
        if (message != null) {
            b.append("      <StatusMessage>").append(Xml.escape(message)).append("</StatusMessage>\n");
        }
        b.append("    </Status>\n");
    }
}
