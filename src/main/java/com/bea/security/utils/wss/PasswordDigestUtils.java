package com.bea.security.utils.wss;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.nio.charset.StandardCharsets;

/**
 * The password digest of a WS-Security username token: SHA-1 over the nonce, the created time
 * (its text, UTF-8) and the password, in that order.
 */
public final class PasswordDigestUtils {
    private PasswordDigestUtils() {}

    public static byte[] getPasswordDigest(byte[] nonce, String created, byte[] password) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // A null nonce or created time adds nothing, so it gives the same digest as an empty
            // one.
            if (nonce != null) {
                sha1.update(nonce);
            }
            if (created != null) {
                sha1.update(created.getBytes(StandardCharsets.UTF_8));
            }
            sha1.update(password);
            return sha1.digest();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /** True when the digest is the one of this nonce, created time and password. */
    public static boolean verifyDigest(byte[] nonce, String created, byte[] password, byte[] digest) {
        // A null digest is false instead of an exception.
        return digest != null && MessageDigest.isEqual(getPasswordDigest(nonce, created, password), digest);
    }

    /**
     * The key derived from a password (WS-Security username token profile): SHA-1 over the password
     * and the salt, then SHA-1 over the result for each further iteration.
     */
    public static byte[] getDerivedKey(byte[] salt, int iteration, byte[] password) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(password);
            sha1.update(salt);
            byte[] key = sha1.digest();
            // iteration counts every hash. Values of 1 or less give one hash over password and
            // salt, and 3 gives that hash rehashed twice more. digest() resets the instance, so it
            // can be reused.
            for (int i = 1; i < iteration; i++) {
                key = sha1.digest(key);
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
