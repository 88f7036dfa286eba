/*
 * Implements the default role mapper: role lookups, application role deployment, copying and
 * deleting application versions, and consuming role collections, all delegated to an entitlement
 * engine. initialize must run first. It loads the LDIF role template for the domain and realm,
 * then stores the helper and engine in static fields that every other method reads. Deployment
 * runs as startDeployRoles, then any number of deployRole calls, then endDeployRoles, which passes
 * the handle's start time to the engine's cleanup. Engine "not found" errors are mostly treated as
 * nothing to do, while create and remove failures are wrapped in the SPI's exceptions.
 */
package weblogic.security.providers.authorization;

import java.security.AccessController;
import java.util.Hashtable;
import java.util.Map;

import javax.security.auth.Subject;

import weblogic.entitlement.data.ERoleCollectionInfo;
import weblogic.entitlement.data.ERoleId;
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
import weblogic.security.utils.CompType;
import weblogic.security.utils.ProviderUtilsService;
import weblogic.security.utils.SecurityUtils;
import weblogic.utils.LocatorUtilities;

 /*************************************************************
 ** This source code implements DeployableRoleProviderV2,
 ** RoleMapper, VersionableApplicationProvider, RoleConsumer and
 ** RoleConsumerFactory. Role information is retrieved from the
 ** entitlement engine of the Default WebLogic Role Mapping provider.
 *************************************************************/
