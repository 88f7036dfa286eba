/*
 * Runs the default authenticator end to end against a real LDAP directory. One-time setup picks a
 * free port, copies the slapd.sh resource into the shared temp directory and starts a directory
 * with it. It then writes two realm files that both point at that directory. Each test drives
 * RealmHost with a command name and arguments and asserts the exit status and the captured text.
 * Both tests share the running directory and the static realm files, so entries one test creates
 * stay visible to the other. The directory is stopped once, after all tests.
 */
package weblogic.security.providers.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.security.realmhost.RealmHost;

/**
 * The default authenticator over an LDAP directory (slapd on 127.0.0.1, started by slapd.sh) run
 * from the realm host: administration calls, then login through the LDAP login module.
 */
class DefaultAuthenticatorTest {
    @TempDir
    static Path dir;
    static File realm;
    static File openLdapRealm;
    static int port;

    @BeforeAll
    static void startDirectory() throws Exception {
        // Binding port 0 makes the OS choose a free port; the socket is closed at once so that
        // slapd can bind the same port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path script = dir.resolve("slapd.sh");
        // Copied out of the classpath because bash needs a real file path to run the script.
        Files.copy(DefaultAuthenticatorTest.class.getResourceAsStream("/slapd.sh"), script);
        // The suffix dc=mydomain and the credential secret passed here are the ones the realm
        // files below use for the admin DN and credential.
        Process p = new ProcessBuilder("bash", script.toString(), "start", dir.resolve("ldap").toString(),
                String.valueOf(port), "dc=mydomain", "secret").inheritIO().start();
        // A non-zero exit stops setup here, so no test runs without a directory; the failure
        // message is shown.
        assertEquals(0, p.waitFor(), "slapd did not start");
        realm = dir.resolve("realm.properties").toFile();
        // The system.weblogic.ldap.* keys point the default authenticator at the directory just
        // started, using the port chosen above.
        Files.write(realm.toPath(), ("realm.name=myrealm\ndomain.name=mydomain\nroot.directory=" + dir
                + "\nproviders=atn\nprovider.atn.class=weblogic.security.providers.authentication.DefaultAuthenticatorMBeanImpl"
                + "\nsystem.weblogic.ldap.host=127.0.0.1\nsystem.weblogic.ldap.port=" + port
                + "\nsystem.weblogic.ldap.admin=cn=admin,dc=mydomain\nsystem.weblogic.ldap.credential=secret\n").getBytes());
        writeOpenLdapRealm();
    }

    /** A realm with the OpenLDAP authenticator on the same directory and its tree. */
    static void writeOpenLdapRealm() throws Exception {
        openLdapRealm = dir.resolve("openldap.properties").toFile();
        // Uses the same realm name, so its user and group base DNs under ou=myrealm cover the
        // entries the default realm creates; static groups are groupofuniquenames entries linked
        // through uniquemember.
        Files.write(openLdapRealm.toPath(), ("realm.name=myrealm\nproviders=ol\n"
                + "provider.ol.class=weblogic.security.providers.authentication.OpenLDAPAuthenticatorMBeanImpl\n"
                + "provider.ol.Host=127.0.0.1\nprovider.ol.Port=" + port + "\nprovider.ol.Principal=cn=admin,dc=mydomain\n"
                + "provider.ol.Credential=secret\nprovider.ol.UserBaseDN=ou=people,ou=myrealm,dc=mydomain\n"
                + "provider.ol.GroupBaseDN=ou=groups,ou=myrealm,dc=mydomain\nprovider.ol.StaticGroupObjectClass=groupofuniquenames\n"
                + "provider.ol.StaticMemberDNAttribute=uniquemember\n"
                + "provider.ol.GroupFromNameFilter=(&(cn=%g)(objectclass=groupofuniquenames))\n"
                + "provider.ol.StaticGroupDNsfromMemberDNFilter=(&(uniquemember=%M)(objectclass=groupofuniquenames))\n").getBytes());
    }

    @AfterAll
    static void stopDirectory() throws Exception {
        // Uses the same script and data directory as the start call; the exit status is not
        // checked.
        new ProcessBuilder("bash", dir.resolve("slapd.sh").toString(), "stop", dir.resolve("ldap").toString()).start().waitFor();
    }

    static String run(int status, String command, String... args) throws Exception {
        // Shorthand that runs a command against the default authenticator realm.
        return run(realm, status, command, args);
    }

