package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/**
 * Customizer of the custom DBMS authenticator's configuration bean.
 */
public class CustomDBMSAuthenticatorImpl extends DBMSAuthenticatorImpl {

    public CustomDBMSAuthenticatorImpl(ModelMBean base) throws MBeanException {
        // Only hands the model bean on; the DBMS customizer's checks apply unchanged.
        super(base);
    }
}
