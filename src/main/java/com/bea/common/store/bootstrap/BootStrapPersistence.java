package com.bea.common.store.bootstrap;

import java.util.Collection;

/**
 * Where the bootstrap service puts the objects it reads from an LDIFT file: a provider's view of
 * the store.
 */
public interface BootStrapPersistence {
    /** Stores the objects in one transaction. */
    void makePersistentAll(Collection objects);

    /** Whether the store already holds an object with the id of this one. */
    boolean has(Object obj) throws Exception;

    /**
     * Called by the bootstrap service after every load or import, whether or not it succeeded.
     */
    void close();

    String getStoreId();

    /** Lets the provider adjust the converted objects before they are stored. */
    Collection postProcessObjects(Collection objects);
}
