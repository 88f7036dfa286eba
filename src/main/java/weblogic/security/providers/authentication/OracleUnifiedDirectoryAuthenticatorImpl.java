package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

/** Customizer of the OracleUnifiedDirectoryAuthenticatorMBean: the LDAP authenticators' user and group queries. */
public class OracleUnifiedDirectoryAuthenticatorImpl extends LDAPAuthenticatorImpl {
  /**
   * Adds nothing to LDAPAuthenticatorImpl; an MBeanException from its constructor reaches the
   * caller.
   */
  public OracleUnifiedDirectoryAuthenticatorImpl(ModelMBean base) throws MBeanException {
    super(base);
  }
}
