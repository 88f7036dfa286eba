/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store.ldap;

import java.io.PrintStream;
import java.util.List;

/** Writes converted entitlement policies in an export format. */
public interface ConvertedEntlWriter {
    void writeConvertedEntlPolicies(List<ConvertedPolicy> policies, PrintStream out, boolean roles)
        throws EntlConversionException;
}
