/*
 * Stand-in for the realm host's credential mapping: "get-credential USER RESOURCE [TYPE]" asks each
 * credential mapping provider of the realm for the credential of the realm user USER for the
 * resource (type weblogic.UserPassword by default, or weblogic.oauth2.jwt.access.token,
 * weblogic.pki.Keypair, weblogic.pki.TrustedCertificate), and prints what they give.
 * "get-credentials USER RESOURCE [TYPE]" asks the same with a Subject that holds the user.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

import com.nimbusds.jwt.SignedJWT;

import weblogic.security.KeyPairCredential;
import weblogic.security.PublicCertCredential;
import weblogic.security.principal.WLSUserImpl;
import weblogic.security.spi.CredentialProviderV2;

public class GetCredentialCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        return run(realm, args, out, false);
    }

    static int run(Realm realm, String[] args, PrintStream out, boolean withSubject) throws Exception {
        if (args.length < 2 || args.length > 3) {
            out.println("usage: get-credential" + (withSubject ? "s" : "") + " USER RESOURCE [TYPE]");
            return 2;
        }
        String type = args.length == 3 ? args[2] : "weblogic.UserPassword";
        HostResource resource = new HostResource(args[1]);
        Subject requestor = new Subject();
        int found = 0;
        for (CredentialProviderV2 p : realm.getProviders(CredentialProviderV2.class)) {
            Object[] creds;
            if (withSubject) {
                Subject initiator = new Subject();
                initiator.getPrincipals().add(new WLSUserImpl(args[0], null));
                creds = p.getCredentialProvider().getCredentials(requestor, initiator, resource, null, type);
            } else {
                Object cred = p.getCredentialProvider().getCredential(requestor, args[0], resource, null, type);
                creds = cred == null ? null : new Object[] {cred};
            }
            for (Object c : creds == null ? new Object[0] : creds) {
                if (c != null) {
                    out.println(realm.getBean(p).getName() + ": " + text(c));
                    found++;
                }
            }
        }
        if (found == 0) {
            out.println("No credential of type " + type + " for " + args[0] + " and " + args[1]);
            return 1;
        }
        return 0;
    }

    static String text(Object c) throws Exception {
        if (c instanceof PasswordCredential) {
            PasswordCredential pc = (PasswordCredential) c;
            return "user=" + pc.getUserName() + " password=" + new String(pc.getPassword());
        }
        if (c instanceof String) {
            SignedJWT jwt = SignedJWT.parse((String) c);
            return "JWT " + jwt.getHeader().getAlgorithm() + " " + jwt.getJWTClaimsSet().toJSONObject() + "\n" + c;
        }
        if (c instanceof KeyPairCredential) {
            KeyPairCredential kp = (KeyPairCredential) c;
            StringBuilder sb = new StringBuilder("key pair: " + kp.getKey().getAlgorithm() + " private key, chain");
            for (Certificate x : kp.getCertificateChain()) {
                sb.append("\n  ").append(((X509Certificate) x).getSubjectX500Principal().getName());
            }
            return sb.toString();
        }
        if (c instanceof PublicCertCredential) {
            return "trusted certificate: "
                    + ((X509Certificate) ((PublicCertCredential) c).getCertificate()).getSubjectX500Principal().getName();
        }
        return c.toString();
    }
}
