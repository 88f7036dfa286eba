/*
 * Exercises the certificate registry provider and the cert-path provider by loading a realm from
 * properties, registering keytool-made certificates through the registry bean and reading what
 * CertPathCommand prints. keytool writes key pairs into one PKCS12 store in the temporary
 * directory, and cert exports each certificate as DER for the bean and the command to read. The
 * tests build a JKS trust store of chosen certificates and name it in cert-path.trusted-cas. Each
 * realm is shut down in a finally block, so a failed assertion still releases it.
 */
package weblogic.security.providers.pk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.management.utils.AlreadyExistsException;
import weblogic.security.realmhost.CertPathCommand;
import weblogic.security.realmhost.Realm;

/**
 * The certificate registry and the certificate path provider through the realm host, on
 * certificates made with keytool.
 */
class CertificateRegistryTest {
    /**
     * Being an instance field, JUnit gives each test its own directory, so ks.p12 and trust.jks
     * never carry over between the two tests.
     */
    @TempDir
    Path dir;

    /**
     * Runs the JDK's keytool on the shared ks.p12 store; the array holds the keytool path, the six
     * fixed store options, then the caller's arguments, hence args.length + 7.
     */
    void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 7];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        String[] common = {"-keystore", dir.resolve("ks.p12").toString(), "-storepass", "changeit", "-keypass", "changeit"};
        System.arraycopy(common, 0, cmd, 1, 6);
        System.arraycopy(args, 0, cmd, 7, args.length);
        // Merging stderr into stdout and draining it keeps the child from blocking on a full pipe
        // before waitFor; any nonzero exit fails the test.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }

    /**
     * Generates a self-signed RSA key pair under alias cn with subject CN=cn,O=Example, writes its
     * certificate as DER to cn.der and returns that path, the form the bean and the command take.
     */
    String cert(String cn) throws Exception {
        keytool("-genkeypair", "-alias", cn, "-dname", "CN=" + cn + ",O=Example", "-keyalg", "RSA", "-keysize", "2048");
        Path file = dir.resolve(cn + ".der");
        Files.write(file, certificate(cn).getEncoded());
        return file.toString();
    }

    /**
     * Reopens ks.p12 on each call so entries added by keytool since the last load are seen; the
     * store type is detected from the file.
     */
    Certificate certificate(String alias) throws Exception {
        return KeyStore.getInstance(dir.resolve("ks.p12").toFile(), "changeit".toCharArray()).getCertificate(alias);
    }

    /**
     * Runs the cert-path command in-process on the given realm and returns all it printed, for
     * substring checks.
     */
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
        // The trust store holds only carol, so the cert-path provider trusts carol even though she
        // is never registered.
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry("carol", certificate("carol"));
        try (java.io.OutputStream out = Files.newOutputStream(dir.resolve("trust.jks"))) {
            trust.store(out, "changeit".toCharArray());
        }
        Properties p = new Properties();
        p.setProperty("root.directory", dir.toString());
        p.setProperty("providers", "certreg");
        // Only the registry provider is configured in this first realm, so the results below come
        // from it alone.
        p.setProperty("provider.certreg.class", CertificateRegistryMBeanImpl.class.getName());
        p.setProperty("cert-path.trusted-cas", dir.resolve("trust.jks").toString());
        Realm realm = Realm.load(p);
        try {
            CertificateRegistryMBean bean = (CertificateRegistryMBean) realm.getBean(realm.getProviders().get(0));
            bean.registerCertificate("alice", alice);
            assertThrows(AlreadyExistsException.class, () -> bean.registerCertificate("alice", alice));
            bean.createTrustGroup("partners");
            // bob is registered only in the partners group; aliasExists looks per group, so alice,
            // registered with no group, is not found there.
            bean.registerCertificate(new String[] {"partners"}, "bob", bob);
            assertTrue(bean.aliasExists("partners", "bob"));
            assertFalse(bean.aliasExists("partners", "alice"));

            assertTrue(run(realm, "validate", alice).contains("CertificateRegistry: valid"));
            assertTrue(run(realm, "build", "subject", "CN=alice,O=Example").contains("CN=alice,O=Example"));
            // carol is in the trust store but not in the registry, and the registry refuses her.
            assertTrue(run(realm, "validate", carol).contains("refused"));
            // With --groups only certificates registered in those groups count, so alice is
            // refused and bob accepted.
            assertTrue(run(realm, "validate", alice, "--groups", "partners").contains("refused"));
            assertTrue(run(realm, "validate", bob, "--groups", "partners").contains("valid"));

            // Exporting to PEM, unregistering and registering the PEM under a new alias shows the
            // result follows the certificate, not the alias it was registered under.
            String exported = dir.resolve("alice-out.pem").toString();
            bean.copyToPEM("alice", exported);
            bean.unregisterCertificate("alice");
            assertTrue(run(realm, "validate", alice).contains("refused"));
            bean.registerCertificate("alice-again", exported);
            assertTrue(run(realm, "validate", alice).contains("CertificateRegistry: valid"));
        } finally {
            realm.shutdown();
        }

        // The same properties switched to the WebLogicCertPathProvider alone: it accepts carol
        // through the trust store and refuses alice, whose certificate is not there.
        p.setProperty("providers", "wcp");
        p.setProperty("provider.wcp.class", WebLogicCertPathProviderMBeanImpl.class.getName());
        Realm trusting = Realm.load(p);
        try {
            assertTrue(run(trusting, "validate", carol).contains("WebLogicCertPathProvider: valid"));
            assertTrue(run(trusting, "build", "cert", carol).contains("WebLogicCertPathProvider: built"));
            assertTrue(run(trusting, "validate", alice).contains("WebLogicCertPathProvider: refused"));
        } finally {
            trusting.shutdown();
        }
    }

    @Test
    void aCaCertificateWithoutBasicConstraintsIsRefused() throws Exception {
        // dave's certificate is issued by the ca key pair; the ca's self-signed certificate
        // becomes the trust anchor in trust.jks.
        keytool("-genkeypair", "-alias", "ca", "-dname", "CN=Example CA", "-keyalg", "RSA", "-keysize", "2048");
        keytool("-genkeypair", "-alias", "dave", "-dname", "CN=dave", "-keyalg", "RSA", "-keysize", "2048");
        keytool("-certreq", "-alias", "dave", "-file", dir.resolve("dave.csr").toString());
        keytool("-gencert", "-alias", "ca", "-infile", dir.resolve("dave.csr").toString(), "-outfile",
                dir.resolve("dave.der").toString());
        // chain.der is the two DER certificates concatenated, leaf first, then the CA.
        Path chain = dir.resolve("chain.der");
        Files.write(chain, Files.readAllBytes(dir.resolve("dave.der")));
        Files.write(chain, certificate("ca").getEncoded(), java.nio.file.StandardOpenOption.APPEND);
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry("ca", certificate("ca"));
        try (java.io.OutputStream out = Files.newOutputStream(dir.resolve("trust.jks"))) {
            trust.store(out, "changeit".toCharArray());
        }
        Properties p = new Properties();
        p.setProperty("providers", "wcp");
        p.setProperty("provider.wcp.class", WebLogicCertPathProviderMBeanImpl.class.getName());
        p.setProperty("cert-path.trusted-cas", dir.resolve("trust.jks").toString());
        Realm realm = Realm.load(p);
        try {
            // The provider is expected to refuse the chain with a message naming the missing basic
            // constraints.
            assertTrue(run(realm, "validate", chain.toString()).contains("missing basic constraints"));
        } finally {
            realm.shutdown();
        }
    }
}
