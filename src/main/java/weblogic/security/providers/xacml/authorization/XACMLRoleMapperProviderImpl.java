/*
 * Plugs the XACML engine into the WebLogic security framework as a role mapper. initialize must
 * come first: it picks the realm and domain names and obtains a role-assignment decision point and
 * its store from PolicyDecisionPointFactory. It then builds the helpers that every later call
 * forwards to. Role lookups use the decision point through RoleMapperHelper. Role deployment,
 * application versioning and role consumption all work on the store through one shared
 * RoleManager. shutdown clears the factory's cached role maps and unregisters the services, but
 * only when the realm itself is going down.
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
import com.bea.security.providers.xacml.RoleAssignmentPolicyDecisionPoint;
import com.bea.security.providers.xacml.entitlement.EntitlementConverter;
import com.bea.security.providers.xacml.entitlement.RoleManager;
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
import weblogic.security.providers.xacml.DeployableRoleProviderV2Helper;
import weblogic.security.providers.xacml.RoleConsumerHelper;
import weblogic.security.providers.xacml.RoleMapperHelper;
import weblogic.security.providers.xacml.VersionableApplicationProviderHelper;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.ApplicationInfo;
import weblogic.security.spi.ApplicationRemovalException;
import weblogic.security.spi.ApplicationVersionCreationException;
import weblogic.security.spi.ApplicationVersionRemovalException;
import weblogic.security.spi.ConsumptionException;
import weblogic.security.spi.DeployHandleCreationException;
import weblogic.security.spi.DeployRoleHandle;
import weblogic.security.spi.DeployableRoleProviderV2;
import weblogic.security.spi.Resource;
import weblogic.security.spi.RoleCollectionHandler;
import weblogic.security.spi.RoleCollectionInfo;
import weblogic.security.spi.RoleConsumer;
import weblogic.security.spi.RoleConsumerFactory;
import weblogic.security.spi.RoleCreationException;
import weblogic.security.spi.RoleMapper;
import weblogic.security.spi.RoleRemovalException;
import weblogic.security.spi.SecurityServices;
import weblogic.security.spi.VersionableApplicationProvider;

/**
 * getRoleMapper and getRoleConsumer return this, so one object serves as provider, mapper and
 * consumer.
 */
