package com.bea.common.store.service;

import javax.jdo.PersistenceManager;

/**
 * The security store: hands out JDO persistence managers over the store's database. Each caller
 * takes a fresh manager and closes it when done.
 */
public interface StoreService {
    /**
     * A new persistence manager of the store.
     *
     * @throws StoreNotFoundException when the store cannot be reached
     * @throws StoreInitializationException when the store is not initialized
     */
    PersistenceManager getPersistenceManager();

    /** The id of the store (its connection URL), written into bootstrap markers. */
    String getStoreId();
}
