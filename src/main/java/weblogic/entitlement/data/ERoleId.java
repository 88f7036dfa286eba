package weblogic.entitlement.data;

import java.io.Serializable;

/**
 * The key of a role: its name and the resource it is scoped to (null for a global role). Its text
 * is "RESOURCE::ROLE", or just "ROLE" for a global role.
 */
public final class ERoleId implements Serializable, Comparable<ERoleId> {
    private static final long serialVersionUID = 1L;
    private final String resourceName;
    private final String roleName;

    public ERoleId(String roleName) {
        this(null, roleName);
    }

    public ERoleId(String resourceName, String roleName) {
        this.resourceName = resourceName;
        this.roleName = roleName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String toString() {
        // For example, "app1::Admin", or "Admin" for a global role.
        return resourceName == null ? roleName : resourceName + "::" + roleName;
    }

    public boolean equals(Object o) {
        // Equality, hashing and order all go by the text and so agree; two ids with the same text
        // are one key.
        return o instanceof ERoleId && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public int compareTo(ERoleId o) {
        // This is the key order of the engine's role map and of its role listings.
        return toString().compareTo(o.toString());
    }
}
