/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.entitlement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.utils.Pair;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.XACMLException;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.security.providers.xacml.ConflictException;
import com.bea.security.providers.xacml.Cursor;
import com.bea.security.providers.xacml.StoredPolicyCollectionInfo;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.cache.resource.ResourcePolicyIdUtil;
import com.bea.security.xacml.store.PolicyStore;

import weblogic.management.utils.CreateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;
import weblogic.security.spi.Resource;

/** The authorization policies of resources, written and read as entitlement expressions. */
public class PolicyManager extends EntitlementManager {
    public PolicyManager(PolicyStore store, EntitlementConverter converter, LoggerSpi log) {
        super(store, converter, log);
    }

    /** Refuses a missing resource id. */
    public static void checkResourceId(String resourceId) {
        if (resourceId == null || resourceId.length() == 0) {
            throw new IllegalArgumentException("No resource id given");
        }
    }

    private Map<String, String> entry(String resourceId) throws XACMLException {
        URI id = ResourcePolicyIdUtil.getPolicyId(resourceId);
        Policy p = store.readPolicy(id, null);
        if (p == null) {
            return null;
        }
        Map<String, String> m = meta(id);
        m.put("Expression", p.getDescription());
        return m;
    }

    public boolean hasPolicy(String resourceId) throws NotFoundException {
        try {
            return store.hasPolicy(ResourcePolicyIdUtil.getPolicyId(resourceId), null);
        } catch (XACMLException e) {
            throw new NotFoundException(e.getMessage(), e);
        }
    }

    /** The expression of the resource's policy. */
    public String getPolicy(String resourceId) throws NotFoundException {
        try {
            Map<String, String> e = entry(resourceId);
            if (e == null) {
                throw new NotFoundException("No policy for " + resourceId);
            }
            return e.get("Expression");
        } catch (XACMLException e) {
            throw new NotFoundException(e.getMessage(), e);
        }
    }

    /** Sets the resource's policy; refuses an expression that does not parse. */
    public void setPolicy(String resourceId, String expression) throws CreateException {
        set(resourceId, expression, false, null);
    }

    private void set(String resourceId, String expression, boolean deployed, String collection) throws CreateException {
        try {
            Policy p = converter.convertPolicy(resourceId, expression);
            Map<String, String> m = new HashMap<String, String>();
            m.put(RESOURCE_ID, resourceId);
            m.put(SOURCE_DATA, deployed ? "Deployment" : null);
            m.put(COLLECTION_NAME, collection);
            put(p, m);
        } catch (IllegalArgumentException e) {
            throw createException(e);
        } catch (XACMLException e) {
            throw createException(e);
        }
    }

    /** A policy of an application deployment. */
    public void setPolicy(Resource resource, String expression) throws CreateException {
        set(resource.toString(), expression, true, null);
    }

    /** A policy imported from a file; an existing one is kept unless overwrite (ConflictException). */
    public void setPolicyImport(String resourceId, String expression, boolean deploy, String collection, boolean overwrite)
            throws CreateException, ConflictException {
        try {
            if (!overwrite && hasPolicy(resourceId)) {
                throw new ConflictException("A policy of " + resourceId + " exists");
            }
        } catch (NotFoundException e) {
            throw createException(e);
        }
        set(resourceId, expression, deploy, collection);
    }

    public void removePolicy(String resourceId) throws NotFoundException, RemoveException {
        try {
            URI id = ResourcePolicyIdUtil.getPolicyId(resourceId);
            if (!store.hasPolicy(id, null)) {
                throw new NotFoundException("No policy for " + resourceId);
            }
            store.deletePolicy(id, null);
        } catch (XACMLException e) {
            throw new RemoveException(e.getMessage(), e);
        }
    }

    public void removePolicySet(String policySetId) throws NotFoundException, RemoveException {
        try {
            URI id = URI.of(policySetId);
            if (!store.hasPolicySet(id, null)) {
                throw new NotFoundException("No policy set " + policySetId);
            }
            store.deletePolicySet(id, null);
        } catch (XACMLException e) {
            throw new RemoveException(e.getMessage(), e);
        }
    }

