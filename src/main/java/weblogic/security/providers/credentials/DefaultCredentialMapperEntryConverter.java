/*
 * Converts between LDIF-style directory entries and the stored credential objects, in both
 * directions. convert(Entry) reads the entry's objectClass and builds a PasswordCredentialMap or a
 * ResourceMap, stamped with this converter's domain and realm and with any plain-text password
 * encrypted. The object-taking convert overloads write these back as entries whose DN places them
 * under CredentialMaps or ResourceMaps, below the realm and domain. A resource map's link to its
 * credential map travels as a DN string and comes back in as a placeholder map holding only cn,
 * domain and realm.
 */
package weblogic.security.providers.credentials;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.ProvidersLogger;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.security.store.data.PasswordCredentialMap;
import com.bea.common.security.store.data.ResourceMap;
import com.bea.common.store.bootstrap.Entry;
import com.bea.common.store.bootstrap.EntryConverter;
import com.bea.security.providers.utils.LdiftEntry;

import java.util.LinkedHashMap;
import java.util.List;

public class DefaultCredentialMapperEntryConverter implements EntryConverter
{
    private static String RESOURCE_MAP_OBJECTCLASS = "resourceMap";
    private static String CREDENTIAL_MAP_OBJECTCLASS = "passwordCredentialMap";
    private static String CREDENTIAL_MAPS_OU = "CredentialMaps";
    private static String RESOURCE_MAPS_OU = "ResourceMaps";
    private static final String PRINCIPAL_NAME = "principalName";
    private static final String PRINCIPAL_PASSWORD = "principalPassword";
    private static final String CREDMAP_REF = "credentialMapRef";
    private static final String RESOURCE_NAME = "resourceName";
    private static final String APPLICATION_NAME = "applicationName";
    private static final String MODULE_NAME = "moduleName";
    private static final String WLS_CREATOR_INFO = "wlsCreatorInfo";
    private static final String WLS_COLLECTION_NAME = "wlsCollectionName";

    /**
     * Set once by the constructor and handed unchanged to the import variant.
     */
    private String domainName = null;
    private String realmName = null;
    private LoggerSpi logger = null;
    private LegacyEncryptorSpi encryptor = null;

    public DefaultCredentialMapperEntryConverter(String domainName, String realmName,
                                          LoggerSpi logger, LegacyEncryptorSpi encryptor) {

        this.domainName = domainName;
        this.realmName = realmName;
        this.logger = logger;
        this.encryptor = encryptor;
    }
    
    /**
     * The variant shares this converter's domain, realm, logger and encryptor; it differs only in
     * also checking that already-encrypted passwords decrypt.
     */
    EntryConverter entryConverterForImport() {
        return new ConverterForImport(domainName, realmName, logger, encryptor);
    }

