package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/** Customizer of the OpenLDAPAuthenticatorMBean: the LDAP authenticators' user and group queries. */
public class OpenLDAPAuthenticatorImpl extends LDAPAuthenticatorImpl {
  /**
   * This adds nothing to LDAPAuthenticatorImpl; the model MBean goes straight to it.
   */
  public OpenLDAPAuthenticatorImpl(ModelMBean base) throws MBeanException {
    super(base);
  }
}
