/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml;

/** A policy, policy set or request document that does not parse. */
public class DocumentParseException extends XACMLException {
    public DocumentParseException(String msg) {
        super(msg);
    }

    public DocumentParseException(Throwable cause) {
        super(cause);
    }

    public DocumentParseException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
