/*
 * Generates SAML assertion credentials for a credential mapping provider and leaves the
 * SAML-version-specific parts to abstract methods that subclasses implement. initialize must run
 * first: it wires the logger, helper services and OpenSAML XML factories, and then asks the
 * subclass to load its configuration through updateConfigSettings. getCredential and
 * getCredentials both go through getCredentialInternal, which checks the arguments, consults an
 * optional credential cache, asks the samlFactory for a matching relying-party configuration and
 * assertion, and then converts the assertion into the requested credential form. Bean updates and
 * registry changes both reload the whole configuration, and a registry change first flushes the
 * credential and name-mapper caches.
 */
package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggableMessageSpi;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.ProvidersLogger;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.security.saml.manager.SAMLKeyManager;
import com.bea.common.security.saml.manager.SAMLRPConfigManager;
import com.bea.common.security.saml.manager.SAMLTrustManager;
import com.bea.common.security.saml.registry.RegistryChangeHandler;
import com.bea.common.security.saml.registry.SAMLRelyingPartyConfig;
import com.bea.common.security.saml.registry.SAMLRelyingPartyEntryConverter;
import com.bea.common.security.saml.utils.SAMLUtil;
import com.bea.common.security.service.JAXPFactoryService;
import com.bea.common.security.service.SAMLKeyService;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.service.StoreService;

import java.io.IOException;

import javax.resource.spi.security.GenericCredential;
import javax.security.auth.Subject;

import org.opensaml.DebugLogger;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLException;
import org.opensaml.SAMLServicesHelper;
import org.w3c.dom.Node;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.saml.cache.SAMLCredCacheKey;
import weblogic.security.providers.saml.cache.SAMLCredentialCache;
import weblogic.security.providers.utils.Utils;
import weblogic.security.providers.utils.UtilsJAXP;
import weblogic.security.service.ContextHandler;
import weblogic.security.service.InvalidParameterException;
import weblogic.security.spi.ApplicationRemovalException;
import weblogic.security.spi.ApplicationVersionCreationException;
import weblogic.security.spi.ApplicationVersionRemovalException;
import weblogic.security.spi.CredentialMapperV2;
import weblogic.security.spi.CredentialProviderV2;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.Resource;
import weblogic.security.spi.SecurityServices;
import weblogic.security.spi.VersionableApplicationProvider;

/**
 * Base class of the SAML credential mapping providers. It generates
 * SAML assertion credentials for the supported credential types.
 */
