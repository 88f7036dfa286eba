/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.store;

import java.util.Set;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.security.xacml.PolicyStoreException;

/**
 * Policies and policy sets by id and version, each with its status: 0 Active (evaluated for every
 * request), 1 ByReference (only where a policy set refers to it), 2 Inactive, 3 Entitlement (made
 * from an entitlement expression; evaluated for every request).
 */
public interface PolicyStore {
    void addPolicy(Policy policy) throws PolicyStoreException;

    void addPolicy(Policy policy, int status) throws PolicyStoreException;

    void addPolicySet(PolicySet set) throws PolicyStoreException;

    void addPolicySet(PolicySet set, int status) throws PolicyStoreException;

    void setPolicy(Policy policy) throws PolicyStoreException;

    void setPolicy(Policy policy, int status) throws PolicyStoreException;

    void setPolicySet(PolicySet set) throws PolicyStoreException;

    void setPolicySet(PolicySet set, int status) throws PolicyStoreException;

    Policy readPolicy(URI id, String version) throws PolicyStoreException;

    PolicySet readPolicySet(URI id, String version) throws PolicyStoreException;

    Set<Policy> readAllPolicies() throws PolicyStoreException;

    Set<PolicySet> readAllPolicySets() throws PolicyStoreException;

    void deletePolicy(URI id, String version) throws PolicyStoreException;

    void deletePolicySet(URI id, String version) throws PolicyStoreException;

    boolean hasPolicy(URI id, String version) throws PolicyStoreException;

    boolean hasPolicySet(URI id, String version) throws PolicyStoreException;

    int getPolicyStatus(URI id, String version) throws PolicyStoreException;

    void setPolicyStatus(URI id, String version, int status) throws PolicyStoreException;

    int getPolicySetStatus(URI id, String version) throws PolicyStoreException;

    void setPolicySetStatus(URI id, String version, int status) throws PolicyStoreException;

    PolicyFinder getFinder();
}
