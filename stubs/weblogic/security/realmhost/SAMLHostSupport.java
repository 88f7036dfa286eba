/*
 * Stand-in for the realm host's SAML plumbing, shared by the saml-* commands: imports partner
 * registry files into the SAML providers' beans ("--import NAME=FILE", NAME the bean's Name, FILE
 * in the registries' "properties" format), and the realm's identity assertion of a token with a
 * context (the V2 identity asserters, then JAAS over the providers' assertion login modules).
 */
package weblogic.security.realmhost;

import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import com.bea.common.security.saml.utils.SAMLContextHandler;
import com.bea.common.security.service.SAMLSingleSignOnServiceImpl;

import weblogic.management.security.ProviderMBean;
import weblogic.management.security.ImportMBean;
import weblogic.security.spi.AuthenticationProvider;
import weblogic.security.spi.AuthenticationProviderV2;
import weblogic.security.spi.IdentityAsserterV2;
import weblogic.security.spi.SecurityProvider;

public class SAMLHostSupport {

    /** Imports the leading "--import NAME=FILE" options; returns the arguments after them. */
    static String[] importRegistries(Realm realm, String[] args) throws Exception {
        int i = 0;
        while (i + 1 < args.length && args[i].equals("--import")) {
            String[] nf = args[i + 1].split("=", 2);
            ImportMBean bean = null;
            for (SecurityProvider p : realm.getProviders()) {
                ProviderMBean b = realm.getBean(p);
                if (nf[0].equals(b.getName()) && b instanceof ImportMBean) {
                    bean = (ImportMBean) b;
                }
            }
            if (bean == null || nf.length < 2) {
                throw new IllegalArgumentException("No SAML provider named " + nf[0] + " to import " + args[i + 1]);
            }
            bean.importData("properties", nf[1], null);
            i += 2;
        }
        String[] rest = new String[args.length - i];
        System.arraycopy(args, i, rest, 0, rest.length);
        return rest;
    }

    /** The realm's identity assertion, as the single sign-on service calls it. */
    static SAMLSingleSignOnServiceImpl.IdentityAssertion identityAssertion(final Realm realm) {
        return new SAMLSingleSignOnServiceImpl.IdentityAssertion() {
            public Subject assertIdentity(String type, Object token, SAMLContextHandler handler) throws LoginException {
                return SAMLHostSupport.assertIdentity(realm, type, token, handler);
            }
        };
    }

    /**
     * The Subject of the token: the callback handler of the first V2 identity asserter that accepts
     * it, logged in over the assertion login modules of the realm's authentication providers.
     */
    static Subject assertIdentity(Realm realm, String type, Object token, SAMLContextHandler context) throws LoginException {
        CallbackHandler handler = null;
        Exception refusal = null;
        final List<AppConfigurationEntry> entries = new ArrayList<AppConfigurationEntry>();
        for (SecurityProvider p : realm.getProviders()) {
            AppConfigurationEntry e = p instanceof AuthenticationProviderV2
                    ? ((AuthenticationProviderV2) p).getAssertionModuleConfiguration()
                    : p instanceof AuthenticationProvider ? ((AuthenticationProvider) p).getAssertionModuleConfiguration() : null;
            if (e != null) {
                entries.add(e);
            }
            IdentityAsserterV2 asserter = p instanceof AuthenticationProviderV2
                    ? ((AuthenticationProviderV2) p).getIdentityAsserter() : null;
            if (asserter != null && handler == null) {
                try {
                    handler = asserter.assertIdentity(type, token, context);
                } catch (Exception ex) {
                    refusal = ex;
                }
            }
        }
        if (handler == null) {
            throw new LoginException(refusal != null ? refusal.getMessage() : "No identity asserter of the realm takes " + type);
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
