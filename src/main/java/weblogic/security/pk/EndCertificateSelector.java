/*
 * Holds one X.509 certificate as the selection key; the constructor refuses null with
 * IllegalArgumentException, so getEndCertificate never returns null.
 */
package weblogic.security.pk;

/**
 * Selects the end certificate by the end certificate itself.
 */
public final class EndCertificateSelector extends CertPathSelector {
    private final java.security.cert.X509Certificate endCertificate;

    public EndCertificateSelector(java.security.cert.X509Certificate endCertificate) {
        if (endCertificate == null) {
            throw new IllegalArgumentException("EndCertificateSelector: null endCertificate");
        }
        this.endCertificate = endCertificate;
    }

    public java.security.cert.X509Certificate getEndCertificate() {
        return endCertificate;
    }
}
