/*
 * Stores and looks up PKI credential mappings in a JDO store. Each mapping ties a resource, an
 * initiator (a user or a group) and an optional credential action to a keystore alias and, for key
 * pairs, an encrypted key password. Each record is keyed by domain, realm, a type name and a
 * composite CN from getUniqueCN, so lookups, upserts and removes only find a record when given the
 * same four inputs used to create it. Each public method that touches the store gets its own
 * PersistenceManager and closes it in a finally block; writes run in a transaction that is rolled
 * back on failure. Listing methods wrap detached copies in PKICredentialPropertiesLister, and the
 * application copy and delete methods hand renaming to an ApplicationVersionControl subclass.
 */
package weblogic.security.providers.credentials;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.security.store.data.PKIResourceMap;
import com.bea.common.security.store.data.PKIResourceMapId;
import com.bea.common.store.service.StoreService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.jdo.JDOObjectNotFoundException;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;
import javax.security.auth.Subject;

import weblogic.management.utils.NotFoundException;
import weblogic.security.auth.callback.IdentityDomainNames;
import weblogic.security.auth.callback.IdentityDomainNamesEncoder;
import weblogic.security.providers.utils.ApplicationVersionControl;
import weblogic.security.providers.utils.BusinessObjectLister;
import weblogic.security.providers.utils.Utils;
import weblogic.security.spi.Resource;

/**
 * StoreHelper for the PKICredentialMapper
 * stores keys and certs that the Initiator can see/use.
 *
 */

final class PKICredentialMapperStoreHelper 
{
    /**
     * Joins the parts of the composite CN; it is not escaped, so a part may itself contain this
     * character.
     */
    private static final String RESOURCE_MAPPING_CN_SEPARATOR = ":";
    /**
     * Type names written to each record's typeName and used in its identity: PublicCertificate for
     * trusted certificates, KeyPair for key pairs.
     */
    private static final String PKI_PUBLIC_CERT_OU = "PublicCertificate";
    private static final String PKI_KEY_PAIR_OU =  "KeyPair";
    
    /**
     * Flag values stored in principalNameIsUser and appended to the CN, "0" for a user and "1" for
     * a group; readers treat only "0" as a user.
     */
    static final String INITIATOR_IS_USER = "0";
    static final String INITIATOR_IS_GROUP = "1";
    
    /**
     * Domain and realm scope every identity and query filter; they are fixed at construction.
     */
    private String domain;
    private String realm;
    
    private StoreService storeService = null;
    private LegacyEncryptorSpi legacyEncryptor = null;
    private LoggerSpi log = null;
    
    /**
     * Copies all collaborators from securityHelper once; nothing re-reads the helper later.
     */
    public PKICredentialMapperStoreHelper(CredentialSecurityHelper securityHelper)
    {
        this.domain = securityHelper.getDomainName();
        this.realm = securityHelper.getRealmName();
        this.log = securityHelper.getCMServiceLogger();
        this.storeService = securityHelper.getStoreService();
        this.legacyEncryptor = securityHelper.getLegacyEncryptorSpi();
    }
    
    /**
     * Maps the external credential type to a stored type name; any other value, including null,
     * yields null, which callers treat as an unknown type.
     */
    private String getCredentialTypeName(String credType) 
    {
        String typeName = null;

        if ("weblogic.pki.TrustedCertificate".equals(credType)) {
            typeName = PKI_PUBLIC_CERT_OU;

        } else if ("weblogic.pki.Keypair".equals(credType)) {
            typeName = PKI_KEY_PAIR_OU;

        } 

        return typeName;
    }


