/*
 * Exposes one security realm's XACML authorization provider as a management MBean. The
 * synchronized init() builds the shared state the first time it is needed and rebuilds it when the
 * ExtendedSecurityServices behind the MBean change: the decision point, the policy store, the
 * PolicyManager, the cursor manager and the delegate. Entitlement-expression policies are keyed by
 * resource id. Listing methods wrap a filtered Cursor from the PolicyManager in a string handle
 * kept by CursorManager, which callers then drive through haveCurrent, getCurrentProperties,
 * advance and close. The class also forwards XACML policy and policy-set management to a delegate,
 * imports and exports data in DefaultAtz, XACML and XACMLBoot formats, and evaluates XACML
 * requests for testing.
 */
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
import com.bea.security.providers.xacml.AuthorizationPolicyDecisionPoint;
import com.bea.security.providers.xacml.ConflictException;
import com.bea.security.providers.xacml.Cursor;
import com.bea.security.providers.xacml.MetaDataXMLDescription;
import com.bea.security.providers.xacml.StoredPolicyCollectionInfo;
import com.bea.security.providers.xacml.entitlement.CursorFilter;
import com.bea.security.providers.xacml.entitlement.EntitlementAwarePolicyStore;
import com.bea.security.providers.xacml.entitlement.EntitlementConverter;
import com.bea.security.providers.xacml.entitlement.PolicyManager;
import com.bea.security.providers.xacml.entitlement.StartsWithCursorFilter;
import com.bea.security.providers.xacml.entitlement.WildcardCursorFilter;
import com.bea.security.providers.xacml.entitlement.parser.Expression;
import com.bea.security.providers.xacml.entitlement.parser.Parser;
import com.bea.security.providers.xacml.store.DefaultPolicyStoreConfigurator;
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
import weblogic.management.security.authorization.DeployableAuthorizerImpl;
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

/**
 * Implements the XACML Authorizer MBean.
 *
 */
public class XACMLAuthorizerImpl extends DeployableAuthorizerImpl
{
   /**
    * evaluateInternal reads this resource attribute from a request so the resource id can be
    * echoed back in the Result it builds.
    */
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
   /**
    * Import rejects a XACML file unless its container set uses this combining algorithm and the
    * SET_ID identifier. Export builds its container set with both, so an exported file passes the
    * import checks.
    */
   private static final String DENY_OVERRIDES =
         "urn:oasis:names:tc:xacml:1.0:policy-combining-algorithm:deny-overrides";
   private static final String SET_ID =
         "urn:bea:xacml:2.0:export-data:container-policy-set";
   private static final String LOG_PREFIX = "XACMLAuthorizerImpl.";
   private static final String[] EMPTY_STRING_ARRAY = new String[0];
   private static final String WILDCARD = "*";
   private static final String RESOURCE_TYPE = "ResourceType";
   private static final char ESCAPE_CHAR = '\\';
   /**
    * Resource ids start with "type=". Searches build prefixes from these pieces, for example
    * "type=*, application=myApp" or "type=<ejb>, application=myApp, module=myEjb".
    */
   private static final String TYPE_ID = "type=";
   private static final String APP_SEARCH_ID = ", application=";
   private static final String APP_RESOURCE_KEY = "application";
   private static final String MODULE_RESOURCE_KEY = "module";
   private static final String CONTEXT_RESOURCE_KEY = "contextPath";
   /**
    * Separates the key=value sections of a resource id. The filters treat an occurrence as a
    * boundary only when it is not preceded by an unescaped backslash.
    */
   private static final String KEY_SEPARATOR = ", ";
   
   /**
    * Line separator used for every line written by the DefaultAtz export.
    */
   private static String end = System.getProperty("line.separator", "\n");
   /**
    * Escapes and unescapes the cn and wlsCollectionName values in DefaultAtz data, so export and
    * import use the same escaping.
    */
   private final static Escaping escaper = ResourcePolicyIdUtil.getEscaper();
   /**
    * The EExpr attribute is written as "EExpr:: " followed by base64 of the UTF-8 persistent
    * expression, and it is decoded the same way on import.
    */
   private static final BASE64Encoder b64Encoder = new BASE64Encoder();
   private static final BASE64Decoder b64Decoder = new BASE64Decoder();
   private static final String LDIFTEXT = ".ldift";

   // Component types accepted by listPoliciesByComponent
   public static final String EJB_COMPONENT = "EJB";
   /**
    * listPoliciesByComponent maps each type to a resource type tag and a key: EJB to <ejb>/module,
    * WebApp to <url>/contextPath, WebService to <webservices>/contextPath, Connector to
    * <eis>/module.
    */
   public static final String WEBAPP_COMPONENT = "WebApp";
   public static final String CONNECTOR_COMPONENT = "Connector";
   public static final String WEBSERVICE_COMPONENT = "WebService";

   /**
    * init() fills these XACML URIs on each (re)initialization rather than in static initializers;
    * they stay null until init has run.
    */
   private URI RESOURCEID_ATTR_URI;
   private URI OK_CODE_URI;
   private URI SYNTAX_ERROR_CODE_URI;
   private URI PROCESSING_ERROR_CODE_URI;
   private URI MISSING_ATTRIBUTE_CODE_URI;
   private URI STRING_TYPE;
   private URI DENY_OVERRIDES_URI;
   private URI SET_ID_URI;

   protected LoggerSpi log;
   protected String realmName;
   protected String domainName;
   /**
    * Copied from the MBean's supported format lists during init. importData and exportData check
    * the requested format against them.
    */
   private Collection<String> importFormats;
   private Collection<String> exportFormats;
   private AuditService auditor = null;
   private IdentityService identityService = null;
   protected JAXPFactoryService jaxpService = null;
   private ExtendedSecurityServices extSecServices = null;
   /**
    * Doubles as the initialization flag: init() rebuilds everything while it is null, and it is
    * reset to null when init fails or when the services object changes.
    */
   private PolicyManager manager;
   private PolicyStore store;
   private PolicyDecisionPointFactory pdpFac;
   private AuthorizationPolicyDecisionPoint pdp;
   private EvaluationCtxFactory ctxFactory;
   private com.bea.security.providers.xacml.EvaluationCtxFactory frameworkCtxFactory;
   private AttributeRegistry aRegistry;
   /**
    * Holds open cursors under string handles. It is shared with the delegate, so handles from both
    * paths live in one table.
    */
   private CursorManager cursorManager;
   protected LegacyConfigInfoSpi legacyInfo = null;
   private XACMLPolicyManagementDelegate delegate;
   
   /**
    * Creates a new XACMLAuthorizerImpl.
    * @param base the MBeamModel
    */
   public XACMLAuthorizerImpl(ModelMBean base) throws MBeanException
   {
      super(base);
   }

