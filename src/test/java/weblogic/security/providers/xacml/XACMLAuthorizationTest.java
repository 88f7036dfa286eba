/*
 * Drives the XACML authorizer and role mapper through RealmHost commands on a realm written to a
 * properties file before each test, with users and groups kept in an in-memory H2 database that
 * the SQL authenticator reads. Each test issues commands such as invoke, list, deploy-policies,
 * get-roles and is-access-allowed, asserting each exit status and searching the printed text.
 * Policies are given either as expressions like Grp(admins)|Usr(bob) or as XACML 2.0 Policy
 * documents, and roles as expressions.
 */
package weblogic.security.providers.xacml;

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

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.security.realmhost.RealmHost;

/**
 * The XACML authorizer and role mapper through the realm host: users from the SQL authenticator
 * (alice in admins, bob in staff), policies and roles managed through the beans (as expressions
 * and as XACML documents) and deployment, role mapping and access decisions. Each test has a
 * realm of its own (its policy stores are files in its directory).
 */
class XACMLAuthorizationTest {
    /**
     * APP and URL are resource ids in the providers' text form, URL lying within the shop
     * application; roles and policies set on APP are expected to reach URL.
     */
    static final String APP = "type=<app>, application=shop";
    static final String URL = "type=<url>, application=shop, contextPath=/cart";
    /**
     * Targets only the reports application: rule r1 permits when bob is among the subject ids,
     * rule r2 denies; with first-applicable combining, the first rule that applies decides.
     */
    static final String POLICY = "<Policy xmlns=\"urn:oasis:names:tc:xacml:2.0:policy:schema:os\" PolicyId=\"urn:test:reports\""
        + " RuleCombiningAlgId=\"urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:first-applicable\" Version=\"1.0\">"
        + "<Target><Resources><Resource><ResourceMatch MatchId=\"urn:oasis:names:tc:xacml:1.0:function:string-equal\">"
        + "<AttributeValue DataType=\"http://www.w3.org/2001/XMLSchema#string\">type=&lt;app&gt;, application=reports</AttributeValue>"
        + "<ResourceAttributeDesignator AttributeId=\"urn:oasis:names:tc:xacml:1.0:resource:resource-id\""
        + " DataType=\"http://www.w3.org/2001/XMLSchema#string\"/></ResourceMatch></Resource></Resources></Target>"
        + "<Rule RuleId=\"r1\" Effect=\"Permit\"><Condition><Apply FunctionId=\"urn:oasis:names:tc:xacml:1.0:function:string-is-in\">"
        + "<AttributeValue DataType=\"http://www.w3.org/2001/XMLSchema#string\">bob</AttributeValue>"
        + "<SubjectAttributeDesignator AttributeId=\"urn:oasis:names:tc:xacml:1.0:subject:subject-id\""
        + " DataType=\"http://www.w3.org/2001/XMLSchema#string\"/></Apply></Condition></Rule>"
        + "<Rule RuleId=\"r2\" Effect=\"Deny\"/></Policy>";

    @TempDir
    Path dir;
    /**
     * The realm properties file, rewritten before each test inside that test's temporary
     * directory.
     */
    Path realm;