    /**
     * Returns the alias and decrypted password of one exact mapping. It returns null when
     * resourceID or principalName is null or empty, when credType is unknown, or when no record
     * exists; other failures are rolled back and rethrown wrapped in Exception.
     */
    public PKICredentialMap getPKICredentialMap(String resourceID, String principalName,
            boolean isPrincipalUserName, String credAction, String credType) throws Exception
    {
        if ((resourceID == null) || (resourceID.equals(""))) return null;
        if ((principalName == null) || (principalName.equals(""))) return null;
        
        String method = this.getClass().getName() + ".getPKICredentialMap";
        
        String credentialType = getCredentialTypeName(credType);
        if (credentialType == null) {
            if (log.isDebugEnabled()) {
                log.debug(method + " returning null PKICredentialMap unknown credType: " + credType);
            }

            return null;
        } 

        // From here on every path, including the early return for a missing record, closes pm in
        // the finally block.
        PersistenceManager pm = storeService.getPersistenceManager();
        
        // For public certs,use the credAction that is passed in...
        String uniqueCN = getUniqueCN(resourceID, principalName, isPrincipalUserName, credAction);
        
        // Built from the same parts createResourceMapping writes into the cn, so a credAction of
        // null, "" or " " all find the record stored with no action.
        PKIResourceMapId id = new PKIResourceMapId(domain, realm, credentialType, uniqueCN);
        
        Transaction t;
        try {
            t = pm.currentTransaction();
            t.begin();
            try {
                // A missing record is handled by the JDOObjectNotFoundException branch, which
                // turns it into a null result instead of an error.
                PKIResourceMap rm = (PKIResourceMap) id.getObject(pm);
                String alias = rm.getKeystoreAliasName();
                String password = rm.getKeystoreAliasPassword();

                // Public-certificate records are created without a password, so a null value is
                // passed through without calling the decryptor.
                if (password != null) {
                    password = legacyEncryptor.decryptString(password);
                }

                PKICredentialMap credMap = new PKICredentialMap(alias, password);
                // Commits before returning; the returned map holds only strings, so it stays
                // usable after pm is closed.
                t.commit();
                return credMap;
            } 
            catch (JDOObjectNotFoundException objectDoesNotExist) {
                if (t.isActive()) t.rollback(); 
                return null;
            }
            catch (Throwable z) {
                if (t.isActive()) t.rollback();
                if (log.isDebugEnabled()) log.debug(method + "did a rollback after Throwable: " + z);
                throw new Exception(z);
            }
        } finally {
            pm.close();
        }
    }

    /**
     * Synchronous lister (parses the entire list before returning).
     * Used when you don't want to require a Transaction to use
     * the Lister.  (This one lists all the entries matching the
     * credential type, regardless of maxToReturn.)
     */
    public  PKICredentialPropertiesLister listCredentialMappings(String resourceID, String credType)
    {   
        PersistenceManager pm = storeService.getPersistenceManager();
        Query query=null;
        try {

             String typeName = getCredentialTypeName(credType);

             if (typeName == null) {
                 if (log.isDebugEnabled()) {
                     log.debug(this.getClass().getName() + "listCredentialMappings returning null PKICredentialMap unknown credType: " + credType);
                 }

                 return new PKICredentialPropertiesLister(null);
             }

            // Parameters bind in the order given to declareParameters (domain, realm, resource,
            // type), not the order they appear in the filter, so the array below must follow that
            // declaration.
            String filter = "this.typeName == typeName && this.resourceName == resourceName && this.domainName == domainName && this.realmName == realmName";
            query = pm.newQuery(PKIResourceMap.class, filter);
            query.declareParameters("String domainName, String realmName, String resourceName, String typeName");

            Object[] parameters = new Object[] { domain, realm, resourceID, typeName};
            Collection result = (Collection)query.executeWithArray(parameters);
            ArrayList al = new ArrayList(result.size());
            // Detaching copies before pm is closed in finally keeps the lister's objects readable
            // afterwards.
            al.addAll(pm.detachCopyAll(result));
            return new PKICredentialPropertiesLister(al, 0);
        } finally {
            if (query != null) query.closeAll();
            pm.close();
        }
    }

