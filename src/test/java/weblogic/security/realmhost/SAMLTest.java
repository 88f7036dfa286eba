/*
 * Tests the SAML 1.1 credential mapper, identity asserter and servlet filter through RealmHost
 * commands, in-process realms and an embedded Tomcat. keys runs once before all tests: it makes
 * the signing key and certificate with keytool and writes the partner properties files that
 * commands load with --import provider=file. Assertions the mapper issues are saved and fed back
 * to the identity asserter or posted to the filter, so the tests depend on that issue, assert,
 * refuse order. Every realm gets a new name from the shared counter, and all files share one
 * static directory.
 */
package weblogic.security.realmhost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.opensaml.SAMLAssertion;

import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.security.providers.saml.SAMLIdentityAsserterV2MBean;
import weblogic.security.providers.saml.registry.SAMLAssertingParty;

/**
 * The SAML 1.1 providers through the realm host: the credential mapper's assertion, its identity
 * assertion, and the servlet filter's Browser/POST sign-on in the embedded web container.
 */
class SAMLTest {
    private static final String TARGET = "http://127.0.0.1/app/protected/page";
    /**
     * realmConfig increments this for every realm; host names its file from the value before that
     * increment, so successive calls still write distinct files.
     */
    private static final AtomicInteger REALMS = new AtomicInteger();

    /**
     * Static so the key store and partner files made once in keys are shared by all tests.
     */
    @TempDir
    static Path dir;
    /**
     * The identity provider's certificate, used to verify issued assertions and compared with
     * imported registry data.
     */
    static X509Certificate cert;

