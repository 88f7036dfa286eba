package weblogic.security.spi;

/**
 * A named, versioned collection of roles that the host hands to role consumers.
 */
public interface RoleCollectionInfo {
    /**
     * The name and version let a consumer tell a collection it has consumed before.
     */
    String getName();

    String getVersion();

    String getTimestamp();
}
