/*
 * Initializes the manageable SQL provider. It prepares the security helper and logger, registers a
 * password validation service, and obtains a delegate with getInstance(mBean, 3) before handing
 * off to the read-only parent. Because LOGGER and delegate are already set by then, the parent
 * skips its matching blocks and only this class's choices take effect.
 */
package weblogic.security.providers.authentication;

import com.bea.common.engine.ServiceInitializationException;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.service.PasswordValidationService;

import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.utils.Utils;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.SecurityServices;

/**
 * SQL authentication provider using the manageable SQL delegate.
 */
public class DBMSSQLAuthenticationProviderImpl extends DBMSSQLReadOnlyAuthenticationProviderImpl
{

    // Initializes the provider with the SQL delegate.
    @Override
    public void initialize(ProviderMBean mBean, SecurityServices securityServices)
    {
        //If the helper isn't initialized, do it first.
        if (LOGGER == null
                && securityServices != null
                && securityServices instanceof ExtendedSecurityServices)
        {
           

            ExtendedSecurityServices services = (ExtendedSecurityServices)securityServices;

            securityHelper = AuthenticationSecurityHelper.getInstance(mBean);
            securityHelper.setExtendedSecurityServices(services);

            beanListeners = securityHelper.createBeanUpdateListenerHolder();
            LOGGER = securityHelper.getATNServiceLogger();

            try
            {
                // This runs only on the first initialize with extended services. A failure to
                // obtain the validation service aborts initialization with a
                // ProviderInitializationException that carries the cause's message.
                PasswordValidationService serivce = Utils
                        .getPasswordValidationService(securityServices);
                securityHelper.registerPasswordValidationService(serivce);
            }
            catch (ServiceInitializationException e)
            {
              
                String errorMessage = "Password validation service initialization failed: "
                        + e.getMessage();

                logDebug(errorMessage);
                throw new ProviderInitializationException(errorMessage);
            }
        }

        // This must come before super.initialize, because the parent creates its own delegate with
        // kind 2 only while this field is still null.
        if (delegate == null)
        {
            delegate = DBMSAuthenticatorDelegateImpl
                    .getInstance(mBean, 3);
            logDebug("SQL delegate instance");
        }

        super.initialize(mBean, securityServices);

        logDebug("Initialize DBMSSQLAuthentication provider succeeded");
    }
}
