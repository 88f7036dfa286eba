/*
 * Starts an IdentityCloudServer on a free port with one tenant, one client and two users, then
 * writes a realm file that points the integrator provider at it over plain HTTP. Tests run
 * RealmHost commands against that file: password login, and assertion of bearer tokens issued by
 * the server, forged with another key, or naming an unknown user. A separate test checks that
 * IDCSClassLoader defines classes and serves resources from its own jars.
 */
package weblogic.security.providers.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.security.realmhost.IdentityCloudServer;
import weblogic.security.realmhost.RealmHost;

/**
 * The identity cloud integrator run from the realm host against the identity cloud stand-in:
 * login with user name and password, and identity assertion of bearer tokens.
 */
class IdentityCloudIntegratorTest {
    @TempDir
    static Path dir;
    static IdentityCloudServer cloud;
    static File realm;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server choose a port, which getPort reports. Each user entry is name,
        // password and optional comma-separated groups, so the second user has no groups.
        cloud = new IdentityCloudServer(0, "mytenant", "app-client:clientsecret",
                Arrays.asList("alice:Secret123:admins,staff", "bob:Secret456"));
        realm = dir.resolve("realm.properties").toFile();
        Files.write(realm.toPath(), ("realm.name=myrealm\nproviders=idcs\n"
                + "provider.idcs.class=weblogic.security.providers.authentication.OracleIdentityCloudIntegratorMBeanImpl\n"
                + "provider.idcs.Host=127.0.0.1\nprovider.idcs.Port=" + cloud.getPort() + "\nprovider.idcs.SSLEnabled=false\n"
                + "provider.idcs.Tenant=mytenant\nprovider.idcs.ClientId=app-client\nprovider.idcs.ClientSecret=clientsecret\n").getBytes());
    }

    @AfterAll
    static void stop() {
        cloud.stop();
    }

    static String run(int status, String command, String... args) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertEquals(status, RealmHost.run(realm, command, args, new PrintStream(bytes, true)), bytes.toString());
        // Carriage returns are stripped so expected strings written with \n match on any platform.
        return bytes.toString().replace("\r", "");
    }

    /** A user's access token from the stand-in's token endpoint (password grant). */
    static String userToken(String user, String password) throws Exception {
        // Password grant with the client's credentials in a Basic header; the user and password go
        // into the body without URL encoding.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + cloud.getPort() + "/oauth2/v1/token").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("app-client:clientsecret".getBytes()));
        c.getOutputStream().write(("grant_type=password&username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        return (String) ((JSONObject) JSONValue.parse(c.getInputStream())).get("access_token");
    }

    @Test
    void loginGivesTheUserAndItsGroups() throws Exception {
        String out = run(0, "login", "alice", "Secret123");
        assertTrue(out.startsWith("Login succeeded for alice\n  WLSUserImpl: alice\n"), out);
        // Group order is not fixed, so each group is checked with contains.
        assertTrue(out.contains("WLSGroupImpl: admins\n") && out.contains("WLSGroupImpl: staff\n"), out);
        assertEquals("Login succeeded for bob\n  WLSUserImpl: bob\n", run(0, "login", "bob", "Secret456"));
        assertTrue(run(1, "login", "alice", "wrong").startsWith("Login failed for alice"));
        assertTrue(run(1, "login", "nobody", "Secret123").startsWith("Login failed for nobody"));
    }

    @Test
    void bearerTokensAreAssertedOnlyWhenSignedByTheCloudForItsUsers() throws Exception {
        String out = run(0, "assert-identity", "Authorization", "Bearer " + userToken("alice", "Secret123"));
        assertTrue(out.startsWith("Identity asserted for Authorization\n  WLSUserImpl: alice\n"), out);
        // Besides the user and its groups, the asserted subject includes a principal for the
        // client that requested the token.
        assertTrue(out.contains("WLSGroupImpl: admins\n") && out.contains("WLSGroupImpl: staff\n")
                && out.contains("IDCSClientImpl: app-client\n"), out);

        Map<String, Object> claims = new HashMap<String, Object>();
        claims.put("sub", "alice");
        claims.put("sub_type", "user");
        claims.put("user_id", "user-alice");
        claims.put("client_id", "app-client");
        // The claims match a real user token, but it is signed with a freshly generated key under
        // the key id SIGNING_KEY, so verification must fail on the signature.
        String forged = cloud.token(claims, new RSAKeyGenerator(2048).keyID("SIGNING_KEY").generate());
        assertTrue(run(1, "assert-identity", "Authorization", "Bearer " + forged).contains("signature"));

        claims.put("sub", "mallory");
        claims.put("user_id", "user-mallory");
        // With no key given, the token names a subject that is not among the server's users, so
        // the assertion fails.
        assertTrue(run(1, "assert-identity", "Authorization", "Bearer " + cloud.token(claims, null))
                .startsWith("Identity assertion failed"));
        // A Basic credential rather than a Bearer token is refused.
        assertTrue(run(1, "assert-identity", "Authorization", "Basic YWxpY2U6eA==").startsWith("Identity assertion failed"));
    }

    @Test
    void isolationLoaderServesTheClassesAndResourcesOfItsJars() throws Exception {
        File jar = dir.resolve("isolated.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // The jar holds this test class's own bytes under its class path name, plus one
            // resource.
            out.putNextEntry(new JarEntry(getClass().getName().replace('.', '/') + ".class"));
            out.write(getClass().getResourceAsStream(getClass().getSimpleName() + ".class").readAllBytes());
            out.putNextEntry(new JarEntry("META-INF/services/isolated.txt"));
            out.write("isolated".getBytes());
        }
        IDCSClassLoader loader = new IDCSClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader(), null, null, false);
        Class<?> first = loader.loadClass(getClass().getName());
        // The class loaded from the jar is a different Class from the test's own, so the loader
        // defines it from its jar instead of taking the parent's. A second load returns the same
        // Class.
        assertTrue(first != getClass() && first == loader.loadClass(getClass().getName()));
        assertTrue(loader.getResource("META-INF/services/isolated.txt") != null
                && loader.getResources("META-INF/services/isolated.txt").hasMoreElements());
    }
}
