package weblogic.security.providers.authorization;

import java.security.AccessController;
import java.util.Map;

import javax.security.auth.Subject;

import weblogic.entitlement.data.EPolicyCollectionInfo;
import weblogic.entitlement.data.EnCreateException;
import weblogic.entitlement.data.EnDuplicateKeyException;
import weblogic.entitlement.data.EnFinderException;
import weblogic.entitlement.data.EnRemoveException;
import weblogic.entitlement.data.EnStorageException;
import weblogic.entitlement.engine.EEngine;
import weblogic.entitlement.parser.Parser;
import weblogic.management.provider.ManagementService;
import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;
import weblogic.security.SecurityLogger;
import weblogic.security.SubjectUtils;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.ContextHandler;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.shared.LoggerWrapper;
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
import weblogic.security.utils.CompType;
import weblogic.security.utils.ProviderUtilsService;
import weblogic.security.utils.SecurityUtils;
import weblogic.utils.LocatorUtilities;

/**
 * Implementation of the Default WebLogic Authorization Provider.
 */
public class DefaultAuthorizationProviderImpl 
  implements 
  DeployableAuthorizationProviderV2,
  AccessDecision,
  VersionableApplicationProvider,
  PolicyConsumer,
  PolicyConsumerFactory
{
  // utility instance of our helper class
  private static DefaultAuthorizationUtils helper = null;

  // reference to the EEngine; set in initialize()
  private static EEngine mEngine = null;

  // enable write out of what our parts are doing
  private static LoggerWrapper log = LoggerWrapper.getInstance("SecurityAtz");

  // Log the ContextHandler parameter at debug
  private static final boolean DUMP_CTX =
    SecurityUtils.logContextHandlerEnabled();

  // a kernel id
  private static final AuthenticatedSubject kernelId =
    AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());

  // ---------------------------------------------------------------
  // implementation of DeployableAuthorizationProviderV2 methods
  // ---------------------------------------------------------------

  /**
   * Initialize our services.
   * @param props ProviderMBean for Default Authorization provider
   * @param securityServices the security services (not used)
   */
  public void initialize(ProviderMBean props, SecurityServices securityServices) {
    if (log.isDebugEnabled())
      log.debug("**** Default Authorization initialize(): " +
                (props == null ? "Not using" : "Using") +
                " ProviderMBean");

    // get the name of the realm being used
    String realmName = "myrealm";
    // With no ProviderMBean the realm name defaults to "myrealm", and the template loader below
    // receives a null RealmMBean.
    RealmMBean realmMBean = null;
    if (props != null)
    {
      realmMBean = props.getRealm();
      // A non-null ProviderMBean is expected to return a non-null realm.
      realmName = realmMBean.getName();
    }

    // to get the domain name, need a kernel id
    String domainName = ManagementService.getRuntimeAccess(kernelId).
      getDomainName();

    if (log.isDebugEnabled())
    {
        log.debug("**** Default Authorization initialize(): " +
                "Realm name is " + realmName);
        log.debug("**** Default Authorization initialize(): " +
                "Domain name is " + domainName);
    }

    /*
     *  Load the LDIF template
     */
    if (log.isDebugEnabled())
      log.debug("Default Authorization loading LDIF template");
    ProviderUtilsService providerUtils =
                  LocatorUtilities.getService(ProviderUtilsService.class);
    // The LDIF template is loaded before the engine is obtained below.
    providerUtils.loadLDIFAuthorizerTemplate(domainName, realmMBean);

    /*
     *  Initialize the EEngine
     */
    helper = DefaultAuthorizationUtils.get(domainName, realmName);
    // helper is a process-wide singleton, so the domain and realm names from the first
    // initialize() stay fixed. A later call with other names still gets the first engine. mEngine
    // is static and shared by every instance of this provider.
    mEngine = helper.getEngine();
  }

  /**
   * Get a description of this part. Called on demand.
   * @return description
   */
  public String getDescription() {
    // This works before initialize(), because the version is read statically from EEngine.
    return "Weblogic Default Authorization provider. Engine:" +
      DefaultAuthorizationUtils.getEngineVersion();
  }

  /**
   * Shutdown our services. Nothing to do.
   */
  public void shutdown() {
    if (log.isDebugEnabled()) {
      log.debug("Shutting down Default Authorization - noop");
    }
  }

  /**
   * Get the AccessDecision that will be called during authorization.
   * @return this
   */
  public AccessDecision getAccessDecision() {
    // The provider is its own AccessDecision, so isAccessAllowed() below relies on initialize()
    // having set the static engine.
    return this;
  }


  // ---------------------------------------------------------------
  // implementation of AccessDecision methods
  // ---------------------------------------------------------------

  /**
   * Determine if access is allowed for a given subject and resource.
   * This method could be called in parallel by multiple threads.
   * @param subject a subject to test
   * @param roles the roles of the subject
   * @param resource a resource to be tested
   * @param context a context handler for acquiring additional inputs
   * @param direction the direction of the access, for debug output only
   * @return the result of the test
   */
  @Override
  public Result
    isAccessAllowed(Subject subject, Map roles, Resource resource,
                    ContextHandler context,
                    Direction direction)
  {
    if (log.isDebugEnabled())
    {
      log.debug("Default Authorization isAccessAllowed(): input arguments:");
      log.debug("\t" + SubjectUtils.displaySubject(subject));
      log.debug("\tRoles:" + roles);
      log.debug("\tResource: " + helper.resource2UniqueID(resource));
      log.debug("\tDirection: " +
                (direction == null ? null : direction.toString()));
      log.debug("\tContext Handler: ");

      if(DUMP_CTX)
        SecurityUtils.logContextHandler("DefaultAuthorizationProviderImpl",
          log, context);
    }

    // let the EEngine do the dirty work
    Boolean evalResult = mEngine.evaluate(subject, roles, resource, context);

    // now convert the result into the PERMIT...
    Result result = Result.ABSTAIN;  // default
    // evaluate() has three outcomes. null, meaning no decision, maps to ABSTAIN, true maps to
    // PERMIT and false maps to DENY.
    if (evalResult != null)
      result = evalResult.booleanValue() ? Result.PERMIT : Result.DENY;

    // log the results if in trace mode
    if (log.isDebugEnabled())
      log.debug("Default Authorization isAccessAllowed(): returning " + result);

    // return what we got back from the evaluate()
    return result;
  }

  /**
   * Determine if a Resource is protected or not, that is, whether the
   * EEngine has a policy for it.
   * @param subject the Subject to check
   * @param resource a resource to be tested
   * @return true if the Resource is protected; false if not
   */
  @Override
  public boolean
    isProtectedResource(Subject subject, Resource resource) {
    if (log.isDebugEnabled())
      log.debug("Default Authorization isProtectedResource(" +
                helper.resource2UniqueID(resource) + ")" );
    // A resource counts as protected exactly when the engine has a policy resource for it.
    return (mEngine.getPolicyResource(resource) != null);
  }


  // ---------------------------------------------------------------
  // implementation of part of DeployableAuthorizationProviderV2 methods
  // ---------------------------------------------------------------

  /**
   * Start a group of policy deployments. This method is called at the
   * beginning of application deployment.
   * @param appInfo the application's relevant deployment information
   * @exception DeployHandleCreationException - to indicate failure
   * @return A handle to the group of policies provided by this application.
   */
  @Override
  public DeployPolicyHandle
    startDeployPolicies(ApplicationInfo appInfo)
    throws DeployHandleCreationException
  {
    // must have a valid ApplicationInfo; throw since we
    // can not recover from this
    if (appInfo == null)
    {
      // Without ApplicationInfo there is no application id to key the deployment on.
      throw new DeployHandleCreationException(SecurityLogger.getApplicationInformationNotSupplied());
    }

    // identifiers necessary to uniquely identify this application
    String appId = appInfo.getApplicationIdentifier();
    // compName may be null. It is then left out of the debug output and the handle's toString().
    ApplicationInfo.ComponentType compType = appInfo.getComponentType();
    String compName  = appInfo.getComponentName();

    // log info in debug mode
    if (log.isDebugEnabled())
    {
      log.debug("Default Authorization startDeployPolicies(): " + appId);
      log.debug("    Component Type: " + compType);
      if (compName != null)
        log.debug("    Component Name: " + compName);
    }

    // with the WLS EEngine we don't have a transaction to start at this time;
    // we'll just return a handle full of information to be used later in
    // endDeployPolicies()
    return new DeployPolicyHandleImpl(appId, compType, compName,
                                      System.currentTimeMillis());
  }


  /**
   * Store the given expressions against the Resource, creating the
   * Resource if it does not exist yet. Called by deployPolicy(),
   * deployUncheckedPolicy() and deployExcludedPolicy().
   * @param resource the Resource to be bound to the expressions
   * @param expressions the expressions to store on that Resource
   * @exception ResourceCreationException - to indicate failure
   */
  private void
    deployPolicy(Resource resource, String[] expressions)
    throws ResourceCreationException
  {
    // store the role expression against the resource

    // get the name of the resource we are setting an expression against
    String[] resourceNames = new String[] {helper.resource2UniqueID(resource)};

    // first try to set the expression on an existing resource so we do not
    // need to do a create
    try
    {
      // Setting first makes the common redeploy case a single call. Only EnFinderException,
      // meaning there is no such resource yet, falls through to a create.
      mEngine.setResourceEntitlements(resourceNames, expressions, true);
    }
    catch (EnFinderException ex)
    {
      if (log.isDebugEnabled())
        log.debug("Default Authorization deployPolicy(): " +
        "setResourceEntitlements threw a FinderException, create the resource");

      // now create the resource with the expression
      try
      {
        // EnDuplicateKeyException is treated as success. The resource appeared between the failed
        // set and this create, and the expressions are not set on it again.
        mEngine.createResources(resourceNames, expressions, true);
      }
      catch (EnDuplicateKeyException ignored) {}
      catch (EnCreateException excep)
      {
        // filter up to the server
        throw new ResourceCreationException(
          SecurityLogger.getFailedToCreateResource(), excep);
      }
    }
    catch (EnCreateException ex)
    {
      // filter up to the server
      throw new ResourceCreationException(
        SecurityLogger.getFailedToSetResource(), ex);
    }

    // if we get here we are good
    if (log.isDebugEnabled()) {
      // Only the first expression is logged. Every caller in this class passes a one-element
      // array.
      log.debug("Default Authorization deployPolicy(): policy " +
                expressions[0] + " successfully deployed " +
                 "for resource " + resourceNames[0]);
    }
  }

  /**
   * Defines the policy for a particular resource from a list of role names.
   * @param uniquePolicyHandle a handle provided when startDeployPolicies()
   *                           was called
   * @param resource the Resource to be bound to the Role expression
   * @param roleNames a list of Role names creating an expression
   *                  on that Resource
   * @exception ResourceCreationException - to indicate failure
   */
  @Override
  public void
    deployPolicy(DeployPolicyHandle uniquePolicyHandle,
                 Resource resource,
                 String[] roleNames)
    throws ResourceCreationException
  {
    // show the given data
    if (log.isDebugEnabled())
    {
      log.debug("Default Authorization deployPolicy(): Resource: " +
                helper.resource2UniqueID(resource));
      log.debug("Default Authorization deployPolicy(): Role:");
      for (int i = 0; i < roleNames.length; i++)
        log.debug("\troleName: " + roleNames[i]);
    }

    // construct a role expression from the list of roleNames
    String[] expressions = new String[] {Parser.roles2Expr(roleNames)};

    if (log.isDebugEnabled())
      log.debug("Default Authorization deployPolicy(): Built role expression " +
                "of " + expressions[0]);

    // set the entitlement
    deployPolicy(resource, expressions);

    if (log.isDebugEnabled())
      log.debug("Default Authorization deployPolicy(): successfully completed");
  }

  /**
   * Defines an unchecked policy for a particular resource.
   * @param uniquePolicyHandle a handle provided when startDeployPolicies()
   *                           was called
   * @param resource the Resource to be bound to the unchecked expression
   * @exception ResourceCreationException - to indicate failure
   */
  @Override
  public void deployUncheckedPolicy(DeployPolicyHandle uniquePolicyHandle,
                                    Resource resource)
    throws ResourceCreationException
  {
    // show the given data
    if (log.isDebugEnabled())
      log.debug("Default Authorization deployUncheckedPolicy(): Resource: " +
                helper.resource2UniqueID(resource));

    // construct the unchecked expression
    String[] expressions = new String[] {Parser.uncheckedExpr()};

    if (log.isDebugEnabled())
      log.debug("Default Authorization deployUncheckedPolicy(): Built " +
                "expression of " + expressions[0]);

    // set the entitlement
    deployPolicy(resource, expressions);

    if (log.isDebugEnabled())
      log.debug("Default Authorization deployUncheckedPolicy(): successfully completed");
  }

  /**
   * Defines an excluded policy for a particular resource.
   * @param uniquePolicyHandle a handle provided when startDeployPolicies()
   *                           was called
   * @param resource the Resource to be bound to the excluded expression
   * @exception ResourceCreationException - to indicate failure
   */
  @Override
  public void deployExcludedPolicy(DeployPolicyHandle uniquePolicyHandle,
                                    Resource resource)
    throws ResourceCreationException
  {
    // show the given data
    if (log.isDebugEnabled())
      log.debug("Default Authorization deployExcludedPolicy(): Resource: " +
                helper.resource2UniqueID(resource));

    // construct the excluded expression
    String[] expressions = new String[] {Parser.excludedExpr()};

    if (log.isDebugEnabled())
      log.debug("Default Authorization deployExcludedPolicy(): Built " +
                "expression of " + expressions[0]);

    // set the entitlement
    deployPolicy(resource, expressions);

    if (log.isDebugEnabled())
      log.debug("Default Authorization deployExcludedPolicy(): successfully completed");
  }


  /**
   * End a group of policy deployments. This method is called at the
   * completion of application deployment.
   * @param uniquePolicyHandle the handle returned by startDeployPolicies()
   * @exception ResourceCreationException - to indicate failure
   */
  @Override
  public void endDeployPolicies(DeployPolicyHandle uniquePolicyHandle)
    throws ResourceCreationException
  {
    // must have a valid handle; throw here just in case we are NULL
    if (uniquePolicyHandle == null)
      throw new ResourceCreationException(SecurityLogger.getDeployHandleNotSupplied());

    // A handle from any source other than startDeployPolicies() fails the cast below with
    // ClassCastException, which is not caught here.
    if (log.isDebugEnabled())
      log.debug("Default Authorization endDeployPolicies(): " + uniquePolicyHandle);

    // let the EEngine clean up the resources of this application
    // relative to the start time of the deployment
    DeployPolicyHandleImpl myHandle = (DeployPolicyHandleImpl) uniquePolicyHandle;
    try {
      // The handle keeps the ApplicationInfo enum, and the engine takes its int code.
      int componentType = CompType.getComponentType(myHandle.compType);
      mEngine.cleanupAfterDeployResources(myHandle.appId, componentType,
                              myHandle.compName, myHandle.startTime);
    }
    catch (EnFinderException efe) {
      // Nothing stored for this application means there is nothing to clean up, so this is not an
      // error.
      if (log.isDebugEnabled())
        log.debug("Default Authorization endDeployPolicies(): not found");
    }
    catch (EnRemoveException ere) {
      // Removal failures are reported as ResourceCreationException because that is the only
      // checked exception this method may throw.
      throw new ResourceCreationException(
        SecurityLogger.getPolicyRemovalError(), ere);
    }

    if (log.isDebugEnabled())
      log.debug("Default Authorization endDeployPolicies(): successfully completed");
  }

  /**
   * Undeploy all policies associated with the input handle.
   * Nothing is done here.
   * @param uniquePolicyHandle the handle returned by startDeployPolicies()
   * @exception ResourceRemovalException - to indicate failure
   */
  @Override
  public void undeployAllPolicies(DeployPolicyHandle uniquePolicyHandle)
    throws ResourceRemovalException
  {
    // just output the debug stuff
    if (log.isDebugEnabled())
      log.debug("Default Authorization undeployAllPolicies(): completed");
  }

  /**
   * Deletes policies for a specific application.
   * @param appInfo the application's relevant deployment information
   * @exception ResourceRemovalException - to indicate failure
   */
  @Override
  public void
    deleteApplicationPolicies(ApplicationInfo appInfo)
    throws ResourceRemovalException
  {
    // must have a valid ApplicationInfo; throw since we
    // can not recover from this
    if (appInfo == null)
    {
      throw new ResourceRemovalException(SecurityLogger.getApplicationInformationNotSupplied());
    }

    // identifiers necessary to uniquely identify this application
    String appId = appInfo.getApplicationIdentifier();
    ApplicationInfo.ComponentType compType = appInfo.getComponentType();
    String compName  = appInfo.getComponentName();

    // log info in debug mode
    if (log.isDebugEnabled())
    {
      log.debug("Default Authorization deleteApplicationPolicies(): " + appId);
      log.debug("    Component Type: " + compType);
      if (compName != null)
        log.debug("    Component Name: " + compName);
    }

    // a missing application is not an error
    try {
      // The engine takes the int code of compType, as in endDeployPolicies(). compName is still
      // passed through.
      int componentType = CompType.getComponentType(compType);
      mEngine.applicationDeletedResources(appId, componentType, compName);
    }
    catch (EnFinderException efe) {
      if (log.isDebugEnabled())
        log.debug("Default Authorization deleteApplicationPolicies(): not found");
    }
    catch (EnRemoveException ere) {
      throw new ResourceRemovalException(
        SecurityLogger.getPolicyRemovalError(), ere);
    }

    if (log.isDebugEnabled())
      log.debug("Default Authorization deleteApplicationPolicies(): successfully completed");
  }

  /**
   * Small class used by DeployableAuthorizationProviderV2 methods to pass in
   * information about the particular deployment
   */
  private class DeployPolicyHandleImpl implements DeployPolicyHandle
  {
    // the information that we internally need
    String appId;
    /**
     * compType is kept as the enum and converted to the engine's int code only in
     * endDeployPolicies().
     */
    ApplicationInfo.ComponentType compType;
    String compName;
    /**
     * startTime is taken when the deployment group starts and is later passed to the engine's
     * cleanup as the reference point of this deployment.
     */
    long startTime;

    // only constructor
    DeployPolicyHandleImpl(String appId, ApplicationInfo.ComponentType compType, String compName,
                    long timeInMillis)
    {
      this.appId = appId;
      this.compType = compType;
      this.compName = compName;
      this.startTime = timeInMillis;
    }

    public String toString()
    {
      // Used in debug output as "appId" or "appId:compName" when a component name is present.
      return appId + ((compName == null) ? "" : (":" + compName));
    }
  }

  // ---------------------------------------------------------------
  // implementation of VersionableApplicationProvider
  // ---------------------------------------------------------------

  /**
   * Create the policies of a new application version by copying
   * those of an existing version.
   * @param versionId the versionID being created
   * @param sourceAppVersion the existing versionID to be copied from
   * @exception ApplicationVersionCreationException - to indicate failure
   */
  @Override
  public void
    createApplicationVersion(String versionId, String sourceAppVersion)
    throws ApplicationVersionCreationException
  {
    // A null source means there is nothing to copy, so the new version starts with no policies
    // from this provider.
    if (log.isDebugEnabled())
      log.debug("Default Authorization createApplicationVersion(): " +
                versionId + " with source " + sourceAppVersion);

    // exit early if there is no source application
    if (sourceAppVersion == null)
      return;

    // tell the EEngine to copy the resources from the source
    // to the new version
    try {
      // Argument order is source first, then the new version.
      mEngine.applicationCopyResources(sourceAppVersion, versionId);
    }
    catch (EnCreateException ece) {
      // A copy failure is reported with the new version's id, not the source's.
      throw new ApplicationVersionCreationException(
         SecurityLogger.getAppVersionCreatePolicyError(versionId), ece);
    }

    if (log.isDebugEnabled())
      log.debug("Default Authorization createApplicationVersion(): successfully completed");
  }

  /**
   * Remove the policies of an application version.
   * @param appIdentifier the versionID being deleted
   * @exception ApplicationVersionRemovalException - to indicate failure
   */
  @Override
  public void
    deleteApplicationVersion(String appIdentifier)
    throws ApplicationVersionRemovalException
  {
    if (log.isDebugEnabled())
      log.debug("Default Authorization deleteApplicationVersion(): " +
                "with application name of " + appIdentifier);

    // a missing application is not an error
    try {
      // Unlike deleteApplicationPolicies(), no component name is given, only the version
      // identifier.
      mEngine.applicationDeletedResources(appIdentifier, 0, null);
    }
    catch (EnFinderException efe) {
      if (log.isDebugEnabled())
        log.debug("Default Authorization deleteApplicationVersion(): not found");
    }
    catch (EnRemoveException ere) {
      throw new ApplicationVersionRemovalException(
        SecurityLogger.getPolicyRemovalError(), ere);
    }

    if (log.isDebugEnabled())
      log.debug("Default Authorization deleteApplicationVersion(): successfully completed");
  }

  /**
   * Remove an application's Policies.
   * @param uri the application being deleted
   * @exception ApplicationRemovalException - to indicate failure
   */
  @Override
  public void
    deleteApplication(String uri)
    throws ApplicationRemovalException
  {
    if (log.isDebugEnabled())
      log.debug("Default Authorization deleteApplication(): " +
                "with application name of " + uri);

    // a missing application is not an error
    try {
      mEngine.applicationDeletedResources(uri, 0, null);
    }
    catch (EnFinderException efe) {
      if (log.isDebugEnabled())
        log.debug("Default Authorization deleteApplication(): not found");
    }
    catch (EnRemoveException ere) {
      throw new ApplicationRemovalException(
        SecurityLogger.getPolicyRemovalError(), ere);
    }

    if (log.isDebugEnabled())
      log.debug("Default Authorization deleteApplication(): successfully completed");
  }

  // ---------------------------------------------------------------
  // implementation of PolicyConsumerFactory methods
  // ---------------------------------------------------------------

  /**
   * Return the PolicyConsumer, which is this instance.
   * @return this
   */
  @Override
  public PolicyConsumer getPolicyConsumer()
  {
    // The provider is also its own PolicyConsumer, sharing the engine set in initialize().
    return this;
  }


  // ---------------------------------------------------------------
  // implementation of PolicyConsumer methods
  // ---------------------------------------------------------------

  /**
   * Return a handler to consume the given PolicyCollection, or null if
   * the collection with the same version and timestamp has already been
   * consumed.
   *
   * @param info the PolicyCollectionInfo which will be
   *             used to perform work
   * @return the instance used to read the policyCollection. Null
   *         means no work is to be performed.
   */
  @Override
  public PolicyCollectionHandler getPolicyCollectionHandler(PolicyCollectionInfo info)
    throws ConsumptionException
  {
    // info must be non-null; its name is the key under which the consumption state is stored.
    String name = info.getName();
    String version = info.getVersion();
    String timeStamp = info.getTimestamp();

    if (log.isDebugEnabled())
    {
      log.debug("Default Authorization getPolicyCollectionHandler():      name: " + name);
      log.debug("Default Authorization getPolicyCollectionHandler():   version: " + version);
      log.debug("Default Authorization getPolicyCollectionHandler(): timestamp: " + timeStamp);
    }

    // has this policy collection already been consumed?
    try
    {
      EPolicyCollectionInfo pci = mEngine.fetchPolicyCollectionInfo(name);
      // pci is null when this name was never stored, and then a handler is always returned.
      if (!isPolicyConsumed(pci, name, version, timeStamp))
        return new PolicyCollectionHandlerImpl(helper, pci, name, version, timeStamp);
    }
    catch (EnStorageException exc)
    {
      // Storage failures while reading the stored info are surfaced to the caller instead of being
      // treated as "not consumed".
      throw new ConsumptionException(exc);
    }

    // if we're here, the policy collection has already been consumed
    if (log.isDebugEnabled())
      log.debug("Default Authorization getPolicyCollectionHandler(): policy consumption skipped");
    // null tells the caller that no consumption work is to be done for this collection.
    return null;
  }

  /** Determine if policies for this PolicyCollection have already been consumed.
   */
  private boolean
    isPolicyConsumed(EPolicyCollectionInfo pci, String name,
                     String version, String timeStamp)
  {
    // was this version of the PolicyCollection stored before?
    if (pci != null)
    {
      String setVersion = pci.getVersion();
      String setTimestamp = pci.getTimestamp();
      // A collection counts as consumed only if both version and timestamp equal the stored ones.
      // A change in either makes it be consumed again. version and timeStamp must be non-null; the
      // stored values may be null.
      if (version.equals(setVersion) && timeStamp.equals(setTimestamp))
         return true;
    }
    return false;
  }

  /**
   * Method to extract the portion of the Resource up to and including
   * its second ','
   * @param res the resource for the policy
   * @return the prefix of the resource id, or null if it has fewer than two ','
   */
  private String getResourcePrefix(Resource res) {

    String resId = res.toString();
    // For example "a=1, b=2, c=3" gives "a=1, b=2,", keeping the trailing ','.
    int idx = resId.indexOf(',');
    if(idx == -1) {
      return null; // means bad resource id
    }
    // The search starts after the first ',' so that the second one is found.
    idx = resId.indexOf(',', idx+1);
    if(idx == -1) {
      return null; // bad resource id
    }

    return resId.substring(0,idx+1); // include ','
  }

}
