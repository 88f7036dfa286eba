package weblogic.security.providers.utils;

import java.io.File;

import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;

import com.bea.common.engine.ServiceInitializationException;
import com.bea.common.security.service.PasswordValidationService;

import weblogic.security.spi.SecurityServices;

/**
 * Helpers shared by the security providers.
 */
public class Utils {

    /** The directory of a server in a domain: root/servers/serverName (the root itself without a name). */
    public static File getServerDir(String rootDirectory, String serverName) {
        File root = new File(rootDirectory == null ? "." : rootDirectory);
        return serverName == null ? root : new File(new File(root, "servers"), serverName);
    }

    /**
     * The JAAS control flag of an authenticator's ControlFlag attribute (REQUIRED, REQUISITE,
     * SUFFICIENT or OPTIONAL, in any case); any other value is refused.
     */
    public static LoginModuleControlFlag getLoginModuleControlFlag(String flag) {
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
        return services instanceof PasswordValidationService ? (PasswordValidationService) services : null;
    }

    /** The key bytes of a shared secret for HMAC-SHA256: the bytes, zero-padded to at least 32. */
    public static byte[] getPaddedBytes(byte[] secret) {
        return secret.length >= 32 ? secret : java.util.Arrays.copyOf(secret, 32);
    }
}
