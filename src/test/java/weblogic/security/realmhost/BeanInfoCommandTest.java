/*
 * Checks RealmHost's bean-info command, which for a management interface name prints the bean info
 * class found, the factory that supplied it with a timestamp, then attribute and operation lines.
 * Each case writes a minimal realm file with no providers, runs one lookup, and compares exit
 * status and printed text.
 */
package weblogic.security.realmhost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host's bean info lookup: factory, bean info class, descriptors. */
class BeanInfoCommandTest {
    @TempDir
    Path dir;

    /**
     * Writes a realm with only name, server and root directory, which is enough for bean-info; the
     * file is rewritten on every call.
     */
    String run(int status, String intf) throws Exception {
        Path realm = dir.resolve("realm.properties");
        Files.write(realm, ("realm.name=myrealm\nserver.name=myserver\nroot.directory=" + dir + "\n").getBytes());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertEquals(status, RealmHost.run(realm.toFile(), "bean-info", new String[] {intf}, new PrintStream(bytes, true)));
        return bytes.toString();
    }

    @Test
    void certificateRegistryAttributesAndOperationsWithTheShippedTimestamp() throws Exception {
        String out = run(0, "weblogic.security.providers.pk.CertificateRegistryMBean");
        // The header names the bean info class, the factory that supplied it and the timestamp the
        // factory reports.
        assertTrue(out.startsWith("Bean info: weblogic.security.providers.pk.CertificateRegistryMBeanImplBeanInfo"
                + " (from weblogic.management.security.WLS_SECURITY_PROVIDERSBeanInfoFactory, timestamp 1765544400000)"), out);
        // the bean's own entries win over the provider base's; the base adds the missing Realm
        assertTrue(out.contains("  Name (String, read-only) default=CertificateRegistry\n"), out);
        // Array defaults print as bracketed, space-separated values.
        assertTrue(out.contains("  SupportedExportFormats (String[], read-only) default=[JKS KeyStore, Group JKS KeyStore]\n"), out);
        assertTrue(out.contains("  Version (String, read-only) default=1.0\n"), out);
        assertTrue(out.contains("  Realm (RealmMBean, read-only)\n"), out);
        // overloads are kept apart by their parameter types
        assertTrue(out.contains("  X509Certificate getCertificate(String alias)\n"), out);
        assertTrue(out.contains("  X509Certificate getCertificate(String trustGroup, String alias)\n"), out);
    }

    @Test
    void samlCredentialMapperAttributesWithDefaultsAndLegalValues() throws Exception {
        String out = run(0, "weblogic.security.providers.saml.SAMLCredentialMapperV2MBean");
        // Attribute lines give name, type, read-only flag when set, default and any legal bound;
        // an empty default prints nothing after default=.
        assertTrue(out.contains("  CredCacheMinViableTTL (int) default=20 legalMin=0\n"), out);
        assertTrue(out.contains("  IssuerURI (String) default=\n"), out);
        assertTrue(out.contains("  SupportedImportFormats (String[], read-only) default=[XML Partner Registry, JKS KeyStore]\n"), out);
        assertTrue(out.contains("  SAMLRelyingParty getRelyingParty(String partnerId)\n"), out);
    }

    @Test
    void interfacesWithoutBeanInfoGiveNone() throws Exception {
        // An unknown interface exits 1 with this one line; carriage returns are removed so the
        // check holds with CRLF line endings.
        assertEquals("No bean info for weblogic.security.providers.pk.NoSuchMBean\n",
                run(1, "weblogic.security.providers.pk.NoSuchMBean").replace("\r", ""));
        // known to the configuration factory, but its bean info is not in the build
        String out = run(1, "weblogic.management.configuration.AdminMBean");
        assertTrue(out.contains("from weblogic.management.configuration.BeanInfoFactory, timestamp 1765544400000"), out);
        assertFalse(out.contains("Attributes:"), out);
    }
}