    /**
     * Builds a lister of the entries whose resourceId
     * *matches* resourceIdPattern.
     */
    public PKICredentialPropertiesLister listCredentialMappings(String resourceIdPattern, int maxToReturn, 
                                                                String credType)
        throws Throwable
    {
        PersistenceManager pm = storeService.getPersistenceManager();
        Query query=null;
        try {
            Transaction t = pm.currentTransaction();
            t.begin();
            try {
                String typeName = getCredentialTypeName(credType);
                if (typeName == null) {
                    if (log.isDebugEnabled()) {
                        log.debug(this.getClass().getName() + "listCredentialMappings returning null PKICredentialMap unknown credType: " + credType);
                    }

                    return new PKICredentialPropertiesLister(null);
                }

                String filter = "this.typeName == typeName && this.resourceName.matches(resourcePattern) && this.domainName == domainName && this.realmName == realmName";
                query = pm.newQuery(PKIResourceMap.class, filter);
                if (maxToReturn > 0) {
                   query.setRange(0,maxToReturn);
                }
                // The caller's pattern is rewritten by Utils.convertLDAPPatternForJDO before it is
                // bound as resourcePattern for the matches() call in the filter.
                resourceIdPattern = Utils.convertLDAPPatternForJDO(resourceIdPattern, storeService);
                query.declareParameters("String domainName, String realmName, String resourcePattern, String typeName");

                Object[] parameters = new Object[] { domain, realm, resourceIdPattern, typeName};
                Collection result = (Collection)query.executeWithArray(parameters);
                // The result collection is still read after commit; the detached copies are what
                // the lister keeps once pm is closed.
                t.commit();
                ArrayList al = new ArrayList(result.size());
                al.addAll(pm.detachCopyAll(result));
                return new PKICredentialPropertiesLister(al, 0);

            } catch(Throwable z) {
                // Rolls back only if the transaction is still active, since commit may already
                // have run, and rethrows the original Throwable unwrapped, unlike
                // getPKICredentialMap.
                if (t.isActive()) t.rollback();
                throw z;
            }
        } finally {
            if (query != null) query.closeAll();
            pm.close();
        }
    }
    
    /**
     * Upserts a public-certificate mapping in one transaction. An existing record only gets its
     * alias replaced; otherwise a new record with no password is created.
     */
    public void createPublicCertResourceMap(String resourceID, String principalName,
                                            boolean isInitiatorUserName, String credAction, String keystoreAlias) 
        throws Throwable
    {
        PersistenceManager pm = storeService.getPersistenceManager();

        // For public certs, use the credAction that is passed in...
        String uniqueCN = getUniqueCN(resourceID, principalName, isInitiatorUserName, credAction);
        PKIResourceMapId id = new PKIResourceMapId(domain, realm, PKICredentialMapperStoreHelper.PKI_PUBLIC_CERT_OU, uniqueCN.toString());
        try {
            Transaction t = pm.currentTransaction();
            t.begin();
            try {
                PKIResourceMap rm = null;
                try {
                    // A missing record leaves rm null, which selects the create branch below.
                    rm = (PKIResourceMap)id.getObject(pm);
                } catch (JDOObjectNotFoundException e) {
                    // expected and handled below
                }
                if (rm != null) {
                    rm.setKeystoreAliasName(keystoreAlias);
                } else {
                    // createResourceMapping sees the transaction already active and does not begin
                    // another; the commit below makes the new record durable.
                    createResourceMapping(pm, resourceID, principalName, isInitiatorUserName, 
                                          credAction, keystoreAlias, null, "weblogic.pki.TrustedCertificate");
                }
            } catch(Throwable z) {
                // Any failure, including a wrapped one from createResourceMapping, undoes the
                // lookup and any alias change before rethrowing.
                t.rollback();
                throw z;
            }
            t.commit();
        } finally {
            pm.close();
        }
    }

