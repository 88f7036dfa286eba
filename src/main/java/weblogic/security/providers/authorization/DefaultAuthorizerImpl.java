/*
 * Every public operation except the predicate ones calls init first, and init sets the domain, the
 * realm and the shared DefaultAuthorizationUtils helper once. Create, set and remove first ask the
 * admin server status service whether a change is allowed. Only then do they call the entitlement
 * engine, and they audit each refusal, success or failure through the helper before mapping engine
 * exceptions to management exceptions. Reads skip the admin check. Listings open an engine cursor
 * and hand it to AtzListerManager, which holds it under a string name; the cursor operations then
 * work on that name until close or an exhausted advance releases it.
 */
package weblogic.security.providers.authorization;

import java.io.IOException;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.core.base.api.AdminServerStatusService;
import weblogic.entitlement.data.EnCreateException;
import weblogic.entitlement.data.EnCursor;
import weblogic.entitlement.data.EnCursorResourceFilter;
import weblogic.entitlement.data.EnDuplicateKeyException;
import weblogic.entitlement.data.EnFinderException;
import weblogic.entitlement.data.EnRemoveException;
import weblogic.entitlement.data.EnStorageException;
import weblogic.management.provider.ManagementService;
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
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.shared.LoggerWrapper;
import weblogic.security.spi.AuditSeverity;
import weblogic.security.utils.ProviderUtilsService;
import weblogic.security.utils.ResourceUtils;
import weblogic.server.GlobalServiceLocator;
import weblogic.utils.LocatorUtilities;

/**
 * Customizer of the default authorizer's configuration bean: policy create, set and remove go to
 * the entitlement engine of DefaultAuthorizationUtils (each audited), listings return cursor
 * names registered with AtzListerManager, predicates go to DefaultPredicateMgrImpl and import and
 * export to the ProviderUtilsService. Changes are refused while the admin server is unavailable.
 */
public class DefaultAuthorizerImpl extends DeployableAuthorizerImpl {
    /**
     * Used only to write the debug line when the admin server is unavailable.
     */
    private static final LoggerWrapper log = LoggerWrapper.getInstance("SecurityAtz");
    /**
     * The kernel identity is fetched once per class; init uses it to reach the runtime access that
     * supplies the domain name.
     */
    private static final AuthenticatedSubject kernelId =
        AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
    /**
     * Stays null until init fully succeeds. Every operation depends on it, and init tests it to
     * decide whether setup still has to run.
     */
    private DefaultAuthorizationUtils helper;
    /**
     * Created on first use by getPredEditor and shared by the four predicate operations after
     * that.
     */
    private DefaultPredicateMgrImpl predEditor;
    /**
     * Set by init and passed to the import and export services to pick the domain's store.
     */
    private String domainName;
    private String realmName;

    public DefaultAuthorizerImpl(ModelMBean base) throws MBeanException {
        super(base);
    }

    /** One-time setup once the bean's realm is known; a failure is retried on the next call. */
    private synchronized void init() throws MBeanException {
        // The helper is assigned last. If an earlier step throws, it stays null and the next call
        // repeats the whole setup, including the template load, even though domainName and
        // realmName may already hold values.
        if (helper == null) {
            try {
                RealmMBean realm = ((DefaultAuthorizerMBean) getProxy()).getRealm();
                domainName = ManagementService.getRuntimeAccess(kernelId).getDomainName();
                realmName = realm.getName();
                // The LDIF authorizer template is loaded before the helper is obtained. If the
                // load fails, no helper is stored.
                LocatorUtilities.getService(ProviderUtilsService.class).loadLDIFAuthorizerTemplate(domainName, realm);
                helper = DefaultAuthorizationUtils.get(domainName, realmName);
            } catch (Exception ex) {
                // Any setup failure reaches the caller as an MBeanException that carries the cause
                // and its message.
                throw new MBeanException(ex, "Default authorizer initialization failed: " + ex.getMessage());
            }
        }
    }

    /**
     * Throws an IOException with the localized "management operation unsupported" message. Each
     * caller converts it to its own checked exception.
     */
    private void checkAdminAvailable(String method) throws IOException {
        // The service is looked up on every call, so each change sees the current admin server
        // status.
        AdminServerStatusService asss = GlobalServiceLocator.getServiceLocator().getService(AdminServerStatusService.class);
        if (!asss.isAdminServerAvailable()) {
            if (log.isDebugEnabled()) {
                log.debug("DefaultAuthorizerImpl." + method + ": Admin Server Unavailable");
            }
            throw new IOException(com.bea.common.security.SecurityLogger.getManagementOperationUnsupported());
        }
    }