@SuppressWarnings("deprecation")
public class XACMLRoleMapperProviderImpl implements DeployableRoleProviderV2, RoleMapper,
          VersionableApplicationProvider, RoleConsumer, RoleConsumerFactory
{
   // Used for various logging
   protected LoggerSpi log = null;
   /**
    * Each of these four helpers stays null until initialize succeeds, so no forwarding method may
    * run before it.
    */
   private RoleMapperHelper rm;
   private DeployableRoleProviderV2Helper dr;
   private VersionableApplicationProviderHelper va;
   private RoleConsumerHelper rc;
   /**
    * Used by shutdown to reach the realm name and the services registered under this MBean.
    */
   protected XACMLRoleMapperMBean mbean;
   /**
    * Both names are fixed in initialize before getPolicyStoreConfig copies them into the store
    * settings.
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
    ExtendedSecurityServices extSecServices =
      (ExtendedSecurityServices) securityServices;
    // Stored against the MBean so shutdown can fetch the services again and finally clear them.
    SecurityHelper.setExtendedSecurityServices(props, extSecServices);

    mbean = (XACMLRoleMapperMBean) props;

    LegacyConfigInfoSpi legacyInfo = extSecServices.getLegacyConfig();
    // Logs under the role-mapping service's logger name.
    log =
      extSecServices.getLogger(
        "com.bea.common.security.service.RoleMappingService");

    if (log.isDebugEnabled())
    {
      log.debug("XACML RoleMapper initialize(): " + ((props == null) ? "Not using" : "Using") +
        " ProviderMBean");
    }

    // Trying to get realm name
    realmName = "myrealm";
    // A null MBean leaves the default realm name. Otherwise the name is read from the MBean's
    // realm, which must then be non-null.
    RealmMBean realmMBean = null;
    if (props != null) {
      realmMBean = props.getRealm();
      realmName = realmMBean.getName();
    }

    // Trying to get weblogic domain name
    domainName = extSecServices.getLegacyConfig().getDomainName();

    if (log.isDebugEnabled()) {
      log.debug("XACML RoleMapper initialize(): realm " + realmName + ", domain " + domainName);
    }

    boolean webAppFilesCaseInsensitive =
      legacyInfo.getWebAppFilesCaseInsensitive();

    try
    {
      // getPolicyStoreConfig reads domainName and realmName, so both must be set before this call.
      // The item carries the decision point, its policy store and the framework context factory.
      PolicyDecisionPointItem<RoleAssignmentPolicyDecisionPoint> item =
        PolicyDecisionPointFactory.getInstance().getRoleAssignment(
          domainName,
          realmName,
          log,
          legacyInfo.getProductionModeEnabled(),
          getStoreConfigurator(getPolicyStoreConfig(extSecServices)),
          legacyInfo.getSecureModeEnabled());
      // This one RoleManager is shared by the deploy, versioning and consumer helpers, so all
      // three change the same role policies.
      RoleManager manager = new RoleManager(item.getPolicyStore(),
                              new EntitlementConverter(log), log);

      // Whether context handlers are logged is read once here and stays fixed for this helper.
      rm = new RoleMapperHelper(
              log,
              item.getPDP(),
              item.getFrameworkCtxFactory(),
              Utils.logContextHandlerEnabled());
      // The web-app file case-insensitivity flag goes to both the deploy helper and the versioning
      // helper.
      dr = new DeployableRoleProviderV2Helper(
              log,
              manager,
              webAppFilesCaseInsensitive);
      va = new VersionableApplicationProviderHelper(
              log,
              manager,
              "XACML RoleMapper",
              webAppFilesCaseInsensitive);
      rc = new RoleConsumerHelper(
              log,
              manager,
              extSecServices.getAuditService(),
              extSecServices.getIdentityService());
    }
    catch (URISyntaxException use) {
      // Checked failures during setup become unchecked SecurityExceptions that keep the message
      // and cause. The cast is needed because initCause returns Throwable.
      throw (SecurityException)
        new SecurityException(use.getMessage()).initCause(use);
    }
    catch (DocumentParseException pe) {
      throw (SecurityException)
        new SecurityException(pe.getMessage()).initCause(pe);
    }
    catch (PolicyStoreException pse) {
      throw (SecurityException)
        new SecurityException(pse.getMessage()).initCause(pse);
    }
    catch (ServiceInitializationException se) {
      throw (SecurityException)
        new SecurityException(se.getMessage()).initCause(se);
    }
  }

  /**
   * Fetches the store, bootstrap and JAXP factory services by the names held in the legacy config
   * and packs them with the domain, realm and logger. Both initialize and shutdown use it, and it
   * is protected so a subclass can change the store settings.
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
   * Overridable hook that defaults to DefaultPolicyStoreConfigurator.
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
    return "Weblogic XACML Role Mapper Provider";
  }

  /**
   * Disables the provider.
   */
  public void shutdown()
  {
    if (log.isDebugEnabled()) {
      log.debug("Shutting down XACML Role Mapper - Clear PolicyDecisionPointFactory Map");
    }
    // Unless the whole realm is shutting down, return at once; the role maps and the services
    // registration are both left in place.
    if (!SecurityHelper.isRealmShutdown(mbean.getRealm().getName())) {
      return;
    }

    try {
      // Skipped when no services are registered for this MBean, since the store configuration is
      // rebuilt from them.
      if (SecurityHelper.isExtendedSecurityServicesAvailable(mbean)) {
        PolicyDecisionPointFactory pdf = PolicyDecisionPointFactory.getInstance();
        ExtendedSecurityServices extSecServices =
                SecurityHelper.getExtendedSecurityServices(mbean);

        // Clears the factory's role-assignment maps for this domain and realm.
        pdf.clearRoleMaps(domainName, realmName, log,
              getStoreConfigurator(getPolicyStoreConfig(extSecServices)));
      }
    } catch (Exception e) {
      // Failures are swallowed apart from a debug log, so the unregistration below still runs once
      // the realm check has passed.
      if (log.isDebugEnabled()) {
        log.debug("Exception shutting down XACML Role Mapper Provider: "+e.getMessage(), e);
      }
    }
    SecurityHelper.setExtendedSecurityServices(mbean, null);
  }

  /**
   * Gets the role mapper provider's role mapper service.
   *
   * @return The role mapper provider's role mapper service.
   */
  public RoleMapper getRoleMapper()
  {
    // This object is the RoleMapper itself.
    return this;
  }

  public Map getRoles(Subject subject, Resource resource, ContextHandler handler)
  {
    // The helper computes roles from the decision point built in initialize.
    return rm.getRoles(subject, resource, handler);
  }

  public DeployRoleHandle startDeployRoles(ApplicationInfo appInfo)
      throws DeployHandleCreationException
  {
    // The returned handle is what deployRole, endDeployRoles and undeployAllRoles receive.
    return dr.startDeployRoles(appInfo);
  }

  public void deployRole(DeployRoleHandle handle, Resource resource,
      String roleName, String[] users)
      throws RoleCreationException
  {
    dr.deployRole(handle, resource, roleName, users);
  }

  public void endDeployRoles(DeployRoleHandle handle)
      throws RoleCreationException
  {
    dr.endDeployRoles(handle);
  }

  public void undeployAllRoles(DeployRoleHandle handle)
      throws RoleRemovalException
  {
    dr.undeployAllRoles(handle);
  }

  public void deleteApplicationRoles(ApplicationInfo appInfo)
      throws RoleRemovalException
  {
    dr.deleteApplicationRoles(appInfo);
  }

  public void createApplicationVersion(String appIdentifier,
      String sourceAppIdentifier)
      throws ApplicationVersionCreationException
  {
    va.createApplicationVersion(appIdentifier, sourceAppIdentifier);
  }

  public void deleteApplicationVersion(String appIdentifier)
      throws ApplicationVersionRemovalException
  {
    va.deleteApplicationVersion(appIdentifier);
  }

  public void deleteApplication(String appName) throws ApplicationRemovalException {
    va.deleteApplication(appName);
  }

  public RoleConsumer getRoleConsumer()
  {
    return this;
  }

  public RoleCollectionHandler getRoleCollectionHandler(
      RoleCollectionInfo roleCollectionInfo)
      throws ConsumptionException
  {
    // Delegates to the consumer helper, which was given the shared RoleManager and the audit and
    // identity services.
    return rc.getRoleCollectionHandler(roleCollectionInfo);
  }

}