public abstract class SAMLCredentialMapperProviderBaseImpl 
  implements CredentialProviderV2, CredentialMapperV2, VersionableApplicationProvider, 
  SAMLBeanUpdateListener.UpdateListener {
    
    /**
     * The three accepted credential type names; getCredentialInternal returns null for any other
     * value of credType.
     */
    private String SAML_ASSERTION = "SAML.Assertion";
    private String SAML_ASSERTION_64 = "SAML.Assertion64";
    private String SAML_ASSERTION_DOM = "SAML.Assertion.DOM";
    /**
     * Passed as the mechanism ID of every SAMLAssertionCredential built for the string and Base64
     * credential types.
     */
    private String SAML_MECHID = "1.3.6.1.4.1.4602.3.1";
    
    protected static final String DEFAULT_NAME_MAPPER =
        "weblogic.security.providers.saml.SAMLNameMapperImpl";

    // defines the minimum size of the XML parser pool
    protected static final int DEFAULT_MINIMUM_PARSER_POOL_SIZE = 5;
    
    // abstract methods defined below
    protected abstract void setProviderParams();
    protected abstract ProviderMBean getMBean();
    protected abstract void setMBean(ProviderMBean mbean);
    protected abstract void updateConfigSettings(boolean initializing);
    
    /**
     * LOGGER is only assigned inside initialize, so this helper and isDebugEnabled depend on
     * initialize having run. The message is built only when debug is on, and it is prefixed with
     * providerName to tell the SAML provider variants apart.
     */
    protected final void logDebug(String msg) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(providerName + ": " + msg);
        }
    }
    
    protected final boolean isDebugEnabled() {
        return LOGGER.isDebugEnabled();
    }
    
    protected String providerName = null;
    protected String providerVersion = null;
    
    /**
     * Not read in this class; it is protected state for subclasses to use.
     */
    protected boolean isV1CompatMode = false;
    
    protected SAMLRPConfigManager configManager = null;
    protected SAMLKeyManager keyManager = null;
    protected SAMLTrustManager trustManager = null;
    
    /**
     * Created eagerly with the instance so it already exists before any configuration is loaded;
     * its handler flushes the caches and reloads the configuration.
     */
    protected RegistryChangeHandler registryChangeHandler = new RegistryChangeHandlerImpl();
    
    protected SAMLNameMapperCache nameMapperCache = null;
    
    /**
     * Volatile because configuration reloads can replace these references while request threads
     * read them; getCredentialInternal copies each one into a local once per request.
     */
    protected volatile SAMLCreateAssertion samlFactory = null;
    protected volatile SAMLCredentialCache credCache = null;
        
    /**
     * getCredentialInternal serves credentials only when both flags are true. Neither flag is
     * assigned in this class, so their values come from subclass code.
     */
    protected boolean isInitted = false;
    protected boolean validConfig = false;
    
    protected String domainName = null;
    
    protected BeanUpdateListener listener = null;
    
    protected LoggerSpi LOGGER = null;
    
    protected SecurityServices securityServices = null;
    protected StoreService storeService = null;
    protected BootStrapService bootStrapService = null;
    protected LegacyEncryptorSpi legacyEncryptor = null;
    protected JAXPFactoryService jaxpFactoryService = null;
    protected SAMLKeyService samlKeyService = null;
    
    protected SAMLRelyingPartyEntryConverter entryConverter = null;
    
    /**
     * Read once when the instance is built, so a change to the context-handler logging setting
     * after construction does not affect this provider.
     */
    protected final boolean DUMP_CTX = Utils.logContextHandlerEnabled();
    
    /**
     * A missing SecurityServices throws, whereas a missing MBean or a configuration failure only
     * logs and returns. In those cases no bean update listener is registered, so later MBean
     * changes do not trigger a reload.
     */
    public void initialize(ProviderMBean mbean, SecurityServices secServices) {
                        
        // First, check to make sure we have the required SecurityServices
        if (secServices == null) {
            LoggableMessageSpi m =
                SecurityLogger.logSAMLProviderNullArgLoggable(
                        providerName, "SecurityServices");
            throw new ProviderInitializationException(m.getFormattedMessageBody());
        }
        
        // Next, get the SAMLProvider debug logger
        SAMLSecurityServiceHelper securityServiceHelper =
            SAMLSecurityServiceHelper.getInstance(mbean);
        // The cast assumes the container passes an ExtendedSecurityServices; the logger on the
        // next line comes from this helper, so the logger cannot be obtained before this call.
        securityServiceHelper.setExtendedSecurityServices(
                (ExtendedSecurityServices)secServices);
        LOGGER = securityServiceHelper.getLogger("SecuritySAMLCredMap");

        logDebug("initialize() called");
        
        // Next, initialize the domain name
        domainName = Utils.getDomainName(secServices);
        
        // Next, initialize the helper components for utilities
        storeService = Utils.getStoreService(secServices);
        // Only the store and bootstrap services get a null check below, and that check only logs;
        // none of these lookups stop initialization.
        bootStrapService = Utils.getBootStrapService(secServices);
        legacyEncryptor = Utils.getLegacyEncryptorSpi(secServices);
        jaxpFactoryService = UtilsJAXP.getJAXPFactoryService(secServices);
        samlKeyService = Utils.getSAMLKeyService(secServices);
        nameMapperCache = new SAMLNameMapperCache(LOGGER, secServices);
        
        if (storeService == null) {
            logDebug("Failed to obtain store service");
        }
        
        if (bootStrapService == null) {
            logDebug("Failed to obtain bootstrap service");
        }
        
        LoggerSpi samlLibLogger =
            securityServiceHelper.getLogger("SecuritySAMLLib");

	// tell OpenSAML where to send its debug output
	SAMLServicesHelper.setDebugLogger(
                new OpenSAMLDebuggerLoggerImpl(samlLibLogger));
        
        // tell OpenSAML where to get its TransformerFactory and 
        // DocumentBuilderFactory instances for use in creation of
        // XML documents and parsing of XML documents, respectively.
        SAMLServicesHelper.setDocumentBuilderFactory(
                jaxpFactoryService.newDocumentBuilderFactory());
        SAMLServicesHelper.setTransformerFactory(
                jaxpFactoryService.newTransformerFactory());
        
        // Built with the legacy encryptor obtained above, so it must come after the service
        // lookups.
        entryConverter = new SAMLRelyingPartyEntryConverter(LOGGER, legacyEncryptor);
        
        // Defines params that are specific to the Saml2 or Saml1 Provider
        setProviderParams();
        
        if (mbean == null) {
            SecurityLogger.logSAMLProviderNullArg(LOGGER,
                    providerName, "ProviderMBean");
            // don't set the isInitted flag - we are not ready
            return;
        }
        
        // The MBean is stored only after the null check; getMBean can therefore still return null
        // later, which shutdown takes into account.
        setMBean(mbean);
        
        // initialize the configParams
        try {
            // Assigned just before the reload so that updateConfigSettings and, later, shutdown
            // can use it; this field stays null if the MBean was missing.
            securityServices = secServices;
            updateConfigSettings(true);
        }
        catch (SAMLInvalidConfigException e) {
            // Service could not be initialized, log that and return
            logDebug(e.toString());
            // Chooses one of four log messages depending on whether the exception carries a
            // parameter context and a parameter value; a null value is reported as a missing
            // parameter rather than a bad one.
            if (e.getParamContext() != null) {
                if (e.getParamValue() != null) {
                    SecurityLogger.logSAMLProviderBadParamContext(LOGGER,
                            providerName, e.getParamName(),
                            e.getParamValue(), e.getParamContext());
                }
                else {
                    SecurityLogger.logSAMLProviderMissingParamContext(LOGGER,
                            providerName, e.getParamName(),
                            e.getParamContext());
                }
            }
            else {
                if (e.getParamValue() != null) {
                    SecurityLogger.logSAMLProviderBadParam(LOGGER,
                            providerName, e.getParamName(), e.getParamValue());
                }
                else {
                    SecurityLogger.logSAMLProviderMissingParam(LOGGER,
                            providerName, e.getParamName());
                }
            }
            return;
        }
        catch (ProviderInitializationException e) {
            logDebug("ProviderInitializationException while initializing: "
                    + e.toString());
            return;
        }
        catch (Throwable t) {
            // Even Errors are caught here and only logged, so initialization never fails outward
            // past this point.
            if (t instanceof Exception) {
                logDebug("Exception while initializing: " + t.toString());
            }
            else {
                logDebug("Throwable while initializing: " + t.toString());
            }
            SecurityLogger.logSAMLProviderInitException(LOGGER, providerName, t);
            return;
        }
        
        // Registered only after a successful first configuration load; the listener calls back
        // into the three bean update methods below.
        listener = SAMLBeanUpdateListener.registerListener(getMBean(),
                this, providerName, LOGGER);
                
        logDebug("Initialized " + providerName);
        
        SecurityLogger.logSAMLProviderInitialized(LOGGER, providerName);
    }
    
    /**
     * Ignores the event's contents; any MBean change causes a full reload with initializing set to
     * false.
     */
    @Override
    public void handleBeanUpdate(BeanUpdateEvent event) {
        // any type of config setting has changed, just reload the whole config
        updateConfigSettings(false);
    }
    
    @Override
    public void prepareBeanUpdate(BeanUpdateEvent event)
        throws BeanUpdateRejectedException {
        
        // There is nothing to do in this case - the things we care about
        // are set in the handle phase.
        logDebug("SAMLCredentialMapperProviderBaseImpl.prepareBeanUpdate() called, nothing to do.");
    }
    
    @Override
    public void rollbackBeanUpdate(BeanUpdateEvent event) {
        
        // There is nothing to do in this case - the things we care about
        // are set in the handle phase.
        logDebug("SAMLCredentialMapperProviderBaseImpl.rollbackBeanUpdate() called, nothing to do.");
    }

    @Override
    public String getDescription() {
        return "WebLogic SAML Credential Mapping Provider, Version " + providerVersion;
    }
    
    /**
     * Undoes the registrations made in initialize: the bean update listener and the partner change
     * listener.
     */
    @Override
    public void shutdown() {
        logDebug("Shutting down");
        ProviderMBean mbean = getMBean();
        if (mbean != null &&
            listener != null) {
            mbean.removeBeanUpdateListener(listener);
        }
        if (configManager != null) {
            // The listener id is the domain name followed directly by the realm name, with no
            // separator; for example, domain "d1" and realm "myrealm" give "d1myrealm".
            String id = Utils.getDomainName(securityServices) +
                        getMBean().getRealm().getName();
            configManager.removePartnerChangeListener(id);
        }
        
        // Clears the helper instance for this MBean that initialize obtained through getInstance.
        SAMLSecurityServiceHelper.clearInstance(mbean);
    }
    
    /**
     * The class implements CredentialMapperV2 itself, so the provider object is its own mapper.
     */
    public CredentialMapperV2 getCredentialProvider() {
        return this;
    }
    
    /**
     * Handles a String initiator; an empty string is treated as missing and results in null.
     */
    public Object getCredential(Subject requestor, String initiator,
                                         Resource resource,
                                         ContextHandler handler,
                                         String credType) {
        logDebug("getCredential: String initiator");
        String method = "getCredential(String): ";
        return getCredentialInternal(method, true, requestor, initiator, resource, handler, credType);
    }
    
    /**
     * Returns either a one-element array holding the credential or null; it never returns an empty
     * array.
     */
    public Object[] getCredentials(Subject requestor, Subject initiator,
                                         Resource resource,
                                         ContextHandler handler,
                                         String credType) {
        logDebug("getCredentials: Subject initiator");
        String method = "getCredentials(Subject): ";
        Object credential = null;
        Object[] credObjArray = null;
        
        credential = getCredentialInternal(method, false, requestor, initiator, resource, handler, credType);
        if (credential != null) {
            credObjArray = new Object[] {credential};
        }
        
        return credObjArray;
    }
    
    /**
     * Any failure is reported by returning null and not by throwing: an invalid type, missing
     * parameters, no matching relying party or an error while generating the assertion. Reads of
     * the volatile samlFactory and credCache happen once into locals, so a concurrent reload
     * cannot swap them between the checks and their use.
     */
    private Object getCredentialInternal(String method, boolean initiatorIsString,
            Subject requestor, Object initiator,
            Resource resource, ContextHandler handler, String credType) {
        
        logDebug(method + "getCredentialInternal() called");
        // Overwrites the caller's method label, so later debug lines show the internal method
        // name.
        method = "getCredentialInternal(): ";
        
        // check to make sure the provider is initialized
        if (isInitted && validConfig) {
            
            // first order of business: 
            // make sure credType is valid (both non-null and non-zero-length)
            if (credType == null || credType.length() == 0) {
                String errStr = method + "Credential type is null";
                logDebug(errStr);
                return null;
            }
            
            // check to see if the credType is one of the three legal values
            // that we support - either SAML.Assertion or SAML.Assertion64
            // or SAML.Assertion.DOM
            if (!credType.equals(SAML_ASSERTION) &&
                !credType.equals(SAML_ASSERTION_DOM) &&
                !credType.equals(SAML_ASSERTION_64)) {
                logDebug(method + "SAML Credential Mapper does not support credential type: " +
                    credType + ", returns null");
                return null;
            }
            
            // Local copy of the volatile field; the null check and every later saml call use this
            // same reference.
            SAMLCreateAssertion saml = samlFactory;
            if (saml == null) {
                logDebug(method + "samlFactory reference is null!");
                return null;
            }
            
            // get the credential cache reference
            SAMLCredentialCache cache = credCache;
            
            // at this point we know that configuration is valid, but we
            // still need to get validated parameters from the subject and
            // ContextHandler
            
            Object credential = null;
            SAMLCreateAssertion.RequestParams p = null;
            
            try {
                validateParameters(method, initiatorIsString, requestor,
                    initiator, resource, handler, credType);
                
                // the final argument indicates whether a credential cache
                // is available
                p = saml.validateParameters(initiatorIsString, initiator,
                    credType, handler, (cache != null));
            }
            catch (InvalidParameterException e) {
                logDebug(method + "InvalidParameterException while validating parameters: " +
                        e.toString());
                return null;
            }
            
            // A cache key is built and used only when caching is requested and a cache exists. The
            // key combines the initiator, the credential type and the context element map, so
            // different contexts for the same initiator are cached separately.
            if (p.isCachingRequested && cache != null) {
                // Note:  We only construct a cache key if caching has
                // been requested and a cache is available.
                p.cacheKey = new SAMLCredCacheKey(initiator,
                    credType,
                    p.contextElementMap);
                
                credential = cache.getCachedCredential(p.cacheKey);
                if (credential != null) {
                    logDebug(method + "Returning cached assertion credential");
                    return credential;
                }
            }
            
            logDebug(method + "requestor = " + SAMLUtil.displaySubject(requestor));
            if (initiatorIsString) {
                logDebug(method + "initiator = " + (String)initiator);
            }
            else {
                logDebug(method + "initiator = " + SAMLUtil.displaySubject((Subject)initiator));
            }
            
            logDebug(method + "resource = " + (resource != null ? resource.toString() : "(null)"));
            
            // A null result means no relying-party configuration matched the validated parameters;
            // this is logged to the security log and not only at debug level.
            SAMLRelyingPartyConfig config =
                saml.getRelyingPartyConfig(p);
            
            if (config == null) {
                logDebug(method + "No matching relying party found");
                SecurityLogger.logCouldNotGenerateSAMLAssertion(
                    LOGGER, "Assertion configuration not found");
                return null;
            }
            
            try {
                SAMLAssertion assertion = saml.getSAMLAssertion(config, 
                    handler, initiator, initiatorIsString);
                
                if (assertion == null) {
                    logDebug(method + "samlFactory.getSAMLAssertion() returned null");
                    return null;
                }
                GenericCredential cred = null;
                
                // Both the string and the Base64 forms are wrapped as GenericCredential with the
                // same mechanism ID, while the DOM form is returned as a bare org.w3c.dom.Node.
                String mechID = SAML_MECHID;
                if (credType.equals(SAML_ASSERTION)) {
                    cred = new SAMLAssertionCredential(assertion.toString(), 
                        mechID, credType);
                    credential = cred;
                }
                else if (credType.equals(SAML_ASSERTION_64)) {
                    cred = new SAMLAssertionCredential(assertion.toBase64(), 
                        mechID, credType);
                    credential = cred;
                }
                else if (credType.equals(SAML_ASSERTION_DOM)) {
                    Node dom = assertion.toDOM();
                    credential = dom;
                }
                else {
                    logDebug(method + "Unknown credential type '" + credType + 
                             "' while generating assertion credential");
                    credential = null;
                }
                
                if (credential != null) {
                    // Assertions without a NotOnOrAfter time are never cached, because an expiry
                    // time cannot be derived for them.
                    if (p.isCachingRequested && cache != null &&
                        assertion.getNotOnOrAfter() != null) {
                        logDebug(method + "Adding assertion credential to cache");
                        // the cached credential expires the configured
                        // offset before the underlying assertion expires
                        long expire = assertion.getNotOnOrAfter().getTime() - 
                            (config.getTimeToLiveOffset() * 1000);
                        cache.cacheCredential(p.cacheKey, credential, expire);
                    }
                }
            }
            catch (SAMLException e) {
                logDebug(method + "SAMLException while generating assertion: " +
                    e.toString());
                credential = null;
            }
            catch (IOException e) {
                logDebug(method + "IOException while generating assertion credential: " +
                    e.toString());
                credential = null;
            }
            catch (Exception e) {
                logDebug(method + "Exception while generating assertion credential: " +
                    e.toString());
                credential = null;
            }
            
            logDebug(method + "Returning " +
                (credential == null ? "null" : "non-null") +
                 " credential");
            
            return credential;
        }
        else {
            logDebug(method + "Invalid configuration, returning null");
            return null;
        }
    }
    
    /**
     * Throws InvalidParameterException for a null requestor, a null or empty initiator string, a
     * null initiator Subject or a null ContextHandler. resource and credType are not checked here.
     */
    private void validateParameters(String method, boolean initiatorIsString,
                Subject requestor, Object initiator,
                Resource resource, ContextHandler handler,
                String credType)
                throws InvalidParameterException {
                 
        Subject initiatorSubject = null;
        String initiatorString = null;
        if (initiatorIsString) {
            initiatorString = (String)initiator;
            // An empty initiator string is turned into null so that the null check below also
            // rejects it.
            if (initiatorString != null && initiatorString.length() == 0) {
                initiatorString = null;
            }
        }
        else {
            initiatorSubject = (Subject)initiator;
        }
        if (requestor == null) {
            String errStr = method + "Requestor subject is null";
            logDebug(errStr);
            throw new InvalidParameterException(
                ProvidersLogger.getNullParameterSuppliedToMethod(
                    "requestor",
                    "validateParameters()"));
        }
        
        if (initiatorIsString && initiatorString == null) {
            String errStr = method + "Initiator string is null";
            logDebug(errStr);
            throw new InvalidParameterException(
                ProvidersLogger.getNullParameterSuppliedToMethod(
                    "initiatorString",
                    "validateParameters()"));
        }

        if (!initiatorIsString && initiatorSubject == null) {
            String errStr = method + "Initiator subject is null";
            logDebug(errStr);
            throw new InvalidParameterException(
                ProvidersLogger.getNullParameterSuppliedToMethod(
                    "initiatorSubject",
                    "validateParameters()"));
        }
        
        if (handler == null) {
            String errStr = method + "ContextHandler is null";
            logDebug(errStr);
            throw new InvalidParameterException(
                ProvidersLogger.getNullParameterSuppliedToMethod(
                    "handler",
                    "validateParameters()"));
        }
        
        // Dumps the context handler contents only when context-handler logging was enabled when
        // this instance was built, and only after every null check has passed.
        if (DUMP_CTX) {
            Utils.logContextHandler(providerName, LOGGER, handler);
        }
        
    }
    
    /**
     * A null source identifier returns early; in both paths no version data is copied.
     */
    public void createApplicationVersion(String appIdentifier,
                String sourceAppIdentifier) throws ApplicationVersionCreationException {
        logDebug("createApplicationVersion: "+appIdentifier+" with source " + sourceAppIdentifier);
 
        if(sourceAppIdentifier == null) {
            return;
        }
        
        // NOTE: since this provider doesn't create objects in the versions MBeans,
        // there is no data to copy over.
 
        logDebug("createApplicationVersion: successfully completed");
    }
    
    /**
     * Only logs, because no per-version data is kept that would need removing.
     */
    public void deleteApplicationVersion(String appIdentifier)  throws ApplicationVersionRemovalException {
        logDebug("deleteApplicationVersion: with application name of "  +appIdentifier);
 
        // NOTE: since this provider doesn't create objects in the versions MBeans,
        // there is no data to cleanup.
 
        logDebug("deleteApplicationVersion: successfully completed");
    }
    
    /**
     * Only logs, because no per-application data is kept that would need removing.
     */
    public void deleteApplication(String appName) throws ApplicationRemovalException {
        logDebug("deleteApplication: with application name of " + appName);
 
        // NOTE: since this provider doesn't create objects in the versions MBeans,
        // there is no data to cleanup.
        logDebug("deleteApplication: successfully completed");
    }
    
    /**
     * The credential cache is flushed before the reload so that credentials built from the old
     * registry entries are not served afterwards.
     */
    private class RegistryChangeHandlerImpl implements RegistryChangeHandler {
        public void handleRegistryChange() {
            if (credCache != null) {
                credCache.flushCache();
            }
            
            // The name mapper cache is flushed as well so that mappers resolved under the old
            // registry state are looked up again.
            if (nameMapperCache != null) {
                nameMapperCache.flushNameMapperCache();
            }
            
            // reload the configuration after the registry has changed
            updateConfigSettings(false);
        }
    }
    
    /**
     * Adapts the provider's LoggerSpi to OpenSAML's DebugLogger interface so that library debug
     * output goes to the "SecuritySAMLLib" logger chosen in initialize.
     */
    private static class OpenSAMLDebuggerLoggerImpl
        implements DebugLogger {
        
        LoggerSpi logger = null;
        
        public OpenSAMLDebuggerLoggerImpl(LoggerSpi logger) {
            this.logger = logger;
        }
        
        /**
         * Each method forwards directly to the wrapped logger; the logger passed to the
         * constructor must not be null.
         */
        public boolean isDebugEnabled() {
            return this.logger.isDebugEnabled();
        }
        
        public void debug(String message) {
            this.logger.debug(message);
        }
        
        public void debug(String message, Exception e) {
            this.logger.debug(message, e);
        }
    }
}
