package weblogic.security.providers.authentication;

import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.service.NamedSQLConnectionLookupService;
import com.bea.common.security.service.PasswordValidationService;

import weblogic.descriptor.BeanUpdateListener;
import weblogic.management.provider.ManagementService;
import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.InvalidParameterException;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.principal.WLSAbstractPrincipal;
import weblogic.security.principal.WLSPrincipal;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.spi.PrincipalValidator;

/**
 * What an authentication provider, its delegate and its bean's customizer share, one per provider
 * bean: the security services the provider was initialized with, and what is taken from them
 * (the authentication logger, the named SQL connections, the principal validator), and the bean
 * update listeners the provider registered.
 */
public class AuthenticationSecurityHelper {
    private static final Map<ProviderMBean, AuthenticationSecurityHelper> HELPERS =
            new ConcurrentHashMap<ProviderMBean, AuthenticationSecurityHelper>();
    private static final AuthenticatedSubject KERNEL_ID =
            AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());

    private final ProviderMBean mbean;
    private ExtendedSecurityServices services;
    private PasswordValidationService passwordValidationService;
    private final ArrayList<BeanUpdateListener> listeners = new ArrayList<BeanUpdateListener>();

    private AuthenticationSecurityHelper(ProviderMBean mbean) {
        this.mbean = mbean;
    }

    public static AuthenticationSecurityHelper getInstance(ProviderMBean mbean) {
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
        return services.getLogger("SecurityAtn");
    }

    public LoggerSpi getIAServiceLogger() {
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
        return Boolean.getBoolean("weblogic.ProductionModeEnabled");
    }

    public void registerPasswordValidationService(PasswordValidationService service) {
        this.passwordValidationService = service;
    }

    /** Refuses a new password that the registered password validation service does not accept. */
    public void validatePassword(String userName, String password) throws InvalidParameterException {
        if (passwordValidationService != null && !passwordValidationService.isPasswordValid(userName, password)) {
            throw new InvalidParameterException("The password of " + userName + " does not meet the password rules");
        }
    }

    public ArrayList<BeanUpdateListener> createBeanUpdateListenerHolder() {
        return listeners;
    }

    public void addBeanUpdateListenerToHolder(BeanUpdateListener listener) {
        listeners.add(listener);
    }

    /**
     * Signs the user and group principals the providers make (HMAC-SHA256 of their class, name and
     * identity domain with the domain credential) and accepts only those so signed and unchanged.
     */
    public PrincipalValidator getPrincipalValidator() {
        return new PrincipalValidator() {
            public boolean validate(Principal principal) {
                return principal instanceof WLSAbstractPrincipal && MessageDigest.isEqual(
                        ((WLSAbstractPrincipal) principal).getSignature(), signature((WLSAbstractPrincipal) principal));
            }

            public boolean sign(Principal principal) {
                if (!(principal instanceof WLSAbstractPrincipal)) {
                    return false;
                }
                ((WLSAbstractPrincipal) principal).setSignature(signature((WLSAbstractPrincipal) principal));
                return true;
            }

            public Class getPrincipalBaseClass() {
                return WLSPrincipal.class;
            }
        };
    }

    private static byte[] signature(WLSAbstractPrincipal principal) {
        String credential = ManagementService.getRuntimeAccess(KERNEL_ID).getDomain().getSecurityConfiguration().getCredential();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(credential.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal((principal.getClass().getName() + "\n" + principal.getName()
                    + (principal.getIdentityDomain() == null ? "" : "\n" + principal.getIdentityDomain()))
                    .getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Providers are shut down here only together with their realm. */
    public boolean isRealmShutdown() {
        return true;
    }

    /** Forgets the provider's bean: the next getInstance for it starts afresh. */
    public void releaseMe() {
        HELPERS.remove(mbean);
    }
}
