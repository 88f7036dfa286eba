package weblogic.security.providers.utils;

import java.io.File;

import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;

import com.bea.common.engine.ServiceInitializationException;
import com.bea.common.security.service.PasswordValidationService;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.service.StoreService;

import weblogic.security.spi.SecurityServices;

/**
 * Helpers shared by the security providers.
 */
public class Utils {

    /** The directory of a server in a domain: root/servers/serverName (the root itself without a name). */
    public static File getServerDir(String rootDirectory, String serverName) {
        // A null root is the working directory; root "/d" with server "s" gives /d/servers/s.
        File root = new File(rootDirectory == null ? "." : rootDirectory);
        return serverName == null ? root : new File(new File(root, "servers"), serverName);
    }

    /**
     * The JAAS control flag of an authenticator's ControlFlag attribute (REQUIRED, REQUISITE,
     * SUFFICIENT or OPTIONAL, in any case); any other value is refused.
     */
    public static LoginModuleControlFlag getLoginModuleControlFlag(String flag) {
        // equalsIgnoreCase is false for null, so a null flag is refused like any other unknown
        // value.
        if ("REQUIRED".equalsIgnoreCase(flag)) {
            return LoginModuleControlFlag.REQUIRED;
        }
        if ("REQUISITE".equalsIgnoreCase(flag)) {
            return LoginModuleControlFlag.REQUISITE;
        }
        if ("SUFFICIENT".equalsIgnoreCase(flag)) {
            return LoginModuleControlFlag.SUFFICIENT;
        }
        if ("OPTIONAL".equalsIgnoreCase(flag)) {
            return LoginModuleControlFlag.OPTIONAL;
        }
        throw new IllegalArgumentException("Not a login module control flag: " + flag);
    }

    /** The security store service the host names in its configuration. */
    public static StoreService getStoreService(ExtendedSecurityServices services) {
        // The service is looked up by the name the host's legacy configuration gives; a failed
        // lookup surfaces as IllegalStateException.
        return (StoreService) getService(services, services.getLegacyConfig().getStoreServiceName());
    }

    /** The host's bootstrap (LDIFT import/export) service. */
    public static BootStrapService getBootStrapService(ExtendedSecurityServices services) {
        return (BootStrapService) getService(services, services.getLegacyConfig().getBootStrapServiceName());
    }

    /** The host's encryption of stored secrets. */
    public static LegacyEncryptorSpi getLegacyEncryptorSpi(ExtendedSecurityServices services) {
        return (LegacyEncryptorSpi) getService(services, services.getLegacyConfig().getLegacyEncryptorServiceName());
    }

    /**
     * Any lookup failure, checked or not, becomes an unchecked IllegalStateException that keeps
     * the cause, so callers need no throws clause.
     */
    private static Object getService(ExtendedSecurityServices services, String name) {
        try {
            return services.getServices().getService(name);
        } catch (Exception e) {
            throw new IllegalStateException("The security service " + name + " is not available: " + e.getMessage(), e);
        }
    }

    /**
     * An LDAP-style name pattern ('*' matches any characters) as the regular expression of a JDOQL
     * matches() filter: '*' becomes ".*", the other characters stand for themselves.
     */
    public static String convertLDAPPatternForJDO(String pattern, StoreService storeService) {
        // "a*b.c" becomes "a.*b\.c": regex metacharacters are escaped to match literally, while
        // '*' alone widens. A null pattern throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '*') {
                sb.append(".*");
            } else if ("\\.[]{}()+?^$|".indexOf(c) >= 0) {
                sb.append('\\').append(c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A file named by a provider's configuration: an absolute name as it is, a relative one under the
     * server directory when it is there, else under the domain's root directory.
     */
    public static File getFile(String name, String serverDirectory, String rootDirectory) {
        File f = new File(name);
        if (f.isAbsolute()) {
            return f;
        }
        // Decided at call time: the server-directory file wins only if it exists; otherwise the
        // root-directory file is returned whether it exists or not.
        File inServer = new File(serverDirectory, name);
        return inServer.exists() ? inServer : new File(rootDirectory, name);
    }

    /** The subject and its principals, as SubjectUtils.displaySubject shows them. */
    public static String displaySubject(javax.security.auth.Subject subject) {
        return weblogic.security.SubjectUtils.displaySubject(subject);
    }

    /**
     * The realm's password validation service, when the services handed to the provider offer
     * one; the services here offer none, so this is null.
     */
    public static PasswordValidationService getPasswordValidationService(SecurityServices services)
            throws ServiceInitializationException {
        // Null unless the services object itself implements PasswordValidationService; null
        // services give null too, since instanceof is false for null.
        return services instanceof PasswordValidationService ? (PasswordValidationService) services : null;
    }

    /** The key bytes of a shared secret for HMAC-SHA256: the bytes, zero-padded to at least 32. */
    public static byte[] getPaddedBytes(byte[] secret) {
        // A secret of 32 bytes or more is returned as the same array; a shorter one is copied and
        // zero-filled, e.g. 20 bytes become 32 with 12 zero bytes at the end.
        return secret.length >= 32 ? secret : java.util.Arrays.copyOf(secret, 32);
    }

    /** The domain's security directory (ROOT/security), where migration files are left. */
    public static File getSecurityDir(String rootDirectory) {
        return new File(rootDirectory, "security");
    }

    /** The security store service, for providers handed the host's services as SecurityServices. */
    public static StoreService getStoreService(SecurityServices services) {
        // The cast throws ClassCastException when the services handed in are not
        // ExtendedSecurityServices; the same holds for the overloads below.
        return getStoreService((ExtendedSecurityServices) services);
    }

    public static BootStrapService getBootStrapService(SecurityServices services) {
        return getBootStrapService((ExtendedSecurityServices) services);
    }

    public static LegacyEncryptorSpi getLegacyEncryptorSpi(SecurityServices services) {
        return getLegacyEncryptorSpi((ExtendedSecurityServices) services);
    }

    /** The host's SAML signing keys. */
    public static com.bea.common.security.service.SAMLKeyService getSAMLKeyService(SecurityServices services) {
        ExtendedSecurityServices x = (ExtendedSecurityServices) services;
        return (com.bea.common.security.service.SAMLKeyService) getService(x, x.getLegacyConfig().getSAMLKeyServiceName());
    }

    /** The name of the domain the host runs. */
    public static String getDomainName(SecurityServices services) {
        return ((ExtendedSecurityServices) services).getLegacyConfig().getDomainName();
    }

    /** Whether providers dump the context handlers of their requests (system property of this name). */
    public static boolean logContextHandlerEnabled() {
        // Boolean.getBoolean is true only for the value "true" in any case; an unset property or
        // any other value is false.
        return Boolean.getBoolean("weblogic.security.providers.logContextHandler");
    }

    /** Writes the context handler's element names and values to the provider's debug log. */
    public static void logContextHandler(String providerName, com.bea.common.logger.spi.LoggerSpi log,
            weblogic.security.service.ContextHandler handler) {
        // Nothing is fetched or built unless debug is on, so the handler's values are never read
        // otherwise.
        if (log == null || !log.isDebugEnabled()) {
            return;
        }
        if (handler == null) {
            log.debug(providerName + ": ContextHandler is null");
            return;
        }
        String[] names = handler.getNames();
        log.debug(providerName + ": ContextHandler has " + (names == null ? 0 : names.length) + " elements");
        // A null name array counts as zero elements and logs only the count.
        for (int i = 0; names != null && i < names.length; i++) {
            log.debug(providerName + ":   " + names[i] + " = " + handler.getValue(names[i]));
        }
    }
}
