package weblogic.management.security.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/**
 * Customizer base of an identity asserter's configuration bean.
 */
public class IdentityAsserterImpl extends weblogic.management.security.ProviderImpl {

    /**
     * base is the ModelMBean this customizer works for; it is passed straight to ProviderImpl.
     */
    public IdentityAsserterImpl(ModelMBean base) throws MBeanException {
        super(base);
    }
}
