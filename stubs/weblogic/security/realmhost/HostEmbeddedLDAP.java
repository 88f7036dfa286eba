/*
 * Stand-in for the realm host's embedded LDAP directory and the provider utilities that reach it.
 * The directory itself is an external LDAP server (OpenLDAP's slapd on 127.0.0.1, see README);
 * the realm file points the host at it:
 *
 *   embeddedldap.host=127.0.0.1   embeddedldap.port=PORT
 *   embeddedldap.admin=cn=admin,dc=mydomain   embeddedldap.credential=PASSWORD
 *
 * While a realm is loaded the host registers this ProviderUtilsService with the service locator:
 * it loads the default authenticator's LDIF template (the realm's entries), imports and exports
 * the realm's users and groups as LDIF with the realm and domain replaced by @realm@/@domain@.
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
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import javax.security.auth.login.AppConfigurationEntry;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.LDIF;
import netscape.ldap.util.LDIFAttributeContent;
import netscape.ldap.util.LDIFRecord;
import netscape.ldap.util.LDIFWriter;

import org.glassfish.hk2.api.ActiveDescriptor;
import org.glassfish.hk2.utilities.AbstractActiveDescriptor;
import org.glassfish.hk2.utilities.BuilderHelper;
import org.glassfish.hk2.utilities.ServiceLocatorUtilities;

import weblogic.ldap.EmbeddedLDAP;
import weblogic.management.security.RealmMBean;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.security.providers.utils.Utils;
import weblogic.security.utils.ProviderUtilsService;
import weblogic.server.GlobalServiceLocator;

public class HostEmbeddedLDAP implements ProviderUtilsService {
    private static final String TEMPLATE = "/weblogic/security/providers/authentication/DefaultAuthenticatorInit.ldift";
    private static int rank;
    private ActiveDescriptor<?> registered;

    /** Points the embedded directory at the realm file's server and registers the utilities. */
    static HostEmbeddedLDAP start(Properties config) {
        if (config.getProperty("embeddedldap.port") != null) {
            EmbeddedLDAP.getEmbeddedLDAP().configure(config.getProperty("embeddedldap.host", "127.0.0.1"),
                    Integer.parseInt(config.getProperty("embeddedldap.port").trim()),
                    config.getProperty("embeddedldap.admin"), config.getProperty("embeddedldap.credential"));
        }
        HostEmbeddedLDAP utils = new HostEmbeddedLDAP();
        AbstractActiveDescriptor<Object> d = BuilderHelper.createConstantDescriptor((Object) utils, null, ProviderUtilsService.class);
        synchronized (HostEmbeddedLDAP.class) {
            d.setRanking(++rank);
        }
        utils.registered = ServiceLocatorUtilities.addOneDescriptor(GlobalServiceLocator.getServiceLocator(), d);
        return utils;
    }

    void stop() {
        ServiceLocatorUtilities.removeOneDescriptor(GlobalServiceLocator.getServiceLocator(), registered);
    }

    private static LDAPConnection connect() throws LDAPException {
        EmbeddedLDAP ldap = EmbeddedLDAP.getEmbeddedLDAP();
        LDAPConnection conn = new LDAPConnection();
        conn.connect(3, ldap.getHost(), ldap.getPort(), ldap.getAdminDN(), ldap.getCredential());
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

    public void loadLDIFAuthenticatorTemplate(String domainName, RealmMBean realm) {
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

    public AppConfigurationEntry.LoginModuleControlFlag getLoginModuleControlFlag(String controlFlag) {
        return Utils.getLoginModuleControlFlag(controlFlag);
    }

    public void checkImportExportDataFormat(String providerType, String format, String[] supportedFormats)
            throws InvalidParameterException {
        if (supportedFormats != null) {
            for (String f : supportedFormats) {
                if (f.equalsIgnoreCase(format)) {
                    return;
                }
            }
        }
        throw new InvalidParameterException(providerType + " does not support the data format " + format);
    }

    public void importAuthenticatorLDIFT(String fileName, Properties constraints, String domainName, String realmName)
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
    public void exportAuthenticatorLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException {
        Properties c = constraints == null ? new Properties() : constraints;
        String realmDN = realmDN(domainName, realmName);
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
            LDAPConnection conn = connect();
            try {
                LDIFWriter writer = new LDIFWriter(out);
                for (String part : new String[] {"users", "groups"}) {
                    if ("false".equalsIgnoreCase(c.getProperty(part))) {
                        continue;
                    }
                    String base = (part.equals("users") ? "ou=people," : "ou=groups,") + realmDN;
                    LDAPSearchResults res = conn.search(base, LDAPConnection.SCOPE_ONE, "(objectclass=*)", null, false);
                    while (res.hasMoreElements()) {
                        writer.printEntry(template(res.next(), realmDN, !"false".equalsIgnoreCase(c.getProperty("passwords"))));
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException | LDAPException e) {
            throw new ErrorCollectionException("Export to " + fileName + " failed: " + e, e);
        }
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
            LDAPAttribute copy = new LDAPAttribute(a.getName());
            for (Enumeration<?> v = a.getStringValues(); v.hasMoreElements();) {
                copy.addValue(((String) v.nextElement()).replace(realmDN, placeholder));
            }
            attrs.add(copy);
        }
        return new LDAPEntry(entry.getDN().replace(realmDN, placeholder), attrs);
    }
}
