/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.security.xacml.AttributeEvaluator;

/** The roles a subject holds for a decision. */
public interface RoleConverter {
    boolean isInRole(StringAttribute roleName);

    Bag<StringAttribute> getRoleAttributes();

    AttributeEvaluator getEvaluator(URI type, URI id, String issuer, URI category);
}