    /**
     * verifyPassword matters only for passwords that are already encrypted; plain ones are always
     * encrypted.
     */
    private Object convert(Entry e, boolean verifyPassword)
    {
        LdiftEntry entry = new LdiftEntry(e);
        if (entry.isEntryClass(CREDENTIAL_MAP_OBJECTCLASS)) {
            PasswordCredentialMap pcm = new PasswordCredentialMap();
            // Domain and realm come from the converter, not from the entry's DN, so imported
            // objects land in this converter's realm.
            pcm.setDomainName(domainName);
            pcm.setRealmName(realmName);
            pcm.setCn(entry.getUnescapedStringAttributeValue("cn"));
            pcm.setPrincipalName(entry.getUnescapedStringAttributeValue(PRINCIPAL_NAME));
            // The binary form is read first, and the plain string form is only a fallback, so the
            // binary value wins when both are present.
            String password = entry.getUnescapedBinaryAttributeStringValue(PRINCIPAL_PASSWORD);
            if (password == null) {
                password  = entry.getUnescapedStringAttributeValue(PRINCIPAL_PASSWORD);
            }
            if (password != null) {
                // The store keeps only encrypted values. A value the encryptor does not recognise
                // as encrypted is replaced by encryptString's output, and an encrypted one is kept
                // as is.
                if ( ! encryptor.isEncrypted(password)) {
                    try {
                        password = encryptor.encryptString(password);
                    } catch (Exception ex) {
                        if (logger.isDebugEnabled())
                            logger.debug("Exception while ecrypting principalPassword attribute", ex);
                        throw new RuntimeException(ex.getMessage(), ex);
                    }
                } else if (verifyPassword) {
                    try {
                        // The decrypted value is discarded; the call only proves that the current
                        // key can read the password, and a failure aborts the conversion.
                        encryptor.decryptString(password);
                    } catch (Exception ex) {
                        if (logger.isDebugEnabled())
                            logger.debug("Exception while decrypting principalPassword attribute", ex);
                        throw new RuntimeException(ProvidersLogger.getCouldNotDecryptPassword(password));
                    }
                }
            }
            // A missing password is stored as null.
            pcm.setPrincipalPassword(password);
            // Resource, module, application and creator info are read raw, while cn, principal and
            // collection name are unescaped, matching which attributes the export side writes
            // escaped.
            pcm.setResourceName(entry.getStringAttributeValue(RESOURCE_NAME));
            pcm.setModuleName(entry.getStringAttributeValue(MODULE_NAME));
            pcm.setApplicationName(entry.getStringAttributeValue(APPLICATION_NAME));
            pcm.setWlsCollectionName(entry.getUnescapedStringAttributeValue(WLS_COLLECTION_NAME));
            pcm.setWlsCreatorInfo(entry.getStringAttributeValue(WLS_CREATOR_INFO));
            return pcm;
        } else if (entry.isEntryClass(RESOURCE_MAP_OBJECTCLASS)) {
            ResourceMap rsm = new ResourceMap();
            rsm.setCn(entry.getUnescapedStringAttributeValue("cn"));
            rsm.setDomainName(domainName);
            rsm.setRealmName(realmName);
            rsm.setPrincipalName(entry.getUnescapedStringAttributeValue(PRINCIPAL_NAME));
            rsm.setResourceName(entry.getStringAttributeValue(RESOURCE_NAME));
            rsm.setApplicationName(entry.getStringAttributeValue(APPLICATION_NAME));
            rsm.setModuleName(entry.getStringAttributeValue(MODULE_NAME));
            rsm.setWlsCollectionName(entry.getUnescapedStringAttributeValue(WLS_COLLECTION_NAME));
            rsm.setWlsCreatorInfo(entry.getStringAttributeValue(WLS_CREATOR_INFO));
            String credentialMapRef = entry.getStringAttributeValue(CREDMAP_REF);
            // A resource map entry with no credentialMapRef makes generatePasswordCredentialMap
            // throw, so that entry fails to convert.
            rsm.setCredentialMapRef(generatePasswordCredentialMap(credentialMapRef));
            return rsm;
        } else {
            // Entries of any other objectClass yield null, which callers have to expect.
            return null;
        }
    }

    public Object convert(Entry e)
    {
        return convert(e, false);
    }

    private PasswordCredentialMap generatePasswordCredentialMap(String credentialMapRef) {
        if (credentialMapRef == null) {
                throw new IllegalArgumentException(ProvidersLogger.getNullParameterSuppliedToMethod("credential map reference",
                                                                                              "generatePasswordCredentialMap"));
        }
        // Only the cn component is used. For a reference whose cn value is abc, the first cn value
        // abc becomes the placeholder's cn, and the ou and dc parts are ignored.
        LinkedHashMap dnAttributes = LdiftEntry.parseDN(credentialMapRef);

            PasswordCredentialMap pcm = new PasswordCredentialMap();
            pcm.setDomainName(domainName);
            pcm.setRealmName(realmName);
            List cnAttributes = (List)dnAttributes.get("cn");
            if (cnAttributes.size() > 0)
            {
                String cn = (String)cnAttributes.get(0); // using 1st attribute value from "cn" key
                pcm.setCn(LdiftEntry.unescapeLDAPSpecialCharacters(cn));
            }
            return pcm;
    }

