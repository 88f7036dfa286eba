package weblogic.security.providers.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.store.service.StoreService;

/**
 * Copies and deletes the stored objects of one kind that belong to an application (their
 * resourceName names it: "application=APP"), for application versions. A subclass rewrites a copy
 * for the new application in businessObjectModify.
 */
public abstract class ApplicationVersionControl {
    private final String domain;
    private final String realm;
    private final StoreService storeService;
    private final Class objectClass;
    private final LoggerSpi logger;

    protected ApplicationVersionControl(String domain, String realm, StoreService storeService,
            Class objectClass, LoggerSpi logger) {
        this.domain = domain;
        this.realm = realm;
        this.storeService = storeService;
        this.objectClass = objectClass;
        this.logger = logger;
    }

    /** Rewrites a copy of a stored object of sourceName for destName; returns the object to store. */
    public abstract Object businessObjectModify(Object object, String sourceName, String destName);

    /** The value with the application named as destName instead of sourceName. */
    protected String getUpdatedValue(String value, String sourceName, String destName) {
        return value == null ? null : value.replace("application=" + sourceName, "application=" + destName);
    }

    /** Stores a rewritten copy of each object of the source application. */
    public void applicationCopy(String sourceName, String destName) {
        PersistenceManager pm = storeService.getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        try {
            tx.begin();
            List copies = new ArrayList();
            for (Object o : find(pm, sourceName)) {
                pm.retrieve(o, true);
                pm.makeTransient(o, true);
                copies.add(businessObjectModify(o, sourceName, destName));
            }
            pm.makePersistentAll(copies);
            tx.commit();
            debug("copied " + copies.size() + " " + objectClass.getName() + " of " + sourceName + " to " + destName);
        } finally {
            if (tx.isActive()) {
                tx.rollback();
            }
            pm.close();
        }
    }

    /** Deletes the objects of the application. */
    public void applicationDelete(String appName) {
        PersistenceManager pm = storeService.getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        try {
            tx.begin();
            Collection found = find(pm, appName);
            pm.deletePersistentAll(found);
            tx.commit();
            debug("deleted " + found.size() + " " + objectClass.getName() + " of " + appName);
        } finally {
            if (tx.isActive()) {
                tx.rollback();
            }
            pm.close();
        }
    }

    private Collection<Object> find(PersistenceManager pm, String appName) {
        Query query = pm.newQuery(objectClass,
                "this.domainName == domain && this.realmName == realm && this.resourceName.indexOf(app) >= 0");
        query.declareParameters("String domain, String realm, String app");
        List<Object> out = new ArrayList<Object>();
        for (Object o : (Collection) query.execute(domain, realm, "application=" + appName)) {
            out.add(o);
        }
        return out;
    }

    private void debug(String msg) {
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("ApplicationVersionControl: " + msg);
        }
    }
}
