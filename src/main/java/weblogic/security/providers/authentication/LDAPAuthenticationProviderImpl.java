/*
 * Connects an LDAP authenticator configuration to the security framework. initialize builds one
 * delegate from the bean and keeps it for the provider's lifetime. Both the password login entry
 * and the identity assertion entry hand that same delegate to LDAPAtnLoginModuleImpl through their
 * options. shutdown closes the delegate and releases the security helper.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;

import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.utils.Utils;
import weblogic.security.spi.AuthenticationProvider;
import weblogic.security.spi.IdentityAsserter;
import weblogic.security.spi.PrincipalValidator;
import weblogic.security.spi.SecurityServices;

/**
 * Authentication provider of the external LDAP directory authenticators (the provider their
 * beans name): logins run through LDAPAtnLoginModuleImpl with an LDAPAtnDelegate on the
 * directory the bean configures.
 */
public class LDAPAuthenticationProviderImpl implements AuthenticationProvider {
  private LDAPAuthenticatorMBean bean;
  private AuthenticationSecurityHelper securityHelper;
  private LoggerSpi log;
  private LDAPAtnDelegate delegate;
  private AppConfigurationEntry.LoginModuleControlFlag controlFlag;

  public void initialize(ProviderMBean mbean, SecurityServices services) {
    bean = (LDAPAuthenticatorMBean) mbean;
    securityHelper = AuthenticationSecurityHelper.getInstance(bean);
    securityHelper.setExtendedSecurityServices((ExtendedSecurityServices) services);
    log = securityHelper.getATNServiceLogger();
    // The bean's control flag is converted once here, and every configuration entry reuses the
    // result.
    controlFlag = Utils.getLoginModuleControlFlag(bean.getControlFlag());
    // The single delegate shared by all configuration entries, so every login of this provider
    // goes through it.
    delegate = new LDAPAtnDelegate(bean, log);
  }

  public String getDescription() {
    return bean.getDescription();
  }

  public void shutdown() {
    if (delegate != null) {
      delegate.close();
    }
    securityHelper.releaseMe();
  }

  /**
   * Builds a fresh map on each call, so the assertion entry can add its key without changing the
   * login entry's options. The flag is written as the string "true" or "false" because the login
   * module compares option values to "true".
   */
  private HashMap<String, Object> options() {
    HashMap<String, Object> options = new HashMap<String, Object>();
    options.put(LDAPAtnDelegate.class.getName(), delegate);
    options.put("PropagateCauseForLoginException", bean.getPropagateCauseForLoginException() ? "true" : "false");
    // "debug" is set only when a logger exists and has debug enabled.
    if (log != null && log.isDebugEnabled()) {
      options.put("debug", "true");
    }
    return options;
  }

  public AppConfigurationEntry getLoginModuleConfiguration() {
    return new AppConfigurationEntry(LDAPAtnLoginModuleImpl.class.getName(), controlFlag, options());
  }

  public AppConfigurationEntry getAssertionModuleConfiguration() {
    HashMap<String, Object> options = options();
    // This is the only difference from the login entry: the module then asks only for a name and
    // checks that the user exists instead of binding.
    options.put("IdentityAssertion", "true");
    return new AppConfigurationEntry(LDAPAtnLoginModuleImpl.class.getName(), controlFlag, options);
  }

  public PrincipalValidator getPrincipalValidator() {
    return securityHelper.getPrincipalValidator();
  }

  /**
   * Returns null, so this provider offers no identity asserter of its own, only the assertion
   * login entry above.
   */
  public IdentityAsserter getIdentityAsserter() {
    return null;
  }
}
