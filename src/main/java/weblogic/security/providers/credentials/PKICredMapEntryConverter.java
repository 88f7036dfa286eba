/*
 * Converts between bootstrap store entries and PKIResourceMap records in both directions. Reading
 * accepts only entries of object class pkiResourceMap, taking the domain from dc, the realm from
 * the last ou and the type from a KeyPair or PublicCertificate ou. A plain keystore alias password
 * is encrypted on the way in; an already encrypted one is test-decrypted only by the import
 * variant returned from entryConverterForImport. Writing builds the distinguished name in the
 * order the reader expects and can export the password decrypted.
 */
package weblogic.security.providers.credentials;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.ProvidersLogger;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.security.store.data.PKIResourceMap;
import com.bea.common.store.bootstrap.Entry;
import com.bea.common.store.bootstrap.EntryConverter;
import com.bea.security.providers.utils.LdiftEntry;

public class PKICredMapEntryConverter implements EntryConverter {

  private static final String PKI_RESOURCE_MAP_OBJECTCLASS = "pkiResourceMap";
  private static final String PKI_CREDENTIAL_MAP_OU = "PKICredentialMap";
  private static final String RESOURCE_MAPPING_OU = "ResourceMapping";
  private static final String CERTIFICATE_TYPE_NAME = "PublicCertificate";
  private static final String KEY_PAIR_TYPE_NAME = "KeyPair";
  private static final String RESOURCE_NAME = "resourceName";
  private static final String PRINCIPAL_NAME = "principalName";
  private static final String PRINCIPAL_IS_USER = "principalNameIsUser";
  private static final String CREDENTIAL_ACTION = "credentialAction";
  private static final String KEYSTORE_ALIAS_NAME = "keystoreAliasName";
  private static final String KEYSTORE_ENTRY_PASS = "keystoreAliasPassword";
  private static final String WLS_CREATOR_INFO = "wlsCreatorInfo";
  private static final String WLS_COLLECTION_NAME = "wlsCollectionName";
 
  /**
   * Protected so ConverterForImport reuses the same logger and encryptor.
   */
  protected LoggerSpi logger;
  protected LegacyEncryptorSpi encryptor;

  public PKICredMapEntryConverter(LoggerSpi logger, 
				  LegacyEncryptorSpi encryptor) {
    this.logger = logger;
    this.encryptor = encryptor;
  }

  /**
   * The returned converter differs only in that convert(Entry) also checks that encrypted
   * passwords decrypt.
   */
  EntryConverter entryConverterForImport() {
    return new ConverterForImport(logger, encryptor);
  }

  private Object convert(Entry e, boolean verifyPassword) {
    LdiftEntry entry = new LdiftEntry(e);
    if (entry.isEntryClass(PKI_RESOURCE_MAP_OBJECTCLASS)) {
      String domainName = entry.getDNAttributeValue("dc");
      // The DN holds several ou values (type, ResourceMapping, PKICredentialMap, realm); the realm
      // is the last one, matching the order convert(PKIResourceMap, boolean) writes them.
      String realmName = entry.getLastDNAttributeValue("ou");
      String typeName = null;
      // KeyPair is checked first; an entry with neither type ou fails with
      // IllegalArgumentException instead of returning null.
      if (entry.containsDNAttributeValue("ou", KEY_PAIR_TYPE_NAME)) {
	typeName = KEY_PAIR_TYPE_NAME;
      } else  if (entry.containsDNAttributeValue("ou", 
					  CERTIFICATE_TYPE_NAME)) {
	typeName = CERTIFICATE_TYPE_NAME;
      } else {
	throw new IllegalArgumentException("Unexpected typeName in pkiResourceMap entry");
      }
      String cn = entry.getUnescapedDNAttributeValue("cn");
      String resourceName = entry.getUnescapedStringAttributeValue(RESOURCE_NAME);
      String principalName = entry.getUnescapedStringAttributeValue(PRINCIPAL_NAME);
      // principalNameIsUser and wlsCreatorInfo are read without unescaping, matching how they are
      // written with addAttribute.
      String principalNameIsUser = entry.getStringAttributeValue(PRINCIPAL_IS_USER);
      String keystoreAliasName = entry.getUnescapedStringAttributeValue(KEYSTORE_ALIAS_NAME);
      String keystoreAliasPassword = entry.
	getUnescapedStringAttributeValue(KEYSTORE_ENTRY_PASS);

      // A missing password stays null and skips both encryption and verification.
      if (keystoreAliasPassword != null) {
	if ( ! encryptor.isEncrypted(keystoreAliasPassword) ) {
	  try {
	    keystoreAliasPassword = encryptor.encryptString(keystoreAliasPassword);
	  }
	  catch(Exception ex) {
	    throw new IllegalArgumentException("Failed to encrypt keystoreAliasPassword",ex);
	  }
	}
	else if (verifyPassword) {
	  // verify we can decrypt it
	  try {
	    // The decrypted value is discarded; only whether decryption succeeds matters. A failure is
	    // logged at debug level and raised as a RuntimeException.
	    encryptor.decryptString(keystoreAliasPassword);
	  }
	  catch (Exception ex) {
	    if (logger.isDebugEnabled()) {
	      logger.debug("Exception while decrypting keystoreAliasPassword", ex);
	    }
	    throw new RuntimeException(ProvidersLogger
				       .getCouldNotDecryptPassword(keystoreAliasPassword));
	  }
	}
      }
      String credentialAction = entry.getUnescapedStringAttributeValue(CREDENTIAL_ACTION);
      String wlsCreatorInfo = entry.getStringAttributeValue(WLS_CREATOR_INFO);
      String wlsCollectionName = entry.getUnescapedStringAttributeValue(WLS_COLLECTION_NAME);

      PKIResourceMap pc = new 
	PKIResourceMap(domainName, realmName, typeName, 
		    cn, resourceName, principalName, 
		    principalNameIsUser, keystoreAliasName);
      pc.setCredentialAction(credentialAction);
      pc.setKeystoreAliasPassword(keystoreAliasPassword);
      pc.setWlsCreatorInfo(wlsCreatorInfo);
      pc.setWlsCollectionName(wlsCollectionName);
      return pc;
    }
    // Entries of any other object class yield null.
    return null;
  }

