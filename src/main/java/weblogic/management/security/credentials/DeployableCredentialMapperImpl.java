package weblogic.management.security.credentials;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/**
 * Customizer base of a deployable credential mapper's configuration bean.
 */
public class DeployableCredentialMapperImpl extends weblogic.management.security.credentials.CredentialMapperImpl {

    public DeployableCredentialMapperImpl(ModelMBean base) throws MBeanException {
        super(base);
    }
}
