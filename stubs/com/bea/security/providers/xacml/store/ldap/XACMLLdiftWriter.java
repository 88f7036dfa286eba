/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store.ldap;

import java.io.PrintStream;
import java.util.List;

import com.bea.common.security.xacml.policy.Policy;
import com.bea.security.providers.xacml.entitlement.EntitlementConverter;

/**
 * Writes each converted policy as an LDIFT entry whose xacmlDocument is the XACML policy made from
 * its expression (dc=@domain@ and ou=@realm@ stand for the domain and realm).
 */
public class XACMLLdiftWriter implements ConvertedEntlWriter {
    public void writeConvertedEntlPolicies(List<ConvertedPolicy> policies, PrintStream out, boolean roles)
            throws EntlConversionException {
        EntitlementConverter c = new EntitlementConverter(null);
        String end = System.getProperty("line.separator", "\n");
        for (ConvertedPolicy p : policies) {
            Policy x;
            try {
                x = roles || p.getRoleName() != null ? c.convertRole(p.getResourceId(), p.getRoleName(), p.getExpression())
                    : c.convertPolicy(p.getResourceId(), p.getExpression());
            } catch (IllegalArgumentException e) {
                throw new EntlConversionException(e.getMessage(), e);
            }
            out.print("dn: cn=" + x.getId() + ",ou=" + (roles ? "XACMLRole" : "XACMLAuthorization") + ",ou=@realm@,dc=@domain@" + end);
            out.print("objectclass: top" + end + "objectclass: xacmlEntry" + end);
            out.print("cn: " + x.getId() + end);
            out.print("xacmlVersion: " + x.getVersion() + end);
            out.print("xacmlStatus: 3" + end);
            out.print("xacmlDocument:: " + java.util.Base64.getEncoder().encodeToString(
                x.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)) + end + end);
        }
    }
}
