/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

import java.util.ArrayList;
import java.util.List;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.security.xacml.store.PolicyFinder;

/** The finders a decision point takes its policies from. */
public class PolicyRegistry {
    private final List<PolicyFinder> finders = new ArrayList<PolicyFinder>();

    public void register(PolicyFinder finder) {
        finders.add(finder);
    }

    public List<AbstractPolicy> findTopLevel() throws PolicyStoreException {
        List<AbstractPolicy> all = new ArrayList<AbstractPolicy>();
        for (PolicyFinder f : finders) {
            all.addAll(f.findTopLevel());
        }
        return all;
    }

    public AbstractPolicy findReferenced(boolean policySet, URI id, String version) throws PolicyStoreException {
        for (PolicyFinder f : finders) {
            AbstractPolicy p = f.findReferenced(policySet, id, version);
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
