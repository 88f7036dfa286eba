package weblogic.security.providers.credentials;

import com.bea.common.logger.spi.LoggableMessageSpi;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.security.store.data.PKIResourceMap;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.bootstrap.Entry;
import com.bea.common.store.bootstrap.EntryConverter;
import com.bea.common.store.service.StoreService;
import com.bea.security.utils.keystore.CSSKeyStoreFactory;

import java.io.File;
import java.security.AccessController;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.RealmMBean;
import weblogic.management.security.credentials.CredentialMapperImpl;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.auth.callback.IdentityDomainNamesEncoder;
import weblogic.security.providers.credentials.PKICredentialMapperStoreHelper.PKICredentialPropertiesLister;
import weblogic.security.providers.utils.BusinessObjectListerManager;
import weblogic.security.providers.utils.ListerManager;
import weblogic.security.providers.utils.ListerManager.Lister;
import weblogic.security.providers.utils.Utils;

/**
 * The main runtime implementation of the PKI Credential Mapper.
 * 
 */
public class PKICredentialMapperImpl extends CredentialMapperImpl
{
   /**
    * Export constraint key; its value is compared with CLEAR_PASSWORDS ignoring case.
    */
   private static final String PASSWORDS_CONSTRAINT = "passwords";
   private static final String CLEAR_PASSWORDS = "cleartext";
  
   /**
    * Name of the attribute holding the password for a keystore alias.
    */
   public static final String PKI_CREDMAP_KEYSTORE_PASSWORD =  "keystoreAliasPassword";

   private static final String[] PKI_CRED_MAPPER_ENCRYPTED_ATTRIBS = new String[] { PKI_CREDMAP_KEYSTORE_PASSWORD };
   
   private static final String DEFAULT_KEYSTORE_TYPE = "JKS";
   
   /**
    * Provider type used when checking import and export formats.
    */
   public static final String PKICREDENTIALMAPPER = "PKICredentialMapper";

   // "management service" state, not related to any particular realm
   private ExtendedSecurityServices services = null;

   // "realm data" / "initialized" flag (not null => init() succeeded)
   private String realmName = null;
   /**
    * Set in init() and passed with realmName to every template import and export.
    */
   private String domainName = null;
   
   // Directories used to resolve the keystore file location
   private String rootDirectory  = null;
   private String serverName = null;
   /**
    * Derived in init() as rootDirectory + separator + serverName.
    */
   private String serverDirectory = null;
   
   // Keystore Type
   private String keystoreType;
   
   // Keystore Provider
   private String keystoreProvider;
   
   // Keystore location
   private String keystoreLocation;
   
   // Encrypted keystore password
   private byte[] keystorePasswordEncrypted;

   // supported import and export formats
   private String[] importFormats;
   /**
    * Only the first element of each format array is accepted by checkImportExportDataFormat.
    */
   private String[] exportFormats;
   
   // logging state
   private LoggerSpi log = null;

   /**
    * Null until init() has run past the keystore password check.
    */
   private PKICredentialMapperStoreHelper storeHelper;

   // services
   private BootStrapService bootStrapService = null;
   private StoreService storeService = null;
   
   
   /**
    * Decrypts the keystore password and is passed to every entry converter.
    */
   private LegacyEncryptorSpi legacyEncryptor = null;
  
   /**
    * Configuration is read lazily by init() on the first operation, not here.
    */
   public PKICredentialMapperImpl(ModelMBean base) throws MBeanException {
		
		super(base);	
   }
	
  private synchronized void init() throws MBeanException {
	  
	  try {
		    PKICredentialMapperMBean pkiMapMBean = (PKICredentialMapperMBean) getProxy();
		   
		    CredentialSecurityHelper securityHelper = CredentialSecurityHelper.getInstance(pkiMapMBean);
            ExtendedSecurityServices stored = securityHelper.getExtendedSecurityServices();

			// see if we've been initialized for this realm
			if ((this.realmName != null) &&
				(this.services != null) &&
				(this.services != stored))
			{
				this.realmName = null;
			}
			
			if (this.realmName != null) {
				return;
			}
			
			this.services = stored;
			
			RealmMBean realm = pkiMapMBean.getRealm();
			
			this.log =  securityHelper.getCMServiceLogger();
			
		    bootStrapService = Utils.getBootStrapService(securityHelper.getExtendedSecurityServices());
		    
		    storeService = Utils.getStoreService(securityHelper
					.getExtendedSecurityServices());
		    
		    this.legacyEncryptor = Utils.getLegacyEncryptorSpi(securityHelper
					.getExtendedSecurityServices());

		    keystoreType = pkiMapMBean.getKeyStoreType();
		    keystoreProvider = pkiMapMBean.getKeyStoreProvider();
		    
		    // A null or empty keystore type falls back to JKS.
		    if(keystoreType == null || keystoreType.equals(""))
		    	keystoreType = DEFAULT_KEYSTORE_TYPE;
		    
		    if(log.isDebugEnabled())
		    	log.debug("PKICredentialMapperImpl init(): keystoreType "
						+ keystoreType + ", keystore provider "+keystoreProvider);
		    
		    keystoreLocation = pkiMapMBean.getKeyStoreFileName();
		    keystorePasswordEncrypted = pkiMapMBean.getKeyStorePassPhraseEncrypted();
		    
		    // The keystore cannot be opened without a password, so an empty one fails init(); the
		    // catch below wraps this in an MBeanException.
		    if(keystorePasswordEncrypted == null || keystorePasswordEncrypted.length == 0){
		    	throw new IllegalArgumentException(SecurityLogger.getPKIKeystorePasswordNotCorrect()); 
		    }
		    
		    if(log.isDebugEnabled())
		    	log.debug("PKICredentialMapperImpl init(): keystoreLocation "
					+ keystoreLocation);
		    
			// From here on realmName is non-null, but the catch below resets it if any later step
			// throws, so a partly finished init() is never kept.
			this.realmName = realm.getName();
			
			this.domainName = securityHelper.getDomainName();
			
			this.rootDirectory = securityHelper.getRootDirectory();
			this.serverName = securityHelper.getServerName();
			// Example: rootDirectory "/d1" and serverName "s1" give "/d1/s1" where the separator
			// is "/"; used with rootDirectory to resolve relative keystore paths.
			serverDirectory = rootDirectory + File.separator + serverName;
			
			this.importFormats = pkiMapMBean.getSupportedImportFormats();
			this.exportFormats = pkiMapMBean.getSupportedExportFormats();

			// The store helper is recreated on every full init(), so it follows the current
			// services.
			this.storeHelper = new PKICredentialMapperStoreHelper(CredentialSecurityHelper.getInstance(pkiMapMBean));
			  
			EntryConverter converter = new PKICredMapEntryConverter(log, legacyEncryptor);
			// The template is loaded into the store for this domain and realm as the last step,
			// after all configuration above has been read.
			bootStrapService.loadLDIFPKICredentialMapperTemplate(log, storeService, converter, domainName, realmName);
				
		}catch(Exception ex){
			// realmName doubles as the "initialized" flag and is set before the template load, so
			// it is cleared on any failure; the next public call then retries init() from scratch
			// instead of running half-configured.
			this.realmName = null;
			
			throw new MBeanException(ex, SecurityLogger.getPKICredMapperInitFailed(ex.getMessage()));
		}
	
      }  
	
