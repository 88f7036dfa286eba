/*
 * Reads LDIF records from a template resource or a user's file and replaces the domain and realm
 * placeholders. An EntryConverter turns each record into a store object, and only objects the
 * store does not already hold are stored. Credential mapper data goes through a
 * BootStrapPersistence, which the public methods close when they finish. PKI and SAML data go
 * straight to a StoreService, whose persistence manager loadObjects opens, uses in one transaction
 * and closes. The two template loaders turn a read failure into IllegalStateException, while the
 * file imports and the SAML loader wrap any failure in ErrorCollectionException.
 */
package com.bea.common.store.bootstrap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.store.service.StoreService;

import weblogic.management.security.RealmMBean;
import weblogic.management.utils.ErrorCollectionException;

/**
 * Moves the providers' data between LDIFT files and the store: loads a provider's template (a
 * resource shipped beside this class, with "@domain@" and "@realm@" standing for the domain and
 * realm) into the store, imports a file given by the user the same way, and writes entries to an
 * export file. Objects the store already holds are left as they are.
 */
public class BootStrapService {
    static final String CREDENTIAL_MAPPER_TEMPLATE = "DefaultCredentialMapper.ldift";
    static final String PKI_CREDENTIAL_MAPPER_TEMPLATE = "PKICredentialMapper.ldift";

    public void loadLDIFCredentialMapperTemplate(LoggerSpi log, BootStrapPersistence persistence,
            EntryConverter converter, String domainName, RealmMBean realm) {
        // A missing resource gives a null stream, which read turns into an empty list, so nothing
        // is stored. Runtime exceptions thrown by load pass through unchanged.
        try (InputStream in = BootStrapService.class.getResourceAsStream(CREDENTIAL_MAPPER_TEMPLATE)) {
            load(log, persistence, converter, read(in, domainName, realm.getName()));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the template " + CREDENTIAL_MAPPER_TEMPLATE, e);
        } finally {
            // The persistence is closed on both success and failure, so the caller cannot use it
            // again after this call.
            persistence.close();
        }
    }

    public void importCredentialMapperLDIFT(LoggerSpi log, BootStrapPersistence persistence,
            EntryConverter converter, String filename, String domainName, String realmName)
            throws ErrorCollectionException {
        try (InputStream in = new FileInputStream(filename)) {
            load(log, persistence, converter, read(in, domainName, realmName));
        } catch (IOException | RuntimeException e) {
            throw new ErrorCollectionException("Import of " + filename + " failed: " + e.getMessage(), e);
        } finally {
            persistence.close();
        }
    }

    public void exportCredentialMapperLDIFT(LoggerSpi log, String filename, String domainName,
            String realmName, Collection entries) throws ErrorCollectionException {
        write(log, filename, entries);
    }

    public void loadLDIFPKICredentialMapperTemplate(LoggerSpi log, StoreService store,
            EntryConverter converter, String domainName, String realmName) {
        try (InputStream in = BootStrapService.class.getResourceAsStream(PKI_CREDENTIAL_MAPPER_TEMPLATE)) {
            // loadObjects opens and closes its own persistence manager, so unlike the credential
            // mapper loader nothing needs closing here.
            loadObjects(log, store, converter, read(in, domainName, realmName));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the template " + PKI_CREDENTIAL_MAPPER_TEMPLATE, e);
        }
    }

    public void importPKICredentialMapperLDIFT(LoggerSpi log, StoreService store, EntryConverter converter,
            String filename, String domainName, String realmName) throws ErrorCollectionException {
        try (InputStream in = new FileInputStream(filename)) {
            loadObjects(log, store, converter, read(in, domainName, realmName));
        } catch (IOException | RuntimeException e) {
            throw new ErrorCollectionException("Import of " + filename + " failed: " + e.getMessage(), e);
        }
    }

    public void exportPKICredentialMapperLDIFT(LoggerSpi log, String filename, String domainName,
            String realmName, Collection entries) throws ErrorCollectionException {
        write(log, filename, entries);
    }

    /**
     * Loads the template of a SAML provider kind (a resource KIND.ldift beside this class, when one
     * ships) into the store.
     */
    public void importSAMLDataLDIFT(LoggerSpi log, StoreService store, EntryConverter converter, String kind,
            String domainName, String realmName)
            throws weblogic.management.utils.InvalidParameterException, ErrorCollectionException {
        // Checked first so that an empty kind never looks up a resource named ".ldift".
        if (kind == null || kind.length() == 0) {
            throw new weblogic.management.utils.InvalidParameterException("No SAML provider kind");
        }
        try (InputStream in = BootStrapService.class.getResourceAsStream(kind + ".ldift")) {
            List<Entry> entries = read(in, domainName, realmName);
            // An absent resource reads as no entries. Skipping loadObjects then means no
            // persistence manager is opened and no transaction begins.
            if (!entries.isEmpty()) {
                loadObjects(log, store, converter, entries);
            }
        } catch (IOException | RuntimeException e) {
            throw new ErrorCollectionException("Import of the " + kind + " template failed: " + e.getMessage(), e);
        }
    }