    public void createPolicy(String resourceId, String expression) throws MBeanException, AlreadyExistsException, CreateException {
        // init must run before the check because the refusal branch needs the helper to write its
        // audit record.
        init();
        try {
            checkAdminAvailable("createPolicy()");
        } catch (IOException ioe) {
            // A refusal is audited as a FAILURE with the IOException as cause, then rethrown as
            // CreateException. Callers therefore get the same exception type for a refusal as for
            // an engine create failure.
            helper.auditPolicy(AuditSeverity.FAILURE, "Deploy Authorization Policy", resourceId, expression, ioe);
            throw new CreateException(ioe.getMessage(), ioe);
        }
        try {
            // The engine takes parallel arrays of ids and expressions, so the single policy goes
            // in at index 0 of each. SUCCESS is audited only if the engine returns normally.
            helper.getEngine().createResources(new String[] {resourceId}, new String[] {expression}, false);
            helper.auditPolicy(AuditSeverity.SUCCESS, "Deploy Authorization Policy", resourceId, expression, null);
        } catch (EnCreateException ex) {
            helper.auditPolicy(AuditSeverity.FAILURE, "Deploy Authorization Policy", resourceId, expression, ex);
            throw new CreateException(ex.getMessage(), ex);
        } catch (EnDuplicateKeyException ex) {
            helper.auditPolicy(AuditSeverity.FAILURE, "Deploy Authorization Policy", resourceId, expression, ex);
            throw new AlreadyExistsException(ex.getMessage(), ex);
        }
    }

    /**
     * Follows the same order as createPolicy: init, admin check, engine call, then audit. Here a
     * resource with no policy maps to NotFoundException.
     */
    public void setPolicyExpression(String resourceId, String expression) throws MBeanException, NotFoundException, CreateException {
        init();
        try {
            checkAdminAvailable("setPolicyExpression()");
        } catch (IOException ioe) {
            helper.auditPolicy(AuditSeverity.FAILURE, "Update Authorization Policy", resourceId, expression, ioe);
            throw new CreateException(ioe.getMessage(), ioe);
        }
        try {
            helper.getEngine().setResourceEntitlements(new String[] {resourceId}, new String[] {expression}, false);
            helper.auditPolicy(AuditSeverity.SUCCESS, "Update Authorization Policy", resourceId, expression, null);
        } catch (EnCreateException ex) {
            helper.auditPolicy(AuditSeverity.FAILURE, "Update Authorization Policy", resourceId, expression, ex);
            throw new CreateException(ex.getMessage(), ex);
        } catch (EnFinderException ex) {
            helper.auditPolicy(AuditSeverity.FAILURE, "Update Authorization Policy", resourceId, expression, ex);
            throw new NotFoundException(ex.getMessage(), ex);
        }
    }

    /**
     * Reads need no admin check, so they work while changes are refused. Index 0 of the result
     * pairs with the single id passed in.
     */
    public String getPolicyExpression(String resourceId) throws MBeanException, NotFoundException {
        init();
        try {
            return helper.getEngine().getResourceEntitlements(new String[] {resourceId})[0];
        } catch (EnFinderException ex) {
            throw new NotFoundException(ex.getMessage(), ex);
        }
    }

    /**
     * Only EnFinderException counts as absence; any other engine failure propagates to the caller.
     */
    public boolean policyExists(String resourceId) throws MBeanException {
        init();
        try {
            helper.getEngine().getResourceEntitlements(new String[] {resourceId});
            return true;
        } catch (EnFinderException ex) {
            return false;
        }
    }

    /**
     * Removal audits carry a null expression because only the id is known.
     */
    public void removePolicy(String resourceId) throws MBeanException, NotFoundException, RemoveException {
        init();
        try {
            checkAdminAvailable("removePolicy()");
        } catch (IOException ioe) {
            helper.auditPolicy(AuditSeverity.FAILURE, "Undeploy Authorization Policy", resourceId, null, ioe);
            throw new RemoveException(ioe.getMessage(), ioe);
        }
        try {
            helper.getEngine().removeResources(new String[] {resourceId});
            helper.auditPolicy(AuditSeverity.SUCCESS, "Undeploy Authorization Policy", resourceId, null, null);
        } catch (EnFinderException ex) {
            helper.auditPolicy(AuditSeverity.FAILURE, "Undeploy Authorization Policy", resourceId, null, ex);
            throw new NotFoundException(ex.getMessage(), ex);
        } catch (EnRemoveException ex) {
            helper.auditPolicy(AuditSeverity.FAILURE, "Undeploy Authorization Policy", resourceId, null, ex);
            throw new RemoveException(ex.getMessage(), ex);
        }
    }

