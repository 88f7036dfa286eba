/*
 * Runs password logins against an H2 in-memory database through the realm host, both through the
 * command entry point and through a loaded Realm. Before each test, a fresh database named after
 * that test's temp directory is built from a schema resource. It gets two users and a three-level
 * group chain. A realm properties file then points the SQL provider at that database and the
 * auditor's root at the same directory. The tests check printed principals, exit statuses, audit
 * records, principal signing, the plaintext-password option and auditor severity changes.
 */
package weblogic.security.providers.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Principal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bea.security.utils.authentication.PasswordHashUtility;

import weblogic.security.principal.WLSUserImpl;
import weblogic.security.providers.audit.DefaultAuditorMBeanImpl;
import weblogic.security.realmhost.LoginCommand;
import weblogic.security.realmhost.Realm;
import weblogic.security.realmhost.RealmHost;
import weblogic.security.spi.AuditProviderV2;
import weblogic.security.spi.AuthenticationProvider;
import weblogic.security.spi.PrincipalValidator;

/** Login over the SQL authenticator through the realm host, with the default auditor recording. */
class SQLLoginTest {
    /**
     * JUnit gives each test a new directory, and its name makes the database name unique, so no
     * test sees another's rows.
     */
    @TempDir
    Path dir;
    String url;

