/*
 * Tests the PKI credential mapper over a JKS keystore that the JDK's keytool builds in the temp
 * directory. Each realm loads from properties that hold an H2 in-memory store and the keystore
 * path and pass phrase. Key pair and certificate mappings are set through InvokeCommand or the
 * bean and read back through CredentialMapperV2 by credential type. Application versions and a
 * bean update that turns off initiator group names are covered too. Every realm is shut down in a
 * finally block.
 */
package weblogic.security.providers.credentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.security.auth.Subject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.management.utils.CreateException;
import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.KeyPairCredential;
import weblogic.security.PublicCertCredential;
import weblogic.security.realmhost.AppVersionCommand;
import weblogic.security.realmhost.HostResource;
import weblogic.security.realmhost.InvokeCommand;
import weblogic.security.realmhost.Realm;
import weblogic.security.spi.CredentialMapperV2;
import weblogic.security.spi.CredentialProviderV2;

/** The PKI credential mapper through the realm host, over a JKS keystore made with keytool. */
class PKICredentialMapperTest {
    /**
     * Its string form is what the bean and InvokeCommand take as the resource id.
     */
    static final HostResource POOL = new HostResource("type=<eis>, application=eis/Pool");

    @TempDir
    Path dir;

    void keytool(String... args) throws Exception {
        // The command is keytool, then the four keystore and store password entries at indexes
        // 1–4, then the caller's args from index 5; two args give an array of seven.
        String[] cmd = new String[args.length + 5];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(new String[] {"-keystore", dir.resolve("ks.jks").toString(), "-storepass", "changeit"}, 0, cmd, 1, 4);
        System.arraycopy(args, 0, cmd, 5, args.length);
        // stderr is merged into stdout and read to the end before waitFor, so the child cannot
        // block on a full pipe; a non-zero exit fails the test.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }

    /** A realm with the PKI credential mapper over the test's keystore. */
    Properties pkiRealm() {
        Properties p = new Properties();
        p.setProperty("root.directory", dir.toString());
        p.setProperty("store.url", "jdbc:h2:mem:" + dir.getFileName() + ";DB_CLOSE_DELAY=-1");
        p.setProperty("providers", "pki");
        p.setProperty("provider.pki.class", PKICredentialMapperMBeanImpl.class.getName());
        p.setProperty("provider.pki.KeyStoreFileName", dir.resolve("ks.jks").toString());
        p.setProperty("provider.pki.KeyStorePassPhrase", "changeit");
        return p;
    }

    @Test
    void keyPairAndCertificateChosenByInitiatorAndResource() throws Exception {
        // Creates an RSA key pair under alias alicekey, protected by key password alicepw, with
        // subject CN=alice,O=Example.
        keytool("-genkeypair", "-storetype", "JKS", "-alias", "alicekey", "-keypass", "alicepw", "-dname",
                "CN=alice,O=Example", "-keyalg", "RSA");
        // The certificate is exported and imported again as the trusted entry alicecert, so both
        // aliases hold the same certificate.
        keytool("-exportcert", "-alias", "alicekey", "-file", dir.resolve("alice.der").toString());
        keytool("-importcert", "-noprompt", "-alias", "alicecert", "-file", dir.resolve("alice.der").toString());
        Properties p = pkiRealm();
        Realm realm = Realm.load(p);
        try {
            PKICredentialMapperMBean bean = (PKICredentialMapperMBean) realm.getBean(realm.getProviders().get(0));
            // "-" takes the place of the null that the direct bean calls pass in the same
            // position; status 0 means the mapping was stored.
            assertEquals(0, new InvokeCommand().run(realm, new String[] {"setKeypairCredential", POOL.toString(), "alice",
                    "true", "-", "alicekey", "alicepw"}, System.out));
            bean.setCertificateCredential(POOL.toString(), "alice", true, null, "alicecert");
            // An alias missing from the keystore fails with CreateException.
            assertThrows(CreateException.class, () -> bean.setKeypairCredential(POOL.toString(), "alice", true, null,
                    "nokey", "alicepw".toCharArray()));
            CredentialMapperV2 mapper = realm.getProviders(CredentialProviderV2.class).get(0).getCredentialProvider();

            // The Keypair type returns the private key together with its certificate chain from
            // the keystore.
            KeyPairCredential kp = (KeyPairCredential) mapper.getCredential(new Subject(), "alice", POOL, null,
                    "weblogic.pki.Keypair");
            assertEquals("RSA", kp.getKey().getAlgorithm());
            assertEquals("CN=alice,O=Example",
                    ((X509Certificate) kp.getCertificateChain()[0]).getSubjectX500Principal().getName());
            // The trusted certificate equals the key pair's first certificate, because alicecert
            // was imported from it.
            PublicCertCredential pc = (PublicCertCredential) mapper.getCredential(new Subject(), "alice", POOL, null,
                    "weblogic.pki.TrustedCertificate");
            assertEquals(kp.getCertificateChain()[0], pc.getCertificate());

            // Bob has no mapping, so the result is null.
            assertNull(mapper.getCredential(new Subject(), "bob", POOL, null, "weblogic.pki.Keypair"));
            // an application version copies the mappings (their cn names the application before ':')
            assertEquals(0, new AppVersionCommand().run(realm, new String[] {"create", "eis/Pool#v2", "eis/Pool"}, System.out));
            // The copied mapping for eis/Pool#v2 gives the same certificate as the original.
            assertEquals(kp.getCertificateChain()[0], ((KeyPairCredential) mapper.getCredential(new Subject(), "alice",
                    new HostResource("type=<eis>, application=eis/Pool#v2"), null, "weblogic.pki.Keypair")).getCertificateChain()[0]);
            // An application without mappings gives null.
            assertNull(mapper.getCredential(new Subject(), "alice", new HostResource("type=<eis>, application=x"), null,
                    "weblogic.pki.Keypair"));
        } finally {
            realm.shutdown();
        }
    }

    @Test
    void groupMappingsStopWhenGroupNamesAreTurnedOff() throws Exception {
        keytool("-genkeypair", "-storetype", "JKS", "-alias", "staffkey", "-keypass", "staffpw", "-dname", "CN=staff",
                "-keyalg", "RSA");
        Properties p = pkiRealm();
        // With group names on, a subject's group principals can match a mapping's initiator.
        p.setProperty("provider.pki.UseInitiatorGroupNames", "true");
        Realm realm = Realm.load(p);
        try {
            PKICredentialMapperMBeanImpl bean = (PKICredentialMapperMBeanImpl) realm.getBean(realm.getProviders().get(0));
            // Maps initiator staff, with false in the flag position that the user mappings above
            // set to true.
            bean.setKeypairCredential(POOL.toString(), "staff", false, null, "staffkey", "staffpw".toCharArray());
            CredentialMapperV2 mapper = realm.getProviders(CredentialProviderV2.class).get(0).getCredentialProvider();
            Subject bob = new Subject();
            bob.getPrincipals().add(new WLSGroupImpl("staff", null));
            // Bob's subject holds only the group principal staff, which matches the mapping.
            assertEquals(1, mapper.getCredentials(new Subject(), bob, POOL, null, "weblogic.pki.Keypair").length);

            // The proposed bean copies the keystore file and encrypted pass phrase, so the update
            // changes only the group-name setting.
            PKICredentialMapperMBeanImpl proposed = new PKICredentialMapperMBeanImpl(realm.getRealmBean(), -1);
            proposed.setKeyStoreFileName(bean.getKeyStoreFileName());
            proposed.setKeyStorePassPhraseEncrypted(bean.getKeyStorePassPhraseEncrypted());
            proposed.setUseInitiatorGroupNames(false);
            bean.update(proposed);
            // The same mapper instance now finds nothing for the group principal, so the update
            // took effect without reloading the realm.
            assertEquals(0, mapper.getCredentials(new Subject(), bob, POOL, null, "weblogic.pki.Keypair").length);
        } finally {
            realm.shutdown();
        }
    }
}
