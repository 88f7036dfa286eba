/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.attr;

import com.bea.common.security.xacml.Type;

/** A typed attribute value; two values are equal when type and text are. */
public abstract class AttributeValue {
    public abstract Type getType();

    /** The value's text form, as written in a document. */
    public abstract String getText();

    public boolean equals(Object o) {
        return o instanceof AttributeValue && ((AttributeValue) o).getType() == getType()
            && ((AttributeValue) o).getText().equals(getText());
    }

    public int hashCode() {
        return getText().hashCode();
    }

    public String toString() {
        return getText();
    }
}
