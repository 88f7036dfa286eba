/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.context.Request;
import com.bea.security.xacml.BasicEvaluationCtx;
import com.bea.security.xacml.IOException;
import com.bea.security.xacml.policy.PolicyUtils;

/** Reads XACML 2.0 request documents. */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static Request readRequest(AttributeRegistry registry, String request, DocumentBuilderFactory dbf)
            throws DocumentParseException, URISyntaxException, IOException {
        if (request == null) {
            throw new DocumentParseException("No request");
        }
        return readRequest(registry, new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)), dbf);
    }

    public static Request readRequest(AttributeRegistry registry, InputStream in, DocumentBuilderFactory dbf)
            throws DocumentParseException, URISyntaxException, IOException {
        Element root = PolicyUtils.parse(in, dbf);
        if (!name(root).equals("Request")) {
            throw new DocumentParseException("Expected Request, found " + name(root));
        }
        Map<String, Map<String, Bag>> all = new HashMap<String, Map<String, Bag>>();
        for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (!(c instanceof Element)) {
                continue;
            }
            // All Subject elements share one map here and their SubjectCategory is not read,
            // although XACML 2.0 uses that attribute to keep subjects of different categories
            // apart.
            Map<String, Bag> cat = all.get(name(c));
            if (cat == null) {
                cat = new HashMap<String, Bag>();
                all.put(name(c), cat);
            }
            for (Node a = c.getFirstChild(); a != null; a = a.getNextSibling()) {
                // Any child other than Attribute is skipped, such as the ResourceContent that
                // XACML 2.0 allows in Resource, and an Attribute's Issuer is never read.
                if (!(a instanceof Element) || !name(a).equals("Attribute")) {
                    continue;
                }
                Element ae = (Element) a;
                String type = ae.getAttribute("DataType");
                String key;
                try {
                    key = BasicEvaluationCtx.key(new URI(ae.getAttribute("AttributeId")), new URI(type));
                } catch (java.net.URISyntaxException e) {
                    throw new URISyntaxException(e);
                }
                Bag bag = cat.get(key);
                if (bag == null) {
                    bag = new Bag();
                    cat.put(key, bag);
                }
                for (Node v = a.getFirstChild(); v != null; v = v.getNextSibling()) {
                    if (v instanceof Element && name(v).equals("AttributeValue")) {
                        bag.add(registry.getAttribute(type, v.getTextContent()));
                    }
                }
            }
        }
        return new Request(all);
    }

    private static String name(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }
}
