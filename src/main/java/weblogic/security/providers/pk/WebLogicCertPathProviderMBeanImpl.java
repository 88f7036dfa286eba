/*
 * Holds the certificate path provider's name and description in fields with fixed defaults, and
 * reports the provider class name and version as constants.
 */
package weblogic.security.providers.pk;

import java.io.Serializable;

import javax.management.InvalidAttributeValueException;

import weblogic.descriptor.DescriptorBean;
import weblogic.management.security.pk.CertPathBuilderMBeanImpl;

/**
 * Configuration bean of the certificate path provider: its name and description; the
 * provider is WebLogicCertPathProviderRuntimeImpl.
 */
public class WebLogicCertPathProviderMBeanImpl extends CertPathBuilderMBeanImpl
        implements WebLogicCertPathProviderMBean, Serializable {
    /**
     * The defaults stay in place until setName or setDescription stores a new value as given.
     */
    private String _Name = "WebLogicCertPathProvider";
    private String _Description = "CertPath Provider";

    public WebLogicCertPathProviderMBeanImpl() {
    }

    /**
     * Passes the parent bean and property index to the superclass to place the bean in the
     * descriptor tree.
     */
    public WebLogicCertPathProviderMBeanImpl(DescriptorBean parent, int propIndex) {
        super(parent, propIndex);
    }

    public String getName() {
        return _Name;
    }

    public void setName(String name) throws InvalidAttributeValueException {
        _Name = name;
    }

    public String getDescription() {
        return _Description;
    }

    public void setDescription(String description) throws InvalidAttributeValueException {
        _Description = description;
    }

    public String getProviderClassName() {
        // Names WebLogicCertPathProviderRuntimeImpl as the provider's class.
        return "weblogic.security.providers.pk.WebLogicCertPathProviderRuntimeImpl";
    }

    public String getVersion() {
        return "1.0";
    }
}
