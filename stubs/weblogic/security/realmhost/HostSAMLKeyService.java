/*
 * Stand-in for the realm host's SAML signing keys (SAMLKeyService): the private keys of the key
 * store the realm file names - saml.keystore=FILE, saml.keystore.type (default PKCS12),
 * saml.keystore.password - by alias and pass phrase.
 */
package weblogic.security.realmhost;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Properties;

import com.bea.common.security.service.SAMLKeyService;

public class HostSAMLKeyService implements SAMLKeyService {
    private final Properties config;

    HostSAMLKeyService(Properties config) {
        this.config = config;
    }

    public KeyStore.PrivateKeyEntry getPrivateKeyEntry(String alias, char[] passPhrase) throws Exception {
        String file = config.getProperty("saml.keystore");
        if (file == null) {
            return null;
        }
        String password = config.getProperty("saml.keystore.password", "");
        KeyStore ks = KeyStore.getInstance(config.getProperty("saml.keystore.type", "PKCS12"));
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, password.toCharArray());
        }
        if (!ks.isKeyEntry(alias)) {
            return null;
        }
        return (KeyStore.PrivateKeyEntry) ks.getEntry(alias,
                new KeyStore.PasswordProtection(passPhrase != null ? passPhrase : password.toCharArray()));
    }
}
