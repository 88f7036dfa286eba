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
    String getKeystoreAlias(String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4, String paramString5) throws NotFoundException;

    String getKeystoreAlias(String paramString1, String paramString2, boolean paramBoolean, String paramString3, String paramString4) throws NotFoundException;

    String[] getSupportedExportFormats();

    String[] getSupportedImportFormats();

    boolean haveCurrent(String paramString) throws InvalidCursorException;

    void setKeypairCredential(String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4, String paramString5, char[] paramArrayOfChar) throws CreateException;

    void setKeypairCredential(String paramString1, String paramString2, boolean paramBoolean, String paramString3, String paramString4, char[] paramArrayOfChar) throws CreateException;

    void setSupportedExportFormats(String[] paramArrayOfString) throws InvalidAttributeValueException;

    void setSupportedImportFormats(String[] paramArrayOfString) throws InvalidAttributeValueException;

    void advance(String paramString) throws InvalidCursorException;

    String getCurrentInitiatorIdentityDomain(String paramString) throws InvalidCursorException;

    String getCurrentInitiatorName(String paramString) throws InvalidCursorException;

    String[] getSupportedExportConstraints();

    String[] getSupportedImportConstraints();

    void setCertificateCredential(String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4, String paramString5) throws CreateException;

    void setCertificateCredential(String paramString1, String paramString2, boolean paramBoolean, String paramString3, String paramString4) throws CreateException;

    void setSupportedExportConstraints(String[] paramArrayOfString) throws InvalidAttributeValueException;

    void setSupportedImportConstraints(String[] paramArrayOfString) throws InvalidAttributeValueException;

    void close(String paramString) throws InvalidCursorException;

    void exportData(String paramString1, String paramString2, Properties paramProperties) throws InvalidParameterException, ErrorCollectionException;

    void importData(String paramString1, String paramString2, Properties paramProperties) throws InvalidParameterException, ErrorCollectionException;

    boolean isInitiatorUserName(String paramString) throws InvalidCursorException;

    void removePKICredentialMapping(String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4, String paramString5) throws NotFoundException;

    void removePKICredentialMapping(String paramString1, String paramString2, boolean paramBoolean, String paramString3, String paramString4) throws NotFoundException;

    String getCurrentCredAction(String paramString) throws InvalidCursorException;

    String getCurrentCredential(String paramString) throws InvalidCursorException;

    String listMappings(String paramString1, String paramString2);

    String getCurrentResourceId(String paramString) throws InvalidCursorException;

    String getKeyStoreType();

    String listMappingsByPattern(String paramString1, int paramInt, String paramString2);

    String[] listAllCertEntryAliases() throws NotFoundException;

    void setKeyStoreType(String paramString) throws InvalidAttributeValueException;

    String getKeyStoreProvider();

    String[] listAllKeypairEntryAliases() throws NotFoundException;

    Certificate getCertificate(String paramString) throws NotFoundException;

    void setKeyStoreProvider(String paramString) throws InvalidAttributeValueException;

    String getKeyStoreFileName();

    void setKeyStoreFileName(String paramString) throws InvalidAttributeValueException;

    String getKeyStorePassPhrase();

    void setKeyStorePassPhrase(String paramString) throws InvalidAttributeValueException;

    boolean isUseResourceHierarchy();

    void setUseResourceHierarchy(boolean paramBoolean) throws InvalidAttributeValueException;

    boolean isUseInitiatorGroupNames();

    void setUseInitiatorGroupNames(boolean paramBoolean) throws InvalidAttributeValueException;

    byte[] getKeyStorePassPhraseEncrypted();

    String getKeyStorePassPhraseEncryptedAsString();

    void setKeyStorePassPhraseEncryptedAsString(String param);

    void setKeyStorePassPhraseEncrypted(byte[] param);
}