    /**
     * With clearPasswordExport the password is decrypted before writing; otherwise the encrypted
     * string is written. Either way it goes out as a binary attribute, the form convert(Entry)
     * reads first.
     */
    public Entry convert(PasswordCredentialMap pcm, boolean clearPasswordExport) {
        LdiftEntry entry = new LdiftEntry();

        entry.addEscapedDNAttribute("cn",pcm.getCn());
        entry.addDNAttribute("ou",CREDENTIAL_MAPS_OU);
        entry.addDNAttribute("ou",pcm.getRealmName());
        entry.addDNAttribute("dc", pcm.getDomainName());
        // The DN string is rebuilt only after all four parts (cn, CredentialMaps, realm, domain)
        // have been added.
        entry.updateDNStringAttribute();

        entry.addAttribute("objectClass", "top");
        entry.addAttribute("objectClass", "credentialMap");
        // passwordCredentialMap is the class convert(Entry) tests for when reading the entry back.
        entry.addAttribute("objectClass", CREDENTIAL_MAP_OBJECTCLASS);
        entry.addEscapedAttribute("cn", pcm.getCn());
        entry.addAttribute(RESOURCE_NAME, pcm.getResourceName());
        entry.addAttribute(APPLICATION_NAME, pcm.getApplicationName());
        entry.addAttribute(MODULE_NAME, pcm.getModuleName());

        entry.addEscapedAttribute(PRINCIPAL_NAME, pcm.getPrincipalName());

        String principalPassword = pcm.getPrincipalPassword();
        if (clearPasswordExport && principalPassword != null) {
            try {
                principalPassword = encryptor.decryptString(principalPassword);
            } catch (Exception ex) {
                throw new IllegalArgumentException(ProvidersLogger.getCouldNotDecryptPassword(ex.getMessage()));
            }
        }
        entry.addEscapedBinaryAttribute(PRINCIPAL_PASSWORD, principalPassword);

        entry.addAttribute(WLS_CREATOR_INFO, pcm.getWlsCreatorInfo());
        entry.addEscapedAttribute(WLS_COLLECTION_NAME, pcm.getWlsCollectionName());

        return entry;
    }

    public Entry convert(ResourceMap rm, boolean clearPasswordExport)
    {
        PasswordCredentialMap pcm = rm.getCredentialMapRef();
        // A resource map without a credential map reference yields null rather than an entry,
        // since import requires that reference.
        if (null == pcm)
            return null;
        LdiftEntry entry =  new LdiftEntry();

        entry.addEscapedDNAttribute("cn",rm.getCn());
        entry.addDNAttribute("ou",RESOURCE_MAPS_OU);
        entry.addDNAttribute("ou",rm.getRealmName());
        entry.addDNAttribute("dc",rm.getDomainName());
        entry.updateDNStringAttribute();

        entry.addAttribute("objectClass", "top");
        entry.addAttribute("objectClass", RESOURCE_MAP_OBJECTCLASS);
        entry.addEscapedAttribute("cn", rm.getCn());
        entry.addAttribute(RESOURCE_NAME, rm.getResourceName());
        entry.addAttribute(APPLICATION_NAME, rm.getApplicationName());
        entry.addAttribute(MODULE_NAME, rm.getModuleName());

        entry.addEscapedAttribute(PRINCIPAL_NAME, rm.getPrincipalName());

        entry.addAttribute(WLS_CREATOR_INFO, rm.getWlsCreatorInfo());
        entry.addEscapedAttribute(WLS_COLLECTION_NAME, rm.getWlsCollectionName());

        // build the DN reference to the credential map
        LdiftEntry rmEntry = new LdiftEntry();
        rmEntry.addEscapedDNAttribute("cn", pcm.getCn());
        rmEntry.addDNAttribute("ou", CREDENTIAL_MAPS_OU);
        rmEntry.addDNAttribute("ou", pcm.getRealmName());
        rmEntry.addDNAttribute("dc", pcm.getDomainName());
        // The reference DN is built from the same parts as the credential map's own DN in the
        // other overload, so on import parseDN recovers its cn.
        String credMapRef = rmEntry.makeDNAttribute();
        entry.addAttribute(CREDMAP_REF, credMapRef);

        return entry;
    }

    /**
     * Overrides only convert(Entry), so export through this variant behaves exactly like the
     * parent.
     */
    private static class ConverterForImport extends DefaultCredentialMapperEntryConverter {
        
        public ConverterForImport(
            String domainName, 
            String realmName, 
            LoggerSpi logger,
            LegacyEncryptorSpi encryptor) {
            
            super(domainName, realmName, logger, encryptor);
        }

        /**  
         * Validate all the passwords to make sure we can
         * decrypt them with the current key.
         */
        @Override
        public Object convert(Entry e) {
            return super.convert(e, true);
        }        
    }

}