    /**
     * Upserts a key-pair mapping. An existing record gets a new alias and a freshly encrypted
     * password; otherwise both are set on a new record. The keyEntryPassword array is only read
     * here, not cleared.
     */
    public void createKeyPairResourceMap(String resourceID, String principalName,
                                         boolean isInitiatorUserName, String credAction, 
                                         String keystoreAlias, char[] keyEntryPassword) 
        throws Throwable
    {
        PersistenceManager pm     = storeService.getPersistenceManager();
        String             uniqueCN    = getUniqueCN(resourceID, principalName, isInitiatorUserName, credAction);
        PKIResourceMapId   id         = new PKIResourceMapId(domain, realm, PKICredentialMapperStoreHelper.PKI_KEY_PAIR_OU, uniqueCN);
        PKIResourceMap     rm         = null;
        Transaction        t          = null;

        try {

            t = pm.currentTransaction();
            t.begin();

            try {

                try {
                    rm = (PKIResourceMap)id.getObject(pm);
                } catch (JDOObjectNotFoundException e) {
                    // expected and handled below
                }

                if (rm != null) {
                    rm.setKeystoreAliasName(keystoreAlias);
                    // The password is stored encrypted by legacyEncryptor; getPKICredentialMap
                    // reverses this with decryptString when reading.
                    rm.setKeystoreAliasPassword(legacyEncryptor.encryptChar(keyEntryPassword));
                } else {      
                    createResourceMapping(pm, resourceID, principalName, isInitiatorUserName, 
                                          credAction, keystoreAlias, keyEntryPassword, "weblogic.pki.Keypair");
                }

            } catch (Throwable z) {
                t.rollback();
                throw z;
            }

            t.commit();

        } finally {
            pm.close();
        }
    }

    /**
     * Deletes one mapping. An unknown credType throws NotFoundException carrying the type before
     * any store access. A missing record is rolled back and reported as NotFoundException with a
     * message from SecurityLogger; other failures are rolled back and wrapped in Exception.
     */
    public void removePKICredentialMap(String resourceID, String principalName,
            boolean isInitiatorUserName, String credAction, String credType)
            throws Exception
    {
        String typeName = getCredentialTypeName(credType);
            if (typeName == null) {
                // Thrown before a PersistenceManager is obtained, so there is nothing to close on
                // this path.
                throw new NotFoundException(credType);
            }
        // For public certs, use the credAction passed in...
        String uniqueCN = getUniqueCN(resourceID, principalName, isInitiatorUserName, credAction);
        PKIResourceMapId id = new PKIResourceMapId(domain, realm, typeName, uniqueCN.toString());
        PersistenceManager pm = storeService.getPersistenceManager();
        try {
            Transaction t = pm.currentTransaction();
            t.begin();
                
            try {
                PKIResourceMap rm = (PKIResourceMap)id.getObject(pm);
                if (rm != null) {
                    pm.deletePersistent(rm);
                }
            } catch(JDOObjectNotFoundException e) {
            t.rollback();
            throw new NotFoundException(SecurityLogger.
                            getValueNotFoundResource(resourceID, principalName, 
                                                     isInitiatorUserName, credAction, credType), e);
            } catch (Throwable z) {
            t.rollback();
            throw new Exception(z);
            }
        
            t.commit();
        } finally {
            pm.close();
        }
    }

    public PKICredentialMap[] getAllPKICredentialMaps(Subject initiator, 
                                                      Resource resource, 
                                                      boolean useResourceHierarchy, 
                                                      boolean useGroupnames)
    {
        return null;
    }
    
