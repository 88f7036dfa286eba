/*
 * Initializes the read-only SQL provider. On first use with extended security services it binds
 * the helper, listener holder and logger. It then creates a delegate with getInstance(mBean, 2)
 * unless one already exists, and calls the base provider's initialize.
 */
package weblogic.security.providers.authentication;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.SecurityServices;

/**
 * SQL authentication provider using the read only SQL delegate.
 */
public class DBMSSQLReadOnlyAuthenticationProviderImpl extends DBMSAuthenticationProviderImpl
{

    // Initializes the provider with the read only SQL delegate.
    @Override
    public void initialize(ProviderMBean mBean, SecurityServices securityServices)
    {
        //If the helper isn't initialized, do it first.
        if (LOGGER == null
                && securityServices != null
                && securityServices instanceof ExtendedSecurityServices)
        {
           

            // LOGGER serves as the already-initialized flag. When services are null or not
            // extended, this block is skipped and nothing here is bound.
            ExtendedSecurityServices services = (ExtendedSecurityServices)securityServices;

            securityHelper = AuthenticationSecurityHelper.getInstance(mBean);
            securityHelper.setExtendedSecurityServices(services);

            beanListeners = securityHelper.createBeanUpdateListenerHolder();
            LOGGER = securityHelper.getATNServiceLogger();
        }


        logDebug("Initialize DBMSSQLReadOnlyAuthentication Provider");

        // DBMSSQLAuthenticationProviderImpl sets delegate before calling this method, so this
        // branch is skipped for that subclass.
        if (delegate == null)
        {
            delegate = DBMSAuthenticatorDelegateImpl
                    .getInstance(mBean, 2);
            logDebug("SQL read only delegate instance");
        }

        super.initialize(mBean, securityServices);

        logDebug("Initialize DBMSSQLReadOnlyAuthentication provider succeeded");
    }
}
