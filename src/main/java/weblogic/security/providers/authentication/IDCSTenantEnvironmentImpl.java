package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import java.security.Principal;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServletRequest;

import weblogic.security.auth.callback.ContextHandlerCallback;
import weblogic.security.principal.PrincipalFactory;
import weblogic.security.providers.utils.XSSSanitizer;
import weblogic.security.service.ContextHandler;

class IDCSTenantEnvironmentImpl implements IDCSTenantEnvironment {
    
	protected LoggerSpi log = null;
	private PrincipalFactory factory = null;
	protected volatile IDCSConfiguration config = null;

    /**
     * Constructor.
     * @param logger LoggerSpi
     * @param configuration IDCSConfiguration
     */
	IDCSTenantEnvironmentImpl(LoggerSpi logger, IDCSConfiguration configuration) {
		log = logger;
		config = configuration;
		factory = PrincipalFactory.getInstance();
	}

	/**
	 * Returns the tenant name from the CallBackHandler ContextHandler. If ContextHandler is non-null,
     * checks for same key that OPSS uses (oracle.security.opss.auth.userTenantName) in case we are running
     * a WLS deployment of OPSS. The second check is for a known header name provided in the configuration.
     * For RESTful requests, the tenant context is not available so we must check a configured header. 
     * @param handler CallbackHandler
     * @throws IllegalArgumentException if the IDCS configured header is invalid.
     * @return String
	 */
	@Override
	public String getTenant(CallbackHandler handler) throws IllegalArgumentException {
		String tenantName = null;
		ContextHandler ctxHandler = getContextHandler(handler);
		if (ctxHandler != null) {
			// The OPSS context value takes precedence; the configured headers are consulted only
			// when it is absent or empty.
			Object object = ctxHandler.getValue(IDCSTenantEnvironmentFactory.USER_TENANT_NAME);
			if (object instanceof String) {
				tenantName = (String)object;
				if (isDebugEnabled())
					log.debug("tenantName from ContextHandler (" + IDCSTenantEnvironmentFactory.USER_TENANT_NAME + "): " + tenantName);
			}
			// A header name override has been provided.
			if (tenantName == null || tenantName.isEmpty())
				tenantName = getTenantFromServletRequestHeaders(ctxHandler);
		}
		return tenantName;
	}
	
	/**
	 * Returns the Application Name from the CallBackHandler ContextHandler. If ContextHandler is non-null,
	 * checks for same key that OPSS uses (com.oracle.contextelement.security.ResourceServiceInstanceIdentityAppName) 
	 * in case we are running a WLS deployment of OPSS. The second check is for a known header name provided in 
	 * the configuration. For RESTful requests, the application name context is not available so we must check 
	 * a configured header.
	 * @param handler CallbackHandler
	 * @throws IllegalArgumentException if the IDCS configured header is invalid.
	 * @return String
	 */
	@Override
	public String getFilterValue(CallbackHandler handler) throws IllegalArgumentException {
		String appName = null;
		// ContextHandler key for the application name, the same one OPSS uses.
		String val = "com.oracle.contextelement.security.ResourceServiceInstanceIdentityAppName";
		ContextHandler ctxHandler = getContextHandler(handler);
		if (ctxHandler != null) {
			Object object = ctxHandler.getValue(val);
			if (object instanceof String) {
				appName = (String)object;
				if (isDebugEnabled())
					log.debug("Application name from ContextHandler (" + val + "): " + appName);
			}
            // A header name override has been provided.
			if (appName == null || appName.isEmpty())
				appName = getAppNameFromServletRequestHeaders(ctxHandler);
		}
		return appName;
	}

