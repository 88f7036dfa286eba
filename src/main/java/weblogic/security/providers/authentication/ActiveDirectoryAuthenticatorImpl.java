package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/** Customizer of the ActiveDirectoryAuthenticatorMBean: the LDAP authenticators' user and group queries. */
public class ActiveDirectoryAuthenticatorImpl extends LDAPAuthenticatorImpl {
  public ActiveDirectoryAuthenticatorImpl(ModelMBean base) throws MBeanException {
    // Only hands the model bean on; the LDAP customizer's behaviour applies unchanged.
    super(base);
  }
}
