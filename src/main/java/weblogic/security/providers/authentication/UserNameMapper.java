package weblogic.security.providers.authentication;

import java.security.cert.X509Certificate;

/**
 * Maps a certificate chain or a distinguished name to the user name an identity asserter hands on.
 */
public interface UserNameMapper {
    /** The user name of the certificate chain, or null when none can be made. */
    String mapCertificateToUserName(X509Certificate[] certs, boolean ssl);

    /** The user name of an encoded (DER) X.500 distinguished name, or null when none can be made. */
    String mapDistinguishedNameToUserName(byte[] distinguishedName);
}
