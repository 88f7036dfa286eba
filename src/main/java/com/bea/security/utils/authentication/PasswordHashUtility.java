package com.bea.security.utils.authentication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/**
 * The forms a password is stored in by the SQL authenticators:
 * <ul>
 * <li>plain: the password itself;</li>
 * <li>hashed: {ALGORITHM} followed by the Base64 of the digest of the password;</li>
 * <li>salted-hashed: {ALGORITHM} followed by the Base64 of the digest of the password and salt,
 * then the salt.</li>
 * </ul>
 * Built with an algorithm (null: plain) it makes a stored form; built from a stored form it checks
 * a password against it.
 */
public class PasswordHashUtility {
    /**
     * With a 20-byte digest, a salted stored form holds 28 bytes, which is 40 Base64 characters
     * after the braced name.
     */
    private static final int SALT_LENGTH = 8;

    private String algorithm;
    private boolean salted;
    private byte[] storedDigest;
    private byte[] salt;
    private String plaintext;

    /** For hashing passwords with the algorithm; null stores them plain. */
    public PasswordHashUtility(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * For checking passwords against a stored form. A value that is not in hashed form is a plain
     * password, refused unless plain passwords are allowed.
     */
    public PasswordHashUtility(boolean allowPlaintext, String stored) throws PasswordHashException {
        // A null value is refused even when plain passwords are allowed.
        if (stored == null) {
            throw new PasswordHashException("No stored password");
        }
        stored = stored.trim();
        // end > 1 requires a non-empty name between the braces, so "{}..." and text with no
        // closing brace are treated as plain passwords.
        int end = stored.indexOf('}');
        if (stored.startsWith("{") && end > 1) {
            algorithm = stored.substring(1, end);
            try {
                // An unknown algorithm name fails here and is reported as unreadable, not taken as
                // a plain password.
                PasswordHashAlgorithm alg = new PasswordHashAlgorithm(algorithm);
                // The MIME decoder skips line breaks. Malformed Base64 throws
                // IllegalArgumentException, which is caught below.
                byte[] all = Base64.getMimeDecoder().decode(stored.substring(end + 1));
                // Exactly one digest's length means unsalted, and any bytes beyond it are the
                // salt.
                if (all.length < alg.getDigestLength()) {
                    throw new PasswordHashException("Stored " + algorithm + " hash is too short");
                }
                storedDigest = Arrays.copyOf(all, alg.getDigestLength());
                salt = Arrays.copyOfRange(all, alg.getDigestLength(), all.length);
                salted = salt.length > 0;
                return;
            } catch (NoSuchAlgorithmException | IllegalArgumentException e) {
                throw new PasswordHashException("Stored password hash is not readable: " + e.getMessage(), e);
            }
        }
        if (!allowPlaintext) {
            throw new PasswordHashException("Stored password is plain text, and plain text passwords are not allowed");
        }
        // The trimmed value is kept, so the password must match the stored text without
        // surrounding blanks.
        algorithm = null;
        plaintext = stored;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean getIsSalted() {
        return salted;
    }

    /** The stored form of the password. */
    public String hashPassword(String password, boolean allowPlaintext, boolean salted) throws PasswordHashException {
        if (algorithm == null) {
            if (!allowPlaintext) {
                throw new PasswordHashException("No hash algorithm, and plain text passwords are not allowed");
            }
            return password;
        }
        // Unsalted, this is an empty array, so nextBytes adds nothing and the digest covers the
        // password alone.
        byte[] newSalt = new byte[salted ? SALT_LENGTH : 0];
        new SecureRandom().nextBytes(newSalt);
        byte[] digest = digest(password, newSalt);
        // Digest first, then salt: the layout the checking constructor splits at the digest
        // length.
        byte[] all = Arrays.copyOf(digest, digest.length + newSalt.length);
        System.arraycopy(newSalt, 0, all, digest.length, newSalt.length);
        return "{" + algorithm + "}" + Base64.getEncoder().encodeToString(all);
    }

    /** Whether the password matches the stored form. */
    public boolean comparePassword(String password) throws PasswordHashException {
        // A null password never matches, in either form.
        if (password == null) {
            return false;
        }
        if (algorithm == null) {
            return plaintext.equals(password);
        }
        // MessageDigest.isEqual compares the whole arrays without returning at the first differing
        // byte.
        return MessageDigest.isEqual(storedDigest, digest(password, salt));
    }

    private byte[] digest(String password, byte[] withSalt) throws PasswordHashException {
        try {
            MessageDigest md = new PasswordHashAlgorithm(algorithm).newDigest();
            // The password bytes, then the salt: the same order for hashing and checking, or no
            // password would match.
            md.update(password.getBytes(StandardCharsets.UTF_8));
            md.update(withSalt);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new PasswordHashException("Unknown hash algorithm " + algorithm, e);
        }
    }
}
