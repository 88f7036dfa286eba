/*
 * Keeps each provider's partners and certificates in a process-wide Store keyed by the registry
 * name, so every registry object built for the same provider shares one Store. Subclasses supply
 * only the id prefix. Each public method holds the Store's monitor around its map access, works on
 * copies of entries, and calls changed() after releasing the lock, which saves the file and then
 * calls the change handlers.
 */
package com.bea.common.security.saml.registry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import com.bea.common.security.legacy.ExtendedSecurityServices;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * The partners and trusted certificates of one SAML provider, kept by the running host under the
 * registry's name (domain, realm and provider) and saved in the provider's registry file; the MBean
 * side and the provider side of the same provider share them. Every change is told to the
 * registered change handlers.
 */
public abstract class SAMLPartnerRegistry implements SAMLPartnerRegHelper.Lister {

    /**
     * The data of one registry name, saved (in the registry file format of SAMLPartnerRegHelper, with
     * the partners' ids) to its file after every change and read back when the host first uses it.
     */
    static final class Store {
        /**
         * TreeMaps keep ids and aliases sorted, which fixes the order of getPartners, listNames
         * and the saved file.
         */
        final Map<String, SAMLPartnerEntry> partners = new TreeMap<String, SAMLPartnerEntry>();
        final Map<String, X509Certificate> certificates = new TreeMap<String, X509Certificate>();
        /**
         * Insertion-ordered, so handlers are called in the order they were first added.
         */
        final Map<String, RegistryChangeHandler> handlers = new LinkedHashMap<String, RegistryChangeHandler>();
        private final File file;
        /**
         * Not saved in the file; after a reload it restarts at 1 and addPartner skips ids already
         * taken.
         */
        int nextId = 1;

        Store(File file) {
            this.file = file;
            // A missing file gives an empty store; a null file means the store is never saved.
            if (file != null && file.isFile()) {
                load();
            }
        }

        private void load() {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
                for (String key : p.stringPropertyNames()) {
                    if (key.startsWith("certificate.")) {
                        certificates.put(key.substring("certificate.".length()),
                                (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                                        new ByteArrayInputStream(Base64.getMimeDecoder().decode(p.getProperty(key)))));
                    } else if (key.startsWith("partner.")) {
                        // Each partner has many keys, so it is read once, at the first of its keys
                        // met; for "partner.rp_0001.profile" the id is "rp_0001".
                        String id = key.substring("partner.".length(), key.lastIndexOf('.'));
                        if (!partners.containsKey(id)) {
                            SAMLPartnerEntry e = SAMLPartnerEntry.readFrom(p, "partner." + id + ".");
                            // readFrom cannot set the id, so the loaded entry gets the one from
                            // its keys here.
                            e.setPartnerId(id);
                            partners.put(id, e);
                        }
                    }
                }
            } catch (Exception e) {
                // Any bad value stops the load, and with it the computeIfAbsent in store(), so the
                // registry object cannot be built.
                throw new IllegalStateException("Cannot read the SAML registry " + file + ": " + e.getMessage(), e);
            }
        }

        /**
         * Synchronized on the Store, the same monitor the registry methods hold, so the maps do
         * not change while they are written out.
         */
        private synchronized void save() {
            if (file == null) {
                return;
            }
            Properties p = new Properties();
            try {
                for (Map.Entry<String, X509Certificate> c : certificates.entrySet()) {
                    p.setProperty("certificate." + c.getKey(), Base64.getEncoder().encodeToString(c.getValue().getEncoded()));
                }
                for (SAMLPartnerEntry e : partners.values()) {
                    e.writeTo(p, "partner." + e.getPartnerId() + ".");
                }
                // Creates the data/saml/REALM directories on the first save.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    p.store(out, "SAML partner registry");
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot save the SAML registry " + file + ": " + e.getMessage(), e);
            }
        }

