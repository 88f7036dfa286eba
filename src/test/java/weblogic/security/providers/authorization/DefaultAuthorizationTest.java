/*
 * Runs the default authorizer and role mapper through RealmHost, with users supplied by an SQL
 * authenticator in the same realm. Before each test, a fresh in-memory H2 database gets the
 * authenticator schema plus alice in admins and bob in staff. A realm file is also written that
 * combines the sql, authorizer and rolemapper providers. Resources are strings of comma-separated
 * attributes; the url resource under an application inherits that application's roles and policies
 * when it has none of its own. The tests cover bean management, deployment, role resolution,
 * access decisions, application versions, predicate checks and the policy converter against an
 * in-process JMX server.
 */
package weblogic.security.providers.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.security.realmhost.EditMBeanServer;
import weblogic.security.realmhost.Realm;
import weblogic.security.realmhost.RealmHost;

/**
 * The default authorizer and role mapper through the realm host: users from the SQL authenticator
 * (alice in admins, bob in staff), policies and roles managed through the beans and deployment,
 * role mapping, access decisions, and the policy converter over JMX.
 */
class DefaultAuthorizationTest {
    @TempDir
    Path dir;
    /**
     * Written again before each test and read by RealmHost on every run call.
     */
    Path realm;
    /** The engine is one per process: each test works on an application of its own. */
    final String app = "app" + UUID.randomUUID().toString().substring(0, 8);
    /**
     * The application-level resource; urlRes below lies under it and falls back to it for roles
     * and policies.
     */
    final String appRes = "type=<app>, application=" + app;
    final String urlRes = "type=<url>, application=" + app + ", contextPath=/cart";

    @BeforeEach
    void realm() throws Exception {
        // The database name comes from the per-test temp directory, so each test starts with empty
        // tables.
        String url = "jdbc:h2:mem:" + dir.getFileName() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=GROUPS";
        try (Connection c = DriverManager.getConnection(url, "sa", "");
                Statement st = c.createStatement();
                InputStream schema = getClass().getResourceAsStream(
                    "/weblogic/security/providers/authentication/SQLAuthenticatorSchema.sql")) {
            st.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
            // The stored passwords are plain text; the realm file sets
            // PlaintextPasswordsEnabled=true so that logins with pw1 and pw2 work.
            st.execute("INSERT INTO USERS VALUES ('alice', 'pw1', 'Alice'), ('bob', 'pw2', 'Bob')");
            st.execute("INSERT INTO GROUPS VALUES ('admins', ''), ('staff', '')");
            st.execute("INSERT INTO GROUPMEMBERS VALUES ('admins', 'alice'), ('staff', 'bob')");
        }
        realm = dir.resolve("realm.properties");
        // The three providers are named sql, authorizer and rolemapper, and each is configured
        // through its own provider.<name>.* keys.
        Files.write(realm, ("realm.name=myrealm\nroot.directory=" + dir + "\nproviders=sql,authorizer,rolemapper\n"
            + "provider.sql.class=weblogic.security.providers.authentication.SQLAuthenticatorMBeanImpl\n"
            + "provider.sql.DataSourceName=usersDS\nprovider.sql.PlaintextPasswordsEnabled=true\ndatasource.usersDS.url=" + url + "\ndatasource.usersDS.user=sa\n"
            + "provider.authorizer.class=weblogic.security.providers.authorization.DefaultAuthorizerMBeanImpl\n"
            + "provider.rolemapper.class=weblogic.security.providers.authorization.DefaultRoleMapperMBeanImpl\n")
            .getBytes(StandardCharsets.UTF_8));
    }

    String run(int status, String command, String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int rc = RealmHost.run(realm.toFile(), command, args, new PrintStream(out, true));
        assertEquals(status, rc, out.toString());
        // Carriage returns are kept here, because every check uses contains rather than an exact
        // comparison.
        return out.toString();
    }

