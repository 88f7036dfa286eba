/*
 * Stand-in for the realm host's SAML identity assertion: "saml-assert [--import NAME=FILE]...
 * ASSERTION_FILE TARGET" hands the SAML assertion in the file (its XML, type SAML.Assertion) to the
 * realm's identity asserters for the target resource URL, logs the asserted identity in and prints
 * the Subject's principals, or the refusal.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Principal;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import com.bea.common.security.saml.utils.SAMLContextHandler;

import weblogic.security.service.ContextElement;

public class SamlAssertCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        args = SAMLHostSupport.importRegistries(realm, args);
        if (args.length != 2) {
            out.println("usage: saml-assert [--import NAME=FILE]... ASSERTION_FILE TARGET");
            return 2;
        }
        String assertion = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8).trim();
        SAMLContextHandler handler = new SAMLContextHandler();
        handler.addElement(new ContextElement("com.bea.contextelement.saml.TargetResource", args[1]));
        try {
            Subject subject = SAMLHostSupport.assertIdentity(realm, "SAML.Assertion", assertion, handler);
            out.println("Identity asserted");
            for (Principal p : subject.getPrincipals()) {
                out.println("  " + p.getClass().getSimpleName() + ": " + p.getName());
            }
            return 0;
        } catch (LoginException e) {
            out.println("Identity assertion failed: " + e.getMessage());
            return 1;
        }
    }
}