	/**
	 * Gets the tenant name from an encoded username if present. Returns the tenant name and the remaining decoded username in 
	 * a TenantNameData object.
	 *
	 * This method currently returns the username untouched without a tenant name. The decoding should be implemented by a
	 * developer extending this class or overriding this method if there is a desire to enable this decoding.
	 * 
	 * @param userName String encoded
	 * @return TenantNameData
	 */
	public TenantNameData getTenantFromEncodedUsername(String userName) {
		// Unused locals; the username is returned with a null tenant.
		String tenantName = null;
		String decodedUserName = null;
		return new TenantNameData(userName, null); 
	}

	
	/**
	 * Creates a WLSUser principal for the specified arguments.
	 * 
	 * @param userName String
	 * @param tenant String
	 * @param guid String
	 * @return Principal
	 */
	@Override
	public Principal createUserPrincipal(String userName, String tenant, String guid) {
		Principal userPrincipal = null;
		
		// When the tenant equals the configured tenant, ignoring case, or is null or empty, the
		// principal carries no tenant.
		if (!useTenantInPrincipal(tenant)) {
			userPrincipal = factory.createWLSUser(userName, guid, null);
			if (isDebugEnabled())
				log.debug("created WLSUser: " + userPrincipal + " without using tenant " + tenant);
		} else {
			userPrincipal = factory.createWLSUser(userName, tenant, guid, null);
			if (isDebugEnabled())
				log.debug("created WLSUser: " + userPrincipal + " for tenant " + tenant);
		}
		return userPrincipal;
	}

	/**
	 * Creates a WLSGroup principal for the specified arguments. The tenant is included only if
	 * useTenantInPrincipal returns true.
	 * 
	 * @param groupName String
	 * @param tenant String
	 * @param guid String
	 * @param dn String
	 * @return Principal
	 */
	@Override
	public Principal createGroupPrincipal(String groupName, String tenant, String guid, String dn) {
		if (useTenantInPrincipal(tenant)) {
			return factory.createWLSGroup(groupName, tenant, guid, dn);
		} else {
			return factory.createWLSGroup(groupName, guid, dn);
		}
	}

	/**
	 * Creates an IDCSAppRole principal for the specified arguments.
	 * 
	 * @param appRoleName String
	 * @param id String
	 * @param ref String
	 * @param appName String
	 * @param appId String
	 * @return Principal
	 */
	@Override
	public Principal createAppRolePrincipal(String appRoleName, String id, String ref, String appName, String appId) {
		return factory.createIDCSAppRole(appRoleName, id, ref, appName, appId);
	}
	
	/**
	 * Creates an IDCSClient principal for the specified arguments.
	 * 
	 * @param clientName String
	 * @param tenant String
	 * @param id String
	 * @return Principal
	 */
	@Override
	public Principal createClientPrincipal(String clientName, String tenant, String id) {
		return factory.createIDCSClient(clientName, tenant, id);
	}

	/**
	 * Creates an IDCSScope principal for the specified arguments.
	 * 
	 * @param scopeName String
	 * @param tenant String
	 * @return Principal
	 */
	@Override
	public Principal createScopePrincipal(String scopeName, String tenant) {
		if (useTenantInPrincipal(tenant)) {
			return factory.createIDCSScope(scopeName, tenant);
		} else {
			// Passes an explicit null tenant instead of calling a different overload.
			return factory.createIDCSScope(scopeName, null);
		}
	}

	/**
	 * Returns the environment value.
	 * @return boolean
	 */
	public boolean isWLSStandAloneEnvironment() {
		return IDCSTenantEnvironmentFactoryImpl.isWLSStandAloneEnvironment;
	}

	/**
	 * Updates properties for the IDCSConfiguration object.
	 * @param configuration IDCSConfiguration
	 */
	@Override
	public void refresh(IDCSConfiguration configuration) {
		this.config = configuration;
	}
	
	/**
	 * Returns whether debug is enabled in the LoggerSpi.
	 * @return boolean
	 */
	protected boolean isDebugEnabled() {
		return log == null ? false : log.isDebugEnabled();
	}

    /**
     * Returns the ContextHandler stored in the CallbackHandler.
     * @param handler CallbackHandler
     * @return ContextHandler
     */
	private ContextHandler getContextHandler(CallbackHandler handler) {
		ContextHandlerCallback chCB = new ContextHandlerCallback();
		try {
			// Any handler failure is swallowed and the callback's context handler, possibly null,
			// is still returned, so callers see null instead of an exception.
			handler.handle(new Callback[] {chCB});
			if (isDebugEnabled())
				log.debug("ContextHandlerCallback was handled");
		} catch(Exception e) {
			if (isDebugEnabled())
				log.debug("exception from CallbackHandler: " + e);
		}
		return chCB.getContextHandler();
	}


