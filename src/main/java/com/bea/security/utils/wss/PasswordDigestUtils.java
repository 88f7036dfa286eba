package com.bea.security.utils.wss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The password forms of the Web Services Security UsernameToken profile: the password digest
 * SHA-1(nonce + created + password) and the key derived by iterating SHA-1 over password + salt.
 */
public final class PasswordDigestUtils {
  private PasswordDigestUtils() {
  }

  public static byte[] getPasswordDigest(byte[] nonce, String created, byte[] password) throws NoSuchAlgorithmException {
    MessageDigest sha = MessageDigest.getInstance("SHA-1");
    if (nonce != null) {
      sha.update(nonce);
    }
    if (created != null) {
      sha.update(created.getBytes(StandardCharsets.UTF_8));
    }
    sha.update(password);
    return sha.digest();
  }

  public static byte[] getDerivedKey(byte[] salt, int iteration, byte[] password) throws NoSuchAlgorithmException {
    MessageDigest sha = MessageDigest.getInstance("SHA-1");
    sha.update(password);
    sha.update(salt);
    byte[] key = sha.digest();
    for (int i = 1; i < iteration; i++) {
      key = sha.digest(key);
    }
    return key;
  }
}
