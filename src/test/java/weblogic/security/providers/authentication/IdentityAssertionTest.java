/*
 * Checks identity assertion end to end. Each test loads a realm from properties rooted in a temp
 * directory, runs AssertIdentityCommand, and compares the exit status and the printed principals.
 * The first test backs a SQL authenticator with an in-memory H2 database and covers
 * authenticated-user objects, JWTs and X.509 virtual users, then changes the asserter's bean at
 * run time. Another test starts a directory server from a script to check password-digest tokens,
 * with nonces kept in a database so replays are caught across a realm restart. A short test checks
 * that management services refuse non-kernel subjects.
 */
package weblogic.security.providers.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import weblogic.management.provider.ManagementService;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.acl.internal.AuthenticatedUser;
import weblogic.security.realmhost.AssertIdentityCommand;
import weblogic.security.realmhost.CreateUserCommand;
import weblogic.security.realmhost.Realm;
import weblogic.security.spi.IdentityAssertionException;

/**
 * The default identity asserter run from the realm host: each token type it handles, with the
 * asserted identity then logged in through the providers' assertion login modules.
 */
class IdentityAssertionTest {
    /**
     * Serves as both the realm's domain credential and the JWT signing secret, so HS256 tokens
     * signed with it verify.
     */
    static final String CREDENTIAL = "0123456789abcdef0123456789abcdef-domain";

    @TempDir
    Path dir;

    Realm realm(String text) throws Exception {
        Properties p = new Properties();
        // Backslashes in the temp path become forward slashes because Properties.load treats a
        // backslash as an escape.
        p.load(new StringReader("realm.name=myrealm\ndomain.name=mydomain\nroot.directory=" + dir.toString().replace('\\', '/')
                + "\ndomain.credential=" + CREDENTIAL + "\n" + text));
        return Realm.load(p);
    }

    String run(Realm realm, int status, String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // On a status mismatch, the command's output is the failure message.
        assertEquals(status, new AssertIdentityCommand().run(realm, args, new PrintStream(out, true)), out.toString());
        return out.toString();
    }

