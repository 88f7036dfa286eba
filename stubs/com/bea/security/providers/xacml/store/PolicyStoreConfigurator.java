/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store;

import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.store.PolicyStore;

/** Makes the policy store of a decision point: type 0 authorization, 1 role assignment. */
public interface PolicyStoreConfigurator {
    PolicyStore newPolicyStore(int type, AttributeRegistry registry)
        throws PolicyStoreException, URISyntaxException, DocumentParseException;
}
