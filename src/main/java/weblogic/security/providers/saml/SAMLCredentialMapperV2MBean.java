/*
 * Declares the settings of the SAML 1.1 credential mapper: issuer, name qualifier, signing key
 * alias and pass phrase (also as encrypted bytes), lifetime defaults, name mapper class, parser
 * pool size and credential cache, with relying party registry and certificate operations
 * inherited. SAMLCredentialMapperV2ProviderImpl reads these getters each time it updates its
 * configuration.
 */
package weblogic.security.providers.saml;

import javax.management.InvalidAttributeValueException;

import weblogic.management.security.ExportMBean;
import weblogic.management.security.ImportMBean;
import weblogic.management.security.credentials.CredentialMapperMBean;
import weblogic.security.providers.saml.registry.SAMLRelyingPartyRegistryMBean;

/**
 * Configuration of the SAML 1.1 credential mapper (version 2) and its relying party registry.
 */
public interface SAMLCredentialMapperV2MBean extends CredentialMapperMBean, SAMLRelyingPartyRegistryMBean,
        ImportMBean, ExportMBean {

    /**
     * Required: a value that SAMLUtil.trimString turns into null makes the provider throw
     * SAMLInvalidConfigException.
     */
    String getIssuerURI();

    void setIssuerURI(String value) throws InvalidAttributeValueException;

    String getNameQualifier();

    void setNameQualifier(String value) throws InvalidAttributeValueException;

    String getSigningKeyAlias();

    void setSigningKeyAlias(String value) throws InvalidAttributeValueException;

    String getSigningKeyPassPhrase();

    void setSigningKeyPassPhrase(String value) throws InvalidAttributeValueException;

    byte[] getSigningKeyPassPhraseEncrypted();

    /**
     * Unlike the other setters, it declares no InvalidAttributeValueException.
     */
    void setSigningKeyPassPhraseEncrypted(byte[] value);

    int getDefaultTimeToLive();

    void setDefaultTimeToLive(int value) throws InvalidAttributeValueException;

    int getDefaultTimeToLiveDelta();

    void setDefaultTimeToLiveDelta(int value) throws InvalidAttributeValueException;

    String getNameMapperClassName();

    void setNameMapperClassName(String value) throws InvalidAttributeValueException;

    /**
     * The provider applies it only when initializing, and a negative value selects its default.
     */
    int getMinimumParserPoolSize();

    void setMinimumParserPoolSize(int value) throws InvalidAttributeValueException;

    /**
     * A size of 0 or less makes the provider run without a credential cache.
     */
    int getCredCacheSize();

    void setCredCacheSize(int value) throws InvalidAttributeValueException;

    int getCredCacheMinViableTTL();

    void setCredCacheMinViableTTL(int value) throws InvalidAttributeValueException;
}
