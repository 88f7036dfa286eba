/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.bea.common.security.service.JAXPFactoryService;
import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.common.security.xacml.policy.Xml;
import com.bea.security.providers.xacml.entitlement.EntitlementAwarePolicyStore;
import com.bea.security.providers.xacml.store.BasicPolicyMetaData;
import com.bea.security.xacml.PolicyMetaData;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.policy.PolicyUtils;
import com.bea.security.xacml.store.PolicyFinder;

/**
 * A policy store in memory, written through to an XML file when one is named (null or "" keeps
 * it in memory only). The file holds each policy and policy set with its status and metadata, and
 * the named records of the entitlement managers.
 */
public class FilePolicyStore implements EntitlementAwarePolicyStore {
    private static class Entry {
        AbstractPolicy policy;
        int status;
        Map<String, String> meta;
    }

    private final File file;
    private final AttributeRegistry registry;
    private final JAXPFactoryService jaxp;
    private final Map<String, Entry> policies = new LinkedHashMap<String, Entry>();
    private final Map<String, Entry> policySets = new LinkedHashMap<String, Entry>();
    private final Map<String, Map<String, Map<String, String>>> records = new TreeMap<String, Map<String, Map<String, String>>>();

    public FilePolicyStore(AttributeRegistry registry, String fileName, JAXPFactoryService jaxp)
            throws DocumentParseException, PolicyStoreException, URISyntaxException {
        this.registry = registry;
        this.jaxp = jaxp;
        this.file = fileName == null || fileName.length() == 0 || new File(fileName).isDirectory() ? null : new File(fileName);
        if (file != null && file.length() > 0) {
            load();
        }
    }

    private static String key(URI id, String version) {
        return id + "|" + version;
    }

