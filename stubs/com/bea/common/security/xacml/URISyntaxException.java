/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml;

/** A malformed identifier. */
public class URISyntaxException extends XACMLException {
    public URISyntaxException(String msg) {
        super(msg);
    }

    public URISyntaxException(Throwable cause) {
        super(cause);
    }
}
