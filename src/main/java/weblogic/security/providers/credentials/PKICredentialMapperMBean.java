/*
 * Declares the management operations of the PKI credential mapper: keystore settings, key-pair and
 * certificate mappings, mapping removal and listing, export and import, and a cursor walk over
 * mappings. Each mapping operation comes in two overloads with the same arguments, except that one
 * also takes an identity domain. The declared exceptions follow the kind of call. Cursor calls
 * declare InvalidCursorException, lookups and removals declare NotFoundException, mapping creation
 * declares CreateException, and attribute setters declare InvalidAttributeValueException. Only
 * signatures are declared here, so behaviour lies with the implementing provider.
 */
package weblogic.security.providers.credentials;

import java.security.cert.Certificate;
import java.util.Properties;
import javax.management.InvalidAttributeValueException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

import weblogic.management.security.credentials.CredentialMapperMBean;

/**
 * Configuration and management of the PKI credential mapper: the keystore it takes key pairs and
 * certificates from, and the mappings of initiators and resources to keystore aliases.
 */
public interface PKICredentialMapperMBean extends CredentialMapperMBean {
    /**
     * A mapping is identified by six values: resource, initiator, identity domain, the flag
     * telling whether the initiator is a user name, credential action and credential type.
     */
    String getKeystoreAlias(String resourceID, String initiatorName, String identityDomain, boolean isInitiatorUserName, String credAction, String credType) throws NotFoundException;

    /**
     * Same lookup without the identity domain argument.
     */
    String getKeystoreAlias(String resourceID, String initiatorName, boolean isInitiatorUserName, String credAction, String credType) throws NotFoundException;

    String[] getSupportedExportFormats();

    String[] getSupportedImportFormats();

    /**
     * All cursor calls take the same cursor string: haveCurrent, advance, close,
     * isInitiatorUserName and the getCurrent accessors.
     */
    boolean haveCurrent(String cursor) throws InvalidCursorException;

    /**
     * Key-pair mappings take the entry's password as a char array, while certificate mappings take
     * none.
     */
    void setKeypairCredential(String resourceId, String initiatorName, String identityDomain, boolean isInitiatorUserName, String credAction, String keystoreAlias, char[] password) throws CreateException;

    void setKeypairCredential(String resourceId, String initiatorName, boolean isInitiatorUserName, String credAction, String keystoreAlias, char[] password) throws CreateException;

    void setSupportedExportFormats(String[] values) throws InvalidAttributeValueException;

    void setSupportedImportFormats(String[] values) throws InvalidAttributeValueException;

    void advance(String cursor) throws InvalidCursorException;

    String getCurrentInitiatorIdentityDomain(String cursor) throws InvalidCursorException;

    String getCurrentInitiatorName(String cursor) throws InvalidCursorException;

    String[] getSupportedExportConstraints();

    String[] getSupportedImportConstraints();

    /**
     * Certificate mappings name a keystore alias but need no password.
     */
    void setCertificateCredential(String resourceId, String initiatorName, String identityDomain, boolean isInitiatorUserName, String credAction, String keystoreAlias) throws CreateException;

    void setCertificateCredential(String resourceId, String initiatorName, boolean isInitiatorUserName, String credAction, String keystoreAlias) throws CreateException;

    void setSupportedExportConstraints(String[] values) throws InvalidAttributeValueException;

    void setSupportedImportConstraints(String[] values) throws InvalidAttributeValueException;

    void close(String cursor) throws InvalidCursorException;

    void exportData(String format, String filename, Properties constraints) throws InvalidParameterException, ErrorCollectionException;

    void importData(String format, String filename, Properties constraints) throws InvalidParameterException, ErrorCollectionException;

    boolean isInitiatorUserName(String cursor) throws InvalidCursorException;

    /**
     * Removal names the initiator principalName, but the key of six values matches that of
     * getKeystoreAlias.
     */
    void removePKICredentialMapping(String resourceID, String principalName, String identityDomain, boolean isInitiatorUserName, String credAction, String credType) throws NotFoundException;

    void removePKICredentialMapping(String resourceID, String principalName, boolean isInitiatorUserName, String credAction, String credType) throws NotFoundException;

    String getCurrentCredAction(String cursor) throws InvalidCursorException;

    String getCurrentCredential(String cursor) throws InvalidCursorException;

    /**
     * Listing by exact resource ID and credential type returns a single String.
     */
    String listMappings(String resourceID, String credType);

    String getCurrentResourceId(String cursor) throws InvalidCursorException;

    String getKeyStoreType();

    /**
     * Pattern form of listMappings, with maxToReturn bounding the result.
     */
    String listMappingsByPattern(String resourceIDPattern, int maxToReturn, String credType);

    /**
     * The two alias listings split the keystore's entries into certificate entries and key-pair
     * entries; both declare NotFoundException.
     */
    String[] listAllCertEntryAliases() throws NotFoundException;

    void setKeyStoreType(String value) throws InvalidAttributeValueException;

    String getKeyStoreProvider();

    String[] listAllKeypairEntryAliases() throws NotFoundException;

    Certificate getCertificate(String keystoreAlias) throws NotFoundException;

    void setKeyStoreProvider(String value) throws InvalidAttributeValueException;

    String getKeyStoreFileName();

    void setKeyStoreFileName(String value) throws InvalidAttributeValueException;

    /**
     * The pass phrase is exposed three ways: plain String, encrypted bytes, and encrypted bytes as
     * a String.
     */
    String getKeyStorePassPhrase();

    void setKeyStorePassPhrase(String value) throws InvalidAttributeValueException;

    boolean isUseResourceHierarchy();

    void setUseResourceHierarchy(boolean value) throws InvalidAttributeValueException;

    boolean isUseInitiatorGroupNames();

    void setUseInitiatorGroupNames(boolean value) throws InvalidAttributeValueException;

    byte[] getKeyStorePassPhraseEncrypted();

    String getKeyStorePassPhraseEncryptedAsString();

    void setKeyStorePassPhraseEncryptedAsString(String param);

    void setKeyStorePassPhraseEncrypted(byte[] param);
}
