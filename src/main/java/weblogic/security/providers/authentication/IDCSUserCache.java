package weblogic.security.providers.authentication;

import com.bea.common.security.utils.TTLLRUCache;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Utility class used to store a cache of users using a TTLLRUCache.
 */
class IDCSUserCache {

    private TTLLRUCache cache;
    /**
     * One lock guards every operation, so get, put, remove and clear never overlap on the cache.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Construct a user cache with the supplied maximum size and 
     * time to live values.
     * @param maxSize the maximum number of entries in the cache 
     * @param timeToLive the time limit for a cache entry
     */
    IDCSUserCache(int maxSize, int timeToLive) {
        // No range checks are made here; both values go to TTLLRUCache unchanged.
        this.cache = new TTLLRUCache(maxSize, timeToLive);
    }

    /**
     * Get a holder from the cache corresponding to the supplied 
     * key.
     * @param key the IDCSUserAsserter.UserCacheKey used as the cache key
     * @return the holder if found in the cache - null otherwise
     */
    IDCSGroupsAppRolesHolder getIDCSGroupsAppRolesHolder(Object key) {

        try {
            lock.lock();

            // The cast holds because the only put into this private cache is
            // putIDCSGroupsAppRolesHolder, which stores holders.
            return (IDCSGroupsAppRolesHolder)cache.get(key);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Put a holder into the cache corresponding to the supplied 
     * key.
     * @param key the IDCSUserAsserter.UserCacheKey used as the cache key
     * @param value the holder to store in the cache
     * @return the previously cached holder if found - null otherwise
     */
    IDCSGroupsAppRolesHolder putIDCSGroupsAppRolesHolder(Object key, IDCSGroupsAppRolesHolder value) {

        try {
            lock.lock();

            return (IDCSGroupsAppRolesHolder)cache.put(key, value);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Remove the cache entry with the supplied key.
     * @param key the IDCSUserAsserter.UserCacheKey used as the cache key
     * @return the previously cached holder if found - null otherwise
     */
    IDCSGroupsAppRolesHolder removeIDCSGroupsAppRolesHolder(Object key) {

        try {
            lock.lock();

            return (IDCSGroupsAppRolesHolder)cache.remove(key);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Clear the user cache.
     */
    void clear() {
        
        try {
            lock.lock();
            
            cache.clear();
        }
        finally {
            lock.unlock();
        }
    }
}
