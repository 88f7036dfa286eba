package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/** Customizer of the IPlanetAuthenticatorMBean: the LDAP authenticators' user and group queries. */
public class IPlanetAuthenticatorImpl extends LDAPAuthenticatorImpl {
  /**
   * Adds no behaviour of its own; the model bean goes unchanged to LDAPAuthenticatorImpl.
   */
  public IPlanetAuthenticatorImpl(ModelMBean base) throws MBeanException {
    super(base);
  }
}
