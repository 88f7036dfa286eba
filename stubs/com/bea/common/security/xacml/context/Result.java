/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.context;

import com.bea.common.security.xacml.policy.Obligations;
import com.bea.common.security.xacml.policy.Xml;

/** One result of a response: decision 0 Permit, 1 Deny, 2 Indeterminate, 3 NotApplicable. */
public class Result {
    private static final String[] DECISIONS = {"Permit", "Deny", "Indeterminate", "NotApplicable"};

    private final int decision;
    private final Status status;
    private final Obligations obligations;
    private final String resourceId;

    public Result(int decision, Status status) {
        this(decision, status, null, null);
    }

    public Result(int decision, Status status, String resourceId) {
        this(decision, status, null, resourceId);
    }

    public Result(int decision, Status status, Obligations obligations, String resourceId) {
        this.decision = decision;
        this.status = status;
        this.obligations = obligations;
        this.resourceId = resourceId;
    }

    void toXml(StringBuilder b) {
        b.append("  <Result");
        if (resourceId != null) {
            b.append(" ResourceId=\"").append(Xml.escape(resourceId)).append('"');
        }
        b.append(">\n    <Decision>").append(DECISIONS[decision]).append("</Decision>\n");
        status.toXml(b);
        if (obligations != null) {
            obligations.toXml(b, 2, DECISIONS[decision]);
        }
        b.append("  </Result>\n");
    }
}
