/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.store;

import java.util.List;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.security.xacml.PolicyStoreException;

/** How a decision point finds a store's policies. */
public interface PolicyFinder {
    /** The policies and policy sets evaluated for every request (status Active or Entitlement). */
    List<AbstractPolicy> findTopLevel() throws PolicyStoreException;

    /** The policy (or policy set) a reference names; null version for any; null if none. */
    AbstractPolicy findReferenced(boolean policySet, URI id, String version) throws PolicyStoreException;
}