    /** Converts the entries and stores those the store does not hold yet. */
    private void load(LoggerSpi log, BootStrapPersistence persistence, EntryConverter converter,
            List<Entry> entries) {
        List<Object> objects = new ArrayList<Object>();
        for (Entry e : entries) {
            Object o = converter.convert(e);
            try {
                // Null from the converter marks an entry of another kind, and that entry is
                // dropped.
                if (o != null && !persistence.has(o)) {
                    objects.add(o);
                }
            } catch (Exception ex) {
                // has declares a checked Exception, so it is wrapped unchecked. The load stops
                // before anything is stored, because makePersistentAll has not run yet.
                throw new IllegalStateException(ex.getMessage(), ex);
            }
        }
        if (log != null && log.isDebugEnabled()) {
            log.debug("Bootstrap: storing " + objects.size() + " of " + entries.size() + " entries in "
                    + persistence.getStoreId());
        }
        // postProcessObjects sees only the new objects, and all of them are stored in one
        // makePersistentAll call.
        persistence.makePersistentAll(persistence.postProcessObjects(objects));
    }

    /** Converts the entries and stores, in one transaction, those the store does not hold yet. */
    private void loadObjects(LoggerSpi log, StoreService store, EntryConverter converter, List<Entry> entries) {
        PersistenceManager pm = store.getPersistenceManager();
        try {
            pm.currentTransaction().begin();
            for (Entry e : entries) {
                Object o = converter.convert(e);
                if (o == null) {
                    continue;
                }
                boolean present;
                try {
                    // the object's id class is the object's class name + "Id", made from the object
                    Object id = Class.forName(o.getClass().getName() + "Id").getConstructor(o.getClass()).newInstance(o);
                    // A missing object throws JDOObjectNotFoundException, so the catch below is
                    // the usual path for an object that is not yet stored.
                    present = pm.getObjectById(id) != null;
                } catch (javax.jdo.JDOObjectNotFoundException nf) {
                    present = false;
                } catch (ReflectiveOperationException re) {
                    // A converted object with no matching Id class, or whose Id class lacks a
                    // constructor that takes the object, stops the whole load.
                    throw new IllegalStateException("No id class for " + o.getClass().getName(), re);
                }
                if (!present) {
                    pm.makePersistent(o);
                }
            }
            pm.currentTransaction().commit();
        } finally {
            // The transaction is still active only if commit was not reached. Rolling back then
            // drops every object made persistent in this call, so none is stored partially.
            if (pm.currentTransaction().isActive()) {
                pm.currentTransaction().rollback();
            }
            pm.close();
        }
    }

    /** Writes the entries (nulls skipped) as LDIF records. */
    private void write(LoggerSpi log, String filename, Collection entries) throws ErrorCollectionException {
        File file = new File(filename);
        // With no options, Files.newOutputStream creates the file or truncates one that already
        // exists.
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            for (Iterator it = entries.iterator(); it.hasNext();) {
                Entry e = (Entry) it.next();
                if (e == null) {
                    continue;
                }
                for (Map.Entry<String, List<String>> a : e.getAttributes().entrySet()) {
                    for (String v : a.getValue()) {
                        // A binary value is written after "::" as base64 of its UTF-8 bytes, which
                        // is the form read decodes back into the same string.
                        if (e.isBinary(a.getKey())) {
                            w.write(a.getKey() + ":: "
                                    + Base64.getEncoder().encodeToString(v.getBytes(StandardCharsets.UTF_8)) + "\n");
                        } else {
                            w.write(a.getKey() + ": " + v + "\n");
                        }
                    }
                }
                // The blank line ends the record, and read starts a new entry after it.
                w.write("\n");
            }
        } catch (IOException e) {
            throw new ErrorCollectionException("Export to " + filename + " failed: " + e.getMessage(), e);
        }
        if (log != null && log.isDebugEnabled()) {
            log.debug("Exported " + entries.size() + " entries to " + filename);
        }
    }

    /**
     * Reads LDIF records (blank-line separated "name: value" or base64 "name:: value" lines, a line
     * starting with a space continuing the one before, '#' lines ignored), with "@domain@" and
     * "@realm@" replaced.
     */
    static List<Entry> read(InputStream in, String domainName, String realmName) throws IOException {
        List<Entry> entries = new ArrayList<Entry>();
        // A missing template resource arrives here as null.
        if (in == null) {
            return entries;
        }
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<String>();
        for (String line; (line = r.readLine()) != null;) {
            // A continuation line loses its single leading space and is joined to the last kept
            // line, so "cn: ab" followed by " cd" reads as "cn: abcd". Lines starting with '#' are
            // dropped before records are split.
            if (line.startsWith(" ") && !lines.isEmpty()) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
            } else if (!line.startsWith("#")) {
                lines.add(line);
            }
        }
        Entry current = null;
        for (String line : lines) {
            // A blank line closes the current record. Further blank lines leave current null, so
            // no empty entries are made.
            if (line.trim().isEmpty()) {
                current = null;
                continue;
            }
            int colon = line.indexOf(':');
            // Rejects a line with no colon, and also a line that starts with ':' and so has no
            // attribute name.
            if (colon <= 0) {
                throw new IOException("Not an LDIF line: " + line);
            }
            if (current == null) {
                current = new Entry();
                entries.add(current);
            }
            String name = line.substring(0, colon);
            // For "dn:: xyz" colon is 2, binary is true and the value starts after both colons.
            // For "cn: a" the value starts after the single colon and trims to "a".
            boolean binary = line.startsWith("::", colon);
            String value = line.substring(colon + (binary ? 2 : 1)).trim();
            if (binary) {
                value = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
            }
            // Replacement runs after base64 decoding, so binary values get their placeholders
            // replaced too. For example, "dc=@domain@" with domain "mydomain" becomes
            // "dc=mydomain".
            value = value.replace("@domain@", domainName).replace("@realm@", realmName);
            current.addValue(name, value, binary);
        }
        return entries;
    }
}
