/*
 * Keeps a certificate registry as plain files and answers queries by reading and parsing them on
 * each call, with no in-memory cache. The only state is the pair of directories set by initialize,
 * so initialize has to run before the other methods. Membership changes read a group file into an
 * ordered set, change it, and write the whole file back. Lookups by subject, issuer and serial,
 * key identifier or thumbprint load each candidate certificate in turn and return the first that
 * matches. List methods register a CollectionLister with ListerManager, and the caller then walks
 * and closes it through the cursor methods.
 */
package weblogic.security.providers.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.spi.SecurityServices;

/**
 * The store of a certificate registry: trusted certificates by alias, each in any number of trust
 * groups. It keeps them under the domain's data directory, one directory a registry
 * (ROOT/data/certreg/REALM/PROVIDER): certs/ALIAS.der holds a certificate, groups/GROUP the aliases
 * of a trust group, one a line (alias and group names URL-encoded as file names). Lookups without
 * a group search every registered certificate.
 */
public abstract class CertRegLDAPDelegate {
    private File certDir;
    private File groupDir;

    /** Opens the store of the registry the bean configures. */
    public void initialize(ProviderMBean mbean, SecurityServices services) {
        // The cast requires the services to be ExtendedSecurityServices, the only way here to
        // reach the root directory.
        ExtendedSecurityServices ess = (ExtendedSecurityServices) services;
        // For a realm "myrealm" and provider "CertReg" this gives
        // ROOT/data/certreg/myrealm/CertReg.
        File dir = new File(new File(new File(new File(ess.getLegacyConfig().getRootDirectory(), "data"), "certreg"),
                mbean.getRealm().getName()), mbean.getName());
        certDir = new File(dir, "certs");
        groupDir = new File(dir, "groups");
        // mkdirs creates any missing parents, and its false result for directories that already
        // exist is ignored, so reopening an existing registry keeps its files.
        certDir.mkdirs();
        groupDir.mkdirs();
    }

    /**
     * Every method opens and closes its own files, so no handle stays open between calls and there
     * is nothing to release here.
     */
    public void shutdown() {
    }

    // ---- registering

    /** Registers the certificate in the file (PEM or DER) under the alias. */
    public void registerCertificate(String alias, String certificateFile)
            throws AlreadyExistsException, InvalidParameterException {
        check("alias", alias);
        // The alias is checked before the file is read, so a taken alias fails without reading the
        // certificate file.
        if (isAliasRegistered(alias)) {
            throw new AlreadyExistsException("A certificate is already registered as " + alias);
        }
        store(alias, read(certificateFile));
    }

    /** Registers the certificate in the file under the alias and adds it to the trust groups. */
    public void registerCertificate(String[] trustGroups, String alias, String certificateFile)
            throws InvalidParameterException, ErrorCollectionException {
        check("alias", alias);
        X509Certificate cert = read(certificateFile);
        // Registering the same certificate again under its alias is allowed, which makes this call
        // repeatable; only a different certificate under that alias is refused.
        if (isAliasRegistered(alias) && !cert.equals(getCertificate(alias))) {
            throw new ErrorCollectionException("Another certificate is registered as " + alias);
        }
        // The certificate is stored before the groups are updated, so it stays registered even
        // when some named groups do not exist and addToGroups throws.
        store(alias, cert);
        addToGroups(trustGroups, alias);
    }

    /** Adds the certificate registered under the alias to the trust groups. */
    public void registerCertificate(String[] trustGroups, String alias)
            throws InvalidParameterException, ErrorCollectionException, NotFoundException {
        check("alias", alias);
        if (!isAliasRegistered(alias)) {
            throw new NotFoundException("No certificate is registered as " + alias);
        }
        addToGroups(trustGroups, alias);
    }

    /** Removes the certificate from the registry and from every trust group. */
    public void unregisterCertificate(String alias) throws NotFoundException, InvalidParameterException {
        removeCertificate(alias);
    }

