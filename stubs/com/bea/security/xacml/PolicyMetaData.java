/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

import java.util.Map;

/** Metadata (name/value pairs) a store keeps beside a policy. */
public interface PolicyMetaData {
    Map<String, String> getMetaData();
}
