package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/** Customizer of the NovellAuthenticatorMBean: the LDAP authenticators' user and group queries. */
public class NovellAuthenticatorImpl extends LDAPAuthenticatorImpl {
  /**
   * This adds nothing to LDAPAuthenticatorImpl; the model MBean goes straight to it.
   */
  public NovellAuthenticatorImpl(ModelMBean base) throws MBeanException {
    super(base);
  }
}
