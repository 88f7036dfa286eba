/*
 * Gives an authenticator's configuration bean a customizer class that passes its backing
 * ModelMBean straight to the provider customizer base.
 */
package weblogic.management.security.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/**
 * Customizer base of an authenticator's configuration bean.
 */
public class AuthenticatorImpl extends weblogic.management.security.ProviderImpl {

    public AuthenticatorImpl(ModelMBean base) throws MBeanException {
        super(base);
    }
}
