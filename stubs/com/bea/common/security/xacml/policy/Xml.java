/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

/** Writes the XACML 2.0 document form of the model. */
public final class Xml {
    public static final String POLICY_NS = "urn:oasis:names:tc:xacml:2.0:policy:schema:os";
    public static final String CONTEXT_NS = "urn:oasis:names:tc:xacml:2.0:context:schema:os";

    private Xml() {
    }

    public static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : String.valueOf(s).toCharArray()) {
            switch (c) {
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '&': b.append("&amp;"); break;
            case '"': b.append("&quot;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }

    static void indent(StringBuilder b, int depth) {
        for (int i = 0; i < depth; i++) {
            b.append("  ");
        }
    }
}