    /** Takes the certificate out of the trust groups; it stays registered. */
    public void unregisterCertificate(String[] trustGroups, String alias)
            throws InvalidParameterException, ErrorCollectionException {
        check("alias", alias);
        List<String> missing = new ArrayList<String>();
        // Every group is tried, and failures are collected and reported together, so the groups
        // that did hold the alias are still rewritten without it.
        for (String group : trustGroups) {
            Set<String> aliases = groupAliases(group);
            if (aliases == null || !aliases.remove(alias)) {
                missing.add(group);
            } else {
                writeGroup(group, aliases);
            }
        }
        if (!missing.isEmpty()) {
            throw new ErrorCollectionException(alias + " is not in the trust groups " + missing);
        }
    }

    public void removeCertificate(String alias) throws NotFoundException, InvalidParameterException {
        check("alias", alias);
        // A false result from delete is taken to mean the alias was not registered, and then no
        // group is touched.
        if (!certFile(alias).delete()) {
            throw new NotFoundException("No certificate is registered as " + alias);
        }
        // Group files that do not list the alias are left unwritten, since remove returns false
        // for them.
        for (String group : groups()) {
            Set<String> aliases = groupAliases(group);
            if (aliases.remove(alias)) {
                writeGroup(group, aliases);
            }
        }
    }

    // ---- trust groups

    public void createTrustGroup(String trustGroup) throws AlreadyExistsException, InvalidParameterException {
        check("trust group", trustGroup);
        if (groupExists(trustGroup)) {
            throw new AlreadyExistsException("The trust group " + trustGroup + " exists");
        }
        // Writing an empty set creates an empty file, and that file's existence is what marks the
        // group as existing.
        writeGroup(trustGroup, new LinkedHashSet<String>());
    }

    public void removeTrustGroup(String trustGroup) throws NotFoundException, InvalidParameterException {
        check("trust group", trustGroup);
        // Only the group file goes; the certificates it listed stay registered.
        if (!groupFile(trustGroup).delete()) {
            throw new NotFoundException("No trust group " + trustGroup);
        }
    }

    public boolean groupExists(String trustGroup) throws InvalidParameterException {
        check("trust group", trustGroup);
        return groupFile(trustGroup).isFile();
    }

    /** The trust groups the certificate registered under the alias is in. */
    public String[] getTrustGroups(String alias) throws InvalidParameterException {
        check("alias", alias);
        List<String> out = new ArrayList<String>();
        // Each group file is read in full, so the cost grows with the number of groups and their
        // sizes.
        for (String group : groups()) {
            if (groupAliases(group).contains(alias)) {
                out.add(group);
            }
        }
        return out.toArray(new String[0]);
    }

    // ---- queries

    public boolean isAliasRegistered(String alias) throws InvalidParameterException {
        check("alias", alias);
        // Registration means only that ALIAS.der exists as a file; its contents are not parsed
        // here.
        return certFile(alias).isFile();
    }

    public boolean aliasExists(String alias) throws InvalidParameterException {
        return isAliasRegistered(alias);
    }

    /**
     * The group name is not checked, so a null group gives false through groupAliases rather than
     * an InvalidParameterException.
     */
    public boolean aliasExists(String trustGroup, String alias) throws InvalidParameterException {
        check("alias", alias);
        Set<String> aliases = groupAliases(trustGroup);
        return aliases != null && aliases.contains(alias);
    }

    public X509Certificate getCertificateFromAlias(String alias) throws NotFoundException, InvalidParameterException {
        check("alias", alias);
        X509Certificate cert = getCertificate(alias);
        if (cert == null) {
            throw new NotFoundException("No certificate is registered as " + alias);
        }
        return cert;
    }

    public X509Certificate getCertificateFromAlias(String trustGroup, String alias)
            throws NotFoundException, InvalidParameterException {
        // Membership is checked first, so an alias outside the group fails here even when it is
        // registered.
        if (!aliasExists(trustGroup, alias)) {
            throw new NotFoundException("No certificate " + alias + " in the trust group " + trustGroup);
        }
        return getCertificateFromAlias(alias);
    }

    public X509Certificate getCertificateFromSubjectDN(String subjectDN) {
        // A null group makes find search every registered alias in sorted order and return the
        // first certificate whose subject matches.
        return find(null, Key.SUBJECT, subjectDN, null);
    }

    public X509Certificate getCertificateFromSubjectDN(String trustGroup, String subjectDN) {
        return find(trustGroup, Key.SUBJECT, subjectDN, null);
    }

