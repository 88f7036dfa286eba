/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.attr;

import com.bea.common.security.xacml.Type;

public class StringAttribute extends AttributeValue {
    private final String value;

    public StringAttribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Type getType() {
        return Type.STRING;
    }

    public String getText() {
        return String.valueOf(value);
    }
}
