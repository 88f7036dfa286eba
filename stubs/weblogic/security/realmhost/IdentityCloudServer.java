/*
 * Stand-in for the identity cloud (a sign-in service, not rebuilt): an HTTP server on 127.0.0.1
 * that answers the identity cloud integrator's calls for one tenant from a small user list.
 *
 *   java -cp CP weblogic.security.realmhost.IdentityCloudServer PORT TENANT CLIENT_ID:SECRET USERS_FILE
 *
 * USERS_FILE holds one user a line: NAME:PASSWORD[:GROUP,GROUP...]. It serves
 *   GET  /.well-known/idcs-configuration, /.well-known/openid-configuration   the tenant's metadata
 *   GET  /admin/v1/SigningCert/jwk            the JWK set of its signing key (RSA, made at start)
 *   POST /oauth2/v1/token                     client_credentials (HTTP basic client) and password
 *                                             (username, password) grants: a signed JWT access token
 *   POST /admin/v1/PasswordAuthenticator      checks a user's password: the user's id and groups
 *   POST /admin/v1/Asserter                   looks a user up (by userName or id): its id and groups
 * The two SCIM endpoints want a bearer access token of this server.
 */
package weblogic.security.realmhost;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class IdentityCloudServer {
    private static final String KEY_ID = "SIGNING_KEY";
    private final String tenant;
    private final String clientId;
    private final String clientSecret;
    private final Map<String, String[]> users = new LinkedHashMap<String, String[]>();
    private final RSAKey key;
    private final HttpServer server;
    private final String base;

    public IdentityCloudServer(int port, String tenant, String client, List<String> userLines) throws Exception {
        this.tenant = tenant;
        this.clientId = client.substring(0, client.indexOf(':'));
        this.clientSecret = client.substring(client.indexOf(':') + 1);
        for (String line : userLines) {
            String[] f = line.trim().split(":", 3);
            if (f.length >= 2 && !line.trim().startsWith("#")) {
                users.put(f[0], new String[] {f[1], f.length > 2 ? f[2] : ""});
            }
        }
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        java.security.KeyPair pair = gen.generateKeyPair();
        key = new RSAKey.Builder((RSAPublicKey) pair.getPublic()).privateKey((RSAPrivateKey) pair.getPrivate()).keyID(KEY_ID).build();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: IdentityCloudServer PORT TENANT CLIENT_ID:SECRET USERS_FILE");
            System.exit(2);
        }
        IdentityCloudServer s = new IdentityCloudServer(Integer.parseInt(args[0]), args[1], args[2],
                Files.readAllLines(Paths.get(args[3])));
        System.out.println("Identity cloud stand-in for tenant " + args[1] + " at " + s.base);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A token of this server with the claims, signed with its key (null) or another one. */
    public String token(Map<String, Object> claims, RSAKey signingKey) throws Exception {
        JWTClaimsSet.Builder b = new JWTClaimsSet.Builder().issuer(base).issueTime(new Date())
                .expirationTime(new Date(System.currentTimeMillis() + 3600_000L)).claim("tenant", tenant);
        for (Map.Entry<String, Object> c : claims.entrySet()) {
            b.claim(c.getKey(), c.getValue());
        }
        SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(KEY_ID).build(), b.build());
        jwt.sign(new RSASSASigner(signingKey == null ? key : signingKey));
        return jwt.serialize();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.equals("/.well-known/idcs-configuration")) {
                JSONObject doc = new JSONObject();
                doc.put("baseUri", base);
                doc.put("openid-configuration", oidcMetadata());
                send(ex, 200, doc);
            } else if (method.equals("GET") && path.equals("/.well-known/openid-configuration")) {
                send(ex, 200, oidcMetadata());
            } else if (method.equals("GET") && path.equals("/admin/v1/SigningCert/jwk")) {
                send(ex, 200, new JSONObject(new JWKSet(key.toPublicJWK()).toJSONObject()));
            } else if (method.equals("POST") && path.equals("/oauth2/v1/token")) {
                token(ex);
            } else if (method.equals("POST") && (path.equals("/admin/v1/PasswordAuthenticator") || path.equals("/admin/v1/Asserter"))) {
                if (!authorized(ex)) {
                    ex.getResponseHeaders().set("WWW-Authenticate", "Bearer error=\"invalid_token\"");
                    send(ex, 401, error("A valid access token is required"));
                    return;
                }
                JSONObject body = (JSONObject) JSONValue.parse(read(ex.getRequestBody()));
                user(ex, body, path.endsWith("PasswordAuthenticator"));
            } else {
                send(ex, 404, error("No such endpoint: " + method + " " + path));
            }
        } catch (Exception e) {
            send(ex, 500, error(e.toString()));
        }
    }

    private JSONObject oidcMetadata() {
        JSONObject m = new JSONObject();
        m.put("issuer", base);
        m.put("authorization_endpoint", base + "oauth2/v1/authorize");
        m.put("token_endpoint", base + "oauth2/v1/token");
        m.put("jwks_uri", base + "admin/v1/SigningCert/jwk");
        m.put("response_types_supported", list("code", "token"));
        m.put("subject_types_supported", list("public"));
        m.put("id_token_signing_alg_values_supported", list("RS256"));
        return m;
    }

    private static JSONArray list(String... values) {
        JSONArray a = new JSONArray();
        a.addAll(Arrays.asList(values));
        return a;
    }

    /**
     * Every failure here comes back as a JSON object whose only member is detail, even at the
     * token endpoint; an OAuth 2.0 token endpoint instead puts codes such as invalid_client,
     * invalid_grant or unsupported_grant_type in an error member, so a client that reads error
     * finds nothing in these replies.
     */
    private static JSONObject error(String detail) {
        JSONObject e = new JSONObject();
        e.put("detail", detail);
        return e;
    }

    /** The token endpoint: the client must authenticate with HTTP basic authentication. */
    private void token(HttpExchange ex) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth)) {
            // This 401 carries no WWW-Authenticate header, unlike the OAuth 2.0 token endpoint,
            // which must send one when a client that authenticated through the Authorization
            // header is refused.
            send(ex, 401, error("invalid_client"));
            return;
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : read(ex.getRequestBody()).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        Map<String, Object> claims = new HashMap<String, Object>();
        claims.put("client_id", clientId);
        claims.put("client_name", clientId);
        claims.put("client_tenantname", tenant);
        claims.put("scope", form.getOrDefault("scope", ""));
        claims.put("aud", Collections.singletonList(base));
        if ("client_credentials".equals(form.get("grant_type"))) {
            claims.put("sub", clientId);
            claims.put("sub_type", "client");
        } else if ("password".equals(form.get("grant_type"))) {
            String[] u = users.get(form.get("username"));
            if (u == null || !u[0].equals(form.get("password"))) {
                send(ex, 400, error("invalid_grant"));
                return;
            }
            claims.put("sub", form.get("username"));
            claims.put("sub_type", "user");
            claims.put("user_id", id(form.get("username")));
        } else {
            send(ex, 400, error("unsupported_grant_type"));
            return;
        }
        JSONObject t = new JSONObject();
        t.put("access_token", token(claims, key));
        t.put("token_type", "Bearer");
        t.put("expires_in", 3600);
        send(ex, 200, t);
    }

    private boolean authorized(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        try {
            SignedJWT jwt = SignedJWT.parse(auth.substring("Bearer ".length()));
            return jwt.verify(new RSASSAVerifier(key.toRSAPublicKey()))
                    && jwt.getJWTClaimsSet().getExpirationTime().after(new Date());
        } catch (Exception e) {
            return false;
        }
    }

    private static String id(String user) {
        return "user-" + user;
    }

    /** A password check or a lookup: the user (by userName or id) with its id and groups. */
    private void user(HttpExchange ex, JSONObject body, boolean checkPassword) throws IOException {
        String attribute = (String) body.getOrDefault("mappingAttribute", "userName");
        String value = (String) body.get("mappingAttributeValue");
        String name = null;
        for (String u : users.keySet()) {
            if (("id".equals(attribute) ? id(u) : u).equals(value)) {
                name = u;
            }
        }
        if (name == null || (checkPassword && !users.get(name)[0].equals(body.get("password")))) {
            send(ex, 400, error(checkPassword ? "Authentication failed" : "No such user"));
            return;
        }
        JSONObject r = new JSONObject();
        r.put("id", id(name));
        r.put("userName", name);
        r.put("tenantName", tenant);
        if (Boolean.TRUE.equals(body.get("includeMemberships"))) {
            JSONArray groups = new JSONArray();
            for (String g : users.get(name)[1].split(",")) {
                if (!g.trim().isEmpty()) {
                    JSONObject group = new JSONObject();
                    group.put("display", g.trim());
                    group.put("value", "group-" + g.trim());
                    group.put("$ref", base + "admin/v1/Groups/group-" + g.trim());
                    groups.add(group);
                }
            }
            r.put("groups", groups);
            r.put("appRoles", new JSONArray());
        }
        send(ex, 200, r);
    }

    private static String read(InputStream in) throws IOException {
        byte[] b = in.readAllBytes();
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] b = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