    public X509Certificate getCertificateFromIssuerDNAndSerialNumber(String issuerDN, BigInteger serialNumber) {
        // Both the issuer name and the serial number must match; a null serial never equals a
        // certificate's serial.
        return find(null, Key.ISSUER_SERIAL, issuerDN, serialNumber);
    }

    public X509Certificate getCertificateFromIssuerDNAndSerialNumber(String trustGroup, String issuerDN,
            BigInteger serialNumber) {
        return find(trustGroup, Key.ISSUER_SERIAL, issuerDN, serialNumber);
    }

    public X509Certificate getCertificateFromSubjectKeyIdentifierString(String skid) {
        // The identifier is compared as hex ignoring case, so "0aff" matches "0AFF".
        return find(null, Key.SKID, skid, null);
    }

    public X509Certificate getCertificateFromSubjectKeyIdentifierString(String trustGroup, String skid) {
        return find(trustGroup, Key.SKID, skid, null);
    }

    public X509Certificate getCertificateFromThumbprint(String thumbprint) {
        // A thumbprint is 40 hex digits, the 20-byte SHA-1 digest, compared ignoring case.
        return find(null, Key.THUMBPRINT, thumbprint, null);
    }

    public X509Certificate getCertificateFromThumbprint(String trustGroup, String thumbprint) {
        return find(trustGroup, Key.THUMBPRINT, thumbprint, null);
    }

    // ---- lists (cursors of ListerManager)

    /** The registered aliases matching the wildcard ('*' any characters), at most maxToReturn (0: all). */
    public String listAliases(String aliasWildcard, int maxToReturn) throws InvalidParameterException {
        // The lister copies the matching names. With maxToReturn 0 or less every match is
        // returned, and the cursor stays in ListerManager until close is called.
        return ListerManager.addLister(new CollectionLister(match(aliases(), aliasWildcard), maxToReturn));
    }

    public String listAliasesByGroup(String trustGroup, String aliasWildcard, int maxToReturn)
            throws InvalidParameterException {
        Set<String> aliases = groupAliases(trustGroup);
        // An unknown group is reported as a bad parameter here, while copyToJKS reports it as
        // NotFoundException.
        if (aliases == null) {
            throw new InvalidParameterException("No trust group " + trustGroup);
        }
        return ListerManager.addLister(new CollectionLister(match(aliases, aliasWildcard), maxToReturn));
    }

    public String listGroups(String groupWildcard, int maxToReturn) throws InvalidParameterException {
        return ListerManager.addLister(new CollectionLister(match(groups(), groupWildcard), maxToReturn));
    }

    public boolean haveCurrent(String cursor) throws InvalidCursorException {
        return ListerManager.haveCurrent(cursor);
    }

    public String getCurrentName(String cursor) throws InvalidCursorException {
        // The cast requires the cursor to belong to a CollectionLister, as those made by the list
        // methods here and BusinessObjectLister are.
        return ((CollectionLister) ListerManager.getLister(cursor)).getCurrentName();
    }

    public void advance(String cursor) throws InvalidCursorException {
        ListerManager.advance(cursor);
    }

    public void close(String cursor) throws InvalidCursorException {
        // Close also removes the cursor name from ListerManager, so any later call with that name
        // throws InvalidCursorException.
        ListerManager.close(cursor);
    }

    // ---- files

    public void copyToPEM(String alias, String filename) throws NotFoundException, InvalidParameterException {
        writePEM(getCertificateFromAlias(alias), filename);
    }

    public void copyToPEM(String trustGroup, String alias, String filename)
            throws NotFoundException, InvalidParameterException {
        writePEM(getCertificateFromAlias(trustGroup, alias), filename);
    }

    public void copyToDER(String alias, String filename) throws NotFoundException, InvalidParameterException {
        writeDER(getCertificateFromAlias(alias), filename);
    }

    public void copyToDER(String trustGroup, String alias, String filename)
            throws NotFoundException, InvalidParameterException {
        writeDER(getCertificateFromAlias(trustGroup, alias), filename);
    }

