package com.bea.common.security.saml.manager;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.service.SAMLKeyService;

/**
 * The signing key of a SAML provider: the configured alias and pass phrase, looked up in the host's
 * key service each time it is asked for, so that a changed key store is used at once.
 */
public class SAMLKeyManager {
    /** A private key and its certificate chain (the signer's certificate first). */
    public static class KeyInfo {
        private final PrivateKey key;
        private final Certificate[] chain;

        public KeyInfo(PrivateKey key, Certificate[] chain) {
            this.key = key;
            this.chain = chain;
        }

        public PrivateKey getKey() {
            return key;
        }

        public Certificate getCert() {
            // The signer's certificate is the first of the chain; an empty chain gives null, not
            // an exception.
            return chain == null || chain.length == 0 ? null : chain[0];
        }

        /** The chain as a list, or null when there is no certificate. */
        public List getCertAsList() {
            // A new list, so a caller changing it leaves the chain as it is.
            return chain == null || chain.length == 0 ? null : new ArrayList<Certificate>(Arrays.asList(chain));
        }
    }

    private final SAMLKeyService keyService;
    private final LoggerSpi logger;
    private volatile String alias;
    private volatile char[] passPhrase;

    private SAMLKeyManager(SAMLKeyService keyService, LoggerSpi logger) {
        this.keyService = keyService;
        this.logger = logger;
    }

    public static SAMLKeyManager getManager(SAMLKeyService keyService, LoggerSpi logger) {
        return new SAMLKeyManager(keyService, logger);
    }

    public void setAssertionSigningKey(String alias, String passPhrase) {
        this.alias = alias;
        // A null pass phrase stays null and goes to the key service as it is.
        this.passPhrase = passPhrase == null ? null : passPhrase.toCharArray();
    }

    /** The signing key, or null when none is configured or the key service has none under the alias. */
    public KeyInfo getAssertionSigningKeyInfo() {
        // Read once so that the check and the lookup see the same alias while
        // setAssertionSigningKey may run.
        String a = alias;
        if (a == null || keyService == null) {
            debug("no signing key alias or no key service");
            return null;
        }
        try {
            // Nothing is cached: every call costs one key service lookup.
            KeyStore.PrivateKeyEntry e = keyService.getPrivateKeyEntry(a, passPhrase);
            return e == null ? null : new KeyInfo(e.getPrivateKey(), e.getCertificateChain());
        } catch (Exception e) {
            debug("cannot get the signing key " + a + ": " + e);
            return null;
        }
    }

    private void debug(String msg) {
        // With no logger nothing is logged.
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("SAMLKeyManager: " + msg);
        }
    }
}
