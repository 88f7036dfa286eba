/*
 * Reads and writes credential mappings for one domain and realm through JDO persistence managers
 * obtained from the store service. Two record kinds are kept: a PasswordCredentialMap holds a
 * remote user and an encrypted password for a resource, and a ResourceMap links a WLS user on that
 * resource to one such credential map. Both are keyed by domain, realm and a cn of the form
 * "resourceId.user" built by getCN. Each public method opens its own persistence manager and
 * closes it in finally, and each write runs in a transaction that is rolled back when the work
 * inside fails. Query results are detached before the manager closes, so the nested listers can
 * read them afterwards.
 */
package weblogic.security.providers.credentials;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.store.data.PasswordCredentialMap;
import com.bea.common.security.store.data.PasswordCredentialMapId;
import com.bea.common.security.store.data.ResourceMap;
import com.bea.common.security.store.data.ResourceMapId;
import com.bea.common.store.service.StoreService;

import java.util.Collection;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.jdo.JDOObjectNotFoundException;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;
import javax.resource.spi.security.PasswordCredential;

import weblogic.management.utils.NotFoundException;
import weblogic.security.auth.callback.IdentityDomainNames;
import weblogic.security.auth.callback.IdentityDomainNamesEncoder;
import weblogic.security.providers.utils.ApplicationVersionControl;
import weblogic.security.providers.utils.Utils;

/**
 * Implementation of CredentialMapperStoreHelper backed by a normal
 * persistence manager.
 */
class DefaultCredentialMapperStoreHelper extends CredentialMapperStoreHelper
{
  /**
   * Source of every persistence manager used here; set once in the constructor and never replaced.
   */
  private StoreService storeService = null;

  /**
   * Create a DefaultCredentialMapperStoreHelper.
   */
  public DefaultCredentialMapperStoreHelper(String realm,
                                            ExtendedSecurityServices extSecService) {
    // The inherited domain and realm fields go into every id and query, so this helper only ever
    // sees records of one domain and realm.
    this.domain = extSecService.getLegacyConfig().getDomainName();
    this.realm = realm;
    storeService = Utils.getStoreService(extSecService);
    legacyEncryptor = Utils.getLegacyEncryptorSpi(extSecService);
  }

  /**
   * Follows the ResourceMap for (resourceId, wlsUser) to the credential map it references and
   * decrypts that map's password. Returns null when the resource map is absent or references no
   * credential map.
   */
  public PasswordCredential getPasswordCredential(String resourceId,
						  String wlsUser) throws Exception {
    PasswordCredential cred = null;
    PersistenceManager pm = storeService.getPersistenceManager();
    try {
      ResourceMapId id = getResourceMapId(resourceId, wlsUser);
      // A missing record surfaces as JDOObjectNotFoundException, which the empty catch below turns
      // into a null result.
      ResourceMap rm = (ResourceMap) id.getObject(pm);
      PasswordCredentialMap cm = null;
      if (rm != null) {
	cm = rm.getCredentialMapRef();
      }
      if (cm != null) {
	cred = new PasswordCredential(cm.getPrincipalName(),
				      getPassword(cm));
      }
    }
    catch(JDOObjectNotFoundException e) {
    }
    finally {
      // Runs on every path, including the swallowed not-found case and decryption failures, so no
      // manager is left open.
      pm.close();
    }
    return cred;
  }

  public PasswordCredentialLister listResourceCredentials(String resourceId) {
    PersistenceManager pm = storeService.getPersistenceManager();
    Query query = null;
    try {
      // Exact match on resourceName, so this returns every stored remote user for one resource,
      // not a pattern match.
      query = pm.newQuery(PasswordCredentialMap.class,
			  "this.domainName == domain && this.realmName == realm && this.resourceName == resourceId");
      query.declareParameters("String domain, String realm, String resourceId");
      // detachCopyAll makes the results usable after pm.close() in the finally block; attached
      // objects would no longer be readable then.
      Collection result =
	pm.detachCopyAll((Collection)query.execute(domain,
						   realm,
						   resourceId));
      return new DefaultPasswordCredentialLister(result, 0);
    }
    finally {
      // Query results are released before the manager that owns them is closed.
      if (query != null)
	query.closeAll();
      pm.close();
    }
  }