    /** Registers the trusted certificates of a keystore (format "JKS KeyStore") under their aliases. */
    public void importData(String format, String filename, Properties options)
            throws InvalidParameterException, ErrorCollectionException {
        // The format must be exactly "JKS KeyStore", matched case-sensitively.
        checkFormat(format);
        copyFromKeyStore(null, filename);
    }

    /** Writes every registered certificate to a keystore (format "JKS KeyStore"). */
    public void exportData(String format, String filename, Properties options)
            throws InvalidParameterException, ErrorCollectionException {
        checkFormat(format);
        // aliases() is sorted, so entries are added to the keystore in alias order.
        writeKeyStore(aliases(), filename);
    }

    /** Registers the trusted certificates of a keystore in the trust group. */
    public void copyFromJKS(String trustGroup, String filename)
            throws NotFoundException, InvalidParameterException, ErrorCollectionException {
        // The group must exist before anything is imported, so a missing group leaves the registry
        // unchanged.
        if (!groupExists(trustGroup)) {
            throw new NotFoundException("No trust group " + trustGroup);
        }
        copyFromKeyStore(trustGroup, filename);
    }

    /** Writes the certificates of the trust group to a keystore. */
    public void copyToJKS(String trustGroup, String filename)
            throws NotFoundException, InvalidParameterException, ErrorCollectionException {
        // The aliases are written in the order the group file lists them.
        Set<String> aliases = groupAliases(trustGroup);
        if (aliases == null) {
            throw new NotFoundException("No trust group " + trustGroup);
        }
        writeKeyStore(aliases, filename);
    }

    // ---- the subject key identifier of a certificate

