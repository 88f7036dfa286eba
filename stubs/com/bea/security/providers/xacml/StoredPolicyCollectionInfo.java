/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import weblogic.security.spi.PolicyCollectionInfo;

/** The stored record of a policy collection (name, version, timestamp). */
public class StoredPolicyCollectionInfo implements PolicyCollectionInfo {
    private final String name;
    private final String version;
    private final String timestamp;

    public StoredPolicyCollectionInfo(String name, String version, String timestamp) {
        this.name = name;
        this.version = version;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
