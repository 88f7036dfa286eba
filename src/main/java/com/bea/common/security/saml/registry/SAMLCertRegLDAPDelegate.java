/*
 * Keeps a provider's trusted X.509 certificates in an alias-keyed map of the store that
 * SAMLPartnerRegistry.store gives for the bean and services. Every read or write of that map
 * synchronizes on the store object, so delegates built on one store share both data and lock.
 * Certificates come in through CertificateFactory, which reads PEM or DER, and go out in either
 * form from the certificate's DER encoding.
 */
package com.bea.common.security.saml.registry;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * The trusted certificates of a SAML provider's registry, by alias: registered from PEM or DER
 * files and copied back out to them.
 */
public class SAMLCertRegLDAPDelegate implements SAMLPartnerRegHelper.Lister {
    private final SAMLPartnerRegistry.Store store;

    public SAMLCertRegLDAPDelegate(ProviderMBean mbean, ExtendedSecurityServices services) {
        this.store = SAMLPartnerRegistry.store(mbean, services);
    }

    public void registerCertificate(String alias, String filename) throws AlreadyExistsException, InvalidParameterException {
        SAMLPartnerRegistry.checkName(alias, "alias");
        SAMLPartnerRegistry.checkName(filename, "filename");
        X509Certificate cert;
        // The stream closes even when parsing fails; generateCertificate reads only the first
        // certificate in the file.
        try (InputStream in = new FileInputStream(filename)) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (IOException | CertificateException e) {
            // Read and parse failures both become InvalidParameterException, keeping the cause.
            throw new InvalidParameterException("Cannot read a certificate from " + filename + ": " + e.getMessage(), e);
        }
        // The alias is checked again here, so an alias already in use fails with
        // AlreadyExistsException only after the file has been parsed.
        addCertificate(alias, cert);
    }

    public void addCertificate(String alias, X509Certificate cert) throws AlreadyExistsException, InvalidParameterException {
        SAMLPartnerRegistry.checkName(alias, "alias");
        // Check and put share one lock, so two callers adding the same alias cannot both succeed.
        synchronized (store) {
            if (store.certificates.containsKey(alias)) {
                throw new AlreadyExistsException("Certificate alias " + alias + " is already registered");
            }
            store.certificates.put(alias, cert);
        }
        // changed() runs only after a successful add, and outside the lock.
        store.changed();
    }

    public void unregisterCertificate(String alias) throws NotFoundException, InvalidParameterException {
        SAMLPartnerRegistry.checkName(alias, "alias");
        synchronized (store) {
            // remove returns null for an absent alias, so the existence check and the removal are
            // one step.
            if (store.certificates.remove(alias) == null) {
                throw new NotFoundException("No certificate alias " + alias);
            }
        }
        store.changed();
    }

    /**
     * Never returns null: a missing alias throws NotFoundException, which
     * SAMLTrustManager.getCertificate turns into null.
     */
    public X509Certificate getCertificateFromAlias(String alias) throws NotFoundException, InvalidParameterException {
        SAMLPartnerRegistry.checkName(alias, "alias");
        synchronized (store) {
            X509Certificate c = store.certificates.get(alias);
            if (c == null) {
                throw new NotFoundException("No certificate alias " + alias);
            }
            return c;
        }
    }

    public boolean aliasExists(String alias) throws InvalidParameterException {
        SAMLPartnerRegistry.checkName(alias, "alias");
        synchronized (store) {
            return store.certificates.containsKey(alias);
        }
    }

    /** All registered certificates. */
    public List<X509Certificate> getCertificates() {
        synchronized (store) {
            // A copy taken under the lock, so callers such as isCertificateTrusted can iterate it
            // without holding the lock.
            return new ArrayList<X509Certificate>(store.certificates.values());
        }
    }

    public void copyToPEM(String alias, String filename) throws NotFoundException, InvalidParameterException {
        // MIME Base64 with 64-character lines joined by \n and no trailing separator, hence the \n
        // before END; a 1,200-byte encoding gives 1,600 characters in 25 lines.
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(encoded(alias))
                + "\n-----END CERTIFICATE-----\n";
        // PEM text holds only ASCII characters.
        write(filename, pem.getBytes(StandardCharsets.US_ASCII));
    }

    public void copyToDER(String alias, String filename) throws NotFoundException, InvalidParameterException {
        write(filename, encoded(alias));
    }

    /**
     * keySet is a live view of the map, so it is matched while the lock is held.
     */
    public List<String> listNames(String wildcard, int maximum) throws InvalidParameterException {
        synchronized (store) {
            return SAMLPartnerRegistry.match(store.certificates.keySet(), wildcard, maximum);
        }
    }

    private byte[] encoded(String alias) throws NotFoundException, InvalidParameterException {
        // A missing alias's NotFoundException passes through; an encoding failure becomes
        // InvalidParameterException.
        try {
            return getCertificateFromAlias(alias).getEncoded();
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new InvalidParameterException(e.getMessage(), e);
        }
    }

    private static void write(String filename, byte[] data) throws InvalidParameterException {
        SAMLPartnerRegistry.checkName(filename, "filename");
        // FileOutputStream truncates an existing file, so copying replaces its content.
        try (OutputStream out = new FileOutputStream(filename)) {
            out.write(data);
        } catch (IOException e) {
            throw new InvalidParameterException("Cannot write " + filename + ": " + e.getMessage(), e);
        }
    }
}
