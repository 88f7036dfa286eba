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

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.utils.Pair;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.XACMLException;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.security.providers.xacml.ConflictException;
import com.bea.security.providers.xacml.Cursor;
import com.bea.security.providers.xacml.StoredRoleCollectionInfo;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.cache.resource.ResourcePolicyIdUtil;
import com.bea.security.xacml.cache.resource.ResourcePolicyIdUtil.RoleResource;
import com.bea.security.xacml.store.PolicyStore;

import weblogic.management.utils.CreateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;
import weblogic.security.spi.Resource;

/** The roles of resources (a null or "" resource for global roles), written and read as entitlement expressions. */
public class RoleManager extends EntitlementManager {
    public RoleManager(PolicyStore store, EntitlementConverter converter, LoggerSpi log) {
        super(store, converter, log);
    }

    private static String res(String resourceId) {
        return resourceId == null ? "" : resourceId;
    }

    private Map<String, String> entry(String resourceId, String role) throws XACMLException {
        URI id = ResourcePolicyIdUtil.getRolePolicyId(res(resourceId), role);
        Policy p = store.readPolicy(id, null);
        if (p == null) {
            return null;
        }
        Map<String, String> m = meta(id);
        m.put("Expression", p.getDescription());
        return m;
    }

    public boolean hasRole(String resourceId, String role) throws NotFoundException {
        try {
            return store.hasPolicy(ResourcePolicyIdUtil.getRolePolicyId(res(resourceId), role), null);
        } catch (XACMLException e) {
            throw new NotFoundException(e.getMessage(), e);
        }
    }

    /** The expression of the role. */
    public String getRole(String resourceId, String role) throws NotFoundException {
        return get(resourceId, role).get("Expression");
    }

    public String getRoleAuxiliary(String resourceId, String role) throws NotFoundException {
        return get(resourceId, role).get(AUXILIARY);
    }

    private Map<String, String> get(String resourceId, String role) throws NotFoundException {
        try {
            Map<String, String> e = entry(resourceId, role);
            if (e == null) {
                throw new NotFoundException("No role " + role + " for " + res(resourceId));
            }
            return e;
        } catch (XACMLException e) {
            throw new NotFoundException(e.getMessage(), e);
        }
    }

    public void setRoleAuxiliary(String resourceId, String role, String auxiliary) throws NotFoundException, CreateException {
        Map<String, String> e = get(resourceId, role);
        set(resourceId, role, e.get("Expression"), auxiliary, "Deployment".equals(e.get(SOURCE_DATA)), e.get(COLLECTION_NAME));
    }

    /** Sets the role's expression; refuses one that does not parse. */
    public void setRole(String resourceId, String role, String expression, String auxiliary) throws CreateException {
        set(resourceId, role, expression, auxiliary, false, null);
    }

    /** A role of an application deployment. */
    public void setRole(Resource resource, String role, String expression, String auxiliary) throws CreateException {
        set(resource == null ? "" : resource.toString(), role, expression, auxiliary, true, null);
    }

    private void set(String resourceId, String role, String expression, String auxiliary, boolean deployed,
            String collection) throws CreateException {
        try {
            Policy p = converter.convertRole(res(resourceId), role, expression);
            Map<String, String> m = new HashMap<String, String>();
            m.put(RESOURCE_ID, res(resourceId));
            m.put(ROLE_NAME, role);
            m.put(AUXILIARY, auxiliary);
            m.put(SOURCE_DATA, deployed ? "Deployment" : null);
            m.put(COLLECTION_NAME, collection);
            put(p, m);
        } catch (IllegalArgumentException e) {
            throw createException(e);
        } catch (XACMLException e) {
            throw createException(e);
        }
    }

    /** A role imported from a file; an existing one is kept unless overwrite (ConflictException). */
    public void setRoleImport(String resourceId, String role, String expression, String auxiliary, boolean deploy,
            String collection, boolean overwrite) throws CreateException, ConflictException {
        try {
            if (!overwrite && hasRole(resourceId, role)) {
                throw new ConflictException("Role " + role + " of " + res(resourceId) + " exists");
            }
        } catch (NotFoundException e) {
            throw createException(e);
        }
        set(resourceId, role, expression, auxiliary, deploy, collection);
    }

    /** Removes the role; with a null role, the policy set of this id. */
    public void removeRole(String resourceId, String role) throws RemoveException {
        if (role == null) {
            removeRoleSet(resourceId, null);
            return;
        }
        try {
            URI id = ResourcePolicyIdUtil.getRolePolicyId(res(resourceId), role);
            if (!store.hasPolicy(id, null)) {
                throw new RemoveException("No role " + role + " for " + res(resourceId));
            }
            store.deletePolicy(id, null);
        } catch (XACMLException e) {
            throw new RemoveException(e.getMessage(), e);
        }
    }