  /**
   * Deletes only the credential map keyed by "resourceId.remoteUser"; ResourceMap records that
   * reference it are not touched here. A missing map becomes NotFoundException, and any other
   * failure is wrapped in a plain Exception, both after rollback.
   */
  public void removeCredentialMap(String resourceId,
				  String remoteUser) throws Exception {
    PersistenceManager pm = storeService.getPersistenceManager();
    try {
      // The transaction starts inside the outer try so the finally block still closes the manager
      // if begin() fails.
      Transaction tx = pm.currentTransaction();
      tx.begin();
      try {
	PasswordCredentialMapId id = getCredMapId(resourceId, remoteUser);
	PasswordCredentialMap cred = (PasswordCredentialMap)id.getObject(pm);
	pm.deletePersistent(cred);
      }
      catch(JDOObjectNotFoundException e) {
	tx.rollback();
	throw new NotFoundException(e);
      }
      catch(Throwable t) {
	tx.rollback();
	throw new Exception(t);
      }
      // Reached only when neither catch fired, since both rethrow after rolling back.
      tx.commit();
    }
    finally {
      pm.close();
    }
  }

  /**
   * Returns the decrypted password of the credential map, or null when its stored password is
   * null. A missing map is reported as NotFoundException rather than null, unlike
   * getPasswordCredential.
   */
  public String getCredentialMapPassword(String resourceId,
					 String remoteUser) throws Exception {
    PersistenceManager pm = storeService.getPersistenceManager();
    try {
      PasswordCredentialMapId id = getCredMapId(resourceId, remoteUser);
      PasswordCredentialMap cred = (PasswordCredentialMap)id.getObject(pm);
      return getPasswordString(cred);
    }
    catch(JDOObjectNotFoundException e) {
      throw new NotFoundException(e);
    }
    finally {
      pm.close();
    }
  }

  /**
   * Insert-or-update: an existing map only gets its password replaced, because the remote user is
   * already part of its cn. Otherwise a new map is created whose cn comes from the same id, so a
   * later call with the same arguments finds it. A null password stores a null password.
   */
  public void setCredentialMap(String resourceId,
			       String remoteUser,
			       String password) throws Exception {
    PersistenceManager pm = storeService.getPersistenceManager();
    Transaction tx = null;
    try {
      tx = pm.currentTransaction();
      tx.begin();
      PasswordCredentialMapId id = getCredMapId(resourceId, remoteUser);
      PasswordCredentialMap cred = null;
      try {
	cred = (PasswordCredentialMap)id.getObject(pm);
      }
      catch(JDOObjectNotFoundException e) {
      }
      if (cred != null) {
	setPassword(cred, password);
      }
      else {
	cred = new PasswordCredentialMap(domain, realm, id.getCn(),
					 remoteUser, null);
	// resourceName is stored separately from the cn because listResourceCredentials and
	// listUserMappings query on it.
	cred.setResourceName(resourceId);
	setPassword(cred, password);
	pm.makePersistent(cred);
      }
      tx.commit();
    }
    catch(Throwable t) {
      // Any failure, including one from commit(), rolls back and is rethrown wrapped in a plain
      // Exception.
      tx.rollback();
      throw new Exception(t);
    }
    finally {
      pm.close();
    }
  }

  /**
   * Exact match on resourceName; passes 0 as maxToReturn to the lister.
   */
  public UserMappingsLister listUserMappings(String resourceId) {
    PersistenceManager pm = storeService.getPersistenceManager();
    Query query = null;
    try {
      query = pm.newQuery(ResourceMap.class,
			  "this.domainName == domain && this.realmName == realm && this.resourceName == prefix");
      query.declareParameters("String domain, String realm, String prefix");
      Collection result =
	pm.detachCopyAll((Collection)query.execute(domain,
						   realm,
						   resourceId));
      return new DefaultUserMappingsLister(result, 0);
    }
    finally {
      if (query != null)
	query.closeAll();
      pm.close();
    }
  }

