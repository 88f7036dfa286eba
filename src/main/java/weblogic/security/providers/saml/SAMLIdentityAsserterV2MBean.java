/*
 * Declares the settings of the SAML 1.1 identity asserter: token types, Base64 decoding, identity
 * domain, parser pool size and name mapper class. The asserting party registry, the certificates
 * and import and export come from its super interfaces.
 */
package weblogic.security.providers.saml;

import javax.management.InvalidAttributeValueException;

import weblogic.management.security.ExportMBean;
import weblogic.management.security.ImportMBean;
import weblogic.management.security.authentication.IdentityAsserterMBean;
import weblogic.security.providers.saml.registry.SAMLAssertingPartyRegistryMBean;

/**
 * Configuration of the SAML 1.1 identity asserter (version 2) and its asserting party registry.
 */
public interface SAMLIdentityAsserterV2MBean extends IdentityAsserterMBean, SAMLAssertingPartyRegistryMBean,
        ImportMBean, ExportMBean {

    /**
     * This getter, getActiveTypes and getBase64DecodingRequired have no setter here.
     */
    String[] getSupportedTypes();

    String[] getActiveTypes();

    boolean getBase64DecodingRequired();

    String getIdentityDomain();

    void setIdentityDomain(String value) throws InvalidAttributeValueException;

    int getMinimumParserPoolSize();

    void setMinimumParserPoolSize(int value) throws InvalidAttributeValueException;

    String getNameMapperClassName();

    void setNameMapperClassName(String value) throws InvalidAttributeValueException;
}
