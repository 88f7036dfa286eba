package weblogic.security;

import java.security.cert.Certificate;

/**
 * A credential made of a trusted (public) certificate.
 */
public final class PublicCertCredential {
    private final Certificate certificate;

    public PublicCertCredential(Certificate certificate) {
        // The certificate is kept as given, and null is accepted.
        this.certificate = certificate;
    }

    public Certificate getCertificate() {
        return certificate;
    }
}
