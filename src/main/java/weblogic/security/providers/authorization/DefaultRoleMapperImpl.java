/*
 * Exposes management operations over the security roles kept in an entitlement engine: creating,
 * updating, removing and reading role expressions and auxiliary data, managing registered
 * predicates, importing and exporting role data, and paging through role searches. Nearly every
 * public method first calls init, which lazily resolves the realm and domain and fetches the
 * shared DefaultAuthorizationUtils helper; the rest of the class reaches the engine and the
 * auditor through that helper. Write operations check that the admin server is available, call the
 * engine with one-element arrays, and write a success or failure audit event. Search methods wrap
 * an EnCursor in an AtzLister and hand back a string handle from AtzListerManager. Later calls to
 * getCurrentProperties, haveCurrent, advance and close act on that handle, while import and export
 * rely on their own lazy initImportExport.
 */
package weblogic.security.providers.authorization;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.core.base.api.AdminServerStatusService;
import weblogic.entitlement.data.ERoleId;
import weblogic.entitlement.data.EnCreateException;
import weblogic.entitlement.data.EnCursor;
import weblogic.entitlement.data.EnCursorRoleFilter;
import weblogic.entitlement.data.EnDuplicateKeyException;
import weblogic.entitlement.data.EnFinderException;
import weblogic.entitlement.data.EnRemoveException;
import weblogic.entitlement.data.EnStorageException;
import weblogic.logging.Loggable;
import weblogic.management.provider.ManagementService;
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
import weblogic.security.SecurityLogger;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.shared.LoggerWrapper;
import weblogic.security.spi.AuditSeverity;
import weblogic.security.spi.AuditorService;
import weblogic.security.spi.Resource;
import weblogic.security.utils.ProviderUtilsService;
import weblogic.security.utils.ResourceUtils;
import weblogic.server.GlobalServiceLocator;
import weblogic.utils.LocatorUtilities;

/**
 * Role-mapper management bean implementation layered over DeployableRoleMapperImpl; it translates
 * engine exceptions into the management exceptions its callers expect.
 */
public class DefaultRoleMapperImpl extends DeployableRoleMapperImpl {
   private static final String LOG_PREFIX = "DefaultRoleMapperImpl.";
   private static final String[] EMPTY_STRING_ARRAY = new String[0];
   /**
    * Created on first use by getPredEditor and shared by all four predicate methods afterwards.
    */
   private DefaultPredicateMgrImpl predEditor = null;
   /**
    * Stays null until init completes, so it also serves as init's "already done" flag; audit and
    * every engine call depend on it being set.
    */
   private DefaultAuthorizationUtils helper = null;
   private static LoggerWrapper log = LoggerWrapper.getInstance("SecurityRoleMap");
   /**
    * Assigned once in the static block at class load and used only to obtain runtime access for
    * reading the domain name.
    */
   private static final AuthenticatedSubject kernelId;
   /**
    * These are set only by initImportExport, not by init, whose variables of the same names are
    * locals; realmName doubles as initImportExport's "already done" flag.
    */
   private String realmName;
   private String domainName;
   /**
    * Captured once from the MBean and compared against the requested format in importData and
    * exportData.
    */
   private String[] importFormats;
   private String[] exportFormats;
   private Hashtable cursors;

   public DefaultRoleMapperImpl(ModelMBean base) throws MBeanException {
      super(base);
   }

   /**
    * Synchronized so that concurrent first calls perform the setup only once. If any step throws,
    * helper stays null and the whole sequence runs again on the next call.
    */
   private synchronized void init() throws MBeanException {
      if (this.helper == null) {
         try {
            if (log.isDebugEnabled()) {
               log.debug("DefaultRoleMapperImpl.init()");
            }

            // The proxy must be a DefaultRoleMapperMBean. A ClassCastException here is caught
            // below and reported as an MBeanException, like any other setup failure.
            DefaultRoleMapperMBean roleMapperMBean = (DefaultRoleMapperMBean)this.getProxy();
            RealmMBean realm = roleMapperMBean.getRealm();
            String realmName = realm.getName();
            String domainName = ManagementService.getRuntimeAccess(kernelId).getDomainName();
            ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
            // The LDIF role mapper template is loaded for this domain and realm before the helper
            // is fetched, so the helper is published only after the template load has succeeded.
            providerUtils.loadLDIFRoleMapperTemplate(domainName, realm);
            this.helper = DefaultAuthorizationUtils.get(domainName, realmName);
            this.cursors = new Hashtable();
         } catch (Exception ex) {
            // Every setup failure, checked or unchecked, is wrapped so that callers only need to
            // handle MBeanException.
            throw new MBeanException(ex, SecurityLogger.getDefRoleMapperInitFailed(ex.getMessage()));
         }
      }

   }