    static String run(File realmFile, int status, String command, String... args) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The captured output is the assertion message, so a wrong status shows what the command
        // printed; autoflush makes sure the bytes are complete before they are read.
        assertEquals(status, RealmHost.run(realmFile, command, args, new PrintStream(bytes, true)), bytes.toString());
        // Carriage returns are removed, so the expected texts can use bare \n even where the
        // output uses \r\n line ends.
        return bytes.toString().replace("\r", "");
    }

    @Test
    void administeredUsersLogInWithTheirGroups() throws Exception {
        run(0, "create-user", "alice", "Secret123", "Alice");
        run(0, "create-user", "bob", "Secret456");
        run(0, "create-group", "admins");
        run(0, "create-group", "staff");
        run(0, "add-member", "admins", "alice");
        run(0, "add-member", "staff", "admins");
        run(0, "add-member", "staff", "bob");
        // A duplicate user returns status 1 and a single failure line.
        assertEquals("Failed: User alice already exists\n", run(1, "create-user", "alice", "x"));
        // add-member needs an existing user or group as the member.
        assertEquals("Failed: No user or group named carol\n", run(1, "add-member", "staff", "carol"));

        // The pattern al* selects alice but not bob.
        assertEquals("alice\n", run(0, "list-users", "al*"));
        // Sorted because the directory's order is not fixed; contains is used because the other
        // test may already have added carol.
        assertTrue(sortedLines(run(0, "list-users")).contains("alice\nbob\n"));
        assertTrue(sortedLines(run(0, "list-groups")).contains("admins\nstaff\n"));
        // Only direct members are listed: admins and bob, but not alice, who is in staff only
        // through admins.
        assertEquals("admins\nbob\n", sortedLines(run(0, "list-members", "staff")));

        // nested membership: alice is in staff through admins
        assertEquals("Login succeeded for alice\n  WLSUserImpl: alice\n  WLSGroupImpl: admins\n  WLSGroupImpl: staff\n",
                run(0, "login", "alice", "Secret123"));
        // A wrong password, an unknown user and an empty password each fail with status 1.
        assertTrue(run(1, "login", "alice", "wrong").startsWith("Login failed for alice"));
        assertTrue(run(1, "login", "nobody", "Secret123").startsWith("Login failed for nobody"));
        assertTrue(run(1, "login", "alice", "").startsWith("Login failed for alice"));

        // The old password is checked before anything changes, so alice keeps Secret123 until the
        // next call.
        assertEquals("Failed: Validation old pw failed\n", run(1, "change-password", "alice", "wrong", "NewPass789"));
        run(0, "change-password", "alice", "Secret123", "NewPass789");
        assertTrue(run(1, "login", "alice", "Secret123").startsWith("Login failed"));
        assertTrue(run(0, "login", "alice", "NewPass789").startsWith("Login succeeded for alice"));

        // export the realm's users and groups, import them into another realm of the directory
        String ldif = dir.resolve("atn.ldif").toString();
        // Only the DefaultAtn format is accepted; the message lists the supported formats.
        assertEquals("Failed: Authenticator does not support the format LDIF (supported: [DefaultAtn])\n",
                run(1, "export-data", "LDIF", ldif));
        // export-data takes a format name and then a file path.
        run(0, "export-data", "DefaultAtn", ldif);
        File other = dir.resolve("other.properties").toFile();
        // A copy of the realm file that differs only in realm.name, so the import goes into
        // another realm of the same directory.
        Files.write(other.toPath(), new String(Files.readAllBytes(realm.toPath())).replace("realm.name=myrealm", "realm.name=otherrealm").getBytes());
        run(other, 0, "import-data", "DefaultAtn", ldif);
        assertEquals("Login succeeded for alice\n  WLSUserImpl: alice\n  WLSGroupImpl: admins\n  WLSGroupImpl: staff\n",
                run(other, 0, "login", "alice", "NewPass789"));
        // Importing the same file a second time fails, because its entries are already present.
        assertTrue(run(other, 1, "import-data", "DefaultAtn", ldif).startsWith("Failed: Entries already present"));
    }

    /** The OpenLDAP authenticator bean's provider reads the same directory with its own layout settings. */
    @Test
    void openLdapAuthenticatorLogsInAndListsFromTheDirectory() throws Exception {
        // Carol is created through the default realm and then read back through the OpenLDAP realm
        // file.
        run(0, "create-user", "carol", "Secret789");
        run(0, "create-group", "auditors");
        run(0, "add-member", "auditors", "carol");
        assertEquals("Login succeeded for carol\n  WLSUserImpl: carol\n  WLSGroupImpl: auditors\n",
                run(openLdapRealm, 0, "login", "carol", "Secret789"));
        assertTrue(run(openLdapRealm, 1, "login", "carol", "wrong").startsWith("Login failed for carol"));
        // The OpenLDAP provider finds carol through the uniquemember attribute set in its
        // configuration.
        assertEquals("carol\n", run(openLdapRealm, 0, "list-members", "auditors"));
    }

    static String sortedLines(String text) {
        // split drops trailing empty strings, so "bob\nadmins\n" gives [bob, admins], which sorts
        // and joins to "admins\nbob\n"; an empty text gives [""] and returns "\n".
        String[] lines = text.split("\n");
        java.util.Arrays.sort(lines);
        return String.join("\n", lines) + "\n";
    }
}
