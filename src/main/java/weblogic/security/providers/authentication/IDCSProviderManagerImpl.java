package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import net.minidev.json.JSONObject;

import weblogic.timers.Timer;
import weblogic.timers.TimerListener;
import weblogic.timers.TimerManagerFactory;

/**
 * Caches IDCS provider metadata and JWK key managers per tenant, keyed by getKey(tenant), and
 * loads each at most once per tenant under a per-tenant lock. A failed load is not cached, so the
 * next caller retries.
 */
class IDCSProviderManagerImpl implements IDCSProviderManager {
    
    // If this property is true, then the cache key must match the tenant exactly.
    // Otherwise, the tenant is lower-cased.
    private static boolean disableTenantCaseInsensitive = 
    		Boolean.getBoolean("weblogic.security.providers.authentication.IDCS.disableTenantCaseInsensitive");
    
	private LoggerSpi log = null;
	/**
	 * Volatile because refresh swaps these while request threads read them without locking.
	 */
	private volatile IDCSHTTPRequestHelper httpRequestHelper;
	private volatile IDCSConfiguration idcsConfiguration;
	private volatile long tenantDataFlushInterval;
	private volatile long tenantLockTimeout;

	// Tenant lock map to control access to tenant information
	private HashMap<String,ReentrantLock> tenantLockMap = new HashMap<String,ReentrantLock>(); 

	// Tenant metadata holder map
	private ConcurrentHashMap<String,IDCSMetadataHolderImpl> tenantMetadataMap = 
			new ConcurrentHashMap<String,IDCSMetadataHolderImpl>();
	
	// Tenant key manager map
	private ConcurrentHashMap<String,IDCSKeyManagerImpl> tenantKeyManagerMap = 
			new ConcurrentHashMap<String,IDCSKeyManagerImpl>();

	// Timer to clear all tenant related data at the specified flush interval
	private volatile Timer flushTimer = null;

    /**
     * Constructor.
     * @param logger LoggerSpi
     * @param configuration IDCSConfiguration
     */
	IDCSProviderManagerImpl(LoggerSpi logger, IDCSConfiguration configuration) {
		log = logger;
		idcsConfiguration = configuration;
		httpRequestHelper = new IDCSHTTPRequestHelper(log, configuration.getConnectTimeout(),
				configuration.getResponseReadTimeout());
		tenantDataFlushInterval = configuration.getTenantDataFlushInterval();
		tenantLockTimeout = configuration.getThreadLockTimeout();
		// The timer is scheduled only when the flush interval is above zero; at zero or below,
		// cached tenant data lives until it is cleared explicitly.
		resetFlushTimer();
	}

	/**
	 * Loads tenant metadata from the IDCS configuration endpoint.
	 * 
	 * @param tenant String
	 * @return IDCSMetadataHolderImpl
	 */
	private IDCSMetadataHolderImpl loadProviderMetadata(String tenant) {
		String endpointURI;
		IDCSMetadataHolderImpl metadataHolder = null;
		
		endpointURI = idcsConfiguration.getIDCSConfigURI(tenant);
		// An empty tenant is never loaded, even when a config URI exists, so it always yields
		// null.
		if (endpointURI != null && !endpointURI.isEmpty() && !tenant.isEmpty()) {		
			if (isDebugEnabled())
				log.debug("IDCSProviderManager for " + tenant + " using config endpoint: " + endpointURI);
			URL configURL = null;
			try {
				configURL = new URL(endpointURI);
				JSONObject metadata = httpRequestHelper.getResponseJSONObject(configURL, HTTPRequest.Method.GET, null);
				metadataHolder = new IDCSMetadataHolderImpl(metadata, tenant, log);
			} catch (Exception e) {
				if (isDebugEnabled())
					log.debug("Error getting IDCS config metadata: " + e.getMessage());
			}
		} else {
			if (isDebugEnabled())
			    log.debug("IDCSProviderManager unable to load IDCS config metadata for tenant: " + tenant);
		}
		return metadataHolder;
	}
	
