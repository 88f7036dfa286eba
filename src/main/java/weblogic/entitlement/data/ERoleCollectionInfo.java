/*
 * A serializable record, unchanging once built, that EEngine keeps for each role collection name
 * in its store and returns from fetchRoleCollectionInfo. It is written to the store file along
 * with the rest of the store.
 */
package weblogic.entitlement.data;

import java.io.Serializable;

/**
 * The stored version and timestamp of a consumed role collection.
 */
public final class ERoleCollectionInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored copies readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private final String name;
    private final String version;
    private final String timestamp;

    public ERoleCollectionInfo(String name, String version, String timestamp) {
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