    /** The policy of exactly this resource (ResourceId and Expression), or null. */
    public Properties getPolicy(String resourceId) throws MBeanException, InvalidParameterException {
        init();
        try {
            // The filter matches this exact id, and at most one row is asked for. An
            // IllegalArgumentException from building the filter or from the engine becomes
            // InvalidParameterException.
            EnCursor c = helper.getEngine().listResources(ResourceUtils.getResourceIdNameFilter(resourceId), 1, null);
            Properties p = c.haveCurrent() ? c.getCurrentProperties() : null;
            // The cursor is closed here and never registered, since only its first row is needed.
            c.close();
            return p;
        } catch (IllegalArgumentException ex) {
            throw new InvalidParameterException(ex.getMessage());
        }
    }

    /** The resource ids of the policies of a resource type (e.g. "<url>"), all for null. */
    public String[] getResourceNames(String resourceType) throws MBeanException {
        init();
        // A null type gives an empty pattern. Any other type becomes "type=" plus the escaped type
        // plus "*", which matches each resource name that starts with that type element.
        String pattern = resourceType == null ? "" : "type=" + ResourceUtils.escapeSearchChars(resourceType) + "*";
        Collection<String> names = helper.getEngine().getResourceNames(pattern);
        return names.toArray(new String[0]);
    }

    /** The URIs of the policies of a web application's URL resources. */
    public String[] listAllURIs(String applicationName, String contextPath) throws MBeanException {
        init();
        List<String> uris = new ArrayList<String>();
        if (applicationName != null && contextPath != null) {
            // The escaped application and context path narrow the match to the URL resources of
            // one web application. The trailing "uri*" leaves the URI part open.
            String pattern = "type=<url>, application=" + ResourceUtils.escapeSearchChars(applicationName) + ", contextPath="
                + ResourceUtils.escapeSearchChars(contextPath) + ", uri*";
            for (String name : helper.getEngine().getResourceNames(pattern)) {
                // Names from which no URI can be derived come back as null and are skipped.
                String uri = DefaultAuthorizationUtils.getURIFromURLResource(name);
                // Several resource names can share a URI. The contains check keeps only the first
                // occurrence and preserves engine order, at a cost that grows with the square of
                // the list size.
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        // The result is an empty array when either argument is null.
        return uris.toArray(new String[0]);
    }

    public String listAllPolicies(int maximumToReturn) throws MBeanException, NotFoundException {
        init();
        // With no name filter and no row filter, every policy counts, up to maximumToReturn.
        return list(null, maximumToReturn, null);
    }

    public String listPoliciesByResourceType(String resourceType, int maximumToReturn)
            throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        try {
            // An invalid type makes the filter builder throw IllegalArgumentException, which the
            // caller sees as InvalidParameterException.
            return list(ResourceUtils.getResourceTypeNameFilter(resourceType), maximumToReturn, null);
        } catch (IllegalArgumentException ex) {
            throw new InvalidParameterException(ex.getMessage());
        }
    }

    public String listPoliciesByApplication(String applicationName, int maximumToReturn)
            throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        try {
            // These listings need more than a name pattern, so they go through a search helper and
            // the overload that derives both filters from it.
            return list(ResourceUtils.getApplicationSearchHelper(applicationName), maximumToReturn);
        } catch (IllegalArgumentException ex) {
            throw new InvalidParameterException(ex.getMessage());
        }
    }

