package weblogic.security;

import java.io.Serializable;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Base64;

/**
 * A WS-Security username token with a password digest: the user name, the Base64 password digest,
 * the Base64 nonce (may be null) and the created time (xsd:dateTime, e.g. 2026-01-02T10:00:00Z).
 */
public class WSUserPasswordDigest implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String username;
    private final String passwordDigest;
    private final String nonce;
    private final String created;

    public WSUserPasswordDigest(String username, String passwordDigest, String nonce, String created) {
        this.username = username;
        this.passwordDigest = passwordDigest;
        this.nonce = nonce;
        this.created = created;
    }

    public String getUsername() {
        return username;
    }

    public String getCreatedString() {
        return created;
    }

    /** The created time in milliseconds, or 0 when it is missing or not a date-time. */
    public long getCreatedTimeInMillis() {
        if (created == null) {
            return 0;
        }
        try {
            // OffsetDateTime.parse requires an offset such as Z or +01:00. A created value without
            // one fails to parse and yields 0.
            return OffsetDateTime.parse(created).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            // 0 stands for both a missing and an unparseable time, so neither can be told apart
            // from the epoch.
            return 0;
        }
    }

    public byte[] getDecodedNonce() {
        // The basic Base64 alphabet is used. Malformed input throws IllegalArgumentException
        // rather than returning null.
        return nonce == null ? null : Base64.getDecoder().decode(nonce);
    }

    public byte[] getDecodedPasswordDigest() {
        return passwordDigest == null ? null : Base64.getDecoder().decode(passwordDigest);
    }

    public String toString() {
        // The password digest is left out of this text.
        return "WSUserPasswordDigest[user=" + username + ", nonce=" + nonce + ", created=" + created + "]";
    }
}
