/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement.p13n;

/**
 * The portal's context converter. The portal is not part of this host: isPortal tells whether its
 * classes are on the class path.
 */
public class ContextConverterFactory extends com.bea.security.providers.xacml.ContextConverterFactory {
    public boolean isPortal() {
        try {
            Class.forName("com.bea.p13n.entitlements.EntitlementService");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
