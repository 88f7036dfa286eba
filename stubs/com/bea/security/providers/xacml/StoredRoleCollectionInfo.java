/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import weblogic.security.spi.RoleCollectionInfo;

/** The stored record of a role collection (name, version, timestamp). */
public class StoredRoleCollectionInfo implements RoleCollectionInfo {
    private final String name;
    private final String version;
    private final String timestamp;

    public StoredRoleCollectionInfo(String name, String version, String timestamp) {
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
