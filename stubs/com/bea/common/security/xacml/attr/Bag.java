/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.attr;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** A bag of attribute values (duplicates allowed, no order promised). */
public class Bag<T extends AttributeValue> extends AbstractCollection<T> {
    private final List<T> values = new ArrayList<T>();

    public Bag() {
    }

    public Bag(Collection<? extends T> values) {
        this.values.addAll(values);
    }

    public boolean add(T value) {
        return values.add(value);
    }

    public Iterator<T> iterator() {
        return values.iterator();
    }

    public int size() {
        return values.size();
    }
}
