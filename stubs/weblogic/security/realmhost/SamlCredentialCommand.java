/*
 * Stand-in for the realm host's SAML credential mapping: "saml-credential [--import NAME=FILE]...
 * USER[:GROUP,...] TARGET [TYPE]" asks each credential mapper of the realm for the credentials
 * (type SAML.Assertion by default) of a Subject holding the user and groups, for the target
 * resource URL with the bearer (Browser/POST) confirmation method, and prints them. With --post
 * (after the imports) it prints what the source site posts instead: a SAML response holding the
 * assertions (type SAML.Assertion.DOM), in Base64 - the SAMLResponse parameter of Browser/POST.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.resource.spi.security.GenericCredential;
import javax.security.auth.Subject;

import com.bea.common.security.saml.utils.SAMLContextHandler;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;
import weblogic.security.service.ContextElement;
import weblogic.security.spi.CredentialProviderV2;

public class SamlCredentialCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        args = SAMLHostSupport.importRegistries(realm, args);
        boolean post = args.length > 0 && args[0].equals("--post");
        if (post) {
            args = java.util.Arrays.copyOfRange(args, 1, args.length);
        }
        if (args.length < 2 || args.length > 3) {
            out.println("usage: saml-credential [--import NAME=FILE]... [--post] USER[:GROUP,...] TARGET [TYPE]");
            return 2;
        }
        String[] userGroups = args[0].split(":", 2);
        Subject initiator = new Subject();
        initiator.getPrincipals().add(new WLSUserImpl(userGroups[0], null));
        if (userGroups.length > 1) {
            for (String g : userGroups[1].split(",")) {
                initiator.getPrincipals().add(new WLSGroupImpl(g, null));
            }
        }
        SAMLContextHandler handler = new SAMLContextHandler();
        handler.addElement(new ContextElement("com.bea.contextelement.saml.TargetResource", args[1]));
        handler.addElement(new ContextElement("com.bea.contextelement.saml.subject.ConfirmationMethod", "bearer"));
        String type = post ? "SAML.Assertion.DOM" : args.length == 3 ? args[2] : "SAML.Assertion";
        java.util.List<org.opensaml.SAMLAssertion> assertions = new java.util.ArrayList<org.opensaml.SAMLAssertion>();
        int found = 0;
        for (CredentialProviderV2 p : realm.getProviders(CredentialProviderV2.class)) {
            Object[] creds = p.getCredentialProvider().getCredentials(new Subject(), initiator, new HostResource(args[1]),
                    handler, type);
            for (Object c : creds == null ? new Object[0] : creds) {
                if (post) {
                    assertions.add(new org.opensaml.SAMLAssertion((org.w3c.dom.Element) c));
                    found++;
                    continue;
                }
                out.println(c instanceof GenericCredential
                        ? new String(((GenericCredential) c).getCredentialData(), StandardCharsets.UTF_8) : c);
                found++;
            }
        }
        if (found == 0) {
            out.println("No SAML credential for " + userGroups[0] + " and " + args[1]);
            return 1;
        }
        if (post) {
            out.println(new String(new org.opensaml.SAMLResponse(null, args[1], assertions, null).toBase64(),
                    StandardCharsets.US_ASCII));
        }
        return 0;
    }
}
