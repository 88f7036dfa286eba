package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/** Customizer of the OracleInternetDirectoryAuthenticatorMBean: the LDAP authenticators' user and group queries. */
public class OracleInternetDirectoryAuthenticatorImpl extends LDAPAuthenticatorImpl {
  /**
   * Adds nothing to LDAPAuthenticatorImpl; an MBeanException from its constructor reaches the
   * caller.
   */
  public OracleInternetDirectoryAuthenticatorImpl(ModelMBean base) throws MBeanException {
    super(base);
  }
}
