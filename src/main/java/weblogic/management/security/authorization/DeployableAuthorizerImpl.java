package weblogic.management.security.authorization;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/**
 * Customizer base of a deployable authorizer's configuration bean.
 */
public class DeployableAuthorizerImpl extends weblogic.management.security.ProviderImpl {

    /**
     * base is the ModelMBean this customizer works for; it is passed straight to ProviderImpl.
     */
    public DeployableAuthorizerImpl(ModelMBean base) throws MBeanException {
        super(base);
    }
}
