package weblogic.security.providers.xacml.authorization;

import com.bea.common.engine.ServiceInitializationException;
import com.bea.common.engine.ServiceNotFoundException;
import com.bea.common.engine.Services;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyConfigInfoSpi;
import com.bea.common.security.service.AuditService;
import com.bea.common.security.service.Identity;
import com.bea.common.security.service.IdentityService;
import com.bea.common.security.service.JAXPFactoryService;
import com.bea.common.security.utils.encoders.BASE64Decoder;
import com.bea.common.security.utils.encoders.BASE64Encoder;
import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.Type;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.XACMLException;
import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.common.security.xacml.context.Request;
import com.bea.common.security.xacml.context.Response;
import com.bea.common.security.xacml.context.Result;
import com.bea.common.security.xacml.context.Status;
import com.bea.common.security.xacml.context.StatusCode;
import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.common.security.xacml.policy.Obligations;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.common.security.xacml.policy.PolicySetMember;
import com.bea.common.security.xacml.policy.Target;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.service.StoreService;
import com.bea.security.providers.xacml.ConflictException;
import com.bea.security.providers.xacml.Cursor;
import com.bea.security.providers.xacml.MetaDataXMLDescription;
import com.bea.security.providers.xacml.RoleAssignmentPolicyDecisionPoint;
import com.bea.security.providers.xacml.StoredRoleCollectionInfo;
import com.bea.security.providers.xacml.entitlement.CursorFilter;
import com.bea.security.providers.xacml.entitlement.EntitlementAwarePolicyStore;
import com.bea.security.providers.xacml.entitlement.EntitlementConverter;
import com.bea.security.providers.xacml.entitlement.RoleManager;
import com.bea.security.providers.xacml.entitlement.StartsWithCursorFilter;
import com.bea.security.providers.xacml.entitlement.WildcardCursorFilter;
import com.bea.security.providers.xacml.entitlement.parser.Expression;
import com.bea.security.providers.xacml.entitlement.parser.Parser;
import com.bea.security.providers.xacml.store.DefaultPolicyStoreConfigurator;
import com.bea.security.providers.xacml.store.GlobalPolicyUpdateImpl;
import com.bea.security.providers.xacml.store.MetaDataPolicyStore;
import com.bea.security.providers.xacml.store.PolicyStoreConfigInfo;
import com.bea.security.providers.xacml.store.PolicyStoreConfigurator;
import com.bea.security.providers.xacml.store.ldap.ConvertedEntlWriter;
import com.bea.security.providers.xacml.store.ldap.ConvertedPolicy;
import com.bea.security.providers.xacml.store.ldap.EntlConversionException;
import com.bea.security.providers.xacml.store.ldap.XACMLLdiftWriter;
import com.bea.security.xacml.AttributeEvaluator;
import com.bea.security.xacml.ConcurrentModificationException;
import com.bea.security.xacml.EvaluationCtx;
import com.bea.security.xacml.MissingAttributeException;
import com.bea.security.xacml.PolicyDecision;
import com.bea.security.xacml.PolicyMetaData;
import com.bea.security.xacml.PolicyMetaDataException;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.cache.resource.Escaping;
import com.bea.security.xacml.cache.resource.ResourcePolicyIdUtil;
import com.bea.security.xacml.context.ContextUtils;
import com.bea.security.xacml.context.EvaluationCtxFactory;
import com.bea.security.xacml.policy.PolicyUtils;
import com.bea.security.xacml.store.PolicyStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;
import javax.security.auth.Subject;

import weblogic.management.security.RealmMBean;
import weblogic.management.security.authorization.DeployableRoleMapperImpl;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.InvalidPredicateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;
import weblogic.security.providers.utils.ResourceIdInfo;
import weblogic.security.providers.utils.ResourceUtils;
import weblogic.security.providers.utils.SecurityHelper;
import weblogic.security.providers.utils.Utils;
import weblogic.security.providers.xacml.PolicyStoreHelper;
import weblogic.security.spi.AuditSeverity;
import weblogic.security.spi.Resource;

/**
 * Role mapper MBean for the XACML provider. Every public operation starts with init(), which
 * builds the manager, store, decision point and delegate on first use and rebuilds them when the
 * security services change.
 */
public class XACMLRoleMapperImpl extends DeployableRoleMapperImpl
{
  // Resource constants
  private static final String RESOURCEID_ATTR =
    "urn:oasis:names:tc:xacml:1.0:resource:resource-id";
  private static final String OK_CODE =
    "urn:oasis:names:tc:xacml:1.0:status:ok";
  private static final String SYNTAX_ERROR_CODE =
    "urn:oasis:names:tc:xacml:1.0:status:syntax-error";
  private static final String PROCESSING_ERROR_CODE =
    "urn:oasis:names:tc:xacml:1.0:status:processing-error";
  private static final String MISSING_ATTRIBUTE_CODE =
    "urn:oasis:names:tc:xacml:1.0:status:missing-attribute";
  private static final String DENY_OVERRIDES =
    "urn:oasis:names:tc:xacml:1.0:policy-combining-algorithm:deny-overrides";
  /**
   * exportData writes this id on the container policy set, and importData accepts only containers
   * with it.
   */
  private static final String SET_ID = "urn:bea:xacml:2.0:export-data:container-policy-set";
  private static final String LOG_PREFIX = "XACMLRoleMapperImpl.";
  /**
   * Shared zero-length result returned by listAllRolesAndURIs.
   */
  private static final String[] EMPTY_STRING_ARRAY = new String[]{ };

  // Wildcard used on search checking
  private static final String WILDCARD = "*";

  // Resource id properties
  private static final String RESOURCE_TYPE = "ResourceType";
  /**
   * Backslash escape used by indexOf, isEscapedCharAt and unescapeChars.
   */
  private static final char ESCAPE_CHAR = '\\';
  private static final String TYPE_ID = "type=";
  private static final String APP_SEARCH_ID = ", application=";
  private static final String APP_RESOURCE_KEY = "application";
  private static final String MODULE_RESOURCE_KEY = "module";
  private static final String CONTEXT_RESOURCE_KEY = "contextPath";
  private static final String KEY_SEPARATOR = ", ";

  // Set default end string
  private static String end = System.getProperty("line.separator", "\n");

  // Escaper
  private static final Escaping escaper = ResourcePolicyIdUtil.getEscaper();

  // uuencode / uudecode
  private static final BASE64Encoder b64Encoder = new BASE64Encoder();
  private static final BASE64Decoder b64Decoder = new BASE64Decoder();

  // Migration constants
  private static final String LDIFTEXT = ".ldift";
  /**
   * importData turns on overwrite only for this key with exactly the value below.
   */
  private static final String OVERWRITE_CONSTRAINT = "overwrite";
  private static final String OVERWRITE_CONSTRAINT_VALUE = "true";

  // MBean component types
  public static final String EJB_COMPONENT = "EJB";
  /**
   * listRolesByComponent compares these component types case-sensitively.
   */
  public static final String WEBAPP_COMPONENT = "WebApp";
  public static final String CONNECTOR_COMPONENT = "Connector";
  public static final String WEBSERVICE_COMPONENT = "WebService";

  // Core XACMLRoleMapperImpl properties
  protected LoggerSpi log = null;
  // Property URIs
  private URI RESOURCEID_ATTR_URI;
  /**
   * These URIs stay null until init() has run.
   */
  private URI OK_CODE_URI;
  private URI SYNTAX_ERROR_CODE_URI;
  private URI PROCESSING_ERROR_CODE_URI;
  private URI MISSING_ATTRIBUTE_CODE_URI;
  private URI STRING_TYPE;
  private URI DENY_OVERRIDES_URI;
  private URI SET_ID_URI;
  protected String realmName;
  protected String domainName;

  // Supported policy import formats
  private Collection<String> importFormats;
  // Supported policy export formats
  private Collection<String> exportFormats;

  // Utility classes
  private AuditService auditor = null;
  private IdentityService identityService = null;
  protected JAXPFactoryService jaxpService = null;
  private RoleManager manager;
  private PolicyStore store;
  private ExtendedSecurityServices extSecServices = null;

  // role decision point
  private PolicyDecisionPointFactory pdpFac;
  private RoleAssignmentPolicyDecisionPoint pdp;
  // XACMLRoleMapperImpl evaluation context factory
  private EvaluationCtxFactory ctxFactory;
  private com.bea.security.providers.xacml.EvaluationCtxFactory frameworkCtxFactory;
  // Evaluation attribute registry
  private AttributeRegistry aRegistry;
  // CursorManager handles cursor requests
  private CursorManager cursorManager;
  // Policy management delegate
  private XACMLPolicyManagementDelegate delegate;

  /**
   * Set in init() and read by almost every operation.
   */
  protected LegacyConfigInfoSpi legacyInfo = null;


  /**
   * Creates the role mapper MBean implementation.
   * @param mb - Wrapped model MBean
   * @throws javax.management.MBeanException - wrapping other exceptions
   */
  public XACMLRoleMapperImpl(ModelMBean mb) throws MBeanException
  {
    super(mb);
  }

