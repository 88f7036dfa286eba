/*
 * Tests user and group management through the SQL authenticator. An in-memory H2 database is
 * loaded with the schema resource. Two realm files name either the write-capable or the read-only
 * authenticator bean over the same JDBC URL. Each command runs through RealmHost and its status
 * and output are checked. DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup
 * connection closes, so the realms' data source sees the tables and the read-only realm sees what
 * the first realm wrote.
 */
package weblogic.security.providers.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.security.realmhost.RealmHost;

/**
 * User and group management over the SQL authenticator, run from the realm host as the
 * administration calls on its configuration bean; the read-only authenticator lists the result.
 */
class SQLManagementTest {
    /**
     * A new temp directory for each test instance; its name also makes the database name unique.
     */
    @TempDir
    Path dir;

    String run(Path realm, int status, String command, String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A wrong status fails with the command's output as the message.
        assertEquals(status, RealmHost.run(realm.toFile(), command, args, new PrintStream(out, true)), out.toString());
        return out.toString().replace("\r", "");
    }

    Path realm(String name, String beanClass, String url) throws Exception {
        Path f = dir.resolve(name);
        // Both realm files use the data source name usersDS, whose URL and user come from the
        // datasource.usersDS.* keys.
        Files.write(f, ("realm.name=myrealm\nroot.directory=" + dir.toString().replace('\\', '/') + "\nproviders=sql\n"
                + "provider.sql.class=weblogic.security.providers.authentication." + beanClass + "\n"
                + "provider.sql.DataSourceName=usersDS\ndatasource.usersDS.url=" + url + "\ndatasource.usersDS.user=sa\n")
                .getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    void managedUsersAndGroupsLogInListAndAreRemoved() throws Exception {
        // NON_KEYWORDS=GROUPS lets H2 accept a table named GROUPS, which it would otherwise treat
        // as a keyword.
        String url = "jdbc:h2:mem:mgmt" + dir.getFileName() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=GROUPS";
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
            // The whole schema resource runs as one execute call.
            st.execute(new String(getClass().getResourceAsStream("SQLAuthenticatorSchema.sql").readAllBytes(), StandardCharsets.UTF_8));
        }
        Path sql = realm("sql.properties", "SQLAuthenticatorMBeanImpl", url);
        run(sql, 0, "create-user", "alice", "Secret123", "Alice");
        run(sql, 0, "create-user", "bob", "Secret456");
        // A second create-user for alice fails.
        assertTrue(run(sql, 1, "create-user", "alice", "x").startsWith("Failed:"));
        run(sql, 0, "create-group", "admins");
        run(sql, 0, "create-group", "staff");
        run(sql, 0, "add-member", "admins", "alice");
        run(sql, 0, "add-member", "staff", "admins");
        run(sql, 0, "add-member", "staff", "bob");
        // add-member fails when the group does not exist.
        assertTrue(run(sql, 1, "add-member", "nogroup", "bob").startsWith("Failed:"));

        assertEquals("Login succeeded for alice\n  WLSUserImpl: alice\n  WLSGroupImpl: admins\n  WLSGroupImpl: staff\n",
                run(sql, 0, "login", "alice", "Secret123"));
        // The last argument switches indirect lookup: with true, alice counts as a member of staff
        // through admins; with false she does not, because she is not a direct member.
        assertTrue(run(sql, 0, "invoke", "isMember", "staff", "alice", "true").endsWith("\ntrue\n"));
        assertTrue(run(sql, 0, "invoke", "isMember", "staff", "alice", "false").endsWith("\nfalse\n"));
        assertEquals("admins\nbob\n", run(sql, 0, "list-members", "staff"));
        // The arguments after -- name the method called on each cursor entry; alice's direct
        // groups are only admins, followed by the count.
        assertEquals("admins\n1 found\n", run(sql, 0, "cursor", "listMemberGroups", "alice", "--", "getCurrentName"));

        run(sql, 0, "invoke", "setUserDescription", "alice", "Alice A.");
        assertTrue(run(sql, 0, "invoke", "getUserDescription", "alice").endsWith("\nAlice A.\n"));
        // A wrong old password fails and leaves Secret123 in place.
        assertTrue(run(sql, 1, "change-password", "alice", "wrong", "New12345").startsWith("Failed:"));
        run(sql, 0, "change-password", "alice", "Secret123", "New12345");
        assertTrue(run(sql, 1, "login", "alice", "Secret123").startsWith("Login failed"));
        // resetUserPassword sets a new password without needing the old one.
        run(sql, 0, "invoke", "resetUserPassword", "bob", "Reset999");
        assertTrue(run(sql, 0, "login", "bob", "Reset999").startsWith("Login succeeded for bob"));

        run(sql, 0, "invoke", "removeMemberFromGroup", "staff", "bob");
        // After removal, bob is not a member even with indirect lookup on.
        assertTrue(run(sql, 0, "invoke", "isMember", "staff", "bob", "true").endsWith("\nfalse\n"));
        run(sql, 0, "invoke", "removeUser", "bob");
        assertTrue(run(sql, 1, "login", "bob", "Reset999").startsWith("Login failed"));
        // Removing bob a second time fails with a NotFoundException.
        assertTrue(run(sql, 1, "invoke", "removeUser", "bob").contains("NotFoundException"));
        run(sql, 0, "invoke", "removeGroup", "admins");
        // Removing admins also removes alice's path into staff, so her login lists no groups at
        // all.
        assertEquals("Login succeeded for alice\n  WLSUserImpl: alice\n", run(sql, 0, "login", "alice", "New12345"));

        Path readOnly = realm("ro.properties", "ReadOnlySQLAuthenticatorMBeanImpl", url);
        // The read-only bean over the same database sees what remains after the removals: alice
        // and staff.
        assertEquals("alice\n", run(readOnly, 0, "list-users"));
        assertEquals("staff\n", run(readOnly, 0, "list-groups"));
        assertEquals("alice\n1 found\n", run(readOnly, 0, "cursor", "listUsers", "a*", "0", "--", "getCurrentName"));
    }
}