    /**
     * Finds what aliases in the key store are mapped to public certificates.
     * @return An ArrayList of Strings representing the key aliases that are being used.
     */
    @SuppressWarnings("unchecked")
    public ArrayList getAllPublicCertAliasesMapped() throws Throwable {
        PersistenceManager pm = storeService.getPersistenceManager();
        Query query = null;
        String alias = null;

        try {
            String filter = "this.typeName == typeName && this.domainName == domainName && this.realmName == realmName";
            query = pm.newQuery(PKIResourceMap.class, filter);
            query.declareParameters("String domainName, String realmName, String typeName");
            // Binds the three values positionally in the declared order. Only alias strings are
            // copied out, so no detaching is needed before pm closes.
            Collection result = (Collection)query.execute(domain, realm, PKICredentialMapperStoreHelper.PKI_PUBLIC_CERT_OU);
            ArrayList aliases = new ArrayList(result.size());
            for (Iterator it = result.iterator(); it.hasNext();) {
                PKIResourceMap map = (PKIResourceMap) it.next();
                alias = map.getKeystoreAliasName();
                
                if (alias != null && !aliases.contains(alias)) {
                    aliases.add(alias);
                }
            }
            return aliases;
            
        } catch (Throwable z) {
            throw z;
        } finally {
            if (query != null) query.closeAll();
            pm.close();
        }

    }

    
    /**
     * Gets detached copies of all the credential maps of this domain and realm.
     * @return an ArrayList of PKIResourceMap objects.
     */
    @SuppressWarnings("unchecked")
    public ArrayList getAllPKICredMaps() throws Throwable {
        // Returns detached copies of every record of either type in this domain and realm, with no
        // transaction.
        PersistenceManager pm = storeService.getPersistenceManager();
        Query query = null;

        try {
            String filter = "this.domainName == domainName && this.realmName == realmName";
            query = pm.newQuery(PKIResourceMap.class, filter);
            query.declareParameters("String domainName, String realmName");
            Collection result = (Collection)query.execute(domain, realm);
            ArrayList results = new ArrayList(result.size());
            results.addAll(pm.detachCopyAll(result));
            return results;
            
        } catch (Throwable z) {
            throw z;
        } finally {
            if (query != null) query.closeAll();
            pm.close();
        }
    }

    // -----------------  Application unique name support ---------------------

    public void applicationCopy(String sourceAppName, String destAppName, LoggerSpi logger) throws Exception {
            // Builds a fresh version-control object for each call, using this helper's domain,
            // realm and store and the caller's logger; choosing and copying the records is left to
            // ApplicationVersionControl.
            PKIResourceMapAppVersionControl appVersionControl = 
                new PKIResourceMapAppVersionControl(domain,realm,storeService,logger);

            appVersionControl.applicationCopy(sourceAppName,destAppName);
    }

    public void applicationDeleted(String appName, LoggerSpi logger) throws Exception {
            // Like applicationCopy, a new version-control object is built per call, and it
            // performs the deletion for appName.
            PKIResourceMapAppVersionControl appVersionControl = 
                    new PKIResourceMapAppVersionControl(domain,realm,storeService,logger);

            appVersionControl.applicationDelete(appName);
    }

    /**
     * Adapts ApplicationVersionControl to PKIResourceMap records; businessObjectModify is the
     * per-record hook it calls with the source and destination names.
     */
    private class PKIResourceMapAppVersionControl extends ApplicationVersionControl {
           PKIResourceMapAppVersionControl(String domain, String realm, 
                                           StoreService storeService,
                                           LoggerSpi logger) {
               super(domain,realm,storeService,PKIResourceMap.class, logger);
           }

           /**
            * Changes the record in place and returns the same object. It marks the creator as
            * "deploy" and rewrites cn and resourceName with getUpdatedValue, leaving the
            * principal, action, alias and password as they are.
            */
           public Object businessObjectModify(Object object, String sourceName, String destName) {
                  PKIResourceMap rm = (PKIResourceMap)object;
                  rm.setWlsCreatorInfo("deploy");
                  // part of the primary key, set cn to update
                  rm.setCn(getUpdatedValue(rm.getCn(),sourceName,destName));
                  rm.setResourceName(getUpdatedValue(rm.getResourceName(), sourceName, destName));
                  return object;
           }
    }

////// helpers

    private String getUniqueCN (String resourceId, String principalName, 
                                boolean isPrincipalUserName, String credAction) 
    {
        StringBuffer uniqueCN     = new StringBuffer(resourceId);
        
        uniqueCN.append(RESOURCE_MAPPING_CN_SEPARATOR);
        uniqueCN.append(principalName);
        uniqueCN.append(RESOURCE_MAPPING_CN_SEPARATOR);
        
        uniqueCN.append(isPrincipalUserName ? INITIATOR_IS_USER : INITIATOR_IS_GROUP);

        // Null, "" and a single space all count as no action, so they map to the same CN.
        if (credAction != null && !credAction.equals("") && !credAction.equals(" ")) {
            uniqueCN.append(RESOURCE_MAPPING_CN_SEPARATOR + credAction);
        }
        return uniqueCN.toString();
    }
      