    public void removeRoleSet(String policySetId, String version) throws RemoveException {
        try {
            URI id = URI.of(policySetId);
            if (!store.hasPolicySet(id, version)) {
                throw new RemoveException("No policy set " + policySetId);
            }
            store.deletePolicySet(id, version);
        } catch (XACMLException e) {
            throw new RemoveException(e.getMessage(), e);
        }
    }

    public Set<RoleResource> getRoleResourceIds() throws NotFoundException {
        Set<RoleResource> s = new HashSet<RoleResource>();
        for (Map<String, String> e : entries(true)) {
            s.add(new RoleResource(e.get(RESOURCE_ID), e.get(ROLE_NAME)));
        }
        return s;
    }

    /** A cursor over the roles the filter takes (null for all), up to max. */
    public Cursor listRoles(int max, CursorFilter filter) throws NotFoundException {
        List<Properties> l = new ArrayList<Properties>();
        for (Map<String, String> e : entries(true)) {
            if (filter == null || filter.isValidRole(e.get(RESOURCE_ID), e.get(ROLE_NAME))) {
                l.add(properties(e));
            }
        }
        return cursor(l, max);
    }

    /** The roles of an application or component (only deployed ones if asked), and its role policy sets. */
    public Pair<Set<RoleResource>, Set<String>> listRoles(String searchId, String filterId, boolean deployedOnly)
            throws NotFoundException {
        Set<RoleResource> s = new HashSet<RoleResource>();
        for (Map<String, String> e : entries(true)) {
            if (inSearch(e.get(RESOURCE_ID), searchId, filterId) && (!deployedOnly || "Deployment".equals(e.get(SOURCE_DATA)))) {
                s.add(new RoleResource(e.get(RESOURCE_ID), e.get(ROLE_NAME)));
            }
        }
        return new Pair<Set<RoleResource>, Set<String>>(s, new HashSet<String>());
    }

    /** Copies an application's roles to a new version: sourceId in each resource id becomes destId. */
    public void copyRoles(String searchId, String filterId, String sourceId, String destId) throws CreateException {
        try {
            for (Map<String, String> e : entries(true)) {
                String res = e.get(RESOURCE_ID);
                if (inSearch(res, searchId, filterId)) {
                    set(res.replace(sourceId, destId), e.get(ROLE_NAME), e.get("Expression"), e.get(AUXILIARY),
                        "Deployment".equals(e.get(SOURCE_DATA)), e.get(COLLECTION_NAME));
                }
            }
        } catch (NotFoundException e) {
            throw createException(e);
        }
    }

    public StoredRoleCollectionInfo getRoleCollectionInfo(String name) {
        Map<String, String> r = collectionInfo("ERoleCollectionInfo", name);
        return r == null ? null : new StoredRoleCollectionInfo(name, r.get("version"), r.get("timestamp"));
    }

    public List<StoredRoleCollectionInfo> getAllRoleCollectionInfo() {
        List<StoredRoleCollectionInfo> l = new ArrayList<StoredRoleCollectionInfo>();
        for (Map.Entry<String, Map<String, String>> r : store().getRecords("ERoleCollectionInfo").entrySet()) {
            l.add(new StoredRoleCollectionInfo(r.getKey(), r.getValue().get("version"), r.getValue().get("timestamp")));
        }
        return l.isEmpty() ? null : l;
    }

    public void createRoleCollectionInfo(String name, String version, String timestamp) throws CreateException {
        putCollectionInfo("ERoleCollectionInfo", name, version, timestamp);
    }

    /** The roles of a collection. */
    public Set<RoleResource> listRoleCollection(String name) throws NotFoundException {
        Set<RoleResource> s = new HashSet<RoleResource>();
        for (Map<String, String> e : entries(true)) {
            if (name.equals(e.get(COLLECTION_NAME))) {
                s.add(new RoleResource(e.get(RESOURCE_ID), e.get(ROLE_NAME)));
            }
        }
        return s;
    }

    /**
     * Sets a role of a collection; true when it was new. A role that the collection did not write
     * (deployed or set through the beans) is kept (ConflictException).
     */
    public boolean setRoleCollectionEntry(String name, Resource resource, String role, String expression)
            throws CreateException, ConflictException {
        String resId = resource == null ? "" : resource.toString();
        boolean created;
        try {
            Map<String, String> e = entry(resId, role);
            created = e == null;
            if (e != null && !name.equals(e.get(COLLECTION_NAME))) {
                throw new ConflictException("Role " + role + " of " + resId + " is not of the collection " + name);
            }
        } catch (XACMLException e) {
            throw createException(e);
        }
        set(resId, role, expression, null, false, name);
        return created;
    }
}
