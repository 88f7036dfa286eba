/*
 * Stand-in for the realm host's login: "login USER PASSWORD" runs JAAS login over the login module
 * configurations of the realm's authentication providers (in realm order), prints the Subject's
 * principals or the failure, and writes an authentication audit event of the attempt to the
 * realm's auditors.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import weblogic.security.spi.AuditSeverity;
import weblogic.security.spi.AuthenticationProvider;
import weblogic.security.spi.AuthenticationProviderV2;
import weblogic.security.spi.SecurityProvider;

public class LoginCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length != 2) {
            out.println("usage: login USER PASSWORD");
            return 2;
        }
        String user = args[0];
        try {
            Subject subject = login(realm, user, args[1]);
            realm.audit(new HostAuditEvent("Authentication Audit Event", AuditSeverity.SUCCESS,
                    "Event Type = Authentication Audit Event: " + user + " logged in", null));
            out.println("Login succeeded for " + user);
            for (Principal p : subject.getPrincipals()) {
                out.println("  " + p.getClass().getSimpleName() + ": " + p.getName());
            }
            return 0;
        } catch (LoginException e) {
            realm.audit(new HostAuditEvent("Authentication Audit Event", AuditSeverity.FAILURE,
                    "Event Type = Authentication Audit Event: login of " + user + " failed", e));
            out.println("Login failed for " + user + ": " + e.getMessage());
            return 1;
        }
    }

    /** JAAS login of the user with the password over all authentication providers. */
    public static Subject login(Realm realm, final String user, final String password) throws LoginException {
        final List<AppConfigurationEntry> entries = new ArrayList<AppConfigurationEntry>();
        for (SecurityProvider p : realm.getProviders()) {
            if (p instanceof AuthenticationProvider) {
                entries.add(((AuthenticationProvider) p).getLoginModuleConfiguration());
            } else if (p instanceof AuthenticationProviderV2) {
                entries.add(((AuthenticationProviderV2) p).getLoginModuleConfiguration());
            }
        }
        if (entries.isEmpty()) {
            throw new LoginException("The realm has no authentication provider");
        }
        Configuration config = new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return entries.toArray(new AppConfigurationEntry[0]);
            }
        };
        CallbackHandler handler = new CallbackHandler() {
            public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
                for (Callback cb : callbacks) {
                    if (cb instanceof NameCallback) {
                        ((NameCallback) cb).setName(user);
                    } else if (cb instanceof PasswordCallback) {
                        ((PasswordCallback) cb).setPassword(password.toCharArray());
                    } else {
                        throw new UnsupportedCallbackException(cb);
                    }
                }
            }
        };
        Subject subject = new Subject();
        LoginContext lc = new LoginContext(realm.getName(), subject, handler, config);
        lc.login();
        return subject;
    }
}