  	/**
  	 * Gets the keystore alias based on the specified resource ID, principal name, subject identifier, credential action and credential type
  	 * @param resourceId the resource for which the credential is found
  	 * @param initiatorName the initiator principal name for which the credential is found
  	 * @param isInitiatorUserName true if initiatorName belongs to user, otherwise false
  	 * @param credAction the credential action
  	 * @param credType the type of the credential being asserted, such as "weblogic.pki.TrustedCertificate", 
  	 * 	      "weblogic.pki.Keypair" 
  	 * @return The keystore alias based on the specified resource ID, principal name, subject identifier, credential action and credential type
       * @exception NotFoundException if the credential is not found 
       * @exception MBeanException if an unexpected error occurs while retrieving the credential
  	 */
	public String getKeystoreAlias(String resourceID, String initiatorName, 
			   					   boolean isInitiatorUserName,
			   					   String credAction, String credType)
	throws NotFoundException, MBeanException 
	{
		return getKeystoreAlias(resourceID, initiatorName, null, isInitiatorUserName, credAction,
				credType);
	}

	
  	/**
  	 * Gets the keystore alias based on the specified resource ID, principal name, subject identifier, 
  	 * credential action and credential type
  	 * @param resourceId the resource for which the credential is found
  	 * @param initiatorName the initiator principal name for which the credential is found
  	 * @param identityDomain the identity domain
  	 * @param isInitiatorUserName true if initiatorName belongs to user, otherwise false
  	 * @param credAction the credential action
  	 * @param credType the type of the credential being asserted, such as "weblogic.pki.TrustedCertificate", 
  	 * 	      "weblogic.pki.Keypair" 
  	 * @return The keystore alias based on the specified resource ID, principal name, subject identifier, credential action and credential type
       * @exception NotFoundException if the credential is not found 
       * @exception MBeanException if an unexpected error occurs while retrieving the credential
  	 */
	public String getKeystoreAlias(String resourceID, String initiatorName, 
			   					   String identityDomain, boolean isInitiatorUserName, 
			   					   String credAction, String credType)
	throws NotFoundException, MBeanException 
	{
		// init() runs before the type check, so configuration failures surface even for
		// unsupported credential types.
		init();
		
		// Unsupported credential types return null rather than throwing NotFoundException.
		if(!("weblogic.pki.Keypair".equals(credType) || 
				"weblogic.pki.TrustedCertificate".equals(credType))){
			return null;
		}
		
		PKICredentialMapperStoreHelper.PKICredentialMap pkiCredMap = null;
		// Encode the name
		String userName = (identityDomain != null && !identityDomain.isEmpty() ) ? 
							IdentityDomainNamesEncoder.encodeNames(initiatorName, identityDomain) 
							: initiatorName;
		try{
			pkiCredMap = storeHelper.getPKICredentialMap(resourceID, userName, isInitiatorUserName, credAction, credType);	
		}catch(Exception ex){
			// Messages show the readable name, as "alice [dom]", not the encoded store key.
			String displayName = getDisplayName(initiatorName, identityDomain);
			
			// log message
			SecurityLogger.logFailedToReadCredentialResource(this.log, resourceID, displayName,
								isInitiatorUserName, credAction, credType);
			
			// exception message
			LoggableMessageSpi loggableMessageSpi = SecurityLogger.logFailedToReadCredentialResourceLoggable(resourceID,  
												displayName, isInitiatorUserName, credAction, credType);
			throw new MBeanException(ex, loggableMessageSpi.getFormattedMessageBody());
		}
		
		// A lookup that succeeds but finds no map is a NotFoundException, distinct from the
		// MBeanException for store failures above.
		if(pkiCredMap == null)
		{
			String displayName = getDisplayName(initiatorName, identityDomain);
			throw new NotFoundException(SecurityLogger.getValueNotFoundResource(resourceID, 
										displayName, isInitiatorUserName, credAction, credType));
		}
		
		// Return PKIAlias;
		return pkiCredMap.getPKIAlias();
	}
  	
  	
	/**
	 * Gets the list of credential property handles for the specified resource ID and credential type
	 * @param resourceID the resource for which the credentials are listed
	 * @param credType the type of the credential being asserted, "weblogic.pki.TrustedCertificate" 
	 * 	      or "weblogic.pki.Keypair" 
	 * @return A string that is a cursor into the credential list; null if no credentials exist 
     * @exception MBeanException if an unexpected error occurs during the list operation
	 */
  public String listMappings(String resourceID, String credType)
  throws MBeanException 
  {
	  init();
	  
	  // A null or empty resource ID yields no cursor rather than listing everything; the pattern
	  // variant has no such check.
	  if(resourceID == null || resourceID.equals(""))
		  return null;
	  
	  if(!("weblogic.pki.Keypair".equals(credType) || 
				"weblogic.pki.TrustedCertificate".equals(credType))){
				return null;
			}
 			
		try {
			// The returned string is the cursor that haveCurrent, advance, close and the
			// getCurrent* methods take.
			return BusinessObjectListerManager.addLister(storeHelper.listCredentialMappings(resourceID, credType));
		} catch (Throwable t) {
			throw new MBeanException(new Exception(t));
		}
	}
  