  /**
   * resourceId is treated as an LDAP-style pattern and converted for JDO's matches(). A positive
   * maxToReturn sets the fetch size and is handed to the lister; zero or a negative value leaves
   * the fetch plan unchanged.
   */
  public UserMappingsLister listUserMappings(String resourceId,
					     int maxToReturn) {
    PersistenceManager pm = storeService.getPersistenceManager();
    Query query = null;
    try {
      query = pm.newQuery(ResourceMap.class,
			  "this.domainName == domain && this.realmName == realm && this.resourceName.matches(cnPattern)");
      query.declareParameters("String domain, String realm, String cnPattern");
      if (maxToReturn > 0)
	query.getFetchPlan().setFetchSize(maxToReturn);
      resourceId = Utils.convertLDAPPatternForJDO(resourceId, storeService);
      Collection result =
	pm.detachCopyAll((Collection)query.execute(domain,
						   realm,
						   resourceId));
      return new DefaultUserMappingsLister(result, maxToReturn);
    }
    finally {
      if (query != null)
	query.closeAll();
      pm.close();
    }
  }

  /**
   * Deletes only the link for (resourceId, wlsUser); the credential map it pointed to stays in the
   * store.
   */
  public void removeResourceMap(String resourceId,
				String wlsUser) throws Exception {
    PersistenceManager pm = storeService.getPersistenceManager();
    try {
      Transaction tx = pm.currentTransaction();
      tx.begin();
      try {
	ResourceMapId id = getResourceMapId(resourceId, wlsUser);
	ResourceMap resMap = (ResourceMap)id.getObject(pm);
	pm.deletePersistent(resMap);
      }
      catch(JDOObjectNotFoundException e) {
	tx.rollback();
	throw new NotFoundException(e);
      }
      catch(Throwable t) {
	tx.rollback();
	throw new Exception(t);
      }
      tx.commit();
    }
    finally {
      pm.close();
    }
  }

  /**
   * The credential map for (resourceId, remoteUser) must already exist: its lookup is outside the
   * inner try, so its absence reaches the outer catch, rolls back and throws NotFoundException.
   * Only a missing resource map is tolerated and created. For example resourceId "res1", wlsUser
   * "u1", remoteUser "r1" reads credential cn "res1.r1" and links resource cn "res1.u1" to it.
   */
  public void setResourceMap(String resourceId,
			     String wlsUser,
			     String remoteUser) throws Exception {
    PersistenceManager pm = storeService.getPersistenceManager();
    try {
      Transaction tx = pm.currentTransaction();
      tx.begin();
      try {
	PasswordCredentialMapId credMapId = getCredMapId(resourceId, 
							 remoteUser);
	PasswordCredentialMap cm = 
	  (PasswordCredentialMap)credMapId.getObject(pm);
	ResourceMapId resMapId = getResourceMapId(resourceId, wlsUser);
	ResourceMap resMap = null;
	try {
	  resMap = (ResourceMap)resMapId.getObject(pm);
	}
	catch(JDOObjectNotFoundException e) {
	}
	if (resMap != null) {
	  // An existing link is repointed to the new credential map; its principal name and cn stay as
	  // they were.
	  resMap.setCredentialMapRef(cm);
	}
	else {
	  resMap = new ResourceMap(domain,
				   realm,
				   resMapId.getCn(),
				   wlsUser,
				   cm);
	  resMap.setResourceName(resourceId);
	  pm.makePersistent(resMap);
	}
      }
      catch(JDOObjectNotFoundException e) {
	tx.rollback();
	throw new NotFoundException(e);
      }
      catch(Throwable t) {
	tx.rollback();
	throw new Exception(t);
      }
      tx.commit();
    }
    finally {
      pm.close();
    }
  }

  /**
   * Resource maps, which reference credential maps, are handled before credential maps here and
   * after them in applicationCopy.
   */
  public void applicationDeleted(String appName, 
				 LoggerSpi logger) throws Exception {
    (new ResourceMapAppVersionControl(domain,
				      realm,
				      storeService,
				      logger)).applicationDelete(appName);
    (new CredentialMapAppVersionControl(domain,
				      realm,
					storeService,
					logger)).applicationDelete(appName);
  }
  
  public void applicationCopy(String sourceAppName, 
			      String destAppName, 
			      LoggerSpi logger) throws Exception {
    (new CredentialMapAppVersionControl(domain,
					realm,
					storeService,
					logger)).applicationCopy(sourceAppName,
								 destAppName);
    (new ResourceMapAppVersionControl(domain,
				      realm,
				      storeService,
				      logger)).applicationCopy(sourceAppName,
							       destAppName);
  }


