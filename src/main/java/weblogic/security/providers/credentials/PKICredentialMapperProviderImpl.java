/*
 * Maps the user principals of a subject, and optionally its group principals, to keystore entries
 * for a resource, and returns either key pair credentials or trusted certificate credentials.
 * initialize stores the keystore settings through updateConfig and registers a listener that
 * reapplies them whenever the MBean is activated with changes. It also loads the mapping templates
 * into the store. Each lookup first asks the keystore factory for the configured keystore, then
 * looks up mapping rows through the store helper, and finally checks the mapped alias against the
 * keystore. The keystore settings are written and read under the object lock, so a lookup always
 * sees one consistent set. Application version copies and deletions are passed on to the store
 * helper.
 */
package weblogic.security.providers.credentials;

import com.bea.common.logger.spi.LoggableMessageSpi;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.bootstrap.EntryConverter;
import com.bea.common.store.service.StoreService;
import com.bea.security.utils.keystore.CSSKeyStoreFactory;

import java.io.File;
import java.security.AccessController;
import java.security.Key;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateFailedException;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;
import weblogic.security.KeyPairCredential;
import weblogic.security.PublicCertCredential;
import weblogic.security.auth.callback.IdentityDomainNamesEncoder;
import weblogic.security.principal.IdentityDomainPrincipal;
import weblogic.security.providers.utils.CredMappingException;
import weblogic.security.providers.utils.Utils;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.ApplicationRemovalException;
import weblogic.security.spi.ApplicationVersionCreationException;
import weblogic.security.spi.ApplicationVersionRemovalException;
import weblogic.security.spi.CredentialMapperV2;
import weblogic.security.spi.CredentialProviderV2;
import weblogic.security.spi.Resource;
import weblogic.security.spi.SecurityServices;
import weblogic.security.spi.VersionableApplicationProvider;
import weblogic.security.spi.WLSGroup;
import weblogic.security.spi.WLSUser;

/**
 * This class implements the CredentialMapperProvider interface for
 * the PKI Credential mapping.  
 */

