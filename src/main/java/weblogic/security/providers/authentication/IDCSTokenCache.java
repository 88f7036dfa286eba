package weblogic.security.providers.authentication;

import com.bea.common.security.utils.TTLLRUCache;
import com.nimbusds.jwt.JWTClaimsSet;

import java.util.concurrent.locks.ReentrantLock;

/**
 * An LRU cache that provides support to put, get and remove JWTClaimsSet entries. The maxSize
 * (maximum number of entries) and the expiration time can be specified when this class
 * is instantiated. When maxSize is reached, the least recent used entry is removed.
 */
class IDCSTokenCache {
	private TTLLRUCache cache = null;
	private final ReentrantLock lock = new ReentrantLock();
	
	/**
	 * Constructor.
	 * 
	 * @param size Max entries allowed
	 * @param expiredTime time to live of the entries
	 */
	IDCSTokenCache(int size, int expiredTime) {
		cache = new TTLLRUCache(size, expiredTime);
	}
	
	/**
	 * Get a cached JWTClaimsSet.
	 * @param key
	 * @return JWTClaimsSet of the specified key
	 */
	JWTClaimsSet getJWTClaims(Object key) {
		try {
			// lock() sits inside the try, so if it ever threw, the finally would call unlock on a
			// lock this thread does not hold.
			lock.lock();
			return (JWTClaimsSet) cache.get(key);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Add a JWTClaimsSet to cache.
	 * @param key
	 * @param claims JWTClaimsSet to be cached
	 * @param ttl long - time to live of this entry
	 * @return JWTClaimsSet cached
	 */
	JWTClaimsSet putJWTClaims(Object key, JWTClaimsSet claims, long ttl) {
		try {
			lock.lock();
			return (JWTClaimsSet) cache.put(key, claims, ttl);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Remove a JWTClaimsSet.
	 * @param key
	 * @return JWTClaimsSet removed
	 */
	JWTClaimsSet removeJWTClaims(Object key) {
		try {
			lock.lock();
			return (JWTClaimsSet) cache.remove(key);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Clear the entire LRU cache.
	 */
	void clear() {
		try {
			lock.lock();
			cache.clear();
		} finally {
			lock.unlock();
		}
	}

}
