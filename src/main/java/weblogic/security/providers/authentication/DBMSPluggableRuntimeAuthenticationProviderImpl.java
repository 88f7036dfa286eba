/*
 * Sets up a DBMS authentication provider that uses the pluggable-runtime delegate. When no logger
 * exists yet and extended security services are supplied, initialize builds the security helper,
 * bean listeners and logger; it then obtains a delegate if none is held, and finally runs the
 * superclass initialization.
 */
package weblogic.security.providers.authentication;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.SecurityServices;

/**
 * DBMS authentication provider that uses the pluggable runtime
 * authenticator delegate.
 */

public class DBMSPluggableRuntimeAuthenticationProviderImpl extends DBMSAuthenticationProviderImpl {

  public  void initialize(ProviderMBean mBean, SecurityServices securityServices)
  {

    if  (LOGGER == null) {

      if (securityServices != null && securityServices instanceof ExtendedSecurityServices) {
        ExtendedSecurityServices services = (ExtendedSecurityServices)securityServices;

        securityHelper = AuthenticationSecurityHelper.getInstance(mBean);
        securityHelper.setExtendedSecurityServices(services);
        beanListeners = securityHelper.createBeanUpdateListenerHolder();

        LOGGER  = securityHelper.getATNServiceLogger();
      }

    }

    logDebug("Initialize DBMSPluggableRuntimeAuthentication Provider");

    if (delegate == null) {
      // With a non-null MBean the factory derives the type from the MBean class, so the constant
      // passed here only matters when mBean is null; reuse is false, so a new delegate is built.
      delegate =
	DBMSAuthenticatorDelegateImpl.getInstance(mBean, DBMSAuthenticatorDelegateImpl.PLUGGABLE_RUNTIME);
      logDebug("Pluggable runtime delegate instance");
    }
    super.initialize(mBean, securityServices);

    logDebug("Initialize DBMSPluggableRuntimeAuthentication provider succeeded");

  }

}
