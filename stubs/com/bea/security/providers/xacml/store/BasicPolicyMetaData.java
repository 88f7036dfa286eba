/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store;

import java.util.Map;
import java.util.TreeMap;

import com.bea.security.xacml.PolicyMetaData;

/** Metadata held in a map. */
public class BasicPolicyMetaData implements PolicyMetaData {
    private final Map<String, String> data;

    public BasicPolicyMetaData(Map<String, String> data) {
        this.data = new TreeMap<String, String>(data);
    }

    public Map<String, String> getMetaData() {
        return data;
    }
}
