/*
 * Supplies the login configuration of the virtual user provider. initialize must run first: it
 * takes the logger from the security services and keeps the provider MBean, which getDescription
 * and both configuration methods read. The configuration is a single entry naming
 * VirtualUserLoginModuleImpl, with options that carry the logger and the configured identity
 * domains. The same entry serves both login and assertion.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.util.Arrays;
import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;

import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.utils.Utils;
import weblogic.security.spi.AuthenticationProvider;
import weblogic.security.spi.IdentityAsserter;
import weblogic.security.spi.PrincipalValidator;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.SecurityServices;

/**
 * The virtual user authentication provider: its login module logs in the user an identity
 * assertion names (through a VirtualUserCallback) without looking the user up in a store, for the
 * identity domains of its configuration.
 */
public class VirtualUserAuthenticationProviderImpl implements AuthenticationProvider {
    private static final String LOGGER_NAME = "SecurityAtn";

    private VirtualUserAuthenticatorMBean mbean;
    private LoggerSpi logger;

    public void initialize(ProviderMBean providerMBean, SecurityServices securityServices) {
        // Only ExtendedSecurityServices offers getLogger, so any other services object ends
        // initialization with ProviderInitializationException.
        if (!(securityServices instanceof ExtendedSecurityServices)) {
            throw new ProviderInitializationException("Expected ExtendedSecurityServices instance.");
        }
        this.logger = ((ExtendedSecurityServices) securityServices).getLogger(LOGGER_NAME);
        // A provider MBean that is not a VirtualUserAuthenticatorMBean makes this cast throw
        // ClassCastException.
        this.mbean = (VirtualUserAuthenticatorMBean) providerMBean;
    }

    public String getDescription() {
        return mbean.getDescription();
    }

    public void shutdown() {
    }

    public AppConfigurationEntry getLoginModuleConfiguration() {
        return getAssertionModuleConfiguration();
    }

    public AppConfigurationEntry getAssertionModuleConfiguration() {
        HashMap<String, Object> options = new HashMap<String, Object>();
        // An option is added only when its value is non-null, so the login module finds the key
        // missing rather than mapped to null.
        if (logger != null) {
            options.put("LoggerSpi", logger);
        }
        String[] domains = mbean.getIdentityDomains();
        if (domains != null) {
            // Arrays.asList wraps the array as a fixed-size list backed by it, rather than copying
            // it.
            options.put(VirtualUserLoginModuleImpl.OPTIONKEY_IDENTITYDOMAINS, Arrays.asList(domains));
        }
        return new AppConfigurationEntry(VirtualUserLoginModuleImpl.class.getName(),
                Utils.getLoginModuleControlFlag(mbean.getControlFlag()), options);
    }

    public PrincipalValidator getPrincipalValidator() {
        // This provider supplies no principal validator and no identity asserter.
        return null;
    }

    public IdentityAsserter getIdentityAsserter() {
        return null;
    }
}
