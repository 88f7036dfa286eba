package weblogic.security.providers.pk;

import javax.management.InvalidAttributeValueException;

import weblogic.management.security.pk.CertPathBuilderMBean;

/**
 * Configuration of the certificate path provider, which builds and validates a path from
 * an end certificate up to one of the trusted CAs the host hands it.
 */
public interface WebLogicCertPathProviderMBean extends CertPathBuilderMBean {
    /**
     * Setters declared here throw InvalidAttributeValueException, so an implementation may refuse
     * a value.
     */
    void setName(String name) throws InvalidAttributeValueException;

    void setDescription(String description) throws InvalidAttributeValueException;
}