    @Test
    void policiesAndRolesAreManagedThroughTheBeansAndApplicationDeployment() throws Exception {
        // The invoke command calls the named bean method with the remaining arguments.
        run(0, "invoke", "createPolicy", appRes, "Grp(admins)");
        // Only one policy may exist per resource; a second create fails.
        assertTrue(run(1, "invoke", "createPolicy", appRes, "Grp(staff)").contains("AlreadyExistsException"));
        // An unbalanced parenthesis is rejected as an invalid expression.
        assertTrue(run(1, "invoke", "createPolicy", urlRes, "Grp(admins").contains("CreateException: Invalid expression"));
        // A trailing & is rejected; the expression set earlier stays unchanged.
        assertTrue(run(1, "invoke", "setPolicyExpression", appRes, "Usr(a)&").contains("CreateException"));
        run(0, "invoke", "setPolicyExpression", appRes, "Grp(admins)|Usr(bob)");
        assertTrue(run(0, "invoke", "getPolicyExpression", appRes).contains("Grp(admins)|Usr(bob)"));
        // Lists the policies of this application; the output has ResourceId lines and a row count.
        String listed = run(0, "list", "listPoliciesByApplication", app, "0");
        assertTrue(listed.contains("ResourceId = " + appRes) && listed.contains("1 row(s)"), listed);
        run(0, "invoke", "removePolicy", appRes);
        assertTrue(run(1, "invoke", "getPolicyExpression", appRes).contains("NotFoundException"));

        // a redeployment keeps what it deploys again and drops the rest of the last deployment
        run(0, "deploy-policies", app, urlRes, "Admin,Clerk", appRes, "excluded");
        // This deployment names only urlRes, so the appRes policy from the previous one is
        // dropped; one row remains, with the expression Uncheck().
        run(0, "deploy-policies", app, urlRes, "unchecked");
        listed = run(0, "list", "listPoliciesByApplication", app, "0");
        assertTrue(listed.contains("Expression = Uncheck()") && listed.contains("1 row(s)"), listed);
        // Each name in the list becomes both a Usr and a Grp term, so alice,admins expands into
        // four alternatives.
        run(0, "deploy-roles", app, appRes, "Admin", "alice,admins");
        listed = run(0, "list", "listRolesByApplication", app, "0");
        assertTrue(listed.contains("Expression = Usr(alice)|Grp(alice)|Usr(admins)|Grp(admins)"), listed);

        // a collection is consumed once per version and timestamp
        run(0, "consume-roles", app, "v1", "t1", urlRes, "Reader", "staff");
        // The same version and timestamp a second time is skipped with a notice, but the status
        // stays 0.
        assertTrue(run(0, "consume-roles", app, "v1", "t1", urlRes, "Reader", "staff").contains("consumed already"));
        assertTrue(run(0, "list", "listRoles", urlRes, "0").contains("RoleName = Reader"));

        run(0, "undeploy", app);
        // After undeploy, the application has no roles or policies left, and listing them reports
        // NotFoundException.
        assertTrue(run(1, "list", "listRolesByApplication", app, "0").contains("NotFoundException"));
        assertTrue(run(1, "list", "listPoliciesByApplication", app, "0").contains("NotFoundException"));
    }

    @Test
    void rolesGoToTheSubjectsWhoseGroupsMeetTheirExpressions() throws Exception {
        // The role is defined on appRes, yet alice gets it when asking about urlRes, through the
        // ancestor.
        run(0, "invoke", "createRole", appRes, "Admin", "Grp(admins)");
        assertTrue(run(0, "get-roles", "alice", "pw1", urlRes).contains("[Admin]"));
        assertTrue(run(0, "get-roles", "bob", "pw2", urlRes).contains("[]"));
        // a role on a resource hides the role of the same name further up
        run(0, "invoke", "createRole", urlRes, "Admin", "Usr(bob)");
        assertTrue(run(0, "get-roles", "bob", "pw2", urlRes).contains("[Admin]"));
        assertTrue(run(0, "get-roles", "alice", "pw1", urlRes).contains("[]"));
        assertTrue(run(0, "get-roles", "alice", "pw1", appRes).contains("[Admin]"));
        // a role is looked up at the resource, then its ancestors, then among the global roles
        String other = "type=<app>, application=x" + app;
        run(0, "invoke", "createRole", other, "Viewer" + app, "Grp(staff)");
        // A role on an unrelated application is not found from urlRes.
        assertFalse(run(0, "invoke", "getRoleScopedByResource", urlRes, "Viewer" + app).contains("RoleName"));
        // "-" stands for the global scope, which is reached after the resource and its ancestors.
        run(0, "invoke", "createRole", "-", "Viewer" + app, "Usr(alice)");
        assertTrue(run(0, "invoke", "getRoleScopedByResource", urlRes, "Viewer" + app).contains("Expression = Usr(alice)"));
        // A url with another context path has no role of its own, so the lookup finds Admin on
        // appRes.
        assertTrue(run(0, "invoke", "getRoleScopedByResource", "type=<url>, application=" + app + ", contextPath=/x", "Admin")
            .contains("ResourceId = " + appRes));
        // The global role is removed at the end of the test.
        run(0, "invoke", "removeRole", "-", "Viewer" + app);
    }