  /**
   * Plugs PasswordCredentialMap records into ApplicationVersionControl; businessObjectModify
   * rewrites one record so it belongs to the destination application. Both cn and resourceName
   * pass through getUpdatedValue, keeping the cn consistent with the rewritten resource name.
   */
  private class CredentialMapAppVersionControl extends ApplicationVersionControl {
    
    CredentialMapAppVersionControl(String domain,
				   String realm,
				   StoreService storeService,
				   LoggerSpi logger) {
      super(domain, realm, storeService, PasswordCredentialMap.class, logger);
    }
    
    public Object businessObjectModify(Object object, String sourceName, String destName) {
      PasswordCredentialMap pcm = (PasswordCredentialMap)object;
      // Records produced this way carry the creator value "deploy" and the destination application
      // name.
      pcm.setWlsCreatorInfo("deploy");
      pcm.setCn(getUpdatedValue(pcm.getCn(), sourceName, destName));
      pcm.setResourceName(getUpdatedValue(pcm.getResourceName(), sourceName, destName));
      pcm.setApplicationName(destName);
      return(object);
    }
  }

  /**
   * Same hook for ResourceMap records. Besides the link itself, the credential map it references
   * is rewritten in place, so a copied link and its target carry the destination names together.
   */
  private class ResourceMapAppVersionControl extends ApplicationVersionControl {

    ResourceMapAppVersionControl(String domain,
				 String realm,
				 StoreService storeService,
				 LoggerSpi logger) {
      super(domain, realm, storeService, ResourceMap.class, logger);
    }
  
    public Object businessObjectModify(Object object, String sourceName, String destName) {
      ResourceMap rm = (ResourceMap)object;
      rm.setWlsCreatorInfo("deploy");
      rm.setCn(getUpdatedValue(rm.getCn(), sourceName, destName));
      rm.setResourceName(getUpdatedValue(rm.getResourceName(), sourceName, destName));
      rm.setApplicationName(destName);
      PasswordCredentialMap pcm = rm.getCredentialMapRef();
      pcm.setWlsCreatorInfo("deploy");
      pcm.setCn(getUpdatedValue(pcm.getCn(), sourceName, destName));
      pcm.setResourceName(getUpdatedValue(pcm.getResourceName(), sourceName, destName));
      pcm.setApplicationName(destName);
      return(object);
    }
  }

  /**
   * Decrypts the stored principal password with the legacy encryptor; a null stored password gives
   * null rather than an empty array.
   */
  private char[] getPassword(PasswordCredentialMap cred) throws BadPaddingException, IllegalBlockSizeException {
    char[] pwd = null;
    String password = cred.getPrincipalPassword();
    if (password != null) {
      pwd = legacyEncryptor.decryptChar(password);
    }
    return pwd;
  }
    

  /**
   * Encrypts before storing; a null password clears the stored value instead of encrypting it.
   */
  private void setPassword(PasswordCredentialMap cred, String password) throws BadPaddingException, IllegalBlockSizeException {

    String encPd = null;
    if (password != null) {
      encPd = legacyEncryptor.encryptString(password);
    }
    cred.setPrincipalPassword(encPd);
  }

  /**
   * Accepts a null map so listers can call it when no current element exists.
   */
  private String getPasswordString(PasswordCredentialMap cred) throws BadPaddingException, IllegalBlockSizeException {
    if (cred == null)
      return null;
    char[] pwd = getPassword(cred);
    return pwd == null ? null : new String(pwd);
  }

  /**
   * Joins with a dot without escaping, so "res1" and "u1" give "res1.u1", and a resource id may
   * itself contain dots.
   */
  private final String getCN(String resourceId, String userName) {
    return resourceId + "." + userName;
  }

