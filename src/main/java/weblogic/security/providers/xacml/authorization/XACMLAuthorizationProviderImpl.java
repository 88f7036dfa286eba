/*
 * Plugs the XACML policy engine into the WebLogic security framework as an authorization provider.
 * initialize must run first: it resolves the realm and domain names and asks
 * PolicyDecisionPointFactory for the authorization decision point of that domain and realm. It
 * then wraps the point's policy store in a PolicyManager and builds the four helpers that the rest
 * of the class forwards to. Access checks go to the AccessDecisionHelper, which uses the decision
 * point. Policy deployment, application versioning and policy consumption go to helpers that share
 * the one PolicyManager. shutdown clears the factory's cached authorization maps only when the
 * whole realm is shutting down.
 */
package weblogic.security.providers.xacml.authorization;

import com.bea.common.engine.ServiceInitializationException;
import com.bea.common.engine.ServiceNotFoundException;
import com.bea.common.engine.Services;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyConfigInfoSpi;
import com.bea.common.security.service.JAXPFactoryService;
import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.service.StoreService;
import com.bea.security.providers.xacml.AuthorizationPolicyDecisionPoint;
import com.bea.security.providers.xacml.entitlement.EntitlementConverter;
import com.bea.security.providers.xacml.entitlement.PolicyManager;
import com.bea.security.providers.xacml.store.DefaultPolicyStoreConfigurator;
import com.bea.security.providers.xacml.store.PolicyStoreConfigInfo;
import com.bea.security.providers.xacml.store.PolicyStoreConfigurator;
import com.bea.security.xacml.PolicyStoreException;

import java.util.Map;

import javax.security.auth.Subject;

import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;
import weblogic.security.providers.utils.SecurityHelper;
import weblogic.security.providers.utils.Utils;
import weblogic.security.providers.xacml.AccessDecisionHelper;
import weblogic.security.providers.xacml.DeployableAuthorizationProviderV2Helper;
import weblogic.security.providers.xacml.PolicyConsumerHelper;
import weblogic.security.providers.xacml.VersionableApplicationProviderHelper;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.AccessDecision;
import weblogic.security.spi.ApplicationInfo;
import weblogic.security.spi.ApplicationRemovalException;
import weblogic.security.spi.ApplicationVersionCreationException;
import weblogic.security.spi.ApplicationVersionRemovalException;
import weblogic.security.spi.ConsumptionException;
import weblogic.security.spi.DeployHandleCreationException;
import weblogic.security.spi.DeployPolicyHandle;
import weblogic.security.spi.DeployableAuthorizationProviderV2;
import weblogic.security.spi.Direction;
import weblogic.security.spi.PolicyCollectionHandler;
import weblogic.security.spi.PolicyCollectionInfo;
import weblogic.security.spi.PolicyConsumer;
import weblogic.security.spi.PolicyConsumerFactory;
import weblogic.security.spi.Resource;
import weblogic.security.spi.ResourceCreationException;
import weblogic.security.spi.ResourceRemovalException;
import weblogic.security.spi.Result;
import weblogic.security.spi.SecurityServices;
import weblogic.security.spi.VersionableApplicationProvider;

/**
 * One object serves all five provider interfaces: getAccessDecision and getPolicyConsumer return
 * this, and each interface method forwards to a single helper.
 */
