package com.bea.security.utils.keystore;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import com.bea.common.logger.spi.LoggerSpi;

/**
 * Opens the keystores the providers are configured with (JDK KeyStore): a file-based type (JKS,
 * PKCS12, JCEKS) is read from its file, any other type is loaded from its provider with the
 * location as given.
 */
public final class CSSKeyStoreFactory {
    private CSSKeyStoreFactory() {
    }

    public static boolean isFileBasedKeyStore(String type) {
        // The type is compared ignoring case, so "pkcs12" is read from its file too.
        return "JKS".equalsIgnoreCase(type) || "PKCS12".equalsIgnoreCase(type) || "JCEKS".equalsIgnoreCase(type);
    }

    public static KeyStore getKeyStoreInstance(String type, String source, char[] password, LoggerSpi log)
            throws Exception {
        return load(KeyStore.getInstance(type), type, source, password, log);
    }

    public static KeyStore getKeyStoreInstance(String provider, String type, String source, char[] password,
            LoggerSpi log) throws Exception {
        return load(KeyStore.getInstance(type, provider), type, source, password, log);
    }

    private static KeyStore load(KeyStore ks, String type, String source, char[] password, LoggerSpi log)
            throws Exception {
        // The check avoids building the message when debug output is off.
        if (log != null && log.isDebugEnabled()) {
            log.debug("CSSKeyStoreFactory: loading " + type + " keystore " + source);
        }
        if (isFileBasedKeyStore(type)) {
            // The stream is closed even when load fails, for example on a wrong password.
            try (InputStream in = new FileInputStream(source)) {
                ks.load(in, password);
            }
        } else {
            // A KeyStore cannot be used until load has been called, so it is still called without
            // a stream.
            ks.load(null, password);
        }
        return ks;
    }
}