  /**
   * Inverse of getCN given the user name, splitting from the right so dots inside the resource id
   * survive. For cn "a.b.u1" and user "u1": separatorIndex = 6 - 2 - 1 = 3, charAt(3) is '.', and
   * the result is "a.b". A user name longer than the cn gives a negative index and an
   * IllegalArgumentException.
   */
  private final String getCNResourceId(String cn, String userName) {
    int separatorIndex = cn.length() - userName.length() - 1;
    if (separatorIndex < 0 || cn.charAt(separatorIndex) != '.' 
        || !cn.endsWith(userName)) {
      throw new IllegalArgumentException("Unexpected cn format, or invalid userName parameter");
    }
    return cn.substring(0, separatorIndex);
  }

  /**
   * The ResourceMap cn ends in the WLS user, while the credential-map cn built below ends in the
   * remote user.
   */
  private ResourceMapId getResourceMapId(String resourceId,
					 String wlsUser) {
    return new ResourceMapId(domain, realm, getCN(resourceId, wlsUser));
  }

  private PasswordCredentialMapId getCredMapId(String resourceId,
					       String remoteUser) {
    return new PasswordCredentialMapId(domain,
				       realm,
				       getCN(resourceId, remoteUser));
  }


  /**
   * Lister over detached PasswordCredentialMap records; each accessor returns null when there is
   * no current element.
   */
  public class DefaultPasswordCredentialLister
    extends PasswordCredentialLister
  {
    public DefaultPasswordCredentialLister(Collection c, int maxToReturn) {
      super(c, maxToReturn);
    }

    public String getRemoteUser() {
      PasswordCredentialMap cred = (PasswordCredentialMap)getCurrent();
      return cred != null ? cred.getPrincipalName() : null;
    }

    /**
     * Decrypts on every call; nothing is cached.
     */
    public String getRemotePassword() throws Exception {
      return getPasswordString((PasswordCredentialMap)getCurrent());
    }
  }
  
  /**
   * Lister over detached ResourceMap records; each accessor returns null when there is no current
   * element.
   */
  public class DefaultUserMappingsLister
    extends UserMappingsLister 
  {
    public DefaultUserMappingsLister(Collection c, int maxToReturn) {
      super(c, maxToReturn);
    }

    /**
     * A stored principal name may encode an identity domain together with the user name; only the
     * plain name is returned.
     */
    public String getPrincipalName() {
      ResourceMap resMap = (ResourceMap)getCurrent();
      String principalName = resMap != null? resMap.getPrincipalName() : null;
      // if the name is encoded, return the plain name
      if (principalName != null && IdentityDomainNamesEncoder.isEncodedNames(principalName)) {
          IdentityDomainNames user = IdentityDomainNamesEncoder.decodeNames(principalName);
          principalName = user.getName();
      }
      return principalName;
    }

    /**
     * Gets the identity domain name associated with the user principal name.
     *
     * @param isWLSUser  true if returning identity domain name of the WLS user or 
     *                   false for the remote user.
     */
    public String getIdentityDomain(boolean isWLSUser) {
        // Reads either the ResourceMap's own principal or the remote principal of its referenced
        // credential map. Returns null unless that name is in encoded form.
        ResourceMap resMap = (ResourceMap)getCurrent();
        String principalName = null;
        String identityDomain = null;
        if (isWLSUser) {
            principalName = resMap != null? resMap.getPrincipalName() : null;
        } else {
            PasswordCredentialMap cred = resMap != null? resMap.getCredentialMapRef() : null;
            principalName = cred != null? cred.getPrincipalName() : null;
        }

        if (principalName != null && IdentityDomainNamesEncoder.isEncodedNames(principalName)) {
            IdentityDomainNames user = IdentityDomainNamesEncoder.decodeNames(principalName);
            identityDomain = user.getIdentityDomain();
        }
        return identityDomain;
    }
    
    public String getRemotePrincipalName() {
      ResourceMap resMap = (ResourceMap)getCurrent();
      PasswordCredentialMap cred = resMap != null? resMap.getCredentialMapRef() : null;
      return cred != null? cred.getPrincipalName() : null;
    }

    /**
     * Recovers the resource id from the cn by stripping the stored principal name. It matches
     * records made by setResourceMap, where the principal name is the same wlsUser that built the
     * cn.
     */
    public String getResourceID() {
      ResourceMap resMap = (ResourceMap)getCurrent();
      if (resMap == null) return null;
      return getCNResourceId(resMap.getCn(), resMap.getPrincipalName());
    }
  }
}
