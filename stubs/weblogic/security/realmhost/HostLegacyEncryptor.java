/*
 * Stand-in for the realm host's encryption of stored secrets: AES-GCM under a key made from the
 * realm file's domain.secret (SHA-256 of it); an encrypted value is "{AES}" + base64(iv + sealed).
 * The configuration beans' password attributes are encrypted with the same key.
 */
package weblogic.security.realmhost;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;

public class HostLegacyEncryptor implements LegacyEncryptorSpi {
    private static final String PREFIX = "{AES}";
    private final SecretKeySpec key;

    HostLegacyEncryptor(String secret) {
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(k, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    SecretKeySpec getKey() {
        return key;
    }

    public boolean isEncrypted(String value) {
        return value != null && value.startsWith(PREFIX);
    }

    public String encryptString(String clearText) throws BadPaddingException, IllegalBlockSizeException {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = c.doFinal(clearText.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, all, iv.length, sealed.length);
            return PREFIX + Base64.getEncoder().encodeToString(all);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encryptChar(char[] clearText) throws BadPaddingException, IllegalBlockSizeException {
        return encryptString(new String(clearText));
    }

    public String decryptString(String encrypted) throws BadPaddingException, IllegalBlockSizeException {
        if (!isEncrypted(encrypted)) {
            throw new BadPaddingException("Not an encrypted value");
        }
        try {
            byte[] all = Base64.getDecoder().decode(encrypted.substring(PREFIX.length()));
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, all, 0, 12));
            return new String(c.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            throw e;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new BadPaddingException("Cannot decrypt: " + e.getMessage());
        }
    }

    public char[] decryptChar(String encrypted) throws BadPaddingException, IllegalBlockSizeException {
        return decryptString(encrypted).toCharArray();
    }

    public byte[] decryptBytes(byte[] encrypted) throws BadPaddingException, IllegalBlockSizeException {
        return decryptString(new String(encrypted, StandardCharsets.US_ASCII)).getBytes(StandardCharsets.UTF_8);
    }
}