	/**
	 * Returns the tenant name in the provided http servlet request.
	 * @param ctxHandler ContextHandler
	 * @throws IllegalArgumentException if the tenant header value does not pass sanity checks.
	 * @return String
	 */
	private String getTenantFromServletRequestHeaders(ContextHandler ctxHandler) throws IllegalArgumentException {
		String tenantName = null;
		Object requestObj = ctxHandler.getValue("com.bea.contextelement.servlet.HttpServletRequest");
		String[] tenantHeaderNames = config == null ? null : config.getTenantHeaderNames();
		if (requestObj instanceof HttpServletRequest && tenantHeaderNames != null
				&& tenantHeaderNames.length > 0) {
			HttpServletRequest req = (HttpServletRequest) requestObj;
			if (isDebugEnabled())
				log.debug("Servlet request present in ContextHandler: " + req);
			// Header names are tried in configured order, and the first non-empty value wins. A
			// value that fails the sanity check throws even if a later header would have been
			// fine.
			for (String tenantHeaderName : tenantHeaderNames) {
				tenantName = req.getHeader(tenantHeaderName);
				// A missing header (null) passes the check here and the loop moves on, so
				// tenantName may end as null or empty.
				if (!XSSSanitizer.isStringClean(tenantName)) {
					if (isDebugEnabled())
						log.debug("HTTP header sanity check fails. Header name: " + tenantHeaderName + " Header value: " + tenantName);
					throw new IllegalArgumentException("HTTP header sanity check failed for: " + tenantHeaderName);
				} else {
					if (isDebugEnabled())
						log.debug("tenantName from " + tenantHeaderName + ": " + tenantName);
					if (tenantName != null && !tenantName.isEmpty())
						return tenantName;
				}
			}
		}
		return tenantName;
	}

	/**
	 * Returns the application name in the provided http servlet request.
	 * @param ctxHandler ContextHandler
	 * @throws IllegalArgumentException if the application name header value does not pass sanity checks.
	 * @return String
	 */
	private String getAppNameFromServletRequestHeaders(ContextHandler ctxHandler) throws IllegalArgumentException {
		String appName = null;
		String headerName = config == null ? null : config.getAppNameFilterHeaderName();
		if (headerName != null && !headerName.isEmpty()) {
			Object req = ctxHandler.getValue("com.bea.contextelement.servlet.HttpServletRequest");
			if (req instanceof HttpServletRequest) {
				String headerValue = ((HttpServletRequest)req).getHeader(headerName);
				// The value is checked before the empty test, so a malformed value throws instead
				// of being ignored.
				if (!XSSSanitizer.isStringClean(headerValue)) {
					if (isDebugEnabled())
						log.debug("HTTP header sanity check fails. Header name: " + headerName + " Header value: " + headerValue);
					throw new IllegalArgumentException("HTTP header sanity check failed for: " + headerName);
				}		
				if (isDebugEnabled()) {
					log.debug("Servlet request from ContextHandler: " + req);
					log.debug("Application name from " + headerName + ": " + headerValue);
				}
				if (headerValue != null && !headerValue.isEmpty())
					appName = headerValue;
			}
		}
		return appName;
	}


	/**
	 * Compare the configured tenant with the provided tenant. If they are different, return true otherwise false.
	 * @param tenant String
	 * @return boolean true if the configured tenant not equal to the provided tenant otherwise false
	 */
	@Override
	public boolean useTenantInPrincipal(String tenant) {
		String configTenant = config == null ? null : config.getTenant();
		if (tenant != null && !tenant.isEmpty()) {
			// equalsIgnoreCase returns false for a null configTenant, so with no configured tenant
			// any non-empty tenant is included.
			if (!tenant.equalsIgnoreCase(configTenant)) 
				return true;
		}
		return false;
	}
	
	/**
	 * Determine if the user name should be taken from the IDCS client ID instead of the IDCS client name.
	 * By default, this method returns null when the IDCSClientAsUserPrincipalEnabled configuration property is set to false.
	 * 
	 * @param clientName String
	 * @param clientTenant String
	 * @param clientId String
	 * @return null or that value that should be used instead of clientName
	 */
	@Override
	public String getUsernameFromClient(String clientName, String clientTenant, String clientId) {
		// Unlike the other methods, this dereferences config without a null check.
		if (config.isClientAsUserPrincipalEnabled()) {
			return clientId;
		}
		return null;
	}

}
