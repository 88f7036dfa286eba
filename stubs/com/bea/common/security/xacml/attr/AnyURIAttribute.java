/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.attr;

import com.bea.common.security.xacml.Type;
import com.bea.common.security.xacml.URI;

public class AnyURIAttribute extends AttributeValue {
    private final URI value;

    public AnyURIAttribute(URI value) {
        this.value = value;
    }

    public Type getType() {
        return Type.ANYURI;
    }

    public String getText() {
        return String.valueOf(value);
    }
}