public class DefaultRoleMapperProviderImpl implements DeployableRoleProviderV2,
    RoleMapper, VersionableApplicationProvider, RoleConsumer, RoleConsumerFactory {

    // To access our entitlement engine and utilities, all providers have their own
    // static pointer to the helper object to fetch the engine on calls
    private static DefaultAuthorizationUtils helper = null;

    // The base engine we will search for role mappings
    private static EEngine mEngine = null;
    private		  boolean debug = false;

    // For logging
    private static LoggerWrapper log = LoggerWrapper.getInstance("SecurityRoleMap");

    private Hashtable deployedApps = new Hashtable();

    /**
     * Computed once when the class loads, so a later change to the context handler logging setting
     * is not seen by this class.
     */
    private static final boolean DUMP_CTX =
	SecurityUtils.logContextHandlerEnabled();

    /**
     * Kernel identity obtained under doPrivileged; initialize uses it to reach runtime access for
     * the domain name.
     */
    private static final AuthenticatedSubject kernelId =
    	AccessController
    		.doPrivileged(PrivilegedActions
    				.getKernelIdentityAction());

    // Captures the runtime realm and domain names at initialize and
    // uses the read methods from EEngine.
    public void initialize(ProviderMBean props, SecurityServices securityServices) {

	if (log.isDebugEnabled()) {
	    log.debug("Default RoleMapper initialize(): " +
		(props == null ? "Not using" : "Using") + " ProviderMBean");
	}

	// Without a ProviderMBean the realm name stays "myrealm" and realmMBean stays null, and that
	// null is passed as-is to the template loader below.
	String realmName = "myrealm";
	RealmMBean realmMBean = null;
	if (props != null) {
	    realmMBean = props.getRealm();
	    realmName = realmMBean.getName();
	}

	final String domainName = ManagementService.getRuntimeAccess(kernelId).getDomainName();

	if (log.isDebugEnabled())
	    log.debug("Default RoleMapper initialize(): realm " + realmName + ", domain " + domainName);

	// Make sure the LDIF role mapper template is loaded
	if (log.isDebugEnabled())
	    log.debug("Default RoleMapper loading LDIF template");
    
	ProviderUtilsService providerUtils =
	    	LocatorUtilities.getService(ProviderUtilsService.class);
	    	
    	// The LDIF role mapper template is loaded for this domain and realm before the helper and
    	// engine are fetched.
    	providerUtils.loadLDIFRoleMapperTemplate(domainName, realmMBean);
	
	// Initialize the support objects we need to translate and manage roles + resources
	helper = DefaultAuthorizationUtils.get (domainName, realmName);

	// Because helper and mEngine are static, every instance shares them, and the last instance to
	// run initialize determines the engine they all use.
	mEngine = helper.getEngine();
    }

    public String getDescription() {
        return "Weblogic Default Role provider, Engine:" +
		DefaultAuthorizationUtils.getEngineVersion();
    }

    public void shutdown() {
	if (log.isDebugEnabled())
	    log.debug("Shutting down Default Role Mapper - noop");
    }

    public RoleMapper getRoleMapper() {
        return this;
    }

    // Delegates to EEngine.getRoleMap(subject, resource, handler)
    public Map getRoles(Subject subject, Resource resource, ContextHandler handler) {

	if (log.isDebugEnabled())
	    log.debug("Default RoleMapper getRoles(): input arguments:\n\t" +
		SubjectUtils.displaySubject(subject) +
		"\n\tResource: " + helper.resource2UniqueID(resource));

	if (DUMP_CTX) {
	    SecurityUtils.logContextHandler("DefaultRoleMapperProviderImpl",log,handler);
	}
	
	// The role map comes straight from the engine, which evaluates the subject against the
	// resource using the context handler.
	Map roles = mEngine.getRoleMap(subject, resource, handler);

	if (log.isDebugEnabled())
	    log.debug("Default RoleMapper getRoles(): returning roles: " + roles.toString());

	return roles;	
    }

    public DeployRoleHandle startDeployRoles(ApplicationInfo appInfo)
            throws DeployHandleCreationException {

	// A null ApplicationInfo is rejected; a null component name is allowed and simply left out of
	// logging and toString.
	if (appInfo == null)
            throw new DeployHandleCreationException(SecurityLogger.getApplicationInformationNotSupplied());

        String appId = appInfo.getApplicationIdentifier();
	ApplicationInfo.ComponentType compType = appInfo.getComponentType();
	String compName = appInfo.getComponentName();

	if (log.isDebugEnabled()) {
	    log.debug("Default RoleMapper startDeployRoles(): " + appId);
	    log.debug("    Component Type: " + compType);
	    if (compName != null)
	        log.debug("    Component Name: " + compName);
	}

	// The start time captured here is what endDeployRoles later hands to the engine's
	// cleanupAfterDeployRoles.
	return (new DeployRoleHandleImpl(appId, compType, compName, System.currentTimeMillis()));
    }

    // Set the role expression; if the role does not exist yet, create it.
    public void deployRole(DeployRoleHandle handle, Resource resource,
    		String roleName, String[] userAndGroupNames)
            throws RoleCreationException {

        if (log.isDebugEnabled()) {
	    log.debug("Default RoleMapper deployRole():\n\tResource: " +
		helper.resource2UniqueID(resource) +
	        "\tRoleName: " + roleName);
	    log.debug("\tuserAndGroupNames: ");
	    for (int i = 0; i < userAndGroupNames.length; i++)
	        log.debug("\t\tuserAndGroup: " + userAndGroupNames[i]);
        }

	// The role is keyed by the resource's unique ID together with the role name, so the same role
	// name on two resources gives two separate roles.
	String resourceName = helper.resource2UniqueID(resource);
	ERoleId role = new ERoleId(resourceName, roleName);
	
	// Build an expression to allow an arbitrary number of users/groups
	StringBuffer buf = new StringBuffer();
	String escName;

	// Format of DB based Role expression
	// Usr(<user1>)|Grp(<user1>)|Usr(<user2>)|Grp(<user2>).
	
	for (int i = 0; i < userAndGroupNames.length; i++) {
	  
	  // Each name adds both a user term and a group term, joined by "|". For example,
	  // {"alice","admins"} becomes Usr(alice)|Grp(alice)|Usr(admins)|Grp(admins) if escaping
	  // leaves them unchanged. An empty array gives an empty expression.
	  if ( i > 0)
	    buf.append("|");
	  escName = Parser.escape(userAndGroupNames[i]);
	  buf.append("Usr(" + escName + ")|Grp(" + escName + ")");
        }
	
	String[] expressions = {buf.toString()};

        if (log.isDebugEnabled())
	  log.debug("Default RoleMapper deployRole(): Built user expression of " +
			expressions[0]);
	ERoleId[] roles = {role};
	// Updating is tried first. If the engine reports the role missing, it is created with the same
	// expression, and a duplicate-key error during that creation is ignored. Creation failures
	// from either step become RoleCreationException with different messages.
	try {
	  mEngine.setRoleEntitlements( roles, expressions, true );
	} catch (EnFinderException ex) {
	  if (log.isDebugEnabled())
	     log.debug("Default RoleMapper deployRole(): setRoleEntitlements threw a FinderException, create the role");
	  try {
	    mEngine.createRoles( roles, expressions, true );
	  } catch (EnDuplicateKeyException exc) {
	    // The role already exists; not fatal, skip this
	  } catch (EnCreateException e) {
	    throw new RoleCreationException(SecurityLogger.getFailedToCreateRole(), e);
	  }
	} catch (EnCreateException ex) {
	  throw new RoleCreationException(SecurityLogger.getFailedToSetRoleExpr(), ex);
	}

        if (log.isDebugEnabled())
	  log.debug("Default RoleMapper deployRole(): policy " + expressions[0] +
	    " successfully deployed for role " + roleName);
    }

    public void endDeployRoles(DeployRoleHandle handle)
            throws RoleCreationException {

	if (handle == null)
            throw new RoleCreationException(SecurityLogger.getDeployHandleNotSupplied());

        if (log.isDebugEnabled())
	    log.debug("Default RoleMapper endDeployRoles(): " + handle);

	// The cast requires a handle produced by startDeployRoles; any other DeployRoleHandle
	// implementation raises ClassCastException here.
	DeployRoleHandleImpl myHandle = (DeployRoleHandleImpl) handle;
	try {
	    // The SPI component type is converted to the engine's integer code before cleanup is
	    // requested for this application and component.
	    int componentType = CompType.getComponentType(myHandle.compType);
	    mEngine.cleanupAfterDeployRoles(myHandle.appId, componentType, myHandle.compName, myHandle.startTime);
	} catch (EnFinderException efe) {
	    // Role not found, no cleanup needed
            if (log.isDebugEnabled())
	        log.debug("Default RoleMapper endDeployRoles(): not found");
        } catch (EnRemoveException ere) {
	    throw new RoleCreationException(SecurityLogger.getRoleRemovalError(), ere);
	}

        if (log.isDebugEnabled())
	    log.debug("Default RoleMapper endDeployRoles(): successfully completed");
    }

    // Nothing to remove here; only logs
    public void undeployAllRoles(DeployRoleHandle handle)
            throws RoleRemovalException {
        if (log.isDebugEnabled())
	    log.debug("Default RoleMapper undeployAllRoles(): completed");
    }

    public void deleteApplicationRoles(ApplicationInfo appInfo)
            throws RoleRemovalException {

	if (appInfo == null)
            throw new RoleRemovalException(SecurityLogger.getApplicationInformationNotSupplied());

        String appId = appInfo.getApplicationIdentifier();
	ApplicationInfo.ComponentType compType = appInfo.getComponentType();
	String compName = appInfo.getComponentName();
	
        if (log.isDebugEnabled()) {
	    log.debug("Default RoleMapper deleteApplicationRoles(): " + appId);
	    log.debug("    Component Type: " + compType);
	    if (compName != null)
	        log.debug("    Component Name: " + compName);
	}

	try {
	    // The component type read above is passed on to the engine. A missing
	    // application is treated as already cleaned up.
	    mEngine.applicationDeletedRoles(appId, CompType.getComponentType(compType), compName);
	} catch (EnFinderException efe) {
	    // Application not found, no cleanup needed
            if (log.isDebugEnabled())
	        log.debug("Default RoleMapper deleteApplicationRoles(): not found");
        } catch (EnRemoveException ere) {
	    throw new RoleRemovalException(SecurityLogger.getRoleRemovalError(), ere);
        }

	if (log.isDebugEnabled())
	    log.debug("Default RoleMapper deleteApplicationRoles(): successfully completed");
    }

    private class DeployRoleHandleImpl implements DeployRoleHandle {
	String appId;
	ApplicationInfo.ComponentType compType;
	String compName;
	long startTime;

	DeployRoleHandleImpl(String appId, ApplicationInfo.ComponentType compType, String compName, long startTime) {
	    this.appId = appId;
	    this.compType = compType;
	    this.compName = compName;
	    this.startTime = startTime;
	}
	
	/**
	 * Gives the application ID, plus ":" and the component name when one is set; endDeployRoles
	 * logs the handle in this form.
	 */
	public String toString() {
	    return (appId + (compName != null ? ":" + compName : ""));
	}
    }

    public void createApplicationVersion( String appIdentifier, String sourceAppIdentifier)
            throws ApplicationVersionCreationException {

        if (log.isDebugEnabled()) {
	    log.debug("Default RoleMapper createApplicationVersion(): " +
	    	appIdentifier +
		" with source " + sourceAppIdentifier);
	}

	// With no source identifier there is nothing to copy, so the new version starts with no copied
	// roles and no error is raised.
	if (sourceAppIdentifier == null)
	    return;

	try {
	    // Copies the source application's roles to the new application identifier; an engine
	    // create failure becomes ApplicationVersionCreationException naming the new identifier.
	    mEngine.applicationCopyRoles(sourceAppIdentifier, appIdentifier);
	} catch (EnCreateException ece) {
            throw new ApplicationVersionCreationException(
	    	SecurityLogger.getAppVersionCreateRoleError(appIdentifier),
		ece);
        }
	
        if (log.isDebugEnabled())
	    log.debug("Default RoleMapper createApplicationVersion(): " +
		"successfully completed");
    }

    public void deleteApplicationVersion(String appIdentifier)
            throws ApplicationVersionRemovalException {
        if (log.isDebugEnabled()) {
            log.debug("Default RoleMapper deleteApplicationVersion(): with application name of " +
	    	appIdentifier);
        }

	try {
	    // Passes component type 0 and a null component name, unlike deleteApplicationRoles, which
	    // passes the application's own type and name.
	    mEngine.applicationDeletedRoles(appIdentifier, 0, null);
	} catch (EnFinderException efe) {
	    // Application not found, no cleanup needed
            if (log.isDebugEnabled())
	        log.debug("Default RoleMapper deleteApplicationVersion(): not found");
        } catch (EnRemoveException ere) {
            throw new ApplicationVersionRemovalException(
	    	SecurityLogger.getRoleRemovalError(), ere);
	}
	
        if (log.isDebugEnabled())
	    log.debug("Default RoleMapper deleteApplicationVersion(): " +
		"successfully completed");
    }

    public void deleteApplication(String appName)
            throws ApplicationRemovalException {
        if (log.isDebugEnabled()) {
            log.debug("Default RoleMapper deleteApplication(): with application name of " +
	    	appName);
        }

	try {
	    // Same engine call as deleteApplicationVersion, so deleting an application and deleting a
	    // version reach the engine identically.
	    mEngine.applicationDeletedRoles(appName, 0, null);
	} catch (EnFinderException efe) {
	    // Application not found, no cleanup needed
            if (log.isDebugEnabled())
	        log.debug("Default RoleMapper deleteApplication(): not found");
        } catch (EnRemoveException ere) {
            throw new ApplicationRemovalException(SecurityLogger.getRoleRemovalError(), ere);
	}
	
        if (log.isDebugEnabled())
	    log.debug("Default RoleMapper deleteApplication(): " +
		"successfully completed");
    }

    public RoleConsumer getRoleConsumer() {
        return this;
    }

    public RoleCollectionHandler getRoleCollectionHandler(RoleCollectionInfo info)
        throws ConsumptionException {

	// info must be non-null, and its version and timestamp are later compared with equals, so they
	// must be non-null when stored collection info exists.
	String name      = info.getName();
	String version   = info.getVersion();
	String timeStamp = info.getTimestamp();

	if (log.isDebugEnabled()) {
	    log.debug("Default RoleMapper    getRoleCollectionHandler():      name: " + name);
	    log.debug("Default RoleMapper    getRoleCollectionHandler():      version: " + version);
	    log.debug("Default RoleMapper    getRoleCollectionHandler():      timestamp: " + timeStamp);
	}

    // A handler is returned only when the stored collection record does not already match this
    // version and timestamp; otherwise the method returns null, meaning consumption is skipped.
    // Storage errors become ConsumptionException.
    try {
      ERoleCollectionInfo roleCollectionInfo = mEngine.fetchRoleCollectionInfo(name);
	    if (!isRolesConsumed(roleCollectionInfo, name, version, timeStamp))
        {         
          return new RoleCollectionHandlerImpl(helper,roleCollectionInfo, name, version, timeStamp);
	    }
    }
    
    catch (EnStorageException exc) {
	    throw new ConsumptionException(exc);
	}

    if (log.isDebugEnabled())
	log.debug("Default RoleMapper getRoleCollectionHandler(): role consumption skipped");

	return null;
    }

    // decide if roles have already been consumed
    private boolean isRolesConsumed(ERoleCollectionInfo roleCollectionInfo, String name, String version, String timeStamp) {

        // Roles count as consumed only when a stored record exists and both version and timestamp
        // match exactly. For example, stored ("1","T1") against incoming ("1","T2") gives false,
        // so a new handler is built. A missing record always gives false.
        if (roleCollectionInfo != null)
    {
	    String setVersion = roleCollectionInfo.getVersion();
        String setTimestamp = roleCollectionInfo.getTimestamp();

	        if (version.equals(setVersion) && timeStamp.equals(setTimestamp))
            return true;
    }
    
        return false;
    } 

    /**
     * Returns the resource's string form up to and including its second comma, for example "a,b,c"
     * gives "a,b,", and returns null when there are fewer than two commas.
     */
    private String getResourcePrefix(Resource res) {
	String resId = res.toString();
	int idx = resId.indexOf(',');
	if (idx == -1)
	    return null;
	idx = resId.indexOf(',', idx+1);
	if (idx == -1)
	    return null;
	
	return resId.substring(0,idx+1);
    }
}