    @BeforeAll
    static void keys() throws Exception {
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-alias", "saml", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=idp",
                "-validity", "30", "-storetype", "PKCS12", "-keystore", dir.resolve("idp.p12").toString(),
                "-storepass", "changeit", "-keypass", "changeit");
        run(keytool, "-exportcert", "-alias", "saml", "-keystore", dir.resolve("idp.p12").toString(), "-storepass",
                "changeit", "-file", dir.resolve("idp.der").toString());
        try (InputStream in = new FileInputStream(dir.resolve("idp.der").toFile())) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        write("rp.properties", relyingParty(""));
        // The time to live and negative offset set here give assertions already past their
        // validity, which the identity asserter is expected to refuse.
        write("rp-expired.properties", relyingParty("partner.rp.timeToLive=1\npartner.rp.timeToLiveOffset=-600\n"));
        write("ap.properties", "certificate.idp=" + Base64.getEncoder().encodeToString(cert.getEncoded()) + "\n"
                + "partner.ap.enabled=true\npartner.ap.profile=Browser/POST\npartner.ap.issuerURI=http://idp/saml\n"
                + "partner.ap.targetURL=http://127.0.0.1\npartner.ap.assertionSigningCertAlias=idp\n"
                + "partner.ap.groupsAttributeEnabled=true\npartner.ap.virtualUserEnabled=true\n"
                + "partner.ap.audienceURIs=http://127.0.0.1/app\n");
    }

    @Test
    void credentialMappingGivesSignedAssertionOfUserAndGroupsOnlyForRegisteredTargets() throws Exception {
        // The subject argument is user:group,group, and its groups come back as attribute values
        // in the given order.
        String xml = host(0, "saml-credential", "--import", "cm=" + dir.resolve("rp.properties"), "alice:staff,admins", TARGET);
        SAMLAssertion a = new SAMLAssertion(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // OpenSAML's verify throws if the signature does not check against the certificate,
        // failing the test.
        a.verify(cert);
        assertEquals("http://idp/saml", a.getIssuer());
        assertTrue(xml.contains("NameQualifier=\"example.com\">alice</NameIdentifier>")
                && xml.contains("<AttributeValue>staff</AttributeValue><AttributeValue>admins</AttributeValue>"), xml);
        // A target outside the registered relying party exits 1 with no credential.
        assertTrue(host(1, "saml-credential", "--import", "cm=" + dir.resolve("rp.properties"), "alice",
                "http://elsewhere/x").startsWith("No SAML credential"));
    }

    @Test
    void identityAssertionLogsTheUserInAndRefusesUnknownPartyExpiredAndTamperedAssertions() throws Exception {
        // An assertion issued for alice and staff is saved, then asserted back with the asserting
        // party imported into provider ia, yielding her user and group principals.
        Path good = write("good.xml", host(0, "saml-credential", "--import", "cm=" + dir.resolve("rp.properties"),
                "alice:staff", TARGET));
        String ap = "ia=" + dir.resolve("ap.properties");
        String out = host(0, "saml-assert", "--import", ap, good.toString(), TARGET);
        assertTrue(out.contains("WLSUserImpl: alice") && out.contains("WLSGroupImpl: staff"), out);

        // Without the import this fresh realm has no asserting party, so the assertion is refused.
        assertTrue(host(1, "saml-assert", good.toString(), TARGET).contains("could not get assert party"));
        Path expired = write("expired.xml", host(0, "saml-credential", "--import",
                "cm=" + dir.resolve("rp-expired.properties"), "alice", TARGET));
        assertTrue(host(1, "saml-assert", "--import", ap, expired.toString(), TARGET).contains("invalid on or after"));
        // Changing the subject name after signing makes the signature check fail.
        Path tampered = write("tampered.xml", new String(Files.readAllBytes(good), StandardCharsets.UTF_8)
                .replace(">alice<", ">mallory<"));
        assertTrue(host(1, "saml-assert", "--import", ap, tampered.toString(), TARGET).contains("verify signature"));
    }

    @Test
    void servletFilterSignsInFromPostedResponseAndRefusesOthers() throws Exception {
        // With --post the output is the value posted as SAMLResponse below; trim drops the
        // trailing newline.
        String response = host(0, "saml-credential", "--import", "cm=" + dir.resolve("rp.properties"), "--post",
                "alice:staff", TARGET).trim();
        Realm realm = Realm.load(realmConfig());
        Tomcat tomcat = null;
        try {
            // The registry is imported before the web container starts; port 0 lets the connector
            // pick a free port, read back with getLocalPort.
            SAMLHostSupport.importRegistries(realm, new String[] {"--import", "ia=" + dir.resolve("ap.properties")});
            tomcat = SamlWebCommand.start(realm, 0);
            String url = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/app/protected/page";
            HttpURLConnection c = post(url, response);
            assertEquals(200, c.getResponseCode());
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body.startsWith("Hello alice") && body.contains("WLSGroupImpl: staff"), body);

            // A GET carrying no response gets 401; a response with its first character altered
            // gets 403.
            assertEquals(401, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
            assertEquals(403, post(url, "X" + response.substring(1)).getResponseCode());
        } finally {
            // Tomcat is stopped only if start returned it, while the realm is shut down either
            // way.
            if (tomcat != null) {
                tomcat.stop();
                tomcat.destroy();
            }
            realm.shutdown();
        }
    }

    @Test
    void assertingPartyRegistryChecksCertificateAliasesListsAndRoundTripsItsData() throws Exception {
        // One realm creates and exports the party, the other imports it; index 1 is ia in the
        // provider list cm,ia,atn.
        Realm realm = Realm.load(realmConfig());
        Realm other = Realm.load(realmConfig());
        try {
            SAMLIdentityAsserterV2MBean ia = (SAMLIdentityAsserterV2MBean) realm.getBean(realm.getProviders().get(1));
            SAMLAssertingParty ap = ia.newAssertingParty();
            ap.setEnabled(true);
            ap.setProfile("Browser/POST");
            ap.setAssertionSigningCertAlias("idp");
            // Adding a party whose signing alias names no registered certificate is refused; once
            // idp is registered, the add succeeds and assigns partner id ap_0001.
            assertThrows(InvalidParameterException.class, () -> ia.addAssertingParty(ap));
            ia.registerCertificate("idp", dir.resolve("idp.der").toString());
            ia.addAssertingParty(ap);
            assertEquals("ap_0001", ap.getPartnerId());
            // listCertificates returns a cursor name; haveCurrent, getCurrentName and advance step
            // through aliases matching i*, here only idp, and close releases the cursor.
            String cursor = ia.listCertificates("i*", 0);
            assertTrue(ia.haveCurrent(cursor));
            assertEquals("idp", ia.getCurrentName(cursor));
            ia.advance(cursor);
            assertFalse(ia.haveCurrent(cursor));
            ia.close(cursor);

            // Named by the current realm count so it does not collide with files from other tests
            // in the shared directory.
            Path export = dir.resolve("export" + REALMS.get() + ".properties");
            ia.exportData("properties", export.toString(), null);
            SAMLIdentityAsserterV2MBean copy = (SAMLIdentityAsserterV2MBean) other.getBean(other.getProviders().get(1));
            copy.importData("properties", export.toString(), null);
            assertEquals(cert, copy.getCertificate("idp"));
            assertEquals("idp", copy.getAssertingParty("ap_0001").getAssertionSigningCertAlias());
            // Importing the same data again into copy is refused with ErrorCollectionException.
            assertThrows(ErrorCollectionException.class, () -> copy.importData("properties", export.toString(), null));
        } finally {
            realm.shutdown();
            other.shutdown();
        }
    }

    /**
     * Sends the response as a URL-encoded form field; the request goes out when the caller reads
     * the response code or body.
     */
    private static HttpURLConnection post(String url, String samlResponse) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("SAMLResponse=" + URLEncoder.encode(samlResponse, "UTF-8")).getBytes(StandardCharsets.US_ASCII));
        }
        return c;
    }

    /** Runs a realm host command on a realm of its own (the registries are the host's, by realm). */
    private static String host(int status, String command, String... args) throws Exception {
        // A fresh realm file per command gives each run a new realm name and so registries of its
        // own.
        Path f = dir.resolve("realm" + REALMS.get() + ".properties");
        try (OutputStream o = Files.newOutputStream(f)) {
            realmConfig().store(o, null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(status, RealmHost.run(f.toFile(), command, args, new PrintStream(out, true)), out.toString());
        return out.toString();
    }

    private static Properties realmConfig() {
        Properties p = new Properties();
        p.setProperty("realm.name", "samlrealm" + REALMS.incrementAndGet());
        p.setProperty("root.directory", dir.toString());
        p.setProperty("saml.keystore", dir.resolve("idp.p12").toString());
        p.setProperty("saml.keystore.password", "changeit");
        p.setProperty("providers", "cm,ia,atn");
        p.setProperty("provider.cm.class", "weblogic.security.providers.saml.SAMLCredentialMapperV2MBeanImpl");
        p.setProperty("provider.cm.Name", "cm");
        p.setProperty("provider.cm.IssuerURI", "http://idp/saml");
        p.setProperty("provider.cm.NameQualifier", "example.com");
        p.setProperty("provider.cm.SigningKeyAlias", "saml");
        p.setProperty("provider.cm.SigningKeyPassPhrase", "changeit");
        p.setProperty("provider.ia.class", "weblogic.security.providers.saml.SAMLIdentityAsserterV2MBeanImpl");
        p.setProperty("provider.ia.Name", "ia");
        p.setProperty("provider.atn.class", "weblogic.security.providers.saml.SAMLAuthenticatorMBeanImpl");
        p.setProperty("provider.atn.Name", "atn");
        return p;
    }

    /**
     * Relying party rp on Browser/POST with group attributes and audience; extra appends further
     * settings.
     */
    private static String relyingParty(String extra) {
        return "partner.rp.enabled=true\npartner.rp.profile=Browser/POST\npartner.rp.targetURL=http://127.0.0.1\n"
                + "partner.rp.groupsAttributeEnabled=true\npartner.rp.audienceURIs=http://127.0.0.1/app\n" + extra;
    }

    private static Path write(String name, String text) throws Exception {
        return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs an external command, draining its merged output so it cannot block, and fails with the
     * command line if the exit status is nonzero.
     */
    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor(), String.join(" ", cmd));
    }
}