@SuppressWarnings("deprecation")
public class XACMLAuthorizationProviderImpl implements
    DeployableAuthorizationProviderV2, AccessDecision,
    VersionableApplicationProvider, PolicyConsumer, PolicyConsumerFactory
{

  /********************************* Instance Data ****************************/

  // Used for various logging
  protected LoggerSpi log = null;
  /**
   * Null until initialize succeeds, so none of the forwarding methods may be called earlier.
   */
  private AccessDecisionHelper ad;
  /**
   * da, va and pc are built around the same PolicyManager, so deployed policies, version copies
   * and consumed policies all go to one policy store.
   */
  private DeployableAuthorizationProviderV2Helper da;
  private VersionableApplicationProviderHelper va;
  private PolicyConsumerHelper pc;
  /**
   * Kept so shutdown can find the realm name and the security services registered under this
   * MBean.
   */
  protected XACMLAuthorizerMBean mbean;
  /**
   * domainName and realmName are set in initialize before getPolicyStoreConfig runs, because that
   * method copies them into the store settings.
   */
  protected String domainName;  
  protected String realmName;

  /**
   * Initialize the provider.
   *
   * @param props A description of the provider's configuration
   */
  public void initialize(ProviderMBean props, SecurityServices securityServices)
  {
    mbean = (XACMLAuthorizerMBean) props;
    ExtendedSecurityServices extSecServices =
      (ExtendedSecurityServices) securityServices;
    // Registers the services against the MBean so shutdown can look them up again; shutdown
    // removes the registration at its end.
    SecurityHelper.setExtendedSecurityServices(props, extSecServices);
    LegacyConfigInfoSpi legacyInfo = extSecServices.getLegacyConfig();
    log = extSecServices.getLogger(
      "com.bea.common.security.service.AuthorizationService");

    if (log.isDebugEnabled())
    {
      log.debug("**** XACML Authorization initialize(): " + ((props == null) ? "Not using" : "Using") +
        " ProviderMBean");
    }

    // Trying to get the realm name
    realmName = "myrealm";    

    // Without an MBean the realm name stays "myrealm". With one, the name is read from the MBean's
    // realm, and getRealm must then return a realm.
    RealmMBean realmMBean = null;
    if (props != null) {
      realmMBean = props.getRealm();
      realmName = realmMBean.getName();
    }

    // Trying to get the domain name
    domainName = extSecServices.getLegacyConfig().getDomainName();

    if (log.isDebugEnabled())
    {
      log.debug(
        "**** XACML Authorization initialize(): Realm name is " + realmName);
      log.debug(
        "**** XACML Authorization initialize(): Domain name is " + domainName);
    }

    boolean webAppFilesCaseInsensitive =
      legacyInfo.getWebAppFilesCaseInsensitive();

    try
    {
      // The store configurator comes from getPolicyStoreConfig, which reads domainName and
      // realmName, so both must already be set here. The returned item supplies the decision
      // point, its policy store and the framework context factory used below.
      PolicyDecisionPointItem<AuthorizationPolicyDecisionPoint> item =
        PolicyDecisionPointFactory.getInstance().getAuthorization(
          domainName,
          realmName,
          log,
          legacyInfo.getProductionModeEnabled(),
          getStoreConfigurator(getPolicyStoreConfig(extSecServices)),
          legacyInfo.getSecureModeEnabled());
      // A single PolicyManager over the item's store, converting entitlements with a converter
      // that shares this logger.
      PolicyManager manager = new PolicyManager(item.getPolicyStore(),
        new EntitlementConverter(log), log);
      // Utils.logContextHandlerEnabled is read once here, so a later change to that setting
      // reaches access checks only if initialize runs again.
      ad = new AccessDecisionHelper(
        log,
        item.getPDP(),
        item.getFrameworkCtxFactory(),
        Utils.logContextHandlerEnabled());
      // The case-insensitivity flag for web application files is read once from the legacy config
      // and given to both the deploy helper and the versioning helper.
      da = new DeployableAuthorizationProviderV2Helper(
        log,
        manager,
        webAppFilesCaseInsensitive);
      va = new VersionableApplicationProviderHelper(
        log,
        manager,
        "XACML Authorization",
        webAppFilesCaseInsensitive);
      // The consumer helper also receives the audit and identity services from the same security
      // services.
      pc = new PolicyConsumerHelper(
        log,
        manager,
        extSecServices.getAuditService(),
        extSecServices.getIdentityService());
    }
    catch (URISyntaxException use)
    {
      // Each checked failure from building the decision point or the store is rethrown as an
      // unchecked SecurityException with the same message and the original as its cause. initCause
      // returns Throwable, hence the cast back.
      throw (SecurityException)
        new SecurityException(use.getMessage()).initCause(use);
    }
    catch (PolicyStoreException pse)
    {
      throw (SecurityException)
        new SecurityException(pse.getMessage()).initCause(pse);
    }
    catch (DocumentParseException pe)
    {
      throw (SecurityException)
        new SecurityException(pe.getMessage()).initCause(pe);
    }
    catch (ServiceInitializationException se)
    {
      throw (SecurityException)
        new SecurityException(se.getMessage()).initCause(se);
    }
  }

  /**
   * Looks up the store, bootstrap and JAXP factory services by the names held in the legacy
   * config, then bundles them with the domain, realm and logger. Both initialize and shutdown
   * build their store configuration through it, and it is protected so a subclass can supply other
   * settings.
   */
  protected PolicyStoreConfigInfo getPolicyStoreConfig(ExtendedSecurityServices extSecServices)
    throws ServiceNotFoundException,ServiceInitializationException
  {
    LegacyConfigInfoSpi legacyInfo = extSecServices.getLegacyConfig();
    Services services = extSecServices.getServices();
    StoreService storeService = (StoreService)services.getService(legacyInfo.getStoreServiceName());
    BootStrapService bootstrapService = (BootStrapService)services.getService(
        legacyInfo.getBootStrapServiceName());
    JAXPFactoryService jaxpService = (JAXPFactoryService)services.getService(
    legacyInfo.getJAXPFactoryServiceName());
    return new PolicyStoreConfigInfo(domainName, realmName, log,
      jaxpService, bootstrapService, storeService);
  }

  /**
   * Overridable hook that by default wraps the settings in a DefaultPolicyStoreConfigurator.
   */
  protected PolicyStoreConfigurator getStoreConfigurator(PolicyStoreConfigInfo info)
  {
    return new DefaultPolicyStoreConfigurator(info);
  }

  /**
   * A brief human readable description of the provider.
   *
   * @return A string describing the provider.
   */
  public String getDescription()
  {
    return "Weblogic XACML Authorization provider";
  }

  /**
   * Disables the provider.
   */
  public void shutdown()
  {
    if (log.isDebugEnabled())
    {
      log.debug("Shutting down XACML Authorization - Clear PolicyDecisionPointFactory Map");
    }
    // If the realm itself is not shutting down, nothing is cleared and the services stay
    // registered for this MBean.
    if(!SecurityHelper.isRealmShutdown(mbean.getRealm().getName())) {
    	return;
    }

    try {
    	// Clearing needs the services registered by initialize, since the store configuration is
    	// rebuilt from them.
    	if (SecurityHelper.isExtendedSecurityServicesAvailable(mbean))
    	{

    		PolicyDecisionPointFactory pdf = PolicyDecisionPointFactory.getInstance();
    		ExtendedSecurityServices extSecServices =
    				SecurityHelper.getExtendedSecurityServices(mbean);
    		// Drops the factory's authorization maps for this domain and realm, using a store
    		// configuration built the same way as in initialize.
    		pdf.clearATZMaps(
    				domainName, realmName, log,
    				getStoreConfigurator(getPolicyStoreConfig(extSecServices)));
    	}
    } catch (Exception e) {
    	// Any failure while clearing is only logged at debug level, so the services are still
    	// unregistered below.
    	if (log.isDebugEnabled())
    	{
    		log.debug("Exception shutting down XACML Authorization Provider: "+e.getMessage(), e);
    	}
    }
    SecurityHelper.setExtendedSecurityServices(mbean, null);
  }

  /**
   * Gets the Authorization provider's access decision service.
   *
   * @return The provider's access decision service.
   */
  public AccessDecision getAccessDecision()
  {
    // This object implements AccessDecision itself, so no separate decision object exists.
    return this;
  }

  public Result isAccessAllowed(Subject subject, Map roles, Resource resource,
      ContextHandler context, Direction direction)
  {
    // The helper decides against the decision point obtained in initialize.
    return ad.isAccessAllowed(subject, roles, resource, context, direction);
  }

  public boolean isProtectedResource(Subject subject, Resource resource)
  {
    return ad.isProtectedResource(subject, resource);
  }

  public DeployPolicyHandle startDeployPolicies(ApplicationInfo appInfo)
      throws DeployHandleCreationException
  {
    // The returned handle is what the deploy methods below, endDeployPolicies and
    // undeployAllPolicies receive.
    return da.startDeployPolicies(appInfo);
  }

  public void deployPolicy(DeployPolicyHandle handle, Resource resource,
      String roles[]) throws ResourceCreationException
  {
    da.deployPolicy(handle, resource, roles);
  }

  public void deployUncheckedPolicy(DeployPolicyHandle handle, Resource resource)
      throws ResourceCreationException
  {
    da.deployUncheckedPolicy(handle, resource);
  }

  public void deployExcludedPolicy(DeployPolicyHandle handle, Resource resource)
      throws ResourceCreationException
  {
    da.deployExcludedPolicy(handle, resource);
  }

  public void endDeployPolicies(DeployPolicyHandle handle)
      throws ResourceCreationException
  {
    da.endDeployPolicies(handle);
  }

  public void undeployAllPolicies(DeployPolicyHandle handle)
      throws ResourceRemovalException
  {
    da.undeployAllPolicies(handle);
  }

  public void deleteApplicationPolicies(ApplicationInfo appInfo)
      throws ResourceRemovalException
  {
    da.deleteApplicationPolicies(appInfo);
  }

  public void createApplicationVersion(String appIdentifier,
      String sourceAppIdentifier) throws ApplicationVersionCreationException
  {
    // The helper copies from sourceAppIdentifier through the shared PolicyManager.
    va.createApplicationVersion(appIdentifier, sourceAppIdentifier);
  }

  public void deleteApplicationVersion(String appIdentifier)
      throws ApplicationVersionRemovalException
  {
    va.deleteApplicationVersion(appIdentifier);
  }

  public void deleteApplication(String appName) throws ApplicationRemovalException
  {
    va.deleteApplication(appName);
  }

  public PolicyConsumer getPolicyConsumer()
  {
    return this;
  }

  public PolicyCollectionHandler getPolicyCollectionHandler(
      PolicyCollectionInfo policyCollectionInfo)
      throws ConsumptionException
  {
    // Delegates to the helper that was built with the shared PolicyManager and the audit and
    // identity services.
    return pc.getPolicyCollectionHandler(policyCollectionInfo);
  }

}
