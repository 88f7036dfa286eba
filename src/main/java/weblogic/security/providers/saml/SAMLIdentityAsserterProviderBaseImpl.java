/*
 * A base for a SAML identity asserter provider that wires up platform services and hands token
 * checks to a SAMLAssert object. initialize gathers the services, points the OpenSAML helper at a
 * debug logger and JAXP factories, and stores the MBean. It then asks the subclass to load the
 * configuration through updateConfigSettings(true, null), and registers for bean updates only when
 * that load succeeds. Bean updates and registry changes rerun updateConfigSettings(false, ...).
 * assertIdentity needs isInitted, validConfig and samlAssert, which this class never sets itself.
 * shutdown unregisters both listeners and clears the helper for the MBean.
 */
package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggableMessageSpi;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.ProvidersLogger;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.security.saml.manager.SAMLAPConfigManager;
import com.bea.common.security.saml.manager.SAMLKeyManager;
import com.bea.common.security.saml.manager.SAMLTrustManager;
import com.bea.common.security.saml.registry.RegistryChangeHandler;
import com.bea.common.security.saml.registry.SAMLAssertingPartyEntryConverter;
import com.bea.common.security.service.JAXPFactoryService;
import com.bea.common.security.service.SAMLKeyService;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.service.StoreService;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.servlet.Filter;

import org.opensaml.DebugLogger;
import org.opensaml.SAMLServicesHelper;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.utils.Utils;
import weblogic.security.providers.utils.UtilsJAXP;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.AuthenticationProviderV2;
import weblogic.security.spi.IdentityAsserterV2;
import weblogic.security.spi.IdentityAssertionException;
import weblogic.security.spi.PrincipalValidator;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.SecurityServices;
import weblogic.security.spi.ServletAuthenticationFilter;