  /**
   * Sets a keypair credential for a particular resource name and a principal name
   * @param resourceId the resource for which this keypair credential is set
   * @param initiatorName the initiator principal name for which this keypair credential is set
   * @param isInitiatorUserName true if initiatorName belongs to user, otherwise false
   * @param credAction the credential action
   * @param keystoreAlias the keystore alias
   * @param password the password used to access the key entry stored under keystoreAlias
   * @exception CreateException if the credential could not be created or an error occurs while 
   * 	        setting the credential
   * @exception MBeanException 
   */
	public void setKeypairCredential(String resourceId, String initiatorName,
			boolean isInitiatorUserName, String credAction, 
			String keystoreAlias, char[] password) 
	throws CreateException, MBeanException 
	{
		setKeypairCredential(resourceId, initiatorName, null, isInitiatorUserName, credAction, keystoreAlias, password);
	}


	/**
	 * Sets a keypair credential for a particular resource name and a principal name
	 * @param resourceId the resource for which this keypair credential is set
	 * @param initiatorName the initiator principal name for which this keypair credential is set
	 * @param identityDomain the identity domain
	 * @param isInitiatorUserName true if initiatorName belongs to user, otherwise false
	 * @param credAction the credential action
	 * @param keystoreAlias the keystore alias
	 * @param password the password used to access the key entry stored under keystoreAlias
	 * @exception CreateException if the credential could not be created or an error occurs while 
	 * 	        setting the credential
	 * @exception MBeanException 
	 */
	public void setKeypairCredential(String resourceId, String initiatorName,
			String identityDomain, boolean isInitiatorUserName, 
			String credAction, String keystoreAlias, char[] password) 
	throws CreateException, MBeanException 
	{
		init();
		
		// Validate resourceName and PrincipalName params
		if(resourceId == null || resourceId.equals("") ||
		   initiatorName == null || initiatorName.equals("")){
			throw new CreateException(SecurityLogger.getReqParamNotSuppliedPKIMappingManagementOps());  
		}
		
		// Check if a KeyPair entry Exists
	    checkIfKeyPairExists(keystoreAlias, password);
	    
	  //Encode Name
		String userName = (identityDomain != null && !identityDomain.isEmpty() ) ? 
							IdentityDomainNamesEncoder.encodeNames(initiatorName, identityDomain) 
							: initiatorName;
		try {
			storeHelper.createKeyPairResourceMap(resourceId, userName,
					isInitiatorUserName, credAction, keystoreAlias, password);
		} catch (Throwable t) {
			throw new CreateException(SecurityLogger.getSetKeyPairMap(), new Exception(t));
		}
		
	}
	
	
   /**
    * Sets a public certificate credential for a particular resource name and a principal name
    * @param resourceId the resource for which this public certificate credential is set
    * @param initiatorName the initiator principal name for which this public certificate credential is set
    * @param isInitiatorUserName true if initiatorName belongs to user, otherwise false
    * @param credAction the credential action
    * @param keystoreAlias the keystore alias 
    * @exception CreateException if the credential could not be created or an error occurs while 
    * 		   setting the credential
    * @exception MBeanException 
    */
	public void setCertificateCredential(String resourceId, String initiatorName,
			boolean isInitiatorUserName, String credAction, String keystoreAlias)
	throws CreateException, MBeanException 
	{
		setCertificateCredential(resourceId, initiatorName, null, isInitiatorUserName, credAction, keystoreAlias);
	}

	/**
	    * Sets a public certificate credential for a particular resource name and a principal name
	    * @param resourceId the resource for which this public certificate credential is set
	    * @param initiatorName the initiator principal name for which this public certificate credential is set
	    * @param identityDomain the identity domain
	    * @param isInitiatorUserName true if initiatorName belongs to user, otherwise false
	    * @param credAction the credential action
	    * @param keystoreAlias the keystore alias 
	    * @exception CreateException if the credential could not be created or an error occurs while 
	    * 		   setting the credential
	    * @exception MBeanException 
	    */
		public void setCertificateCredential(String resourceId, String initiatorName,
				String identityDomain, boolean isInitiatorUserName, String credAction, 
				String keystoreAlias)
		throws CreateException, MBeanException 
		{
			init();
			
			if(resourceId == null || resourceId.equals("") ||
			   initiatorName == null || initiatorName.equals("")){
				throw new CreateException(SecurityLogger.getReqParamNotSuppliedPKIMappingManagementOps());  
			}

		    // Check if a Certificate entry Exists
		    checkIfPublicCertExists(keystoreAlias);
		    
		  //encode Name
			String userName = (identityDomain != null && !identityDomain.isEmpty() ) ? 
								IdentityDomainNamesEncoder.encodeNames(initiatorName, identityDomain) 
								: initiatorName;
		    
			try {
				storeHelper.createPublicCertResourceMap(resourceId, userName,
						isInitiatorUserName, credAction, keystoreAlias);
			} catch (Throwable t) {
				throw new CreateException(SecurityLogger.getSetPublicCertMap(), t);
			} 
			
		}
   
