package weblogic.management.security.credentials;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/**
 * Customizer base of a credential mapper's configuration bean.
 */
public class CredentialMapperImpl extends weblogic.management.security.ProviderImpl {

    /**
     * base is the ModelMBean this customizer works for; it is passed straight to ProviderImpl.
     */
    public CredentialMapperImpl(ModelMBean base) throws MBeanException {
        super(base);
    }
}
