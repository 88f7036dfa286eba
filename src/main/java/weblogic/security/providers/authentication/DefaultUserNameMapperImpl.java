package weblogic.security.providers.authentication;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * The default user name mapper: the user name is the value of one attribute of the subject
 * distinguished name (C, CN, E, L, O, OU, S or STREET), cut at the first delimiter when the value
 * holds one (E with "@": "alice@example.com" gives "alice"). For a chain, the first certificate
 * whose subject gives a name wins.
 */
class DefaultUserNameMapperImpl implements UserNameMapper {
    /**
     * Keywords for these OIDs in RFC 2253 output; without them they print as dotted numbers and
     * never match attributeType.
     */
    private static final Map<String, String> KEYWORDS = new HashMap<String, String>();
    static {
        KEYWORDS.put("1.2.840.113549.1.9.1", "E");
        KEYWORDS.put("2.5.4.8", "S");
        KEYWORDS.put("2.5.4.9", "STREET");
    }

    private final String attributeType;
    private final String delimiter;

    DefaultUserNameMapperImpl(String attributeType, String delimiter) {
        this.attributeType = attributeType;
        this.delimiter = delimiter;
    }

    public String mapCertificateToUserName(X509Certificate[] certs, boolean ssl) {
        // Null arrays and null entries are skipped; a subject that yields nothing passes to the
        // next certificate.
        for (int i = 0; certs != null && i < certs.length; i++) {
            if (certs[i] != null) {
                String name = map(certs[i].getSubjectX500Principal());
                if (name != null) {
                    return name;
                }
            }
        }
        return null;
    }

    public String mapDistinguishedNameToUserName(byte[] distinguishedName) {
        try {
            return map(new X500Principal(distinguishedName));
        } catch (IllegalArgumentException e) {
            // Bytes that are not a valid DER name give null, not an exception.
            return null;
        }
    }

    private String map(X500Principal subject) {
        String dn = subject.getName(X500Principal.RFC2253, KEYWORDS);
        try {
            // getRdns lists the rightmost RDN first, so with OU=x,OU=y in the string, y wins.
            for (Rdn rdn : new LdapName(dn).getRdns()) {
                // ST, as RFC 2253 writes it, is matched as S.
                String type = "ST".equalsIgnoreCase(rdn.getType()) ? "S" : rdn.getType();
                if (type.equalsIgnoreCase(attributeType)) {
                    String value = String.valueOf(rdn.getValue());
                    if (delimiter != null && delimiter.length() > 0 && value.indexOf(delimiter) >= 0) {
                        value = value.substring(0, value.indexOf(delimiter));
                    }
                    // Only the first matching RDN counts: an empty value, e.g. "@example.com" cut
                    // at "@", gives null without trying others.
                    return value.length() > 0 ? value : null;
                }
            }
        } catch (InvalidNameException e) {
            return null;
        }
        return null;
    }
}
