/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.attr;

import com.bea.common.security.xacml.Type;

public class BooleanAttribute extends AttributeValue {
    public static final BooleanAttribute TRUE = new BooleanAttribute(true);
    public static final BooleanAttribute FALSE = new BooleanAttribute(false);

    private final boolean value;

    private BooleanAttribute(boolean value) {
        this.value = value;
    }

    public static BooleanAttribute of(boolean value) {
        return value ? TRUE : FALSE;
    }

    public boolean getValue() {
        return value;
    }

    public Type getType() {
        return Type.BOOLEAN;
    }

    public String getText() {
        return String.valueOf(value);
    }
}
