/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml;

public class XACMLException extends Exception {
    public XACMLException(String msg) {
        super(msg);
    }

    public XACMLException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public XACMLException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
