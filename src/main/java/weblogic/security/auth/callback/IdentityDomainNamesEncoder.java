package weblogic.security.auth.callback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Writes a user name with its identity domain as one string and reads it back:
 * "IDD:" + identity domain + ":" + name, both URL-encoded (so neither holds a ':').
 */
public final class IdentityDomainNamesEncoder {
    private static final String PREFIX = "IDD:";

    private IdentityDomainNamesEncoder() {}

    /** The encoded form; a null identity domain gives the name unchanged. */
    public static String encodeNames(String name, String identityDomain) {
        if (identityDomain == null) {
            return name;
        }
        // For example, name "a b" in domain "d:1" gives "IDD:d%3A1:a+b".
        return PREFIX + enc(identityDomain) + ":" + enc(name);
    }

    public static boolean isEncodedNames(String names) {
        // A ':' must follow the prefix. "IDD:x" is an ordinary name, while "IDD::n" decodes with
        // an empty domain.
        return names != null && names.startsWith(PREFIX) && names.indexOf(':', PREFIX.length()) > 0;
    }

    /** The name and identity domain of an encoded string; any other string is a name without one. */
    public static IdentityDomainNames decodeNames(String names) {
        if (!isEncodedNames(names)) {
            return new IdentityDomainNames(names, null);
        }
        // The first ':' after the prefix ends the domain. Encoding keeps ':' out of the domain, so
        // everything after it is the name.
        int sep = names.indexOf(':', PREFIX.length());
        return new IdentityDomainNames(dec(names.substring(sep + 1)), dec(names.substring(PREFIX.length(), sep)));
    }

    private static String enc(String s) {
        try {
            // A null part is written as empty and decodes as "", not null.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            // Turns '+' back into a space and %XX back into characters, undoing enc.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