    @BeforeEach
    void realm() throws Exception {
        // The database name is the temp directory's name, so each test gets its own in-memory
        // database; DB_CLOSE_DELAY=-1 keeps it alive after this connection closes so the
        // authenticator can still reach it, and NON_KEYWORDS=GROUPS lets GROUPS be used as a table
        // name.
        String url = "jdbc:h2:mem:" + dir.getFileName() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=GROUPS";
        try (Connection c = DriverManager.getConnection(url, "sa", "");
                Statement st = c.createStatement();
                InputStream schema = getClass().getResourceAsStream(
                    "/weblogic/security/providers/authentication/SQLAuthenticatorSchema.sql")) {
            // The whole schema resource is passed to execute as one string.
            st.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
            st.execute("INSERT INTO USERS VALUES ('alice', 'pw1', 'Alice'), ('bob', 'pw2', 'Bob')");
            st.execute("INSERT INTO GROUPS VALUES ('admins', ''), ('staff', '')");
            // alice in admins and bob in staff; every role and access result below follows from
            // these two memberships.
            st.execute("INSERT INTO GROUPMEMBERS VALUES ('admins', 'alice'), ('staff', 'bob')");
        }
        realm = dir.resolve("realm.properties");
        // The realm name also carries the directory name, keeping realms of different tests apart;
        // the last entry places the XACML store under this test's directory.
        Files.write(realm, ("realm.name=xrealm" + dir.getFileName() + "\nroot.directory=" + dir
            + "\nproviders=sql,authorizer,rolemapper\n"
            + "provider.sql.class=weblogic.security.providers.authentication.SQLAuthenticatorMBeanImpl\n"
            + "provider.sql.DataSourceName=usersDS\nprovider.sql.PlaintextPasswordsEnabled=true\ndatasource.usersDS.url=" + url
            + "\ndatasource.usersDS.user=sa\n"
            + "provider.authorizer.class=weblogic.security.providers.xacml.authorization.XACMLAuthorizerMBeanImpl\n"
            + "provider.rolemapper.class=weblogic.security.providers.xacml.authorization.XACMLRoleMapperMBeanImpl\n"
            + "system.com.bea.security.providers.xacml.store.directory=" + dir.resolve("xacml") + "\n")
            .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs one host command on the realm file, asserting the exit code with the output as failure
     * message, and returns the output.
     */
    String run(int status, String command, String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int rc = RealmHost.run(realm.toFile(), command, args, new PrintStream(out, true));
        assertEquals(status, rc, out.toString());
        return out.toString();
    }

    @Test
    void policiesAndRolesAreManagedThroughTheBeansAndApplicationDeployment() throws Exception {
        run(0, "invoke", "createPolicy", APP, "Grp(admins)");
        // A second policy on the same resource is refused, as are an unbalanced expression and one
        // naming an unknown predicate class.
        assertTrue(run(1, "invoke", "createPolicy", APP, "Grp(staff)").contains("AlreadyExistsException"));
        assertTrue(run(1, "invoke", "createPolicy", URL, "Grp(admins").contains("CreateException: Invalid expression"));
        assertTrue(run(1, "invoke", "createPolicy", URL, "?no.such.Predicate(1)").contains("No conversion for predicate class"));
        run(0, "invoke", "setPolicyExpression", APP, "Grp(admins)|Usr(bob)");
        assertTrue(run(0, "invoke", "getPolicyExpression", APP).contains("Grp(admins)|Usr(bob)"));
        String listed = run(0, "list", "listAllPolicies", "0");
        assertTrue(listed.contains("ResourceId = " + APP) && listed.contains("1 row(s)"), listed);
        run(0, "invoke", "removePolicy", APP);
        // Once removed, the expression can no longer be read and the command exits 1 with
        // NotFoundException.
        assertTrue(run(1, "invoke", "getPolicyExpression", APP).contains("NotFoundException"));

        // XACML documents: a malformed one and one with an unknown function are refused
        run(0, "invoke", "addPolicy", POLICY);
        assertTrue(run(1, "invoke", "addPolicy", POLICY).contains("AlreadyExistsException"));
        assertTrue(run(1, "invoke", "addPolicy", "<Policy PolicyId=\"urn:x\"").contains("DocumentParseException"));
        // The id is changed too, so the copy is not refused as a duplicate before the unknown
        // function is reached.
        assertTrue(run(1, "invoke", "addPolicy", POLICY.replace("urn:test:reports", "urn:test:bad")
            .replace("string-is-in", "string-frobnicate")).contains("Unknown function"));
        assertTrue(run(0, "invoke", "readPolicyAsString", "urn:test:reports", "1.0").contains("RuleId=\"r1\""));
        assertTrue(run(0, "invoke", "getPolicyStatus", "urn:test:reports", "1.0").contains("Active"));

        // a redeployment keeps what it deploys again and drops the rest of the last deployment
        run(0, "deploy-policies", "shop", URL, "Admin", APP, "excluded");
        run(0, "deploy-policies", "shop", URL, "unchecked");
        listed = run(0, "list", "listPoliciesByApplication", "shop", "0");
        assertTrue(listed.contains("Expression = Uncheck()") && listed.contains("1 row(s)"), listed);
        run(0, "deploy-roles", "shop", APP, "Admin", "alice,admins");
        // Each principal name becomes both a Usr and a Grp term, in the order given, so
        // alice,admins yields Usr(alice)|Grp(alice)|Usr(admins)|Grp(admins).
        assertTrue(run(0, "list", "listAllRoles", "0").contains("Expression = Usr(alice)|Grp(alice)|Usr(admins)|Grp(admins)"));
        // Undeploying drops both the application's policies and its roles, so both listings then
        // report NotFoundException.
        run(0, "undeploy", "shop");
        assertTrue(run(1, "list", "listPoliciesByApplication", "shop", "0").contains("NotFoundException"));
        assertTrue(run(1, "list", "listAllRoles", "0").contains("NotFoundException"));
    }

    @Test
    void rolesGoToTheSubjectsWhoseGroupsMeetTheirExpressions() throws Exception {
        // Admin on APP follows from membership in admins, so alice gets it on URL and bob does
        // not.
        run(0, "invoke", "createRole", APP, "Admin", "Grp(admins)");
        assertTrue(run(0, "get-roles", "alice", "pw1", URL).contains("[Admin]"));
        assertTrue(run(0, "get-roles", "bob", "pw2", URL).contains("[]"));
        // a role on a resource hides the role of the same name further up, and global roles come last
        run(0, "invoke", "createRole", URL, "Admin", "Usr(bob)");
        // Three Admin roles now exist: bob's on URL, the admins one on APP, and a global one on
        // resource -; on URL only bob qualifies, on APP the APP role hides the global one, and on
        // another application only the global role applies.
        run(0, "invoke", "createRole", "-", "Admin", "Usr(alice)|Usr(bob)");
        assertTrue(run(0, "get-roles", "bob", "pw2", URL).contains("[Admin]"));
        assertTrue(run(0, "get-roles", "alice", "pw1", URL).contains("[]"));
        assertTrue(run(0, "get-roles", "bob", "pw2", APP).contains("[]"));
        assertTrue(run(0, "get-roles", "bob", "pw2", "type=<app>, application=other").contains("[Admin]"));
    }

    @Test
    void accessIsPermittedDeniedOrAbstainedByTheStoredPolicies() throws Exception {
        run(0, "invoke", "createRole", APP, "Admin", "Grp(admins)");
        // The policy on APP demands the Admin role, which alice holds through admins; bob, holding
        // none, is denied and the command exits 1.
        run(0, "invoke", "createPolicy", APP, "Rol(Admin)");
        String out = run(0, "is-access-allowed", "alice", "pw1", URL);
        assertTrue(out.contains("Roles: [Admin]") && out.contains(": PERMIT"), out);
        out = run(1, "is-access-allowed", "bob", "pw2", URL);
        assertTrue(out.contains(": DENY") && out.contains("Access denied"), out);
        // an unchecked policy of a consumed collection permits everyone
        run(0, "consume-policies", "shopcoll", "1", "100", "type=<url>, application=shop, contextPath=/open", "unchecked");
        assertTrue(run(0, "is-access-allowed", "bob", "pw2", "type=<url>, application=shop, contextPath=/open").contains(": PERMIT"));
        // This URL policy takes precedence over APP's Rol(Admin): bob is outside admins and
        // matches Usr(bob), so he is permitted; alice is in admins, so the negation denies her; an
        // application with no policy gives ABSTAIN.
        run(0, "invoke", "createPolicy", URL, "!Grp(admins) & (Usr(bob) | Grp(nobody))");
        assertTrue(run(0, "is-access-allowed", "bob", "pw2", URL).contains(": PERMIT"));
        assertTrue(run(1, "is-access-allowed", "alice", "pw1", URL).contains(": DENY"));
        assertTrue(run(1, "is-access-allowed", "alice", "pw1", "type=<app>, application=other").contains(": ABSTAIN"));
        // a XACML policy: the first applicable rule decides
        run(0, "invoke", "addPolicy", POLICY);
        assertTrue(run(0, "is-access-allowed", "bob", "pw2", "type=<url>, application=reports, contextPath=/r").contains(": PERMIT"));
        assertTrue(run(1, "is-access-allowed", "alice", "pw1", "type=<app>, application=reports").contains(": DENY"));
    }
}