    @BeforeEach
    void database() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes,
        // so the realm's own later connections still find the tables; NON_KEYWORDS=GROUPS lets
        // GROUPS serve as a table name.
        url = "jdbc:h2:mem:" + dir.getFileName() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=GROUPS";
        try (Connection c = DriverManager.getConnection(url, "sa", "");
                Statement st = c.createStatement();
                InputStream schema = getClass().getResourceAsStream("SQLAuthenticatorSchema.sql")) {
            st.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
            // alice's stored password is the PasswordHashUtility SHA-256 form of secret1, while
            // bob's is stored as the raw text, which is what the plaintext test relies on.
            String salted = new PasswordHashUtility("SHA-256").hashPassword("secret1", false, true);
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO USERS VALUES ('alice', ?, 'Alice'), ('bob', 'plainpw', 'Bob')")) {
                ps.setString(1, salted);
                ps.executeUpdate();
            }
            st.execute("INSERT INTO GROUPS VALUES ('admins', ''), ('staff', ''), ('everyone', '')");
            // Membership goes group then member: alice is in admins, admins in staff, staff in
            // everyone, so "everyone" is reached only if nested memberships are followed two
            // levels up.
            st.execute("INSERT INTO GROUPMEMBERS VALUES ('admins', 'alice'), ('staff', 'admins'), ('everyone', 'staff')");
        }
    }

    /**
     * Extra lines are appended after the base settings, and each call overwrites the same
     * realm.properties.
     */
    Path realmFile(String... extra) throws Exception {
        // root.directory and server.name together give the auditor log path read in auditLog.
        StringBuilder p = new StringBuilder("realm.name=myrealm\nserver.name=myserver\nroot.directory=" + dir
                + "\nproviders=auditor,sql\n"
                + "provider.auditor.class=weblogic.security.providers.audit.DefaultAuditorMBeanImpl\n"
                + "provider.sql.class=weblogic.security.providers.authentication.SQLAuthenticatorMBeanImpl\n"
                + "provider.sql.DataSourceName=usersDS\ndatasource.usersDS.url=" + url + "\ndatasource.usersDS.user=sa\n");
        for (String line : extra) {
            p.append(line).append('\n');
        }
        Path f = dir.resolve("realm.properties");
        Files.write(f, p.toString().getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * The exit status is asserted before the output is returned, so a wrong status fails the test
     * even when the text would match.
     */
    String login(Path realm, int status, String user, String password) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(status, RealmHost.run(realm.toFile(), "login", new String[] {user, password}, new PrintStream(out, true)));
        return out.toString();
    }

    String auditLog() throws Exception {
        return new String(Files.readAllBytes(dir.resolve("servers/myserver/logs/DefaultAuditRecorder.log")), StandardCharsets.UTF_8);
    }

    @Test
    void loginPrintsUserAndNestedGroupsRefusesWrongPasswordAndUnknownUserAndAuditsEachAttempt() throws Exception {
        Path realm = realmFile();
        // Status 0 means the login succeeded and 1 that it was refused.
        String out = login(realm, 0, "alice", "secret1");
        assertTrue(out.contains("WLSUserImpl: alice"), out);
        for (String group : new String[] {"admins", "staff", "everyone"}) {
            assertTrue(out.contains("WLSGroupImpl: " + group), out);
        }
        assertTrue(login(realm, 1, "alice", "wrong").startsWith("Login failed for alice"));
        assertTrue(login(realm, 1, "nobody", "secret1").startsWith("Login failed for nobody"));

        String log = auditLog();
        // A split limit of -1 keeps trailing empty pieces, so pieces minus one always counts the
        // markers; three markers give four pieces.
        assertEquals(3, log.split("#### Audit Record Begin", -1).length - 1, log);
        assertTrue(log.contains("<Severity =SUCCESS>") && log.contains("alice logged in"), log);
        assertEquals(2, log.split("<Severity =FAILURE>", -1).length - 1, log);
    }

    @Test
    void groupsThatAreMembersOfEachOtherEndTheUnlimitedSearch() throws Exception {
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
            // everyone now contains admins, closing the loop admins, staff, everyone, admins,
            // which the group search must stop on.
            st.execute("INSERT INTO GROUPMEMBERS VALUES ('admins', 'everyone')");
            // carol gets alice's stored hash, so secret1 works for her too.
            st.execute("INSERT INTO USERS SELECT 'carol', U_PASSWORD, 'Carol' FROM USERS WHERE U_NAME = 'alice'");
            st.execute("INSERT INTO GROUPMEMBERS VALUES ('everyone', 'carol')");
        }
        Realm realm = Realm.load(realmFile("provider.sql.EnableGroupMembershipLookupHierarchyCaching=true").toFile());
        try {
            // carol's login reads the group hierarchy alice's login cached.
            for (String user : new String[] {"alice", "carol"}) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                assertEquals(0, new LoginCommand().run(realm, new String[] {user, "secret1"}, new PrintStream(out, true)));
                for (String group : new String[] {"admins", "staff", "everyone"}) {
                    assertTrue(out.toString().contains("WLSGroupImpl: " + group), out.toString());
                }
            }
        } finally {
            realm.shutdown();
        }
    }

    @Test
    void principalsSignedByTheProvidersValidatorValidateAndOnesMadeOutsideDoNot() throws Exception {
        Realm realm = Realm.load(realmFile().toFile());
        try {
            // The validator comes from the realm's first authentication provider.
            PrincipalValidator validator = realm.getProviders(AuthenticationProvider.class).get(0).getPrincipalValidator();
            for (Principal principal : LoginCommand.login(realm, "alice", "secret1").getPrincipals()) {
                assertTrue(validator.sign(principal) && validator.validate(principal), principal.toString());
            }
            // A principal built directly and never signed must fail validation.
            assertFalse(validator.validate(new WLSUserImpl("alice", null)));
        } finally {
            realm.shutdown();
        }
    }

    @Test
    void plainStoredPasswordOnlyWhenPlaintextPasswordsAreEnabled() throws Exception {
        // Without the flag, bob's raw stored password is refused with status 1.
        login(realmFile(), 1, "bob", "plainpw");
        assertTrue(login(realmFile("provider.sql.PlaintextPasswordsEnabled=true"), 0, "bob", "plainpw").contains("WLSUserImpl: bob"));
    }

    @Test
    void auditorRecordsBySeverityAndFollowsBeanUpdates() throws Exception {
        // CUSTOM severity with failure auditing enabled is expected to record failures but not
        // successes.
        Realm realm = Realm.load(realmFile("provider.auditor.Severity=CUSTOM",
                "provider.auditor.FailureAuditSeverityEnabled=true").toFile());
        try {
            LoginCommand.login(realm, "alice", "secret1");
            // This passes either when no log exists yet or when the log holds no SUCCESS record.
            assertFalse(Files.exists(dir.resolve("servers/myserver/logs/DefaultAuditRecorder.log"))
                    && auditLog().contains("SUCCESS"));
            new LoginCommand().run(realm, new String[] {"alice", "wrong"}, new PrintStream(new ByteArrayOutputStream()));
            assertTrue(auditLog().contains("<Severity =FAILURE>"));
            assertFalse(auditLog().contains("SUCCESS"));

            // A bean update reaches the auditor through its update listener: SUCCESS is now recorded.
            DefaultAuditorMBeanImpl bean = (DefaultAuditorMBeanImpl) realm.getBean(realm.getProviders(AuditProviderV2.class).get(0));
            DefaultAuditorMBeanImpl proposed = new DefaultAuditorMBeanImpl(realm.getRealmBean(), -1);
            proposed.setSeverity("SUCCESS");
            // update is expected to pass the proposed severity on to the live bean, as the next
            // assertion checks.
            bean.update(proposed);
            assertEquals("SUCCESS", bean.getSeverity());
            new LoginCommand().run(realm, new String[] {"alice", "secret1"}, new PrintStream(new ByteArrayOutputStream()));
            // After the update, a successful login now appears in the log.
            assertTrue(auditLog().contains("<Severity =SUCCESS>"));
        } finally {
            realm.shutdown();
        }
    }
}
