/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement;

import java.util.Map;

import com.bea.security.providers.xacml.store.MetaDataPolicyStore;
import com.bea.security.xacml.PolicyStoreException;

/**
 * A store that also keeps what the entitlement managers need beside the policies: named records of
 * a kind (the collection infos of policies and roles, the registered predicates).
 */
public interface EntitlementAwarePolicyStore extends MetaDataPolicyStore {
    Map<String, Map<String, String>> getRecords(String kind);

    void putRecord(String kind, String name, Map<String, String> record) throws PolicyStoreException;

    void removeRecord(String kind, String name) throws PolicyStoreException;
}
