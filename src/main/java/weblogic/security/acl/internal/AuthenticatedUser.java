package weblogic.security.acl.internal;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A user the server has authenticated, handed between servers as a token: the user name and the
 * time it was made, signed (HMAC-SHA256) with the server's secret. verify tells whether the token
 * was signed with a given secret and is unchanged.
 */
public class AuthenticatedUser implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String name;
    private final long timestamp;
    private final byte[] signature;

    /** Makes the token of the user, signed with the secret. */
    public AuthenticatedUser(String name, String secret) {
        this.name = name;
        // The timestamp is signed together with the name, so changing either makes verify fail.
        this.timestamp = System.currentTimeMillis();
        this.signature = sign(name, timestamp, secret);
    }

    public String getName() {
        return name;
    }

    /** True when the token was signed with this secret and is unchanged. */
    public boolean verify(String secret) {
        // MessageDigest.isEqual compares without stopping at the first differing byte. A null
        // secret never verifies.
        return secret != null && MessageDigest.isEqual(signature, sign(name, timestamp, secret));
    }

    private static byte[] sign(String name, long timestamp, String secret) {
        if (secret == null) {
            // The empty signature exists only for a null secret, and verify turns null away before
            // comparing.
            return new byte[0];
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The newline separates name from time in the signed text. For example, joe at 1000
            // signs "joe\n1000".
            return mac.doFinal((name + "\n" + timestamp).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // Every Java platform must provide HmacSHA256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return name;
    }
}
