package weblogic.security.providers.saml.cache;

import com.bea.common.logger.spi.LoggerSpi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This cache class provides caching capabilities for SAML credentials.
 *
 */
public final class SAMLCredentialCache {

    /**
     * Cache size is clamped to 128..8192 entries. A TTL of zero or less falls back to 20 seconds.
     */
    private static final int MIN_CACHE_SIZE         = 128;
    private static final int MAX_CACHE_SIZE         = 8 * 1024;
    private static final int DEFAULT_MIN_TTL        = 20;    // in seconds
    private static final float LOAD_FACTOR          = .75f;


    /**
     * The true flag in the super call makes this map access-ordered: get moves an entry to the
     * tail, so the head is the least recently used. This means get also changes the map, so every
     * caller must hold the outer cache's lock.
     */
    private static class LRUCache extends LinkedHashMap {

        private int maxSize = 0;
        private LoggerSpi logger;

        LRUCache (LoggerSpi log,
                    int maxSize) {

            super(calculateInitCapacity(maxSize,
                                        LOAD_FACTOR),
                                        LOAD_FACTOR,
                                        true);
            logger=log;
            this.maxSize=maxSize;
            logDebug("LRUCache(): Instantiated cache with maxSize=" + maxSize +
                     ", initialCapacity=" + calculateInitCapacity(maxSize,
                                                                LOAD_FACTOR) +
                     ", loadFactor=" + LOAD_FACTOR);
        }

        /**
         * Override removeEldestEntry(..) to prune the cache
         * once it reaches the maximum size.
         */
        protected boolean removeEldestEntry(Map.Entry eldest) {
           // Called after each put. Going one over maxSize drops the eldest entry, so size never
           // stays above maxSize.
           return this.size() > maxSize;
        }

        /**
         * Calculates init capacity in order to accommodate maxSize
         * elements without rehashing
         */
        private static int calculateInitCapacity(int cacheSize,
                                                    float loadFactor) {
            // Example: maxSize 128 gives (int)(128 / 0.75) + 1 = 170 + 1 = 171, and 171 * 0.75 =
            // 128.25 leaves room for 128 entries before a resize.
            return (int) (cacheSize / loadFactor) + 1;
        }

        private void logDebug(String msg) {

            if (logger.isDebugEnabled()) {
                logger.debug("SAMLCredentialCache: " + msg);
            }
        }
    }

    private int    maxCacheSize = 0;
    /**
     * Given in seconds but held in milliseconds once the constructor finishes.
     */
    private int    minViableTTL = 0;
    private LRUCache cache        = null;
    private LoggerSpi LOGGER      = null;

    private void logDebug(String msg) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("SAMLCredentialCache: " + msg);
        }
    }

    /**
     * Private no-argument constructor; the public constructor
     * must be used.
     */
    private SAMLCredentialCache() {

    }

    /**
     * Constructor provides maximum size for the cache and
     * minimum viable TTL for cached elements.
     */
    public SAMLCredentialCache(LoggerSpi logger,
                               int maxCacheSize,
                               int minViableTTL) {

        LOGGER = logger;
        this.maxCacheSize = maxCacheSize;
        this.minViableTTL = minViableTTL;

        // Enforce minimum acceptable cache size
        if (maxCacheSize < MIN_CACHE_SIZE) {
            logDebug("SAMLCredentialCache(): " +
                            "maxCacheSize value too low, " +
                            "resetting to minimum size " +
                            MIN_CACHE_SIZE);
            this.maxCacheSize = MIN_CACHE_SIZE;
        }

        // Impose max ceiling on cache size
        if (maxCacheSize > MAX_CACHE_SIZE) {
            logDebug("SAMLCredentialCache(): " +
                            "maxCacheSize value too high, " +
                            "resetting to maximum size " +
                            MAX_CACHE_SIZE);
            this.maxCacheSize = MAX_CACHE_SIZE;
        }

        // Enforce minimum viable TTL
        if (minViableTTL <= 0){
            logDebug("SAMLCredentialCache(): " +
                            "Using default minViableTTL value " +
                            DEFAULT_MIN_TTL);
            this.minViableTTL = DEFAULT_MIN_TTL;
        }

        logDebug("SAMLCredentialCache(): " +
                        "maxCacheSize=" + maxCacheSize +
                        ", minViableTTL=" + minViableTTL);

        // Convert min TTL value passed in seconds to milliseconds.
        this.minViableTTL = this.minViableTTL * 1000;

        cache = new LRUCache(LOGGER, this.maxCacheSize);
    }

    /**
     * Place credential into the cache.
     */
    public synchronized void cacheCredential(SAMLCredCacheKey key,
                                                Object credential,
                                                long expires) {

        // expires is an absolute time in epoch milliseconds, compared with
        // System.currentTimeMillis(). Zero or negative values are not cached.
        if (key == null ||
            credential == null ||
            expires < 1) {
            // Don't cache without a key, a credential
            // or a positive expiration time.
            return;
        }

        // The cached element expires min TTL before the
        // credential does, so that the cache check logic
        // in getCachedCredential is simple.

        logDebug("cacheCredential: Caching credential");

        // Example: with expires T and a 20 s TTL, the entry is served only until T - 20000. A
        // credential already within 20 s of expiry is stored already stale and is dropped on its
        // first lookup. Putting an existing key replaces its entry.
        cache.put(key,
           new Entry(credential, expires - minViableTTL));
    }

    /**
     * Return cached credential or null if cached
     * credential isn't found.
     */
    public synchronized Object getCachedCredential(SAMLCredCacheKey key) {

        if (key == null) {
            return (null);
        }

        // get counts as an access, moving this key to the most-recently-used end.
        Entry entry = ((Entry) cache.get(key));

        if (entry != null) {

            long currentTime = System.currentTimeMillis();

            // An entry whose expiration equals the current millisecond is still returned.
            if (entry.getExpiration() >= currentTime) {

                //
                // If the element in the cache hasn't expired, then
                // return the element associated with the key
                //

                logDebug("getCachedCredential: " +
                    "Returning cached credential");

                return entry.getCredential();

            } else {

                //
                // Expired cache entry, remove it from cache
                //

                logDebug("getCachedCredential: " +
                    "Cached credential expired, not returned");

                // Expired entries are removed only when looked up. Otherwise they stay until LRU
                // eviction or flushCache.
                cache.remove(key);
            }
        }

        //
        // No cached element found
        //

        logDebug("getCachedCredential: " +
            "Cached credential not found");

        return null;
    }

    /**
     * Flush the cache. All cached elements are cleared.
     */
    public synchronized void flushCache() {
        cache.clear();
    }

    /**
     * Inner class for creating elements to be cached
     */
    private class Entry {

        private Object credential = null;
        private long expiration = 0;

        public Entry(Object cred,
                    long expTime) {

            credential = cred;
            expiration = expTime;
        }

        public Object getCredential() {
            return credential;
        }

        public long getExpiration() {
            return expiration;
        }
    }
}
