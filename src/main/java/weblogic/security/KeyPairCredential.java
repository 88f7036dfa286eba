package weblogic.security;

import java.security.Key;
import java.security.cert.Certificate;

/**
 * A credential made of a private key and its certificate chain (end certificate first).
 */
public final class KeyPairCredential {
    private final Key key;
    private final Certificate[] certificateChain;

    public KeyPairCredential(Key key, Certificate[] certificateChain) {
        this.key = key;
        // Copies the array, so later changes to the caller's array leave the chain alone. The
        // certificates themselves are shared.
        this.certificateChain = certificateChain == null ? null : certificateChain.clone();
    }

    public Key getKey() {
        return key;
    }

    public Certificate[] getCertificateChain() {
        // Hands out a copy for the same reason. A null chain stays null.
        return certificateChain == null ? null : certificateChain.clone();
    }
}