		/**
	   	 * Removes a PKI mapping
	   	 * @param resourceID the resource for which the mapping is removed
	   	 * @param principalName the principal name for which the mapping is removed
	   	 * @param isInitiatorUserName true if principalName belongs to user, otherwise false
	   	 * @param credAction the credential action
	   	 * @param credType the type of the credential being asserted, such as 
	   	 *  	  "weblogic.pki.Keypair","weblogic.pki.TrustedCertificate"
	   	 * @exception NotFoundException if the mapping could not be removed
	   	 * @exception MBeanException 
		 */
	public void removePKICredentialMapping(String resourceID, String principalName, 
				   boolean isInitiatorUserName, String credAction, String credType)
	throws NotFoundException, MBeanException 
	{
		removePKICredentialMapping(resourceID, principalName, null, isInitiatorUserName, 
				credAction, credType);
	}

	
	/**
   	 * Removes a PKI mapping
   	 * @param resourceID the resource for which the mapping is removed
   	 * @param principalName the principal name for which the mapping is removed
   	 * @param identityDomain the identity domain
   	 * @param isInitiatorUserName true if principalName belongs to user, otherwise false
   	 * @param credAction the credential action
   	 * @param credType the type of the credential being asserted, such as 
   	 *  	  "weblogic.pki.Keypair","weblogic.pki.TrustedCertificate"
   	 * @exception NotFoundException if the mapping could not be removed
   	 * @exception MBeanException 
	 */
	public void removePKICredentialMapping(String resourceID, String principalName, 
						String identityDomain, boolean isInitiatorUserName, 
						String credAction, String credType)
	throws NotFoundException, MBeanException 
	{
		init();
		
		if(resourceID == null || resourceID.equals("") ||
		   principalName == null || principalName.equals("")){
			// Missing parameters raise NotFoundException here, not CreateException as in the set
			// methods.
			throw new NotFoundException(SecurityLogger.getReqParamNotSuppliedPKIMappingManagementOps());  
		}
		
		//encode Name
		String userName = (identityDomain != null && !identityDomain.isEmpty() ) ? 
							IdentityDomainNamesEncoder.encodeNames(principalName, identityDomain) 
							: principalName;
		
		try
		{
			storeHelper.removePKICredentialMap(resourceID, userName, isInitiatorUserName, 
																	credAction, credType);
		}
		catch (NotFoundException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new MBeanException(e);
		}
	}
	

	/**
	   	 * Gets the list of credential property handles for the specified resource ID pattern and credential type
	   	 * @param resourceIDPattern the resource pattern for which the credentials are listed
	   	 * @param maxToReturn the maximum number of resources returned
	   	 * @param credType the type of the credential being asserted, "weblogic.pki.TrustedCertificate" 
	   	 * 	      or "weblogic.pki.Keypair" 
	   	 * @return a string that is a cursor into the credential list; null if no credentials exist
	   	 * @exception MBeanException if an unexpected error occurs during the list operation
	   	 */
		public String listMappingsByPattern(String resourceIDPattern, 
	      int maxToReturn, String credType)
		throws MBeanException 
		{
			init();
			
			if(!("weblogic.pki.Keypair".equals(credType) || 
					"weblogic.pki.TrustedCertificate".equals(credType))){
					return null;
			}
			
			String listID = null;
			try {
				listID = BusinessObjectListerManager.addLister(
					storeHelper.listCredentialMappings(resourceIDPattern, maxToReturn, credType));
			} catch (Throwable t) {
				throw new MBeanException(new Exception(t));
			}
			
			return listID;
			
		}
		
