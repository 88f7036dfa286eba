/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.context;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.bea.common.security.xacml.policy.Xml;

/** A response document. */
public class Response {
    private final List<Result> results;

    public Response(List<Result> results) {
        this.results = results;
    }

    public void encode(OutputStream out) throws IOException {
        out.write(toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public String toString() {
        StringBuilder b = new StringBuilder("<Response xmlns=\"" + Xml.CONTEXT_NS + "\">\n");
        for (Result r : results) {
            r.toXml(b);
        }
        return b.append("</Response>\n").toString();
    }
}
