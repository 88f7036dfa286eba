package weblogic.security.providers.pk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.management.utils.AlreadyExistsException;
import weblogic.security.realmhost.CertPathCommand;
import weblogic.security.realmhost.Realm;

/** The certificate registry through the realm host, on certificates made with keytool. */
class CertificateRegistryTest {
    @TempDir
    Path dir;

    void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 7];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        String[] common = {"-keystore", dir.resolve("ks.p12").toString(), "-storepass", "changeit", "-keypass", "changeit"};
        System.arraycopy(common, 0, cmd, 1, 6);
        System.arraycopy(args, 0, cmd, 7, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }

    String cert(String cn) throws Exception {
        keytool("-genkeypair", "-alias", cn, "-dname", "CN=" + cn + ",O=Example", "-keyalg", "RSA", "-keysize", "2048");
        String file = dir.resolve(cn + ".pem").toString();
        keytool("-exportcert", "-rfc", "-alias", cn, "-file", file);
        return file;
    }

    String run(Realm realm, String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new CertPathCommand().run(realm, args, new PrintStream(out, true));
        return out.toString();
    }

    @Test
    void registeredCertificatesBuildAndValidateOthersAreRefused() throws Exception {
        String alice = cert("alice");
        String bob = cert("bob");
        String carol = cert("carol");
        Properties p = new Properties();
        p.setProperty("root.directory", dir.toString());
        p.setProperty("providers", "certreg");
        p.setProperty("provider.certreg.class", CertificateRegistryMBeanImpl.class.getName());
        Realm realm = Realm.load(p);
        try {
            CertificateRegistryMBean bean = (CertificateRegistryMBean) realm.getBean(realm.getProviders().get(0));
            bean.registerCertificate("alice", alice);
            assertThrows(AlreadyExistsException.class, () -> bean.registerCertificate("alice", alice));
            bean.createTrustGroup("partners");
            bean.registerCertificate(new String[] {"partners"}, "bob", bob);
            assertTrue(bean.aliasExists("partners", "bob"));
            assertFalse(bean.aliasExists("partners", "alice"));

            assertTrue(run(realm, "validate", alice).contains("CertificateRegistry: valid"));
            assertTrue(run(realm, "build", "subject", "CN=alice,O=Example").contains("CN=alice,O=Example"));
            assertTrue(run(realm, "validate", carol).contains("refused"));
            assertTrue(run(realm, "validate", alice, "--groups", "partners").contains("refused"));
            assertTrue(run(realm, "validate", bob, "--groups", "partners").contains("valid"));

            String exported = dir.resolve("alice-out.pem").toString();
            bean.copyToPEM("alice", exported);
            bean.unregisterCertificate("alice");
            assertTrue(run(realm, "validate", alice).contains("refused"));
            bean.registerCertificate("alice-again", exported);
            assertTrue(run(realm, "validate", alice).contains("CertificateRegistry: valid"));
        } finally {
            realm.shutdown();
        }
    }
}
