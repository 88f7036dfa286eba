/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.attr;

import java.util.Collection;

public class StringAttributeBag extends Bag<StringAttribute> {
    public StringAttributeBag() {
    }

    public StringAttributeBag(Collection<? extends StringAttribute> values) {
        super(values);
    }
}
