/*
 * Rewrites an IPv6 literal in its compressed text form: the address is parsed to 16 bytes, turned
 * into eight 16-bit groups, the longest run of zero groups is written as "::" and every other
 * group as lower-case hex without leading zeros.
 */
package weblogic.utils.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Address helpers.
 */
public final class InetAddressHelper {
    private InetAddressHelper() {
    }

    /**
     * An IPv6 literal in its compressed form (e.g. "0:0:0:0:0:0:0:1" gives "::1"); host names and
     * IPv4 addresses are returned as they are.
     */
    public static String convertHostIfIPV6(String host) {
        // A string with no colon cannot be an IPv6 literal, so it is returned without a lookup.
        if (host == null || host.indexOf(':') < 0) {
            return host;
        }
        // Brackets are stripped for parsing and are not put back, so "[::1]" comes back as "::1".
        String literal = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
        try {
            byte[] a = InetAddress.getByName(literal).getAddress();
            // An address that parses to 4 bytes is not an IPv6 address, so the input is returned
            // as it was given.
            if (a.length != 16) {
                return host;
            }
            int[] g = new int[8];
            for (int i = 0; i < 8; i++) {
                g[i] = ((a[2 * i] & 0xff) << 8) | (a[2 * i + 1] & 0xff);
            }
            // bestLen starts at 1, so only runs of two or more zero groups are compressed, and the
            // strict > keeps the first of equal runs; for 1:0:0:2:0:0:0:3 the run at index 4 of
            // length 3 wins.
            int bestStart = -1, bestLen = 1;
            for (int i = 0; i < 8;) {
                int j = i;
                while (j < 8 && g[j] == 0) {
                    j++;
                }
                if (j - i > bestLen) {
                    bestStart = i;
                    bestLen = j - i;
                }
                i = j == i ? i + 1 : j;
            }
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                if (i == bestStart) {
                    b.append("::");
                    // Skips the rest of the run, so that example is written as "1:0:0:2::3".
                    i += bestLen - 1;
                    continue;
                }
                // No separator is added at the start or right after "::".
                if (b.length() > 0 && b.charAt(b.length() - 1) != ':') {
                    b.append(':');
                }
                b.append(Integer.toHexString(g[i]));
            }
            return b.toString();
        } catch (UnknownHostException e) {
            return host;
        }
    }
}
