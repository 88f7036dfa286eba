/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.AnyURIAttribute;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.security.xacml.AttributeEvaluator;
import com.bea.security.xacml.IndeterminateEvaluationException;

/** The subject attributes (users, groups, identity domain names, app roles) of a subject. */
public interface SubjectConverter {
    boolean isUserAnonymous();

    boolean isUser(StringAttribute userId);

    boolean isMemberOf(StringAttribute groupId);

    boolean isIddName(AnyURIAttribute iddName) throws IndeterminateEvaluationException;

    boolean isIDCSAppRole(AnyURIAttribute appRole) throws IndeterminateEvaluationException;

    Bag<StringAttribute> getUserNameAttributes();

    Bag<StringAttribute> getGroupAttributes();

    Bag<AnyURIAttribute> getIddNameAttributes() throws IndeterminateEvaluationException;

    Bag<AnyURIAttribute> getIDCSAppRoleAttributes() throws IndeterminateEvaluationException;

    AttributeEvaluator getEvaluator(URI type, URI id, String issuer, URI category);
}
