/*
 * Tests the default credential mapper. Each realm is loaded from Properties with its own domain
 * name, secret and domain credential, and with an H2 in-memory store named after the temp
 * directory and the domain. Mappings are written through the configuration bean, then read back
 * through the CredentialMapperV2 of the realm's only provider, chosen by credential type string.
 * Every realm is shut down in a finally block. Export and import are checked across two realms
 * that have different domain secrets.
 */
package weblogic.security.providers.credentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.Properties;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.SignedJWT;

import weblogic.management.utils.ErrorCollectionException;
import weblogic.security.principal.WLSUserImpl;
import weblogic.security.realmhost.HostResource;
import weblogic.security.realmhost.Realm;
import weblogic.security.spi.CredentialMapperV2;
import weblogic.security.spi.CredentialProviderV2;
import weblogic.security.spi.VersionableApplicationProvider;

/** The default credential mapper through the realm host, over a JDO store in an H2 database. */
class DefaultCredentialMapperTest {
    /**
     * Its string form is what the bean methods take as the resource id.
     */
    static final HostResource POOL = new HostResource("type=<eis>, application=eis/Pool");

    @TempDir
    Path dir;

    Realm realm(String domain, String secret) throws Exception {
        Properties p = new Properties();
        p.setProperty("realm.name", "myrealm");
        p.setProperty("domain.name", domain);
        p.setProperty("domain.secret", secret);
        // This value also serves as the signing key of the JWT that the mapper issues, as the
        // first test checks.
        p.setProperty("domain.credential", "credential-of-" + domain);
        p.setProperty("root.directory", dir.toString());
        // The domain is part of the database name, so two realms in one test (d2 and d3) have
        // separate stores.
        p.setProperty("store.url", "jdbc:h2:mem:" + dir.getFileName() + domain + ";DB_CLOSE_DELAY=-1");
        p.setProperty("providers", "cm");
        p.setProperty("provider.cm.class", DefaultCredentialMapperMBeanImpl.class.getName());
        return Realm.load(p);
    }

    static DefaultCredentialMapperMBean bean(Realm realm) {
        // The realm has one provider, named cm, so the first entry is the credential mapper and
        // its bean.
        return (DefaultCredentialMapperMBean) realm.getBean(realm.getProviders().get(0));
    }

    static CredentialMapperV2 mapper(Realm realm) {
        return realm.getProviders(CredentialProviderV2.class).get(0).getCredentialProvider();
    }

    @Test
    void mappingSetThroughTheBeanGivesTheCredentialAndAToken() throws Exception {
        Realm realm = realm("d1", "s1");
        try {
            // First the remote credential scott/tiger is stored for the resource, then initiator
            // bob is mapped to remote user scott; the lookups below need both steps.
            bean(realm).setUserPasswordCredential(POOL.toString(), "scott", "tiger");
            bean(realm).setUserPasswordCredentialMapping("bob", POOL.toString(), "scott");

            // The lookup by initiator name returns the mapped remote credential for the
            // weblogic.UserPassword type.
            PasswordCredential pc = (PasswordCredential) mapper(realm).getCredential(new Subject(), "bob", POOL, null,
                    "weblogic.UserPassword");
            assertEquals("scott", pc.getUserName());
            assertEquals("tiger", new String(pc.getPassword()));
            Subject bob = new Subject();
            bob.getPrincipals().add(new WLSUserImpl("bob", null));
            // getCredentials finds bob's mapping through the WLSUserImpl principal in the subject
            // and returns one credential.
            assertEquals(1, mapper(realm).getCredentials(new Subject(), bob, POOL, null, "weblogic.UserPassword").length);

            // An unmapped initiator, or a resource without mappings, gives null rather than an
            // exception.
            assertNull(mapper(realm).getCredential(new Subject(), "alice", POOL, null, "weblogic.UserPassword"));
            assertNull(mapper(realm).getCredential(new Subject(), "bob", new HostResource("type=<eis>, application=x"),
                    null, "weblogic.UserPassword"));

            // The access-token type returns a serialized JWT whose subject is the initiator.
            SignedJWT jwt = SignedJWT.parse((String) mapper(realm).getCredential(new Subject(), "bob", POOL, null,
                    "weblogic.oauth2.jwt.access.token"));
            assertEquals("bob", jwt.getJWTClaimsSet().getSubject());
            // The domain credential's 16 bytes are padded with zeros to 32, the 256-bit key size
            // that MACVerifier requires.
            byte[] key = java.util.Arrays.copyOf("credential-of-d1".getBytes(), 32);
            assertEquals(true, jwt.verify(new MACVerifier(key)));
        } finally {
            realm.shutdown();
        }
    }

    @Test
    void applicationVersionsCopyAndDeleteTheirOwnMappings() throws Exception {
        Realm realm = realm("d4", "s4");
        try {
            bean(realm).setUserPasswordCredential("type=<eis>, application=shop", "scott", "tiger");
            bean(realm).setUserPasswordCredentialMapping("bob", "type=<eis>, application=shop", "scott");
            // The realm's only provider is the credential mapper, which also handles application
            // versions.
            VersionableApplicationProvider p = (VersionableApplicationProvider) realm.getProviders().get(0);
            // The version shop#v2 copies the mappings of shop, and deleting shop afterwards leaves
            // the copy in place.
            p.createApplicationVersion("shop#v2", "shop");
            p.deleteApplication("shop");
            HostResource v2 = new HostResource("type=<eis>, application=shop#v2");
            assertEquals("scott", ((PasswordCredential) mapper(realm).getCredential(new Subject(), "bob", v2, null,
                    "weblogic.UserPassword")).getUserName());
            assertNull(mapper(realm).getCredential(new Subject(), "bob", new HostResource("type=<eis>, application=shop"),
                    null, "weblogic.UserPassword"));
        } finally {
            realm.shutdown();
        }
    }

    @Test
    void exportedFileImportsIntoAnotherStoreOnlyWithTheSameSecretOrInClear() throws Exception {
        Realm from = realm("d2", "s2");
        String encrypted = dir.resolve("creds.ldift").toString();
        String clear = dir.resolve("clear.ldift").toString();
        try {
            bean(from).setUserPasswordCredential(POOL.toString(), "scott", "tiger");
            bean(from).setUserPasswordCredentialMapping("bob", POOL.toString(), "scott");
            // Exported with no properties; the import into a realm with another secret is expected
            // to fail.
            bean(from).exportData("DefaultCreds", encrypted, null);
            Properties cleartext = new Properties();
            cleartext.setProperty("passwords", "cleartext");
            // passwords=cleartext writes the passwords in clear, so any realm can read them.
            bean(from).exportData("DefaultCreds", clear, cleartext);
        } finally {
            // The first realm is shut down before the second is loaded.
            from.shutdown();
        }
        Realm other = realm("d3", "another secret");
        try {
            // Reading the default export needs the same domain secret; with another secret the
            // import throws ErrorCollectionException.
            assertThrows(ErrorCollectionException.class, () -> bean(other).importData("DefaultCreds", encrypted, null));
            bean(other).importData("DefaultCreds", clear, null);
            // Both the mapping bob→scott and the stored password for scott come through the clear
            // import.
            assertEquals("scott", bean(other).getRemoteUserName(POOL.toString(), "bob"));
            assertEquals("tiger", bean(other).getRemotePassword(POOL.toString(), "scott"));
        } finally {
            other.shutdown();
        }
    }
}
