/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.attr;

import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.Type;
import com.bea.common.security.xacml.URI;

/** Makes attribute values of the data types the engine knows from their text. */
public class AttributeRegistry {
    public AttributeValue getAttribute(String dataType, String text) throws DocumentParseException {
        Type t = Type.of(dataType);
        if (t == null) {
            throw new DocumentParseException("Unknown data type " + dataType);
        }
        switch (t) {
        case STRING:
            return new StringAttribute(text);
        case BOOLEAN:
            if (!text.equals("true") && !text.equals("false")) {
                throw new DocumentParseException("Not a boolean: " + text);
            }
            return BooleanAttribute.of(Boolean.parseBoolean(text));
        default:
            try {
                return new AnyURIAttribute(new URI(text));
            } catch (java.net.URISyntaxException e) {
                throw new DocumentParseException(e);
            }
        }
    }
}
