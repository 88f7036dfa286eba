/*
 * Adds nothing to AuthenticatorImpl; the constructor only hands the wrapped model bean to the
 * superclass.
 */
package weblogic.security.providers.saml;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.authentication.AuthenticatorImpl;

/** Customizer of the SAML authenticator's configuration bean. */
public class SAMLAuthenticatorImpl extends AuthenticatorImpl {

    public SAMLAuthenticatorImpl(ModelMBean base) throws MBeanException {
        super(base);
    }
}
