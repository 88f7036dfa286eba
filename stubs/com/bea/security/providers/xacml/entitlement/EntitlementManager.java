/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.XACMLException;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.security.providers.xacml.Cursor;
import com.bea.security.providers.xacml.UniqueIdentifier;
import com.bea.security.providers.xacml.store.BasicPolicyMetaData;
import com.bea.security.xacml.PolicyMetaData;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.store.PolicyStore;

import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidPredicateException;
import weblogic.management.utils.NotFoundException;

/**
 * What the policy and role managers share: the policies made from entitlement expressions are
 * kept in the store with status 3 (Entitlement) and metadata naming their resource (and role), and
 * whether they came from a deployment (SourceData=Deployment) or a collection (CollectionName).
 */
abstract class EntitlementManager {
    static final int ENTITLEMENT = 3;
    static final String RESOURCE_ID = "ResourceId";
    static final String ROLE_NAME = "RoleName";
    static final String SOURCE_DATA = "SourceData";
    static final String COLLECTION_NAME = "CollectionName";
    static final String AUXILIARY = "AuxiliaryData";
    private static final UniqueIdentifier CURSORS = new UniqueIdentifier("entl");

    protected final PolicyStore store;
    protected final EntitlementConverter converter;
    protected final LoggerSpi log;

    EntitlementManager(PolicyStore store, EntitlementConverter converter, LoggerSpi log) {
        this.store = store;
        this.converter = converter;
        this.log = log;
    }

    protected EntitlementAwarePolicyStore store() {
        if (!(store instanceof EntitlementAwarePolicyStore)) {
            throw new IllegalStateException("The store keeps no entitlement data");
        }
        return (EntitlementAwarePolicyStore) store;
    }

    /** The entitlement policies of this manager's kind with their metadata. */
    protected List<Map<String, String>> entries(boolean roles) throws NotFoundException {
        try {
            return entriesOf(roles);
        } catch (XACMLException e) {
            throw new NotFoundException(e.getMessage(), e);
        }
    }

    private List<Map<String, String>> entriesOf(boolean roles) throws XACMLException {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (Policy p : store.readAllPolicies()) {
            PolicyMetaData md = store().getMetaData(false, p.getId(), p.getVersion());
            if (md == null || store.getPolicyStatus(p.getId(), p.getVersion()) != ENTITLEMENT
                || md.getMetaData().containsKey(ROLE_NAME) != roles) {
                continue;
            }
            Map<String, String> m = new HashMap<String, String>(md.getMetaData());
            m.put("Expression", p.getDescription() == null ? "" : p.getDescription());
            m.put("PolicyId", p.getId().toString());
            l.add(m);
        }
        return l;
    }

    /** Stores the policy (replacing one of the same id). */
    protected void put(Policy p, Map<String, String> meta) throws XACMLException {
        Map<String, String> m = new HashMap<String, String>();
        for (Map.Entry<String, String> e : meta.entrySet()) {
            if (e.getValue() != null) {
                m.put(e.getKey(), e.getValue());
            }
        }
        if (store.hasPolicy(p.getId(), p.getVersion())) {
            store().setPolicy(p, ENTITLEMENT, new BasicPolicyMetaData(m));
        } else {
            store().addPolicy(p, ENTITLEMENT, new BasicPolicyMetaData(m));
        }
    }

    protected Map<String, String> meta(URI id) throws XACMLException {
        PolicyMetaData md = store().getMetaData(false, id, null);
        return md == null ? new HashMap<String, String>() : new HashMap<String, String>(md.getMetaData());
    }

    protected static CreateException createException(Exception e) {
        return new CreateException(e.getMessage(), e);
    }

    /** Whether the resource id is one of the search: starts with the search id, or holds the filter key. */
    protected static boolean inSearch(String resourceId, String searchId, String filterId) {
        if (resourceId == null) {
            return false;
        }
        if (resourceId.startsWith(searchId)
            && (resourceId.length() == searchId.length() || resourceId.startsWith(", ", searchId.length()))) {
            return true;
        }
        if (searchId.equals(filterId)) {
            for (String part : resourceId.split(", ")) {
                if (part.equals(filterId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The registered predicate classes (records "EPredicate"). */
    public Collection<String> getPredicates() {
        return new TreeSet<String>(store().getRecords("EPredicate").keySet());
    }

    /** Registers a predicate class (a record "EPredicate"); refuses one registered already or no predicate class. */
    public void registerPredicate(String className) throws AlreadyExistsException, InvalidPredicateException {
        if (getPredicates().contains(className)) {
            throw new AlreadyExistsException("The predicate is registered already: " + className);
        }
        try {
            EntitlementConverter.predicateClass(className);
            store().putRecord("EPredicate", className, new HashMap<String, String>());
        } catch (IllegalArgumentException | XACMLException e) {
            throw new InvalidPredicateException(e.getMessage(), e);
        }
    }

    protected void putCollectionInfo(String kind, String name, String version, String timestamp) throws CreateException {
        Map<String, String> r = new HashMap<String, String>();
        r.put("version", version);
        r.put("timestamp", timestamp);
        try {
            store().putRecord(kind, name, r);
        } catch (XACMLException e) {
            throw createException(e);
        }
    }

    protected Map<String, String> collectionInfo(String kind, String name) {
        return store().getRecords(kind).get(name);
    }

    /** A cursor over the entries, up to max (0 for all). */
    protected static Cursor cursor(final List<Properties> items, int max) {
        final List<Properties> l = max > 0 && items.size() > max ? items.subList(0, max) : items;
        final String name = CURSORS.getNext();
        return new Cursor() {
            private int pos;

            public String getCursorName() {
                return name;
            }

            public boolean haveCurrent() {
                return pos < l.size();
            }

            public boolean advance() throws InvalidCursorException {
                if (pos >= l.size()) {
                    throw new InvalidCursorException("Cursor " + name + " is past its end");
                }
                pos++;
                return pos >= l.size();
            }

            public Properties getCurrentProperties() {
                return pos < l.size() ? l.get(pos) : null;
            }

            public void close() {
            }
        };
    }

    protected static Properties properties(Map<String, String> entry) {
        Properties p = new Properties();
        for (Map.Entry<String, String> e : entry.entrySet()) {
            if (!e.getKey().equals("PolicyId") && e.getValue() != null) {
                p.setProperty(e.getKey(), e.getValue());
            }
        }
        return p;
    }
}
