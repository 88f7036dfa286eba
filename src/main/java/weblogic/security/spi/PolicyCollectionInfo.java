package weblogic.security.spi;

/**
 * A named, versioned collection of policys that the host hands to policy consumers.
 */
public interface PolicyCollectionInfo {
    /**
     * The name and version let a consumer tell a collection it has consumed before.
     */
    String getName();

    String getVersion();

    String getTimestamp();
}
