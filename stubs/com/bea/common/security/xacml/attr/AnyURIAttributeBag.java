/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.attr;

import java.util.Collection;

public class AnyURIAttributeBag extends Bag<AnyURIAttribute> {
    public AnyURIAttributeBag() {
    }

    public AnyURIAttributeBag(Collection<? extends AnyURIAttribute> values) {
        super(values);
    }
}