	/**
	 * Load IDCSKeyManagerImpl with the IDCS JWK endpoint and the IDCS issuer.
	 * 
	 * @param tenant Tenant name
	 * @return IDCSKeyManagerImpl
	 */
	private IDCSKeyManagerImpl loadKeyManager(String tenant) {
		IDCSKeyManagerImpl keyManager = null;
		// Fetches the metadata first (possibly loading it), so the metadata lock is taken and
		// released before the caller's key manager lock is used.
		OIDCMetadataHolder holder = (OIDCMetadataHolder) getProviderMetadata(tenant);
	    OIDCProviderMetadata providerMetadata = null;
	    // A null holder still lets the key manager load, using only the configured JWK set URI.
	    if(holder != null)
	    	providerMetadata = holder.getOIDCProviderMetadata();
		IDCSKeyManagerImpl newKeyManager = new IDCSKeyManagerImpl(log,
				idcsConfiguration.getConnectTimeout(),
				idcsConfiguration.getResponseReadTimeout(),
				idcsConfiguration.getTokenManager());
		newKeyManager.load(idcsConfiguration.getJWKSetURI(), providerMetadata, tenant);
		// A key manager whose JWK set failed to load is dropped, so it is never cached and the
		// next request retries.
		if (newKeyManager.isJWKSetLoaded()) {
			keyManager = newKeyManager;
			if (isDebugEnabled())
				log.debug("Loaded new IDCSKeyManager for tenant: " + tenant);
		}
		return keyManager;
	}

	/**
	 * If this is the first request for the specified tenant, connects to the IDCS configuration endpoint 
	 * to get the IDCS provider metadata. All threads wait for the first thread to get the metadata. 
	 * These values are cached for all subsequent requests for the same tenant.
	 * 
	 * @param tenant Tenant name
	 * @return IDCSMetadataHolder
	 */
	public IDCSMetadataHolder getProviderMetadata(String tenant) {
		if (tenant == null) {
		    return null;
		}
		
		String tenantKey = getKey(tenant);
		IDCSMetadataHolderImpl metadata = tenantMetadataMap.get( tenantKey );
		// Double-checked: the unlocked read is the fast path, and the map is read again under the
		// lock because another thread may have finished loading while this one waited.
		if (metadata == null) {
			// The same lock object guards both metadata and key manager loading for a tenant.
			// Since it is reentrant, loadKeyManager can call getProviderMetadata while holding it.
			ReentrantLock lock = getTenantLock( tenantKey );
			// On timeout or interrupt the caller gets whatever is cached, which may be null,
			// rather than blocking indefinitely.
			if (!acquireTenantLock( lock, tenantKey )) {
				// First thread timed out, return what is available and allow 
				// later threads to attempt to load the metadata.
				return tenantMetadataMap.get(tenantKey);
			}
			try {
				metadata = tenantMetadataMap.get( tenantKey );
				if (metadata == null) {
					// In the synchronized block, there is only allowed to be 
					// one thread at a time to get this data
					metadata = loadProviderMetadata( tenant );
					if (metadata != null) {
						// Ensure that only 1 cached value are added
						tenantMetadataMap.put( tenantKey, metadata );
					}
				}
			} finally {
				lock.unlock();
			}
		}
		return metadata;
	}
	
	/**
	 * If this is the first time, loads the IDCS keys from the IDCS JWK endpoint provided in the 
	 * IDCS config metadata. All threads wait for the first thread to get the keys. These values are 
	 * cached for all subsequent JWT verification requests.
	 * 
	 * @param tenant Tenant name
	 * @return IDCSKeyManagerImpl
	 */
	@Override
	public IDCSKeyManagerImpl getKeyManager(String tenant) {
		if (tenant == null) {
			return null;
		} 
		
		String tenantKey = getKey(tenant);
		IDCSKeyManagerImpl keyManager = tenantKeyManagerMap.get(tenantKey);
		// Same double-checked per-tenant locking as getProviderMetadata.
		if (keyManager == null) {
			ReentrantLock lock = getTenantLock(tenantKey);
			if (!acquireTenantLock(lock, tenantKey)) {
				// First thread timed out, return what is available and allow 
				// later threads to attempt to load the keys.
				return tenantKeyManagerMap.get(tenantKey);
			}
			try {
				keyManager = tenantKeyManagerMap.get(tenantKey);
				if (keyManager == null) {
					// In the synchronized block, there is only allowed to be 
					// one thread at a time to get this data
					keyManager = loadKeyManager(tenant);
					if (keyManager != null) {
						// Ensure that only 1 cached value are added
						tenantKeyManagerMap.put(tenantKey, keyManager);
					}
				}
			} finally {
				lock.unlock();
			}
		}
		return keyManager;
	}

