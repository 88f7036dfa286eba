package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/** Customizer of the OracleVirtualDirectoryAuthenticatorMBean: the LDAP authenticators' user and group queries. */
public class OracleVirtualDirectoryAuthenticatorImpl extends LDAPAuthenticatorImpl {
  /**
   * Adds nothing to LDAPAuthenticatorImpl; an MBeanException from its constructor reaches the
   * caller.
   */
  public OracleVirtualDirectoryAuthenticatorImpl(ModelMBean base) throws MBeanException {
    super(base);
  }
}