        void changed() {
            save();
            List<RegistryChangeHandler> hs;
            // The handlers are copied under the lock and called after it is released, so a handler
            // can add or remove handlers, or call into the registry, while the copy is walked.
            synchronized (this) {
                hs = new ArrayList<RegistryChangeHandler>(handlers.values());
            }
            for (RegistryChangeHandler h : hs) {
                h.handleRegistryChange();
            }
        }
    }

    /**
     * Keyed by registryName, so a store lasts as long as the process and is shared by every
     * registry object built for that provider.
     */
    private static final Map<String, Store> STORES = new ConcurrentHashMap<String, Store>();

    protected final String registryName;
    protected final Store store;

    protected SAMLPartnerRegistry(ProviderMBean mbean, ExtendedSecurityServices services) {
        this.registryName = registryName(mbean, services);
        this.store = store(mbean, services);
    }

    /** The name of a provider's registry: its domain, realm and provider name. */
    public static String registryName(ProviderMBean mbean, ExtendedSecurityServices services) {
        // Without services or their legacy config the domain is empty, giving names such as
        // "/myrealm/SAMLCM".
        String domain = services == null || services.getLegacyConfig() == null ? ""
                : services.getLegacyConfig().getDomainName();
        return domain + "/" + mbean.getRealm().getName() + "/" + mbean.getName();
    }

    /** The provider's registry data, its file ROOT/data/saml/REALM/PROVIDER.properties of the host's root directory. */
    static Store store(ProviderMBean mbean, ExtendedSecurityServices services) {
        // The first call for a name builds and loads its Store; later calls get the same one, even
        // if the services differ. Without legacy config the file is null and nothing is saved.
        return STORES.computeIfAbsent(registryName(mbean, services), n -> new Store(services == null
                || services.getLegacyConfig() == null ? null : new File(services.getLegacyConfig().getRootDirectory(),
                "data/saml/" + mbean.getRealm().getName() + "/" + mbean.getName() + ".properties")));
    }

    public String getRegistryName() {
        return registryName;
    }

    /** The prefix of the ids the registry gives its partners. */
    protected abstract String idPrefix();

    public boolean partnerExists(String partnerId) throws InvalidParameterException {
        checkName(partnerId, "partnerId");
        synchronized (store) {
            return store.partners.containsKey(partnerId);
        }
    }

    public Object newPartnerInstance() {
        return new SAMLPartnerEntry();
    }

    /** Adds a copy of the partner under a new id, which the passed partner receives too. */
    public void addPartner(SAMLPartnerEntry partner) throws InvalidParameterException, CreateException {
        if (partner == null) {
            throw new InvalidParameterException("The partner is null");
        }
        // Validation runs before the lock and before any id is given, so a rejected partner stays
        // without an id.
        validate(partner);
        synchronized (store) {
            // An id means the object was added before; since the passed object gets its id below,
            // adding the same object twice fails here.
            if (partner.getPartnerId() != null) {
                throw new CreateException("Partner " + partner.getPartnerId()
                        + " is already registered; use a new partner object to add one");
            }
            String id;
            // For example with rp_0001 and rp_0002 loaded and nextId 1, the loop tries rp_0001 and
            // rp_0002, takes rp_0003 and leaves nextId at 4. The number is padded to at least four
            // digits.
            do {
                id = String.format("%s_%04d", idPrefix(), store.nextId++);
            } while (store.partners.containsKey(id));
            partner.setPartnerId(id);
            // The registry keeps its own copy, so later changes to the caller's object take effect
            // only through updatePartner.
            store.partners.put(id, partner.copy());
        }
        // Called outside the synchronized block; save takes the Store monitor again itself.
        store.changed();
    }

    public void updatePartner(SAMLPartnerEntry partner) throws InvalidParameterException, NotFoundException {
        if (partner == null) {
            throw new InvalidParameterException("The partner is null");
        }
        checkName(partner.getPartnerId(), "partnerId");
        validate(partner);
        synchronized (store) {
            if (!store.partners.containsKey(partner.getPartnerId())) {
                throw new NotFoundException("No partner " + partner.getPartnerId());
            }
            // Replaces the whole entry with a copy; the id picks the partner, and an unknown id
            // cannot create one.
            store.partners.put(partner.getPartnerId(), partner.copy());
        }
        store.changed();
    }

    public void removePartner(String partnerId) throws InvalidParameterException, NotFoundException {
        checkName(partnerId, "partnerId");
        synchronized (store) {
            if (store.partners.remove(partnerId) == null) {
                throw new NotFoundException("No partner " + partnerId);
            }
        }
        store.changed();
    }

    protected SAMLPartnerEntry getPartner(String partnerId) throws InvalidParameterException, NotFoundException {
        checkName(partnerId, "partnerId");
        synchronized (store) {
            SAMLPartnerEntry e = store.partners.get(partnerId);
            if (e == null) {
                throw new NotFoundException("No partner " + partnerId);
            }
            return e.copy();
        }
    }

    /** Copies of all partners, in id order. */
    public Collection<SAMLPartnerEntry> getPartners() {
        List<SAMLPartnerEntry> out = new ArrayList<SAMLPartnerEntry>();
        synchronized (store) {
            for (SAMLPartnerEntry e : store.partners.values()) {
                out.add(e.copy());
            }
        }
        return out;
    }

    public List<String> listNames(String wildcard, int maximum) throws InvalidParameterException {
        synchronized (store) {
            // match returns a new list, so a cursor built on it does not see later changes.
            return match(store.partners.keySet(), wildcard, maximum);
        }
    }

    /** Adds a change handler under the id (replacing the one of that id). */
    public void addChangeHandler(String id, RegistryChangeHandler handler) {
        synchronized (store) {
            // Handler changes are not saved and do not call changed().
            store.handlers.put(id, handler);
        }
    }

    public void removeChangeHandler(String id) {
        synchronized (store) {
            store.handlers.remove(id);
        }
    }

    /** An enabled partner needs a known profile. */
    protected void validate(SAMLPartnerEntry partner) throws InvalidParameterException {
        // Disabled partners pass with any profile, so an incomplete partner can be stored while
        // disabled.
        if (partner.isEnabled() && com.bea.common.security.saml.utils.SAMLProfile.mapProfileToId(partner.getProfile()) == 0) {
            throw new InvalidParameterException("Unknown profile: " + partner.getProfile());
        }
    }

    static void checkName(String name, String what) throws InvalidParameterException {
        if (name == null || name.length() == 0) {
            throw new InvalidParameterException(what + " is null or empty");
        }
    }

    /** The names that match the wildcard ('*' for any characters), at most maximum (0: all). */
    static List<String> match(Collection<String> names, String wildcard, int maximum) throws InvalidParameterException {
        if (maximum < 0) {
            throw new InvalidParameterException("maximum is negative: " + maximum);
        }
        // A null or empty wildcard is treated as "*".
        String w = wildcard == null || wildcard.length() == 0 ? "*" : wildcard;
        StringBuilder re = new StringBuilder();
        // Each '*' becomes ".*" and the text between is quoted, so other regex characters match
        // themselves; the -1 keeps trailing empty parts, so "rp_*" gives "\Qrp_\E.*\Q\E" and "*"
        // alone matches every name.
        for (String part : w.split("\\*", -1)) {
            re.append(re.length() == 0 ? "" : ".*").append(Pattern.quote(part));
        }
        Pattern p = Pattern.compile(re.toString());
        List<String> out = new ArrayList<String>();
        for (String n : names) {
            if (p.matcher(n).matches()) {
                out.add(n);
                // With maximum 2 the first two matches in the collection's order are kept; over
                // the TreeMap keys these are the two lowest ids.
                if (maximum > 0 && out.size() == maximum) {
                    break;
                }
            }
        }
        return out;
    }
}