   /**
    * Convenience overload that creates the role with a null auxiliary value.
    */
   public void createRole(String resourceId, String roleName, String expression) throws MBeanException, CreateException, AlreadyExistsException {
      this.createRole(resourceId, roleName, expression, null);
   }

   public void createRole(String resourceId, String roleName, String expression, String auxiliary) throws MBeanException, CreateException, AlreadyExistsException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.createRole(" + resourceId + "," + roleName + "," + expression + "aux:" + auxiliary + ")");
      }

      ERoleId roleId = this.makeRoleId(resourceId, roleName);
      if (roleId == null) {
         throw new CreateException(SecurityLogger.getUnknownResourceType(resourceId));
      } else {
         try {
            // The admin server check runs before any engine call, so nothing is written when it
            // fails. The failure is still audited, then rethrown as a CreateException that keeps
            // the IOException as its cause.
            this.checkAdminAvailable("createRole()");
         } catch (IOException ioe) {
            this.audit(AuditSeverity.FAILURE, "Deploy Role", resourceId, roleName, expression, ioe);
            throw new CreateException(ioe.getMessage(), ioe);
         }

         try {
            ERoleId[] roleIds = new ERoleId[]{roleId};
            // The engine API works on parallel arrays; the role id, expression and auxiliary value
            // each go in at index 0 of a one-element array.
            this.helper.getEngine().createRoles(roleIds, new String[]{expression}, new String[]{auxiliary}, false);
            // The success event is written only after the engine call returns, so a failed create
            // never produces a SUCCESS audit.
            this.audit(AuditSeverity.SUCCESS, "Deploy Role", resourceId, roleName, expression, null);
         } catch (EnCreateException ex) {
            this.audit(AuditSeverity.FAILURE, "Deploy Role", resourceId, roleName, expression, ex);
            throw new CreateException(ex);
         } catch (EnDuplicateKeyException ex) {
            this.audit(AuditSeverity.FAILURE, "Deploy Role", resourceId, roleName, expression, ex);
            throw new AlreadyExistsException(ex);
         } catch (RuntimeException ex) {
            this.audit(AuditSeverity.FAILURE, "Deploy Role", resourceId, roleName, expression, ex);
            throw ex;
         }

      }
   }

   /**
    * Follows the same check, engine call and audit sequence as createRole under the event type
    * "Undeploy Role", with a null policy in the audit event.
    */
   public void removeRole(String resourceId, String roleName) throws MBeanException, RemoveException, NotFoundException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.removeRole(" + resourceId + "," + roleName + ")");
      }

      ERoleId roleId = this.makeRoleId(resourceId, roleName);
      if (roleId == null) {
         throw new NotFoundException(SecurityLogger.getUnknownResourceType(resourceId));
      } else {
         try {
            this.checkAdminAvailable("removeRole()");
         } catch (IOException ioe) {
            this.audit(AuditSeverity.FAILURE, "Undeploy Role", resourceId, roleName, null, ioe);
            throw new RemoveException(ioe.getMessage(), ioe);
         }

         try {
            ERoleId[] roleIds = new ERoleId[]{roleId};
            this.helper.getEngine().removeRoles(roleIds);
            this.audit(AuditSeverity.SUCCESS, "Undeploy Role", resourceId, roleName, null, null);
         } catch (EnRemoveException ex) {
            this.audit(AuditSeverity.FAILURE, "Undeploy Role", resourceId, roleName, null, ex);
            throw new RemoveException(ex);
         } catch (EnFinderException ex) {
            this.audit(AuditSeverity.FAILURE, "Undeploy Role", resourceId, roleName, null, ex);
            throw new NotFoundException(ex);
         } catch (RuntimeException ex) {
            this.audit(AuditSeverity.FAILURE, "Undeploy Role", resourceId, roleName, null, ex);
            throw ex;
         }

      }
   }

   /**
    * Read-only lookup: there is no admin check and no audit event. The expression for the single
    * requested role is element 0 of the engine's result.
    */
   public String getRoleExpression(String resourceId, String roleName) throws MBeanException, NotFoundException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.getRoleEntitlement(" + resourceId + "," + roleName + ")");
      }

      ERoleId roleId = this.makeRoleId(resourceId, roleName);
      if (roleId == null) {
         throw new NotFoundException(SecurityLogger.getUnknownResourceType(resourceId));
      } else {
         try {
            ERoleId[] roleIds = new ERoleId[]{roleId};
            String[] expressions = this.helper.getEngine().getRoleEntitlements(roleIds);
            return expressions[0];
         } catch (EnFinderException ex) {
            throw new NotFoundException(ex);
         }
      }
   }

   /**
    * Same lookup as getRoleExpression, but it reads the auxiliary value.
    */
   public String getRoleAuxiliary(String resourceId, String roleName) throws MBeanException, NotFoundException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.getRoleAuxiliary(" + resourceId + "," + roleName + ")");
      }

      ERoleId roleId = this.makeRoleId(resourceId, roleName);
      if (roleId == null) {
         throw new NotFoundException(SecurityLogger.getUnknownResourceType(resourceId));
      } else {
         try {
            ERoleId[] roleIds = new ERoleId[]{roleId};
            String[] expressions = this.helper.getEngine().getRoleAuxiliary(roleIds);
            return expressions[0];
         } catch (EnFinderException ex) {
            throw new NotFoundException(ex);
         }
      }
   }

   /**
    * Replaces the expression of an existing role. It is audited as "Update Role", and a missing
    * role surfaces as NotFoundException instead of being created.
    */
   public void setRoleExpression(String resourceId, String roleName, String expression) throws MBeanException, CreateException, NotFoundException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.setRoleEntitlement(" + resourceId + "," + roleName + "," + expression + ")");
      }

      ERoleId roleId = this.makeRoleId(resourceId, roleName);
      if (roleId == null) {
         throw new NotFoundException(SecurityLogger.getUnknownResourceType(resourceId));
      } else {
         try {
            this.checkAdminAvailable("setRoleEntitlement()");
         } catch (IOException ioe) {
            this.audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, expression, ioe);
            throw new CreateException(ioe.getMessage(), ioe);
         }

         try {
            ERoleId[] roleIds = new ERoleId[]{roleId};
            this.helper.getEngine().setRoleEntitlements(roleIds, new String[]{expression}, false);
            this.audit(AuditSeverity.SUCCESS, "Update Role", resourceId, roleName, expression, null);
         } catch (EnCreateException ex) {
            this.audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, expression, ex);
            throw new CreateException(ex);
         } catch (EnFinderException ex) {
            this.audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, expression, ex);
            throw new NotFoundException(ex);
         } catch (RuntimeException ex) {
            this.audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, expression, ex);
            throw ex;
         }

      }
   }

   /**
    * Audited under the same "Update Role" event as setRoleExpression, with the auxiliary value
    * recorded in the event's policy slot.
    */
   public void setRoleAuxiliary(String resourceId, String roleName, String auxiliary) throws MBeanException, CreateException, NotFoundException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.setRoleAuxiliary(" + resourceId + "," + roleName + "," + auxiliary + ")");
      }

      ERoleId roleId = this.makeRoleId(resourceId, roleName);
      if (roleId == null) {
         throw new NotFoundException(SecurityLogger.getUnknownResourceType(resourceId));
      } else {
         try {
            this.checkAdminAvailable("setRoleAuxiliary()");
         } catch (IOException ioe) {
            this.audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, auxiliary, ioe);
            throw new CreateException(ioe.getMessage(), ioe);
         }

         try {
            ERoleId[] roleIds = new ERoleId[]{roleId};
            this.helper.getEngine().setRoleAuxiliary(roleIds, new String[]{auxiliary}, false);
            this.audit(AuditSeverity.SUCCESS, "Update Role", resourceId, roleName, auxiliary, null);
         } catch (EnCreateException ex) {
            this.audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, auxiliary, ex);
            throw new CreateException(ex);
         } catch (EnFinderException ex) {
            this.audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, auxiliary, ex);
            throw new NotFoundException(ex);
         } catch (RuntimeException ex) {
            this.audit(AuditSeverity.FAILURE, "Update Role", resourceId, roleName, auxiliary, ex);
            throw ex;
         }

      }
   }

   /**
    * Probes existence by fetching the role's entitlement. Only EnFinderException means "absent";
    * any other exception from the engine propagates to the caller.
    */
   public boolean roleExists(String resourceId, String roleName) throws MBeanException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.roleExists(" + resourceId + "," + roleName + ")");
      }

      ERoleId roleId = this.makeRoleId(resourceId, roleName);
      if (roleId == null) {
         return false;
      } else {
         try {
            ERoleId[] roleIds = new ERoleId[]{roleId};
            this.helper.getEngine().getRoleEntitlements(roleIds);
            return true;
         } catch (EnFinderException ex) {
            return false;
         }
      }
   }

   /**
    * Asks the engine for every role id on the resource and returns their role names in the
    * collection's iteration order.
    */
   public String[] listRolesForResource(String resourceId) throws MBeanException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.listRolesForResource(" + resourceId + ")");
      }

      Collection roleIds = this.helper.getEngine().getRoleIds(resourceId, null);
      String[] roleNames = new String[roleIds.size()];
      // An empty collection skips the iterator and yields a zero-length array rather than null.
      if (roleNames.length > 0) {
         Iterator idsIter = roleIds.iterator();

         for(int i = 0; i < roleNames.length; ++i) {
            roleNames[i] = ((ERoleId)idsIter.next()).getRoleName();
         }
      }

      return roleNames;
   }

   /**
    * Does nothing when the helper has no auditor. The exception is attached only when one is
    * given, which every FAILURE call does. Callers must have run init, because helper is
    * dereferenced here.
    */
   private void audit(AuditSeverity severity, String eventType, String resourceId, String roleName, String policy, Exception ex) {
      AuditorService auditor = this.helper.getAuditor();
      if (auditor != null) {
         AuditRoleEventImpl event = new AuditRoleEventImpl(severity, eventType, resourceId, roleName, policy);
         if (ex != null) {
            event.setFailureException(ex);
         }

         auditor.providerAuditWriteEvent(event);
      }

   }

   /**
    * A null resourceId builds an id from the role name alone through the one-argument constructor;
    * otherwise the id pairs the resource with the role.
    */
   private ERoleId makeRoleId(String resourceId, String roleName) throws MBeanException {
      ERoleId roleId = null;
      if (resourceId == null) {
         roleId = new ERoleId(roleName);
      } else {
         roleId = new ERoleId(resourceId, roleName);
      }

      return roleId;
   }

   /**
    * Runs init before building the editor, because DefaultPredicateMgrImpl needs the initialized
    * helper.
    */
   private DefaultPredicateMgrImpl getPredEditor() throws MBeanException {
      if (this.predEditor == null) {
         this.init();
         this.predEditor = new DefaultPredicateMgrImpl(this.helper);
      }

      return this.predEditor;
   }

   /**
    * None of the predicate operations call init directly; getPredEditor triggers it on first use.
    */
   public boolean isRegisteredPredicate(String predClassName) throws MBeanException {
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.isRegisteredPredicate(" + predClassName + ")");
      }

      return this.getPredEditor().isRegisteredPredicate(predClassName);
   }

   public String[] getRegisteredPredicates(String nameFilter) throws MBeanException {
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.getRegisteredPredicates(" + nameFilter + ")");
      }

      return this.getPredEditor().getRegisteredPredicates(nameFilter);
   }

   public void registerPredicate(String predClassName) throws AlreadyExistsException, InvalidPredicateException, MBeanException {
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.registerPredicate(" + predClassName + ")");
      }

      this.getPredEditor().registerPredicate(predClassName);
   }

   public void unregisterPredicate(String predClassName) throws NotFoundException, MBeanException {
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.unregisterPredicate(" + predClassName + ")");
      }

      this.getPredEditor().unregisterPredicate(predClassName);
   }

   /**
    * Separate lazy setup for import and export. It resolves realm, domain and supported formats
    * into fields and loads the same template, but it does not set helper.
    */
   private synchronized void initImportExport() throws MBeanException {
      if (this.realmName == null) {
         try {
            DefaultRoleMapperMBean roleMapperMBean = (DefaultRoleMapperMBean)this.getProxy();
            RealmMBean realm = roleMapperMBean.getRealm();
            this.realmName = realm.getName();
            this.domainName = ManagementService.getRuntimeAccess(kernelId).getDomainName();
            ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
            providerUtils.loadLDIFRoleMapperTemplate(this.domainName, realm);
            this.importFormats = roleMapperMBean.getSupportedImportFormats();
            this.exportFormats = roleMapperMBean.getSupportedExportFormats();
         } catch (Exception ex) {
            throw new MBeanException(ex, SecurityLogger.getDefRoleMapperInitFailed(ex.getMessage()));
         }
      }

   }

   /**
    * The format is validated against the supported import formats before the file is read; a
    * mismatch is reported by checkImportExportDataFormat. The file and its constraints are then
    * applied to this domain and realm.
    */
   public void importData(String format, String filename, Properties constraints) throws MBeanException, InvalidParameterException, ErrorCollectionException {
      this.initImportExport();
      ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
      providerUtils.checkImportExportDataFormat("RoleMapper", format, this.importFormats);
      providerUtils.importRoleMapperLDIFT(filename, constraints, this.domainName, this.realmName);
   }

   /**
    * Mirror of importData that validates against the export formats and writes the realm's role
    * data to the file.
    */
   public void exportData(String format, String filename, Properties constraints) throws MBeanException, InvalidParameterException, ErrorCollectionException {
      this.initImportExport();
      ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
      providerUtils.checkImportExportDataFormat("RoleMapper", format, this.exportFormats);
      providerUtils.exportRoleMapperLDIFT(filename, constraints, this.domainName, this.realmName);
   }

   /**
    * Exports the data identified by cn rather than by constraints, and it skips the format check
    * that exportData performs.
    */
   public void exportResource(String filename, String cn) throws MBeanException, InvalidParameterException, ErrorCollectionException {
      this.initImportExport();
      ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
      providerUtils.exportRoleMapperLDIFT(filename, cn, this.domainName, this.realmName);
   }

   /**
    * Returns an empty array, never null, when either argument is null, when nothing matches, or
    * when no match yields a URI.
    */
   public String[] listAllRolesAndURIs(String application, String contextPath) throws MBeanException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.listAllRolesAndURIs(" + application + "," + contextPath + ")");
      }

      String[] results = EMPTY_STRING_ARRAY;

      try {
         if (application != null && contextPath != null) {
            // For application "app" and contextPath "/ctx" the pattern reads "type=<url>,
            // application=app, contextPath=/ctx, uri*", with a trailing wildcard on the uri part.
            String searchPattern = "type=<url>, application=" + application + ", contextPath=" + contextPath + ", " + "uri*";
            Collection roles = this.helper.getEngine().getResourceRoleIds(searchPattern);
            if (!roles.isEmpty()) {
               ArrayList rolesAndURIs = new ArrayList();
               Iterator allRoles = roles.iterator();

               while(allRoles.hasNext()) {
                  ERoleId role = (ERoleId)allRoles.next();
                  if (log.isDebugEnabled()) {
                     log.debug("Found: " + role.toString());
                  }

                  // Roles whose resource name gives no URI are skipped rather than returned as
                  // partial entries.
                  String uri = DefaultAuthorizationUtils.getURIFromURLResource(role.getResourceName());
                  if (uri != null) {
                     // Each entry joins role and URI with a comma and space, for example role
                     // "Admin" on "/index.jsp" gives "Admin, /index.jsp".
                     String roleAndUri = role.getRoleName() + ", " + uri;
                     rolesAndURIs.add(roleAndUri);
                  }
               }

               if (!rolesAndURIs.isEmpty()) {
                  results = (String[])rolesAndURIs.toArray(EMPTY_STRING_ARRAY);
               }
            }
         }
      } catch (EnStorageException ex) {
         // handleRuntimeException always throws, so a storage failure reaches the caller as an
         // MBeanException, never as the empty default.
         this.handleRuntimeException(ex, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(ex.getMessage()));
      }

      return results;
   }

   /**
    * Returns one row per role, with the resource name in column 0 and the role name in column 1.
    */
   public String[][] getRoleNames(String resourceType) throws MBeanException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.getRoles(" + resourceType + ")");
      }

      String[][] results = (String[][])null;

      try {
         // A null resourceType leaves the pattern empty, which is passed to the engine unchanged.
         String pattern = "";
         if (resourceType != null) {
            // For example, resourceType "<url>" becomes the pattern "type=<url>*".
            pattern = "type=" + resourceType + "*";
         }

         Collection roles = this.helper.getEngine().getResourceRoleIds(pattern);
         // Rows are sized from the collection before it is iterated, and index i advances with the
         // iterator, so every row is filled in iteration order.
         results = new String[roles.size()][2];
         if (!roles.isEmpty()) {
            Iterator allRoles = roles.iterator();

            for(int i = 0; allRoles.hasNext(); ++i) {
               ERoleId role = (ERoleId)allRoles.next();
               results[i][0] = role.getResourceName();
               results[i][1] = role.getRoleName();
            }
         }
      } catch (EnStorageException ex) {
         this.handleRuntimeException(ex, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(ex.getMessage()));
      }

      return results;
   }

   /**
    * Both filters are null, so nothing narrows the search; maximumToReturn is passed to the engine
    * unchanged. A search with no results throws NotFoundException through checkCursor instead of
    * returning a handle.
    */
   public String listAllRoles(int maximumToReturn) throws MBeanException, NotFoundException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.listAllRoles(" + maximumToReturn + ")");
      }

      String cursor = null;

      try {
         EnCursor enCursor = this.helper.getEngine().listRoles(null, null, maximumToReturn, null);
         this.checkCursor(enCursor);
         // The returned string is the handle for the later getCurrentProperties, haveCurrent,
         // advance and close calls; the EnCursor stays open inside the registered lister.
         cursor = AtzListerManager.addLister(new AtzLister(enCursor));
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(e.getMessage()));
      }

      return cursor;
   }

   /**
    * ResourceUtils turns the type into a resource-name filter. An IllegalArgumentException from it
    * becomes InvalidParameterException.
    */
   public String listRolesByResourceType(String resourceType, int maximumToReturn) throws MBeanException, NotFoundException, InvalidParameterException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.listRolesByResourceType(" + resourceType + "," + maximumToReturn + ")");
      }

      String cursor = null;

      try {
         String resNameFilter = ResourceUtils.getResourceTypeNameFilter(resourceType);
         EnCursor enCursor = this.helper.getEngine().listRoles(resNameFilter, null, maximumToReturn, null);
         this.checkCursor(enCursor);
         cursor = AtzListerManager.addLister(new AtzLister(enCursor));
      } catch (IllegalArgumentException exc) {
         this.throwInvalidParameterException(exc);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(e.getMessage()));
      }

      return cursor;
   }

   /**
    * One search helper supplies both the name filter passed to the engine and the CursorFilterImpl
    * used as a per-role filter, so the two always describe the same application.
    */
   public String listRolesByApplication(String applicationName, int maximumToReturn) throws MBeanException, NotFoundException, InvalidParameterException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.listRolesByApplication(" + applicationName + "," + maximumToReturn + ")");
      }

      String cursor = null;

      try {
         ResourceUtils.SearchHelper searchHelper = ResourceUtils.getApplicationSearchHelper(applicationName);
         EnCursorRoleFilter cursorFilter = new CursorFilterImpl(searchHelper);
         if (log.isDebugEnabled()) {
            log.debug("DefaultRoleMapperImpl.listRolesByApplication: " + searchHelper);
         }

         EnCursor enCursor = this.helper.getEngine().listRoles(searchHelper.getNameFilter(), null, maximumToReturn, cursorFilter);
         this.checkCursor(enCursor);
         cursor = AtzListerManager.addLister(new AtzLister(enCursor));
      } catch (IllegalArgumentException exc) {
         this.throwInvalidParameterException(exc);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(e.getMessage()));
      }

      return cursor;
   }

   /**
    * Works like listRolesByApplication, but the search helper is built from component name,
    * component type and application together.
    */
   public String listRolesByComponent(String componentName, String componentType, String applicationName, int maximumToReturn) throws MBeanException, NotFoundException, InvalidParameterException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.listRolesByComponent(" + componentName + "," + componentType + "," + applicationName + "," + maximumToReturn + ")");
      }

      String cursor = null;

      try {
         ResourceUtils.SearchHelper searchHelper = ResourceUtils.getComponentSearchHelper(componentName, componentType, applicationName);
         EnCursorRoleFilter cursorFilter = new CursorFilterImpl(searchHelper);
         if (log.isDebugEnabled()) {
            log.debug("DefaultRoleMapperImpl.listRolesByComponent: " + searchHelper);
         }

         EnCursor enCursor = this.helper.getEngine().listRoles(searchHelper.getNameFilter(), null, maximumToReturn, cursorFilter);
         this.checkCursor(enCursor);
         cursor = AtzListerManager.addLister(new AtzLister(enCursor));
      } catch (IllegalArgumentException exc) {
         this.throwInvalidParameterException(exc);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(e.getMessage()));
      }

      return cursor;
   }

   /**
    * Lists the roles on exactly one resource, or uses the empty filter for a null or empty id.
    * Empty results and invalid ids are handled as in the other list methods.
    */
   public String listRoles(String resourceId, int maximumToReturn) throws MBeanException, NotFoundException, InvalidParameterException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.listRoles(" + resourceId + "," + maximumToReturn + ")");
      }

      String cursor = null;

      try {
         String resNameFilter = "";
         // A null or empty resourceId keeps the empty filter, which the engine takes for the
         // global roles.
         if (resourceId != null && resourceId.length() != 0) {
            resNameFilter = ResourceUtils.getResourceIdNameFilter(resourceId);
         }

         EnCursor enCursor = this.helper.getEngine().listRoles(resNameFilter, null, maximumToReturn, null);
         this.checkCursor(enCursor);
         cursor = AtzListerManager.addLister(new AtzLister(enCursor));
      } catch (IllegalArgumentException exc) {
         this.throwInvalidParameterException(exc);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(e.getMessage()));
      }

      return cursor;
   }

   /**
    * Lists roles on the children of the given resource, using the child search helper's name
    * filter and cursor filter.
    */
   public String listChildRoles(String resourceId, int maximumToReturn) throws MBeanException, NotFoundException, InvalidParameterException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.listChildRoles(" + resourceId + "," + maximumToReturn + ")");
      }

      String cursor = null;

      try {
         ResourceUtils.SearchHelper searchHelper = ResourceUtils.getChildSearchHelper(resourceId);
         EnCursorRoleFilter cursorFilter = new CursorFilterImpl(searchHelper);
         EnCursor enCursor = this.helper.getEngine().listRoles(searchHelper.getNameFilter(), null, maximumToReturn, cursorFilter);
         this.checkCursor(enCursor);
         cursor = AtzListerManager.addLister(new AtzLister(enCursor));
      } catch (IllegalArgumentException exc) {
         this.throwInvalidParameterException(exc);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(e.getMessage()));
      }

      return cursor;
   }

   /**
    * Lists roles for the repeating-actions search built from the resource id.
    */
   public String listRepeatingActionsRoles(String resourceId, int maximumToReturn) throws MBeanException, NotFoundException, InvalidParameterException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.listRepeatingActionsRoles(" + resourceId + "," + maximumToReturn + ")");
      }

      String cursor = null;

      try {
         ResourceUtils.SearchHelper searchHelper = ResourceUtils.getRepeatingActionsSearchHelper(resourceId);
         if (searchHelper == null) {
            // This NotFoundException is neither an IllegalArgumentException nor an
            // EnStorageException, so it passes the catch blocks below and reaches the caller
            // directly.
            throw new NotFoundException(SecurityLogger.getDefRoleMapImplNoSearchResults());
         }

         EnCursorRoleFilter cursorFilter = new CursorFilterImpl(searchHelper);
         EnCursor enCursor = this.helper.getEngine().listRoles(searchHelper.getNameFilter(), null, maximumToReturn, cursorFilter);
         this.checkCursor(enCursor);
         cursor = AtzListerManager.addLister(new AtzLister(enCursor));
      } catch (IllegalArgumentException exc) {
         this.throwInvalidParameterException(exc);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(e.getMessage()));
      }

      return cursor;
   }

   /**
    * Fetches at most one matching role and returns its properties, or null when none matches. The
    * cursor is closed here and never registered, so no handle leaks to the caller.
    */
   public Properties getRole(String resourceId, String roleName) throws MBeanException, InvalidParameterException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.getRole(" + resourceId + "," + roleName + ")");
      }

      Properties result = null;

      try {
         String resNameFilter = "";
         if (resourceId != null && resourceId.length() != 0) {
            resNameFilter = ResourceUtils.getResourceIdNameFilter(resourceId);
         }

         // The resource id is converted before this check, so an invalid resource id is reported
         // ahead of a missing role name.
         if (roleName == null) {
            throw new InvalidParameterException(SecurityLogger.getNoRoleNameSupplied());
         }

         // The role name is escaped before it is used as a search filter.
         String roleNameFilter = ResourceUtils.escapeSearchChars(roleName);
         EnCursor enCursor = this.helper.getEngine().listRoles(resNameFilter, roleNameFilter, 1, null);
         if (enCursor != null && enCursor.haveCurrent()) {
            result = enCursor.getCurrentProperties();
         }

         if (enCursor != null) {
            enCursor.close();
         }
      } catch (IllegalArgumentException exc) {
         this.throwInvalidParameterException(exc);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(e.getMessage()));
      }

      return result;
   }

   /**
    * Returns the first match found while widening the scope, or null when nothing matches at any
    * level. For a resource R with parent P, it searches R, then P, then the global scope with an
    * empty resource filter.
    */
   public Properties getRoleScopedByResource(String resourceId, String roleName) throws MBeanException, InvalidParameterException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.getRoleScopedByResource(" + resourceId + "," + roleName + ")");
      }

      Properties result = null;

      try {
         if (roleName == null) {
            throw new InvalidParameterException(SecurityLogger.getNoRoleNameSupplied());
         }

         String searchRoleName = ResourceUtils.escapeSearchChars(roleName);
         // Unlike getRole, the resource id is parsed into a Resource object here, so the walk can
         // use getParentResource.
         Resource resObj = ResourceUtils.getScopedResource(resourceId);

         // Walk up the resource hierarchy until the role is found; a null resource means the global scope
         boolean found = false;
         while (!found) {
            String resId = null;
            String searchResId = "";
            if (resObj != null) {
               resId = resObj.toString();
               searchResId = ResourceUtils.escapeSearchChars(resId);
            }

            if (log.isDebugEnabled()) {
               log.debug("DefaultRoleMapperImpl.getRoleScopedByResource: listRoles(" + (resId == null ? "GLOBAL" : resId) + "," + roleName + ")");
            }

            EnCursor enCursor = this.helper.getEngine().listRoles(searchResId, searchRoleName, 1, null);
            // A null cursor stops the walk at once and returns whatever has been found, which is
            // still null at that point.
            if (enCursor == null) {
               return result;
            }

            if (enCursor.haveCurrent()) {
               found = true;
               result = enCursor.getCurrentProperties();
            }

            enCursor.close();
            // The global level is the last one tried, so the method returns here whether or not
            // the role was found.
            if (resObj == null) {
               return result;
            }

            if (!found) {
               // getParentResource moves the search one level up; the loop ends once a match is
               // found.
               resObj = resObj.getParentResource();
            }
         }

         return result;
      } catch (IllegalArgumentException exc) {
         this.throwInvalidParameterException(exc);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(e.getMessage()));
      }

      return result;
   }

   /**
    * Reads the properties at the handle's current position. InvalidCursorException from
    * AtzListerManager passes through unchanged.
    */
   public Properties getCurrentProperties(String cursor) throws MBeanException, InvalidCursorException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.getCurrentProperties(" + cursor + ")");
      }

      Properties result = null;

      try {
         result = AtzListerManager.getCurrentProperties(cursor);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getDefRoleMapImplSearchFailedLoggable(e.getMessage()));
      }

      return result;
   }

   /**
    * Tells whether the handle still has a current element; storage failures become MBeanException.
    */
   public boolean haveCurrent(String cursor) throws MBeanException, InvalidCursorException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.haveCurrent(" + cursor + ")");
      }

      boolean result = false;

      try {
         result = AtzListerManager.haveCurrent(cursor);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getHaveCurrentErrorLoggable(cursor));
      }

      return result;
   }

   /**
    * Moves a handle past its current element, or closes the handle when it has none, so a caller
    * that keeps advancing past the end releases it.
    */
   public void advance(String cursor) throws MBeanException, InvalidCursorException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.advance(" + cursor + ")");
      }

      try {
         if (AtzListerManager.haveCurrent(cursor)) {
            AtzListerManager.advance(cursor);
         } else {
            AtzListerManager.close(cursor);
         }
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getAdvanceErrorLoggable(cursor));
      }

   }

   /**
    * Releases the handle and its underlying cursor through AtzListerManager.
    */
   public void close(String cursor) throws MBeanException, InvalidCursorException {
      this.init();
      if (log.isDebugEnabled()) {
         log.debug("DefaultRoleMapperImpl.close(" + cursor + ")");
      }

      try {
         AtzListerManager.close(cursor);
      } catch (EnStorageException e) {
         this.handleRuntimeException(e, SecurityLogger.getCloseErrorLoggable(cursor));
      }

   }

   /**
    * Always throws. Callers still keep a return after their catch blocks only to satisfy the
    * compiler.
    */
   private void throwInvalidParameterException(IllegalArgumentException exc) throws InvalidParameterException {
      if (log.isDebugEnabled()) {
         log.debug("Invalid Parameter: " + exc.toString());
      }

      throw new InvalidParameterException(exc.getMessage());
   }

   /**
    * Always throws. The loggable's message becomes the MBeanException text and the original
    * exception its cause.
    */
   private void handleRuntimeException(RuntimeException exc, Loggable loggable) throws MBeanException {
      if (log.isDebugEnabled()) {
         log.debug("Exception: " + exc.toString());
         log.debug("Message: " + loggable.getMessage());
      }

      throw new MBeanException(exc, loggable.getMessage());
   }

   /**
    * Looks the status service up on every call, so availability is checked at the time of each
    * write rather than cached.
    */
   private void checkAdminAvailable(String method) throws IOException {
      AdminServerStatusService asss = GlobalServiceLocator.getServiceLocator().getService(AdminServerStatusService.class, new Annotation[0]);
      if (!asss.isAdminServerAvailable()) {
         if (log.isDebugEnabled()) {
            log.debug("DefaultRoleMapperImpl." + method + ": Admin Server Unavailable");
         }

         // The IOException is caught by each write method, audited as a failure, and converted to
         // the method's own checked exception.
         throw new IOException(com.bea.common.security.SecurityLogger.getManagementOperationUnsupported());
      }
   }

   /**
    * A cursor with no current element is closed before NotFoundException is thrown, so empty
    * searches never register a lister.
    */
   private void checkCursor(EnCursor enCursor) throws NotFoundException {
      if (enCursor == null || !enCursor.haveCurrent()) {
         if (enCursor != null) {
            enCursor.close();
         }

         throw new NotFoundException(SecurityLogger.getDefRoleMapImplNoSearchResults());
      }
   }

   static {
      // The kernel identity is obtained once, inside doPrivileged, when the class is loaded.
      kernelId = AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
   }
}
