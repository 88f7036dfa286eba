package com.bea.common.security.saml.manager;

import java.security.cert.X509Certificate;

import com.bea.common.security.saml.registry.SAMLCertRegLDAPDelegate;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.NotFoundException;
import weblogic.security.spi.SecurityServices;

/**
 * The trust of a SAML provider: the certificates registered in its registry, by alias, and whether
 * a certificate is trusted - registered itself, or issued (and signed) by a registered one.
 */
public class SAMLTrustManager {
    private final SAMLCertRegLDAPDelegate certificates;

    private SAMLTrustManager(ProviderMBean mbean, SecurityServices services) {
        this.certificates = new SAMLCertRegLDAPDelegate(mbean, SAMLManagerBase.extended(services));
    }

    public static SAMLTrustManager getManager(ProviderMBean mbean, SecurityServices services) {
        return new SAMLTrustManager(mbean, services);
    }

    /** The registered certificate of the alias, or null. */
    public X509Certificate getCertificate(String alias) {
        try {
            return certificates.getCertificateFromAlias(alias);
        } catch (NotFoundException | weblogic.management.utils.InvalidParameterException e) {
            return null;
        }
    }

    public boolean isCertificateTrusted(X509Certificate cert) {
        if (cert == null) {
            return false;
        }
        // A copy taken under the store's lock, so registrations during the loop don't disturb it.
        for (X509Certificate trusted : certificates.getCertificates()) {
            // A certificate equal to a registered one is trusted without a validity check.
            if (trusted.equals(cert)) {
                return true;
            }
            // Only a direct issuer counts: the signature must verify with its key and the
            // certificate must be valid now; a failure moves on to the next registered
            // certificate.
            if (trusted.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                try {
                    cert.verify(trusted.getPublicKey());
                    cert.checkValidity();
                    return true;
                } catch (Exception e) {
                    // not issued by this one
                }
            }
        }
        return false;
    }
}