		/**
		 * Gets the aliases of the trusted certificate entries in a keystore
	     * @return An array containing all the aliases of all trusted certificate entries in the keystore
	     * @exception NotFoundException if the keystore could not be read
	     * @exception MBeanException if an unexpected error occurs
		 */
		public String[] listAllCertEntryAliases()
		throws NotFoundException, MBeanException 
		{
			try
			{
				return
				AccessController.doPrivileged(new PrivilegedExceptionAction<String[]>()
				{
					public String[] run() throws NotFoundException, MBeanException
					{
						
						// init() runs inside the privileged block, so configuration and keystore
						// loading run with this class's permissions.
						init();
				
						// retrieve the keystore 
						String keyStoreSource = getKeyStoreSource_NotFoundException();
						KeyStore ksProvider = getKeyStoreInstance(keyStoreSource);
						
						// checkKeyStore
						checkKeyStore_NotFoundException(ksProvider);
						
						
						ArrayList<String> certEntries = new ArrayList<String>();
						Enumeration<String> listAllAliases  ;
						
						try {
							listAllAliases = ksProvider.aliases();
							while (listAllAliases.hasMoreElements()) 
							{ 
								String alias = listAllAliases.nextElement();
								// Only trusted certificate entries are listed; the result is
								// empty, never null, when there are none.
								if (ksProvider.isCertificateEntry(alias))
								{
									certEntries.add(alias);
								}
							}
						} catch (KeyStoreException e) {
							// A keystore that fails while enumerating is reported as a
							// configuration problem, with location, type and provider.
							throw new NotFoundException(SecurityLogger.getKeyStoreConfigurationIncorrect
													(keystoreLocation, keystoreType, keystoreProvider));
						}
						
						
						String[] strArrayPublicCerts = new String[certEntries.size()];
						strArrayPublicCerts = certEntries.toArray(strArrayPublicCerts);
						return strArrayPublicCerts;
						
					}
				});
			}
			catch (PrivilegedActionException pae)
			{
				// Unwraps the privileged failure so callers see the declared checked exceptions;
				// any other checked type becomes a RuntimeException.
				Exception e = pae.getException();
				if (e instanceof NotFoundException)
					throw (NotFoundException)e;
				if (e instanceof MBeanException)
					throw (MBeanException)e;
				throw new RuntimeException("Unexpected exception.", e);
			}
	
	   }
		
		
		/**
		 * Gets the aliases of the keypair entries in a keystore
	     * @return An array containing all the aliases of all keypair entries in the keystore
	     * @exception NotFoundException if the keystore could not be read
	     * @exception MBeanException if an unexpected error occurs
		 */
		public String[] listAllKeypairEntryAliases()
		throws NotFoundException,MBeanException 
		{
            
			try
            {
				return
				AccessController.doPrivileged(new PrivilegedExceptionAction<String[]>()
                {
                                public String[] run() throws NotFoundException, MBeanException
								{
                                	
                                	init();
                
                					// retrieve the keystore 
                					String keyStoreSource = getKeyStoreSource_NotFoundException();
                					KeyStore ksProvider = getKeyStoreInstance(keyStoreSource);
                					
                					// checkKeyStore
                					checkKeyStore_NotFoundException(ksProvider);
                					
                					
                					ArrayList<String> keyPairEntries = new ArrayList<String>();
                					Enumeration<String> listAllAliases  ;
                					
                					try {
                						listAllAliases = ksProvider.aliases();
                						while (listAllAliases.hasMoreElements()) 
                						{ 
                							String alias = listAllAliases.nextElement();
                							// isKeyEntry is true for any key entry, so all key
                							// entries are listed here.
                							if (ksProvider.isKeyEntry(alias))
                							{
                								keyPairEntries.add(alias);
                							}
                						}
                					} catch (KeyStoreException e) {
                						throw new NotFoundException(SecurityLogger.getKeyStoreConfigurationIncorrect
                												(keystoreLocation, keystoreType, keystoreProvider));
                					}
                					
                					
                					String[] strArrayKeyPair = new String[keyPairEntries.size()];
                					strArrayKeyPair = keyPairEntries.toArray(strArrayKeyPair);
                					return strArrayKeyPair;
								}
				});
            }
			catch (PrivilegedActionException pae)
            {
				Exception e = pae.getException();
				if (e instanceof NotFoundException)
					throw (NotFoundException)e;
				if (e instanceof MBeanException)
					throw (MBeanException)e;
				throw new RuntimeException("Unexpected exception.", e);
            }

	 }
		  
		
		/**
		 * Gets the certificate entry based on the given keystore alias
	   	 * @param keystoreAlias alias in the keystore to get the certificate from
	   	 * @return The certificate entry based on the given keystore alias
	   	 * @exception NotFoundException if the cert entry is not found
	   	 * @exception MBeanException if an unexpected error occurs
		 */
		public Certificate getCertificate(String keystoreAlias)
		throws NotFoundException, MBeanException 
		{
			
			try
			{
				return
				AccessController.doPrivileged(new PrivilegedExceptionAction<Certificate>()
				{
					public Certificate run() throws NotFoundException, MBeanException
					{
						
						init();
						
						// retrieve the keystore 
						String keyStoreSource = getKeyStoreSource_NotFoundException();
						KeyStore ksProvider = getKeyStoreInstance(keyStoreSource);
						
						// checkKeyStore
						checkKeyStore_NotFoundException(ksProvider);
						
						
						try 
						{
							// KeyStore.getCertificate returns null for an unknown alias, so the
							// explicit check turns that case into NotFoundException instead of a
							// null result.
							if(!ksProvider.containsAlias(keystoreAlias)){
								throw new NotFoundException(SecurityLogger.getKSAliasNotPresent(keystoreAlias));
							}
						
							return ( ksProvider.getCertificate(keystoreAlias));
						} catch (KeyStoreException e) {
							throw new NotFoundException(SecurityLogger.getKeyStoreConfigurationIncorrect
									(keystoreLocation, keystoreType, keystoreProvider));
						}
					}
				});
			}
			catch (PrivilegedActionException pae)
			{
				Exception e = pae.getException();
				if (e instanceof NotFoundException)
					throw (NotFoundException)e;
				if (e instanceof MBeanException)
					throw (MBeanException)e;
				throw new RuntimeException("Unexpected exception.", e);
			}
	
		}
		
		    
		    /**
		   	 * Returns whether there is a credential mapping resource in the list referenced by the cursor
		   	 * @param cursor a string that contains a cursor into a credential mapping list;
		   	 * 		  the cursor is produced by the listMappings method
		   	 * @return false if there is no credential mapping resource in the list referenced by the cursor; true otherwise
		   	 * @exception MBeanException if an unexpected error occurs while accessing the list
		   	 * @exception InvalidCursorException if a cursor for a specified ID does not exist
		     */
			public boolean haveCurrent(String cursor)
		      throws MBeanException,
		             InvalidCursorException {
				// Unlike the getCurrent* methods, the cursor operations do not call init().
				boolean result = ListerManager.haveCurrent(cursor);
				
				return result;
			}
			
			/**
		   	 * Advances the cursor to the next resource in the list
		   	 * @param cursor a string that contains a cursor into a credential mapping list;
		   	 * 		  the cursor is produced by the listMappings method
		   	 * @exception MBeanException if an unexpected error occurs while accessing the list
		   	 * @exception InvalidCursorException if a cursor for a specified ID does not exist
		     */
			public void advance(String cursor)
		      throws MBeanException,
		             InvalidCursorException {
				ListerManager.advance(cursor);

			}
			
			 /**
		   	 * Closes the cursor
		   	 * @param cursor a string that contains a cursor into a credential mapping list;
		   	 * 		  the cursor is produced by the listMappings method
		   	 * @exception MBeanException if an unexpected error occurs while the security realm accesses the list
		     */
			public void close(String cursor)
		      throws MBeanException,
		             InvalidCursorException {
				ListerManager.close(cursor);
			}

			
			/**
		   	 * Gets the initiator principal name in a credential map for the current resource
		   	 * @param cursor a string that contains a cursor into a credential mapping list;
		   	 * 		  the cursor is produced by the listMappings method
		   	 * @return a string that containing the initiator principal name for the current resource
		   	 * @exception InvalidCursorException if the specified cursor no longer exists or the cursor has not
		   	 * 		  been positioned at a resource
		   	 * @exception MBeanException if an unexpected error occurs while accessing the mapping 
		   	 * 		  in the specified list
		     */
			public String getCurrentInitiatorName(String cursor)
		      throws InvalidCursorException,
		             MBeanException {
				init();
				
				Lister lister = ListerManager.getLister(cursor);
				// Cursors produced by other listers are rejected; a null lister also fails this
				// instanceof test.
				if (!(lister instanceof PKICredentialPropertiesLister)) {
					throw new InvalidCursorException(SecurityLogger.getNoSuchCredListCursorAvail());
				}

				String principalName =((PKICredentialPropertiesLister) lister).getCurrentInitiatorName();
				
				return principalName;
			}

			
		    /**
			 * Gets the initiator identity domain name
		   	 * @param cursor a string that contains a cursor into a credential mapping list;
		   	 * 		  the cursor is produced by the listMappings method
		   	 * @return a string containing the initiator identity domain for the current resource
		   	 * @exception InvalidCursorException if the specified cursor no longer exists or the cursor has not
		   	 * 		  been positioned at a resource
		   	 * @exception MBeanException if an unexpected error occurs while accessing the mapping 
		   	 * 		  in the specified list
		     */
			public String getCurrentInitiatorIdentityDomain(String cursor)
		      	throws InvalidCursorException,
		             MBeanException {
				init();
				Lister lister = ListerManager.getLister(cursor);
				if (!(lister instanceof PKICredentialPropertiesLister)) {
					throw new InvalidCursorException(SecurityLogger.getNoSuchCredListCursorAvail());
				}
				String identityDomain = ((PKICredentialPropertiesLister) lister).getCurrentIdentityDomain();
				return identityDomain;
			}

			
			/**
	   	 	* Gets a flag indicating whether the initiator is a user name
	   	 	* @param cursor a string that contains a cursor into a credential mapping list;
	   	 	* the cursor is produced by the listMappings method
	   	 	* @return true if the initiator is a user name; false otherwise
	   	 	* @exception InvalidCursorException if the specified cursor no longer exists or the cursor has not
	   	 	* been positioned at a resource
	   	 	* @exception MBeanException if an unexpected error occurs while accessing the mapping
	   	 	* in the specified list
	     	*/
		public boolean isInitiatorUserName(String cursor)
	      		throws InvalidCursorException,
	             	MBeanException {
			init();
			Lister lister = ListerManager.getLister(cursor);
			if (!(lister instanceof PKICredentialPropertiesLister)) {
				throw new InvalidCursorException(SecurityLogger.getNoSuchCredListCursorAvail());
			}

			boolean isUserName = ((PKICredentialPropertiesLister) lister).getIsInitiatorUserName();

			return isUserName;
		}


