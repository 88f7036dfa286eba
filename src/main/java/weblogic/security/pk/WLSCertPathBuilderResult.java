/*
 * Keeps a private copy of the certificate array and builds a fresh X.509 CertPath from it on each
 * getCertPath call, keeping the array's order.
 */
package weblogic.security.pk;

import java.security.cert.CertPath;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * The path a certificate path provider built: the certificates from the end certificate towards
 * its trusted root.
 */
public class WLSCertPathBuilderResult implements CertPathBuilderResult {
    private final X509Certificate[] chain;

    public WLSCertPathBuilderResult(X509Certificate[] chain) {
        // Cloning means later changes to the caller's array do not reach this result; a null chain
        // throws NullPointerException here.
        this.chain = chain.clone();
    }

    public CertPath getCertPath() {
        try {
            return CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(chain));
        } catch (CertificateException e) {
            // getCertPath declares no checked exception, so a CertificateException from the
            // factory leaves as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public Object clone() {
        // The copy shares the certificate objects but gets its own array through the constructor's
        // clone.
        return new WLSCertPathBuilderResult(chain);
    }
}
