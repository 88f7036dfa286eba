/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import java.util.concurrent.atomic.AtomicLong;

/** Names unique in this process: the prefix and a counter. */
public class UniqueIdentifier {
    private final String prefix;
    private final AtomicLong next = new AtomicLong();

    public UniqueIdentifier(String prefix) {
        this.prefix = prefix;
    }

    public String getNext() {
        return prefix + next.incrementAndGet();
    }
}
