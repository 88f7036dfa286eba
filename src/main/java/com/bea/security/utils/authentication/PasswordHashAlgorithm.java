package com.bea.security.utils.authentication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest algorithm that stored passwords are hashed with.
 */
public class PasswordHashAlgorithm {
    private final String name;
    private final int digestLength;

    public PasswordHashAlgorithm(String name) throws NoSuchAlgorithmException {
        this.name = name;
        // Looking up the digest here makes an unknown name fail at construction with
        // NoSuchAlgorithmException.
        this.digestLength = MessageDigest.getInstance(name).getDigestLength();
    }

    public String getName() {
        return name;
    }

    /** Bytes in one digest. */
    public int getDigestLength() {
        return digestLength;
    }

    /** Characters in the Base64 form of one digest. */
    public int getB64Size() {
        // Rounds up to whole 4-character Base64 groups, padding included: a 20-byte digest gives
        // (22 / 3) * 4 = 28 characters, and a 32-byte one gives 44.
        return (digestLength + 2) / 3 * 4;
    }

    /**
     * Each call returns a new MessageDigest, so callers never share digest state.
     */
    MessageDigest newDigest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(name);
    }
}
