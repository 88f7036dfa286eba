package weblogic.security.spi;

/**
 * Receives the roles of one role collection, then done().
 */
public interface RoleCollectionHandler {
    /**
     * userAndGroupNames are the principals granted roleName on the resource.
     */
    void setRole(Resource resource, String roleName, String[] userAndGroupNames) throws ConsumptionException;

    void done() throws ConsumptionException;
}