    public String listPoliciesByComponent(String componentName, String componentType, String applicationName,
            int maximumToReturn) throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        try {
            return list(ResourceUtils.getComponentSearchHelper(componentName, componentType, applicationName), maximumToReturn);
        } catch (IllegalArgumentException ex) {
            throw new InvalidParameterException(ex.getMessage());
        }
    }

    public String listChildPolicies(String resourceId, int maximumToReturn)
            throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        try {
            return list(ResourceUtils.getChildSearchHelper(resourceId), maximumToReturn);
        } catch (IllegalArgumentException ex) {
            throw new InvalidParameterException(ex.getMessage());
        }
    }

    public String listRepeatingActionsPolicies(String resourceId, int maximumToReturn)
            throws MBeanException, NotFoundException, InvalidParameterException {
        init();
        try {
            ResourceUtils.SearchHelper searchHelper = ResourceUtils.getRepeatingActionsSearchHelper(resourceId);
            // A null helper is reported as NotFoundException without querying the engine.
            if (searchHelper == null) {
                throw new NotFoundException("No policies found");
            }
            return list(searchHelper, maximumToReturn);
        } catch (IllegalArgumentException ex) {
            throw new InvalidParameterException(ex.getMessage());
        }
    }

    private String list(ResourceUtils.SearchHelper searchHelper, int maximumToReturn) throws MBeanException, NotFoundException {
        // The helper yields both the coarse name filter the engine applies and a per-row check
        // through CursorFilterImpl, so each returned row passes both.
        return list(searchHelper.getNameFilter(), maximumToReturn, new CursorFilterImpl(searchHelper));
    }

    /** Opens a listing; an empty one is closed and refused with NotFoundException. */
    private String list(String nameFilter, int maximumToReturn, EnCursorResourceFilter filter)
            throws MBeanException, NotFoundException {
        try {
            // maximumToReturn is passed to the engine unchanged.
            EnCursor enCursor = helper.getEngine().listResources(nameFilter, maximumToReturn, filter);
            // An empty result is closed here so it is never registered. The caller gets
            // NotFoundException instead of a cursor name.
            if (!enCursor.haveCurrent()) {
                enCursor.close();
                throw new NotFoundException("No policies found");
            }
            // From here on AtzListerManager owns the cursor. The returned name is the handle for
            // getCurrentProperties, haveCurrent, advance and close.
            return AtzListerManager.addLister(new AtzLister(enCursor));
        } catch (EnStorageException e) {
            throw new MBeanException(e, e.getMessage());
        }
    }

    public Properties getCurrentProperties(String cursor) throws MBeanException, InvalidCursorException {
        init();
        // The cursor operations use only AtzListerManager. They still call init first and fail if
        // setup cannot complete.
        return AtzListerManager.getCurrentProperties(cursor);
    }

    public boolean haveCurrent(String cursor) throws MBeanException, InvalidCursorException {
        init();
        return AtzListerManager.haveCurrent(cursor);
    }

    /** Advancing past the last row closes the cursor. */
    public void advance(String cursor) throws MBeanException, InvalidCursorException {
        init();
        // advance either moves forward or, when no row is current, releases the cursor. A caller
        // loop that tests haveCurrent and calls advance therefore frees the cursor even without
        // close.
        if (AtzListerManager.haveCurrent(cursor)) {
            AtzListerManager.advance(cursor);
        } else {
            AtzListerManager.close(cursor);
        }
    }

    public void close(String cursor) throws MBeanException, InvalidCursorException {
        init();
        AtzListerManager.close(cursor);
    }

    /**
     * init runs before the editor is built so the editor receives a non-null helper. A failed init
     * leaves predEditor null, so a later call tries again.
     */
    private DefaultPredicateMgrImpl getPredEditor() throws MBeanException {
        if (predEditor == null) {
            init();
            predEditor = new DefaultPredicateMgrImpl(helper);
        }
        return predEditor;
    }

    public boolean isRegisteredPredicate(String predClassName) throws MBeanException {
        return getPredEditor().isRegisteredPredicate(predClassName);
    }

    public String[] getRegisteredPredicates(String nameFilter) throws MBeanException {
        return getPredEditor().getRegisteredPredicates(nameFilter);
    }

    public void registerPredicate(String predClassName) throws MBeanException, AlreadyExistsException, InvalidPredicateException {
        getPredEditor().registerPredicate(predClassName);
    }

    public void unregisterPredicate(String predClassName) throws MBeanException, NotFoundException {
        getPredEditor().unregisterPredicate(predClassName);
    }

    public void importData(String format, String fileName, Properties constraints)
            throws MBeanException, InvalidParameterException, ErrorCollectionException {
        init();
        ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
        // The format must be one of the bean's supported import formats. After that check the data
        // is always read as LDIFT into this bean's domain and realm.
        providerUtils.checkImportExportDataFormat("Authorizer", format, ((DefaultAuthorizerMBean) getProxy()).getSupportedImportFormats());
        providerUtils.importAuthorizerLDIFT(fileName, constraints, domainName, realmName);
    }

    public void exportData(String format, String fileName, Properties constraints)
            throws MBeanException, InvalidParameterException, ErrorCollectionException {
        init();
        ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
        // Export checks the format against the supported export formats, not the import ones.
        providerUtils.checkImportExportDataFormat("Authorizer", format, ((DefaultAuthorizerMBean) getProxy()).getSupportedExportFormats());
        providerUtils.exportAuthorizerLDIFT(fileName, constraints, domainName, realmName);
    }

    public void exportResource(String fileName, String resourceId)
            throws MBeanException, InvalidParameterException, ErrorCollectionException {
        init();
        // Exports the one given resource, with no format check.
        LocatorUtilities.getService(ProviderUtilsService.class).exportAuthorizerLDIFT(fileName, resourceId, domainName, realmName);
    }
}