    /**
     * nbf and exp are millisecond offsets from now: (-60000, 60000) is valid from a minute ago to
     * a minute ahead, (-60000, -1000) expired a second ago, and (60000, 120000) is not yet valid.
     */
    static String jwt(String secret, long nbf, long exp) throws Exception {
        long now = System.currentTimeMillis();
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), new JWTClaimsSet.Builder().subject("alice")
                .issuer("mydomain").audience("mydomain").issueTime(new Date(now)).notBeforeTime(new Date(now + nbf))
                .expirationTime(new Date(now + exp)).build());
        jwt.sign(new MACSigner(secret.getBytes(StandardCharsets.UTF_8)));
        return "Bearer " + jwt.serialize();
    }

    @Test
    void authenticatedUserJwtAndVirtualX509UserAreLoggedInAndBadTokensRefused() throws Exception {
        // The temp directory name gives each run its own in-memory database. DB_CLOSE_DELAY=-1
        // keeps the rows after the setup connection closes, and NON_KEYWORDS=GROUPS lets the
        // schema use GROUPS as a table name.
        String url = "jdbc:h2:mem:ia" + dir.getFileName() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=GROUPS";
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
            st.execute(new String(getClass().getResourceAsStream("SQLAuthenticatorSchema.sql").readAllBytes(), StandardCharsets.UTF_8));
            st.execute("INSERT INTO USERS VALUES ('alice', 'x', 'Alice')");
            // One user in one group, which is why the login lines below list a user principal and
            // a group principal.
            st.execute("INSERT INTO GROUPMEMBERS VALUES ('admins', 'alice')");
        }
        // Provider order is ia, vu, sql, so the first provider fetched later is the identity
        // asserter.
        Realm realm = realm("providers=ia,vu,sql\n"
                + "provider.ia.class=weblogic.security.providers.authentication.DefaultIdentityAsserterMBeanImpl\n"
                + "provider.ia.ActiveTypes=AuthenticatedUser,weblogic-jwt-token,X.509\n"
                + "provider.ia.UseDefaultUserNameMapper=true\nprovider.ia.VirtualUserAllowed=true\n"
                + "provider.vu.class=weblogic.security.providers.authentication.VirtualUserAuthenticatorMBeanImpl\n"
                + "provider.sql.class=weblogic.security.providers.authentication.SQLAuthenticatorMBeanImpl\n"
                + "provider.sql.DataSourceName=usersDS\ndatasource.usersDS.url=" + url + "\ndatasource.usersDS.user=sa\n");
        try {
            String loggedIn = "  WLSUserImpl: alice\n  WLSGroupImpl: admins\n";
            assertEquals("Identity asserted for AuthenticatedUser\n" + loggedIn, run(realm, 0, "AuthenticatedUser", "alice"));
            // A user unknown to every store fails with exit status 1.
            assertTrue(run(realm, 1, "AuthenticatedUser", "nobody").startsWith("Identity assertion failed"));
            // An authenticated-user object made with a different secret is refused by the direct
            // call, which throws instead of returning a status.
            assertThrows(IdentityAssertionException.class, () -> AssertIdentityCommand.assertIdentity(realm,
                    "AuthenticatedUser", new AuthenticatedUser("alice", "another server's secret")));

            assertEquals("Identity asserted for weblogic-jwt-token\n" + loggedIn,
                    run(realm, 0, "weblogic-jwt-token", jwt(CREDENTIAL, -60000, 60000)));
            assertTrue(run(realm, 1, "weblogic-jwt-token", jwt(CREDENTIAL, -60000, -1000)).startsWith("Identity assertion failed"));
            assertTrue(run(realm, 1, "weblogic-jwt-token", jwt(CREDENTIAL, 60000, 120000)).startsWith("Identity assertion failed"));
            // Changing every 0 to 1 gives a different secret, so the signature check fails.
            assertTrue(run(realm, 1, "weblogic-jwt-token", jwt(CREDENTIAL.replace('0', '1'), -60000, 60000))
                    .startsWith("Identity assertion failed"));

            // carol is no user of the SQL store: the virtual user authenticator logs her in
            Path keys = dir.resolve("keys.p12");
            Path cert = dir.resolve("carol.pem");
            // keytool from the running JDK makes an RSA key pair and then exports its certificate
            // in PEM form; both must exit with 0.
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "c", "-keyalg", "RSA", "-dname",
                    "CN=Carol,EMAILADDRESS=carol@example.com", "-keystore", keys.toString(), "-storepass", "changeit",
                    "-storetype", "PKCS12").start().waitFor());
            assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-rfc", "-alias", "c", "-keystore", keys.toString(),
                    "-storepass", "changeit", "-file", cert.toString()).start().waitFor());
            // No group line appears because the user is not in the SQL store and is logged in only
            // by the virtual user authenticator.
            assertEquals("Identity asserted for X.509\n  WLSUserImpl: carol\n", run(realm, 0, "X.509", cert.toString()));

            // This token type is not among the asserter's active types, so it is refused.
            assertTrue(run(realm, 1, "CSI.PrincipalName", "alice").startsWith("Identity assertion failed"));

            // a bean update that disallows virtual users reaches the asserter: carol is refused
            DefaultIdentityAsserterMBeanImpl bean = (DefaultIdentityAsserterMBeanImpl) realm.getBean(realm.getProviders().get(0));
            // Copies the active types and mapper setting so that only the virtual-user flag
            // differs from the live bean.
            DefaultIdentityAsserterMBeanImpl proposed = new DefaultIdentityAsserterMBeanImpl(realm.getRealmBean(), -1);
            proposed.setActiveTypes(bean.getActiveTypes());
            proposed.setUseDefaultUserNameMapper(true);
            proposed.setVirtualUserAllowed(false);
            // Applying the proposed bean to the live one reaches the running asserter, which now
            // refuses the same certificate.
            bean.update(proposed);
            assertTrue(run(realm, 1, "X.509", cert.toString()).startsWith("Identity assertion failed"));
        } finally {
            // Shut down in finally so providers are released even when an assertion fails.
            realm.shutdown();
        }
    }

    @Test
    void managementServicesAreGivenOnlyToTheKernelIdentity() {
        assertThrows(SecurityException.class, () -> ManagementService.getPropertyService(null));
        // Neither null nor a new subject is the kernel identity object, so both calls throw.
        assertThrows(SecurityException.class, () -> ManagementService.getRuntimeAccess(new AuthenticatedSubject()));
    }

    @Test
    void passwordDigestIsCheckedAgainstTheDirectoryAndReplaysAreRefused() throws Exception {
        int port;
        // Binding port 0 picks a free port, which is released again so the directory server can
        // bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path script = dir.resolve("slapd.sh");
        Files.copy(getClass().getResourceAsStream("/slapd.sh"), script);
        // The admin secret and base suffix passed here match the system.weblogic.ldap properties
        // in the realm config; inheritIO shows the server's output in the test log.
        Process p = new ProcessBuilder("bash", script.toString(), "start", dir.resolve("ldap").toString(),
                String.valueOf(port), "dc=mydomain", "secret").inheritIO().start();
        assertEquals(0, p.waitFor(), "slapd did not start");
        Realm realm = null;
        try {
            // The authenticator and asserter share the directory named by the system properties,
            // and the asserter records seen nonces in the noncesDS database.
            String config = "providers=atn,ia\n"
                    + "provider.atn.class=weblogic.security.providers.authentication.DefaultAuthenticatorMBeanImpl\n"
                    + "provider.atn.PasswordDigestEnabled=true\n"
                    + "provider.ia.class=weblogic.security.providers.authentication.DefaultIdentityAsserterMBeanImpl\n"
                    + "provider.ia.ActiveTypes=wsse:PasswordDigest\nprovider.ia.DigestReplayDetectionEnabled=true\n"
                    + "provider.ia.DigestDataSourceName=noncesDS\n"
                    + "datasource.noncesDS.url=jdbc:h2:mem:nonces" + dir.getFileName() + ";DB_CLOSE_DELAY=-1\n"
                    + "datasource.noncesDS.user=sa\n"
                    + "system.weblogic.ldap.host=127.0.0.1\nsystem.weblogic.ldap.port=" + port
                    + "\nsystem.weblogic.ldap.admin=cn=admin,dc=mydomain\nsystem.weblogic.ldap.credential=secret\n";
            realm = realm(config);
            // The user is created through the realm, so its password is stored under the
            // authenticator's digest setting.
            assertEquals(0, new CreateUserCommand().run(realm, new String[] {"alice", "Secret123"}, new PrintStream(new ByteArrayOutputStream())));

            String now = OffsetDateTime.now(ZoneOffset.UTC).toString();
            String[] token = digestToken("alice", "Secret123", "nonce-1", now);
            assertEquals("Identity asserted for wsse:PasswordDigest\n  WLSUserImpl: alice\n", run(realm, 0, token));
            // Reloading the realm shows the nonce record outlives the providers: it sits in the H2
            // database kept open by DB_CLOSE_DELAY=-1.
            realm.shutdown();
            realm = realm(config);
            String replay = run(realm, 1, token);
            assertTrue(replay.contains("ReplayAttack"), replay);
            // A wrong password yields a different digest for a fresh nonce.
            assertTrue(run(realm, 1, digestToken("alice", "wrong", "nonce-2", now)).startsWith("Identity assertion failed"));
            // Created an hour ago, this token falls outside the accepted age even though the nonce
            // is new.
            assertTrue(run(realm, 1, digestToken("alice", "Secret123", "nonce-3",
                    OffsetDateTime.now(ZoneOffset.UTC).minusHours(1).toString())).startsWith("Identity assertion failed"));
            assertTrue(run(realm, 1, digestToken("nobody", "Secret123", "nonce-4", now)).startsWith("Identity assertion failed"));
            // After the failures, a new nonce with the right password still asserts.
            assertEquals("Identity asserted for wsse:PasswordDigest\n  WLSUserImpl: alice\n",
                    run(realm, 0, digestToken("alice", "Secret123", "nonce-5", now)));
        } finally {
            if (realm != null) {
                realm.shutdown();
            }
            // Stops the directory server even when the test fails.
            new ProcessBuilder("bash", script.toString(), "stop", dir.resolve("ldap").toString()).start().waitFor();
        }
    }

    /**
     * The digest is Base64 of SHA-1 over nonce, created and password, in that order; the nonce
     * itself is also sent Base64 encoded. Returns the command arguments: token type, user, digest,
     * nonce and created time.
     */
    static String[] digestToken(String user, String password, String nonce, String created) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(nonce.getBytes(StandardCharsets.UTF_8));
        sha1.update(created.getBytes(StandardCharsets.UTF_8));
        sha1.update(password.getBytes(StandardCharsets.UTF_8));
        Base64.Encoder b64 = Base64.getEncoder();
        return new String[] {"wsse:PasswordDigest", user, b64.encodeToString(sha1.digest()),
            b64.encodeToString(nonce.getBytes(StandardCharsets.UTF_8)), created};
    }
}
