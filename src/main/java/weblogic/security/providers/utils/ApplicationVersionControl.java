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
 * resourceName names it: "application=APP", at its end or followed by ','), for application
 * versions. A subclass rewrites a copy for the new application in businessObjectModify; a value
 * names the application where "application=APP" ends it or is followed by ',', '.' or ':' (the
 * separator of a PKI mapping's cn).
 */
public abstract class ApplicationVersionControl {
    private final String domain;
    private final String realm;
    private final StoreService storeService;
    /**
     * The stored class that find queries; it needs domainName, realmName and resourceName fields.
     */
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
        // Pattern.quote keeps dots and other regex characters in sourceName literal, and
        // quoteReplacement stops '$' and '\' in destName from acting as group references. For
        // source "shop" and destination "shop2", "application=shop,x=1" becomes
        // "application=shop2,x=1". "application=shopping" is left alone, because the match must
        // end at the end of the value or at ',', '.' or ':'.
        return value == null ? null : value.replaceAll("application=" + java.util.regex.Pattern.quote(sourceName) + "(?=$|[,.:])",
                java.util.regex.Matcher.quoteReplacement("application=" + destName));
    }

    /** Stores a rewritten copy of each object of the source application. */
    public void applicationCopy(String sourceName, String destName) {
        PersistenceManager pm = storeService.getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        try {
            // A failure anywhere, businessObjectModify included, leaves nothing stored: the
            // finally block rolls back a transaction that did not commit.
            tx.begin();
            List copies = new ArrayList();
            for (Object o : find(pm, sourceName)) {
                // All fields, references included, are loaded before the object is made transient,
                // so the detached copy carries its full state.
                pm.retrieve(o, true);
                pm.makeTransient(o, true);
                copies.add(businessObjectModify(o, sourceName, destName));
            }
            // Copies are stored only after every original has been read and detached.
            for (Object copy : copies) {
                pm.makePersistent(referToStored(pm, copy));
            }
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
            // found is a plain list, so its size can still be logged after the delete.
            debug("deleted " + found.size() + " " + objectClass.getName() + " of " + appName);
        } finally {
            if (tx.isActive()) {
                tx.rollback();
            }
            pm.close();
        }
    }

    /**
     * Points the copy's references to other stored objects (copied before it, e.g. a resource map's
     * credential map) at the stored objects of the same id, so that storing the copy stores no
     * second one. An object's id class is its class name + "Id", made from the object.
     */
    private static Object referToStored(PersistenceManager pm, Object copy) {
        for (java.lang.reflect.Field f : copy.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                f.setAccessible(true);
                Object ref = f.get(copy);
                // Only references to JDO-persistent objects are redirected; fields declared in
                // superclasses are not looked at.
                if (ref == null || !ref.getClass().isAnnotationPresent(javax.jdo.annotations.PersistenceCapable.class)) {
                    continue;
                }
                Object id = Class.forName(ref.getClass().getName() + "Id").getConstructor(ref.getClass()).newInstance(ref);
                Object stored = ((com.bea.common.security.store.data.TopId) id).getObject(pm);
                // The setter must be named after the field (credentialMap gives setCredentialMap)
                // and take exactly the reference's class.
                java.lang.reflect.Method setter = copy.getClass().getMethod(
                        "set" + Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1), ref.getClass());
                setter.invoke(copy, stored);
            } catch (javax.jdo.JDOObjectNotFoundException | ReflectiveOperationException e) {
                // not a stored object's reference, or not stored yet: the copy stores it
            }
        }
        return copy;
    }

    private Collection<Object> find(PersistenceManager pm, String appName) {
        Query query = pm.newQuery(objectClass,
                "this.domainName == domain && this.realmName == realm"
                        + " && (this.resourceName.endsWith(app) || this.resourceName.indexOf(appAndMore) >= 0)");
        query.declareParameters("String domain, String realm, String app, String appAndMore");
        // The results are copied into a plain list that callers can iterate and size.
        List<Object> out = new ArrayList<Object>();
        for (Object o : (Collection) query.executeWithArray(domain, realm, "application=" + appName,
                "application=" + appName + ",")) {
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
