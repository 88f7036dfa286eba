/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.common.security.xacml.policy.Xml;
import com.bea.security.providers.xacml.entitlement.PolicyManager;
import com.bea.security.providers.xacml.entitlement.RoleManager;
import com.bea.security.providers.xacml.store.BasicPolicyMetaData;
import com.bea.security.providers.xacml.store.MetaDataPolicyStore;
import com.bea.security.xacml.PolicyMetaData;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.policy.PolicyUtils;
import com.bea.security.xacml.store.PolicyStore;

/**
 * The description of an exported container policy set: each member's status and metadata, as
 * &lt;MetaData&gt;&lt;Entry Id= Status=&gt;&lt;Meta Name=&gt;value&lt;/Meta&gt;...&lt;/Entry&gt;...&lt;/MetaData&gt;.
 */
public final class MetaDataXMLDescription {
    private MetaDataXMLDescription() {
    }

    public static void generateAuthorizerDesciption(PolicyStore store, StringBuffer sb, Set<Policy> policies,
            Set<PolicySet> policySets) throws PolicyStoreException {
        generate(store, sb, policies, policySets);
    }

    public static void generateRoleMapperDesciption(PolicyStore store, StringBuffer sb, Set<Policy> policies,
            Set<PolicySet> policySets) throws PolicyStoreException {
        generate(store, sb, policies, policySets);
    }

    private static void generate(PolicyStore store, StringBuffer sb, Set<Policy> policies, Set<PolicySet> policySets)
            throws PolicyStoreException {
        try {
            describe((MetaDataPolicyStore) store, sb, policies, policySets);
        } catch (PolicyStoreException e) {
            throw e;
        } catch (com.bea.common.security.xacml.XACMLException e) {
            throw new PolicyStoreException(e);
        }
    }

    private static void describe(MetaDataPolicyStore ms, StringBuffer sb, Set<Policy> policies, Set<PolicySet> policySets)
            throws com.bea.common.security.xacml.XACMLException {
        PolicyStore store = ms;
        sb.append("<MetaData>");
        for (Set<? extends AbstractPolicy> s : java.util.Arrays.asList(policies, policySets)) {
            if (s == null) {
                continue;
            }
            for (AbstractPolicy p : s) {
                boolean set = p instanceof PolicySet;
                int status = set ? store.getPolicySetStatus(p.getId(), p.getVersion()) : store.getPolicyStatus(p.getId(), p.getVersion());
                sb.append("<Entry Id=\"").append(Xml.escape(p.getId().toString())).append("\" Status=\"").append(status).append("\">");
                PolicyMetaData md = ms.getMetaData(set, p.getId(), p.getVersion());
                if (md != null) {
                    for (Map.Entry<String, String> e : md.getMetaData().entrySet()) {
                        sb.append("<Meta Name=\"").append(Xml.escape(e.getKey())).append("\">").append(Xml.escape(e.getValue())).append("</Meta>");
                    }
                }
                sb.append("</Entry>");
            }
        }
        sb.append("</MetaData>");
    }

    public static Map<String, Map> readAuthorizerDescription(PolicyManager manager, String description,
            DocumentBuilderFactory dbf) throws DocumentParseException {
        return read(description, dbf);
    }

    public static Map<String, Map> readRoleMapperDescription(RoleManager manager, String description,
            DocumentBuilderFactory dbf) throws DocumentParseException {
        return read(description, dbf);
    }

    /** By member id: "status" (text) and "metadata" (PolicyMetaData, absent if none). */
    private static Map<String, Map> read(String description, DocumentBuilderFactory dbf) throws DocumentParseException {
        Map<String, Map> m = new HashMap<String, Map>();
        if (description == null || !description.trim().startsWith("<")) {
            return m;
        }
        Element root = PolicyUtils.parse(new ByteArrayInputStream(description.getBytes(StandardCharsets.UTF_8)), dbf);
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            Map<String, Object> entry = new HashMap<String, Object>();
            entry.put("status", e.getAttribute("Status"));
            Map<String, String> meta = new TreeMap<String, String>();
            for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) {
                    meta.put(((Element) c).getAttribute("Name"), c.getTextContent());
                }
            }
            if (!meta.isEmpty()) {
                entry.put("metadata", new BasicPolicyMetaData(meta));
            }
            m.put(e.getAttribute("Id"), entry);
        }
        return m;
    }
}