    /** The key identifier bytes as upper-case hex. */
    public static String getSubjectKeyIdentifierString(byte[] skid) {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xff turns a negative byte into 0 to 255 so it prints as exactly two
        // digits: byte -1 becomes 255, which prints as "FF", and {0x0A, 0xFF} gives "0AFF".
        for (byte b : skid) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** The certificate's subject key identifier (extension 2.5.29.14) as hex, or null. */
    static String getSubjectKeyIdentifierString(X509Certificate cert) {
        byte[] ext = cert.getExtensionValue("2.5.29.14");
        if (ext == null) {
            return null;
        }
        // the extension value is an OCTET STRING holding the DER OCTET STRING of the key identifier
        byte[] inner = octets(octets(ext));
        // Either unwrapping step returns null when the bytes do not start with an OCTET STRING
        // tag, and then null is returned.
        return inner == null ? null : getSubjectKeyIdentifierString(inner);
    }

    private static byte[] octets(byte[] der) {
        // 0x04 is the DER tag of an OCTET STRING; anything shorter than a tag and a length byte
        // cannot hold one.
        if (der == null || der.length < 2 || der[0] != 0x04) {
            return null;
        }
        int len = der[1] & 0xff;
        int off = 2;
        // In long form the low seven bits count the length bytes that follow: 04 82 01 00 gives n
        // = 2, len = 0x0100 = 256 and content starting at offset 4. In short form, 04 14 gives len
        // = 20 at offset 2.
        if (len > 0x80) {
            int n = len & 0x7f;
            len = 0;
            for (int i = 0; i < n; i++) {
                len = (len << 8) | (der[off++] & 0xff);
            }
        }
        byte[] out = new byte[len];
        System.arraycopy(der, off, out, 0, len);
        return out;
    }

    // ---- helpers

    private enum Key { SUBJECT, ISSUER_SERIAL, SKID, THUMBPRINT }

    private X509Certificate find(String trustGroup, Key key, String value, BigInteger serial) {
        if (value == null) {
            return null;
        }
        // A global search walks aliases() in sorted order, and a group search walks the group
        // file's order, so with several matches the first in that order wins.
        Set<String> aliases = trustGroup == null ? aliases() : groupAliases(trustGroup);
        if (aliases == null) {
            return null;
        }
        for (String alias : aliases) {
            X509Certificate cert = getCertificate(alias);
            // Aliases listed in a group whose certificate file is gone load as null and are
            // skipped.
            if (cert != null && matches(cert, key, value, serial)) {
                return cert;
            }
        }
        return null;
    }

    private static boolean matches(X509Certificate cert, Key key, String value, BigInteger serial) {
        try {
            switch (key) {
            case SUBJECT:
                // Building the X500Principal parses the DN, so equivalent spellings can match. A
                // malformed DN throws IllegalArgumentException, which is caught below and counts
                // as no match.
                return cert.getSubjectX500Principal().equals(new X500Principal(value));
            case ISSUER_SERIAL:
                return cert.getIssuerX500Principal().equals(new X500Principal(value))
                        && cert.getSerialNumber().equals(serial);
            case SKID:
                // A certificate without the extension yields null, and equalsIgnoreCase(null) is
                // false.
                return value.equalsIgnoreCase(getSubjectKeyIdentifierString(cert));
            default:
                // THUMBPRINT is the only Key left for the default branch.
                return value.equalsIgnoreCase(thumbprint(cert));
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The hex SHA-1 digest of the certificate's encoding. */
    static String thumbprint(X509Certificate cert) {
        try {
            // The digest is hex-encoded with the same helper as key identifiers, giving upper-case
            // hex.
            return getSubjectKeyIdentifierString(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private X509Certificate getCertificate(String alias) {
        File f = certFile(alias);
        // A missing file means not registered and gives null, while a file that will not parse
        // throws IllegalStateException.
        if (!f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the registered certificate " + alias + ": " + e.getMessage(), e);
        }
    }

    private void store(String alias, X509Certificate cert) {
        try {
            // Files.write creates or truncates the file, so storing under a taken alias replaces
            // that certificate; callers check for conflicts first.
            Files.write(certFile(alias).toPath(), cert.getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot store the certificate " + alias + ": " + e.getMessage(), e);
        }
    }

    private static X509Certificate read(String filename) throws InvalidParameterException {
        try (InputStream in = new FileInputStream(filename)) {
            // CertificateFactory accepts either a DER or a PEM encoding from the stream and
            // returns the first certificate in it.
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            throw new InvalidParameterException("Not a certificate file (PEM or DER): " + filename + ": " + e.getMessage());
        }
    }

    private static void writePEM(X509Certificate cert, String filename) throws InvalidParameterException {
        try {
            // The MIME encoder breaks lines every 64 characters but adds no final break, hence the
            // "\n" before END. A 1000-byte certificate gives 1336 Base64 characters on 21 lines,
            // 20 full lines and one of 56.
            String pem = "-----BEGIN CERTIFICATE-----\n"
                    + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(cert.getEncoded())
                    + "\n-----END CERTIFICATE-----\n";
            Files.write(new File(filename).toPath(), pem.getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            throw new InvalidParameterException("Cannot write " + filename + ": " + e.getMessage());
        }
    }

    private static void writeDER(X509Certificate cert, String filename) throws InvalidParameterException {
        try {
            Files.write(new File(filename).toPath(), cert.getEncoded());
        } catch (Exception e) {
            throw new InvalidParameterException("Cannot write " + filename + ": " + e.getMessage());
        }
    }

    private void copyFromKeyStore(String trustGroup, String filename) throws ErrorCollectionException {
        List<String> failed = new ArrayList<String>();
        try {
            KeyStore ks = KeyStore.getInstance(new File(filename), (char[]) null);
            for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();) {
                String alias = e.nextElement();
                Certificate cert = ks.getCertificate(alias);
                // Entries without an X.509 certificate, such as non-certificate entries, are
                // skipped rather than reported.
                if (!(cert instanceof X509Certificate)) {
                    continue;
                }
                X509Certificate existing = getCertificate(alias);
                // An alias that already holds the same certificate is stored again and added to
                // the group; only a different certificate is collected as a conflict, and the
                // remaining entries are still imported.
                if (existing != null && !existing.equals(cert)) {
                    failed.add(alias);
                    continue;
                }
                store(alias, (X509Certificate) cert);
                if (trustGroup != null) {
                    addToGroups(new String[] {trustGroup}, alias);
                }
            }
        } catch (Exception e) {
            throw new ErrorCollectionException("Cannot read the keystore " + filename + ": " + e.getMessage(), e);
        }
        if (!failed.isEmpty()) {
            throw new ErrorCollectionException("Other certificates are registered as " + failed);
        }
    }

    private void writeKeyStore(Set<String> aliases, String filename) throws ErrorCollectionException {
        try (OutputStream out = new FileOutputStream(filename)) {
            KeyStore ks = KeyStore.getInstance("JKS");
            // Loading with a null stream sets up an empty keystore, which is needed before entries
            // can be added.
            ks.load(null, null);
            for (String alias : aliases) {
                ks.setCertificateEntry(alias, getCertificate(alias));
            }
            ks.store(out, new char[0]);
        } catch (Exception e) {
            throw new ErrorCollectionException("Cannot write the keystore " + filename + ": " + e.getMessage(), e);
        }
    }

    private void addToGroups(String[] trustGroups, String alias) throws ErrorCollectionException {
        List<String> missing = new ArrayList<String>();
        // A null array counts as no groups, so registering without groups only stores the
        // certificate.
        for (String group : trustGroups == null ? new String[0] : trustGroups) {
            Set<String> aliases = groupAliases(group);
            if (aliases == null) {
                missing.add(group);
            } else if (aliases.add(alias)) {
                writeGroup(group, aliases);
            }
        }
        if (!missing.isEmpty()) {
            throw new ErrorCollectionException("No trust groups " + missing);
        }
    }

    private static void checkFormat(String format) throws InvalidParameterException {
        if (!"JKS KeyStore".equals(format)) {
            throw new InvalidParameterException("Unsupported format " + format + " (JKS KeyStore)");
        }
    }

    private static void check(String what, String value) throws InvalidParameterException {
        // A value of only spaces, such as "  ", counts as missing.
        if (value == null || value.trim().isEmpty()) {
            throw new InvalidParameterException("No " + what + " given");
        }
    }

    private File certFile(String alias) {
        // URL-encoding turns an alias such as "my ca/1" into "my+ca%2F1.der", so names with
        // slashes or spaces map to one flat file name that decode restores.
        return new File(certDir, encode(alias) + ".der");
    }

    private File groupFile(String group) {
        return new File(groupDir, encode(group));
    }

    private Set<String> aliases() {
        Set<String> out = new java.util.TreeSet<String>();
        for (String f : list(certDir)) {
            if (f.endsWith(".der")) {
                // The suffix ".der" is four characters long; other files in the directory are
                // ignored.
                out.add(decode(f.substring(0, f.length() - 4)));
            }
        }
        return out;
    }

    private Set<String> groups() {
        Set<String> out = new java.util.TreeSet<String>();
        for (String f : list(groupDir)) {
            // Every file in the groups directory counts as a group, with its name decoded back.
            out.add(decode(f));
        }
        return out;
    }

    /** The aliases of the trust group, or null when there is no such group. */
    private Set<String> groupAliases(String group) {
        if (group == null) {
            return null;
        }
        File f = groupFile(group);
        if (!f.isFile()) {
            return null;
        }
        try {
            // A LinkedHashSet keeps the file's order and drops duplicate lines, and blank lines
            // are skipped.
            Set<String> out = new LinkedHashSet<String>();
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    out.add(line);
                }
            }
            return out;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the trust group " + group, e);
        }
    }

    private void writeGroup(String group, Set<String> aliases) {
        try {
            // Each alias is written on its own line, replacing the whole file.
            Files.write(groupFile(group).toPath(), aliases, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the trust group " + group, e);
        }
    }

    private static List<String> list(File dir) {
        // list returns null when the directory is missing or cannot be read, which is treated here
        // as empty.
        String[] names = dir.list();
        List<String> out = new ArrayList<String>();
        if (names != null) {
            Collections.addAll(out, names);
        }
        return out;
    }

    private static List<String> match(Set<String> names, String wildcard) {
        // The pattern is quoted literally and each '*' closes the quote, matches anything and
        // reopens it: "a*b" becomes \Qa\E.*\Qb\E, which matches "ab" and "axyzb". A null wildcard
        // matches every name.
        String regex = wildcard == null ? ".*" : java.util.regex.Pattern.quote(wildcard).replace("*", "\\E.*\\Q");
        List<String> out = new ArrayList<String>();
        for (String n : names) {
            if (n.matches(regex)) {
                out.add(n);
            }
        }
        return out;
    }

    private static String encode(String s) {
        try {
            // UTF-8 is a charset every Java platform supports, so the catch for an unsupported
            // encoding does not occur in practice.
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