   /**
    * Lazily wires the provider to the current ExtendedSecurityServices. Because the method is
    * synchronized, concurrent first calls build the state only once. A failure anywhere resets
    * manager and is wrapped in MBeanException, so the next public call tries the whole setup
    * again.
    */
   @SuppressWarnings("deprecation")
   private synchronized void init() throws MBeanException
   {
      try
      {
         XACMLAuthorizerMBean authorizerMBean = (XACMLAuthorizerMBean) getProxy();

         ExtendedSecurityServices stored = SecurityHelper.getExtendedSecurityServices(authorizerMBean);
         // When manager is not null, the Authorizer is already initialized for the current context.
         // So there should not be a situation when any of the variables are null but the manager
         // is not. The exception would violate the condition.
         if ((manager != null) && (extSecServices != null) && (extSecServices != stored))
         {
            // The MBean now reports a different services object, so clearing manager forces the
            // full rebuild below against the new services.
            manager = null;
         }

         if (manager == null)
         {
            extSecServices = stored;

            if (extSecServices == null)
            {
               throw new IllegalStateException(
                     "XACMLAuthorizerImpl: ExtendedSecurityServices hasn't been initialized yet");
            } 

            log = extSecServices.getLogger(
                  "com.bea.common.security.service.AuthorizationService");
            if (log.isDebugEnabled()) log.debug(LOG_PREFIX + "init()");
   
            auditor = extSecServices.getAuditService();
            identityService = extSecServices.getIdentityService();
            legacyInfo = extSecServices.getLegacyConfig();
            Services services = extSecServices.getServices();
            // The JAXP service is looked up by the name in the legacy config. All XML parsing in
            // this class (imports, request reading) uses the factories it hands out.
            jaxpService = (JAXPFactoryService) services.getService(legacyInfo.getJAXPFactoryServiceName());
   
            RESOURCEID_ATTR_URI = new URI(RESOURCEID_ATTR);
            OK_CODE_URI = new URI(OK_CODE);
            SYNTAX_ERROR_CODE_URI = new URI(SYNTAX_ERROR_CODE);
            PROCESSING_ERROR_CODE_URI = new URI(PROCESSING_ERROR_CODE);
            MISSING_ATTRIBUTE_CODE_URI = new URI(MISSING_ATTRIBUTE_CODE);
            STRING_TYPE = Type.STRING.getDataType();
            DENY_OVERRIDES_URI = new URI(DENY_OVERRIDES);
            SET_ID_URI = new URI(SET_ID);
            
            RealmMBean realm = authorizerMBean.getRealm();
         
            realmName = realm.getName();
            // domainName, realmName and log must be set before getPolicyStoreConfig runs in the
            // argument list below, because that method reads them.
            domainName = legacyInfo.getDomainName();
            pdpFac = PolicyDecisionPointFactory.getInstance();
            // The returned item supplies the decision point, attribute registry, both context
            // factories and the policy store. The PolicyManager and delegate below are given that
            // same store object, so their changes go to the store this item returned.
            PolicyDecisionPointItem<AuthorizationPolicyDecisionPoint> item = pdpFac.getAuthorization(
                  domainName,
                  realmName,
                  log,
                  legacyInfo.getProductionModeEnabled(),
                  getStoreConfigurator(getPolicyStoreConfig(services)),
                  true,
                  legacyInfo.getSecureModeEnabled()
                  );
            pdp = item.getPDP();
            aRegistry = item.getAttributeRegistry();
            ctxFactory = item.getCtxFactory();
            frameworkCtxFactory = item.getFrameworkCtxFactory();
            store = item.getPolicyStore();
            // manager is assigned before the migration import below runs, because importData uses
            // manager and is called from inside init.
            manager =
                  new PolicyManager(store, new EntitlementConverter(log), log);
            cursorManager = new CursorManager(log);
            delegate = new XACMLPolicyManagementDelegate(aRegistry, cursorManager, jaxpService, legacyInfo, log, pdp, store);
            importFormats = Arrays.asList(authorizerMBean.getSupportedImportFormats());
            exportFormats = Arrays.asList(authorizerMBean.getSupportedExportFormats());
            
            // Process any migration files here if they are present
            //      'Migrate' realmName '_' AuthorizerName '_' ....
   
            String testLead = "Migrate" + realmName + "_" + authorizerMBean.getName() + "_";
            File securityDir = Utils.getSecurityDir(legacyInfo.getRootDirectory());
            File[] migrationFiles =
               securityDir.listFiles(new FilenameFilter()
                  {
                     public boolean accept(File dir, String name) {
                        return (name.startsWith(testLead) && name.endsWith(LDIFTEXT));
                     }
                  }
               );

            // File.listFiles returns null when the security directory is missing or cannot be
            // read; in that case there is nothing to migrate.
            if ( migrationFiles != null )
            {
               for (File migrationFile : migrationFiles)
               {
                  // Each file is imported in DefaultAtz format and then deleted so that a later
                  // init does not import it again. If the import throws, the delete is skipped and
                  // the catch below resets manager.
                  importData("DefaultAtz", migrationFile, null);
                  // Remove the file to prevent it from re-importing
                  migrationFile.delete();
               }
            }
         }
      }
      catch (Exception ex)
      {
         // Resetting manager makes the next call run the whole initialization again instead of
         // using partly set fields.
         manager = null;
         throw new MBeanException(ex, SecurityLogger.getDefAuthImplInitFailed(ex.getMessage()));
      }
   }

   /**
    * Looks up the store and bootstrap services by the names in the legacy config and bundles them
    * with the domain, realm, logger and JAXP service. It must run after those fields are set in
    * init.
    */
   protected PolicyStoreConfigInfo getPolicyStoreConfig(Services services) throws ServiceNotFoundException, ServiceInitializationException{
	   StoreService service = (StoreService) services.getService(legacyInfo.getStoreServiceName());
	   BootStrapService bootstrapService = (BootStrapService) services.getService(legacyInfo.getBootStrapServiceName());
	   return new PolicyStoreConfigInfo(domainName, realmName, log, jaxpService, bootstrapService, service);
   }

   /**
    * Factory hook: the default configurator wraps the config info, and subclasses can supply
    * another one for the decision point factory.
    */
   protected PolicyStoreConfigurator getStoreConfigurator(PolicyStoreConfigInfo info) throws MBeanException{
	   return new DefaultPolicyStoreConfigurator(info);
   }
	   
   public boolean policyExists(String resourceId)
         throws MBeanException
   {
      // The resource id is validated before init, so a bad id is rejected before any
      // initialization work is done.
      PolicyManager.checkResourceId(resourceId);
      init();
      
      try
      {
         if (log.isDebugEnabled())
            log.debug(LOG_PREFIX + "policyExists(" + resourceId + ")");
         
         // Any failure from the manager, including a missing policy, is wrapped into
         // MBeanException instead of producing false.
         boolean result = manager.hasPolicy(resourceId);
         
         if (log.isDebugEnabled())
            log.debug("Returning: " + (result ? "true" : "false"));
         
         return result;
      }
      catch (Exception nfe)
      {
         throw new MBeanException(nfe);
      }
   }

   public void createPolicy(String resourceId, String expression)
         throws MBeanException, CreateException, AlreadyExistsException
   {
      PolicyManager.checkResourceId(resourceId);
      init();

      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "createPolicy(" + resourceId + "," +
               expression + ")");

