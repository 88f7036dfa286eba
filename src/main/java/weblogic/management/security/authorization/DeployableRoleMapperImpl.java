package weblogic.management.security.authorization;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/**
 * Customizer base of a deployable role mapper's configuration bean.
 */
public class DeployableRoleMapperImpl extends weblogic.management.security.ProviderImpl {

    /**
     * base is the ModelMBean this customizer works for; it is passed straight to ProviderImpl.
     */
    public DeployableRoleMapperImpl(ModelMBean base) throws MBeanException {
        super(base);
    }
}