	/**
	 * Returns the IDCS users endpoint URI from the IDCS config metadata.
	 * @param tenant String
	 * @return String
	 */
	public String getUsersEndpointURI(String tenant) {
		if (tenant == null)
			return null;
		String endpointURI = null;
		IDCSMetadataHolder holder = getProviderMetadata(tenant);
		if (holder != null)
			endpointURI = holder.getUsersEndpointURI();
		return endpointURI;
	}
	
	/**
	 * Returns the IDCS user password endpoint URI from the IDCS config metadata.
	 * @param tenant String
	 * @return String
	 */
	public String getUserPasswordEndpointURI(String tenant) {
		if (tenant == null)
			return null;
		String endpointURI = null;
		IDCSMetadataHolder holder = getProviderMetadata(tenant);
		if (holder != null)
			endpointURI = holder.getUserPasswordEndpointURI();
		return endpointURI;
	}

	/**
	 * Returns the IDCS asserter endpoint URI from the IDCS config metadata.
	 * @param tenant String
	 * @return String
	 */
	public String getAsserterEndpointURI(String tenant) {
		if (tenant == null)
			return null;
		String endpointURI = null;
		IDCSMetadataHolder holder = getProviderMetadata(tenant);
		if (holder != null)
			endpointURI = holder.getAsserterEndpointURI();
		return endpointURI;
	}


	/**
	 * Returns information from the tenant metadata cache.
	 * @param tenant String
	 * @return boolean
	 */
	@Override
	public boolean isMetadataAvailable(String tenant) {
		if (tenant == null) {
		    return false;
		}
		
		return tenantMetadataMap.containsKey(getKey(tenant));
	}

	/**
	 * Returns information from the tenant key manager cache.
	 * @param tenant String
	 * @return boolean
	 */
	@Override
	public boolean isKeyManagerAvailable(String tenant) {
		if (tenant == null) {
		    return false;
		}
		
		return tenantKeyManagerMap.containsKey(getKey(tenant));
	}
	
	/**
	 * Updates properties for the IDCSConfiguration object.
	 * @param configuration IDCSConfiguration
	 */
	public void refresh(IDCSConfiguration configuration) {
		this.idcsConfiguration = configuration;
		this.tenantLockTimeout = configuration.getThreadLockTimeout();
		// Existing cached key managers keep the timeouts they were built with; only new loads see
		// the new values.
		httpRequestHelper = new IDCSHTTPRequestHelper(log, configuration.getConnectTimeout(), 
				configuration.getResponseReadTimeout());
		// The timer is rescheduled only when the interval actually changes, so an unrelated
		// refresh does not restart the flush period.
		if (tenantDataFlushInterval != configuration.getTenantDataFlushInterval()) {																				
			tenantDataFlushInterval = configuration.getTenantDataFlushInterval();
			resetFlushTimer(); // Resets the flush timer with the new flush interval
		}
		if (isDebugEnabled())
			log.debug("Refreshed IDCSProviderManager = " + this);
	}

	/**
	 * Remove tenant metadata and clear any cached tokens.
	 * 
	 * @param tenant String
	 */
	@Override
	public void clearTenantMetadata(String tenant) {
		if (tenant != null) {
			String tenantKey = getKey(tenant);
			// Only the metadata is dropped; the cached key manager for the tenant stays until
			// clearTenantKeyManager or a flush.
			tenantMetadataMap.remove(tenantKey);

			OAuthAccessTokenManager tm = idcsConfiguration.getTokenManager();
			if (tm != null)
				tm.clearAccessTokens(tenant);
		}
	}