  /**
   * Initialize is called to setup the RoleMapper when it goes into service.
   * This call also detects changes to the ExtendedSecurityServices.
   *
   * @throws MBeanException if initialization fails
   */
  private synchronized void init() throws MBeanException
  {
    try
    {
      // Check whether or not ExtendedSecurityServices has changed
      XACMLRoleMapperMBean roleMapperMBean = (XACMLRoleMapperMBean) getProxy();
      ExtendedSecurityServices stored =
        SecurityHelper.getExtendedSecurityServices(roleMapperMBean);
      // Compares by identity: any new services object drops manager, and everything below is
      // rebuilt from it.
      if((manager != null) && (extSecServices != null) &&
        (extSecServices != stored)) manager = null;

      // Check if ready to perform any operations
      if(manager == null)
      {
        // ExtendedSecurityServices has changed or not initialized yet
        extSecServices = stored;
        if (extSecServices == null)
        {
          // Thrown inside the try, so the caller sees it wrapped in an MBeanException.
          throw new IllegalStateException("XACMLRoleMapperImpl: " +
            "ExtendedSecurityServices hasn't been initialized yet");
        }

        // Get logger
        log = extSecServices.getLogger("com.bea.common.security.service.RoleMappingService");
        if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "init()");

        // Set utilities
        auditor = extSecServices.getAuditService();
        identityService = extSecServices.getIdentityService();

        // Set legacy config
        legacyInfo = extSecServices.getLegacyConfig();

        // Get service locator
        Services services = extSecServices.getServices();

        jaxpService = (JAXPFactoryService) services.getService(this.legacyInfo.getJAXPFactoryServiceName());

        // Setup property uris
        RESOURCEID_ATTR_URI = new URI(RESOURCEID_ATTR);
        OK_CODE_URI = new URI(OK_CODE);
        SYNTAX_ERROR_CODE_URI = new URI(SYNTAX_ERROR_CODE);
        PROCESSING_ERROR_CODE_URI = new URI(PROCESSING_ERROR_CODE);
        MISSING_ATTRIBUTE_CODE_URI = new URI(MISSING_ATTRIBUTE_CODE);
        STRING_TYPE = Type.STRING.getDataType();
        DENY_OVERRIDES_URI = new URI(DENY_OVERRIDES);
        SET_ID_URI = new URI(SET_ID);

        // Set realmName configuration
        RealmMBean realm = roleMapperMBean.getRealm();
        // realmName, domainName, log and jaxpService must all be set before the getRoleAssignment
        // call, because getPolicyStoreConfig passes them into PolicyStoreConfigInfo.
        realmName = realm.getName();
        domainName = legacyInfo.getDomainName();

        // Get evaluation components and create the role manager
        pdpFac = PolicyDecisionPointFactory.getInstance();
        PolicyDecisionPointItem<RoleAssignmentPolicyDecisionPoint> item = pdpFac.getRoleAssignment(domainName, realmName,
                log, legacyInfo.getProductionModeEnabled(),
                getStoreConfigurator(getPolicyStoreConfig(services)), true, legacyInfo.getSecureModeEnabled());
        pdp = item.getPDP();
        aRegistry = item.getAttributeRegistry();
        ctxFactory = item.getCtxFactory();
        frameworkCtxFactory = item.getFrameworkCtxFactory();
        store = item.getPolicyStore();

        // manager is assigned before the remaining steps. If any later step throws, the catch
        // block clears it again, so the next call repeats the whole initialization.
        manager = new RoleManager(store, new EntitlementConverter(log), log);

        // Cursor manager for handling cursor requests
        cursorManager = new CursorManager(log);

        // Init the policy management delegate
        delegate = new XACMLPolicyManagementDelegate(aRegistry, cursorManager,
          jaxpService, legacyInfo, log, pdp, store);

        // Supported import & export formats
        importFormats = Arrays.asList(roleMapperMBean.getSupportedImportFormats());
        exportFormats = Arrays.asList(roleMapperMBean.getSupportedExportFormats());

        // Import and remove any pending migration files for this provider
        String testLead = "Migrate" + realmName + '_' + roleMapperMBean.getName() +
          '_';
        File securityDir = Utils.getSecurityDir(legacyInfo.getRootDirectory());
        File[] migrationFiles = securityDir.listFiles(
          new FilenameFilter(){
            public boolean accept(File dir, String name)
            {
              return(name.startsWith(testLead) && name.endsWith(LDIFTEXT));
            }
          }
        );
        // listFiles returns null when the directory is missing or cannot be read.
        if(migrationFiles != null)
        {
          // Read migration files
          for(File migrationFile : migrationFiles)
          {
            // The private importData does not call init(). A file is deleted only after its import
            // returns. If the import throws, the file stays and initialization fails, so the same
            // file is read again on the next call.
            importData("DefaultRoles", migrationFile, null);
            migrationFile.delete();
          }
        }
      }
    } catch(Exception ex) {
      // Clears the initialized marker so that the next call retries from scratch.
      manager = null;
      throw new MBeanException(ex,
        SecurityLogger.getDefRoleMapperInitFailed(ex.getMessage()));
    }
  }

  /**
   * Overridable hook for the store configuration. It reads domainName, realmName, log and
   * jaxpService, so it must be called after init() has set them.
   */
  protected PolicyStoreConfigInfo getPolicyStoreConfig(Services services) throws
  		ServiceNotFoundException, ServiceInitializationException {
		StoreService storeService = (StoreService) services.getService(this.legacyInfo.getStoreServiceName());
		BootStrapService bootstrapService = (BootStrapService) services.getService(this.legacyInfo.getBootStrapServiceName());
		return new  PolicyStoreConfigInfo(domainName, realmName, log, jaxpService, bootstrapService, storeService);
	}

	/**
	 * Overridable hook that supplies the configurator passed to the decision point factory.
	 */
	protected PolicyStoreConfigurator getStoreConfigurator(PolicyStoreConfigInfo info)throws MBeanException {
		return new DefaultPolicyStoreConfigurator(info);
	}

  /**
   * Binds an entitlement expression to the given role.
   *
   * @param resourceId - The identifier of the resource associated with the
   * role.
   * @param roleName - The name of the role to be created.
   * @param expression - The External form entitlement expression to be
   * associated with the role.
   * @exception weblogic.management.utils.AlreadyExistsException Unable to
   * create RoleMapping representing given role.
   * @exception weblogic.management.utils.CreateException Unable to create
   * RoleMapping for role.
   */
  public void createRole(String resourceId, String roleName, String expression)
    throws MBeanException, CreateException, AlreadyExistsException
  {
    createRole(resourceId, roleName, expression, null);
  }

  /**
   * Binds an entitlement expression to the given role.
   *
   * @param resourceId - The identifier of the resource associated with the
   * role.
   * @param roleName - The name of the role to be created.
   * @param expression - The External form entitlement expression to be
   * associated with the role.
   * @param auxiliary - The Auxiliary data for the role.  Null value has no data.
   * @exception weblogic.management.utils.AlreadyExistsException Unable to
   * create RoleMapping representing given role.
   * @exception weblogic.management.utils.CreateException Unable to create
   * RoleMapping for role.
   */
  public void createRole(String resourceId, String roleName, String expression,
    String auxiliary) throws MBeanException, CreateException,
    AlreadyExistsException
  {
    // Init on first dispatch
    init();

    // Perform role creation
    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "createRole(" + resourceId +
      ',' + roleName + ',' + expression + ",aux:" + auxiliary + ')');
    try
    {
      // The modifications check comes first, so read-only configurations fail with CreateException
      // before the store is touched.
      if(!legacyInfo.getManagementModificationsSupported())
      {
        throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
      }
      try
      {
        // Check for existing role before creating
        if(manager.hasRole(resourceId, roleName))
        {
          if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "createRole(): role already exists");
          throw new AlreadyExistsException(
            SecurityLogger.getFailedToCreateRole());
        }
      } catch(NotFoundException ce)
      {
        if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "createRole(): role does not exist");
      }
      manager.setRole(resourceId, roleName, expression, auxiliary);

      // Log successful role update operation
      audit(AuditSeverity.SUCCESS, "Deploy Role", resourceId, roleName, expression, null);
    }
    catch(CreateException ce)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(ce));
      audit(AuditSeverity.FAILURE, "Deploy Role", resourceId, roleName, expression, ce);
      throw ce;
    }
    catch(AlreadyExistsException ae)
    {
      // AlreadyExistsException is audited but its stack trace is not logged.
      audit(AuditSeverity.FAILURE, "Deploy Role", resourceId, roleName, expression, ae);
      throw ae;
    }
    catch(Exception e)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(e));
      audit(AuditSeverity.FAILURE, "Deploy Role", resourceId, roleName, expression, e);
      // Any other failure is audited and then wrapped in an MBeanException.
      throw new MBeanException(e);
    }
  }

  /**
   * Removes the role mapping for the given role.
   *
   * @param resourceId - The identifier of the resource associated with the
   * role.
   * @param roleName The role name.
   *
   * @exception weblogic.management.utils.RemoveException Can't remove role
   * mapping.
   * @exception weblogic.management.utils.NotFoundException The role mapping
   * does not exist.
   */
  public void removeRole(String resourceId, String roleName)
    throws MBeanException, RemoveException, NotFoundException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled())
    {
      log.debug(LOG_PREFIX + "removeRole(" + resourceId + ',' +
        roleName + ')');
    }
    try
    {
      if(!legacyInfo.getManagementModificationsSupported())
      {
        throw new RemoveException(SecurityLogger.getManagementOperationUnsupported());
      }
      // Test for role existence.  Will throw NotFoundException.
      manager.getRole(resourceId, roleName);
      manager.removeRole(resourceId, roleName);
      audit(AuditSeverity.SUCCESS, "Undeploy Role", resourceId, roleName, null, null);
    }
    catch(RemoveException re)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(re));
      audit(AuditSeverity.FAILURE, "Undeploy Role", resourceId, roleName, null, re);
      throw re;
    }
    catch(NotFoundException nfe)
    {
      audit(AuditSeverity.FAILURE, "Undeploy Role", resourceId, roleName, null, nfe);
      throw nfe;
    }
    catch(Exception e)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(e));
      audit(AuditSeverity.FAILURE, "Undeploy Role", resourceId, roleName, null, e);
      throw new MBeanException(e);
    }
  }

  /**
   * Gets an entitlement expression associated with the given role.
   *
   * @param resourceId - The identifier of the resource associated with the
   * role.
   * @param roleName - The name of the role to be retrieved.
   * @return Entitlement expression associated with the role.  This is in
   * external entitlement form.
   * @exception weblogic.management.utils.NotFoundException Role doesn't exist.
   */
  public String getRoleExpression(String resourceId, String roleName)
    throws MBeanException, NotFoundException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled())
    {
      log.debug(LOG_PREFIX + "getRoleExpression(" + resourceId + ',' + roleName + ')');
    }
    try
    {
      String result = manager.getRole(resourceId, roleName);
      if(log.isDebugEnabled()) log.debug("Returning: " + result);
      return result;
    }
    catch(NotFoundException e)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(e));

      throw e;
    }
    catch(Exception ex)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(ex));
      throw new MBeanException(ex);
    }
  }

  /**
   * Gets the auxiliary data associated with the given role.
   *
   * @param resourceId - The identifier of the resource associated with the
   * role.
   * @param roleName - The name of the role to be retrieved.
   * @return Auxiliary data associated with the role.  This is an opaque string value.
   * @exception weblogic.management.utils.NotFoundException Role doesn't exist.
   */
  public String getRoleAuxiliary(String resourceId, String roleName)
    throws MBeanException, NotFoundException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled())
    {
      log.debug(LOG_PREFIX + "getRoleAuxiliary(" + resourceId + ',' + roleName + ')');
    }
    try
    {
      String result = manager.getRoleAuxiliary(resourceId, roleName);
      if(log.isDebugEnabled()) log.debug("Returning: " + result);
      return result;
    }
    catch(NotFoundException e)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(e));

      throw e;
    }
    catch(Exception ex)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(ex));
      throw new MBeanException(ex);
    }
  }

  /**
   * Overrides the entitlement expression bound to the given role.
   *
   * @param resourceId - The identifier of the resource associated with the
   * role.
   * @param roleName - The name of the role whose policy is to be changed.
   * @param expression - The new External form entitlement expression to be
   * associated with the role.
   * @exception weblogic.management.utils.NotFoundException Role doesn't exist.
   * @exception weblogic.management.utils.CreateException Can't createor
   * replace role mapping for the role, whether because of an invalid expression
   * or other error condition.
   */
  public void setRoleExpression(String resourceId, String roleName,
    String expression) throws  MBeanException, CreateException, NotFoundException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled())
    {
      log.debug(LOG_PREFIX + "setRoleEntitlement(" + resourceId + ',' +
        roleName + ',' + expression + ')');
    }
    try
    {
      if(!legacyInfo.getManagementModificationsSupported())
      {
        throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
      }
      // Test for role existence.  Will throw NotFoundException.
      manager.getRole(resourceId, roleName);
      manager.setRole(resourceId, roleName, expression, null);
      audit(AuditSeverity.SUCCESS, "Update Role", resourceId, roleName, expression, null);
    }
    catch(CreateException e)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(e));
      audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, expression, e);
      throw e;
    }
    catch(NotFoundException nfe)
    {
      audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, expression, nfe);
      throw nfe;
    }
    catch(Exception ex)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(ex));
      audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, expression, ex);
      throw new MBeanException(ex);
    }
  }

  /**
   * Overrides the auxiliary data bound to the given role.
   *
   * @param resourceId - The identifier of the resource associated with the
   * role.
   * @param roleName - The name of the role whose auxiliary data is to be changed.
   * @param auxiliary - The new auxiliary data to be associated with the role.
   * @exception weblogic.management.utils.NotFoundException Role doesn't exist.
   * @exception weblogic.management.utils.CreateException Can't createor
   * replace role mapping for the role, whether because of an invalid expression
   * or other error condition.
   */
  public void setRoleAuxiliary(String resourceId, String roleName,
    String auxiliary) throws  MBeanException, CreateException, NotFoundException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled())
    {
      log.debug(LOG_PREFIX + "setRoleAuxiliary(" + resourceId + ',' +
        roleName + ',' + auxiliary + ')');
    }
    try
    {
      if(!legacyInfo.getManagementModificationsSupported())
      {
        throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
      }
      // Test for role existence.  Will throw NotFoundException.
      manager.getRoleAuxiliary(resourceId, roleName);
      manager.setRoleAuxiliary(resourceId, roleName, auxiliary);
      audit(AuditSeverity.SUCCESS, "Update Role", resourceId, roleName, auxiliary, null);
    }
    catch(CreateException e)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(e));
      // Failure audits record no policy text, while a successful update records the new auxiliary
      // value.
      audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, null, e);
      throw e;
    }
    catch(NotFoundException nfe)
    {
      audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, null, nfe);
      throw nfe;
    }
    catch(Exception ex)
    {
      if(log.isDebugEnabled()) log.debug("Exception: " + getTrace(ex));
      audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, null, ex);
      throw new MBeanException(ex);
    }
  }

  /**
   * Tests the existence of a role mapping representing the given role.
   *
   * @param resourceId - The identifier of the resource associated with the
   * role.
   * @param roleName The role name.
   *
   * @return boolean
   */
  public boolean roleExists(String resourceId, String roleName)
    throws MBeanException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "roleExists(" + resourceId +
      ',' + roleName + ')');
    try
    {
      // Unlike createRole, a NotFoundException from hasRole is not read as false here; it is
      // wrapped in an MBeanException like any other failure.
      boolean result = manager.hasRole(resourceId, roleName);
      if(log.isDebugEnabled()) log.debug("Returning: " +
        (result ?"true" :"false"));
      return result;
    }
    catch(Exception nfe)
    {
      if(log.isDebugEnabled())
      {
        log.debug("Exception: " + getTrace(nfe));
      }
      throw new MBeanException(nfe);
    }
  }

  /**
   * Returns an array of the role names for all roles applicable to the given
   * resource.
   *
   * @param resourceId the search key for the list of roles
   * @return An array of the role names for the resource.
   */
  public String[] listRolesForResource(String resourceId) throws MBeanException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "listRolesForResource(" + resourceId +
      ')');
    try
    {
      // A maximum of 0 is passed to the manager. The filter treats null and "" as the same global
      // resource id.
      Cursor c = manager.listRoles(0,
        new CursorFilter(){
          public boolean isValidResource(String rId)
          {
            String r1 = resourceId != null ? resourceId : "";
            String r2 = rId != null ? rId : "";
            return r1.equals(r2);
          }
        }
      );
      if(c != null)
      {
        List<String> results = new ArrayList<String>();
        while(c.haveCurrent())
        {
          String r = c.getCurrentProperties().getProperty("RoleName");
          if(r != null) results.add(r);
          try
          {
            c.advance();
          }
          catch(InvalidCursorException ice)
          {
            if(log.isDebugEnabled())
            {
              log.debug("Exception: " + getTrace(ice));
            }
            throw new MBeanException(ice);
          }
        }
        // The cursor is closed only after it has been read to the end.
        c.close();
        // Returns an empty array, never null, when nothing matches or the manager reports
        // NotFoundException.
        if(!results.isEmpty())
        {
          return results.toArray(new String[results.size()]);
        }
      }
    }
    catch(NotFoundException nfe)
    {
      if(log.isDebugEnabled())
      {
        log.debug("Exception: " + getTrace(nfe));
      }
    }
    return new String[0];
  }

  /**
   * Returns an array matching roles names and the associated resources
   * for each role.
   *
   * @param resourceType - The resource type to be queried.
   * @return {@link String}[][] Each pair contains the resource id and the
   * role name, or null if no roles are found.
   * @exception MBeanException if the search fails.
   */
  public String[][] getRoleNames(String resourceType) throws MBeanException
  {
    // Init on first dispatch
    init();

    if (log.isDebugEnabled()) log.debug(LOG_PREFIX + "getRoles(" + resourceType +
      ')');
    String[][] results = null;
    try
    {
      // A null resourceType leaves the pattern empty, so every non-null id is kept.
      String pattern = "";
      if(resourceType != null)
      {
        pattern = TYPE_ID + resourceType;
      }

      // Get all role resources
      Set<ResourcePolicyIdUtil.RoleResource> policyIds = manager.getRoleResourceIds();
      if(policyIds != null)
      {
        for(Iterator<ResourcePolicyIdUtil.RoleResource> rIdIt = policyIds.iterator(); rIdIt.hasNext();)
        {
          String id = rIdIt.next().getResourceId();
          if(id == null || !id.startsWith(pattern))
          {
            // Non-matching entries are removed in place from the set returned by
            // getRoleResourceIds().
            rIdIt.remove();
          }
        }
        // results stays null when no id matches.
        if(!policyIds.isEmpty())
        {
          // Format results
          results = new String[policyIds.size()][2];
          int i = 0;
          for(ResourcePolicyIdUtil.RoleResource rr : policyIds)
          {
            results[i][0] = rr.getResourceId();
            results[i++][1] = rr.getRole();
          }
        }
      }
    }
    catch(NotFoundException ex)
    {
      // handleException always throws, so a search failure never reaches the return.
      handleException(ex, SecurityLogger.getDefRoleMapImplSearchFailed(ex.getMessage()));
    }
    return results;
  }

  /**
   * Indicates whether or not a predicate class is supported by this role
   * mapping implementation.
   *
   * @param predClassName the predicate class name
   * @return True if we registered it, false otherwise
   */
  public boolean isRegisteredPredicate(String predClassName) throws MBeanException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "isRegisteredPredicate(" +
      predClassName + ')');
    return manager.getPredicates().contains(predClassName);
  }

  /**
   * Returns the list of supported predicate class names.
   *
   * @param nameFilter Not used.
   * @return List of predicate class names supported by this implementation.
   */
  public String[] getRegisteredPredicates(String nameFilter) throws MBeanException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX +
      "getRegisteredPredicates(" + nameFilter + ')');

    // Return all found
    Collection<String> preds = manager.getPredicates();
    // nameFilter is ignored. Returns null when the manager has no predicate collection.
    return preds != null ? preds.toArray(new String[preds.size()]) : null;
  }

  /**
   * Indicates that we have received a new predicate class.
   *
   * @param predicateClassName the predicate class name
   * @throws InvalidPredicateException
   */
  public void registerPredicate(String predicateClassName)
    throws MBeanException, InvalidPredicateException, AlreadyExistsException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "registerPredicate(" +
      predicateClassName + ')');

    // Check if management modifications are supported
    if(legacyInfo.getManagementModificationsSupported())
    {
      // The manager stores the predicate; it refuses one it knows already or no predicate class.
      manager.registerPredicate(predicateClassName);
    }
    else
    {
      if(log.isDebugEnabled())
      {
        log.debug(LOG_PREFIX + "registerPredicate: Admin Server Unavailable");
      }

      throw new InvalidPredicateException(
        SecurityLogger.getManagementOperationUnsupported());
    }
  }

  /**
   * Removes a predicate type from the list of valid predicates.
   *
   * @param predicateClassName the predicate class name
   * @exception NotFoundException is thrown if management modifications are
   * not supported
   */
  public void unregisterPredicate(String predicateClassName) throws NotFoundException
  {
    // Predicates not supported
    if(!legacyInfo.getManagementModificationsSupported())
    {
      if(log.isDebugEnabled())
      {
        log.debug(LOG_PREFIX + "unregisterPredicate: Admin Server Unavailable");
      }

      // Read-only configurations get a NotFoundException. Otherwise the method returns without
      // changing anything.
      throw new NotFoundException(SecurityLogger.getManagementOperationUnsupported());
    }
  }

  /**
   * Determine if the cursor has a current element in it.
   *
   * @param cursor The cursor to process
   *
   * @return boolean
   */
  public boolean haveCurrent(String cursor) throws MBeanException, InvalidCursorException
  {
    // Init on first dispatch
    init();

    // cursor is an id handed out by cursorManager.putCursor in the list* methods.
    return cursorManager.haveCurrent(cursor);
  }

  /**
   * Advance the cursor to its next element.
   *
   * @param cursor The cursor to advance
   */
  public void advance(String cursor) throws MBeanException, InvalidCursorException
  {
    // Init on first dispatch
    init();

    cursorManager.advance(cursor);
  }

  /**
   * Close the cursor and release the iterator
   *
   * @param cursor The cursor to close
   */
  public void close(String cursor) throws MBeanException, InvalidCursorException
  {
    // Init on first dispatch
    init();

    cursorManager.removeCursor(cursor);
  }

  /**
   * Get the current object from the cursor
   *
   * @param cursor The cursor to return data from
   *
   * @return java.util.Properties
   */
  public Properties getCurrentProperties(String cursor) throws MBeanException, InvalidCursorException
  {
    // Init on first dispatch
    init();

    return cursorManager.getCurrentProperties(cursor);
  }

  /**
   * Return role names for all resources or roles
   *
   * @param maximumToReturn The maximum number of elements to return in the cursor
   *
   * @return java.lang.String
   */
  public String listAllRoles(int maximumToReturn)
    throws MBeanException, NotFoundException
  {
    // Init on first dispatch
    init();

    // list all roles in system.
    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "listAllRoles(" + maximumToReturn + ')');
    // A null filter lets every role through.
    return cursorManager.putCursor(manager.listRoles(maximumToReturn, null));
  }

  /**
   * Returns role names for all resources or roles of a given resource type
   *
   * @param resourceType The resource type
   * @param maximumToReturn The maximum number of elements to return in the cursor
   *
   * @return java.lang.String
   */
  public String listRolesByResourceType(String resourceType,
    int maximumToReturn) throws  MBeanException, NotFoundException,
    InvalidParameterException
  {
    // Init on first dispatch
    init();

    // Check for list of roles in a given resources type
    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "listRolesByResourceType(" +
      resourceType + ',' + maximumToReturn + ')');
    // Matches every id that starts with "type=" + resourceType. For example, "<url>" matches
    // "type=<url>, application=A".
    return cursorManager.putCursor(manager.listRoles(
      maximumToReturn,
      new StartsWithCursorFilter(TYPE_ID + resourceType)
      ));
  }

  /**
   * Return role names for all resources or roles of a given application.
   * Retrieves all "type=<j2ee>, application=<str>" resources and all resources
   * with that same prefix.
   *
   * @param applicationName The application name
   * @param maximumToReturn The maximum number of elements to return in the cursor
   *
   * @return java.lang.String
   */
  public String listRolesByApplication(String applicationName,
    int maximumToReturn) throws  MBeanException, NotFoundException,
    InvalidParameterException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "listRolesByApplication(" +
      applicationName + ',' + maximumToReturn + ')');

    // Check application name
    if(applicationName == null || applicationName.length() == 0 ||
      WILDCARD.equals(applicationName))
    {
      throw new InvalidParameterException(
        SecurityLogger.getInvalidApplicationName());
    }
    // Check for wildcard and validate.
    int wcIndex = indexOf(applicationName, WILDCARD, 0);
    boolean isWildcard = wcIndex >= 0;
    if(isWildcard && wcIndex != applicationName.length() - 1)
    {
      throw new InvalidParameterException(
        SecurityLogger.getInvalidApplicationSearchName());
    }

    // Check for presence of matching entitlements
    String searchData = TYPE_ID + WILDCARD + APP_SEARCH_ID + applicationName;
    // A trailing wildcard uses WildcardCursorFilter alone. Without one, the search string gets a
    // trailing '*' so that ids with more keys still match, and ResourceCursorFilter then requires
    // the application value to match exactly. This way "myApp" does not also return the roles of
    // "myApp2". The exact value is compared in unescaped form.
    return cursorManager.putCursor(manager.listRoles(
      maximumToReturn,
      isWildcard
      ? (CursorFilter)new WildcardCursorFilter(searchData)
      : (CursorFilter)new ResourceCursorFilter(searchData + '*',
        APP_RESOURCE_KEY, unescapeChars(applicationName))
      ));
  }

  /**
   * Internal utility class to filter on resource keys and values
   */
  private static class ResourceCursorFilter extends WildcardCursorFilter
  {
    /**
     * A null key turns off the exact attribute check in isValidResource.
     */
    private String key;
    private String value;

    public ResourceCursorFilter(String compareString, String key, String value)
    {
      super(compareString);
      this.key = key;
      this.value = value;
    }

    /**
     * After the wildcard prefix test, requires ", key=value" to appear unescaped and to end either
     * at the end of the id or directly before another ", ". With key "application" and value
     * "myApp", "type=<url>, application=myApp, contextPath=/x" passes and "type=<url>,
     * application=myApp2" fails. A null key accepts whatever the wildcard accepts, and a null
     * value matches an empty value.
     */
    public boolean isValidResource(String resource)
    {
      // Check basic scenarios
      if(!super.isValidResource(resource)) return false;
      if(key == null) return true;
      if(resource == null || resource.length() == 0) return false;

      // Check for key and matching value
      String attrStr = KEY_SEPARATOR + key + '=' + (value == null ? "" : value);
      int attrStart = indexOf(resource, attrStr, 0);
      if(attrStart < 0) return false;
      int attrEnd = attrStart + attrStr.length();
      return attrEnd == resource.length() || resource.indexOf(KEY_SEPARATOR,
        attrEnd) == attrEnd;
    }
  }

  /**
   * Finds str in src from fromIndex, skipping any match whose first character is escaped. For src
   * a\*b* and str "*", the star at index 2 is skipped and 4 is returned. Returns -1 when there is
   * no match or every match is escaped.
   */
  private static int indexOf(String src, String str, int fromIndex)
  {
    // Find occurrence
    int index = src.indexOf(str, fromIndex);

    // Check for escaping
    while(index >= 0 && isEscapedCharAt(src, index))
    {
      index = src.indexOf(str, index + 1);
    }
    return index;
  }

  /**
   * A character is escaped when the character before it is a backslash that is not itself escaped,
   * so runs of backslashes alternate. In the text \\* (two backslashes, then a star) the star is
   * not escaped, because the second backslash is escaped by the first. In \\\* (three backslashes)
   * the star is escaped. Index 0 is never escaped, and recursion depth grows with the length of
   * the backslash run.
   */
  private static boolean isEscapedCharAt(String str, int index)
  {
    // Check for escaped index
    return --index >= 0 && str.charAt(index) == ESCAPE_CHAR
      && !isEscapedCharAt(str, index);
  }

  /**
   * Internal utility method to unescape a string.
   *
   * @param data The data to unescape
   *
   * @return String
   */
  public static String unescapeChars(String data)
  {
    // Null input, or input with no backslash, comes back as the same reference.
    String result = data;
    if(data != null && data.indexOf(ESCAPE_CHAR) >= 0)
    {
      // Compacts the array in place. k is the write position, set at the first backslash. Each
      // backslash is dropped and the character after it is kept literally, even if it is another
      // backslash. For example, a\,b\\c becomes a,b\c. A trailing lone backslash is dropped.
      int k = -1;
      char[] name = data.toCharArray();
      for(int i = 0; i < name.length; i++)
      {
        if(name[i] == ESCAPE_CHAR)
        {
          if(k == -1) k = i;
          i++;
          if(i < name.length) name[k++] = name[i];
        }
        else if(k >= 0) name[k++] = name[i];
      }
      if(k >= 0) result = new String(name, 0, k);
    }
    return result;
  }

  /**
   * Return role names for all resources or roles defined for a component.
   * Retrieves "type=<j2ee|type, application=<str>, (module|contextPath)=<str>"
   * resources and all resources with that same prefix.
   *
   * @param componentName The component name
   * @param componentType The component type
   * @param applicationName The application name
   * @param maximumToReturn The maximum number of elements to return in the cursor
   *
   * @return java.lang.String
   */
  public String listRolesByComponent(String componentName, String componentType,
    String applicationName, int maximumToReturn) throws  MBeanException,
    NotFoundException,  InvalidParameterException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "listRolesByComponent(" +
      componentName + ',' + componentType + ',' + applicationName + ',' +
      maximumToReturn + ')');

    // Check component and application names
    if(componentName == null || componentName.length() == 0 ||
      WILDCARD.equals(componentName))
    {
      throw new InvalidParameterException(
        SecurityLogger.getInvalidComponentName());
    }
    // Check for wildcard and validate.
    int wcIndex = indexOf(componentName, WILDCARD, 0);
    boolean isWildcard = wcIndex >= 0;
    if(isWildcard && wcIndex != componentName.length() - 1)
    {
      throw new InvalidParameterException(
        SecurityLogger.getInvalidComponentSearchName());
    }

    // Check type
    if(componentType == null || componentType.length() == 0)
    {
      throw new InvalidParameterException(SecurityLogger.getNoComponentType());
    }

    // Check application name
    if(applicationName == null || applicationName.length() == 0)
    {
      throw new InvalidParameterException(
        SecurityLogger.getInvalidApplicationName());
    }

    // Get resource values
    String ct = TYPE_ID;
    boolean lowercase = false;
    String componentKey;
    if(componentType.equals(EJB_COMPONENT))
    {
      ct += "<ejb>";
      componentKey = MODULE_RESOURCE_KEY;
    }
    else if(componentType.equals(WEBAPP_COMPONENT))
    {
      ct += "<url>";
      componentKey = CONTEXT_RESOURCE_KEY;
      // Only WebApp names are lowercased, and only the component name; the application name is
      // used as given. The wildcard position was checked on the original name.
      lowercase = legacyInfo.getWebAppFilesCaseInsensitive();
    }
    else if(componentType.equals(WEBSERVICE_COMPONENT))
    {
      ct += "<webservices>";
      componentKey = CONTEXT_RESOURCE_KEY;
    }
    else if(componentType.equals(CONNECTOR_COMPONENT))
    {
      ct += "<eis>";
      componentKey = MODULE_RESOURCE_KEY;
    }
    else throw new InvalidParameterException(
      SecurityLogger.getInvalidComponentType(componentType));

    // Check for presence of matching entitlements
    String theCompName = componentName;
    if(lowercase) theCompName = componentName.toLowerCase();
    // EJB "myEjb" in application "myApp" gives "type=<ejb>, application=myApp, module=myEjb".
    String searchData = ct + APP_SEARCH_ID + applicationName + ", " +
      componentKey + '=' + theCompName;
    return cursorManager.putCursor(manager.listRoles(
      maximumToReturn,
      isWildcard
      ? (CursorFilter)new WildcardCursorFilter(searchData)
      : (CursorFilter)new ResourceCursorFilter(searchData + '*',
        componentKey, unescapeChars(theCompName))
      ));
  }

  /**
   * Returns a list of roles contained in the resourceId information.
   *
   * @param resourceId the search key for the list of roles
   * @param maximumToReturn The maximum number of elements to return in the cursor
   *
   * @return java.lang.String
   */
  public String listRoles(String resourceId, int maximumToReturn) throws
    MBeanException, NotFoundException, InvalidParameterException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "listRoles(" + resourceId +
      ',' + maximumToReturn + ')');
    return cursorManager.putCursor(manager.listRoles(maximumToReturn,
      new CursorFilter(){
        public boolean isValidResource(String rId)
        {
          // Exact, case-sensitive match on the whole resource id.
          return resourceId.equals(rId);
        }
      }
    ));
  }

  /**
   * Return an enumeration of roles which are children of this resourceId prefix.
   *
   * @param resourceId The resource ID
   * @param maximumToReturn The maximum number of elements to return in the cursor
   *
   * @return java.lang.String
   */
  public String listChildRoles(String resourceId, int maximumToReturn)
    throws MBeanException, NotFoundException, InvalidParameterException
  {
    // Init on first dispatch
    init();

    if (log.isDebugEnabled()) log.debug(LOG_PREFIX + "listChildRoles(" +
      resourceId +',' + maximumToReturn + ')');
    // Children are ids that start with resourceId + ", " and contain no further unescaped ", "
    // after that prefix. For "type=<url>, application=A", this accepts "type=<url>, application=A,
    // contextPath=/c" but not "type=<url>, application=A, contextPath=/c, uri=/u". The search for
    // another separator starts one character past the prefix.
    final String childIdStart = resourceId + KEY_SEPARATOR;
    return cursorManager.putCursor(manager.listRoles(
      maximumToReturn,
      new StartsWithCursorFilter(childIdStart){
        public boolean isValidResource(String resourceId)
        {
          if(!super.isValidResource(resourceId)) return false;

          // Check if any child resources exist
          return indexOf(resourceId, KEY_SEPARATOR, childIdStart.length() + 1)
            < 0;
        }
      }
    ));
  }


  /**
   * Return an enumeration of immediate repeating ACTION roles which are
   * descendants of the given repeating ACTION resourceId
   *
   * @param resourceId The resource ID
   * @param maximumToReturn The maximum number of elements to return in the cursor
   *
   * @return java.lang.String
   */
  public String listRepeatingActionsRoles(String resourceId, int maximumToReturn)
    throws MBeanException, NotFoundException, InvalidParameterException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "listRepeatingActionsRoles(" +
      resourceId + ',' + maximumToReturn + ')');

    // Get type and retrieve ResourceIdInfo to find the repeating id index
    Map resMap = ResourceUtils.getMapFromResourceId(resourceId);
    String resType = (String)resMap.get(RESOURCE_TYPE);
    ResourceIdInfo info = ResourceUtils.getResourceIdInfo(resType);
    int actionIndex =
      info.getSelfDescribingResource().getRepeatingFieldIndex();
    // Resource types without a repeating field return null instead of a cursor id.
    if(actionIndex == -1) return null;

    // Test if resource id is a parent repeating for this type
    final String[] keyNames = info.getKeyNames();
    final String actionKey = keyNames[actionIndex];
    // An id that already holds the repeating key is not a parent, so it is reported as a
    // NotFoundException.
    if(resMap.containsKey(actionKey))
    {
      throw new NotFoundException(SecurityLogger.getDefAuthImplNoSearchResults());
    }

    // Generate list for immediate repeating children
    final String childIdStart = resourceId + KEY_SEPARATOR + actionKey + '=';
    return cursorManager.putCursor(manager.listRoles(
      maximumToReturn,
      new StartsWithCursorFilter(childIdStart){
        public boolean isValidResource(String resourceId)
        {
          if(!super.isValidResource(resourceId)) return false;

          // Check if any child resources exist
          return
            indexOf(resourceId, actionKey, childIdStart.length() + 1) < 0;
        }
      }
    ));
  }

  /**
   * Given a role name, gets the entitlement expression, RoleContainer and
   * auxiliary data, if any
   *
   * @param resourceId The resource identifier
   * @param roleName The name of the role
   *
   * @return java.util.Properties
   */
  public Properties getRole(String resourceId, String roleName)
    throws  MBeanException, InvalidParameterException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "getRole(" + resourceId +
      ',' + roleName + ')');

    // Check role name
    if(roleName == null)
    {
      // roleName must be non-null, because the filter calls roleName.equals.
      throw new InvalidParameterException(
        SecurityLogger.getNoRoleNameSupplied());
    }
    // A null resource id is treated as "", and the filter maps null ids to "" too, so both stand
    // for the global scope.
    final String resId = resourceId != null ? resourceId : "";
    Properties result = null;
    try
    {
      // The cursor is limited to one element, so only the first match is returned. A
      // NotFoundException from the manager yields null, not an exception.
      Cursor c = manager.listRoles(1,
        new CursorFilter(){
          public boolean isValidRole(String rId, String roleId)
          {
            String r2 = rId != null ? rId : "";
            return resId.equals(r2) && roleName.equals(roleId);
          }
        }
      );
      if(c != null && c.haveCurrent())
      {
        result = c.getCurrentProperties();
      }
      if(c != null) c.close();
    }
    catch(NotFoundException nfe)
    {
      if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "getRole error: " +
        nfe.getMessage());
    }
    return result;
  }

  /**
   * Given a role name, gets the entitlement expression, RoleContainer and
   * auxiliary data, if any.  The resource id information associated with the
   * role will be scoped, starting from the given resourceId and going up to
   * the global level scope.  use weblogic.security.providers.utils.ResourceUtils
   * to create the list of scoped resources.  For example
   * <code>
   * Resource resObj = ResourceUtils.getScopedResource(resourceId);
   * while(resObj != null)
   * {
   *   do something with the resource, typically call getRole()
   *   resObj = resObj.getParentResource();
   * }
   * </code>
   *
   * @param resourceId The resource identifier to use as a scoped starting point.
   * @param roleName The name of the role to return
   *
   * @return java.util.Properties
   */
  public Properties getRoleScopedByResource(String resourceId, String roleName)
    throws  MBeanException, InvalidParameterException
  {
    // Init on first dispatch
    init();

    if(log.isDebugEnabled()) log.debug(LOG_PREFIX +
      "getRoleScopedByResource(" + resourceId + ',' + roleName + ')');

    // Check role name
    if(roleName == null)
    {
      throw new InvalidParameterException(
        SecurityLogger.getNoRoleNameSupplied());
    }

    // Escape search characters if any remain in role name
    String searchRoleName = ResourceUtils.escapeSearchChars(roleName);

    // Iterate through all hierarcical scoped parent resources until a
    // value is found.  Will be at least a single iteration.
    Properties result;
    // Walks from the given resource up through getParentResource(). When resObj is null, the
    // search runs once at global scope with id "" and the loop ends. If getScopedResource returns
    // null at the start, only the global scope is searched.
    for(Resource resObj = ResourceUtils.getScopedResource(resourceId);; )
    {
      // Search at current level
      String resId = null;
      String searchResId = "";
      if(resObj != null)
      {
        resId = resObj.toString();
        searchResId = ResourceUtils.escapeSearchChars(resId);
      }
      if(log.isDebugEnabled()) log.debug(LOG_PREFIX +
        "getRoleScopedByResource: listRoles(" + (resId == null ? "GLOBAL" :
        resId) + ',' + roleName + ')');
      result = getRole(searchResId, searchRoleName);

      // Return if found or at the global scope.
      if(result != null || resObj == null) break;
      resObj = resObj.getParentResource();
    }
    return result;
  }

  /**
   * List all XACML policies from the RoleAssignmentPolicyDecisionPoint.
   *
   * @return java.lang.String
   */
  public String listAllPolicies() throws NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    return delegate.listAllPolicies(true);
  }

  /**
   * List all XACML policies from the RoleAssignmentPolicyDecisionPoint as a
   * string.
   *
   * @return java.lang.String
   */
  public String listAllPoliciesAsString() throws NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    return delegate.listAllPolicies(false);
  }

  /**
   * Get All XACML policySets from the RoleAssignmentPolicyDecisionPoint.
   *
   * @return java.lang.String
   */
  public String listAllPolicySets() throws NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    return delegate.listAllPolicySets(true);
  }

  /**
   * Get All XACML policySets from the RoleAssignmentPolicyDecisionPoint as a String.
   *
   * @return java.lang.String
   */
  public String listAllPolicySetsAsString() throws NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    return delegate.listAllPolicySets(false);
  }

  /**
   * Get a XACML policy object with the supplied identifier/version from the
   * RoleAssignmentPolicyDecisionPoint as a string.
   *
   * @param identifier The policy identifier
   * @param version The optional policy version
   * @return java.lang.String
   */
  public String readPolicyAsString(String identifier, String version)
    throws NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    return delegate.readPolicy(identifier, version).toString();
  }

  /**
   * Get a XACML policy object with the supplied identifier/version from the
   * RoleAssignmentPolicyDecisionPoint.
   *
   * @param identifier The policy identifier
   * @param version The optional policy version
   * @return Policy
   */
  public Policy readPolicy(String identifier, String version) throws
    NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    return delegate.readPolicy(identifier, version);
  }

  /**
   * Get a XACML policySet object with the supplied identifier/version from
   * the RoleAssignmentPolicyDecisionPoint as a String.
   *
   * @param identifier The policySet identifier
   * @param version The optional policySet version
   * @return java.lang.String
   */
  public String readPolicySetAsString(String identifier, String version)
    throws NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    return delegate.readPolicySet(identifier, version).toString();
  }

  /**
   * Get a XACML policySet object with the supplied identifier/version from
   * the RoleAssignmentPolicyDecisionPoint.
   *
   * @param identifier The policySet identifier
   * @param version The optional policySet version
   * @return PolicySet
   */
  public PolicySet readPolicySet(String identifier, String version) throws
    NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    return delegate.readPolicySet(identifier, version);
  }

  /**
   * Add a XACML policy to the RoleAssignmentPolicyDecisionPoint.
   *
   * @param policy The policy as a String
   * @throws CreateException
   * @throws AlreadyExistsException
   * @throws MBeanException
   */
  public void addPolicy(String policy) throws CreateException,
    AlreadyExistsException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.addPolicy(policy);
  }

  /**
   * Add a XACML policy to the RoleAssignmentPolicyDecisionPoint.
   *
   * @param policy The policy object
   * @throws CreateException
   * @throws AlreadyExistsException
   * @throws MBeanException
   */
  public void addPolicy(Policy policy) throws CreateException,
    AlreadyExistsException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.addPolicy(policy);
  }

  /**
   * Add a XACML policy to the RoleAssignmentPolicyDecisionPoint.
   *
   * @param policy The policy as a String
   * @param status String representing desired policy state, e.g. "Active"/"Admin"
   * @throws CreateException
   * @throws AlreadyExistsException
   * @throws MBeanException
   */
  public void addPolicy(String policy, String status) throws CreateException,
    AlreadyExistsException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.addPolicy(policy, status);
  }

  /**
   * Add a XACML policy to the RoleAssignmentPolicyDecisionPoint.
   *
   * @param policy The policy object
   * @param status String representing desired policy state, e.g. "Active"/"Admin"
   * @throws CreateException
   * @throws AlreadyExistsException
   * @throws MBeanException
   */
  public void addPolicy(Policy policy, String status) throws CreateException,
    AlreadyExistsException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.addPolicy(policy, status);
  }

  /**
   * Add a XACML policySet to the RoleAssignmentPolicyDecisionPoint.
   *
   * @param set The policySet as a String
   * @throws CreateException
   * @throws AlreadyExistsException
   * @throws MBeanException
   */
  public void addPolicySet(String set) throws CreateException,
    AlreadyExistsException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.addPolicySet(set);
  }

  /**
   * Add a XACML policySet to the RoleAssignmentPolicyDecisionPoint.
   *
   * @param set The policySet object
   * @throws CreateException
   * @throws AlreadyExistsException
   * @throws MBeanException
   */
  public void addPolicySet(PolicySet set) throws CreateException,
    AlreadyExistsException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.addPolicySet(set);
  }

  /**
   * Add a XACML policySet to the RoleAssignmentPolicyDecisionPoint.
   *
   * @param set The policySet as a String
   * @param status String representing desired policy state, e.g. "Active"/"Admin"
   * @throws CreateException
   * @throws AlreadyExistsException
   * @throws MBeanException
   */
  public void addPolicySet(String set, String status) throws CreateException,
    AlreadyExistsException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.addPolicySet(set, status);
  }

  /**
   * Add a XACML policySet to the RoleAssignmentPolicyDecisionPoint.
   *
   * @param set The policySet object
   * @param status String representing desired policy state, e.g. "Active"/"Admin"
   * @throws CreateException
   * @throws AlreadyExistsException
   * @throws MBeanException
   */
  public void addPolicySet(PolicySet set, String status) throws CreateException,
    AlreadyExistsException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.addPolicySet(set, status);
  }

  /**
   * Modify a XACML policy in the RoleAssignmentPolicyDecisionPoint.  This
   * method will replace the existing policy with the provided policy.
   *
   * @param policy The policy as a String
   * @throws CreateException
   * @throws NotFoundException
   * @throws MBeanException
   */
  public void modifyPolicy(String policy) throws CreateException,
    NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.modifyPolicy(policy);
  }

  /**
   * Modify a XACML policy in the RoleAssignmentPolicyDecisionPoint.  This
   * method will replace the existing policy with the provided policy.
   *
   * @param policy The policy object
   * @throws CreateException
   * @throws NotFoundException
   * @throws MBeanException
   */
  public void modifyPolicy(Policy policy) throws CreateException,
    NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.modifyPolicy(policy);
  }

  /**
   * Modify a XACML policy in the RoleAssignmentPolicyDecisionPoint.  This
   * method will replace the existing policy with the provided policy and the
   * given state.
   *
   * @param policy The policy as a String
   * @param status String representing desired policy state, e.g. "Active"/"Admin"
   * @throws CreateException
   * @throws NotFoundException
   * @throws MBeanException
   */
  public void modifyPolicy(String policy, String status) throws CreateException,
    NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.modifyPolicy(policy, status);
  }

  /**
   * Modify a XACML policy in the RoleAssignmentPolicyDecisionPoint.  This
   * method will replace the existing policy with the provided policy and the
   * given state.
   *
   * @param policy The policy object
   * @param status String representing desired policy state, e.g. "Active"/"Admin"
   * @throws CreateException
   * @throws NotFoundException
   * @throws MBeanException
   */
  public void modifyPolicy(Policy policy, String status) throws CreateException,
    NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.modifyPolicy(policy, status);
  }

  /**
   * Modify a XACML policySet in the RoleAssignmentPolicyDecisionPoint.  This
   * method will replace the existing policySet with the provided policySet.
   *
   * @param set The policySet as a String
   * @throws CreateException
   * @throws NotFoundException
   * @throws MBeanException
   */
  public void modifyPolicySet(String set) throws CreateException,
    NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.modifyPolicySet(set);
  }

  /**
   * Modify a XACML policySet in the RoleAssignmentPolicyDecisionPoint.  This
   * method will replace the existing policySet with the provided policySet.
   *
   * @param set The policySet object
   * @throws CreateException
   * @throws NotFoundException
   * @throws MBeanException
   */
  public void modifyPolicySet(PolicySet set) throws CreateException,
    NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.modifyPolicySet(set);
  }

  /**
   * Modify a XACML policySet in the RoleAssignmentPolicyDecisionPoint.  This
   * method will replace the existing policySet with the provided policySet and
   * the given state.
   *
   * @param set The policySet as a String
   * @param status String representing desired policy state, e.g. "Active"/"Admin"
   * @throws CreateException
   * @throws NotFoundException
   * @throws MBeanException
   */
  public void modifyPolicySet(String set, String status) throws CreateException,
    NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.modifyPolicySet(set, status);
  }

  /**
   * Modify a XACML policySet in the RoleAssignmentPolicyDecisionPoint.  This
   * method will replace the existing policySet with the provided policySet and
   * the given state.
   *
   * @param set The policySet object
   * @param status String representing desired policy state, e.g. "Active"/"Admin"
   * @throws CreateException
   * @throws NotFoundException
   * @throws MBeanException
   */
  public void modifyPolicySet(PolicySet set, String status) throws CreateException,
    NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.modifyPolicySet(set, status);
  }

  /**
   * Modify the status of a XACML policy.
   *
   * @param identifier The policy identifier
   * @param version The optional policy version
   * @param status String representing desired policy state, e.g. "Active"/"Admin"
   * @throws CreateException
   * @throws NotFoundException
   * @throws MBeanException
   */
  public void modifyPolicyStatus(String identifier, String version, String status)
    throws CreateException, NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.modifyPolicyStatus(identifier, version, status);
  }

  /**
   * Get the status of a XACML policy.
   *
   * @param identifier The policy identifier
   * @param version The optional policy version
   * @return String representing policy status
   * @throws NotFoundException
   * @throws MBeanException
   */
  public String getPolicyStatus(String identifier, String version)
    throws NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    return delegate.getPolicyStatus(identifier, version);
  }

  /**
   * Modify the status of a XACML policySet.
   *
   * @param identifier The policySet identifier
   * @param version The optional policySet version
   * @param status String representing desired policySet state, e.g. "Active"/"Admin"
   * @throws CreateException
   * @throws NotFoundException
   * @throws MBeanException
   */
  public void modifyPolicySetStatus(String identifier, String version,
    String status) throws CreateException, NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.modifyPolicySetStatus(identifier, version, status);
  }

  /**
   * Get the status of a XACML policySet.
   *
   * @param identifier The policySet identifier
   * @param version The optional policySet version
   * @return String representing policySet status
   * @throws NotFoundException
   * @throws MBeanException
   */
  public String getPolicySetStatus(String identifier, String version)
    throws NotFoundException, MBeanException
  {
    // Init on first dispatch
    init();

    return delegate.getPolicySetStatus(identifier, version);
  }

  /**
   * Delete a XACML policy from the RoleAssignmentPolicyDecisionPoint.
   *
   * @param identifier The policy identifier
   * @param version The optional policy version
   * @throws NotFoundException
   * @throws RemoveException
   * @throws MBeanException
   */
  public void deletePolicy(String identifier, String version)
    throws NotFoundException, RemoveException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.deletePolicy(identifier, version);
  }

  /**
   * Delete a XACML policySet from the RoleAssignmentPolicyDecisionPoint.
   *
   * @param identifier The policySet identifier
   * @param version The optional policySet version
   * @throws NotFoundException
   * @throws RemoveException
   * @throws MBeanException
   */
  public void deletePolicySet(String identifier, String version)
    throws NotFoundException, RemoveException, MBeanException
  {
    // Init on first dispatch
    init();

    delegate.deletePolicySet(identifier, version);
  }

  // Utility method to handle auditing
  private void audit(AuditSeverity severity, String eventType, String resourceId,
    String roleName, String policy, Exception ex)
  {
    // Get identity associated with request
    Identity identity = identityService.getCurrentIdentity();
    // Requests with no current identity are audited with a null subject. Nothing is written when
    // there is no audit service or auditing is off.
    Subject subject = identity == null ? null : identity.getSubject();

    // Write audit message if there is an auditing service and audit is enabled
    if(auditor != null && auditor.isAuditEnabled())
    {
      // Create audit event
      AuditRoleEventImpl event = new AuditRoleEventImpl(severity, eventType,
        resourceId, roleName, policy, subject);
      if(ex != null) event.setFailureException(ex);

      // Write audit message
      auditor.writeEvent(event);
    }
  }

  /**
   * Import policy information from an import file.
   *
   * @param format the import file format
   * @param filename The filename for the import file
   * @param constraints Optional filtering constraints such as "overwrite=true"
   * @throws MBeanException
   * @throws InvalidParameterException
   * @throws ErrorCollectionException
   */
  public void importData(String format, String filename, Properties constraints)
    throws MBeanException, InvalidParameterException, ErrorCollectionException
  {
    // Init on first dispatch
    init();

    try
    {
      // Parse, store, URI and create failures are collected into an ErrorCollectionException. An
      // InvalidParameterException from validation passes through unchanged.
      importData(format, new File(filename), constraints);
    }
    catch(DocumentParseException pe)
    {
      throw new ErrorCollectionException(pe);
    }
    catch(PolicyStoreException pse)
    {
      throw new ErrorCollectionException(pse);
    }
    catch(URISyntaxException use)
    {
      throw new ErrorCollectionException(use);
    }
    catch(CreateException ce)
    {
      throw new ErrorCollectionException(ce);
    }
  }

  @SuppressWarnings("unchecked")
  private void importData(String format, File file, Properties constraints)
    throws PolicyStoreException, DocumentParseException, URISyntaxException,
    CreateException, InvalidParameterException
  {
    if(format == null || !importFormats.contains(format))
    {
      throw new InvalidParameterException(
        SecurityLogger.getInvalidFormat(format));
    }
    // Directories, unreadable files and zero-length files are rejected before any parsing.
    if(file.isDirectory() || !file.canRead() || file.length() == 0)
    {
      throw new InvalidParameterException(
        SecurityLogger.getUnableToReadFile(file.getAbsolutePath()));
    }
    try
    {
      if("DefaultRoles".equals(format))
      {
        // Read legacy LDIF role information
        boolean entryParsed = false;
        BufferedReader fr = new BufferedReader(new FileReader(file));
        try
        {
          Map<String, Collection<String>> entry;
          // Each call to parseEntry returns one blank-line-separated entry.
          while((entry = parseEntry(fr)) != null)
          {
            entryParsed = true;
            Collection<String> ocs = entry.get("objectclass");
            if(ocs != null)
            {
              if(ocs.contains("ERole"))
              {
                Collection<String> cns = entry.get("cn");
                Collection<String> eexprs = entry.get("EExpr");
                Collection<String> eauxs = entry.get("EAux");
                // Only entries with exactly one cn and one EExpr are imported. Others are skipped
                // without a log message.
                if(cns != null && cns.size() == 1 && eexprs != null && eexprs.size() == 1)
                {
                  String cn = escaper.unescapeString(cns.iterator().next());
                  // EExpr and EAux hold base64 of UTF-8 text, as written by
                  // generateEntitlementEntry.
                  String pexpr = uuDecode(eexprs.iterator().next());
                  String aux = eauxs != null && eauxs.size() == 1
                    ? uuDecode(eauxs.iterator().next()) : null;
                  // cn has the form "resource::role", split at the first "::". "type=<url>,
                  // application=A::admin" gives resource "type=<url>, application=A" and role
                  // "admin". Without "::", the whole cn is the resource and the role is "".
                  int idx = cn.indexOf("::");
                  String res;
                  String role;
                  if(idx < 0)
                  {
                    res = cn;
                    role = "";
                  }
                  else
                  {
                    res = cn.substring(0, idx);
                    role = cn.substring(idx + 2);
                  }
                  if(log.isDebugEnabled()) log.debug("PExpr: " + pexpr);
                  // The stored persistent form is turned back into external form. A null parse
                  // result is stored as "".
                  Expression e = Parser.parsePersistantForm(pexpr);
                  String expr = e != null ? e.toString() : "";

                  // Extract collection name if one exists
                  String cName = null;
                  Collection<String> cNames = entry.get("wlsCollectionName");
                  if(cNames != null && cNames.size() == 1)
                  {
                    cName = escaper.unescapeString(cNames.iterator().next());
                  }

                  // Extract creator data
                  boolean deploy = false;
                  Collection<String> fromDeploys = entry.get("wlsCreatorInfo");
                  if(fromDeploys != null && fromDeploys.size() == 1)
                  {
                    // Only the exact value "deploy" marks the role as deployment-created. This is
                    // the value exportData writes for SourceData "Deployment".
                    deploy = "deploy".equals(fromDeploys.iterator().next());
                  }
                  // Do not overwrite existing roles
                  boolean overwrite = false;
                  try
                  {
                    // A ConflictException for an existing role is logged as a duplicate, and the
                    // import moves on to the next entry.
                    manager.setRoleImport(res, role, expr, aux, deploy, cName,
                      overwrite);
                    if(log.isDebugEnabled()) log.debug("Res: " + res + " Role: " +
                      role + " Expr: " + expr);
                  } catch(ConflictException e2)
                  {
                    SecurityLogger.logDuplicateLDAPEntryForProvider(log, "XACMLRoleMapper", cn);
                  }
                }
              }
              else if(ocs.contains("wlsRoleCollectionInfo"))
              {
                // Read the Entitlement Collection Data
                Collection<String> names;
                // Collection info entries need exactly one wlsCollectionName. Version and
                // timestamp default to "" when missing or repeated.
                names = entry.get("wlsCollectionName");
                if(names != null && names.size() == 1)
                {
                  String name = escaper.unescapeString(names.iterator().next());
                  String version = "";
                  Collection<String> ver = entry.get("wlsCollectionVersion");
                  if(ver != null && ver.size() == 1)
                  {
                    version = ver.iterator().next();
                  }
                  String timestamp = "";
                  Collection<String> time = entry.get("wlsCollectionTimestamp");
                  if(time != null && time.size() == 1)
                  {
                    timestamp = time.iterator().next();
                  }

                  // Get over write flag
                  boolean overwrite = false;
                  if(overwrite)
                  {
                    // Force - remove past data and replace
                    manager.createRoleCollectionInfo(name, version, timestamp);
                  }
                  else
                  {
                    // Check for existing collection data
                    StoredRoleCollectionInfo pci =
                      manager.getRoleCollectionInfo(name);
                    // An existing collection info entry is never replaced; it is only logged as a
                    // duplicate.
                    if(pci == null)
                    {
                      // Create not present
                      manager.createRoleCollectionInfo(name, version, timestamp);
                    }
                    else
                    {
                      if(log.isDebugEnabled()) log.debug(name +
                        " role collection not imported");
                      SecurityLogger.logDuplicateLDAPEntryForProvider(log, "XACMLRoleMapper", name);
                    }
                  }
                }
              }
            }
          }
          // A file that yields no entries is rejected. Entries that were all skipped still count
          // as parsed.
          if(!entryParsed)
          {
            throw new InvalidParameterException(
              SecurityLogger.getUnableToReadFile(file.getAbsolutePath()));
          }
        }
        finally
        {
          // The reader is closed whether parsing succeeds or not.
          fr.close();
        }
      }
      else if("XACML".equals(format))
      {
        // Read XACML PolicySet
        FileInputStream fis = new FileInputStream(file);
        try
        {
          // Only a container in the form exportData writes is accepted. Its id must equal SET_ID
          // and its combining algorithm must be deny-overrides, both compared as exact strings.
          PolicySet ps = PolicyUtils.readPolicySet(aRegistry, fis,
            jaxpService.newDocumentBuilderFactory());

          // Set sanity check
          if(!SET_ID.equals(ps.getId().toString()))
          {
            throw new InvalidParameterException("Illegal import policy set");
          }
          if(!DENY_OVERRIDES.equals(ps.getCombiningAlgId().toString()))
          {
            throw new InvalidParameterException("Illegal import policy set combining algorithm");
          }
          List<PolicySetMember> members = ps.getPoliciesPolicySetsAndReferences();

          if(members != null)
          {
            // With a store that is both MetaDataPolicyStore and EntitlementAwarePolicyStore,
            // status and metadata from the container description are kept and the overwrite
            // constraint is honoured. Other stores only get members that are missing.
            if(store instanceof MetaDataPolicyStore &&
              store instanceof EntitlementAwarePolicyStore)
            {
              // Read xml metadata
              MetaDataPolicyStore mstore = (MetaDataPolicyStore)store;
              Map<String, Map> mdMap = MetaDataXMLDescription.
                readRoleMapperDescription(manager, ps.getDescription(),
                jaxpService.newDocumentBuilderFactory());
              boolean overwrite = getOverwrite(constraints);

              // Read each set member and add if it does not exist
              for(PolicySetMember m : members)
              {
                // A ConcurrentModificationException skips only this member. An XACMLException ends
                // the import as an InvalidParameterException, and members already written stay in
                // the store.
                try
                {
                  if(m instanceof Policy)
                  {
                    // Each member goes through checkAndUpdatePolicy first. The id and version of
                    // the returned policy decide whether it is new.
                    Policy policy = GlobalPolicyUpdateImpl.checkAndUpdatePolicy((Policy)m);

                    if(!mstore.hasPolicy(policy.getId(), policy.getVersion()))
                    {
                      addPolicyOrPolicySet(policy, mdMap, mstore, true);
                    }
                    else if(overwrite)
                    {
                      setPolicyOrPolicySet(policy, mdMap, mstore, true);
                      SecurityLogger.logModifiedLDAPEntryForProvider(log, "XACMLRoleMapper",
                        policy.getId().toString());
                    }
                    else
                    {
                      SecurityLogger.logDuplicateLDAPEntryForProvider(log, "XACMLRoleMapper", policy.getId().toString());
                    }
                  }
                  else if(m instanceof PolicySet)
                  {
                    PolicySet polSet = GlobalPolicyUpdateImpl.checkAndUpdatePolicySet((PolicySet)m);

                    if(!mstore.hasPolicySet(polSet.getId(), polSet.getVersion()))
                    {
                      addPolicyOrPolicySet(polSet, mdMap, mstore, false);
                    }
                    else if(overwrite)
                    {
                      setPolicyOrPolicySet(polSet, mdMap, mstore, false);
                      SecurityLogger.logModifiedLDAPEntryForProvider(log, "XACMLRoleMapper",
                        polSet.getId().toString());
                    }
                    else
                    {
                      SecurityLogger.logDuplicateLDAPEntryForProvider(log, "XACMLRoleMapper", polSet.getId().toString());
                    }
                  }
                } catch(ConcurrentModificationException e)
                {
                  // Continue import...
                } catch(XACMLException xe)
                {
                  throw new InvalidParameterException(xe);
                }
              }
            }
            else
            {
              // Read each set member and add if it does not exist
              for(PolicySetMember m : members)
              {
                try
                {
                  if(m instanceof Policy)
                  {
                    Policy p = GlobalPolicyUpdateImpl.checkAndUpdatePolicy((Policy)m);

                    if(!store.hasPolicy(p.getId(), p.getVersion()))
                    {
                      store.addPolicy(p);
                    }
                  }
                  if(m instanceof PolicySet)
                  {
                    PolicySet p = GlobalPolicyUpdateImpl.checkAndUpdatePolicySet((PolicySet)m);

                    if(!store.hasPolicySet(p.getId(), p.getVersion()))
                    {
                      store.addPolicySet(p);
                    }
                  }
                } catch(ConcurrentModificationException e)
                {
                  // Continue import...
                } catch(XACMLException xe)
                {
                  throw new InvalidParameterException(xe);
                }
              }
            }
          }
        }
        finally
        {
          fis.close();
        }
      }
    }
    catch(IOException io)
    {
      // File I/O failures from either format are rethrown as com.bea.security.xacml.IOException.
      throw new com.bea.security.xacml.IOException(io);
    }
  }

  /**
   * Only the exact, case-sensitive value "true" enables overwrite. "TRUE", "yes" or a missing
   * property leave it off.
   */
  private boolean getOverwrite(Properties constraints)
  {
     // Get shouldOverwrite constraint if it was provided
     boolean overwrite = false;
     if(constraints != null && !constraints.isEmpty())
     {
       String overwriteValue =
         constraints.getProperty(OVERWRITE_CONSTRAINT);
       if(overwriteValue != null &&
         OVERWRITE_CONSTRAINT_VALUE.equals(overwriteValue))
       {
         overwrite = true;
       }
     }
     return overwrite;
  }

  /* NOTE metaData info retention is for EntitlementAwarePolicyStore
  *        (MetaDataPolicyStore&EntitlementAwarePolicyStore)
  */
  private void addPolicyOrPolicySet(AbstractPolicy data, Map mdMap,
                                    MetaDataPolicyStore mstore, boolean isPolicy)
  throws PolicyMetaDataException, DocumentParseException,
         URISyntaxException,PolicyStoreException
  {
      // mdMap is keyed by the policy id string, and each value is a map with "metadata" and
      // "status" entries. With no entry for the id, or a blank status, the store gets status 3 and
      // null metadata. A non-numeric status throws NumberFormatException.
      PolicyMetaData pmd = null;
      int status = 3;
      if(mdMap.get(data.getId().toString())!=null)
      {
        pmd = (PolicyMetaData)
            ((Map)mdMap.get(data.getId().toString())
             ).get("metadata");
        String statusString =  (String)
            ((Map)mdMap.get(data.getId().toString())
             ).get("status");
        if(statusString!=null && statusString.trim().length()!=0)
            status = Integer.valueOf(statusString);
      }

      // isPolicy must match the runtime type of data, because it selects the cast.
      if(isPolicy)
          mstore.addPolicy((Policy)data,status,pmd);
      else
          mstore.addPolicySet((PolicySet)data,status,pmd);
  }

  /* NOTE metaData info retention is for EntitlementAwarePolicyStore
   *        (MetaDataPolicyStore&EntitlementAwarePolicyStore)
   */
  private void setPolicyOrPolicySet(AbstractPolicy data, Map mdMap,
                                    MetaDataPolicyStore mstore, boolean isPolicy)
  throws PolicyMetaDataException, DocumentParseException,
         URISyntaxException,PolicyStoreException
  {
      // Same lookup and defaults as addPolicyOrPolicySet, but replaces the stored entry through
      // setPolicy or setPolicySet.
      PolicyMetaData pmd = null;
      int status = 3;
      if(mdMap.get(data.getId().toString())!=null)
      {
        pmd = (PolicyMetaData)
            ((Map)mdMap.get(data.getId().toString())
             ).get("metadata");
        String statusString =  (String)
            ((Map)mdMap.get(data.getId().toString())
             ).get("status");
        if(statusString!=null && statusString.trim().length()!=0)
            status = Integer.valueOf(statusString);
      }

      if(isPolicy)
          mstore.setPolicy((Policy)data,status,pmd);
      else
          mstore.setPolicySet((PolicySet)data,status,pmd);
  }

  /**
   * Parses entries from a file, storing attribute, value pairs in a
   * map.
   */
  private Map<String, Collection<String>> parseEntry(BufferedReader br) throws com.bea.security.xacml.IOException
  {
    Map<String, Collection<String>> entry = new HashMap<String, Collection<String>>();
    try
    {
      String line;
      // Reads lines up to a blank line or end of input. An entry with no attributes returns null,
      // which importData treats as end of data. So a blank line at the start of the file, or two
      // blank lines in a row, stops reading at that point.
      while((line = br.readLine()) != null && line.length() > 0)
      {
        // The key is the text before the first colon. A second colon, LDIF's marker for a base64
        // value, is skipped. "EExpr:: abc=" gives key "EExpr" and value "abc=" after trimming.
        // Keys are case-sensitive, so "objectclass" must be lowercase to match the lookups in
        // importData.
        int colonIdx = line.indexOf(':');
        String key = line.substring(0, colonIdx);
        if(line.length() > colonIdx + 1 && line.charAt(colonIdx + 1) == ':') colonIdx++;
        String value = line.substring(colonIdx + 1);
        // Empty values are dropped. Repeated keys collect their values in file order.
        if(value != null && value.length() > 0)
        {
          Collection<String> values = entry.get(key);
          if(values == null)
          {
            values = new ArrayList<String>();
            entry.put(key, values);
          }
          values.add(value.trim());
        }
      }
    }
    catch(IOException io)
    {
      throw new com.bea.security.xacml.IOException(io);
    }
    return entry.isEmpty() ? null : entry;
  }

  /**
   * Export policy information to an export file.
   *
   * @param format The format for the exported data
   * @param filename The filename for the export file
   * @param constraints Optional filtering constraints such as overwrite=true.
   * @throws MBeanException
   * @throws InvalidParameterException
   * @throws ErrorCollectionException
   */
  public void exportData(String format, String filename, Properties constraints)
    throws MBeanException, InvalidParameterException, ErrorCollectionException
  {
    // Init on first dispatch
    init();

    // XACMLBoot is accepted even when it is not among the MBean's export formats.
    final String XACML_BOOT_FORMAT = "XACMLBoot";

    // Check arguments
    if(format == null || (!exportFormats.contains(format) &&
      !format.equals(XACML_BOOT_FORMAT)))
    {
      throw new InvalidParameterException(
        SecurityLogger.getInvalidFormat(format));
    }
    try
    {
      try
      {
        // FileOutputStream creates or truncates the file before any data is read.
        FileOutputStream fos = new FileOutputStream(filename);
        // PrintStream's print methods never throw IOException; write errors only set its error
        // flag. Closing the PrintStream also closes fos.
        PrintStream pw = new PrintStream(fos);
        try
        {
          if("DefaultRoles".equals(format))
          {
            // Write legacy LDIF entitlement format
            // Generate domain and realm node
            pw.print("dn: dc=@domain@" + end + "dc: @domain@" + end +
              "objectclass: top" + end + "objectclass: domain" + end + end +
              "dn: ou=@realm@,dc=@domain@" + end + "ou: @realm@" + end +
              "objectclass: top" + end + "objectclass: organizationalUnit" + end +
              end);

            // Generate entitlement node tree
            pw.print("dn: ou=ERole,ou=@realm@,dc=@domain@" + end +
              "objectclass: top" + end + "objectclass: organizationalUnit" + end +
              "ou: ERole" + end + end);
            // Goes through the public cursor methods, so each step re-enters init(). The cursor is
            // closed only after its last element.
            String cursor = listAllRoles(0);
            if(cursor != null)
            {
              while(haveCurrent(cursor))
              {
                pw.print(generateEntitlementEntry(getCurrentProperties(cursor)));
                advance(cursor);
              }
              close(cursor);
            }

            // Generate role collection parent node
            List<StoredRoleCollectionInfo> rciData =
              manager.getAllRoleCollectionInfo();
            // The collection info and predicate parent nodes are written only when the manager
            // returns a non-null list.
            if(rciData != null)
            {
              pw.print("dn: ou=ERoleCollectionInfo,ou=@realm@,dc=@domain@" + end +
                "objectclass: top" + end + "objectclass: organizationalUnit" + end +
                "ou: ERoleCollectionInfo" + end + end);

              // Iterate through role collection info
              for(StoredRoleCollectionInfo rci : rciData)
              {
                pw.print(generateRoleCollectionInfoEntry(rci));
              }
            }

            // Generate predicate parent node
            Collection<String> preds = manager.getPredicates();
            if(preds != null)
            {
              pw.print("dn: ou=EPredicate,ou=@realm@,dc=@domain@" + end +
                "objectclass: top" + end + "objectclass: organizationalUnit" +
                end + "ou: EPredicate" + end + end);

              // Iterate through predicates
              for(String pred : preds)
              {
                pw.print(generatePredicateEntry(pred));
              }
            }
          }
          else if("XACML".equals(format))
          {
            // Export XACML roles & polices in set
            try
            {
              // Read all policies and policy sets from the store
              Set<Policy> policies = store.readAllPolicies();
              Set<PolicySet> policySets = store.readAllPolicySets();
              List<PolicySetMember> members = new ArrayList<PolicySetMember>();
              if(policies != null) members.addAll(policies);
              if(policySets != null) members.addAll(policySets);

              // Create a metadata description with import parameters
              String description = generateXmlDesciption(policies, policySets);
              // The container's id and combining algorithm must stay equal to SET_ID and
              // deny-overrides. importData rejects any other container.
              PolicySet container =
                new PolicySet(SET_ID_URI, new Target(null, null, null, null),
                              DENY_OVERRIDES_URI, description, members);
              container.encode(pw);
            }
            catch(PolicyStoreException pse)
            {
              throw new ErrorCollectionException(pse);
            }
            catch(URISyntaxException use)
            {
              throw new ErrorCollectionException(use);
            }
          }
          else if(XACML_BOOT_FORMAT.equals(format))
          {
            String cursor = listAllRoles(0);
            List roles = new ArrayList();
            if(cursor != null)
            {
              while(haveCurrent(cursor))
              {
                Properties p = getCurrentProperties(cursor);
                String roleExpression = p.getProperty("Expression");
                String roleName = p.getProperty("RoleName");
                // Only the role expression and role name are carried into the converted policy.
                roles.add(new ConvertedPolicy(null, roleExpression, roleName, null));
                advance(cursor);
              }
              close(cursor);
            }
            ConvertedEntlWriter writer =
              new XACMLLdiftWriter();
            writer.writeConvertedEntlPolicies(roles, pw, false);
          }
        }
        finally
        {
          pw.close();
        }
      }
      catch(IOException io)
      {
        throw new com.bea.security.xacml.IOException(io);
      }
    }
    catch(com.bea.security.xacml.IOException io)
    {
      // I/O failures reach the caller as an InvalidParameterException carrying only the message.
      throw new InvalidParameterException(io.getMessage());
    }
    catch(DocumentParseException dpe)
    {
      throw new ErrorCollectionException(dpe);
    }
    catch(NotFoundException nfe)
    {
      // A NotFoundException with a nested cause becomes an ErrorCollectionException. Without one,
      // it is only debug-logged and the method returns normally.
      if(nfe.getNested() != null) throw new ErrorCollectionException(
        nfe.getNested());
      if(log.isDebugEnabled()) log.debug("exportData(): " + nfe.getMessage());
    }
    catch(InvalidCursorException ice)
    {
      throw new ErrorCollectionException(ice);
    }
    catch(EntlConversionException ece)
    {
      throw new ErrorCollectionException(ece);
    }
  }

  private String generateEntitlementEntry(Properties p)
    throws UnsupportedEncodingException, com.bea.security.xacml.IOException,
    DocumentParseException
  {
    // Generate entitlement role entry
    String res = escaper.escapeString(p.getProperty("ResourceId"));
    String cn = res == null ? "" : res;
    String role = p.getProperty("RoleName");
    if(role != null) cn += "::" + role;
    StringBuffer sb = new StringBuffer();
    sb.append("dn: cn=");
    sb.append(cn);
    sb.append(",ou=ERole,ou=@realm@,dc=@domain@");
    sb.append(end);
    sb.append("objectclass: top");
    sb.append(end);
    sb.append("objectclass: ERole");
    sb.append(end);
    sb.append("cn: ");
    sb.append(cn);
    sb.append(end);
    sb.append("EExpr:: ");
    String expr = p.getProperty("Expression");
    // The expression is stored in persistent form as base64, marked by the double colon after
    // EExpr.
    Expression ee = Parser.generateExpression(expr, true);
    String pexpr = Parser.getPersistantForm(ee);
    sb.append(uuEncode(pexpr));
    sb.append(end);
    String aux = p.getProperty("AuxiliaryData");
    if(aux != null)
    {
      sb.append("EAux:: ");
      sb.append(uuEncode(aux));
      sb.append(end);
    }
    if(log.isDebugEnabled()) log.debug("Res: " + res + " Role: " + role + " Expr: " +
      expr + " PExpr: " + pexpr);

    // Generate creator information if it is present
    String wci = p.getProperty("SourceData");
    // Only SourceData "Deployment" produces "wlsCreatorInfo: deploy", the one value importData
    // reads back as deployment-created.
    if(wci != null && "Deployment".equals(wci))
    {
      sb.append("wlsCreatorInfo: deploy");
      sb.append(end);
    }
    // Generate possible collection information
    String collectionName = p.getProperty("CollectionName");
    // Null or empty collection names are left out of the entry.
    if(collectionName != null && collectionName.length() > 0)
    {
      sb.append("wlsCollectionName: ");
      sb.append(escaper.escapeString(collectionName));
      sb.append(end);
    }
    sb.append(end);
    return sb.toString();
  }

  private String generateRoleCollectionInfoEntry(StoredRoleCollectionInfo rci)
  {
    // Generate role collection info entry
    String name = escaper.escapeString(rci.getName());
    StringBuffer sb = new StringBuffer();
    sb.append("dn: wlsCollectionName=");
    sb.append(name);
    sb.append(",ou=ERoleCollectionInfo,ou=@realm@,dc=@domain@");
    sb.append(end);
    sb.append("objectclass: top");
    sb.append(end);
    sb.append("objectclass: wlsRoleCollectionInfo");
    sb.append(end);
    sb.append("wlsCollectionName: ");
    sb.append(name);
    sb.append(end);
    sb.append("wlsCollectionVersion: ");
    sb.append(rci.getVersion());
    sb.append(end);
    sb.append("wlsCollectionTimestamp: ");
    sb.append(rci.getTimestamp());
    sb.append(end);
    sb.append(end);
    return sb.toString();
  }

  private String generatePredicateEntry(String pred)
  {
    // Generate predicate entry
    StringBuffer sb = new StringBuffer();
    sb.append("dn: cn=");
    sb.append(pred);
    sb.append(",ou=EPredicate,ou=@realm@,dc=@domain@");
    sb.append(end);
    sb.append("objectclass: top");
    sb.append(end);
    sb.append("objectclass: EPredicate");
    sb.append(end);
    sb.append("cn: ");
    sb.append(pred);
    sb.append(end);
    sb.append(end);
    return sb.toString();
  }

  // Generate an XML policy set description adding any roles to metadata
  // for the "set" roles.
  private String generateXmlDesciption(Set<Policy> policies,
                                       Set<PolicySet> policySets) throws PolicyStoreException
  {
    // Check for metadata policy store
    if(!(store instanceof MetaDataPolicyStore)) return null;
    // Reached only for a MetaDataPolicyStore. For other stores the container gets no description.
    StringBuffer sb = new StringBuffer();
    try
    {
      MetaDataXMLDescription.generateRoleMapperDesciption(store,
                  sb, policies, policySets);
    } catch(PolicyStoreException e)
    {
      if(log.isDebugEnabled()) log.debug("XACMLRoleMapperImpl.generateXmlDesciption:" +
        e.toString(), e);
      throw e;
    }
    return sb.toString();
  }

  private static String uuEncode(String eaux) throws UnsupportedEncodingException
  {
    String eauxStr = eaux != null ? eaux : "";
    // Null is encoded as the empty string. Text is encoded from its UTF-8 bytes as base64.
    return b64Encoder.encodeBuffer(eauxStr.getBytes("UTF8"));
  }

  private static String uuDecode(String data) throws UnsupportedEncodingException,
    com.bea.security.xacml.IOException
  {
    try
    {
      // Decoded bytes are read as UTF-8. A decoder IOException is wrapped.
      return new String(b64Decoder.decodeBuffer(data), "UTF8");
    } catch(IOException io)
    {
      throw new com.bea.security.xacml.IOException(io);
    }
  }

  /**
   * Return all role names and URIs for resources or roles of a given application.
   * Retrieves all "type=<url>, application=<str>, contextPath=<str>, uri=<str>"
   * resources and all resources with that same prefix.
   *
   * @param application The application name
   * @param contextPath The Web application context path
   * @return The roles and URIs for the application (may be zero length)
   */
  public String[] listAllRolesAndURIs(String application, String contextPath)
    throws MBeanException
  {
    // Init on first dispatch
    init();

    // Check for list of roles in a given resources type
    if(log.isDebugEnabled()) log.debug(LOG_PREFIX + "listAllRolesAndURIs(" +
      application + ',' + contextPath + ')');
    // Returns EMPTY_STRING_ARRAY when nothing matches, never null.
    String[] result = EMPTY_STRING_ARRAY;
    try
    {
      // A null application or context path returns the empty result without searching.
      if(application != null && contextPath != null)
      {
        // Check for presence of matching entitlements
        String searchPattern = TYPE_ID + "<url>" + APP_SEARCH_ID + application +
          ", contextPath=" + contextPath + ", uri";

        // Get all role resources
        Set<ResourcePolicyIdUtil.RoleResource> policyIds = manager.getRoleResourceIds();
        if(policyIds != null)
        {
          Collection<String> uris = new TreeSet<String>();
          for(ResourcePolicyIdUtil.RoleResource rr : policyIds)
          {
            String id = rr.getResourceId();
            if((id != null) && id.startsWith(searchPattern))
            {
              if(log.isDebugEnabled()) log.debug("Found: " + id);
              String uri = getURIFromURLResource(id);
              if(uri != null)
              {
                uris.add(rr.getRole() + KEY_SEPARATOR + uri);
              }
            }
          }
          if(!uris.isEmpty())
          {
            // Format results
            result = uris.toArray(new String[uris.size()]);
          }
        }
      }
    }
    catch(NotFoundException ex)
    {
      handleException(ex, SecurityLogger.getDefRoleMapImplSearchFailed(ex.getMessage()));
    }

    // Return results
    return result;
  }

  // Extract the attr=value of the url resource
  private static String getURIFromURLResource(String resource)
  {
    // Extract uri=value and return
    String result = null;
    int uriIndex = resource.indexOf("uri=");
    if(uriIndex >= 0)
    {
      uriIndex += 4;
      if(uriIndex < resource.length())
      {
        int endIndex = resource.indexOf(',', uriIndex);
        if(endIndex > uriIndex) result = resource.substring(uriIndex, endIndex);
        else if(endIndex < 0) result = resource.substring(uriIndex);
      }
    }
    return result;
  }

  /**
   * Evaluate a role request.  This will be evaluated against
   * the RoleAssignmentPolicyDecisionPoint for the realm.
   *
   * @return String
   * @throws InvalidParameterException Thrown on bad request
   * @throws MBeanException if initialization fails
   */
  public String evaluate(String request)
    throws InvalidParameterException, MBeanException
  {
    // Init on first dispatch
    init();

    // Evaluates against the realm's decision point built in init().
    return evaluateInternal(request, pdp).toString();
  }

  /**
   * Evaluate a role entitlement request against the policies of the given
   * file store.
   *
   * @return String
   * @throws InvalidParameterException Thrown on bad request
   * @throws MBeanException if initialization fails
   */
  public String evaluate(String request, String store) throws
    InvalidParameterException, MBeanException
  {
    // Init on first dispatch
    init();

    try
    {
      // Builds a new decision point over the named file store on every call. Store syntax errors
      // return a response with syntax-error status, and store failures return one with
      // processing-error status. URI errors are thrown as InvalidParameterException.
      return evaluateInternal(request, pdpFac.createRoleAssignmentPDP(aRegistry,
          PolicyStoreHelper.getFileStore(aRegistry, log, store, jaxpService, true),
          frameworkCtxFactory, log, legacyInfo.getProductionModeEnabled(), legacyInfo.getSecureModeEnabled())).toString();
    }
    catch(DocumentParseException pe)
    {
      return new Response(Collections.singletonList(new Result(
        2, new Status(new StatusCode(
          SYNTAX_ERROR_CODE_URI), pe.getMessage())))).toString();
    }
    catch(URISyntaxException use)
    {
      throw new InvalidParameterException(use.getMessage());
    }
    catch(PolicyStoreException pse)
    {
      return new Response(Collections.singletonList(new Result(
        2, new Status(new StatusCode(
          PROCESSING_ERROR_CODE_URI), pse.getMessage())))).toString();
    }
  }

  /**
   * Same as evaluate(request, store), but reads the request from requestFile and writes the
   * response to responseFile.
   */
  public void evaluate(String requestFile, String responseFile, String store)
    throws InvalidParameterException, MBeanException
  {
    // Init on first dispatch
    init();

    Request request;
    Response response;
    try
    {
      // Read file
      FileInputStream fis;
      try
      {
        fis = new FileInputStream(requestFile);
        try
        {
          request =
            ContextUtils.readRequest(aRegistry, fis,
            jaxpService.newDocumentBuilderFactory());
        }
        finally
        {
          // The request stream is closed even when parsing fails.
          fis.close();
        }
      }
      catch(IOException io)
      {
        throw new com.bea.security.xacml.IOException(io);
      }

      // Evaluate and encode
      response = evaluateInternal(request, pdpFac.createRoleAssignmentPDP(aRegistry,
          PolicyStoreHelper.getFileStore(aRegistry, log, store, jaxpService, true),
          frameworkCtxFactory, log, legacyInfo.getProductionModeEnabled(), legacyInfo.getSecureModeEnabled()));
    } catch(DocumentParseException pe)
    {
      response = new Response(Collections.singletonList(new Result(
        2, new Status(new StatusCode(
          SYNTAX_ERROR_CODE_URI), pe.getMessage()))));
    } catch(URISyntaxException use)
    {
      throw new InvalidParameterException(use.getMessage());
    } catch(PolicyStoreException pse)
    {
      response = new Response(Collections.singletonList(new Result(
        2, new Status(new StatusCode(
          PROCESSING_ERROR_CODE_URI), pse.getMessage()))));
    }
    try
    {
      FileOutputStream fos = new FileOutputStream(responseFile);
      try
      {
        response.encode(fos);
      }
      finally
      {
        fos.close();
      }
    }
    catch(IOException io)
    {
      // A failure to write the response file is reported with a fixed message, without the
      // original cause.
      throw new InvalidParameterException("Error writing response file");
    }
  }

  private Response evaluateInternal(String request,
    RoleAssignmentPolicyDecisionPoint pdp) throws InvalidParameterException
  {
    // Read request
    Request req;
    try
    {
      req =
        ContextUtils.readRequest(aRegistry, request, jaxpService.newDocumentBuilderFactory());
    }
    catch(DocumentParseException pe)
    {
      // A request that does not parse becomes result 2 with syntax-error status instead of an
      // exception. URI and store errors are thrown.
      return new Response(Collections.singletonList(new Result(
        2, new Status(new StatusCode(
        SYNTAX_ERROR_CODE_URI), pe.getMessage()))));
    }
    catch(URISyntaxException use)
    {
      throw new InvalidParameterException(use);
    }
    catch(PolicyStoreException pse)
    {
      throw new InvalidParameterException(pse);
    }

    // Evaluate request
    return evaluateInternal(req, pdp);
  }

  private Response evaluateInternal(Request req,
    RoleAssignmentPolicyDecisionPoint pdp) throws InvalidParameterException
  {
    // Evaluate request
    String resId = null;
    Result result;
    try
    {
      // Get resource ID
      EvaluationCtx ctx = ctxFactory.create(req);
      AttributeEvaluator ae = ctx.getResourceAttributes().
        getEvaluatable(RESOURCEID_ATTR_URI, STRING_TYPE);
      if(ae != null)
      {
        Bag resBag = ae.evaluateToBag(ctx);
        if(resBag != null && resBag.size() > 0)
        {
          resId = ((StringAttribute)resBag.iterator().next()).getValue();
        }
      }

      // Evaluate role assignment
      PolicyDecision decision = pdp.evaluate(ctx);
      // Decisions 0 and 1 are passed through with their obligations, if any. Any other decision
      // becomes result 3 without obligations.
      switch(decision.getDecisionValue())
      {
        case 0:
          result = new Result(0,
            new Status(new StatusCode(OK_CODE_URI)),
            decision.hasObligations() ?
            new Obligations(decision.getObligations()) : null, resId);
          break;
        case 1:
          result = new Result(1,
            new Status(new StatusCode(OK_CODE_URI)),
            decision.hasObligations() ?
            new Obligations(decision.getObligations()) : null, resId);
          break;
        default:
          result = new Result(3,
            new Status(new StatusCode(OK_CODE_URI)), resId);
      }
    } catch(MissingAttributeException mae)
    {
      // A missing attribute gives result 2 with missing-attribute status. Any other Throwable,
      // Errors included, gives result 2 with processing-error status. The
      // MissingAttributeException catch must stay ahead of the Throwable catch.
      result = new Result(2, new Status(
        new StatusCode(MISSING_ATTRIBUTE_CODE_URI)), resId);
    } catch(Throwable t)
    {
      result = new Result(2, new Status(
        new StatusCode(PROCESSING_ERROR_CODE_URI)), resId);
    }

    // Return response
    return new Response(Collections.singletonList(result));
  }

  /**
   * Handle all exceptions according to the method contract.
   *
   * @param exc
   * @param message
   */
  private void handleException(Exception exc, String message)
    throws MBeanException
  {
    // Report exception
    if(log.isDebugEnabled())
    {
      log.debug("Exception: " + exc.toString());
      log.debug("Message: " + message);
    }
    // Always throws, so callers never continue past this call.
    throw new MBeanException(exc, message);
  }

  /**
   * Renders the full stack trace as a string for debug logging.
   */
  private String getTrace(Throwable t)
  {
    // Get exception stack dump
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    return sw.toString();
  }

}
