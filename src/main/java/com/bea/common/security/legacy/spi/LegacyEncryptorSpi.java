package com.bea.common.security.legacy.spi;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * The domain's encryption of stored secrets (passwords in the security store): an encrypted value
 * is text that can be told apart from clear text.
 */
public interface LegacyEncryptorSpi {
    /**
     * True for a value in this encryptor's encrypted form; anything else counts as clear text.
     */
    boolean isEncrypted(String value);

    String encryptString(String clearText) throws BadPaddingException, IllegalBlockSizeException;

    /**
     * The char[] forms let a caller clear a secret after use, which a String cannot be.
     */
    String encryptChar(char[] clearText) throws BadPaddingException, IllegalBlockSizeException;

    String decryptString(String encrypted) throws BadPaddingException, IllegalBlockSizeException;

    char[] decryptChar(String encrypted) throws BadPaddingException, IllegalBlockSizeException;

    /** Decrypts a value given as the bytes of its encrypted text. */
    byte[] decryptBytes(byte[] encrypted) throws BadPaddingException, IllegalBlockSizeException;
}
