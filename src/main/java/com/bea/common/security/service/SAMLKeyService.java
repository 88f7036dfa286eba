package com.bea.common.security.service;

import java.security.KeyStore;

/** The host's keys for SAML signing: a private key of the server's key store and its certificate chain. */
public interface SAMLKeyService {
    /** The key entry of the alias, opened with the pass phrase; null when the store has no such key. */
    KeyStore.PrivateKeyEntry getPrivateKeyEntry(String alias, char[] passPhrase) throws Exception;
}
