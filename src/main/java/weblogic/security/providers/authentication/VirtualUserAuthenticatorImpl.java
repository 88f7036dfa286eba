/*
 * Adds nothing to AuthenticatorImpl beyond a constructor that passes the ModelMBean straight to
 * it, so all behavior is inherited.
 */
package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.authentication.AuthenticatorImpl;

/**
 * Customizer of the virtual user authenticator's configuration bean.
 */
public class VirtualUserAuthenticatorImpl extends AuthenticatorImpl {

    public VirtualUserAuthenticatorImpl(ModelMBean base) throws MBeanException {
        super(base);
    }
}
