/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.context;

import com.bea.common.security.xacml.URI;

public class StatusCode {
    private final URI value;

    public StatusCode(URI value) {
        this.value = value;
    }

    public URI getValue() {
        return value;
    }
}
