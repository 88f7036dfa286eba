package weblogic.security.spi;

/**
 * Takes role collections: gives a handler for a collection, or null when it was consumed already.
 */
public interface RoleConsumer {
    /**
     * A null handler means this collection needs no consuming.
     */
    RoleCollectionHandler getRoleCollectionHandler(RoleCollectionInfo info) throws ConsumptionException;
}
