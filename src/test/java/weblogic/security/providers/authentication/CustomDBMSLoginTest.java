/*
 * Tests login through the custom DBMS authenticator. An H2 database is loaded with the schema
 * resource and one user, the realm is described as properties with a data source pointing at that
 * database, and RealmHost.run performs each login. Each check reads the exit status and the
 * printed principals or failure text.
 */
package weblogic.security.providers.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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

/** Login over the custom DBMS authenticator, whose plug-in (the host's) answers from the data source. */
class CustomDBMSLoginTest {
    @TempDir
    Path dir;

    @Test
    void pluginLoginGivesUserAndNestedGroupsAndRefusesWrongPasswordUnknownUserAndMissingPlugin() throws Exception {
        // The temporary directory's name makes the database unique per run. DB_CLOSE_DELAY=-1
        // keeps the in-memory data alive after this setup connection closes, so the realm's data
        // source still sees it, and NON_KEYWORDS=GROUPS lets GROUPS serve as a name.
        String url = "jdbc:h2:mem:custom" + dir.getFileName() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=GROUPS";
        try (Connection c = DriverManager.getConnection(url, "sa", "");
                Statement st = c.createStatement();
                InputStream schema = getClass().getResourceAsStream("SQLAuthenticatorSchema.sql")) {
            st.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
            st.execute("INSERT INTO USERS VALUES ('alice', 'secret1', 'Alice')");
            // alice is in admins and admins is in staff, so a login as alice should carry both
            // groups.
            st.execute("INSERT INTO GROUPMEMBERS VALUES ('admins', 'alice'), ('staff', 'admins')");
        }
        String realm = "realm.name=myrealm\nroot.directory=" + dir + "\nproviders=custom\n"
                + "provider.custom.class=weblogic.security.providers.authentication.CustomDBMSAuthenticatorMBeanImpl\n"
                + "provider.custom.DataSourceName=usersDS\nprovider.custom.PlaintextPasswordsEnabled=true\n"
                + "datasource.usersDS.url=" + url + "\ndatasource.usersDS.user=sa\n";
        String plugin = "provider.custom.PluginClassName=weblogic.security.realmhost.RealmDataSourcePlugin\n";

        String out = login(realm + plugin, 0, "alice", "secret1");
        assertTrue(out.contains("WLSUserImpl: alice") && out.contains("WLSGroupImpl: admins")
                && out.contains("WLSGroupImpl: staff"), out);
        // A refused login exits with status 1 and prints a failure line naming the user.
        assertTrue(login(realm + plugin, 1, "alice", "wrong").startsWith("Login failed for alice"));
        assertTrue(login(realm + plugin, 1, "nobody", "secret1").startsWith("Login failed for nobody"));
        String noPlugin = "provider.custom.PluginClassName=no.such.Plugin\n";
        // A plug-in class that cannot be found makes the login fail instead of passing it.
        assertTrue(login(realm + noPlugin, 1, "alice", "secret1").startsWith("Login failed for alice"));
    }

    /**
     * Rewrites the realm file on each call, so each login sees only the properties it was given,
     * and asserts the expected exit status before returning the output.
     */
    String login(String realm, int status, String user, String password) throws Exception {
        Path f = dir.resolve("realm.properties");
        Files.write(f, realm.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(status, RealmHost.run(f.toFile(), "login", new String[] {user, password}, new PrintStream(out, true)));
        return out.toString();
    }
}
