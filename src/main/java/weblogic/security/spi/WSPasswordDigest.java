package weblogic.security.spi;

/**
 * Implemented by authentication providers that can give the Web Services Security password digest
 * and derived key of a user's stored password.
 */
public interface WSPasswordDigest {
  /**
   * Throws DigestNotAvailableException when this provider cannot give a digest for the user's
   * stored password.
   */
  byte[] getPasswordDigest(String username, byte[] nonce, String created) throws DigestNotAvailableException;

  byte[] getDerivedKey(String username, byte[] salt, int iteration) throws DigestNotAvailableException;
}
