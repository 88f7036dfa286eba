/*
 * Runs the server side of a credential-mapping management bean, keeping two kinds of records per
 * resource: password credentials (a remote user and password) and mappings from a local user,
 * optionally qualified by an identity domain, to a remote user. Most public methods first call
 * init, which lazily binds the logger, store helper, entry converter and bootstrap service to the
 * current security services instance and rebinds them all when that instance changes. The list
 * methods register a lister with ListerManager and return its cursor string; the getCurrent
 * methods read the lister behind a cursor, and haveCurrent, advance and close step through or
 * release it. Store failures are wrapped into MBeanException through fail, while NotFoundException
 * is passed on unchanged. Import and export move LDIF-style entries through the bootstrap service,
 * and export first queries the persistence store for both record types in this domain and realm.
 */
package weblogic.security.providers.credentials;

import com.bea.common.logger.spi.LoggableMessageSpi;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.security.store.data.PasswordCredentialMap;
import com.bea.common.security.store.data.ResourceMap;
import com.bea.common.store.bootstrap.BootStrapPersistence;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.bootstrap.Entry;
import com.bea.common.store.service.StoreInitializationException;
import com.bea.common.store.service.StoreNotFoundException;
import com.bea.common.store.service.StoreService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;
import javax.resource.spi.security.PasswordCredential;

import weblogic.management.security.RealmMBean;
import weblogic.management.security.credentials.DeployableCredentialMapperImpl;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.auth.callback.IdentityDomainNamesEncoder;
import weblogic.security.providers.utils.ListerManager;
import weblogic.security.providers.utils.SecurityHelper;
import weblogic.security.providers.utils.Utils;

/**
 * This is the server implementation of the {@link DefaultCredentialMapperMBean}
 * providing the runtime behaviour of the default credential mapping provider.
 *
 * <p>The class handles the server side invocations from the credential mapping
 * provider client.</p>
 *
 * @see DefaultCredentialMapperMBean
 */