    /** The resource ids that have a policy. */
    public Set<String> getResourceIds() throws NotFoundException {
        Set<String> s = new TreeSet<String>();
        for (Map<String, String> e : entries(false)) {
            s.add(e.get(RESOURCE_ID));
        }
        return s;
    }

    /** A cursor over the policies whose resource the filter takes (null for all), up to max. */
    public Cursor listResources(int max, CursorFilter filter) throws NotFoundException {
        List<Properties> l = new ArrayList<Properties>();
        for (Map<String, String> e : entries(false)) {
            if (filter == null || filter.isValidResource(e.get(RESOURCE_ID))) {
                l.add(properties(e));
            }
        }
        return cursor(l, max);
    }

    /** The resource ids of an application or component's policies (only deployed ones if asked), and its policy sets. */
    public Pair<Set<String>, Set<String>> listPolicies(String searchId, String filterId, boolean deployedOnly)
            throws NotFoundException {
        Set<String> s = new TreeSet<String>();
        for (Map<String, String> e : entries(false)) {
            if (inSearch(e.get(RESOURCE_ID), searchId, filterId) && (!deployedOnly || "Deployment".equals(e.get(SOURCE_DATA)))) {
                s.add(e.get(RESOURCE_ID));
            }
        }
        return new Pair<Set<String>, Set<String>>(s, new HashSet<String>());
    }

    /** Copies an application's policies to a new version: sourceId in each resource id becomes destId. */
    public void copyPolicies(String searchId, String filterId, String sourceId, String destId) throws CreateException {
        try {
            for (Map<String, String> e : entries(false)) {
                String res = e.get(RESOURCE_ID);
                if (inSearch(res, searchId, filterId)) {
                    set(res.replace(sourceId, destId), e.get("Expression"), "Deployment".equals(e.get(SOURCE_DATA)),
                        e.get(COLLECTION_NAME));
                }
            }
        } catch (NotFoundException e) {
            throw createException(e);
        }
    }

    public StoredPolicyCollectionInfo getPolicyCollectionInfo(String name) {
        Map<String, String> r = collectionInfo("EPolicyCollectionInfo", name);
        return r == null ? null : new StoredPolicyCollectionInfo(name, r.get("version"), r.get("timestamp"));
    }

    public List<StoredPolicyCollectionInfo> getAllPolicyCollectionInfo() {
        List<StoredPolicyCollectionInfo> l = new ArrayList<StoredPolicyCollectionInfo>();
        for (Map.Entry<String, Map<String, String>> r : store().getRecords("EPolicyCollectionInfo").entrySet()) {
            l.add(new StoredPolicyCollectionInfo(r.getKey(), r.getValue().get("version"), r.getValue().get("timestamp")));
        }
        return l.isEmpty() ? null : l;
    }

    public void createPolicyCollectionInfo(String name, String version, String timestamp) throws CreateException {
        putCollectionInfo("EPolicyCollectionInfo", name, version, timestamp);
    }

    /** The resource ids of a collection's policies. */
    public Set<String> listPolicyCollection(String name) throws NotFoundException {
        Set<String> s = new HashSet<String>();
        for (Map<String, String> e : entries(false)) {
            if (name.equals(e.get(COLLECTION_NAME))) {
                s.add(e.get(RESOURCE_ID));
            }
        }
        return s;
    }

    /**
     * Sets a policy of a collection; true when it was new. A policy of the resource that the
     * collection did not write (deployed or set through the beans) is kept (ConflictException).
     */
    public boolean setPolicyCollectionEntry(String name, Resource resource, String expression)
            throws CreateException, ConflictException {
        boolean created;
        try {
            Map<String, String> e = entry(resource.toString());
            created = e == null;
            if (e != null && !name.equals(e.get(COLLECTION_NAME))) {
                throw new ConflictException("The policy of " + resource + " is not of the collection " + name);
            }
        } catch (XACMLException e) {
            throw createException(e);
        }
        set(resource.toString(), expression, false, name);
        return created;
    }
}