    /**
     * Creates a new record within pm's current transaction, starting one only if none is active,
     * and leaves the commit to the caller. Any failure is wrapped in Exception. The cn is computed
     * exactly as the callers' lookup identity, while credAction is stored as given.
     */
    private void createResourceMapping (PersistenceManager pm, String resourceID, String principalName,
                                        boolean isInitiatorUserName, String credAction, 
                                        String keystoreAlias, char[] keyEntryPassword, String credType) throws Exception
    {
        try {
            Transaction t = pm.currentTransaction();

            if (! t.isActive()) t.begin();

            PKIResourceMap rm = new PKIResourceMap();
            rm.setDomainName(domain);
            rm.setRealmName(realm);
            rm.setKeystoreAliasName(keystoreAlias);
            rm.setCn(getUniqueCN(resourceID, principalName, isInitiatorUserName, credAction));
            rm.setPrincipalName(principalName);
            rm.setResourceName(resourceID);
            rm.setCredentialAction(credAction);
            rm.setPrincipalNameIsUser(isInitiatorUserName ? INITIATOR_IS_USER : INITIATOR_IS_GROUP);

            // Only the two known types are handled; callers pass one of these constants, and any
            // other value leaves typeName and the password unset.
            if ("weblogic.pki.TrustedCertificate".equals(credType)) {
                rm.setTypeName(PKICredentialMapperStoreHelper.PKI_PUBLIC_CERT_OU);
            } else if ("weblogic.pki.Keypair".equals(credType)) {
                rm.setTypeName(PKICredentialMapperStoreHelper.PKI_KEY_PAIR_OU);
                // Only key pairs carry a password, encrypted before storing.
                rm.setKeystoreAliasPassword(legacyEncryptor.encryptChar(keyEntryPassword));
            }

            pm.makePersistent(rm);

        } catch (Throwable z) {
            throw new Exception(z);
        }
    }

    /**
     * Lister over PKIResourceMap records. Each accessor reads the lister's current business object
     * and returns null, or false, when there is none.
     */
    class PKICredentialPropertiesLister extends BusinessObjectLister
    {
        
        public PKICredentialPropertiesLister(List list) {
            this(list,0);            
        }
        
        public PKICredentialPropertiesLister(List list, int maxToReturn) {
            super(list, maxToReturn);
        }
        
        /**
         * Copies each non-null field into Properties under a fixed key; the null checks are
         * required because Properties, as a Hashtable, rejects null values. The password is copied
         * in its stored form, not decrypted.
         */
        public Properties getCredentialProperties() {
            PKIResourceMap entry = (PKIResourceMap) getCurrentBusinessObject();
            if (entry == null) {
                return null;
            }
            Properties attributes = new Properties();
            String cn = entry.getCn();
            if (cn != null) {
                attributes.put("cn", cn);
            }
            String credAction = entry.getCredentialAction();
            if (credAction != null) {
                attributes.put("credentialAction", credAction);
            }
            String keystoreAliasName = entry.getKeystoreAliasName();
            if (keystoreAliasName != null) {
                attributes.put("keystoreAliasName", keystoreAliasName);
            }
            String keystoreAliasPassword = entry.getKeystoreAliasPassword();
            if (keystoreAliasPassword != null) {
                attributes.put("keystoreAliasPassword", keystoreAliasPassword);
            }
            String principalName = entry.getPrincipalName();
            String identityDomain = null;
            
            if (principalName != null) {
                // An encoded principal name is split into its plain name and identity domain; an
                // unencoded name is stored as is, with no identityDomain key.
                if (IdentityDomainNamesEncoder.isEncodedNames(principalName)) {
                    IdentityDomainNames user = IdentityDomainNamesEncoder.decodeNames(principalName);
                    principalName = user.getName();
                    identityDomain = user.getIdentityDomain();
                }
                attributes.put("principalName", principalName);
                if (identityDomain != null) {
                    attributes.put("identityDomain", identityDomain);
                }
            }
            String principalNameIsUser = entry.isPrincipalNameIsUser();
            if (principalNameIsUser != null) {
                attributes.put("principalNameIsUser", principalNameIsUser);
            } 
            String resourceName = entry.getResourceName();
            if (resourceName != null) {
                attributes.put("resourceName", resourceName);
            }
            String wlsCollectionName = entry.getWlsCollectionName();
            if (wlsCollectionName != null) {
                attributes.put("wlsCollectionName", wlsCollectionName);
            }
            String wlsCreatorInfo = entry.getWlsCreatorInfo();
            if (wlsCreatorInfo != null) {
                attributes.put("wlsCreatorInfo", wlsCreatorInfo);
            }
            return attributes;
        }
        