      try
      {
         // When the legacy config reports that management changes are unsupported, this throws
         // CreateException. The catch below audits it as a failure and rethrows it.
         if (!legacyInfo.getManagementModificationsSupported())
         {
         throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
         }
         

         try
         {
            // Used as an existence probe. If getPolicy returns, the policy exists and
            // AlreadyExistsException is raised; the outer catch audits it as a failure.
            // NotFoundException means the id is free.
            manager.getPolicy(resourceId);
            
            if (log.isDebugEnabled())
               log.debug(LOG_PREFIX + "createPolicy(): policy already exists");
            
            throw new AlreadyExistsException(SecurityLogger.getFailedToCreateResource());
         }
         catch (NotFoundException ce)
         {
            if (log.isDebugEnabled())
               log.debug(LOG_PREFIX + "createPolicy(): policy does not exist");

            // The success audit is written only after setPolicy returns. A failure inside
            // setPolicy reaches the generic catch, which audits a failure and wraps the error in
            // MBeanException.
            manager.setPolicy(resourceId, expression);
            
            audit(AuditSeverity.SUCCESS, "Deploy Authorization Policy", resourceId,
                  expression, null);
         }
      }
      catch (CreateException ce)
      {
         if (log.isDebugEnabled())
            log.debug("Exception: " + getTrace(ce));

         audit(AuditSeverity.FAILURE, "Deploy Authorization Policy", resourceId,
               expression, ce);
         
         throw ce;
      }
      catch (AlreadyExistsException ae)
      {
         audit(AuditSeverity.FAILURE, "Deploy Authorization Policy", resourceId,
                     expression, ae);
         throw ae;
      }
      catch (Exception e)
      {
         if (log.isDebugEnabled())
            log.debug("Exception: " + getTrace(e));

         audit(AuditSeverity.FAILURE, "Deploy Authorization Policy", resourceId,
               expression, e);
         
         throw new MBeanException(e);
      }
   }

   public void removePolicy(String resourceId)
         throws MBeanException, NotFoundException, RemoveException
   {
      PolicyManager.checkResourceId(resourceId);
      init();

      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "removePolicy(" + resourceId + ")");

      try
      {
         if (!legacyInfo.getManagementModificationsSupported())
         {
            throw new RemoveException(SecurityLogger.getManagementOperationUnsupported());
         }
         
         // getPolicy runs first, so a missing resource ends in NotFoundException. That exception
         // is audited and rethrown unchanged, and removePolicy is not reached.
         manager.getPolicy(resourceId);
         manager.removePolicy(resourceId);
         
         audit(AuditSeverity.SUCCESS, "Undeploy Authorization Policy", resourceId, null, null);
      }
      catch (RemoveException re)
      {
         if (log.isDebugEnabled())
            log.debug("Exception: " + getTrace(re));

         audit(AuditSeverity.FAILURE, "Undeploy Authorization Policy", resourceId, null, re);

         throw re;
      }
      catch (NotFoundException nfe)
      {
         audit(AuditSeverity.FAILURE, "Undeploy Authorization Policy", resourceId, null, nfe);

         throw nfe;
      }
      catch (Exception ex)
      {
         if (log.isDebugEnabled())
            log.debug("Exception: " + getTrace(ex));

         audit(AuditSeverity.FAILURE, "Undeploy Authorization Policy", resourceId, null, ex);

         throw new MBeanException(ex);
      }
   }

   
   public String getPolicyExpression(String resourceId) 
         throws MBeanException, NotFoundException
   {
      PolicyManager.checkResourceId(resourceId);
      init();

      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "getPolicyExpression(" + resourceId + ")");
      
      try
      {
         // Returns the manager's stored expression. NotFoundException is passed through as is,
         // while any other failure is logged with its stack trace and wrapped.
         String result = manager.getPolicy(resourceId);
         
         if (log.isDebugEnabled())
            log.debug("Returning: " + result);

         return result;
      }
      catch (NotFoundException nfe)
      {
         if (log.isDebugEnabled())
            log.debug("Exception: " + getTrace(nfe));

         throw nfe;
      }
      catch (Exception ex)
      {
         if (log.isDebugEnabled())
            log.debug("Exception: " + getTrace(ex));

         throw new MBeanException(ex);
      }
   }
   
   public void setPolicyExpression(String resourceId, String expression)
         throws MBeanException, NotFoundException, CreateException
   {
      PolicyManager.checkResourceId(resourceId);
      init();

      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "setPolicyExpressions(" + resourceId +
               "," + expression + ")");

      try
      {
         if (!legacyInfo.getManagementModificationsSupported())
         {
            throw new CreateException(SecurityLogger.getManagementOperationUnsupported());
         }
         
         // The getPolicy probe makes a missing resource end in NotFoundException before setPolicy
         // runs. This method therefore only updates existing policies; createPolicy handles new
         // ones.
         manager.getPolicy(resourceId);
         manager.setPolicy(resourceId, expression);
         
         audit(AuditSeverity.SUCCESS, "Update Authorization Policy", resourceId, expression, null);
      }
      catch (CreateException ce)
      {
         if (log.isDebugEnabled())
            log.debug("Exception: " + getTrace(ce));

         audit(AuditSeverity.FAILURE, "Update Authorization Policy", resourceId, expression, ce);

         throw ce;
      }
      catch (NotFoundException nfe)
      {
         audit(AuditSeverity.FAILURE, "Update Authorization Policy", resourceId, expression, nfe);

         throw nfe;
      }
      catch (Exception ex)
      {
         if (log.isDebugEnabled())
            log.debug("Exception: " + getTrace(ex));

         audit(AuditSeverity.FAILURE, "Update Authorization Policy", resourceId, expression, ex);

         throw new MBeanException(ex);
      }
   }

   public boolean isRegisteredPredicate(String predClassName)
         throws MBeanException
   {
      init();
      
      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "isRegisteredPredicate(" + predClassName + ")");

      // Exact string match against the manager's predicate collection.
      return manager.getPredicates().contains(predClassName);
   }

   public String[] getRegisteredPredicates(String nameFilter)
         throws MBeanException
   {
      init();
      
      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "getRegisteredPredicates(" + nameFilter + ")");

      Collection<String> preds = manager.getPredicates();
      
      // Copies the manager's collection into an array, or returns null when the manager has none.
      // The nameFilter argument is only logged.
      return preds != null ?
            preds.toArray(new String[preds.size()]) :
            null;
   }

   /**
    * The manager stores the predicate. A name it knows already is rejected with
    * AlreadyExistsException, a name that is no predicate class with InvalidPredicateException.
    */
   public void registerPredicate(String predicateClassName)
         throws MBeanException, InvalidPredicateException, AlreadyExistsException
   {
      init();

      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "registerPredicate(" + predicateClassName +
               ")");
      
      // In this mode the request is refused with InvalidPredicateException carrying the
      // unsupported-operation message, and the manager is never called.
      if (!legacyInfo.getManagementModificationsSupported())
      {
         if (log.isDebugEnabled())
            log.debug(LOG_PREFIX + "registerPredicate: Admin Server Unavailable");
         throw new InvalidPredicateException(SecurityLogger.getManagementOperationUnsupported());
      }
         

      manager.registerPredicate(predicateClassName);
   }

   public void unregisterPredicate(String predicateClassName)
         throws NotFoundException
   {
      if (!legacyInfo.getManagementModificationsSupported())
      {
         if (log.isDebugEnabled())
            log.debug(LOG_PREFIX + "unregisterPredicate: Admin Server Unavailable");
         throw new NotFoundException(SecurityLogger.getManagementOperationUnsupported());
      }
   }

   /**
    * Cursor handles come from the list methods. A caller loops haveCurrent, getCurrentProperties,
    * advance and then calls close to drop the handle, as exportData does; CursorManager raises
    * InvalidCursorException for a bad handle.
    */
   public boolean haveCurrent(String cursor)
         throws MBeanException, InvalidCursorException
   {
      init();
      
      return cursorManager.haveCurrent(cursor);
   }

   public void advance(String cursor)
         throws MBeanException, InvalidCursorException
   {
      init();
      
      cursorManager.advance(cursor);
   }

   public void close(String cursor)
         throws MBeanException, InvalidCursorException
   {
      init();
      
      cursorManager.removeCursor(cursor);
   }

   public Properties getCurrentProperties(String cursor)
         throws MBeanException, InvalidCursorException
   {
      init();
      return cursorManager.getCurrentProperties(cursor);
   }

   public String listAllPolicies(int maximumToReturn)
         throws MBeanException, NotFoundException
   {
      init();

      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "listAllPolicies(" + maximumToReturn + ")");
      
      // A null filter accepts every resource. maximumToReturn is passed through unchanged;
      // exportData passes 0.
      return cursorManager.putCursor(manager.listResources(maximumToReturn, null));
   }

   public String listPoliciesByResourceType(String resourceType,
         int maximumToReturn)
         throws MBeanException, NotFoundException,
         InvalidParameterException
   {
      init();
      
      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "listPoliciesByResourceType(" + resourceType +
               "," + maximumToReturn + ")");
      
      // This is a plain prefix match on "type=" + resourceType, so "<url>" matches "type=<url>,
      // application=a" and any other id that begins with that text.
      return cursorManager.putCursor(manager.listResources(
            maximumToReturn, new StartsWithCursorFilter(TYPE_ID + resourceType)));
   }

   public String listPoliciesByApplication(
         String applicationName, int maximumToReturn)
         throws MBeanException, NotFoundException,
         InvalidParameterException
   {
      init();
      
      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "listPoliciesByApplication(" +
               applicationName + "," + maximumToReturn + ")");
      
      // A null, empty or bare "*" name is refused because it would not narrow the search to an
      // application.
      if (applicationName == null ||
            applicationName.length() == 0 || WILDCARD.equals(applicationName))
         throw new InvalidParameterException(
               SecurityLogger.getInvalidApplicationName());
      
      // if there's a wildcard, it must be the last character
      int wcIndex = indexOf(applicationName, WILDCARD, 0);
      boolean isWildcard = wcIndex >= 0;
      if (isWildcard && wcIndex != applicationName.length() - 1)
         throw new InvalidParameterException(
               SecurityLogger.getInvalidApplicationSearchName());
      
      // For "myApp" the search is "type=*, application=myApp". Without a wildcard, "*" is appended
      // so later sections may follow, and ResourceCursorFilter then requires the application value
      // to end exactly at a section boundary.
      String searchData = TYPE_ID + WILDCARD + APP_SEARCH_ID + applicationName;
      
      return cursorManager.putCursor(manager.listResources(
            maximumToReturn, 
            isWildcard ? 
                  new WildcardCursorFilter(searchData) :
                  new ResourceCursorFilter(searchData + WILDCARD, 
                        APP_RESOURCE_KEY, unescapeChars(applicationName))));
   }

   /**
    * Adds an exact key=value check to a wildcard prefix match. For example, with key application
    * and value myApp, "type=<url>, application=myApp, contextPath=/a" passes, but
    * "…application=myAppX, …" fails.
    */
   private static class ResourceCursorFilter extends WildcardCursorFilter
   {
      private String key; 
      private String value; 
      
      public ResourceCursorFilter(String compareString, String key, String value)
      {
         super(compareString);
         this.key = key;
         this.value = value;
      }
      
      public boolean isValidResource(String resource)
      {
         if (!super.isValidResource(resource))
            return false;
         
         if (key == null)    // no filtering required  
            return true;
         
         if (resource == null || resource.length() == 0)
            return false;
         
         // With value myApp this builds ", application=myApp" (19 characters); a null value
         // produces ", application=" instead.
         String attrStr = KEY_SEPARATOR + key + '=' + 
            (value == null ? "" : value);
         
         int attrStart = indexOf(resource, attrStr, 0);
         if (attrStart < 0)
            return false;
         
         // In "type=<url>, application=myApp, contextPath=/a" the match starts at 10, so attrEnd
         // is 29. Position 29 holds ", ", so the value ends at a section boundary and the resource
         // is accepted.
         int attrEnd = attrStart + attrStr.length();
         return attrEnd == resource.length() || 
            resource.indexOf(KEY_SEPARATOR, attrEnd) == attrEnd;
      }
   }
   
   /**
    * Works like String.indexOf but skips matches whose first character is escaped. For "a\*b*" and
    * "*", the match at 2 follows a backslash and is skipped, so 4 is returned.
    */
   private static int indexOf(String src, String str, int fromIndex)
   {
      int index = src.indexOf(str, fromIndex);
      while(index >= 0 && isEscapedCharAt(src, index))
         index = src.indexOf(str, index + 1);
      return index;
   }
   
   /**
    * A character counts as escaped when the character before it is a backslash that is not itself
    * escaped. The method recurses leftward through runs of backslashes: in "\\*" the second
    * backslash is escaped, so the star is not.
    */
   private static boolean isEscapedCharAt(String str, int index)
   {
      return --index >= 0 && str.charAt(index) == ESCAPE_CHAR && 
         !isEscapedCharAt(str, index);
   }
   
   /**
    * Removes each escaping backslash and keeps the character after it. For example, "a\,b\\c"
    * becomes "a,b\c", and a trailing lone backslash is dropped ("ab\" becomes "ab"). Input that is
    * null or has no backslash is returned as is.
    */
   public static String unescapeChars(String data)
   {
      String result = data;
      if (data == null || data.indexOf(ESCAPE_CHAR) < 0)
         return result;
      
      // k is the write position, set at the first backslash. Each later character is copied down
      // over the removed escapes, so the array is compacted in place.
      int k = -1;
      char[] name = data.toCharArray();
      for(int i = 0; i < name.length; i++)
      {
         if (name[i] == ESCAPE_CHAR)
         {
            if (k == -1)
               k = i;   // start overwiting
            i++;    // skip escape char
            if (i < name.length)
               name[k++] = name[i];
         }
         else if (k >= 0)   // continue overwriting
         {
            name[k++] = name[i];
         }
      }

      if (k >= 0) // if name was modified
         result = new String(name, 0, k);
      
      return result;
   }
   
   public String listPoliciesByComponent(String componentName,
         String componentType, String applicationName,
         int maximumToReturn)
         throws MBeanException, NotFoundException,
         InvalidParameterException
   {
      init();
      
      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "listPoliciesByComponent(" + componentName +
               "," + componentType + "," + applicationName + "," +
               maximumToReturn + ")");
      
      if (componentName == null ||
            componentName.length() == 0 || WILDCARD.equals(componentName))
         throw new InvalidParameterException(
               SecurityLogger.getInvalidComponentName());
      
      // if there's a wildcard, it must be the last character
      int wcIndex = indexOf(componentName, WILDCARD, 0);
      boolean isWildcard = wcIndex >= 0;
      if (isWildcard && wcIndex != componentName.length() - 1)
         throw new InvalidParameterException(
               SecurityLogger.getInvalidComponentSearchName());
      
      if (componentType == null || componentType.length() == 0)
         throw new InvalidParameterException(
               SecurityLogger.getNoComponentType());
      
      if (applicationName == null || applicationName.length() == 0)
         throw new InvalidParameterException(
               SecurityLogger.getInvalidApplicationName());
      
      String ct = TYPE_ID;
      String componentKey;
      boolean lowercase = false;
      
      // Each component type selects the tag inside the type= section and the key that names the
      // component. Any other type string is rejected with InvalidParameterException.
      if (componentType.equals(EJB_COMPONENT)) {
         ct += "<ejb>";
         componentKey = MODULE_RESOURCE_KEY;
      } else if (componentType.equals(WEBAPP_COMPONENT)) {
         ct += "<url>";
         componentKey = CONTEXT_RESOURCE_KEY;
         lowercase = legacyInfo.getWebAppFilesCaseInsensitive();
      } else if (componentType.equals(WEBSERVICE_COMPONENT)) {
         ct += "<webservices>";
         componentKey = CONTEXT_RESOURCE_KEY;
      } else if (componentType.equals(CONNECTOR_COMPONENT)) {
         ct += "<eis>";
         componentKey = MODULE_RESOURCE_KEY;
      } else
         throw new InvalidParameterException(
               SecurityLogger.getInvalidComponentType(componentType));

      String theCompName = componentName;
      // Only the component name is lowercased, and only for WebApp when web app files are
      // configured case-insensitive; the application name keeps its case.
      if (lowercase)
         theCompName = componentName.toLowerCase();

      // For EJB "myEjb" in "myApp" this builds "type=<ejb>, application=myApp, module=myEjb".
      // Without a wildcard, the filter also requires module=myEjb to end at a section boundary.
      String searchData = ct + APP_SEARCH_ID + applicationName +
         KEY_SEPARATOR + componentKey + '=' + theCompName;

      return cursorManager.putCursor(manager.listResources(
            maximumToReturn, 
            isWildcard ? 
                  new WildcardCursorFilter(searchData) : 
                  new ResourceCursorFilter(searchData + WILDCARD, 
                        componentKey, unescapeChars(theCompName))));
   }

   public String listChildPolicies(String resourceId, int maximumToReturn)
         throws MBeanException, NotFoundException,
         InvalidParameterException
   {
      PolicyManager.checkResourceId(resourceId);
      init();

      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "listChildPolicies(" + resourceId + "," +
               maximumToReturn + ")");
      
      // Children are ids that start with the parent id plus ", " and have no further unescaped ",
      // ". For parent "type=<url>, application=a", "…, contextPath=/x" is accepted but "…,
      // contextPath=/x, uri=/y" is not.
      final String childIdStart = resourceId + KEY_SEPARATOR; 
      return cursorManager.putCursor(manager.listResources(
            maximumToReturn, 
            new StartsWithCursorFilter(childIdStart) {
               public boolean isValidResource(String resourceId) {
                  if (!super.isValidResource(resourceId))
                     return false;
                  
                  // we should not have a repeating section such as action
                  return indexOf(resourceId, KEY_SEPARATOR,
                        childIdStart.length() + 1) < 0;
               }
            }));
   }

   public String listRepeatingActionsPolicies(
         String resourceId, int maximumToReturn)
         throws MBeanException, NotFoundException,
         InvalidParameterException
   {
      init();
      
      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "listRepeatingActionsPolicies(" +
               resourceId + "," + maximumToReturn + ")");
      
      // The resource type's descriptor gives the index of its repeating field. The name at that
      // index is the key whose values are listed under this resource.
      Map resMap = ResourceUtils.getMapFromResourceId(resourceId);
      String resType = (String) resMap.get(RESOURCE_TYPE);
      ResourceIdInfo info = ResourceUtils.getResourceIdInfo(resType);
      int actionIndex =
            info.getSelfDescribingResource().getRepeatingFieldIndex();
      
      // A type with no repeating field gets a null handle instead of a cursor.
      if (actionIndex == -1)  // no actions 
         return null;
      
      String[] keyNames = info.getKeyNames();
      String actionKey = keyNames[actionIndex];
      // If the given id already contains the repeating key, the search is refused with
      // NotFoundException.
      if (resMap.containsKey(actionKey))
         throw new NotFoundException(SecurityLogger.getDefAuthImplNoSearchResults());
      
      // Accepts ids that start with resourceId + ", " + key + "=" and in which the key name does
      // not occur again (unescaped) after that prefix.
      final String childIdStart = resourceId + KEY_SEPARATOR + actionKey + '=';
      final String actionKey_ = actionKey;
      return cursorManager.putCursor(manager.listResources(
            maximumToReturn, 
            new StartsWithCursorFilter(childIdStart) {
               public boolean isValidResource(String resourceId) {
                  if (!super.isValidResource(resourceId))
                     return false;
                  
                  // we should not have a repeating section such as action
                  return indexOf(resourceId, actionKey_,
                        childIdStart.length() + 1) < 0;
               }
            }));
   }
   
   public Properties getPolicy(String resourceId)
         throws MBeanException, InvalidParameterException
   {
      PolicyManager.checkResourceId(resourceId);
      init();

      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "getPolicy(" + resourceId + ")");

      final String resId = resourceId;
      
      Properties result = null;
      try
      {
         // Reads at most one entry from a filter that accepts only an exact id match, so the
         // result is that resource's property set, or null when none matches.
         Cursor c = manager.listResources(1, new CursorFilter() {
            public boolean isValidResource(String rId) {
               String r2 = rId != null ? rId : "";
               return resId.equals(r2);
            }});
         
         if (c != null && c.haveCurrent())
            result = c.getCurrentProperties();
         
         // The cursor is closed here because it is used locally and never registered with the
         // cursor manager.
         if (c != null)
            c.close();
      }
      catch (NotFoundException nfe)
      {
         // ignore
         if (log.isDebugEnabled())
            log.debug(LOG_PREFIX + "getPolicy error: " + nfe.getMessage());
      }
      
      return result;
   }

   //----------------------------------------------------------------------------
   // The following methods delegate XACML policy and policy set management
   //----------------------------------------------------------------------------
   public String listAllPolicies() throws NotFoundException, MBeanException {
      init();
      // The plain variant passes true and the AsString variant passes false; what the flag selects
      // is decided inside XACMLPolicyManagementDelegate.
      return delegate.listAllPolicies(true);
   }

   public String listAllPoliciesAsString() throws NotFoundException,
         MBeanException {
      init();
      return delegate.listAllPolicies(false);
   }

   public String listAllPolicySets() throws NotFoundException, MBeanException {
      init();
      return delegate.listAllPolicySets(true);
   }

   public String listAllPolicySetsAsString() throws NotFoundException,
         MBeanException {
      init();
      return delegate.listAllPolicySets(false);
   }

   public String readPolicyAsString(String identifier, String version)
         throws NotFoundException, MBeanException {
      init();
      // Same lookup as readPolicy; the returned Policy is rendered with its toString.
      return delegate.readPolicy(identifier, version).toString();
   }

   public Policy readPolicy(String identifier, String version)
         throws NotFoundException, MBeanException {
      init();
      return delegate.readPolicy(identifier, version);
   }

   public String readPolicySetAsString(String identifier, String version)
         throws NotFoundException, MBeanException {
      init();
      return delegate.readPolicySet(identifier, version).toString();
   }

   public PolicySet readPolicySet(String identifier, String version)
         throws NotFoundException, MBeanException {
      init();
      return delegate.readPolicySet(identifier, version);
   }

   /**
    * Each add and modify overload only ensures initialization and forwards its arguments
    * unchanged. Validation, status handling and exceptions all come from the delegate.
    */
   public void addPolicy(String policy) throws CreateException,
         AlreadyExistsException, MBeanException {
      init();
      delegate.addPolicy(policy);
   }

   public void addPolicy(Policy policy) throws CreateException,
         AlreadyExistsException, MBeanException {
      init();
      delegate.addPolicy(policy);
   }

   public void addPolicy(String policy, String status) throws CreateException,
         AlreadyExistsException, MBeanException {
      init();
      delegate.addPolicy(policy, status);
   }

   public void addPolicy(Policy policy, String status) throws CreateException,
         AlreadyExistsException, MBeanException {
      init();
      delegate.addPolicy(policy, status);
   }

   public void addPolicySet(String set) throws CreateException,
         AlreadyExistsException, MBeanException {
      init();
      delegate.addPolicySet(set);
   }

   public void addPolicySet(PolicySet set) throws CreateException,
         AlreadyExistsException, MBeanException {
      init();
      delegate.addPolicySet(set);
   }

   public void addPolicySet(String set, String status) throws CreateException,
         AlreadyExistsException, MBeanException {
      init();
      delegate.addPolicySet(set, status);
   }

   public void addPolicySet(PolicySet set, String status)
         throws CreateException, AlreadyExistsException, MBeanException {
      init();
      delegate.addPolicySet(set, status);
   }

   public void modifyPolicy(String policy) throws CreateException,
         NotFoundException, MBeanException {
      init();
      delegate.modifyPolicy(policy);
   }

   public void modifyPolicy(Policy policy) throws CreateException,
         NotFoundException, MBeanException {
      init();
      delegate.modifyPolicy(policy);
   }

   public void modifyPolicy(String policy, String status)
         throws CreateException, NotFoundException, MBeanException {
      init();
      delegate.modifyPolicy(policy, status);
   }

   public void modifyPolicy(Policy policy, String status)
         throws CreateException, NotFoundException, MBeanException {
      init();
      delegate.modifyPolicy(policy, status);
   }

   public void modifyPolicySet(String set) throws CreateException,
         NotFoundException, MBeanException {
      init();
      delegate.modifyPolicySet(set);
   }

   public void modifyPolicySet(PolicySet set) throws CreateException,
         NotFoundException, MBeanException {
      init();
      delegate.modifyPolicySet(set);
   }

   public void modifyPolicySet(String set, String status)
         throws CreateException, NotFoundException, MBeanException {
      init();
      delegate.modifyPolicySet(set, status);
   }

   public void modifyPolicySet(PolicySet set, String status)
         throws CreateException, NotFoundException, MBeanException {
      init();
      delegate.modifyPolicySet(set, status);
   }

   public void modifyPolicyStatus(String identifier, String version,
         String status) throws CreateException, NotFoundException, MBeanException {
      init();
      delegate.modifyPolicyStatus(identifier, version, status);
   }

   public String getPolicyStatus(String identifier, String version)
         throws NotFoundException, MBeanException {
      init();
      return delegate.getPolicyStatus(identifier, version);
   }

   public void modifyPolicySetStatus(String identifier, String version,
         String status) throws CreateException, NotFoundException,
         MBeanException {
      init();
      delegate.modifyPolicySetStatus(identifier, version, status);
   }

   public String getPolicySetStatus(String identifier, String version)
         throws NotFoundException, MBeanException {
      init();
      return delegate.getPolicySetStatus(identifier, version);
   }

   public void deletePolicy(String identifier, String version)
         throws NotFoundException, RemoveException, MBeanException {
      init();
      delegate.deletePolicy(identifier, version);
   }

   public void deletePolicySet(String identifier, String version)
         throws NotFoundException, RemoveException, MBeanException {
      init();
      delegate.deletePolicySet(identifier, version);
   }
   
   // Utility methods
   
   private void audit(AuditSeverity severity, String eventType,
         String resourceId, String policy, Exception ex)
   {
      // The current identity is read before the enabled check, so this runs on every audited
      // operation. A null identity gives a null subject in the event.
      Identity identity = identityService.getCurrentIdentity();
      Subject subject = identity == null ? null : identity.getSubject();
      
      // Events are written only when an audit service exists and reports auditing enabled. A
      // failure exception is attached only on failure events.
      if (auditor != null && auditor.isAuditEnabled())
      {
         AuditPolicyEventImpl event = new AuditPolicyEventImpl(
            severity, eventType, resourceId, policy, subject);
         if (ex != null)
            event.setFailureException(ex);
         
         auditor.writeEvent(event);
      }
   }

   public void importData(String format, String filename, Properties constraints) 
         throws MBeanException, InvalidParameterException, ErrorCollectionException
   {
      init();
      
      // Store, parse, URI and create failures from the file import become
      // ErrorCollectionException. InvalidParameterException for a bad format or file passes
      // through unchanged.
      try {
         importData(format, new File(filename), constraints);
      }
      catch (DocumentParseException pe)
      {
         throw new ErrorCollectionException(pe);
      }
      catch (URISyntaxException use)
      {
         throw new ErrorCollectionException(use);
      }
      catch (PolicyStoreException pse)
      {
         throw new ErrorCollectionException(pse);
      }
      catch (CreateException ce)
      {
         throw new ErrorCollectionException(ce);
      }
   }
   
   private void importData(String format, File file, Properties constraints) 
         throws DocumentParseException, URISyntaxException, PolicyStoreException, CreateException, InvalidParameterException
   {
      // The format must be one the MBean lists as supported; a null format is rejected the same
      // way.
      if (format == null || !importFormats.contains(format))
         throw new InvalidParameterException(SecurityLogger.getInvalidFormat(format));

      // Directories, unreadable files and empty files are rejected before any parsing starts.
      if (file.isDirectory() || !file.canRead() || file.length() == 0)
         throw new InvalidParameterException(SecurityLogger.getUnableToReadFile(file.getAbsolutePath()));
      
      try
      {
         // DefaultAtz data is read as blank-line-separated entries. EResource entries become
         // policies and wlsPolicyCollectionInfo entries become collection records. Entries with
         // any other objectclass, such as the dn headers or EPredicate entries written by export,
         // are skipped.
         if ("DefaultAtz".equals(format)) {
            boolean entryParsed = false;
            BufferedReader fr = new BufferedReader(new FileReader(file));
            try {
               Map<String, Collection<String>> entry;
               while ((entry = parseEntry(fr)) != null) {
                  entryParsed = true;
                  Collection<String> ocs = entry.get("objectclass");
                  if (ocs != null) {
                     if (ocs.contains("EResource")) {
                        Collection<String> cns = entry.get("cn");
                        Collection<String> eexprs = entry.get("EExpr");
                        // An entry is imported only when cn and EExpr each occur exactly once; any
                        // other EResource entry is skipped without a message.
                        if (cns != null && cns.size() == 1 && 
                              eexprs != null && eexprs.size() == 1){
                           String res = escaper.unescapeString(cns.iterator().next());
                           // EExpr holds base64 of the UTF-8 persistent form. It is decoded,
                           // parsed and turned back into expression text, and a null parse result
                           // becomes the empty expression.
                           String pexpr = uuDecode(eexprs.iterator().next());
                           if (log.isDebugEnabled()) log.debug("PExpr: " + pexpr);
                           Expression e = Parser.parsePersistantForm(pexpr);
                           String expr = e != null ? e.toString() : "";
                           if (log.isDebugEnabled()) log.debug("Res: " + res + " Expr: " + expr);
                           
                           String cName = null;
                           Collection<String> cNames = entry.get("wlsCollectionName");
                           if (cNames != null && cNames.size() == 1)
                              cName = escaper.unescapeString(cNames.iterator().next());
                           
                           // The deploy flag is true only when wlsCreatorInfo holds exactly
                           // "deploy", which is what export writes for policies whose SourceData
                           // is Deployment.
                           boolean deploy = false;
                           Collection<String> fromDeploys = entry.get("wlsCreatorInfo");
                           if (fromDeploys != null && fromDeploys.size() == 1)
                              deploy = "deploy".equals(fromDeploys.iterator().next());
                           
                           boolean overwrite = false;
                           
                           // A ConflictException from the manager is logged as a duplicate entry,
                           // and the import goes on with the next entry.
                           try {
                              manager.setPolicyImport(res, expr, deploy, cName, overwrite);
                           } catch (ConflictException e2) {
                              SecurityLogger.logDuplicateLDAPEntryForProvider(
                                 log, "XACMLAuthorizer", res);
                           }
                        }
                        continue;
                     } else
                     if (ocs.contains("wlsPolicyCollectionInfo")) {
                        Collection<String> names = entry.get("wlsCollectionName");
                        if (names != null && names.size() == 1) {
                           String name = escaper.unescapeString(names.iterator().next());
                           // Version and timestamp default to "" when the attribute is missing or
                           // has more than one value.
                           String version = "";
                           Collection<String> ver = entry.get("wlsCollectionVersion");
                           if (ver != null && ver.size() == 1) {
                              version = ver.iterator().next();
                           }
                           String timestamp = "";
                           Collection<String> time = entry.get("wlsCollectionTimestamp");
                           if (time != null && time.size() == 1) {
                              timestamp = time.iterator().next();
                           }
                           
                           boolean overwrite = false;

                           if (overwrite) {
                              manager.createPolicyCollectionInfo(name, version, timestamp);
                           } else {
                              // An existing collection record with the same name is kept and
                              // logged as a duplicate; a new record is created only when none is
                              // stored.
                              StoredPolicyCollectionInfo pci =
                                 manager.getPolicyCollectionInfo(name);
                              if (pci == null) {
                                 manager.createPolicyCollectionInfo(name, version, timestamp);
                              } else {
                                 if (log.isDebugEnabled()) log.debug(name + " policy collection not imported");
                                 SecurityLogger.logDuplicateLDAPEntryForProvider(
                                    log, "XACMLAuthorizer", name);
                              }
                           }
                        }
                     }
                  }
               }
               // A file that yields no entry at all is reported as unreadable.
               if (!entryParsed)
                  throw new InvalidParameterException(SecurityLogger.getUnableToReadFile(file.getAbsolutePath()));
               
            } finally {
               fr.close();
            }
         }
         else if ("XACML".equals(format))
         {
            FileInputStream fis = new FileInputStream(file);
            try
            {
               // XACML import expects a single container PolicySet whose id and combining
               // algorithm match what exportData writes; anything else is rejected.
               PolicySet ps = PolicyUtils.readPolicySet(
                     aRegistry, fis, jaxpService.newDocumentBuilderFactory());
               
               if (!SET_ID.equals(ps.getId().toString()))
                  throw new InvalidParameterException("Illegal import policy set");
               
               if (!DENY_OVERRIDES.equals(ps.getCombiningAlgId().toString()))
                  throw new InvalidParameterException("Illegal import policy set combining algorithm");
               
               List<PolicySetMember> members = ps.getPoliciesPolicySetsAndReferences();
               // The container description is parsed into a map from policy id to that id's
               // "status" and "metadata" values, which the addPolicyOrPolicySet helpers read.
               Map<String, Map> mdMap = MetaDataXMLDescription.readAuthorizerDescription
                     (manager, ps.getDescription(), jaxpService.newDocumentBuilderFactory()); 
               
               if (members != null) {
                  // A store with both metadata and entitlement support gets each member with its
                  // metadata, and members whose id and version already exist are logged as
                  // duplicates. Other stores use the plain helper, which skips existing members
                  // silently.
                  if (store instanceof MetaDataPolicyStore && store instanceof EntitlementAwarePolicyStore)
                  {
                     MetaDataPolicyStore mstore = (MetaDataPolicyStore) store;
                     
                     for (PolicySetMember m : members)
                     {
                        try {
                           if (m instanceof Policy)
                           {
                              Policy policy = (Policy) m;
                              if (!mstore.hasPolicy(policy.getId(), policy.getVersion()))
                                 addPolicyOrPolicySet(policy, mdMap, mstore, true); 
                              else
                                 SecurityLogger.logDuplicateLDAPEntryForProvider(
                                       log, "XACMLAuthorizer", policy.getId().toString());
                           } else if (m instanceof PolicySet)
                           {
                              PolicySet polSet = (PolicySet) m;
                              if (!mstore.hasPolicySet(polSet.getId(), polSet.getVersion()))
                                 addPolicyOrPolicySet(polSet, mdMap, mstore, false); 
                              else
                                 SecurityLogger.logDuplicateLDAPEntryForProvider(
                                       log, "XACMLAuthorizer", polSet.getId().toString());
                           }
                        }
                        catch (ConcurrentModificationException cme)
                        {
                           // ignore
                        }
                     }
                  } else
                  {
                     for (PolicySetMember m : members)
                     {
                        try {
                           // Members that are neither a Policy nor a PolicySet are skipped.
                           if (m instanceof Policy || m instanceof PolicySet) {
                              addPolicyOrPolicySet((AbstractPolicy) m, mdMap);
                           }
                        }
                        catch (ConcurrentModificationException cme)
                        {
                           // ignore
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
      catch (IOException io)
      {
         // I/O failures are rethrown as the XACML library's IOException type.
         throw new com.bea.security.xacml.IOException(io);
      }
   }

   private void addPolicyOrPolicySet(AbstractPolicy p, Map<String, Map> mdMap)
         throws DocumentParseException, PolicyStoreException, URISyntaxException {
      // The status defaults to 3 unless the description map holds a nonblank "status" for this id.
      // For example, "1" gives 1; text that is not a number makes Integer.valueOf throw
      // NumberFormatException.
      String statusString = null;
      int status = 3;
      if (mdMap.get(p.getId().toString()) != null) {
         statusString = (String) mdMap.get(p.getId().toString()).get("status");
         if (statusString != null && statusString.trim().length() != 0)
            status = Integer.valueOf(statusString).intValue();
      }
      if (p instanceof Policy) {
         // The add happens only when the store has no entry with the same id and version, so an
         // existing entry is left as it is.
         if (!store.hasPolicy(p.getId(), p.getVersion()))
            store.addPolicy((Policy) p, status);
      } else {
         if (!store.hasPolicySet(p.getId(), p.getVersion()))
            store.addPolicySet((PolicySet) p, status);
      }
   }
   
   private void addPolicyOrPolicySet(AbstractPolicy data, Map<String, Map> mdMap,
         MetaDataPolicyStore mstore, boolean isPolicy)
         throws PolicyMetaDataException, DocumentParseException,
         URISyntaxException, PolicyStoreException
   {
      // Takes the status the same way as the plain helper and passes the stored PolicyMetaData,
      // which is null when the description has none for this id. The caller does the duplicate
      // check.
      PolicyMetaData pmd = null;
      int status = 3;
      if (mdMap.get(data.getId().toString()) != null) {
         pmd = (PolicyMetaData) mdMap.get(data.getId().toString()).get("metadata");
         String statusString = (String) mdMap.get(data.getId().toString()).get("status");
         if (statusString != null && statusString.trim().length() != 0)
            status = Integer.valueOf(statusString).intValue();
      }
      if (isPolicy)
         mstore.addPolicy((Policy) data, status, pmd);
      else
         mstore.addPolicySet((PolicySet) data, status, pmd);
   }

   /**
    * Reads one entry: lines up to a blank line or end of input, split at the first colon. "cn:
    * foo" gives key cn and value foo; "EExpr:: QUJD" skips the second colon and gives value QUJD.
    * Repeated keys collect their values in a list.
    */
   private Map<String, Collection<String>> parseEntry(BufferedReader br) 
         throws com.bea.security.xacml.IOException
   {
      Map<String, Collection<String>> entry = new HashMap<String, Collection<String>>();
      try
      {
         String line;
         while ((line = br.readLine()) != null)
         {
            if (line.length() <= 0)
               break;
            int colonIdx = line.indexOf(':');
            String key = line.substring(0, colonIdx);
            if (line.length() > colonIdx + 1 && line.charAt(colonIdx + 1) == ':')
               colonIdx++;
            String value = line.substring(colonIdx + 1);
            // Lines with nothing after the colon are ignored, and each kept value is trimmed.
            if (value != null && value.length() > 0)
            {
               Collection<String> values = entry.get(key);
               if (values == null)
               {
                  values = new ArrayList<String>();
                  entry.put(key, values);
               }
               values.add(value.trim());
            }
         }
      }
      catch (IOException io)
      {
         throw new com.bea.security.xacml.IOException(io);
      }
      // An empty map becomes null, which ends the caller's loop. This happens at end of input and
      // also when a blank line comes before any key.
      return (entry.isEmpty() ? null : entry);
   }
   
   public void exportData(String format, String filename, Properties constraints) 
      throws MBeanException, InvalidParameterException, ErrorCollectionException
   {
      init();

      String XACML_BOOT_FORMAT = "XACMLBoot";
      
      // XACMLBoot is accepted in addition to the formats the MBean lists, so it is an export-only
      // format here.
      if (format == null || !(exportFormats.contains(format) || format.equals(XACML_BOOT_FORMAT)))
         throw new InvalidParameterException(SecurityLogger.getInvalidFormat(format));

      try
      {
         try
         {
            // FileOutputStream replaces any existing file at this path. The PrintStream closed in
            // the finally block closes this stream as well.
            FileOutputStream fos = new FileOutputStream(filename);
            PrintStream pw = new PrintStream(fos);
            try
            {
               if ("DefaultAtz".equals(format)) {
                  // The header entries keep the literal tokens @domain@ and @realm@; the same
                  // tokens appear in every dn written below.
                  pw.print(
                        "dn: dc=@domain@" + end +
                        "dc: @domain@" + end +
                        "objectclass: top" + end +
                        "objectclass: domain" + end + end +
                        
                        "dn: ou=@realm@,dc=@domain@" + end +
                        "ou: @realm@" + end +
                        "objectclass: top" + end +
                        "objectclass: organizationalUnit" + end + end +
                        
                        "dn: ou=EResource,ou=@realm@,dc=@domain@" + end +
                        "objectclass: top" + end +
                        "objectclass: organizationalUnit" + end +
                        "ou: EResource" + end + end);
                        

                  // Walks every policy through this class's own cursor methods and writes one
                  // EResource entry each. An InvalidCursorException from this loop is turned into
                  // ErrorCollectionException below.
                  String cursor = listAllPolicies(0);
                  if (cursor != null)
                  {
                     while (haveCurrent(cursor)) {
                        pw.print(generateEntitlementEntry(getCurrentProperties(cursor)));
                        advance(cursor);
                     }
                     close(cursor);
                  }
                  
                  List<StoredPolicyCollectionInfo> pciData; 
                  
                  pciData = manager.getAllPolicyCollectionInfo();
                  // The EPolicyCollectionInfo header is written whenever the manager returns a
                  // list, even an empty one; the EPredicate section below works the same way.
                  if (pciData != null) {
                     pw.print("dn: ou=EPolicyCollectionInfo,ou=@realm@,dc=@domain@" + end + 
                              "objectclass: top" + end +
                              "objectclass: organizationalUnit" + end +
                              "ou: EPolicyCollectionInfo" + end + end);
                     for (StoredPolicyCollectionInfo pci : pciData) {
                        pw.print(generatePolicyCollectionInfoEntry(pci));
                     }
                  }
                           
                  Collection<String> preds = manager.getPredicates();
                  if (preds != null)
                  {
                     pw.print(
                           "dn: ou=EPredicate,ou=@realm@,dc=@domain@" + end +
                           "objectclass: top" + end +
                           "objectclass: organizationalUnit" + end +
                           "ou: EPredicate" + end + end);
                     for (String pred : preds) {
                        pw.print(generatePredicateEntry(pred));
                     }
                  }
                  
               }
               else if ("XACML".equals(format))
               {
                  try {
                     Set<Policy> policies = store.readAllPolicies();
                     Set<PolicySet> policySets = store.readAllPolicySets();
                     List<PolicySetMember> members = new ArrayList<PolicySetMember>();
                     if (policies != null)
                        members.addAll(policies);
                     if (policySets != null)
                        members.addAll(policySets);

                     String description = generateXmlDesciption(policies, policySets);

                     // All stored policies and policy sets go into one container set with an empty
                     // target and deny-overrides, which is the shape XACML import checks. The
                     // description carries the metadata, or is null when the store keeps none.
                     PolicySet container = new PolicySet(SET_ID_URI, new Target(null, null, null, null),
                                                         DENY_OVERRIDES_URI, description, members);
                     
                     container.encode(pw);
                  } catch (PolicyStoreException pse)
                  {
                     throw new ErrorCollectionException(pse);
                  } catch (URISyntaxException use)
                  {
                     throw new ErrorCollectionException(use);
                  }
               }
               else if (XACML_BOOT_FORMAT.equals(format))
               {
                   // Collects ResourceId and Expression pairs from every policy and hands them to
                   // the LDIF writer in one call after the cursor is closed.
                   String cursor = listAllPolicies(0);

                   List policies = new ArrayList();
                   
                   if (cursor != null)
                   {
                      while (haveCurrent(cursor)) {

                         Properties p = getCurrentProperties(cursor);
                         String policyExpression  = p.getProperty("Expression");
                         String policyResourceId  = p.getProperty("ResourceId");
                         
                         policies.add(new ConvertedPolicy(policyResourceId, policyExpression));
                         
                         advance(cursor);
                      }
                      close(cursor);
                   }
                   
                   ConvertedEntlWriter writer = new XACMLLdiftWriter();
                   writer.writeConvertedEntlPolicies(policies, pw, false);
               }

            }
            finally {
               pw.close();
            }
         }
         catch (IOException io)
         {
            throw new com.bea.security.xacml.IOException(io);
         }
      }
      catch (DocumentParseException dpe)
      {
         throw new ErrorCollectionException(dpe);
      }
      catch (com.bea.security.xacml.IOException io)
      {
         // I/O failures, including a path that cannot be opened, are reported as
         // InvalidParameterException with the I/O message.
         throw new InvalidParameterException(io.getMessage());
      }
      catch (NotFoundException nfe)
      {
         // A NotFoundException with a nested cause becomes ErrorCollectionException. Without one
         // it is only logged and the method returns normally, leaving whatever was already written
         // in the file.
         if (nfe.getNested() != null)
            throw new ErrorCollectionException(nfe.getNested());
         
         if (log.isDebugEnabled())
            log.debug("exportData(): " + nfe.getMessage());
      }
      catch (InvalidCursorException ice)
      {
         throw new ErrorCollectionException(ice);
      }
      catch (EntlConversionException ece)
      {
         throw new ErrorCollectionException(ece);
      }
   }
   
   private String generateEntitlementEntry(Properties p) 
      throws UnsupportedEncodingException, DocumentParseException, com.bea.security.xacml.IOException
   {
      // The resource id is escaped once and used in both the dn and cn lines, for example "dn:
      // cn=<escaped id>,ou=EResource,ou=@realm@,dc=@domain@".
      String res = escaper.escapeString(p.getProperty("ResourceId"));
      StringBuffer sb = new StringBuffer();
      sb.append("dn: cn=");
      sb.append(res);
      sb.append(",ou=EResource,ou=@realm@,dc=@domain@");
      sb.append(end);
      sb.append("objectclass: top");
      sb.append(end);
      sb.append("objectclass: EResource");
      sb.append(end);
      sb.append("cn: ");
      sb.append(res);
      sb.append(end);
      sb.append("EExpr:: ");
      String expr = p.getProperty("Expression");
      // The expression text goes to persistent form and then to base64, the reverse of the import
      // path, so an exported entry reads back as the same expression text.
      Expression ee = Parser.generateExpression(expr, false);
      String pexpr = Parser.getPersistantForm(ee);
      sb.append(uuEncode(pexpr));
      sb.append(end);
      if (log.isDebugEnabled()) log.debug("Res: " + res + " Expr: " + expr + " PExpr: " + pexpr);
      
      String wci = p.getProperty("SourceData");
      // Only policies whose SourceData is "Deployment" get "wlsCreatorInfo: deploy", which import
      // turns back into the deploy flag.
      if (wci != null && "Deployment".equals(wci))
      {
         sb.append("wlsCreatorInfo: deploy");
         sb.append(end);
      }
      
      String collectionName = p.getProperty("CollectionName");
      // The collection name line is written only for a non-empty name, escaped the same way import
      // unescapes it.
      if (collectionName != null && collectionName.length() > 0)
      {
         sb.append("wlsCollectionName: ");
         sb.append(escaper.escapeString(collectionName));
         sb.append(end);
      }
      
      sb.append(end);
      return sb.toString();
   }

   private String generatePolicyCollectionInfoEntry(StoredPolicyCollectionInfo pci) {
      // The name is escaped for both the dn and the attribute. Version and timestamp are written
      // as is, and a null one appears as the text "null" through StringBuffer.append.
      String name = escaper.escapeString(pci.getName());
      StringBuffer sb = new StringBuffer();
      sb.append("dn: wlsCollectionName=");
      sb.append(name);
      sb.append(",ou=EPolicyCollectionInfo,ou=@realm@,dc=@domain@");
      sb.append(end);
      sb.append("objectclass: top");
      sb.append(end);
      sb.append("objectclass: wlsPolicyCollectionInfo");
      sb.append(end);
      sb.append("wlsCollectionName: ");
      sb.append(name);
      sb.append(end);
      sb.append("wlsCollectionVersion: ");
      sb.append(pci.getVersion());
      sb.append(end);
      sb.append("wlsCollectionTimestamp: ");
      sb.append(pci.getTimestamp());
      sb.append(end);
      sb.append(end);
      
      return sb.toString();
   }

   private String generatePredicateEntry(String pred)
   {
      StringBuffer sb = new StringBuffer();
      // The predicate name goes into the dn and cn unescaped.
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

   private String generateXmlDesciption(Set<Policy> policies, Set<PolicySet> policySets)
   throws PolicyStoreException
   {
      // Only a metadata-capable store can describe its policies; for other stores the container
      // set gets no description.
      if (!(store instanceof MetaDataPolicyStore)) 
         return null;

      StringBuffer sb = new StringBuffer();
      try {
         MetaDataXMLDescription.generateAuthorizerDesciption(store, sb, policies, policySets);
      } catch (PolicyStoreException e) {
         // The error is logged with its stack trace at debug level and rethrown, so the XACML
         // export turns it into ErrorCollectionException.
         if (log.isDebugEnabled())
            log.debug(LOG_PREFIX + "generateXmlDesciption:" + e.toString(), e);
         throw e;
      }  

      return sb.toString();
   }

   
   private static String uuEncode(String eaux) throws UnsupportedEncodingException
   {
      // A null expression is encoded as the empty string, so every EExpr line has a value.
      String eauxStr = eaux == null ? "" : eaux;
      return b64Encoder.encodeBuffer(eauxStr.getBytes("UTF8"));
   }
   
   private static String uuDecode(String data) throws UnsupportedEncodingException, com.bea.security.xacml.IOException
   {
      try
      {
         // Decodes base64 and reads the bytes as UTF-8, matching uuEncode. Decoder I/O errors are
         // rewrapped as the XACML library's IOException.
         return new String(b64Decoder.decodeBuffer(data), "UTF8");
      }
      catch (IOException io)
      {
         throw new com.bea.security.xacml.IOException(io);
      }
   }

   public String[] listAllURIs(String application, String contextPath)
         throws MBeanException
   {
      init();
      
      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "listAllURIs(" + application + "," +
               contextPath + ")");
      
      String[] result = EMPTY_STRING_ARRAY;
      try
      {
         // If either argument is null, the empty array is returned without a search.
         if (application != null && contextPath != null)
         {
            // For application "app" and context "/ctx" this prefix is "type=<url>,
            // application=app, contextPath=/ctx, uri". Every id that begins with it contributes
            // its uri value.
            String searchPattern = TYPE_ID + "<url>" + APP_SEARCH_ID + application +
               ", contextPath=" + contextPath + ", uri";
            Set<String> policyIds = manager.getResourceIds();
            if (policyIds != null)
            {
               // A TreeSet keeps the URIs sorted and drops duplicates when several policies share
               // one URI.
               Collection<String> uris = new TreeSet<String>();
               for (String id : policyIds)
               {
                  if (id != null && id.startsWith(searchPattern))
                  {
                     if (log.isDebugEnabled())
                        log.debug("Found: " + id);
                     
                     String uri = getURIFromURLResource(id);
                     if (uri != null)
                        uris.add(uri);
                  }
               }
               if (!uris.isEmpty())
               {
                  result = uris.toArray(new String[uris.size()]);
               }
            }
         }
      }
      catch (NotFoundException ex)
      {
         // handleException always throws, so a failed lookup ends in MBeanException and result is
         // not returned.
         handleException(ex, SecurityLogger.getDefAuthImplSearchFailed(ex.getMessage()));
      }
      return result;
   }

   
   private static String getURIFromURLResource(String resource)
   {
      String result = null;
      // Takes the text after the first "uri=" up to the next comma or the end. For "…, uri=/a/b,
      // x=y" this gives "/a/b". An empty value, or a comma right after "uri=", gives null.
      int uriIndex = resource.indexOf("uri=");
      if (uriIndex >= 0)
      {
         uriIndex += 4;
         if (uriIndex < resource.length())
         {
            int endIndex = resource.indexOf(',', uriIndex);
            if (endIndex > uriIndex)
            {
               result = resource.substring(uriIndex, endIndex);
            } else if (endIndex < 0)
            {
               result = resource.substring(uriIndex);
            }
         }
      }
      return result;
   }

   public String[] getResourceNames(String resourceType)
         throws MBeanException
   {
      init();
      
      if (log.isDebugEnabled())
         log.debug(LOG_PREFIX + "getResourceNames(" + resourceType + ")");
      
      // A null type is refused up front with MBeanException.
      if (resourceType == null)
         throw new MBeanException(null, SecurityLogger.getDefAuthImplSearchFailed(
                  "Illegal null value for type"));
               
      String[] results = EMPTY_STRING_ARRAY;
      try 
      {
         String pattern = TYPE_ID + resourceType;
         Set<String> policyIds = manager.getResourceIds();
         if (policyIds != null)
         {
            // Removes non-matching ids from the set returned by getResourceIds itself, so what
            // remains is only ids starting with "type=" + resourceType, in that set's iteration
            // order.
            for (Iterator<String> rIdIt = policyIds.iterator(); rIdIt.hasNext(); )         
            {
               String id = rIdIt.next();
               if (id == null || !id.startsWith(pattern))
                  rIdIt.remove();
            }
            if (!policyIds.isEmpty())
               results = policyIds.toArray(new String[policyIds.size()]);
         }
      }
      catch (NotFoundException ex)
      {
         handleException(ex, SecurityLogger.getDefAuthImplSearchFailed(ex.getMessage()));
      }
      
      return results;
   }
   
   /*
    * Evaluates an XACML request against this authorizer's policy decision point.
    */
   public String evaluate(String request) throws InvalidParameterException, MBeanException
   {
      init();
      
      return evaluateInternal(request, pdp).toString();
   }

   public String evaluate(String request, String store) 
      throws InvalidParameterException, MBeanException
   {
      init();
      
      try {
         // Builds a new decision point over a file store loaded from the given path, leaving the
         // realm's own PDP untouched. Store errors are returned as an indeterminate (2) Response
         // with processing-error status, not thrown.
         return evaluateInternal(request,
               pdpFac.createAuthorizationPDP(
                     aRegistry, 
                     PolicyStoreHelper.getFileStore(
                           aRegistry, log, store, jaxpService, true),
                           frameworkCtxFactory,
                           log,
                           legacyInfo.getProductionModeEnabled(),
                           legacyInfo.getSecureModeEnabled()
               )).toString();
      } catch (DocumentParseException pe)
      {
         // A parse failure while loading the store becomes a Response whose single Result is
         // indeterminate (2) with syntax-error status.
         return new Response(Collections.singletonList(
               new Result(2, 
                     new Status(new StatusCode(SYNTAX_ERROR_CODE_URI), 
                     pe.getMessage())))).toString();
      }
      catch (URISyntaxException use)
      {
         throw new InvalidParameterException(use.getMessage());
      }
      catch (PolicyStoreException ps)
      {
         return new Response(Collections.singletonList(
               new Result(2, 
                     new Status(new StatusCode(
                           PROCESSING_ERROR_CODE_URI), ps.getMessage()))))
               .toString();
      }
   }

   public void evaluate(String requestFile, String responseFile, String store)
         throws InvalidParameterException, MBeanException
   {
      init();

      Response response;
      try
      {
         // Reads the request from requestFile, evaluates it against a PDP built from the given
         // file store, and writes the encoded Response to responseFile. Store and parse errors are
         // written into the response instead of being thrown.
         Request request;
         try {
            FileInputStream fis = new FileInputStream(requestFile);
            try
            {   
               request = ContextUtils.readRequest(aRegistry,
                  fis, jaxpService.newDocumentBuilderFactory());
            }
            finally
            {
               fis.close();
            }
         }
         catch (IOException io)
         {
            throw new com.bea.security.xacml.IOException(io);
         }
         
         response = evaluateInternal(request,
               pdpFac.createAuthorizationPDP(
                     aRegistry,
                     PolicyStoreHelper.getFileStore(
                           aRegistry, log, store, jaxpService, true),
                           frameworkCtxFactory,
                           log,
                           legacyInfo.getProductionModeEnabled(),
                           legacyInfo.getSecureModeEnabled()));
      } catch (DocumentParseException pe)
      {
         response = new Response(Collections.singletonList(
               new Result(2, 
                     new Status(new StatusCode(SYNTAX_ERROR_CODE_URI), 
                           pe.getMessage()))));
      }
      catch (URISyntaxException use)
      {
         throw new InvalidParameterException(use.getMessage());
      }
      catch (PolicyStoreException ps)
      {
         response = new Response(Collections.singletonList(
               new Result(2, 
                     new Status(new StatusCode(
                           PROCESSING_ERROR_CODE_URI), ps.getMessage()))));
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
      catch (IOException io)
      {
         // Any failure to open or write the response file is reported only as
         // InvalidParameterException("Error writing response file").
         throw new InvalidParameterException(
            "Error writing response file");
      }
   }

   private Response evaluateInternal(String request, AuthorizationPolicyDecisionPoint pdp)
      throws InvalidParameterException
   {
      Request req;
      try {
         // A malformed request comes back as an indeterminate syntax-error Response. URI and I/O
         // failures are thrown as InvalidParameterException instead.
         req = ContextUtils.readRequest(aRegistry, request, jaxpService.newDocumentBuilderFactory());
      }
      catch (DocumentParseException pe)
      {
         return new Response(Collections.singletonList(
               new Result(2, 
                     new Status(new StatusCode(SYNTAX_ERROR_CODE_URI), 
                           pe.getMessage()))));
      }
      catch (URISyntaxException use)
      {
         throw new InvalidParameterException(use);
      }
      catch (com.bea.security.xacml.IOException io)
      {
         throw new InvalidParameterException(
            io);
      }
      return evaluateInternal(req, pdp);
   }

   private Response evaluateInternal(Request req, AuthorizationPolicyDecisionPoint pdp)
   throws InvalidParameterException
   {
      String resId = null;
      Result result;
      try
      {
         // resId starts as null and is filled only when the request carries a resource-id
         // attribute; the first value in its bag is used, and it is echoed in every Result branch
         // below.
         EvaluationCtx ctx = ctxFactory.create(req);
         
         AttributeEvaluator ae = ctx.getResourceAttributes().getEvaluatable(RESOURCEID_ATTR_URI, STRING_TYPE);
         if (ae != null)
         {
            Bag resBag = ae.evaluateToBag(ctx);
            if (resBag != null && resBag.size() > 0)
            {
               resId = ((StringAttribute) resBag.iterator().next()).getValue();
            }
         }
         
         PolicyDecision decision = pdp.evaluate(ctx);
         // 0 = permit, 1 = deny, 2 = indeterminate, 3 = not applicable
         switch (decision.getDecisionValue())
         {
         case 0:
            result = new Result(0, 
                  new Status(new StatusCode(OK_CODE_URI)), 
                  (decision.hasObligations() ? 
                        new Obligations(decision.getObligations()) : null), 
                  resId);
            break;
         case 1:
            result = new Result(1, 
                  new Status(new StatusCode(OK_CODE_URI)), 
                  (decision.hasObligations() ? 
                        new Obligations(decision.getObligations()) : null), 
                  resId);
            break;
         // Any other decision value, including indeterminate (2), is reported as not applicable
         // (3) with an ok status and no obligations.
         default:
            result = new Result(3, 
                  new Status(new StatusCode(OK_CODE_URI)), resId);
         }
      }
      catch (MissingAttributeException mae)
      {
         // A missing attribute gives indeterminate with missing-attribute status. Any other
         // Throwable, including runtime errors from the PDP, gives indeterminate with
         // processing-error status.
         result = new Result(2, 
                  new Status(new StatusCode(MISSING_ATTRIBUTE_CODE_URI)), 
                  resId);
      }
      catch (Throwable t)
      {
         result = new Result(2, 
               new Status(new StatusCode(PROCESSING_ERROR_CODE_URI)), resId);
      }
      
      return new Response(Collections.singletonList(result));
   }

   
   /**
    * Logs the exception and message at debug level, then always throws MBeanException, so code
    * after a call to it is never reached.
    */
   private void handleException(Exception exc, String message)
         throws MBeanException
   {
      if (log.isDebugEnabled())
      {
         log.debug("Exception: " + exc.toString());
         log.debug("Message: " + message);
      }
      throw new MBeanException(exc, message);
   }

   /**
    * Renders the full stack trace into a string for the debug logs.
    */
   private String getTrace(Throwable t) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      return sw.toString();
   }
}
