/*
 * Serves the list cursors and the import and export of a registry's MBean. listBegin takes a
 * snapshot of names from a Lister and keeps an iterator and its current name under a new cursor
 * key until listClose; every other cursor call first checks the key. exportData reads a
 * certificate registry and a partner registry and writes one properties file; importData reads
 * such a file, adds certificates one by one, then partners through addPartner, and reports all
 * failures together.
 */
package com.bea.common.security.saml.registry;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;

/**
 * The list cursors of a SAML registry's MBean, and the import and export of its partners and
 * certificates. The one data format, "properties", is a properties file:
 * certificate.ALIAS=BASE64_DER and partner.ID.PROPERTY=VALUE (arrays comma-separated); imported
 * partners get new ids.
 */
public class SAMLPartnerRegHelper {
    public static final String FORMAT = "properties";

    /** What a registry lists by name. */
    public interface Lister {
        List<String> listNames(String wildcard, int maximum) throws InvalidParameterException;
    }

    /**
     * Shared by all helpers, so cursor keys are unique across registries in the process.
     */
    private static final AtomicLong CURSORS = new AtomicLong();
    private final Map<String, Iterator<String>> cursors = new ConcurrentHashMap<String, Iterator<String>>();
    /**
     * Holds each open cursor's current name; no key means the cursor is past its last name.
     */
    private final Map<String, String> current = new ConcurrentHashMap<String, String>();
    private final LoggerSpi logger;
    private final String registryName;

    public SAMLPartnerRegHelper(LoggerSpi logger, String registryName, ExtendedSecurityServices services) {
        this.logger = logger;
        this.registryName = registryName;
    }

    public String listBegin(Lister lister, String wildcard, int maximum) throws InvalidParameterException {
        Iterator<String> it = lister.listNames(wildcard, maximum).iterator();
        // For example the third cursor made in the process, for registry "d/r/p", is "d/r/p#3".
        String cursor = registryName + "#" + CURSORS.incrementAndGet();
        cursors.put(cursor, it);
        // Positions the cursor on the first name, so listHaveCurrent is false at once for an empty
        // list.
        advance(cursor, it);
        return cursor;
    }

    public boolean listHaveCurrent(String cursor) throws InvalidCursorException {
        iterator(cursor);
        return current.containsKey(cursor);
    }

    public String listGetCurrentName(String cursor) throws InvalidCursorException {
        iterator(cursor);
        return current.get(cursor);
    }

    public void listAdvance(String cursor) throws InvalidCursorException {
        advance(cursor, iterator(cursor));
    }

    public void listClose(String cursor) throws InvalidCursorException {
        iterator(cursor);
        cursors.remove(cursor);
        current.remove(cursor);
    }

    /**
     * Throws InvalidCursorException for null, unknown and closed cursors alike.
     */
    private Iterator<String> iterator(String cursor) throws InvalidCursorException {
        Iterator<String> it = cursor == null ? null : cursors.get(cursor);
        if (it == null) {
            throw new InvalidCursorException("Unknown cursor " + cursor);
        }
        return it;
    }

    private void advance(String cursor, Iterator<String> it) {
        if (it.hasNext()) {
            current.put(cursor, it.next());
        } else {
            current.remove(cursor);
        }
    }

    public void exportData(SAMLCertRegLDAPDelegate certReg, SAMLPartnerRegistry partnerReg, String format,
            String filename, Properties constraints) throws InvalidParameterException, ErrorCollectionException {
        checkFormat(format);
        Properties p = new Properties();
        try {
            // The wildcard "*" with maximum 0 lists every alias.
            for (String alias : certReg.listNames("*", 0)) {
                p.setProperty("certificate." + alias,
                        Base64.getEncoder().encodeToString(certReg.getCertificateFromAlias(alias).getEncoded()));
            }
            for (SAMLPartnerEntry e : partnerReg.getPartners()) {
                e.writeTo(p, "partner." + e.getPartnerId() + ".");
            }
        } catch (Exception e) {
            // Any failure while collecting, such as a certificate that cannot be encoded or a
            // partner property that fails to read, ends the export before the file is opened.
            throw new ErrorCollectionException("Export of " + registryName + " failed: " + e.getMessage(), e);
        }
        try (OutputStream out = new FileOutputStream(filename)) {
            p.store(out, "SAML registry " + registryName);
        } catch (IOException e) {
            throw new InvalidParameterException("Cannot write " + filename + ": " + e.getMessage(), e);
        }
        debug("exported " + p.size() + " values to " + filename);
    }

    public void importData(SAMLCertRegLDAPDelegate certReg, SAMLPartnerRegistry partnerReg, String format,
            String filename, Properties constraints) throws InvalidParameterException, ErrorCollectionException {
        checkFormat(format);
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(filename)) {
            p.load(in);
        } catch (IOException e) {
            throw new InvalidParameterException("Cannot read " + filename + ": " + e.getMessage(), e);
        }
        List<String> errors = new ArrayList<String>();
        TreeSet<String> partnerIds = new TreeSet<String>();
        // Keys are sorted, so the run is repeatable; partners are added only in the second loop,
        // after every certificate.
        for (String key : new TreeSet<String>(p.stringPropertyNames())) {
            try {
                if (key.startsWith("certificate.")) {
                    X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                            new ByteArrayInputStream(Base64.getMimeDecoder().decode(p.getProperty(key))));
                    certReg.addCertificate(key.substring("certificate.".length()), c);
                } else if (key.startsWith("partner.")) {
                    // For "partner.rp_0002.enabled" the id is "rp_0002"; a key with no second dot,
                    // such as "partner.x", makes substring throw and is recorded as an error. Keys
                    // with other prefixes are ignored.
                    partnerIds.add(key.substring("partner.".length(), key.lastIndexOf('.')));
                }
            } catch (Exception e) {
                // One bad key does not stop the others; its message is kept for the final report.
                errors.add(key + ": " + e.getMessage());
            }
        }
        for (String id : partnerIds) {
            try {
                // readFrom leaves the id null, so addPartner gives the partner a fresh id and the
                // file's id only groups its properties.
                SAMLPartnerEntry e = SAMLPartnerEntry.readFrom(p, "partner." + id + ".");
                partnerReg.addPartner(e);
            } catch (Exception e) {
                errors.add("partner " + id + ": " + e.getMessage());
            }
        }
        debug("imported " + filename + " with " + errors.size() + " errors");
        // Entries that were added stay in the registries even when this exception is thrown.
        if (!errors.isEmpty()) {
            throw new ErrorCollectionException("Import of " + filename + " failed for: " + String.join("; ", errors));
        }
    }

    private static void checkFormat(String format) throws InvalidParameterException {
        // A null format fails too, as equalsIgnoreCase returns false for null.
        if (!FORMAT.equalsIgnoreCase(format)) {
            throw new InvalidParameterException("Unsupported format " + format + " (supported: " + FORMAT + ")");
        }
    }

    private void debug(String msg) {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("SAMLPartnerRegHelper: " + msg);
        }
    }
}