public class DefaultCredentialMapperImpl extends
    DeployableCredentialMapperImpl {

    /**
     * Key and value checked by hasClearPasswordConstraint; the value compare ignores case, so
     * passwords=CLEARTEXT also selects clear-password export.
     */
    protected static final String PASSWORDS_CONSTRAINT = "passwords";
    protected static final String CLEAR_PASSWORDS = "cleartext";

    /**
     * Assigned by init from the security services; debug and every null-argument check dereference
     * it.
     */
    protected LoggerSpi logger = null;

    // reset by init() when the security services instance changes
    protected String realmName = null;

    /**
     * Read from the legacy config in init and used by the converter, the export query filter and
     * the bootstrap import and export calls.
     */
    protected String domainName;

    /**
     * Kept so init can tell whether the proxy now resolves to a different services instance and a
     * full rebind is needed.
     */
    protected ExtendedSecurityServices services = null;

    // our store helper
    protected CredentialMapperStoreHelper storeHelper;

    // Bootstrap support

    protected BootStrapService bootStrapService = null;

    // LDAP support for Entry

    private DefaultCredentialMapperEntryConverter converter = null;

    /**
     * Taken from the MBean in init; checkImportExportDataFormat accepts only its first element.
     */
    protected String[] importFormats;

    /**
     * Taken from the MBean in init; exportData accepts only its first element.
     */
    protected String[] exportFormats;

    /**
     * Supplies the PersistenceManager for export and backs each bootstrap persistence object
     * created here.
     */
    private StoreService storeService = null;

    /**
     * Only hands the model MBean to the superclass; every other field is set lazily by init on the
     * first call that needs it.
     */
    public DefaultCredentialMapperImpl(ModelMBean base) throws MBeanException {
        super(base);
    }

    /**
     * A non-null realmName serves as the initialized flag, so repeat calls against the same
     * services instance return at once.
     */
    protected void init() throws MBeanException {
        try {
            // Get the MBean proxy.
            DefaultCredentialMapperMBean mbean =
                (DefaultCredentialMapperMBean) getProxy();

            // Get the SecurityServices instance
            ExtendedSecurityServices sServices =
                SecurityHelper.getExtendedSecurityServices(mbean);

            // Example: the first call caches services S1 and realm "myrealm"; if the proxy later
            // resolves to S2, realmName is cleared here and the code below rebinds every field to
            // S2.
            if ((realmName != null) && (services != null) && (services != sServices)) realmName = null;

            // Already initialized against the current services instance.
            if (realmName != null) return;

            services = sServices;
            RealmMBean realm = mbean.getRealm();
            logger = services.getLogger("com.bea.common.security.service.CredentialMappingService");

            storeService = Utils.getStoreService(services);
            this.bootStrapService = Utils.getBootStrapService(services);
            LegacyEncryptorSpi legacyEncryptor =
                Utils.getLegacyEncryptorSpi(services);

            // realmName is set before the helper, converter and bootstrap load; if any of them
            // throws, the catch clears it again so the next call retries the whole setup.
            realmName = realm.getName();
            domainName = services.getLegacyConfig().getDomainName();
            importFormats = mbean.getSupportedImportFormats();
            exportFormats = mbean.getSupportedExportFormats();

            // create the helper and entry converter now
            storeHelper = new DefaultCredentialMapperStoreHelper(realmName,
                                                                 services);
            // The converter holds the legacy encryptor and is reused by the bootstrap load here,
            // by importData and by exportData.
            converter =
                new DefaultCredentialMapperEntryConverter(domainName,
                                                          realmName,
                                                          logger,
                                                          legacyEncryptor) ;

            // Bootstrap support - load and initialize boot strapping data

            BootStrapPersistence credentialBootstrap =
                new DefaultCredentialMapperBootstrapPersistence(storeService);
            // Loads the bootstrap template into the store each time init runs in full, that is on
            // first use and after a services change.
            this.bootStrapService.loadLDIFCredentialMapperTemplate(logger, 
                                                                   credentialBootstrap,
                                                                   converter,
                                                                   domainName,
                                                                   realm);
            
        } catch (Exception ex) {
            // Clearing the flag keeps later calls from running against half-assigned fields; they
            // retry init instead.
            realmName = null;
            throw new MBeanException(ex, SecurityLogger.getDefCredMapperInitFailed(ex.getMessage()));

        }
    }

    /**
     * Does not call init; the cursor alone identifies the lister held by ListerManager.
     */
    public boolean haveCurrent(String cursor) throws MBeanException,
                                                     InvalidCursorException {
        boolean result = ListerManager.haveCurrent(cursor);
        debug("haveCurrent", "cursor=" + cursor + ", returned " + result);
        return result;
    }


    /**
     * Moves the lister behind the cursor to its next record; later getCurrent calls read that
     * record.
     */
    public void advance(String cursor) throws MBeanException,
                                              InvalidCursorException {
        debug("advance", "cursor = " + cursor);
        ListerManager.advance(cursor);

    }

    /**
     * Releases the cursor returned by listCredentials, listMappings or listMappingsByPattern.
     */
    public void close(String cursor) throws MBeanException,
                                            InvalidCursorException {
        debug("close", "cursor=" + cursor);
        ListerManager.close(cursor);
    }

    // ------------------------------------
    // Credential Map APIs
    // ------------------------------------

    public String listCredentials(String pResourceId) throws MBeanException {
        init(); // initialize

        // checkNull treats null, "" and whitespace-only such as "  " as missing, and the caller
        // gets IllegalArgumentException rather than MBeanException.
        if (checkNull(pResourceId)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullResourceName());
            throw new IllegalArgumentException(SecurityLogger.getNullResourceName());
        }

        debug("listCredentials", "resourceId = " + pResourceId);
        try {
            // The helper builds a lister over the resource's credentials and ListerManager returns
            // the cursor string that getCurrentCredentialRemoteUserName and
            // getCurrentCredentialRemotePassword later look up.
            String cursor =
                ListerManager.addLister(storeHelper.listResourceCredentials(pResourceId));
            debug("listCredentials", "returned cursor = " + cursor);
            return cursor;
        } catch (Exception ex) {
            // fail always throws, so the return below is never reached.
            fail(SecurityLogger.getListCredentialsLDAPExcLoggable(), ex);
            return null;
        }
    }

    public String
    getCurrentCredentialRemoteUserName(String cursor) throws MBeanException,
                                                             InvalidCursorException {

        init(); // initialize

        debug("getCurrentCredentialRemoteUserName", "cursor = " + cursor);
        // Only a cursor from listCredentials holds a PasswordCredentialLister; a mapping cursor is
        // rejected with InvalidCursorException.
        ListerManager.Lister adapter = ListerManager.getLister(cursor);
        if (!(adapter instanceof
                CredentialMapperStoreHelper.PasswordCredentialLister)) {
            throw new InvalidCursorException(SecurityLogger.getNoSuchCredListCursorAvail());
        } else {
            try {
                // Reads the remote user at the lister's current position; any failure is wrapped
                // into MBeanException.
                String username =
                    ((CredentialMapperStoreHelper.PasswordCredentialLister)adapter).getRemoteUser();
                debug("getCurrentCredentialRemoteUserName", "returned user name = " + username);
                return username;
            } catch (Exception ex) {
                fail(SecurityLogger.logCredMapperUnexpectedExceptionLoggable(
                                 ex.getMessage()), ex);
                return null;
            }
        }

    }


    /**
     * Returns the password as the lister yields it; the debug line logs only a mask through
     * printPassword.
     */
    @Deprecated
    public String
    getCurrentCredentialRemotePassword(String cursor) throws MBeanException,
                                                             InvalidCursorException {

        init(); // initialize

        debug("getCurrentMappingRemotePassword", "cursor = " + cursor);
        // Same cursor rule as getCurrentCredentialRemoteUserName: only a credential cursor is
        // accepted.
        ListerManager.Lister adapter = ListerManager.getLister(cursor);
        if (!(adapter instanceof
                CredentialMapperStoreHelper.PasswordCredentialLister)) {
            throw new InvalidCursorException(SecurityLogger.getNoSuchCredListCursorAvail());
        } else {
            try {
                String password =
                    ((CredentialMapperStoreHelper.PasswordCredentialLister)adapter).getRemotePassword();
                debug("getCurrentMappingRemotePassword", "returned password = " + printPassword(password));
                return password;
            } catch (Exception ex) {
                fail(SecurityLogger.logCredMapperUnexpectedExceptionLoggable(
                                 ex.getMessage()), ex);
                return null;
            }
        }

    }

    // ------------------------------------
    // Resource Map  API's
    // ------------------------------------

    public String listMappings(String pResourceId) throws  MBeanException {
        init(); // initialize

        if (checkNull(pResourceId)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullResourceName());
            throw new IllegalArgumentException(SecurityLogger.getNullResourceName());
        }

        debug("listMappings", "resourceId = " + pResourceId);
        try {
            // The cursor returned here holds a UserMappingsLister and serves the getCurrentMapping
            // methods.
            String cursor =
                ListerManager.addLister(storeHelper.listUserMappings(pResourceId));
            debug("listMappings", "returned cursor = " + cursor);
            return cursor;
        } catch (Exception ex) {
            fail(SecurityLogger.getListMappingsGotLDAPExcLoggable(), ex);
            return null;
        }
    }

    public String
    getCurrentMappingWLSUserName(String cursor) throws MBeanException,
                                                         InvalidCursorException {

        init(); // initialize

        debug("getCurrentMappingWLSUserName", "cursor = " + cursor);
        // A credential cursor is rejected here; only mapping cursors are accepted.
        ListerManager.Lister adapter = ListerManager.getLister(cursor);
        if (!(adapter instanceof
                CredentialMapperStoreHelper.UserMappingsLister)) {
            throw new InvalidCursorException(SecurityLogger.getNoSuchResourceMapsCursorRemoteUser());
        } else {
            String username =
                ((CredentialMapperStoreHelper.UserMappingsLister)adapter).getPrincipalName();
            debug("getCurrentMappingWLSUserName", "returned user name = " + username);
            return username;
        }
    }
    
    @Override
    public String getCurrentMappingWLSUserIdentityDomain(String cursor) throws MBeanException, InvalidCursorException {

        init(); // initialize

        debug( "getCurrentMappingIdentityDomain", "cursor = " + cursor );
        // Uses the same mapping cursor as getCurrentMappingWLSUserName and reads the identity
        // domain of the current mapping.
        ListerManager.Lister adapter = ListerManager.getLister( cursor );
        if (!(adapter instanceof CredentialMapperStoreHelper.UserMappingsLister)) {
            throw new InvalidCursorException( SecurityLogger.getNoSuchResourceMapsCursorRemoteUser());
        } else {
            String identityDomain = ((CredentialMapperStoreHelper.UserMappingsLister) adapter).getIdentityDomain(true);
            debug("getCurrentMappingIdentityDomain", "returned identityDomain = " + identityDomain);
            return identityDomain;
        }
    }

    public String
    getCurrentMappingRemoteUserName(String cursor) throws MBeanException,
                                                            InvalidCursorException {

        init(); // initialize

        debug("getCurrentMappingRemoteUserName", "cursor = " + cursor);
        // Returns the remote principal of the current mapping, the counterpart of the local name
        // from getCurrentMappingWLSUserName.
        ListerManager.Lister adapter = ListerManager.getLister(cursor);
        if (!(adapter instanceof
                CredentialMapperStoreHelper.UserMappingsLister)) {
            throw new InvalidCursorException(SecurityLogger.getNoSuchResourceMapsCursorRemoteUser());
        } else {
            String username =
                ((CredentialMapperStoreHelper.UserMappingsLister)adapter).getRemotePrincipalName();
            debug("getCurrentMappingRemoteUserName", "returned user name = " + username);
            return username;
        }
    }


    public String listMappingsByPattern(String pResourceIdPattern,
                                        int pMaxToReturn)  throws  MBeanException {
        init(); // initialize

        // Only negative counts are rejected; zero is handed to the helper unchanged, and the
        // pattern itself is not null-checked here.
        if (pMaxToReturn < 0) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullIllegalReturnNum());
            throw new IllegalArgumentException(SecurityLogger.getNullIllegalReturnNum());
        }

        try {
            String cursor =
                ListerManager.addLister(storeHelper.listUserMappings(pResourceIdPattern, pMaxToReturn));
            debug("listMappingsByPattern", "returned cursor = " + cursor);
            return cursor;
        } catch (Exception ex) {
            fail(SecurityLogger.getListMappingsGotLDAPExcLoggable(), ex);
            return null;
        }
    }

    public String
    getCurrentMappingResourceID(String cursor) throws MBeanException,
                                                     InvalidCursorException {

        init(); // initialize

        debug("getCurrentMappingResourceID", "cursor = " + cursor);
        // Returns the resource of the current mapping, which matters for pattern cursors that can
        // span several resources.
        ListerManager.Lister adapter = ListerManager.getLister(cursor);
        if (!(adapter instanceof
                CredentialMapperStoreHelper.UserMappingsLister)) {
            throw new InvalidCursorException(SecurityLogger.getNoSuchResourceMapsCursorResourceID());
        } else {
            String resourceId =
                ((CredentialMapperStoreHelper.UserMappingsLister)adapter).getResourceID();
            debug("getCurrentMappingResourceID", "returned resource id = " + resourceId);
            return resourceId;
        }
    }

    public String getRemoteUserName(String resourceName,String appCredUser) throws MBeanException, NotFoundException {
        // A null identity domain selects the plain user name in the three-argument form.
        return getRemoteUserName(resourceName,appCredUser,null);
    }
    
    @Override
    public String getRemoteUserName(String resourceName, String appCredUser, String appCredIdentityDomain) throws MBeanException, NotFoundException {
        init(); // initialize
        debug( "getRemoteUserName", "resourceId = " + resourceName + ", wlsUser = " + appCredUser + ", identityDomain = " + appCredIdentityDomain);
        // Null or empty domain keeps the user name as is; otherwise the name and domain are
        // encoded together, the same rule the mapping setter and remover use, so a lookup matches
        // the stored key.
        String userName = (appCredIdentityDomain==null || appCredIdentityDomain.isEmpty()) ? appCredUser : IdentityDomainNamesEncoder.encodeNames(appCredUser, appCredIdentityDomain);
        try {
            // A missing credential is reported with a message such as "res1.alice [null]" for
            // resource res1, user alice and no identity domain.
            PasswordCredential pwCred = storeHelper.getPasswordCredential(resourceName, userName);
            if(pwCred==null)
                throw new NotFoundException(resourceName + "." + appCredUser + " [" + appCredIdentityDomain + "]");
            String remoteUser = pwCred.getUserName();
            debug("getRemoteUserName", "returned username = " + remoteUser);
            return remoteUser;
        } catch (Exception ex) {
            // The NotFoundException thrown inside the try lands in this catch and is rethrown
            // unchanged; any other exception is wrapped by fail.
            if(ex instanceof NotFoundException)
                throw (NotFoundException)ex;
            fail(SecurityLogger.getRemoteUserNameGotLDAPExcLoggable(), ex);
            return null;
        }
    }


    @Deprecated
    public String getRemotePassword(String pResourceId, String pRemoteUser)
                                  throws MBeanException, NotFoundException {
        // Unlike getRemoteUserName, this method rejects a blank resource id or remote user before
        // touching the store.
        init(); // initialize

        if (checkNull(pResourceId)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullResourceName());
            throw new IllegalArgumentException(SecurityLogger.getNullResourceName());
        }

        if (checkNull(pRemoteUser)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullRemoteUserName());
            throw new IllegalArgumentException(SecurityLogger.getNullRemoteUserName());
        }

        debug("getRemotePassword", "resourceId = " + pResourceId + ", remoteUser = " + pRemoteUser);
        try {
            // A NotFoundException from the helper passes through to the caller; other failures are
            // wrapped.
            String password = storeHelper.getCredentialMapPassword(pResourceId, pRemoteUser);
            debug("getRemotePassword", "returned password = " + printPassword(password));
            return password;
        } catch (Exception ex) {
            if(ex instanceof NotFoundException)
                throw (NotFoundException)ex;
            fail(SecurityLogger.getRemoteUserPasswordGotLDAPExcLoggable(), ex);
            return null;
        }

    }

    /**
     * Resource id and remote user must be non-blank, but the password is not checked, so null or
     * empty is handed to the helper.
     */
    public void setUserPasswordCredential(String pResourceId,
                                          String pRemoteUserName,
                                          String pRemotePassword)
                                          throws MBeanException {
        init(); // initialize

        if (checkNull(pResourceId)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullResourceName());
            throw new IllegalArgumentException(SecurityLogger.getNullResourceName());
        }

        if (checkNull(pRemoteUserName)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullRemoteUserName());
            throw new IllegalArgumentException(SecurityLogger.getNullRemoteUserName());
        }

        debug("setUserPasswordCredential", "resourceId = " + pResourceId
            + ", remoteUserName = " + pRemoteUserName
            + ", remotePassword = "+ printPassword(pRemotePassword));
        try {
            // Every failure here, whatever its type, is wrapped into MBeanException, since this
            // method declares no NotFoundException.
            storeHelper.setCredentialMap(pResourceId, pRemoteUserName, pRemotePassword);
        } catch (Exception ex) {
            fail(SecurityLogger.getSetUserPasswordCredGotLDAPExcLoggable(), ex);
        }
    }


    public void
    setUserPasswordCredentialMapping(String pResourceId,
                                     String pWlsUserName,
                                     String pRemoteUserName)
                                     throws MBeanException, NotFoundException {
        // Delegates with a null identity domain, which keeps the local user name unencoded.
        setUserPasswordCredentialMapping(pResourceId, pWlsUserName, null, pRemoteUserName);
    }

    @Override
    public void setUserPasswordCredentialMapping(String pResourceId,
                                      String pWlsUserName,
                                      String pIdentityDomain,
                                      String pRemoteUserName)
                                      throws MBeanException, NotFoundException {
        // Checks run in the order local user, resource, remote user, and the first blank one
        // raises IllegalArgumentException.
        init(); // initialize

        if (checkNull(pWlsUserName)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullUserName());
            throw new IllegalArgumentException(SecurityLogger.getNullUserName());
        }

        if (checkNull(pResourceId)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullResourceName());
            throw new IllegalArgumentException(SecurityLogger.getNullResourceName());
        }

        if (checkNull(pRemoteUserName)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullRemoteUserName());
            throw new IllegalArgumentException(SecurityLogger.getNullRemoteUserName());
        }

        debug("setUserPasswordCredentialMapping", "resourceId = " + pResourceId + ", wlsUserName = " + pWlsUserName
            + ", identityDomain = " + pIdentityDomain + ", remoteUserName = " + pRemoteUserName);

        // Encoded by the same rule as getRemoteUserName so a mapping stored here is found by that
        // lookup.
        String userName = (pIdentityDomain==null || pIdentityDomain.isEmpty()) ? pWlsUserName : IdentityDomainNamesEncoder.encodeNames(pWlsUserName, pIdentityDomain);
        try {
            storeHelper.setResourceMap(pResourceId, userName, pRemoteUserName);
        } catch (Exception ex) {
            if(ex instanceof NotFoundException)
                throw (NotFoundException)ex;
            fail(SecurityLogger.getSetUserPasswordCredMapGotLDAPExcLoggable(), ex);

        }
    }

    public void removeUserPasswordCredential(String pResourceId,
                                             String pRemoteUserName)
                                               throws MBeanException, NotFoundException {
        // Both the resource id and the remote user name must be non-blank before the credential is
        // removed.
        init(); // initialize

        if (checkNull(pResourceId)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullResourceName());
            throw new IllegalArgumentException(SecurityLogger.getNullResourceName());
        }

        if (checkNull(pRemoteUserName)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullRemoteUserName());
            throw new IllegalArgumentException(SecurityLogger.getNullRemoteUserName());
        }

        debug("removeUserPasswordCredential", "resourceId = " + pResourceId + ", remoteUserName = " + pRemoteUserName);
        try {
            storeHelper.removeCredentialMap(pResourceId, pRemoteUserName);
        } catch (Exception ex) {
            if(ex instanceof NotFoundException)
                throw (NotFoundException)ex;

            fail(SecurityLogger.getRemoveUserPasswordCredGotLDAPExcLoggable(), ex);
        }
    }

    public void removeUserPasswordCredentialMapping(String pResourceId,
                                                    String pWlsUserName)
                                                throws MBeanException,
                                                       NotFoundException {
        // A null identity domain means the mapping is looked up under the plain local user name.
        removeUserPasswordCredentialMapping(pResourceId, pWlsUserName, null);
    }
    
    @Override
    public void removeUserPasswordCredentialMapping(String pResourceId, String pWlsUserName, String pIdentityDomain) throws MBeanException, NotFoundException {
        // Only the local user and resource are required; the remote user plays no part in finding
        // the mapping.
        init(); // initialize

        if (checkNull(pWlsUserName)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullUserName());
            throw new IllegalArgumentException(SecurityLogger.getNullUserName());
        }

        if (checkNull(pResourceId)) {
            if(logger.isDebugEnabled())
                logger.debug(SecurityLogger.getNullResourceName());
            throw new IllegalArgumentException(SecurityLogger.getNullResourceName());
        }

        debug( "removeUserPasswordCredentialMapping", "resourceId = " + pResourceId + ", wlsUserName = " + pWlsUserName + ", identityDomain = " + pIdentityDomain);
        // The key must be encoded exactly as when the mapping was set, or the helper will not find
        // it.
        String userName = (pIdentityDomain==null || pIdentityDomain.isEmpty()) ? pWlsUserName : IdentityDomainNamesEncoder.encodeNames(pWlsUserName, pIdentityDomain);
        try {
            storeHelper.removeResourceMap(pResourceId, userName);
            
        } catch (Exception ex) {
            if(ex instanceof NotFoundException)
                throw (NotFoundException)ex;

            fail(SecurityLogger.getRemoveUserPwCredMapGotLDAPExcLoggable(), ex);

        }
    }


    /**
     * Only import and export go through this lock; the other methods call init without it.
     */
    protected synchronized void initImportExport()
                    throws MBeanException {
        init();
    }

    public void importData(String format, String filename,
                           Properties constraints)
                   throws MBeanException, InvalidParameterException, ErrorCollectionException {
        // Format must equal the first supported import format, and any non-empty constraints are
        // rejected, so only plain imports are accepted.
        initImportExport();
        checkImportExportDataFormat(format, importFormats);
        if (constraints != null && !constraints.isEmpty())
            throw new InvalidParameterException(SecurityLogger.getInvalidConstraints());
        // A fresh persistence object is built per import, and the converter supplies its
        // import-specific variant for reading the file.
        this.bootStrapService.importCredentialMapperLDIFT(logger,
                                                          new DefaultCredentialMapperBootstrapPersistence(storeService),
                                                          converter.entryConverterForImport(),
                                                          filename, domainName, realmName);

    }

    public void exportData(String format, String filename, Properties constraints) throws MBeanException,
                                                                                          InvalidParameterException,
                                                                                          ErrorCollectionException {
        try {
            // Steps: init, check the format, read the password flag, query both record types, then
            // hand the collected entries to the bootstrap writer.
            initImportExport();
            checkImportExportDataFormat(format, exportFormats);
            // True only when the constraints hold passwords=cleartext; the converter then writes
            // passwords in clear form.
            boolean isClearPasswordExport = hasClearPasswordConstraint(constraints);
            // need to query DBMS for all password credentials and resource maps

            PersistenceManager pm = storeService.getPersistenceManager();
            ArrayList entries = new ArrayList();

            Query query = null;

            try {
                // The filter is built by concatenation; for domain "base" and realm "myrealm" it
                // reads this.domainName == 'base' && this.realmName == 'myrealm', and both queries
                // reuse it.
                String queryStr =
                    "this.domainName == '" + domainName + "' " + "&& this.realmName == '" + realmName + "'";
                query = pm.newQuery(PasswordCredentialMap.class, queryStr);
                Iterator credentials = ((Collection)query.execute()).iterator();

                while (credentials.hasNext()) {
                    PasswordCredentialMap pcm = (PasswordCredentialMap)credentials.next();
                    // Every credential yields an entry, and credentials are collected before
                    // resource maps, which fixes their order in the export.
                    entries.add(this.converter.convert(pcm, isClearPasswordExport));
                }
                // Closes the first query's results before the variable is reused for resource
                // maps; the finally block closes the second.
                query.closeAll();

                query = pm.newQuery(ResourceMap.class, queryStr);
                Iterator resourceMaps = ((Collection)query.execute()).iterator();

                while (resourceMaps.hasNext()) {
                    ResourceMap rm = (ResourceMap)resourceMaps.next();
                    Entry entry = converter.convert(rm, isClearPasswordExport);
                    if (null != entry) // the converter may yield no entry for a resource map
                        entries.add(entry);
                }

            } catch (Exception z) {
                // fail throws, so a query error skips the export call below, though the finally
                // block still closes the query and manager.
                fail(SecurityLogger.getDBMSUnableToQueryInformationLoggable(z.getMessage()),z);
            } finally {
                if (query != null)
                    query.closeAll();
                // The persistence manager is closed on every path, success or failure.
                pm.close();
            }

            // Writes the collected entries, credentials first and then resource maps, for this
            // domain and realm.
            this.bootStrapService.exportCredentialMapperLDIFT(logger, filename, domainName, realmName, entries);
        } catch (StoreNotFoundException e) {
            // Store service lookup errors raised by the calls above are turned into MBeanException
            // with a service-specific message.
            fail(SecurityLogger.getServiceNotFoundLoggable("StoreService",
                                                            e.getMessage()),e);
        } catch (StoreInitializationException e) {
            fail(SecurityLogger.getSecServiceNotYetInitLoggable("StoreService"),e);
        }
    }
    
    // utility methods ------------------------------------- 

    protected final static void fail(LoggableMessageSpi l, Exception ex) throws MBeanException {
        // Always throws, keeping ex as the cause and the formatted message as the text.
        throw new MBeanException(ex, l.getFormattedMessageBody());
    }
        
    private final static String printPassword(String pw) {
        return (pw != null && pw.length() > 0) ? "<password>" : "<none>";
    }

    protected boolean hasClearPasswordConstraint(Properties constraints) {
        
        // Null or empty constraints mean no clear-password export; keys other than passwords are
        // ignored.
        if (null ==constraints || constraints.size() == 0)
            return false;

        String constraint = constraints.getProperty(PASSWORDS_CONSTRAINT);

        return (constraint != null &&
                constraint.equalsIgnoreCase(CLEAR_PASSWORDS));
    }

    private final void debug(String method, String message) {
        // Output reads like "DefaultCredentialMapperImpl.listMappings: resourceId = r1"; callers
        // still build the message string even when debug is off.
        if (logger.isDebugEnabled()) {
            logger.debug("DefaultCredentialMapperImpl." + method + ": " + message);
        }
    }

    protected void checkImportExportDataFormat(String format, String[] supportedFormats) throws
                                                                                                      InvalidParameterException {
        // Only the first supported format is accepted and the compare is case-sensitive; with
        // supported {"A","B"}, format "B" is rejected.
        if (format == null || format.length() == 0 || supportedFormats == null || supportedFormats.length == 0 ||
            !format.equals(supportedFormats[0]))
            throw new InvalidParameterException(SecurityLogger.getInvalidFormat(format));
    }

    private boolean checkNull(String s) {
        // Returns true for null, "" and whitespace-only strings such as "   ".
        return (s == null || s.trim().length() == 0);
    }

}
