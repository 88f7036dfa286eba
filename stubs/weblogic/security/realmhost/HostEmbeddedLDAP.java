/*
 * Stand-in for the realm host's work on the embedded LDAP directory for the default authenticator
 * (the directory is an external slapd at the weblogic.ldap.* settings of EmbeddedLDAP): loading the
 * authenticator's LDIF template (the realm's entries), and LDIF import and export of the realm's
 * users and groups with the realm and domain replaced by @realm@/@domain@. HostProviderUtils hands
 * these calls here.
 */
package weblogic.security.realmhost;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.LDIF;
import netscape.ldap.util.LDIFAttributeContent;
import netscape.ldap.util.LDIFRecord;

import weblogic.ldap.EmbeddedLDAP;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.ErrorCollectionException;

final class HostEmbeddedLDAP {
    private static final String TEMPLATE = "/weblogic/security/providers/authentication/DefaultAuthenticatorInit.ldift";
    private static LDAPConnection connect() throws LDAPException {
        LDAPConnection conn = new LDAPConnection();
        conn.connect(3, EmbeddedLDAP.getEmbeddedLDAPHost(), EmbeddedLDAP.getEmbeddedLDAPPort(), EmbeddedLDAP.getEmbeddedLDAPAdminDN(),
                EmbeddedLDAP.getEmbeddedLDAP().getEmbeddedLDAPMBean().getCredential());
        return conn;
    }

    private static String realmDN(String domainName, String realmName) {
        return "ou=" + realmName + ",dc=" + domainName;
    }

    /** Adds the LDIF's entries (with @realm@/@domain@ filled in); returns the DNs that already existed. */
    private static List<String> addEntries(LDAPConnection conn, String ldif, String domainName, String realmName)
            throws IOException, LDAPException {
        String text = ldif.replace("@realm@", realmName).replace("@domain@", domainName);
        LDIF reader = new LDIF(new DataInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
        List<String> existing = new ArrayList<String>();
        for (LDIFRecord rec = reader.nextRecord(); rec != null; rec = reader.nextRecord()) {
            LDAPAttributeSet attrs = new LDAPAttributeSet();
            for (LDAPAttribute a : ((LDIFAttributeContent) rec.getContent()).getAttributes()) {
                attrs.add(a);
            }
            try {
                conn.add(new LDAPEntry(rec.getDN(), attrs));
            } catch (LDAPException e) {
                if (e.getLDAPResultCode() != LDAPException.ENTRY_ALREADY_EXISTS) {
                    throw e;
                }
                existing.add(rec.getDN());
            }
        }
        return existing;
    }

    private static String read(InputStream in) throws IOException {
        try (Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } finally {
            in.close();
        }
    }

    static void loadLDIFAuthenticatorTemplate(String domainName, RealmMBean realm) {
        try {
            LDAPConnection conn = connect();
            try {
                addEntries(conn, read(HostEmbeddedLDAP.class.getResourceAsStream(TEMPLATE)), domainName, realm.getName());
            } finally {
                conn.disconnect();
            }
        } catch (IOException | LDAPException e) {
            throw new IllegalStateException("Cannot load the authenticator template into the embedded LDAP directory: " + e, e);
        }
    }

    static void importAuthenticatorLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException {
        try {
            LDAPConnection conn = connect();
            try {
                List<String> existing = addEntries(conn, read(new FileInputStream(fileName)), domainName, realmName);
                if (!existing.isEmpty()) {
                    throw new ErrorCollectionException("Entries already present, not imported: " + existing);
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException | LDAPException e) {
            throw new ErrorCollectionException("Import from " + fileName + " failed: " + e, e);
        }
    }

    /** Exports users, groups and passwords, except a part the constraints set to false. */
    static void exportAuthenticatorLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException {
        Properties c = constraints == null ? new Properties() : constraints;
        String realmDN = realmDN(domainName, realmName);
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
            LDAPConnection conn = connect();
            try {
                for (String part : new String[] {"users", "groups"}) {
                    if ("false".equalsIgnoreCase(c.getProperty(part))) {
                        continue;
                    }
                    String base = (part.equals("users") ? "ou=people," : "ou=groups,") + realmDN;
                    LDAPSearchResults res = conn.search(base, LDAPConnection.SCOPE_ONE, "(objectclass=*)", null, false);
                    while (res.hasMoreElements()) {
                        write(out, template(res.next(), realmDN, !"false".equalsIgnoreCase(c.getProperty("passwords"))));
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException | LDAPException e) {
            throw new ErrorCollectionException("Export to " + fileName + " failed: " + e, e);
        }
    }

    /** Writes the entry as an LDIF record (values that are not plain text base64-encoded). */
    private static void write(PrintWriter out, LDAPEntry entry) {
        out.println("dn: " + entry.getDN());
        for (Enumeration<?> e = entry.getAttributeSet().getAttributes(); e.hasMoreElements();) {
            LDAPAttribute a = (LDAPAttribute) e.nextElement();
            for (Enumeration<?> v = a.getStringValues(); v.hasMoreElements();) {
                String value = (String) v.nextElement();
                if (value.matches("[\\x21-\\x39\\x3b\\x3d-\\x7e]([\\x20-\\x7e]*[\\x21-\\x7e])?|")) {
                    out.println(a.getName() + ": " + value);
                } else {
                    out.println(a.getName() + ":: " + Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
                }
            }
        }
        out.println();
    }

    /** The entry with the realm's DN replaced by the template's placeholders. */
    private static LDAPEntry template(LDAPEntry entry, String realmDN, boolean passwords) {
        String placeholder = "ou=@realm@,dc=@domain@";
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        for (Enumeration<?> e = entry.getAttributeSet().getAttributes(); e.hasMoreElements();) {
            LDAPAttribute a = (LDAPAttribute) e.nextElement();
            if (!passwords && a.getName().equalsIgnoreCase("userPassword")) {
                continue;
            }
            List<String> values = new ArrayList<String>();
            for (Enumeration<?> v = a.getStringValues(); v.hasMoreElements();) {
                values.add(((String) v.nextElement()).replace(realmDN, placeholder));
            }
            attrs.add(new LDAPAttribute(a.getName(), values.toArray(new String[0])));
        }
        return new LDAPEntry(entry.getDN().replace(realmDN, placeholder), attrs);
    }
}