			/**
		   	 * Gets the credential action in a credential map for the current resource
		   	 * @param cursor a string that contains a cursor into a credential mapping list;
		   	 * 		  the cursor is produced by the listMappings method
		   	 * @return a string containing the credential action for the current resource
		   	 * @exception InvalidCursorException if the specified cursor no longer exists or the cursor has not
		   	 * 		  been positioned at a resource
		   	 * @exception MBeanException if an unexpected error occurs while accessing the mapping in the specified list
		     */
			public String getCurrentCredAction(String cursor)
		      throws InvalidCursorException,
		             MBeanException {
				init();
				
				Lister lister = ListerManager.getLister(cursor);
				if(!(lister instanceof PKICredentialPropertiesLister)){
					throw new InvalidCursorException(SecurityLogger.getNoSuchCredListCursorAvail());
				}
				
				String credAction =((PKICredentialPropertiesLister) lister).getCurrentCredAction();
				
				return credAction;
			}
			

			/**
		   	 * Gets the credential data in a credential map for the current resource
		   	 * @param cursor a string that contains a cursor into a credential mapping list;
		   	 * 		  the cursor is produced by the listMappings method
		   	 * @return the keystore alias of the current credential
		   	 * @exception InvalidCursorException if the specified cursor no longer exists or the cursor has not
		   	 * 		  been positioned at a resource
		   	 * @exception MBeanException if an unexpected error occurs while accessing the mapping in the specified list
		     */
			public String getCurrentCredential(String cursor)
		      throws InvalidCursorException,
		             MBeanException {
				init();
				
				Lister lister = ListerManager.getLister(cursor);
				if(!(lister instanceof PKICredentialPropertiesLister)){
					throw new InvalidCursorException(SecurityLogger.getNoSuchCredListCursorAvail());
				}
				
				String keystoreAlias = ((PKICredentialPropertiesLister) lister).getKeyStoreAlias();
				
				return keystoreAlias;
			}
			
			/**
		   	 * Gets the resource ID for the current resource in the list
		   	 * @param cursor a string that contains a cursor into a credential mapping list;
		   	 * 		  the cursor is produced by the listMappings method
		   	 * @return A string containing the resource ID
		   	 * @exception InvalidCursorException if a cursor for a specified ID does not exist 
		   	 * @exception MBeanException if an unexpected error occurs
		     */
			public String getCurrentResourceId(String cursor)
		      throws InvalidCursorException,
		             MBeanException {
				init();
				
				Lister lister = ListerManager.getLister(cursor);
				if(!(lister instanceof PKICredentialPropertiesLister)){
					throw new InvalidCursorException(SecurityLogger.getNoSuchCredListCursorAvail());
				}
				
				PKICredentialPropertiesLister pkiCredLister = (PKICredentialPropertiesLister) lister;
				
				String resourceID = pkiCredLister.getCurrentResourceId();
				
				return resourceID;
			}
			
			/**
		   	 * Gets the credential properties in a credential map for the current resource
		   	 * @param cursor a string that contains a cursor into a credential mapping list;
		   	 * 		  the cursor is produced by the listMappings method
		   	 * @return properties in a credential map for the current resource
		   	 * @exception MBeanException if an unexpected error occurs
		   	 * @exception InvalidCursorException if the cursor is not a PKI credential mapping cursor
		     */
			public Properties getCurrentProperties(String cursor)
		      throws MBeanException, 
		             InvalidCursorException {
				init();
				
				Lister lister = ListerManager.getLister(cursor);
				if (!(lister instanceof PKICredentialPropertiesLister)) {
					// Uses a different message from the other getCurrent* methods for the same
					// wrong-cursor case.
					throw new InvalidCursorException(SecurityLogger.getNoSuchResourceMapsCursorRemoteUser());
				}

				Properties credProps = ((PKICredentialPropertiesLister) lister).getCredentialProperties();;

				return credProps;
			
			}


