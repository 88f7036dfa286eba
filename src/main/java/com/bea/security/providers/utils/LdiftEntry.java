/*
 * Extends Entry with a DN held as an ordered list of name and value parts, kept apart from the
 * "dn" attribute. The copy constructor parses an existing dn into parts, the add methods append
 * parts, and makeDNAttribute and updateDNStringAttribute turn the parts back into text. Values are
 * kept in escaped form: the escape helpers add or remove a backslash before each character in
 * SPECIAL, and the split helpers skip any escaped character so that an escaped ',' or '=' does not
 * end a part.
 */
package com.bea.security.providers.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.bea.common.store.bootstrap.Entry;

/**
 * The providers' view of an LDIFT entry: typed reads of its attributes and its DN, and building an
 * entry's DN part by part. "Escaped" values carry the LDAP DN special characters backslash-escaped.
 */
public class LdiftEntry extends Entry {
    /**
     * These are the characters that escapeLDAPSpecialCharacters prefixes with a backslash and that
     * unescapeLDAPSpecialCharacters accepts after one.
     */
    private static final String SPECIAL = ",+\"\\<>;=";

    /** The DN parts added so far, in order: {name, escaped value}. */
    private final List<String[]> dnParts = new ArrayList<String[]>();

    public LdiftEntry() {
    }

    public LdiftEntry(Entry e) {
        // Shares the other entry's attribute map and binary set, so values added through either
        // entry show up in both; only the DN parts belong to this entry. For example,
        // "cn=a\,b,ou=x" gives the parts {cn, a\,b} and {ou, x}.
        super(e);
        String dn = e.getDN();
        if (dn != null) {
            for (String part : splitUnescaped(dn, ',')) {
                int eq = indexOfUnescaped(part, '=');
                // Parts with no unescaped '=' or with an empty name are dropped.
                if (eq > 0) {
                    dnParts.add(new String[] {part.substring(0, eq).trim(), part.substring(eq + 1).trim()});
                }
            }
        }
    }

    /** Whether the entry's objectClass values hold this class (ignoring case). */
    public boolean isEntryClass(String objectClass) {
        for (String v : getValues("objectClass")) {
            if (v.equalsIgnoreCase(objectClass)) {
                return true;
            }
        }
        return false;
    }

    public String getStringAttributeValue(String name) {
        List<String> v = getValues(name);
        return v.isEmpty() ? null : v.get(0);
    }

    public String getUnescapedStringAttributeValue(String name) {
        String v = getStringAttributeValue(name);
        return v == null ? null : unescapeLDAPSpecialCharacters(v);
    }

    /** The value of a binary ("name::") attribute, unescaped; null when the attribute is not binary. */
    public String getUnescapedBinaryAttributeStringValue(String name) {
        return isBinary(name) ? getUnescapedStringAttributeValue(name) : null;
    }

    public void addAttribute(String name, String value) {
        addValue(name, value, false);
    }

    public void addEscapedAttribute(String name, String value) {
        addValue(name, value == null ? null : escapeLDAPSpecialCharacters(value), false);
    }

    public void addEscapedBinaryAttribute(String name, String value) {
        // Marking the attribute binary makes BootStrapService.write export it base64-encoded after
        // "::".
        addValue(name, value == null ? null : escapeLDAPSpecialCharacters(value), true);
    }

    public void addDNAttribute(String name, String value) {
        // The value is taken as already escaped; addEscapedDNAttribute escapes raw text first.
        dnParts.add(new String[] {name, value});
    }

    public void addEscapedDNAttribute(String name, String value) {
        dnParts.add(new String[] {name, escapeLDAPSpecialCharacters(value)});
    }

    /** The DN made of the parts added so far, e.g. "cn=a,ou=CredentialMaps,ou=myrealm,dc=mydomain". */
    public String makeDNAttribute() {
        StringBuilder sb = new StringBuilder();
        for (String[] p : dnParts) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p[0]).append('=').append(p[1]);
        }
        return sb.toString();
    }

    /** Sets the entry's "dn" attribute from the DN parts. */
    public void updateDNStringAttribute() {
        // Rebuilding the map puts "dn" first whenever the map keeps insertion order, as the
        // default constructor's LinkedHashMap does. Only the exact key "dn" is removed.
        attributes.remove("dn");
        LinkedHashMap<String, List<String>> rest = new LinkedHashMap<String, List<String>>(attributes);
        attributes.clear();
        addValue("dn", makeDNAttribute(), false);
        attributes.putAll(rest);
    }

    /** The first value of the DN attribute (escaped form), or null. */
    public String getDNAttributeValue(String name) {
        for (String[] p : dnParts) {
            if (p[0].equalsIgnoreCase(name)) {
                return p[1];
            }
        }
        return null;
    }

    public String getUnescapedDNAttributeValue(String name) {
        String v = getDNAttributeValue(name);
        return v == null ? null : unescapeLDAPSpecialCharacters(v);
    }

    /**
     * For "cn=a,ou=b,ou=c", getDNAttributeValue("ou") gives "b" and this method gives "c".
     */
    public String getLastDNAttributeValue(String name) {
        String last = null;
        for (String[] p : dnParts) {
            if (p[0].equalsIgnoreCase(name)) {
                last = p[1];
            }
        }
        return last;
    }

    public boolean containsDNAttributeValue(String name, String value) {
        for (String[] p : dnParts) {
            // The name is compared ignoring case, but the value is compared exactly and in its
            // escaped form.
            if (p[0].equalsIgnoreCase(name) && p[1].equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The DN's attributes: name to its values (escaped form), in DN order. */
    public static LinkedHashMap parseDN(String dn) {
        LinkedHashMap<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        for (String part : splitUnescaped(dn, ',')) {
            int eq = indexOfUnescaped(part, '=');
            if (eq > 0) {
                // A repeated name collects all of its values, so "ou=a,ou=b" maps ou to [a, b].
                out.computeIfAbsent(part.substring(0, eq).trim(), k -> new ArrayList<String>())
                        .add(part.substring(eq + 1).trim());
            }
        }
        return out;
    }

    public static String escapeLDAPSpecialCharacters(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            // For example, "a,b=c" becomes "a\,b\=c".
            if (SPECIAL.indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String unescapeLDAPSpecialCharacters(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash that comes before a character outside SPECIAL, or that ends the string,
            // is kept. So "a\,b" becomes "a,b", but "a\xb" stays as it is.
            if (c == '\\' && i + 1 < s.length() && SPECIAL.indexOf(s.charAt(i + 1)) >= 0) {
                c = s.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private static List<String> splitUnescaped(String s, char sep) {
        List<String> out = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            // Skipping the character after a backslash keeps an escaped separator inside its part;
            // a backslash at the very end simply ends the loop.
            if (s.charAt(i) == '\\') {
                i++;
            } else if (s.charAt(i) == sep) {
                out.add(s.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last separator is always added, so an empty string yields one empty
        // part.
        out.add(s.substring(start));
        return out;
    }

    private static int indexOfUnescaped(String s, char c) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\\') {
                i++;
            } else if (s.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }
}