    private synchronized void load() throws DocumentParseException, PolicyStoreException, URISyntaxException {
        Element root;
        try (InputStream in = new FileInputStream(file)) {
            root = PolicyUtils.parse(in, jaxp == null ? null : jaxp.newDocumentBuilderFactory());
        } catch (java.io.IOException e) {
            throw new PolicyStoreException("Cannot read the policy store " + file, e);
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            Map<String, String> meta = new TreeMap<String, String>();
            AbstractPolicy p = null;
            for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (!(c instanceof Element)) {
                    continue;
                }
                String name = c.getLocalName() != null ? c.getLocalName() : c.getNodeName();
                if (name.equals("Meta")) {
                    meta.put(((Element) c).getAttribute("Name"), c.getTextContent());
                } else {
                    p = PolicyUtils.read(registry, (Element) c);
                }
            }
            if (e.getTagName().equals("Record")) {
                kind(e.getAttribute("Kind")).put(e.getAttribute("Name"), meta);
            } else if (p != null) {
                Entry en = new Entry();
                en.policy = p;
                en.status = Integer.parseInt(e.getAttribute("Status"));
                en.meta = meta.isEmpty() ? null : meta;
                (p instanceof Policy ? policies : policySets).put(key(p.getId(), p.getVersion()), en);
            }
        }
    }

    private synchronized void save() throws PolicyStoreException {
        if (file == null) {
            return;
        }
        StringBuilder b = new StringBuilder("<PolicyStore>\n");
        for (Map<String, Entry> m : java.util.Arrays.asList(policies, policySets)) {
            for (Entry e : m.values()) {
                b.append("<Entry Status=\"").append(e.status).append("\">\n");
                meta(b, e.meta);
                e.policy.toXml(b, 0);
                b.append("</Entry>\n");
            }
        }
        for (Map.Entry<String, Map<String, Map<String, String>>> k : records.entrySet()) {
            for (Map.Entry<String, Map<String, String>> r : k.getValue().entrySet()) {
                b.append("<Record Kind=\"").append(Xml.escape(k.getKey())).append("\" Name=\"").append(Xml.escape(r.getKey())).append("\">\n");
                meta(b, r.getValue());
                b.append("</Record>\n");
            }
        }
        b.append("</PolicyStore>\n");
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            w.write(b.toString());
        } catch (java.io.IOException e) {
            throw new PolicyStoreException("Cannot write the policy store " + file, e);
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new PolicyStoreException("Cannot replace the policy store " + file);
            }
        }
    }

    private static void meta(StringBuilder b, Map<String, String> meta) {
        if (meta != null) {
            for (Map.Entry<String, String> m : meta.entrySet()) {
                if (m.getValue() != null) {
                    b.append("<Meta Name=\"").append(Xml.escape(m.getKey())).append("\">").append(Xml.escape(m.getValue())).append("</Meta>\n");
                }
            }
        }
    }

    private Map<String, Map<String, String>> kind(String kind) {
        Map<String, Map<String, String>> k = records.get(kind);
        if (k == null) {
            k = new TreeMap<String, Map<String, String>>();
            records.put(kind, k);
        }
        return k;
    }

    private synchronized void put(Map<String, Entry> m, AbstractPolicy p, int status, PolicyMetaData md, boolean add)
            throws PolicyStoreException {
        if (p == null) {
            throw new PolicyStoreException("No policy given");
        }
        String k = key(p.getId(), p.getVersion());
        Entry old = m.get(k);
        if (add && old != null) {
            throw new PolicyStoreException(p.getId() + " version " + p.getVersion() + " is already stored");
        }
        if (!add && old == null) {
            throw new PolicyStoreException(p.getId() + " version " + p.getVersion() + " is not stored");
        }
        Entry e = new Entry();
        e.policy = p;
        e.status = status;
        e.meta = md != null ? new TreeMap<String, String>(md.getMetaData()) : old != null ? old.meta : null;
        m.put(k, e);
        save();
    }

    private synchronized Entry find(Map<String, Entry> m, URI id, String version) {
        if (version != null) {
            return m.get(key(id, version));
        }
        for (Entry e : m.values()) {
            if (e.policy.getId().equals(id)) {
                return e;
            }
        }
        return null;
    }

    private Entry existing(Map<String, Entry> m, URI id, String version) throws PolicyStoreException {
        Entry e = find(m, id, version);
        if (e == null) {
            throw new PolicyStoreException(id + " version " + version + " is not stored");
        }
        return e;
    }

    public void addPolicy(Policy policy) throws PolicyStoreException {
        put(policies, policy, 0, null, true);
    }

    public void addPolicy(Policy policy, int status) throws PolicyStoreException {
        put(policies, policy, status, null, true);
    }

    public void addPolicy(Policy policy, int status, PolicyMetaData md) throws PolicyStoreException {
        put(policies, policy, status, md, true);
    }

    public void addPolicySet(PolicySet set) throws PolicyStoreException {
        put(policySets, set, 0, null, true);
    }

    public void addPolicySet(PolicySet set, int status) throws PolicyStoreException {
        put(policySets, set, status, null, true);
    }

    public void addPolicySet(PolicySet set, int status, PolicyMetaData md) throws PolicyStoreException {
        put(policySets, set, status, md, true);
    }

    public void setPolicy(Policy policy) throws PolicyStoreException {
        put(policies, policy, existing(policies, policy.getId(), policy.getVersion()).status, null, false);
    }

    public void setPolicy(Policy policy, int status) throws PolicyStoreException {
        put(policies, policy, status, null, false);
    }

    public void setPolicy(Policy policy, int status, PolicyMetaData md) throws PolicyStoreException {
        put(policies, policy, status, md, false);
    }

    public void setPolicySet(PolicySet set) throws PolicyStoreException {
        put(policySets, set, existing(policySets, set.getId(), set.getVersion()).status, null, false);
    }

    public void setPolicySet(PolicySet set, int status) throws PolicyStoreException {
        put(policySets, set, status, null, false);
    }

    public void setPolicySet(PolicySet set, int status, PolicyMetaData md) throws PolicyStoreException {
        put(policySets, set, status, md, false);
    }

    public Policy readPolicy(URI id, String version) {
        Entry e = find(policies, id, version);
        return e == null ? null : (Policy) e.policy;
    }

    public PolicySet readPolicySet(URI id, String version) {
        Entry e = find(policySets, id, version);
        return e == null ? null : (PolicySet) e.policy;
    }

    public synchronized Set<Policy> readAllPolicies() {
        Set<Policy> s = new LinkedHashSet<Policy>();
        for (Entry e : policies.values()) {
            s.add((Policy) e.policy);
        }
        return s;
    }

    public synchronized Set<PolicySet> readAllPolicySets() {
        Set<PolicySet> s = new LinkedHashSet<PolicySet>();
        for (Entry e : policySets.values()) {
            s.add((PolicySet) e.policy);
        }
        return s;
    }

    public synchronized void deletePolicy(URI id, String version) throws PolicyStoreException {
        Entry e = existing(policies, id, version);
        policies.remove(key(id, e.policy.getVersion()));
        save();
    }

    public synchronized void deletePolicySet(URI id, String version) throws PolicyStoreException {
        Entry e = existing(policySets, id, version);
        policySets.remove(key(id, e.policy.getVersion()));
        save();
    }

    public boolean hasPolicy(URI id, String version) {
        return find(policies, id, version) != null;
    }

    public boolean hasPolicySet(URI id, String version) {
        return find(policySets, id, version) != null;
    }

    public int getPolicyStatus(URI id, String version) throws PolicyStoreException {
        return existing(policies, id, version).status;
    }

    public synchronized void setPolicyStatus(URI id, String version, int status) throws PolicyStoreException {
        existing(policies, id, version).status = status;
        save();
    }

    public int getPolicySetStatus(URI id, String version) throws PolicyStoreException {
        return existing(policySets, id, version).status;
    }

    public synchronized void setPolicySetStatus(URI id, String version, int status) throws PolicyStoreException {
        existing(policySets, id, version).status = status;
        save();
    }

    public PolicyMetaData getMetaData(boolean policySet, URI id, String version) {
        Entry e = find(policySet ? policySets : policies, id, version);
        return e == null || e.meta == null ? null : new BasicPolicyMetaData(e.meta);
    }

    public synchronized Map<String, Map<String, String>> getRecords(String kind) {
        return new TreeMap<String, Map<String, String>>(kind(kind));
    }

    public synchronized void putRecord(String kind, String name, Map<String, String> record) throws PolicyStoreException {
        kind(kind).put(name, new TreeMap<String, String>(record));
        save();
    }

    public synchronized void removeRecord(String kind, String name) throws PolicyStoreException {
        kind(kind).remove(name);
        save();
    }

    public PolicyFinder getFinder() {
        return new PolicyFinder() {
            public List<AbstractPolicy> findTopLevel() {
                List<AbstractPolicy> l = new ArrayList<AbstractPolicy>();
                synchronized (FilePolicyStore.this) {
                    for (Map<String, Entry> m : java.util.Arrays.asList(policies, policySets)) {
                        for (Entry e : m.values()) {
                            if (e.status == 0 || e.status == 3) {
                                l.add(e.policy);
                            }
                        }
                    }
                }
                return l;
            }

            public AbstractPolicy findReferenced(boolean policySet, URI id, String version) {
                Entry e = find(policySet ? policySets : policies, id, version);
                return e == null || e.status == 2 ? null : e.policy;
            }
        };
    }
}
