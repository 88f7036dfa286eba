/*
 * Stand-in for the realm host's resources: a resource known by its id (e.g. "type=<eis>,
 * application=eis/Pool"), as the host hands it to the providers.
 */
package weblogic.security.realmhost;

import weblogic.security.spi.Resource;

public class HostResource implements Resource {
    private final String id;

    public HostResource(String id) {
        this.id = id;
    }

    /** The type: the value of "type=" in the id, or null. */
    public String getType() {
        for (String part : id.split(",\\s*")) {
            if (part.startsWith("type=")) {
                return part.substring(5);
            }
        }
        return null;
    }

    public String[] getKeys() {
        return new String[0];
    }

    public Resource getParentResource() {
        return null;
    }

    public String toString() {
        return id;
    }
}
