package weblogic.security.spi;

/**
 * Takes policy collections: gives a handler for a collection, or null when it was consumed already.
 */
public interface PolicyConsumer {
    /**
     * A null handler means this collection needs no consuming.
     */
    PolicyCollectionHandler getPolicyCollectionHandler(PolicyCollectionInfo info) throws ConsumptionException;
}