public final class PKICredentialMapperProviderImpl implements CredentialProviderV2, 
                                                              CredentialMapperV2,
                                                              VersionableApplicationProvider
{
   //
   // logger
   //
   private LoggerSpi log = null;

   // Members
   CredentialSecurityHelper securityHelper;
   /**
    * Placeholder only; initialize overwrites it with the realm MBean's name before the value is
    * logged or passed to the template loader.
    */
   private String realmName = "myrealm";

   /**
    * Used by updateConfig whenever the MBean reports a null or empty keystore type.
    */
   private static final String DEFAULT_KEYSTORETYPE = "JKS";

   /**
    * Created in initialize; every lookup and every application method depends on it, so none of
    * them can run before initialize.
    */
   private PKICredentialMapperStoreHelper  storeHelper;

   /**
    * The four keystore fields are written together by the synchronized updateConfig and copied
    * together inside synchronized(this) in getConfiguredKeystore.
    */
   private String keystoreType = null;
   private String keystoreProvider = null;
   private String keystoreLocation = null; // file name
   /**
    * Kept encrypted; getConfiguredKeystore decrypts it with legacyEncryptor each time a keystore
    * is requested.
    */
   private byte[] keystorePasswordEncrypted = null; // keystore password
   /**
    * When true, searchMappings walks from the requested resource up through its parents until one
    * level yields a credential.
    */
   boolean useResourceHierarchy = false;
   /**
    * When true, getCredentials also tries the initiator's WLSGroup principals after its users.
    */
   boolean useGroupNames = false;
   /**
    * Both directories are the bases against which Utils.getFile resolves a relative keystore
    * location.
    */
   private String serverDirectory = null;
   private String rootDirectory = null;
   private LegacyEncryptorSpi legacyEncryptor = null;

   /**
    * Held so that shutdown can remove the listener from the same MBean it was added to.
    */
   private PKICredentialMapperMBean pkiCredMBean = null;

   private BeanUpdateListener listener = null;


   /**
     * Initialize the provider
     * @param mBean A MBean used to configure this provider
     * @param securityServices the security services of the realm
     */
   public void initialize(ProviderMBean mBean, SecurityServices securityServices) {
      // The cast requires the realm to pass ExtendedSecurityServices; any other implementation
      // makes initialize throw ClassCastException.
      ExtendedSecurityServices extendedSecurityServices = (ExtendedSecurityServices) securityServices;
      pkiCredMBean = (PKICredentialMapperMBean)mBean;
      this.securityHelper = CredentialSecurityHelper.getInstance(pkiCredMBean);

      securityHelper.setExtendedSecurityServices(extendedSecurityServices);

      log = securityHelper.getCMServiceLogger();
	  
      // get the realm name 
      RealmMBean realmMBean = pkiCredMBean.getRealm();
      this.realmName = realmMBean.getName();
	  
      // get the domain name
      String domainName = securityHelper.getDomainName();
      this.rootDirectory = securityHelper.getRootDirectory();
      String serverName = securityHelper.getServerName();
      // This must be set before updateConfig runs below, because updateConfig resolves the
      // keystore file against serverDirectory and rootDirectory.
      this.serverDirectory = rootDirectory + File.separator + serverName;
      this.legacyEncryptor = securityHelper.getLegacyEncryptorSpi();

      if (log.isDebugEnabled()) {
	 log.debug("PKI CredentialMapper initialize(): realm "+realmName+", domain "+domainName);
      }

      // Configuration is loaded before the listener is registered, so an MBean change can only
      // replace values that already exist.
      updateConfig(pkiCredMBean);
      listener = createBeanUpdateListener();
      pkiCredMBean.addBeanUpdateListener(listener);

      // The store helper gets the same helper instance, obtained again for this MBean.
      storeHelper = new PKICredentialMapperStoreHelper(CredentialSecurityHelper.getInstance(pkiCredMBean));
      // initialize the PKICredentialMapper templates
      EntryConverter converter = new PKICredMapEntryConverter(log, legacyEncryptor);
      BootStrapService bootStrapService = Utils.getBootStrapService(extendedSecurityServices);
      StoreService storeService = Utils.getStoreService(extendedSecurityServices);
      // The converter built above uses legacyEncryptor when the templates for this domain and
      // realm are loaded into the store.
      bootStrapService.loadLDIFPKICredentialMapperTemplate(log, storeService, converter,
							   domainName, realmName);
   }
   
   /**
     * An optional description of this Provider.
     * @return A description of this provider.
     */
    public String
      getDescription()
    {
	// Fixed text; it does not depend on the configuration.
	return "PKI Credential Mapper Implementation, Version 1.0";
    }

    /**
     * Shutdown any resources allocated by this Credential Mapper Provider.
     */
    public void
      shutdown()
    {
       if(log.isDebugEnabled())
        {
            log.debug("Shutting down PKICredentialMapperProvider.");
        }

	// Both values stay null if initialize never reached the listener registration, so the removal
	// is skipped in that case.
	if (pkiCredMBean != null && listener != null) {
	    pkiCredMBean.removeBeanUpdateListener(listener);
	}
       // This releases the helper obtained from CredentialSecurityHelper.getInstance in
       // initialize.
       securityHelper.releaseMe();
    }

    /**
     * Provide a handle to the Credential Mapper part of the
     * Credential MappingProvider.
     * @return A CredentialMapper to map credentials for use in
     * the security system.
     */
    public CredentialMapperV2
      getCredentialProvider()
    {
	return this;
    }

    /**
     * Returns the credentials mapped to the user and group principals
     * of the initiator for the given resource.
     * @param requestor Subject requesting the credentials
     * @param initiator Subject whose principals are looked up in the mappings
     * @param resource The resource this subject is attempting to access.  This
     * resource can be used to help find the credential.
     * @param handler context handler provided by the component
     * @param credType type of credential component is expecting
     * @return the found credentials, or null if the credential type is not
     * supported or the lookup failed
     */
    public Object[]
      getCredentials(final Subject requestor, final Subject initiator, final Resource resource, 
		     final ContextHandler handler, final String credType)
    {
	if (log.isDebugEnabled()) {
	    log.debug("getCredentials: requestor="+Utils.displaySubject(requestor)
		      +", resource="+resource+", initiator="+Utils.displaySubject(initiator) +
		      ", credType=" + credType);
	}

	// The whole lookup runs in doPrivileged, so the keystore and store are accessed with this
	// provider's permissions rather than the caller's.
	Object[] credentials = (Object[])AccessController.doPrivileged(
	    new PrivilegedAction() {
		public Object run() {
		    boolean isKeyPairEntry = false;
		    boolean isCertificateEntry = false;

		    // only support "Keypair" and "TrustedCertificate"
		    // for PKI credential mapping provider.
		    if ("weblogic.pki.Keypair".equals(credType)) {
			isKeyPairEntry = true;
		    } else if ("weblogic.pki.TrustedCertificate".equals(credType)) {
			isCertificateEntry = true;
		    } else {
			return null;
		    }
			
		    Object objAction = null;
		    Object objCredAlgorithm = null;

		    boolean useCredAction = true;
		    boolean useCredAlgorithm = true;


		    // Without a handler there is no action to try first and no algorithm to match, so only
		    // mappings with a null action are searched.
		    if (handler == null) {
			useCredAction = false;
			useCredAlgorithm = false;
		    }
		    else {
			objAction = handler.getValue("com.bea.contextelement.pki.credAction");
			objCredAlgorithm = handler.getValue("com.bea.contextelement.pki.credAlgorithm");

			if (objAction == null) {
			    if(log.isDebugEnabled()) {
				log.debug("Credential Action not passed in the ContextHandler");
			    }
			    useCredAction = false;
			}
		   
			// An action that is present but not a String aborts the whole call with null, instead
			// of falling back to the null-action search.
			if (useCredAction && ! (objAction instanceof java.lang.String) ) {
			    if (log.isDebugEnabled()) {
				log.debug("Credential Action passed but value not a string.");
				log.debug("provider does not know how to interpret the action. Returning null");
			    }
			    return null;
			}

			if (objCredAlgorithm == null) {
			    if (log.isDebugEnabled()) {
				log.debug("Credential Algorithm not passed in the ContextHandler");
			    }
			    useCredAlgorithm = false;
			}

			// The same rule applies to the algorithm: a missing algorithm disables the check,
			// while a non-String algorithm aborts the call with null.
			if (useCredAlgorithm && ! (objCredAlgorithm instanceof java.lang.String) ) {
			    if (log.isDebugEnabled()) {
				log.debug("Credential Algorithm passed but value not a string.");
				log.debug("provider does not know how to interpret the algorithm. Returning null");
			    }
			    return null;
			}
		    }

		    // The keystore is obtained once per call and shared by every principal searched below.
		    KeyStore keystore = getConfiguredKeystore();

		    // return immediately if the keystore can't be opened, the problem
		    // is in the failed log message of the getConfiguredKeystore method
		    if (keystore == null) {
			return null;
		    }

		    ArrayList credentials = new ArrayList();	  

		    // Users are added first and groups after them, so the result array holds user matches
		    // before group matches; the order within each Set is not defined.
		    ArrayList arrayPrincipals = new ArrayList();
		    // process user names in the subject
		    Set listPrincipals = initiator.getPrincipals(WLSUser.class);
		    if (listPrincipals != null) {
			arrayPrincipals.addAll(listPrincipals);
		    }

		    // process any group names in the subject
		     if (useGroupNames) {
			 Set groups = initiator.getPrincipals(WLSGroup.class);
			 if (groups != null) {
			     arrayPrincipals.addAll(groups);
			 }
		     }

		    Iterator principals = arrayPrincipals.iterator();
		    String principalName = null;
		    String displayName = null;
		    Object credential = null;

		    while(principals.hasNext())
		    {
			Principal principal = (Principal)principals.next();
			principalName = principal.getName();
			displayName = principalName;

			// get the identity domain from the user or group name
			// and encode the names
			String identityDomain = (principal instanceof IdentityDomainPrincipal) ? ((IdentityDomainPrincipal)principal).getIdentityDomain() : null;
			// The lookup key carries the identity domain in encoded form, while displayName only
			// decorates log text; for example, user "joe" in domain "d1" is logged as "joe [d1]".
			if (identityDomain != null && !identityDomain.isEmpty()) {
			    principalName = IdentityDomainNamesEncoder.encodeNames(principalName,
										   identityDomain);
			    displayName += " [" + identityDomain + "]";
			}
			String principalIsUserName=null;
			if (principal instanceof WLSUser) {
			    // searchMappings treats only "0" as a user; this flag selects user rows or group
			    // rows in the store.
			    principalIsUserName = "0";
			} else { //group name
			    principalIsUserName = "1";
			}
		    
			try {
			    // A mapping for the specific action is preferred, with the null-action mapping as
			    // the fallback; for example, action "sign" tries the mapping for (resource, joe,
			    // sign) and then the one for (resource, joe, null).
			    if(useCredAction) {
				credential = searchMappings(resource, 
							    principalName, 
							    principalIsUserName,
							    (String)objAction,
							    useCredAlgorithm,
							    (String)objCredAlgorithm,
							    keystore,
							    credType);
				if (credential == null) {
				    credential = searchMappings(resource, 
								 principalName, 
								 principalIsUserName,
								 null,
								 useCredAlgorithm,
								 (String)objCredAlgorithm,
								 keystore,
								 credType);
				}
			    } else {
				credential = searchMappings(resource, 
							    principalName, 
							    principalIsUserName,
							    null,
							    useCredAlgorithm,
							    (String)objCredAlgorithm,
							    keystore,
							    credType);
			    }
			} catch(CredMappingException ex) {
			    if(log.isDebugEnabled())
				log.debug("CredMappingException in the getCredential for principal name"
					  + displayName +": " + ex.getMessage());
			    // A mapping error for any single principal discards the credentials already
			    // collected for earlier principals and returns null for the whole call.
			    return null;
			}

			// A principal with no mapping, or whose key algorithm does not match, adds nothing to
			// the result.
			if (credential != null) {
			    credentials.add(credential);
			} 
		    }

		    // If no principal matched, an empty array is returned, which differs from the null
		    // returned for errors and unsupported types.
		    return credentials.toArray();
		}
	    });
	
	return credentials;
    }

    /**
     * Takes the initiator as a plain name, always searched as a user ("0") with no identity domain
     * encoding, and returns at most one credential.
     */
    public Object
      getCredential(final Subject requestor, final String initiator,
		    final Resource resource, final ContextHandler handler,
		    final String credType)
    {
	if (log.isDebugEnabled()) {
	    log.debug("getCredentials: requestor="+Utils.displaySubject(requestor)+
		      ", resource="+resource+", initiator="+initiator+", credType="+
		      credType);
	}
	
	Object credential = null;
	// This follows the same validation and action-fallback order as getCredentials, but for one
	// name and without the group search.
	credential = AccessController.doPrivileged(
	    new PrivilegedAction() {
		public Object run() {
		    Object credential = null;
		    boolean isKeyPairEntry = false;
		    boolean isCertificateEntry = false;

		    // only support "Keypair" and "TrustedCertificate"
		    // for PKI credential mapping provider.
		    if ("weblogic.pki.Keypair".equals(credType)) {
			isKeyPairEntry = true;
		    } else if ("weblogic.pki.TrustedCertificate".equals(credType)) {
			isCertificateEntry = true;
		    } else {
			return null;
		    }
			
		    Object objAction = null;
		    Object objCredAlgorithm = null;

		    boolean useCredAction = true;
		    boolean useCredAlgorithm = true;


		    if (handler == null) {
			useCredAction = false;
			useCredAlgorithm = false;
		    }
		    else {
			objAction = handler.getValue("com.bea.contextelement.pki.credAction");
			objCredAlgorithm = handler.getValue("com.bea.contextelement.pki.credAlgorithm");

			if (objAction == null) {
			    if(log.isDebugEnabled()) {
				log.debug("Credential Action not passed in the ContextHandler");
			    }
			    useCredAction = false;
			}
		   
			if (useCredAction && ! (objAction instanceof java.lang.String) ) {
			    if (log.isDebugEnabled()) {
				log.debug("Credential Action passed but value not a string.");
				log.debug("provider does not know how to interpret the action. Returning null");
			    }
			    return null;
			}

			if (objCredAlgorithm == null) {
			    if (log.isDebugEnabled()) {
				log.debug("Credential Action not passed in the ContextHandler");
			    }
			    useCredAlgorithm = false;
			}

			if (useCredAlgorithm && ! (objCredAlgorithm instanceof java.lang.String) ) {
			    if (log.isDebugEnabled()) {
				log.debug("Credential Algorithm passed but value not a string.");
				log.debug("provider does not know how to interpret the algorithm. Returning null");
			    }
			    return null;
			}
		    }

		    // If the keystore cannot be obtained, the reason has already been logged at error
		    // level inside getConfiguredKeystore.
		    KeyStore keystore = getConfiguredKeystore();

		    // return immediately if the keystore can't be opened, the problem
		    // is in the failed log message of the getConfiguredKeystore method
		    if (keystore == null) {
			return null;
		    }
			
		    try {
			if(useCredAction) {
			    credential = searchMappings(resource, 
							initiator, 
							"0",
							(String)objAction,
							useCredAlgorithm,
							(String)objCredAlgorithm,
							keystore,
							credType);
			    if (credential == null) {
				credential = searchMappings(resource, 
							    initiator, 
							    "0",
							    null,
							    useCredAlgorithm,
							    (String)objCredAlgorithm,
							    keystore,
							    credType);
			    }
			} else {
			    credential = searchMappings(resource, 
							initiator, 
							"0",
							null,
							useCredAlgorithm,
							(String)objCredAlgorithm,
							keystore,
							credType);
			}
		    } catch(CredMappingException ex) {
			if(log.isDebugEnabled())
			    log.debug("CredMappingException: " + ex.getMessage());
			// Mapping errors become a null result; the caller receives no exception.
			return null;
		    }

		    return credential;
		}
	    });
	
	return credential;
    }

    public void createApplicationVersion(String appIdentifier, String sourceAppIdentifier)
	throws ApplicationVersionCreationException {
	if (log.isDebugEnabled())
	    log.debug("PKICredentialMapper createApplicationVersion(): " + appIdentifier + " with source " + sourceAppIdentifier);

	// A null source means this is a new application with nothing to copy, so no store call is
	// made.
	if (sourceAppIdentifier == null) {
	    // no source application to copy from
	    return;
	}

	try {
	    // Every exception from the copy is wrapped, keeping the cause attached.
	    storeHelper.applicationCopy(sourceAppIdentifier, appIdentifier, log);
	} catch (Exception exc) {
	    throw new ApplicationVersionCreationException(SecurityLogger.getAppVersionCreateCredMapError(appIdentifier), exc);
	}
    }

    public void deleteApplicationVersion(String appIdentifier)
	throws ApplicationVersionRemovalException {
	if (log.isDebugEnabled())
	    log.debug("PKICredentialMapper " +
		      "deleteApplicationVersion(): with application name of " +
		      appIdentifier);

	try {
	    // Removing a version and removing an application both call applicationDeleted; the
	    // identifier passed in decides which entries go.
	    storeHelper.applicationDeleted(appIdentifier, log);
	} catch (Exception exc) {
	    throw new ApplicationVersionRemovalException(SecurityLogger.getCredMapRemovalError(),
				    exc);
	}
    }
    
    public void deleteApplication(String appName) throws ApplicationRemovalException  {
	if (log.isDebugEnabled())
	    log.debug("PKICredentialMapper " +
		      "deleteApplication(): with application name of " +
		      appName );
		
	try {
		storeHelper.applicationDeleted(appName, log);
		
	} catch (Exception exc) {
		// When this exception is thrown, the success message below is never logged.
		throw new ApplicationRemovalException(SecurityLogger.getCredMapRemovalError(),
				    exc);
	}
	if (log.isDebugEnabled())
	           log.debug("PKICredentialMapper " +
		      "deleteApplication(): successfully completed" );
    }

    /**
     * Returns a KeyPairCredential or a PublicCertCredential for the first resource level whose
     * mapping passes the alias and algorithm checks, or null if no level does.
     */
    private Object searchMappings(Resource resource, 
				  String initiator, String initatorIsUser,
				  String credAction, boolean useCredAlgorithm,
				  String credAlgorithm, KeyStore keystore,
				  String credType) 
	throws CredMappingException
    {
	if (log.isDebugEnabled()) {
	    log.debug("In the searchMappings() method");
	}

	boolean isKeyPairEntry = false;
	if ("weblogic.pki.Keypair".equals(credType)) {
	    isKeyPairEntry = true;
	}

	PKICredentialMapperStoreHelper.PKICredentialMap pkiCredMap=null;
	// look up aliases from the credential map
	boolean isInitiatorUserName = initatorIsUser.equals("0");
 
	try{
    	    // With the hierarchy off, the body runs exactly once for the given resource, because
    	    // the parent cannot equal the resource. With it on, the loop walks resource, parent,
    	    // and so on until getParentResource returns null.
    	    for (Resource res=resource; ((!useResourceHierarchy) && (res == resource)) || ((useResourceHierarchy) && (res != null)); res=res.getParentResource())
    	    {
    		// Each level is looked up by its string form together with the initiator, the user
    		// flag, the action and the credential type.
    		pkiCredMap = storeHelper.getPKICredentialMap(res.toString(),initiator, isInitiatorUserName, credAction, credType);
		if (pkiCredMap!= null) {
            	String keystoreAlias = pkiCredMap.getPKIAlias();
	    	try {
			// A key pair mapping needs both the alias and a stored alias password, because the
			// private key is read with that password.
			if (isKeyPairEntry) {
			    if (!keystore.containsAlias(keystoreAlias))
			 	{
			 	    if (log.isDebugEnabled()) {
				log.debug(SecurityLogger.getKSAliasNotPresent(keystoreAlias));
			    }
			    throw new CredMappingException(SecurityLogger.getKSAliasNotPresent(keystoreAlias));
			}
			 					
			String aliasPassword = pkiCredMap.getPassword();
			if (aliasPassword == null) {
			    if (log.isDebugEnabled()) {
				log.debug(SecurityLogger.getKeyPairNotRetrieved(keystoreAlias));
			    }
			    throw new CredMappingException(SecurityLogger.getKeyPairNotRetrieved(keystoreAlias));
			}
			 					
			Key key = keystore.getKey(keystoreAlias,aliasPassword.toCharArray());
			if (useCredAlgorithm) {
			    String keyAlgorithm = key.getAlgorithm();
			    if (!keyAlgorithm.equals(credAlgorithm)) {
				// An algorithm mismatch does not fail the search; it moves on to the parent
				// resource, or ends the loop when the hierarchy is off, so the result can become
				// null.
				continue;
			    }
			}
			// The certificate chain is read from the same alias so that it is returned together
			// with the key.
			Certificate[] certificateChain = keystore.getCertificateChain(keystoreAlias);
			KeyPairCredential keyPairCred = new KeyPairCredential(key, certificateChain);

			return keyPairCred;
		    } else {
		
			// A trusted certificate mapping must point to a certificate entry, not to a key entry.
			if (!keystore.isCertificateEntry(keystoreAlias))
			  {
			 	if (log.isDebugEnabled()){
				    log.debug(SecurityLogger.getKSAliasNotCerEntry(keystoreAlias));
				}
			 	throw new CredMappingException(SecurityLogger.getKSAliasNotCerEntry(keystoreAlias));
			 	}
						
			Certificate publicCert = keystore.getCertificate(keystoreAlias);
			if (useCredAlgorithm) {
			    // For certificates, the algorithm is taken from the certificate's public key.
			    String keyAlgorithm = publicCert.getPublicKey().getAlgorithm();
			    if (!keyAlgorithm.equals(credAlgorithm)) {
				continue;
			    }
			}
				 
			PublicCertCredential publicCertCred = new PublicCertCredential(publicCert);
			 				
			return publicCertCred;
		    } 			    
		} catch (Exception e) {
		    // This catch also catches the CredMappingExceptions thrown above and any keystore
		    // error, so each of them leaves this block carrying the alias-not-present message.
		    throw new CredMappingException(SecurityLogger.getKSAliasNotPresent(keystoreAlias));
		} 		        		       			       			
    	}			       					       			    				   	
    }
    }
	catch(Exception ex)
	{
	    // The outer catch wraps again, keeping only the message text.
	    throw new CredMappingException(ex.getMessage());
	}
	// This is reached when no level had a mapping, or when every mapped entry failed the algorithm
	// check.
	return null;		       			    
}

    private KeyStore
      getConfiguredKeystore()
    {
	String kstoreLoc = null;
	String kstoreType = null; // JKS, etc
	String kstoreProvider = null; // supports keystore provider
	byte[] kstorePasswordEncrypted = null;

	// grab the keystore configuration info, we need a consistent set even if the
	// configuration is being updated at the time
	synchronized (this) {
	    kstoreLoc = keystoreLocation;
	    kstoreType = keystoreType;
	    kstoreProvider = keystoreProvider;
	    kstorePasswordEncrypted = keystorePasswordEncrypted;
	}

	// An empty location is logged and stops the lookup here, before any file resolution or
	// decryption takes place.
	if ((kstoreLoc == null) || (kstoreLoc.equals("")))
	{
	    // log error
	    fail(SecurityLogger.getLocationNullOrEmptyLoggable());
	    return null;
	}

	String keyStoreSource;
	
	// File-based types resolve the location against the server directory or the domain root; other
	// types use the configured location unchanged as the source.
	if(CSSKeyStoreFactory.isFileBasedKeyStore(kstoreType))
	    {
	
	    // the location of the keystore can be relative to the local pathname
	    // of the domain, or an absolute pathname
	    File keystoreFile = Utils.getFile(kstoreLoc, serverDirectory, rootDirectory);
	    if (keystoreFile == null)
	    {
		// log error
		if (log.isDebugEnabled()) {
		    log.debug(SecurityLogger.getWrongKeyStoreConfiguration(kstoreLoc));
		}
	    	fail(SecurityLogger.getWrongKeyStoreConfigurationLoggable(kstoreLoc));
		return null;    	       

	    }
            keyStoreSource = keystoreFile.getAbsolutePath();		
	}
	else // not a file based keystore
	{
	    keyStoreSource=kstoreLoc;
	}

	// retrieve keystore
	KeyStore keystore = null;
	try{    	       
    	    // An empty provider name counts as none, and the factory then chooses by type alone.
    	    if (kstoreProvider != null && !kstoreProvider.equals("")) {
	         keystore = CSSKeyStoreFactory.getKeyStoreInstance(kstoreProvider, kstoreType, keyStoreSource,
								    new String(legacyEncryptor.decryptBytes(kstorePasswordEncrypted)).toCharArray(), log);
    	    } else {
		    	keystore = CSSKeyStoreFactory.getKeyStoreInstance(kstoreType, keyStoreSource, 
								    new String(legacyEncryptor.decryptBytes(kstorePasswordEncrypted)).toCharArray(), log);
		    }
    	}catch(Exception ex) {
	    // Any exception is logged as a wrong password. The keystore stays null, so the
	    // configuration error below is logged as well.
	    fail(SecurityLogger.getPKIKeystorePasswordNotCorrectLoggable());
       }
	// valid?
	if (keystore == null)
	{
	    // log error
	    if (log.isDebugEnabled()) {
		log.debug(SecurityLogger.getKeyStoreConfigurationIncorrect(kstoreLoc, kstoreType, kstoreProvider));
	    }
	    fail(SecurityLogger.getKeyStoreConfigurationIncorrectLoggable(kstoreLoc, kstoreType, kstoreProvider));
	    return null;
	}
	    
	return keystore;
    }

    private void fail(LoggableMessageSpi l)
	{
	    // Logged at error level whether or not debug output is on.
	    log.error(l);
	}

    /**
     * Synchronized so that getConfiguredKeystore's snapshot never sees a half-applied update.
     */
    private synchronized void updateConfig(PKICredentialMapperMBean pkiCredMBean)
	{
	    keystoreType = pkiCredMBean.getKeyStoreType();
	    keystoreProvider = pkiCredMBean.getKeyStoreProvider();
	    
	    if ((keystoreType == null) || (keystoreType.equals("")))
    	    {
        	// For example, an MBean with an empty type yields "JKS" here, and that value is then
        	// used as the factory type.
        	keystoreType = DEFAULT_KEYSTORETYPE;
    	    }
    	    if (log.isDebugEnabled())
        	{
            		log.debug("PKI CredentialMapper "+
                        "updateConfig(): keystoreType "+keystoreType+", keystore provider " +
						   keystoreProvider);
        	}

	    keystoreLocation = pkiCredMBean.getKeyStoreFileName();
	    keystorePasswordEncrypted = pkiCredMBean.getKeyStorePassPhraseEncrypted();
	    if (log.isDebugEnabled())
	    {
	        log.debug("PKI CredentialMapper "+
					  "updateConfig(): keystore location "+keystoreLocation);
	    }

	    // These checks only log problems; the values are stored anyway, and lookups fail later in
	    // getConfiguredKeystore.
	    if ((keystoreLocation == null) || (keystoreLocation.equals("")))
	    {
	        // log error
	        fail(SecurityLogger.getPKIKeystoreLocationNullOrEmptyLoggable());
	    }
	    else
	    {
	        // the location of the keystore can be relative to the local pathname
	        // of the domain, or an absolute pathname
	        File keystoreFile = Utils.getFile(keystoreLocation, this.serverDirectory, this.rootDirectory);
	        if (keystoreFile == null) {

				// log an error
				fail(SecurityLogger.logPKIProviderKeyStoreDoesntExistLoggable(keystoreLocation));
			   	    } 
	    }

	    // A null or zero-length encrypted password is logged here and is still stored.
	    if ((keystorePasswordEncrypted == null)||(keystorePasswordEncrypted.length == 0))
	    {
	        // log error
	        fail(SecurityLogger.getPKIKeystorePasswordNotCorrectLoggable());
	    }

	    useResourceHierarchy = pkiCredMBean.isUseResourceHierarchy();
	    if (log.isDebugEnabled()) {
		log.debug("PKI CredentialMapper " +
			  "updateConfig(): use resource hierarchy is " + useResourceHierarchy);
	    }
 
	    useGroupNames = pkiCredMBean.isUseInitiatorGroupNames();
	    if (log.isDebugEnabled()) {
		log.debug("PKI CredentialMapper " +
			  "updateConfig(): use group names is " + useGroupNames);
	    }
	}

    private BeanUpdateListener
      createBeanUpdateListener()
	{
	    // Only activateUpdate acts; it reapplies the settings from the event's source bean when
	    // that bean is a PKICredentialMapperMBean. Nothing is rejected in prepare, and nothing is
	    // undone in rollback.
	    return new BeanUpdateListener() {
		    public void
			prepareUpdate(BeanUpdateEvent event)
			throws BeanUpdateRejectedException
			{
			}

		    public void
			activateUpdate(BeanUpdateEvent event)
			throws BeanUpdateFailedException
			{
			    if (event.getSourceBean() instanceof PKICredentialMapperMBean)
			    {
				PKICredentialMapperMBean mBean = (PKICredentialMapperMBean)
				    event.getSourceBean();
				updateConfig(mBean);
			    }
			}

		    public void
			rollbackUpdate(BeanUpdateEvent event)
			{
			}
		};
	}
}
