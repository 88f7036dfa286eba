package weblogic.security.providers.authentication;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.service.NamedSQLConnectionLookupService;
import com.bea.common.security.service.PasswordValidationService;

import weblogic.descriptor.BeanUpdateListener;
import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.InvalidParameterException;
import weblogic.security.principal.WLSPrincipal;
import weblogic.security.spi.PrincipalValidator;

/**
 * What an authentication provider, its delegate and its bean's customizer share, one per provider
 * bean: the security services the provider was initialized with, and what is taken from them
 * (the authentication logger, the named SQL connections, the principal validator), and the bean
 * update listeners the provider registered.
 */
public class AuthenticationSecurityHelper {
    /**
     * One helper per bean, keyed by the bean's equals and hashCode; a ConcurrentHashMap rejects a
     * null bean.
     */
    private static final Map<ProviderMBean, AuthenticationSecurityHelper> HELPERS =
            new ConcurrentHashMap<ProviderMBean, AuthenticationSecurityHelper>();

    private final ProviderMBean mbean;
    private ExtendedSecurityServices services;
    private PasswordValidationService passwordValidationService;
    private final ArrayList<BeanUpdateListener> listeners = new ArrayList<BeanUpdateListener>();

    private AuthenticationSecurityHelper(ProviderMBean mbean) {
        this.mbean = mbean;
    }

    public static AuthenticationSecurityHelper getInstance(ProviderMBean mbean) {
        // computeIfAbsent makes concurrent first calls for one bean share a single helper.
        return HELPERS.computeIfAbsent(mbean, AuthenticationSecurityHelper::new);
    }

    public void setExtendedSecurityServices(ExtendedSecurityServices services) {
        this.services = services;
    }

    public ExtendedSecurityServices getExtendedSecurityServices() {
        return services;
    }

    /** The logger of the authentication service. */
    public LoggerSpi getATNServiceLogger() {
        // Needs setExtendedSecurityServices first; until then this and the other service getters
        // throw NullPointerException.
        return services.getLogger("SecurityAtn");
    }

    public LoggerSpi getIAServiceLogger() {
        // The same logger name as getATNServiceLogger.
        return services.getLogger("SecurityAtn");
    }

    /** The name of the domain the realm belongs to. */
    public String getDomainName() {
        return services.getLegacyConfig().getDomainName();
    }

    public NamedSQLConnectionLookupService getNamedSQLConnectionLookupService() {
        return services.getNamedSQLConnectionLookupService();
    }

    /** Whether the domain runs in production mode: the system property weblogic.ProductionModeEnabled. */
    public boolean getProductionModeEnabled() {
        // Unset, or any value but "true" in any case, gives false.
        return Boolean.getBoolean("weblogic.ProductionModeEnabled");
    }

    public void registerPasswordValidationService(PasswordValidationService service) {
        this.passwordValidationService = service;
    }

    /** Refuses a new password that the registered password validation service does not accept. */
    public void validatePassword(String userName, String password) throws InvalidParameterException {
        // With no service registered, every password passes.
        if (passwordValidationService != null && !passwordValidationService.isPasswordValid(userName, password)) {
            throw new InvalidParameterException("The password of " + userName + " does not meet the password rules");
        }
    }

    public ArrayList<BeanUpdateListener> createBeanUpdateListenerHolder() {
        // Returns the helper's own list, the same one on each call, so additions through it and
        // through addBeanUpdateListenerToHolder land in one place. ArrayList is unsynchronized.
        return listeners;
    }

    public void addBeanUpdateListenerToHolder(BeanUpdateListener listener) {
        listeners.add(listener);
    }

    /** Accepts the user and group principals the providers make. */
    public PrincipalValidator getPrincipalValidator() {
        // A new validator on each call; it keeps no state.
        return new PrincipalValidator() {
            public boolean validate(Principal principal) {
                return principal instanceof WLSPrincipal;
            }

            public boolean sign(Principal principal) {
                return principal instanceof WLSPrincipal;
            }

            public Class getPrincipalBaseClass() {
                return WLSPrincipal.class;
            }
        };
    }

    /** Providers are shut down here only together with their realm. */
    public boolean isRealmShutdown() {
        return true;
    }

    /** Forgets the provider's bean: the next getInstance for it starts afresh. */
    public void releaseMe() {
        // The removed helper's services and listeners go with it; references already held keep
        // working.
        HELPERS.remove(mbean);
    }
}