public abstract class SAMLIdentityAsserterProviderBaseImpl
  implements AuthenticationProviderV2, IdentityAsserterV2, ServletAuthenticationFilter, SAMLBeanUpdateListener.UpdateListener
{
  public static final String DEFAULT_NAME_MAPPER = "weblogic.security.providers.saml.SAMLNameMapperImpl";
  public static final int DEFAULT_MINIMUM_PARSER_POOL_SIZE = 5;
  protected SecurityServices securityServices = null;
  protected StoreService storeService = null;
  protected BootStrapService bootStrapService = null;
  protected LegacyEncryptorSpi legacyEncryptor = null;
  protected JAXPFactoryService jaxpFactoryService = null;
  protected SAMLKeyService samlKeyService = null;
  protected SAMLAssertingPartyEntryConverter entryConverter = null;

  protected SAMLAssert samlAssert = null;
  protected Filter[] authFilters = null;
  protected SAMLKeyManager keyManager = null;
  protected SAMLAPConfigManager configManager = null;

  protected SAMLTrustManager trustManager = null;

  /**
   * Invoked on registry changes; it flushes the name mapper cache and reloads the configuration.
   */
  protected RegistryChangeHandler registryChangeHandler = new RegistryChangeHandlerImpl();

  protected SAMLNameMapperCache nameMapperCache = null;

  /**
   * Both flags have to be true for assertIdentity to accept a token.
   */
  protected boolean isInitted = false;
  protected boolean validConfig = false;

  protected LoggerSpi LOGGER = null;
  protected String domainName = null;
  protected String realmName = null;

  /**
   * Read once when the class loads, so changing the setting later has no effect on this class.
   */
  protected static final boolean DUMP_CTX = Utils.logContextHandlerEnabled();

  protected String identityDomain = null;

  protected BeanUpdateListener listener = null;

  /**
   * Static, so it is shared by every instance and set by whichever instance was initialized last.
   * Before any initialize, log lines carry a null prefix.
   */
  private static String providerName = null;

  /**
   * LOGGER must already be set, which initialize does before its first logDebug call.
   */
  protected final void logDebug(String msg) {
    if (this.LOGGER.isDebugEnabled())
      this.LOGGER.debug(providerName + ": " + msg);
  }

  /**
   * Subclasses may override this; the value becomes the log prefix and the name given to the bean
   * listener.
   */
  protected String getProviderName()
  {
    return "SAMLIdentityAsserter"; } 
  protected abstract void setMBean(ProviderMBean mbean);

  protected abstract ProviderMBean getMBean();

  public abstract void updateConfigSettings(boolean isInit, BeanUpdateEvent event);

  /**
   * The order matters: the provider name and the null check come first, and the logger is fetched
   * before any logDebug call. jaxpFactoryService is used right away to build the OpenSAML
   * factories. A null MBean logs and returns before setMBean, so no configuration is loaded and no
   * listener is registered.
   */
  public void initialize(ProviderMBean mbean, SecurityServices secServices) { providerName = getProviderName();
    if (secServices == null) {
      LoggableMessageSpi loggableMessageSpi = SecurityLogger.logSAMLProviderNullArgLoggable(providerName, "SecurityServices");

      throw new ProviderInitializationException(loggableMessageSpi.getFormattedMessageBody());
    }

    SAMLSecurityServiceHelper securityServiceHelper = SAMLSecurityServiceHelper.getInstance(mbean);

    securityServiceHelper.setExtendedSecurityServices((ExtendedSecurityServices)secServices);

    this.LOGGER = securityServiceHelper.getLogger("SecuritySAMLAtn");

    this.domainName = Utils.getDomainName(secServices);

    logDebug("initialize() called");

    this.storeService = Utils.getStoreService(secServices);
    this.bootStrapService = Utils.getBootStrapService(secServices);

    this.legacyEncryptor = Utils.getLegacyEncryptorSpi(secServices);
    this.jaxpFactoryService = UtilsJAXP.getJAXPFactoryService(secServices);
    this.samlKeyService = Utils.getSAMLKeyService(secServices);

    this.nameMapperCache = new SAMLNameMapperCache(this.LOGGER, secServices);

    if (this.storeService == null) {
      logDebug("Failed to obtain store service");
    }
    if (this.bootStrapService == null) {
      logDebug("Failed to obtain bootstrap service");
    }

    LoggerSpi samlLibLogger = securityServiceHelper.getLogger("SecuritySAMLLib");

    SAMLServicesHelper.setDebugLogger(new OpenSAMLDebuggerLoggerImpl(samlLibLogger));

    SAMLServicesHelper.setDocumentBuilderFactory(this.jaxpFactoryService.newDocumentBuilderFactory());

    SAMLServicesHelper.setTransformerFactory(this.jaxpFactoryService.newTransformerFactory());

    this.entryConverter = new SAMLAssertingPartyEntryConverter(this.LOGGER, this.legacyEncryptor);

    if (mbean == null) {
      SecurityLogger.logSAMLProviderNullArg(this.LOGGER, "SAMLIdentityAsserter", "ProviderMBean");

      return;
    }
    setMBean(mbean);
    this.securityServices = secServices;
    try {
      updateConfigSettings(true, null);
    } catch (SAMLInvalidConfigException e) {
      logDebug(e.toString());
      // There are four message variants. A context with a value logs a bad parameter with context,
      // and a context without a value logs a missing parameter with context. Without a context, a
      // value logs a bad parameter and no value logs a missing parameter.
      if (e.getParamContext() != null) {
        if (e.getParamValue() != null) {
          SecurityLogger.logSAMLProviderBadParamContext(this.LOGGER, "SAMLIdentityAsserter", e.getParamName(), e.getParamValue(), e.getParamContext());
        }
        else
        {
          SecurityLogger.logSAMLProviderMissingParamContext(this.LOGGER, "SAMLIdentityAsserter", e.getParamName(), e.getParamContext());
        }
      }
      else if (e.getParamValue() != null) {
        SecurityLogger.logSAMLProviderBadParam(this.LOGGER, "SAMLIdentityAsserter", e.getParamName(), e.getParamValue());
      }
      else
      {
        SecurityLogger.logSAMLProviderMissingParam(this.LOGGER, "SAMLIdentityAsserter", e.getParamName());
      }

      // Every failure returns before listener registration, so a provider that failed to configure
      // never receives bean updates.
      return; } catch (ProviderInitializationException e) {
      logDebug("ProviderInitializationException while initializing: " + e.toString());
      return;
    } catch (Throwable t) {
      if ((t instanceof Exception))
        logDebug("Exception while initializing: " + t.toString());
      else {
        logDebug("Throwable while initializing: " + t.toString());
      }
      SecurityLogger.logSAMLProviderInitException(this.LOGGER, "SAMLIdentityAsserter", t);

      return;
    }

    this.listener = SAMLBeanUpdateListener.registerListener(getMBean(), this, providerName, this.LOGGER);

    logDebug("Initialized SAML Identity Asserter");
    SecurityLogger.logSAMLProviderInitialized(this.LOGGER, "SAMLIdentityAsserter");
  }

  /**
   * Only the handle step reloads settings; the prepare and rollback steps below do nothing.
   */
  public void handleBeanUpdate(BeanUpdateEvent event)
  {
    updateConfigSettings(false, event);
  }

  public void prepareBeanUpdate(BeanUpdateEvent event) throws BeanUpdateRejectedException
  {
    logDebug("SAMLIdentityAsserterProviderImpl.prepareBeanUpdate() called, nothing to do.");
  }

  public void rollbackBeanUpdate(BeanUpdateEvent event) {
    logDebug("SAMLIdentityAsserterProviderImpl.rollbackBeanUpdate() called, nothing to do.");
  }

  /**
   * Rejects calls until the subclass has marked the provider initialized and valid, then checks
   * the arguments. Only the token types "SAML.Assertion.DOM", "SAML.Assertion" and
   * "SAML.Assertion64" pass, so "SAML2.Assertion" throws. The configured identity domain is passed
   * on to samlAssert.
   */
  public CallbackHandler assertIdentity(String tokenType, Object token, ContextHandler handler)
    throws IdentityAssertionException
  {
    logDebug("assertIdentity() called");

    if ((!this.isInitted) || (!this.validConfig)) {
      logDebug("assertIdentity() called while not initialized");

      LoggableMessageSpi spi = ProvidersLogger.logSAMLProvidereNotInitLoggable("SAMLIdentityAsserter", "assertIdentity()");

      throw new IdentityAssertionException(spi.getFormattedMessageBody());
    }

    if (tokenType == null) {
      throw new IdentityAssertionException(ProvidersLogger.getNullParameterSuppliedToMethod("tokenType", "assertIdentity()"));
    }

    if (token == null) {
      throw new IdentityAssertionException(ProvidersLogger.getNullParameterSuppliedToMethod("token", "assertIdentity()"));
    }

    if ((!tokenType.equals("SAML.Assertion.DOM")) && (!tokenType.equals("SAML.Assertion")) && (!tokenType.equals("SAML.Assertion64")))
    {
      throw new IdentityAssertionException(SecurityLogger.getUnknownTokenType(tokenType));
    }
    logDebug("SAMLIdentityAsserter: tokenType is '" + tokenType + "'");
    if (DUMP_CTX) Utils.logContextHandler("SAMLIdentityAsserterProviderImpl", this.LOGGER, handler);
    return this.samlAssert.assertToken(tokenType, token, handler, this.identityDomain);
  }

  public String getDescription() {
    return "SAML Identity Asserter provider, version 1.0";
  }

  /**
   * The partner change listener is removed under the domain name followed directly by the realm
   * name. For example, "mydomain" and "myrealm" give "mydomainmyrealm".
   */
  public void shutdown() {
    logDebug("Shutting down SAML Authentication");

    ProviderMBean mbean = getMBean();
    if ((mbean != null) && (this.listener != null)) {
      mbean.removeBeanUpdateListener(this.listener);
    }

    if (this.configManager != null) {
      String id = Utils.getDomainName(this.securityServices) + getMBean().getRealm().getName();

      this.configManager.removePartnerChangeListener(id);
    }

    SAMLSecurityServiceHelper.clearInstance(mbean);
  }

  /**
   * This provider supplies no login module, assertion module or principal validator; it only
   * asserts identities and offers servlet filters.
   */
  public AppConfigurationEntry getLoginModuleConfiguration()
  {
    return null;
  }

  public AppConfigurationEntry getAssertionModuleConfiguration()
  {
    return null;
  }

  public PrincipalValidator getPrincipalValidator()
  {
    return null;
  }

  public IdentityAsserterV2 getIdentityAsserter()
  {
    return this;
  }

  /**
   * Returns whatever array a subclass stored, which is null if none was set.
   */
  public Filter[] getServletAuthenticationFilters()
  {
    return this.authFilters;
  }

  /**
   * Flushes cached name mappers before reloading, so a mapper built from the old registry data is
   * not reused.
   */
  private class RegistryChangeHandlerImpl implements RegistryChangeHandler {
    private RegistryChangeHandlerImpl() {
    }
    public void handleRegistryChange() {
      if (SAMLIdentityAsserterProviderBaseImpl.this.nameMapperCache != null) {
        SAMLIdentityAsserterProviderBaseImpl.this.nameMapperCache.flushNameMapperCache();
      }

      SAMLIdentityAsserterProviderBaseImpl.this.updateConfigSettings(false, null);
    }
  }

  /**
   * Forwards OpenSAML library debug output to the SecuritySAMLLib logger given in initialize.
   */
  private static class OpenSAMLDebuggerLoggerImpl
    implements DebugLogger
  {
    LoggerSpi logger;

    public OpenSAMLDebuggerLoggerImpl(LoggerSpi logger)
    {
      this.logger = logger;
    }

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