			public void importData(String format, String filename, Properties constraints)
				throws MBeanException, InvalidParameterException, ErrorCollectionException {
			
				final String method = this.getClass().getName() + ".importData";
				
				initImportExport();
				
				if(log.isDebugEnabled()){
					log.debug("importData: format = " + format + ", filename = " + filename + ", constraints = "
								+ constraints);
				}
				
				// Import accepts no constraints at all, while export understands the passwords
				// constraint; any non-empty set is rejected here before the format check.
				if (constraints != null && !constraints.isEmpty())
				{
					throw new InvalidParameterException(SecurityLogger.getInvalidConstraints());
				}
				
				// check data format for PKICredenialMapper
				checkImportExportDataFormat(PKICREDENTIALMAPPER, format, importFormats);
				
				// Import uses the converter's import variant, not the one init() hands to the
				// template load.
				EntryConverter importConverter = new PKICredMapEntryConverter(log, legacyEncryptor).entryConverterForImport();;
				
				bootStrapService.importPKICredentialMapperLDIFT(log, storeService, importConverter, filename, domainName, realmName);
			}
			
			
			public void exportData(String format, String filename, Properties constraints)
				throws MBeanException, InvalidParameterException, ErrorCollectionException {
			
				final String method = this.getClass().getName() + ".exportData";
				
				initImportExport();
				
				if(log.isDebugEnabled()){
					log.debug("exportData: format = " + format + ", filename = " + filename + ", constraints = "
								+ constraints);
				}
			
				// check data format for PKICredenialMapper
				checkImportExportDataFormat(PKICREDENTIALMAPPER, format, exportFormats);
				
				PKICredMapEntryConverter exportConverter = new PKICredMapEntryConverter(log, legacyEncryptor);
				
				// Figure out whether there is a constraint that requests clear passwords only
				boolean isClearPasswordExport = hasClearPasswordConstraint(constraints);
				
				List<Entry> entries = null;
				List businessObjectsList = null;
				try{
					businessObjectsList =  storeHelper.getAllPKICredMaps();
				
					// When there are no maps, entries stays null and is handed to the export as
					// null, not as an empty list.
					if (businessObjectsList != null)
					{
						entries = new ArrayList<Entry>(businessObjectsList.size());
	
						Iterator pkiResourceMaps = businessObjectsList.iterator();
						while (pkiResourceMaps.hasNext())
						{
							Entry entry = exportConverter.convert((PKIResourceMap)pkiResourceMaps.next(),
																	isClearPasswordExport);
							entries.add(entry);
						}
						
						if(log.isDebugEnabled())
						{
							log.debug("exportData: Converted " + entries.size() +
									" PKIResourceMaps for export.");
						}	
						
						
					} else {
						if(log.isDebugEnabled())
						{
							log.debug("exportData: no PKIResourceMaps found for export.");
						}	
					}
				}catch(Throwable th){
					throw new MBeanException(new Exception(th));
				}
				
				bootStrapService.exportPKICredentialMapperLDIFT(log, filename, domainName, realmName, entries);
			}
	
			/**
			 * Check whether the export request has a constraint asking for clear passwords
			 *
			 * @param constraints the constraints passed in on the export
			 * @return true if the passwords constraint requests clear text passwords
			 */
			private boolean hasClearPasswordConstraint(Properties constraints)
			{
				
				// Example: {"passwords"="CLEARTEXT"} returns true because the match ignores case;
				// a missing key or any other value returns false.
				if (constraints == null || constraints.size() == 0)
				{
					return false;
				}
				else
				{
					String passwordConstraintValue = constraints.getProperty(PASSWORDS_CONSTRAINT);
					
					if (passwordConstraintValue != null &&
							passwordConstraintValue.equalsIgnoreCase(CLEAR_PASSWORDS))
					{
						return true;
					}
					
					return false;
				}
				
			}
	
		      
			/**
			 * Requires a configured keystore location, a non-null alias and password, and a key
			 * recoverable under that password.
			 */
			private void checkIfKeyPairExists(final String ksAlias, final char[] password) 
			throws CreateException, MBeanException
			{
				// Checked before entering the privileged block, so a missing location fails
				// without opening any keystore.
				if(keystoreLocation == null || keystoreLocation.equals("")) {
					if(log.isDebugEnabled())
						log.debug("checkIfKeyPairExists: " + SecurityLogger.getLocationNullOrEmpty());
					throw new CreateException(SecurityLogger.getLocationNullOrEmpty());
				}
				
				try
				{
					AccessController.doPrivileged(new PrivilegedExceptionAction<Object>()
					{
						public Object run() throws CreateException, MBeanException
						{
							
							init();
							
							// retrieve the keystore 
							String keyStoreSource = getKeyStoreSource_CreateException();
							KeyStore ksProvider = getKeyStoreInstance(keyStoreSource);
							
							// checkKeyStore
							checkKeyStore_CreateException(ksProvider);

							// A null alias or password cannot identify a key, so this fails with
							// the same message as a missing key.
							if (ksAlias == null || password == null)
							{
								throw new CreateException(SecurityLogger.getKeyPairNotRetrieved(ksAlias));
							}
							try
							{
								// getKey returns null when the alias is missing or is not a key
								// entry, and a wrong password throws, so a stored mapping always
								// points at a key this password can recover.
								Key keyPair = ksProvider.getKey(ksAlias,password);
					
								if(keyPair == null) {
									throw new CreateException(SecurityLogger.getKeyPairNotRetrieved(ksAlias));
								}
								
								return null; 
							}
							catch (Exception e)
							{
								throw new CreateException(SecurityLogger.getKeyPairNotRetrieved(ksAlias), e);
							}
							
						}
					});
				}
				catch (PrivilegedActionException pae)
				{
					Exception e = pae.getException();
					if (e instanceof CreateException)
						throw (CreateException)e;
					if (e instanceof MBeanException)
						throw (MBeanException)e;
					throw new RuntimeException("Unexpected exception.", e);
				}
			} 
			
			
		      /**
		       * Requires a configured keystore location and an alias naming a trusted certificate
		       * entry.
		       */
		      private void checkIfPublicCertExists(final String ksAlias) 
			  throws CreateException, MBeanException
			  {
				  if(keystoreLocation == null || keystoreLocation.equals("")) {
						if(log.isDebugEnabled())
							log.debug("checkIfPublicCertExists: " + SecurityLogger.getLocationNullOrEmpty());
						throw new CreateException(SecurityLogger.getLocationNullOrEmpty());
					}

					try
					{
						AccessController.doPrivileged(new PrivilegedExceptionAction<Object>()
						{
							public Object run() throws CreateException, MBeanException
							{
								
								init();
								
								// retrieve the keystore 
								String keyStoreSource = getKeyStoreSource_CreateException();
								KeyStore ksProvider = getKeyStoreInstance(keyStoreSource);
								
								// checkKeyStore
								checkKeyStore_CreateException(ksProvider);

								try{
									// A null alias is reported as "not a certificate entry".
									if(ksAlias == null) {
										// Not an Alias
										throw new CreateException(SecurityLogger.getKSAliasNotCerEntry(ksAlias));
									}
									
									// Only trusted certificate entries qualify; a key entry that
									// carries a certificate chain is rejected here.
									boolean isCertificateEentry = ksProvider.isCertificateEntry(ksAlias);
									if(!isCertificateEentry) {
										//Not a Certificate Entry
										throw new CreateException(SecurityLogger.getKSAliasNotCerEntry(ksAlias));
									}
									
									return null;
								}catch(Exception ex) {
									throw new CreateException(SecurityLogger.getKSAliasNotCerEntry(ksAlias), ex);
								}
							}
						});
					}
					catch (PrivilegedActionException pae)
					{
						Exception e = pae.getException();
						if (e instanceof CreateException)
							throw (CreateException)e;
						if (e instanceof MBeanException)
							throw (MBeanException)e;
						throw new RuntimeException("Unexpected exception.", e);
					}
		        	  
			  }
			
			
		/**
		 * Import and export share the same lazy initialization as the other operations.
		 */
		private synchronized void initImportExport() throws MBeanException
		{
		     // ensure that we can run this mbean
		     init();
		}

