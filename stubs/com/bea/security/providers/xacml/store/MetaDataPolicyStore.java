/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store;

import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.security.xacml.PolicyMetaData;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.store.PolicyStore;

/** A store that keeps metadata (name/value pairs) beside each policy and policy set. */
public interface MetaDataPolicyStore extends PolicyStore {
    void addPolicy(Policy policy, int status, PolicyMetaData metaData) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void addPolicySet(PolicySet set, int status, PolicyMetaData metaData) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void setPolicy(Policy policy, int status, PolicyMetaData metaData) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    void setPolicySet(PolicySet set, int status, PolicyMetaData metaData) throws PolicyStoreException, DocumentParseException, URISyntaxException;

    /** The metadata of a policy (policySet false) or policy set; null if it has none. */
    PolicyMetaData getMetaData(boolean policySet, URI id, String version) throws PolicyStoreException, DocumentParseException, URISyntaxException;
}