  /**
   * Default conversion stores the password encrypted without checking that an already encrypted
   * value can be decrypted.
   */
  public Object convert(Entry e) {
    return convert(e, false);
  }

  public Entry convert(PKIResourceMap rm, boolean isClearPasswordExport) {
      LdiftEntry entry = new LdiftEntry();

      // Add dc, ou, cn and dn entries
      entry.addEscapedDNAttribute("cn", rm.getCn());
      // Type, ResourceMapping, PKICredentialMap and realm are added in this order so the realm
      // ends up as the last ou when the entry is read back.
      entry.addDNAttribute("ou", rm.getTypeName());      
      entry.addDNAttribute("ou", RESOURCE_MAPPING_OU);
      entry.addDNAttribute("ou", PKI_CREDENTIAL_MAP_OU);
      entry.addDNAttribute("ou", rm.getRealmName());
      entry.addDNAttribute("dc", rm.getDomainName());
      // Called after every DN part is added, since it builds the DN string from them.
      entry.updateDNStringAttribute();

      // Add object class
      entry.addAttribute("objectClass", "top");
      entry.addAttribute("objectClass", PKI_RESOURCE_MAP_OBJECTCLASS);

      // add attributes
      entry.addEscapedAttribute(RESOURCE_NAME, rm.getResourceName());
      entry.addEscapedAttribute(PRINCIPAL_NAME, rm.getPrincipalName());
      entry.addEscapedAttribute("cn", rm.getCn());
      entry.addAttribute(PRINCIPAL_IS_USER, rm.isPrincipalNameIsUser());
      entry.addEscapedAttribute(KEYSTORE_ALIAS_NAME, rm.getKeystoreAliasName());
      String keystoreAliasPassword = rm.getKeystoreAliasPassword();
      // With clear export the stored value is decrypted; otherwise the encrypted form is written.
      // Either form can be re-imported, because convert(Entry) encrypts values it finds
      // unencrypted.
      if (isClearPasswordExport) {
	if (keystoreAliasPassword != null) {
	  // export unencrypted password
	  try {
	    keystoreAliasPassword = encryptor.decryptString(keystoreAliasPassword);
	  }
	  catch(Exception ex) {
	    throw new IllegalArgumentException("Failed to encrypt keystoreAliasPassword",ex);
	  }
	}
      }
      entry.addEscapedAttribute(KEYSTORE_ENTRY_PASS, keystoreAliasPassword);
      entry.addAttribute(CREDENTIAL_ACTION, rm.getCredentialAction());
      entry.addAttribute(WLS_CREATOR_INFO, rm.getWlsCreatorInfo());
      entry.addEscapedAttribute(WLS_COLLECTION_NAME, rm.getWlsCollectionName());
      return entry;
  }

  /**
   * Import variant: the same reading logic with password verification turned on.
   */
  private static class ConverterForImport extends PKICredMapEntryConverter {

    public ConverterForImport(LoggerSpi logger, LegacyEncryptorSpi encryptor) {
      super(logger, encryptor);
    }
    public Object convert(Entry e) { return super.convert(e, true); }

  }

}
