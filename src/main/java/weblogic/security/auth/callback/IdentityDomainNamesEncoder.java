package weblogic.security.auth.callback;

/**
 * Encodes a name and its identity domain as one string (for stores keyed by a single name):
 * "{idd:LENGTH}" + identity domain + name, LENGTH being the identity domain's length.
 */
public final class IdentityDomainNamesEncoder {
    private static final String PREFIX = "{idd:";

    private IdentityDomainNamesEncoder() {
    }

    public static String encodeNames(String name, String identityDomain) {
        return PREFIX + identityDomain.length() + "}" + identityDomain + name;
    }

    public static boolean isEncodedNames(String encoded) {
        if (encoded == null || !encoded.startsWith(PREFIX)) {
            return false;
        }
        int close = encoded.indexOf('}', PREFIX.length());
        try {
            return close > 0 && close + 1 + Integer.parseInt(encoded.substring(PREFIX.length(), close)) <= encoded.length();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The name and identity domain of an encoded string (a plain name has no identity domain). */
    public static IdentityDomainNames decodeNames(String encoded) {
        if (!isEncodedNames(encoded)) {
            return new IdentityDomainNames(encoded, null);
        }
        int close = encoded.indexOf('}', PREFIX.length());
        int end = close + 1 + Integer.parseInt(encoded.substring(PREFIX.length(), close));
        return new IdentityDomainNames(encoded.substring(end), encoded.substring(close + 1, end));
    }
}
