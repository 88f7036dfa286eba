package weblogic.security.spi;

/**
 * Receives the policies of one policy collection, then done().
 */
public interface PolicyCollectionHandler {
    void setPolicy(Resource resource, String[] roleNames) throws ConsumptionException;

    void setUncheckedPolicy(Resource resource) throws ConsumptionException;

    /**
     * Ends the collection; no setPolicy calls follow it.
     */
    void done() throws ConsumptionException;
}
