/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.bea.common.security.xacml.URI;

/** A policy set: policies, policy sets and references combined by the policy combining algorithm it names. */
public class PolicySet extends AbstractPolicy {
    private final List<PolicySetMember> members;

    public PolicySet(URI id, Target target, URI policyCombiningAlgId, String description,
            Collection<? extends PolicySetMember> members) {
        this(id, null, description, target, policyCombiningAlgId, members);
    }

    public PolicySet(URI id, String version, String description, Target target, URI policyCombiningAlgId,
            Collection<? extends PolicySetMember> members) {
        super(id, version, description, target, policyCombiningAlgId);
        this.members = members == null ? new ArrayList<PolicySetMember>() : new ArrayList<PolicySetMember>(members);
    }

    public List<PolicySetMember> getPoliciesPolicySetsAndReferences() {
        return members;
    }

    protected String[] names() {
        return new String[] {"PolicySet", "PolicyCombiningAlgId"};
    }

    protected void membersToXml(StringBuilder b, int depth) {
        for (PolicySetMember m : members) {
            m.toXml(b, depth);
        }
    }
}
