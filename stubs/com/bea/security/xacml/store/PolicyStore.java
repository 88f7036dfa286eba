/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.store;

import java.util.Set;

import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.security.xacml.PolicyStoreException;

/**
 * Policies and policy sets by id and version, each with its status: 0 Active (evaluated for every
 * request), 1 ByReference (only where a policy set refers to it), 2 Inactive, 3 Entitlement (made
 * from an entitlement expression; evaluated for every request).
 */
public interface PolicyStore {
    void addPolicy(Policy policy) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void addPolicy(Policy policy, int status) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void addPolicySet(PolicySet set) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void addPolicySet(PolicySet set, int status) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void setPolicy(Policy policy) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void setPolicy(Policy policy, int status) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void setPolicySet(PolicySet set) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void setPolicySet(PolicySet set, int status) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    Policy readPolicy(URI id, String version) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    PolicySet readPolicySet(URI id, String version) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    Set<Policy> readAllPolicies() throws PolicyStoreException, DocumentParseException, URISyntaxException;

    Set<PolicySet> readAllPolicySets() throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void deletePolicy(URI id, String version) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void deletePolicySet(URI id, String version) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    boolean hasPolicy(URI id, String version) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    boolean hasPolicySet(URI id, String version) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    int getPolicyStatus(URI id, String version) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void setPolicyStatus(URI id, String version, int status) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    int getPolicySetStatus(URI id, String version) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void setPolicySetStatus(URI id, String version, int status) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    PolicyFinder getFinder();
}