	/**
	 * Remove the tenant key manager.
	 * 
	 * @param tenant String
	 */
	@Override
	public void clearTenantKeyManager(String tenant) {
		if (tenant != null) {
			tenantKeyManagerMap.remove(getKey(tenant));
		}
	}
	
	/**
	 * Removes all tenant related information.
	 */
	public synchronized void clearTenantData() {
		tenantKeyManagerMap.clear();
		tenantMetadataMap.clear();
		tenantLockMap.clear();
	}
	
	/**
	 * Cancels the flush timer and sets the flushTimer to null.
	 */
	@Override
	public synchronized void cancelFlushTimer() {
		if (flushTimer != null) {
			flushTimer.cancel();
			flushTimer = null;
		}
	}

	/**
	 * Reset the tenant data flush timer as needed whenever the flush interval is changed. 
	 * The timer invokes clearTenantData at every flush interval.
	 */
	private void resetFlushTimer() {
		// Cancels any previous/existing timer
		cancelFlushTimer();
		// For example, an interval of 3600000 clears all tenant data every hour, starting one hour
		// after scheduling.
		if (tenantDataFlushInterval > 0) {
		    TimerListener clearListener = new TimerListener() {
			    // Runs on a timer thread, concurrently with request threads.
			    public final void timerExpired(Timer timer) {
			        clearTenantData();
				if (isDebugEnabled())
				    log.debug("IDCSProviderManager tenant data flush timer expired, all tenant is cleared.");
			    }
			};
			try {
				// Schedule the flush timer with the new flush interval
				flushTimer = TimerManagerFactory.getTimerManagerFactory().getDefaultTimerManager()
					.schedule(clearListener, tenantDataFlushInterval, tenantDataFlushInterval);
					if (isDebugEnabled())
						log.debug("IDCSProviderManager created tenant data flush timer with flush interval: " + 
						    tenantDataFlushInterval + " milliseconds.");
			} catch (Exception e) {
				if (isDebugEnabled())
					log.debug("IDCSProviderManager error setting the tenant data flush timer: " + e, e);
				// If scheduling throws, any partly assigned timer is cancelled so flushTimer ends
				// up null.
				cancelFlushTimer();
			}
		}
	}

	/**
	 * Attempts to acquire a tenant lock.
	 * @param lock ReentrantLock
	 * @param tenantKey String
	 * @return boolean
	 */
	boolean acquireTenantLock(ReentrantLock lock, String tenantKey) {
		try {
			// The timeout is in seconds. For example, 30 waits up to 30 s, and 0 fails at once
			// unless the lock is free.
			if (lock.tryLock(tenantLockTimeout, TimeUnit.SECONDS))
				return true;
			else {
				if (isDebugEnabled())
					log.debug("IDCSProviderManager thread timed out waiting on lock: " + tenantKey);
				return false;
			}
		} catch (InterruptedException e) {
			if (isDebugEnabled())
				log.debug("IDCSProviderManager thread interrupted waiting on lock: " + tenantKey);
			return false;
		}
	}

	/**
	 * Gets a tenant lock from the managed tenantLockMap.
	 * @param tenantKey String
	 * @return ReentrantLock
	 */
	private synchronized ReentrantLock getTenantLock(String tenantKey) {
		ReentrantLock lock = tenantLockMap.get(tenantKey);
		if (lock == null) {
			lock = new ReentrantLock();
			tenantLockMap.put(tenantKey,lock);
		}
		return lock;
	}
	
	/**
	 * Returns the key to be used for a case insensitive tenant value.
	 * @param tenant String
	 * @return String
	 */
	private static String getKey(String tenant) {
		if (disableTenantCaseInsensitive) {
			return tenant;
		} else {
			// A fixed locale keeps lower-casing stable whatever the default locale is; without it,
			// for example, "TENANT" could lower-case to something other than "tenant" under some
			// locales.
			return tenant.toLowerCase(Locale.ENGLISH);
		}
	}

	/**
	 * Returns whether debug is enabled in the LoggerSpi.
	 * @return boolean
	 */
	private boolean isDebugEnabled() {
		return log != null ? log.isDebugEnabled() : false;
	}

}