        public String getCurrentResourceId() {
            PKIResourceMap entry = (PKIResourceMap) getCurrentBusinessObject();
            if (entry == null) {
                return null;
            }
            return entry.getResourceName();
        }

        /**
         * Returns the plain principal name, dropping any identity domain encoded with it.
         */
        public String getCurrentInitiatorName() {
            PKIResourceMap entry = (PKIResourceMap) getCurrentBusinessObject();
            if (entry == null) {
                return null;
            }
            String principalName = entry.getPrincipalName();
            if (principalName != null) {
                if (IdentityDomainNamesEncoder.isEncodedNames(principalName)) {
                    IdentityDomainNames user = IdentityDomainNamesEncoder.decodeNames(principalName);
                    principalName = user.getName();
                }
            }
            return principalName;
        }       
        
        /**
         * Returns an identity domain only for an encoded principal name, and null for a plain one.
         */
        public String getCurrentIdentityDomain() {
            PKIResourceMap entry = (PKIResourceMap) getCurrentBusinessObject();
            if (entry == null) {
                return null;
            }
            String principalName = entry.getPrincipalName();
            String identityDomain = null;
            if (principalName != null) {
                if (IdentityDomainNamesEncoder.isEncodedNames(principalName)) {
                    IdentityDomainNames user = IdentityDomainNamesEncoder.decodeNames(principalName);
                    identityDomain = user.getIdentityDomain();
                }
            }
            return identityDomain;
        }
            
        /**
         * True only when the stored flag equals "0"; no current entry, or any other flag value,
         * gives false.
         */
        public boolean getIsInitiatorUserName() {
            PKIResourceMap entry = (PKIResourceMap) getCurrentBusinessObject();
            if (entry == null) {
                return false;
            }
            String initiatorIsUser = entry.isPrincipalNameIsUser();
            return PKICredentialMapperStoreHelper.INITIATOR_IS_USER.equals(initiatorIsUser);
        }
        
        public String getCurrentCredAction () {
            PKIResourceMap entry = (PKIResourceMap) getCurrentBusinessObject();
            if (entry == null) {
                return null;
            }
            return entry.getCredentialAction();
        }
        
        public String getKeyStoreAlias() 
        {
            PKIResourceMap entry = (PKIResourceMap) getCurrentBusinessObject();
            if (entry == null) {
                return null;
            }
            return entry.getKeystoreAliasName();
        }
    }

    /**
     * Holds the alias and the already decrypted password returned by getPKICredentialMap. As a
     * non-static inner class, each instance also keeps a reference to its enclosing helper.
     */
    class PKICredentialMap
    {    
        private String pkiAlias = null;
        private String password = null;

        public PKICredentialMap(String alias, String pwd)
        {
            this.pkiAlias = alias;
            this.password = pwd;
        }
        
    
        public String getPKIAlias() {
            return this.pkiAlias;
        }
        
        public String getPassword() {
            return this.password;
        }
    }
}