		/**
		 * Always throws; it never returns normally.
		 */
		private static final void fail(String msg, Exception ex)
				throws MBeanException 
		{
			throw new MBeanException(ex, msg);
			
		}
		
		/**
		 * Rejects a null or empty format and an empty or null supported list.
		 */
		private void checkImportExportDataFormat(String providerType, String format, String[] supportedFormats)
				throws InvalidParameterException 
		{
			if (format == null || format.length() == 0 ||
				supportedFormats == null || supportedFormats.length == 0 ||
				!format.equals(supportedFormats[0]))
			{
				throw new InvalidParameterException(SecurityLogger.getInvalidFormat(format));
			}
		}
		
		private KeyStore getKeyStoreInstance(String keyStoreSource) throws MBeanException{
			KeyStore ksProvider = null;

			try {
				if (keystoreProvider == null || keystoreProvider.equals("")) {
					// The password is decrypted on every call and never cached in clear; with no
					// provider configured the factory picks one from the type alone.
					ksProvider = CSSKeyStoreFactory.getKeyStoreInstance(keystoreType,
											keyStoreSource,
											new String(legacyEncryptor.decryptBytes(keystorePasswordEncrypted)).toCharArray(),
											log);
				} else {
					ksProvider = CSSKeyStoreFactory.getKeyStoreInstance(
											keystoreProvider,
											keystoreType,
											keyStoreSource,
											new String(legacyEncryptor.decryptBytes(keystorePasswordEncrypted)).toCharArray(),
											log);
				}
			} catch (Exception ex) {
				// Any failure, including a bad provider or type, is reported as an incorrect
				// password, and ksProvider stays null; callers must pass the result through a
				// checkKeyStore_* method.
				fail(SecurityLogger.getPKIKeystorePasswordNotCorrect(), ex);
			}
			
			return ksProvider;
		}
		
		private String getKeyStoreSource_NotFoundException() throws NotFoundException {
			String keyStoreSource;
			// File-based types are resolved against serverDirectory and rootDirectory and must
			// exist; other types pass the configured location as-is.
			if(CSSKeyStoreFactory.isFileBasedKeyStore(keystoreType)) {
				File keystoreFile = Utils.getFile(keystoreLocation, serverDirectory, rootDirectory);
				if(keystoreFile == null) {
					throw new NotFoundException(SecurityLogger.getWrongKeyStoreConfiguration(keystoreLocation));
				}
			
				keyStoreSource = keystoreFile.getAbsolutePath();
			} else {
				// Non file based keystore
				keyStoreSource =  keystoreLocation;
			}
			
			return keyStoreSource;
		}
		
		/**
		 * Same resolution as getKeyStoreSource_NotFoundException, failing with CreateException for
		 * the create paths.
		 */
		private String getKeyStoreSource_CreateException() throws CreateException {
			String keyStoreSource;
			if(CSSKeyStoreFactory.isFileBasedKeyStore(keystoreType)) {
				File keystoreFile = Utils.getFile(keystoreLocation, serverDirectory, rootDirectory);
				if(keystoreFile == null) {
					throw new CreateException(SecurityLogger.getWrongKeyStoreConfiguration(keystoreLocation));
				}
			
				keyStoreSource = keystoreFile.getAbsolutePath();
			} else {
				// Non file based keystore
				keyStoreSource =  keystoreLocation;
			}
			
			return keyStoreSource;
		}
		
		/**
		 * Turns the null keystore left by getKeyStoreInstance into the caller's checked exception
		 * type.
		 */
		private void checkKeyStore_NotFoundException(KeyStore ksProvider) throws NotFoundException {
			if(ksProvider == null) {
				throw new NotFoundException(SecurityLogger.getKeyStoreConfigurationIncorrect
										(keystoreLocation, keystoreType, keystoreProvider));
			}
		}
		
		/**
		 * CreateException counterpart of checkKeyStore_NotFoundException, used by the set paths.
		 */
		private void checkKeyStore_CreateException(KeyStore ksProvider) throws CreateException {
			if(ksProvider == null) {
				throw new CreateException(SecurityLogger.getKeyStoreConfigurationIncorrect
										(keystoreLocation, keystoreType, keystoreProvider));
			}
		}
		
		/**
		 * Example: ("alice", "dom") gives "alice [dom]"; a null or empty domain gives "alice".
		 */
		private String getDisplayName(String name, String identityDomain ) {
			String displayName = (identityDomain != null && !identityDomain.isEmpty()) ?
								   (name + " [" + identityDomain+"]") : name; 
			return displayName;
		}



}
