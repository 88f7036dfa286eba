/*
 * Stand-in for the realm host's identity assertion: "assert-identity TYPE TOKEN..." hands the token
 * to the realm's identity asserter whose active types hold TYPE, then runs the callback handler it
 * returns through the authentication providers' assertion login modules (JAAS, realm order) and
 * prints the Subject's principals, or the refusal. The token is made from the arguments as the
 * server receives it:
 *   AuthenticatedUser USER                  a user token signed with the server's secret
 *   weblogic-jwt-token "Bearer JWT"         the Authorization header's bytes
 *   wsse:PasswordDigest USER DIGEST NONCE CREATED   (digest and nonce Base64)
 *   X.509 CERT_FILE                         the certificate chain of a PEM/DER file
 *   Authorization "Bearer JWT", idcs_user_assertion JWT   the header's bytes (identity cloud)
 *   other types: the argument as a string
 */
package weblogic.security.realmhost;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.Principal;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import weblogic.management.provider.ManagementService;
import weblogic.security.WSUserPasswordDigest;
import weblogic.security.acl.internal.AuthenticatedUser;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.spi.AuthenticationProvider;
import weblogic.security.spi.AuthenticationProviderV2;
import weblogic.security.spi.IdentityAsserter;
import weblogic.security.spi.IdentityAsserterV2;
import weblogic.security.spi.IdentityAssertionException;
import weblogic.security.spi.SecurityProvider;

public class AssertIdentityCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 2) {
            out.println("usage: assert-identity TYPE TOKEN...");
            return 2;
        }
        String type = args[0];
        try {
            CallbackHandler handler = assertIdentity(realm, type, token(type, args));
            Subject subject = login(realm, handler);
            out.println("Identity asserted for " + type);
            for (Principal p : subject.getPrincipals()) {
                out.println("  " + p.getClass().getSimpleName() + ": " + p.getName());
            }
            return 0;
        } catch (IdentityAssertionException | LoginException e) {
            out.println("Identity assertion failed: " + e.getMessage());
            return 1;
        }
    }

    static Object token(String type, String[] args) throws Exception {
        if ("AuthenticatedUser".equals(type)) {
            return new AuthenticatedUser(args[1], ManagementService.getPropertyService(
                    AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction())).getTimestamp2());
        } else if ("weblogic-jwt-token".equals(type) || "Authorization".equals(type) || "idcs_user_assertion".equals(type)) {
            return args[1].getBytes(StandardCharsets.UTF_8);
        } else if ("wsse:PasswordDigest".equals(type)) {
            return new WSUserPasswordDigest(args[1], args[2], args.length > 4 ? args[3] : null,
                    args[args.length > 4 ? 4 : 3]);
        } else if ("X.509".equals(type)) {
            try (InputStream in = new FileInputStream(args[1])) {
                return CertificateFactory.getInstance("X.509").generateCertificates(in).toArray(new X509Certificate[0]);
            }
        }
        return args[1];
    }

    /** The handler of the first identity asserter whose active types hold the type. */
    public static CallbackHandler assertIdentity(Realm realm, String type, Object token) throws Exception {
        for (SecurityProvider p : realm.getProviders()) {
            IdentityAsserter asserter = p instanceof AuthenticationProvider ? ((AuthenticationProvider) p).getIdentityAsserter() : null;
            if (asserter != null && isActive(realm.getBean(p), type)) {
                return asserter.assertIdentity(type, token);
            }
            IdentityAsserterV2 asserterV2 = p instanceof AuthenticationProviderV2 ? ((AuthenticationProviderV2) p).getIdentityAsserter() : null;
            if (asserterV2 != null && isActive(realm.getBean(p), type)) {
                return asserterV2.assertIdentity(type, token, null);
            }
        }
        throw new IdentityAssertionException("No identity asserter of the realm has the active type " + type);
    }

    private static boolean isActive(Object bean, String type) throws Exception {
        String[] active = (String[]) bean.getClass().getMethod("getActiveTypes").invoke(bean);
        for (int i = 0; active != null && i < active.length; i++) {
            if (active[i].equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** JAAS login of the asserted identity over the providers' assertion module configurations. */
    public static Subject login(Realm realm, CallbackHandler handler) throws LoginException {
        final List<AppConfigurationEntry> entries = new ArrayList<AppConfigurationEntry>();
        for (AuthenticationProvider p : realm.getProviders(AuthenticationProvider.class)) {
            if (p.getAssertionModuleConfiguration() != null) {
                entries.add(p.getAssertionModuleConfiguration());
            }
        }
        for (AuthenticationProviderV2 p : realm.getProviders(AuthenticationProviderV2.class)) {
            if (p.getAssertionModuleConfiguration() != null) {
                entries.add(p.getAssertionModuleConfiguration());
            }
        }
        if (entries.isEmpty()) {
            throw new LoginException("The realm has no authentication provider");
        }
        Subject subject = new Subject();
        new LoginContext(realm.getName(), subject, handler, new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return entries.toArray(new AppConfigurationEntry[0]);
            }
        }).login();
        return subject;
    }
}
