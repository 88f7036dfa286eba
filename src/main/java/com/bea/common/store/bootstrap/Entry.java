package com.bea.common.store.bootstrap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One record of an LDIFT (LDIF template) file: its attributes in file order, each with its values
 * as text; "dn" is the record's distinguished name. Binary attributes are written base64-encoded
 * ("name:: value").
 */
public class Entry {
    /**
     * The LinkedHashMap keeps file order. Names are stored as first written, while lookups ignore
     * case.
     */
    protected final Map<String, List<String>> attributes;
    protected final Set<String> binaryAttributes;

    public Entry() {
        this(new LinkedHashMap<String, List<String>>(), new HashSet<String>());
    }

    protected Entry(Map<String, List<String>> attributes, Set<String> binaryAttributes) {
        this.attributes = attributes;
        this.binaryAttributes = binaryAttributes;
    }

    /** An entry that shares the attributes of another. */
    protected Entry(Entry other) {
        // Shares the same map and set, not copies: a value added through either entry shows in
        // both.
        this(other.attributes, other.binaryAttributes);
    }

    /** Adds a value (a null value adds nothing). */
    public void addValue(String name, String value, boolean binary) {
        if (value == null) {
            return;
        }
        // Keys match case-sensitively here, so "CN" and "cn" become two attributes. getValues then
        // returns the first in file order.
        attributes.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
        if (binary) {
            binaryAttributes.add(name);
        }
    }

    /** The attribute's values, in file order (empty when it has none); names ignore case. */
    public List<String> getValues(String name) {
        for (Map.Entry<String, List<String>> e : attributes.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                // Returns the live list, so a change by the caller alters the entry.
                return e.getValue();
            }
        }
        // This empty list cannot be added to.
        return Collections.emptyList();
    }

    public boolean isBinary(String name) {
        for (String b : binaryAttributes) {
            if (b.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public String getDN() {
        List<String> dn = getValues("dn");
        return dn.isEmpty() ? null : dn.get(0);
    }

    public Map<String, List<String>> getAttributes() {
        // The map is read-only, but the value lists in it can still be changed.
        return Collections.unmodifiableMap(attributes);
    }
}