    @Test
    void accessIsDecidedByThePolicyOfTheResourceOrItsNearestAncestor() throws Exception {
        run(0, "invoke", "createRole", appRes, "Admin", "Grp(admins)");
        run(0, "invoke", "createPolicy", appRes, "Rol(Admin)");
        // urlRes has no policy of its own, so the policy on appRes, which needs role Admin,
        // decides; the output also lists the granted roles.
        String out = run(0, "is-access-allowed", "alice", "pw1", urlRes);
        assertTrue(out.contains("Roles: [Admin]") && out.contains(": PERMIT"), out);
        // A denial returns status 1 together with an access-denied message.
        out = run(1, "is-access-allowed", "bob", "pw2", urlRes);
        assertTrue(out.contains(": DENY") && out.contains("Access denied"), out);
        // A policy on urlRes overrides the one on appRes: bob is not in admins and matches
        // Usr(bob), so he is permitted; alice is in admins, so she is denied.
        run(0, "invoke", "createPolicy", urlRes, "!Grp(admins) & (Usr(bob) | Grp(nobody))");
        assertTrue(run(0, "is-access-allowed", "bob", "pw2", urlRes).contains(": PERMIT"));
        assertTrue(run(1, "is-access-allowed", "alice", "pw1", urlRes).contains(": DENY"));
        // & binds tighter than |: alice is permitted by Usr(alice) alone; bob is denied, because
        // Usr(bob) & Grp(nobody) is false. With | binding tighter, alice would be denied.
        run(0, "invoke", "setPolicyExpression", urlRes, "Usr(alice) | Usr(bob) & Grp(nobody)");
        assertTrue(run(0, "is-access-allowed", "alice", "pw1", urlRes).contains(": PERMIT"));
        assertTrue(run(1, "is-access-allowed", "bob", "pw2", urlRes).contains(": DENY"));
        // No policy on the resource or any ancestor gives ABSTAIN, and status 1.
        assertTrue(run(1, "is-access-allowed", "alice", "pw1", "type=<app>, application=other" + app).contains(": ABSTAIN"));
        // A wrong password stops the check at login.
        assertTrue(run(1, "is-access-allowed", "alice", "wrong", urlRes).contains("Login failed"));

        // Appended to the realm file, so the next run loads the authorizer with this provider
        // class in place of the default one.
        Files.write(realm, ("\nprovider.authorizer.ProviderClassName=" + NullAuthorizationProviderImpl.class.getName() + "\n")
            .getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
        assertTrue(run(0, "is-access-allowed", "bob", "pw2", appRes).contains("Null Authorization Provider: PERMIT"));
    }

    @Test
    void applicationVersionsTakeACopyOfThePoliciesAndRolesUntilDeleted() throws Exception {
        run(0, "invoke", "createRole", appRes, "Admin", "Grp(admins)");
        run(0, "invoke", "createPolicy", appRes, "Rol(Admin)");
        // The same url resource, but under the application version app#v2.
        String v2 = urlRes.replace(app, app + "#v2");
        // Creates version app#v2 from app; both the authorizer and the role mapper report copying.
        String out = run(0, "app-version", "create", app + "#v2", app);
        assertTrue(out.contains("DefaultAuthorizer: created") && out.contains("DefaultRoleMapper: created"), out);
        assertTrue(run(0, "is-access-allowed", "alice", "pw1", v2).contains("Roles: [Admin]"));
        run(0, "app-version", "delete", app + "#v2");
        // After the version is deleted, its resources have no policy and give ABSTAIN, while the
        // original application still permits alice.
        assertTrue(run(1, "is-access-allowed", "alice", "pw1", v2).contains(": ABSTAIN"));
        assertTrue(run(0, "is-access-allowed", "alice", "pw1", urlRes).contains(": PERMIT"));
    }

    @Test
    void predicatesMustBeRegisteredPredicateClasses() throws Exception {
        // Both an unknown class and a class that is not a predicate are rejected.
        assertTrue(run(1, "invoke", "registerPredicate", "no.such.Predicate").contains("InvalidPredicateException"));
        assertTrue(run(1, "invoke", "registerPredicate", String.class.getName()).contains("InvalidPredicateException"));
        // The ? prefix names a predicate class, which must be registered before an expression can
        // use it.
        assertTrue(run(1, "invoke", "createPolicy", appRes, "?no.such.Predicate(1)").contains("is not registered"));
        assertTrue(run(1, "invoke", "unregisterPredicate", "no.such.Predicate").contains("NotFoundException"));
    }

    @Test
    void converterRewritesOldStylePolicyAndRoleNamesOverJmx() throws Exception {
        // The old-style id has empty application and module attributes; the unified id below is
        // the same resource without them.
        String old = "type=<jms>, application=, module=, destinationType=queue, resource=" + app + ", action=send";
        String unified = "type=<jms>, destinationType=queue, resource=" + app + ", action=send";
        run(0, "invoke", "createPolicy", old, "Grp(staff)");
        run(0, "invoke", "createRole", old, "Sender", "Grp(staff)");
        // A separate in-process Realm backs the JMX server that the converter connects to.
        Realm r = Realm.load(realm.toFile());
        EditMBeanServer server = new EditMBeanServer();
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Port 0 lets the server choose a port; start returns the port it actually uses.
            int port = server.start(r, 0, "admin", "welcome1");
            // The converter prints to System.out, so output is captured here, and the finally
            // block restores the stream, stops the server and shuts down the realm even if the run
            // fails.
            System.setOut(new PrintStream(out, true));
            WLPolicyConverter.main(new String[] {"-y", "t3://127.0.0.1:" + port, "admin", "welcome1"});
        } finally {
            System.setOut(stdout);
            server.stop();
            r.shutdown();
        }
        assertTrue(out.toString().contains("with resource: " + unified), out.toString());
        assertTrue(out.toString().contains("Successfully updated 1 resources, and 1 roles"), out.toString());
        // After conversion, the policy is found under the unified id, the old id has none, and the
        // role has moved as well.
        assertTrue(run(0, "invoke", "getPolicyExpression", unified).contains("Grp(staff)"));
        assertFalse(run(0, "invoke", "policyExists", old).contains("true"));
        assertTrue(run(0, "invoke", "roleExists", unified, "Sender").contains("true"));
    }
}
