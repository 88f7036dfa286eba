package com.bea.common.store.service;

import java.util.Properties;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;

/**
 * The store service over JDO (DataNucleus) on a JDBC database: the store's tables are made from
 * the persistent classes' metadata when first used.
 */
public class StoreServiceImpl implements StoreService {
    /** DataNucleus reports through java.util.logging; the store shows its warnings only. */
    private static final java.util.logging.Logger DN_LOG = java.util.logging.Logger.getLogger("DataNucleus");

    static {
        // java.util.logging holds loggers weakly; the static field keeps this one, and so its
        // level. Child DataNucleus loggers inherit the level unless they set their own.
        DN_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    private final String url;
    private PersistenceManagerFactory pmf;

    /**
     * @param url the store's JDBC URL (e.g. jdbc:h2:file:/domain/data/store/securitystore)
     * @param user the database user
     * @param password the database password
     */
    public StoreServiceImpl(String url, String user, String password) {
        this.url = url;
        Properties p = new Properties();
        p.setProperty("javax.jdo.PersistenceManagerFactoryClass", "org.datanucleus.api.jdo.JDOPersistenceManagerFactory");
        p.setProperty("javax.jdo.option.ConnectionURL", url);
        // Properties rejects null values, so missing credentials become "".
        p.setProperty("javax.jdo.option.ConnectionUserName", user == null ? "" : user);
        p.setProperty("javax.jdo.option.ConnectionPassword", password == null ? "" : password);
        p.setProperty("datanucleus.schema.autoCreateAll", "true");
        // references between stored objects are kept as plain columns (a removed credential map
        // leaves its resource maps pointing at nothing, as an LDAP reference does)
        p.setProperty("datanucleus.schema.autoCreateConstraints", "false");
        try {
            // This class's loader must see the DataNucleus factory class named above.
            pmf = JDOHelper.getPersistenceManagerFactory(p, StoreServiceImpl.class.getClassLoader());
        } catch (RuntimeException e) {
            throw new StoreInitializationException("Cannot open the store " + url + ": " + e.getMessage(), e);
        }
    }

    public PersistenceManager getPersistenceManager() {
        // After shutdown every call fails with StoreInitializationException.
        if (pmf == null || pmf.isClosed()) {
            throw new StoreInitializationException("The store " + url + " is closed", null);
        }
        try {
            // A new manager on every call; the caller has to close it.
            return pmf.getPersistenceManager();
        } catch (RuntimeException e) {
            throw new StoreNotFoundException("Cannot reach the store " + url + ": " + e.getMessage(), e);
        }
    }

    public String getStoreId() {
        return url;
    }

    public void shutdown() {
        if (pmf != null) {
            // pmf is kept, so later calls see isClosed and fail.
            pmf.close();
        }
    }
}
