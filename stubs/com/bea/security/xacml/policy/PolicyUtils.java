/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml.policy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.common.security.xacml.attr.AttributeValue;
import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.common.security.xacml.policy.Apply;
import com.bea.common.security.xacml.policy.AttributeDesignator;
import com.bea.common.security.xacml.policy.AttributeValueExpression;
import com.bea.common.security.xacml.policy.Expression;
import com.bea.common.security.xacml.policy.Match;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicyReference;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.common.security.xacml.policy.PolicySetMember;
import com.bea.common.security.xacml.policy.Rule;
import com.bea.common.security.xacml.policy.Target;

/** Reads XACML 2.0 policy and policy set documents into the model. */
public final class PolicyUtils {
    private static final String[] CATEGORIES = {"Subject", "Resource", "Action", "Environment"};

    private PolicyUtils() {
    }

    public static AbstractPolicy read(AttributeRegistry registry, InputStream in, DocumentBuilderFactory dbf)
            throws DocumentParseException, URISyntaxException {
        return read(registry, parse(in, dbf));
    }

    public static AbstractPolicy read(AttributeRegistry registry, String document, DocumentBuilderFactory dbf)
            throws DocumentParseException, URISyntaxException {
        if (document == null) {
            throw new DocumentParseException("No document");
        }
        return read(registry, new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)), dbf);
    }

    public static Policy readPolicy(AttributeRegistry registry, String document, DocumentBuilderFactory dbf)
            throws DocumentParseException, URISyntaxException, PolicyStoreException {
        AbstractPolicy p = read(registry, document, dbf);
        if (!(p instanceof Policy)) {
            throw new DocumentParseException("Not a Policy document");
        }
        return (Policy) p;
    }

    public static Policy readPolicy(AttributeRegistry registry, InputStream in, DocumentBuilderFactory dbf)
            throws DocumentParseException, URISyntaxException, PolicyStoreException {
        AbstractPolicy p = read(registry, in, dbf);
        if (!(p instanceof Policy)) {
            throw new DocumentParseException("Not a Policy document");
        }
        return (Policy) p;
    }

    public static PolicySet readPolicySet(AttributeRegistry registry, String document, DocumentBuilderFactory dbf)
            throws DocumentParseException, URISyntaxException {
        AbstractPolicy p = read(registry, document, dbf);
        if (!(p instanceof PolicySet)) {
            throw new DocumentParseException("Not a PolicySet document");
        }
        return (PolicySet) p;
    }

    public static PolicySet readPolicySet(AttributeRegistry registry, InputStream in, DocumentBuilderFactory dbf)
            throws DocumentParseException, URISyntaxException {
        AbstractPolicy p = read(registry, in, dbf);
        if (!(p instanceof PolicySet)) {
            throw new DocumentParseException("Not a PolicySet document");
        }
        return (PolicySet) p;
    }

    /** The document element of an XML document. */
    public static Element parse(InputStream in, DocumentBuilderFactory dbf) throws DocumentParseException {
        try {
            if (dbf == null) {
                dbf = DocumentBuilderFactory.newInstance();
            }
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setErrorHandler(null);
            return db.parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new DocumentParseException("Document does not parse: " + e.getMessage(), e);
        }
    }

    public static AbstractPolicy read(AttributeRegistry registry, Element e) throws DocumentParseException, URISyntaxException {
        String name = name(e);
        if (name.equals("Policy")) {
            List<Rule> rules = new ArrayList<Rule>();
            // Only the Rule, Target and Description children of a Policy are read. The
            // Obligations, VariableDefinition, PolicyDefaults and CombinerParameters elements that
            // XACML 2.0 also allows there are skipped.
            for (Element r : children(e, "Rule")) {
                rules.add(rule(registry, r));
            }
            // An absent Version attribute is passed on as the DOM gives it, without the 1.0
            // default that the XACML 2.0 schema declares.
            return new Policy(uri(attr(e, "PolicyId")), e.getAttribute("Version"), description(e),
                target(registry, child(e, "Target")), uri(attr(e, "RuleCombiningAlgId")), rules);
        }
        if (name.equals("PolicySet")) {
            List<PolicySetMember> members = new ArrayList<PolicySetMember>();
            // Obligations, PolicySetDefaults and CombinerParameters children of a PolicySet, which
            // XACML 2.0 allows, fall through both branches below and are dropped.
            for (Element m : children(e, null)) {
                String n = name(m);
                if (n.equals("Policy") || n.equals("PolicySet")) {
                    members.add(read(registry, m));
                } else if (n.equals("PolicyIdReference") || n.equals("PolicySetIdReference")) {
                    String v = m.getAttribute("Version");
                    // Only Version is read from a reference; the EarliestVersion and LatestVersion
                    // attributes that XACML 2.0 also defines for it are ignored.
                    members.add(new PolicyReference(n.equals("PolicySetIdReference"), uri(m.getTextContent().trim()),
                        v.length() == 0 ? null : v));
                }
            }
            return new PolicySet(uri(attr(e, "PolicySetId")), e.getAttribute("Version"), description(e),
                target(registry, child(e, "Target")), uri(attr(e, "PolicyCombiningAlgId")), members);
        }
        throw new DocumentParseException("Expected Policy or PolicySet, found " + name);
    }

    private static Rule rule(AttributeRegistry registry, Element r) throws DocumentParseException, URISyntaxException {
        String effect = attr(r, "Effect");
        if (!effect.equals("Permit") && !effect.equals("Deny")) {
            throw new DocumentParseException("Rule effect must be Permit or Deny: " + effect);
        }
        Element t = child(r, "Target");
        Element c = child(r, "Condition");
        Expression cond = null;
        if (c != null) {
            List<Element> ce = children(c, null);
            if (ce.size() != 1) {
                throw new DocumentParseException("A Condition holds one expression");
            }
            cond = expression(registry, ce.get(0));
        }
        return new Rule(attr(r, "RuleId"), effect, description(r), t == null ? null : target(registry, t), cond);
    }

    /** A Target element (null for none) in the model. */
    public static Target target(AttributeRegistry registry, Element t) throws DocumentParseException, URISyntaxException {
        List<List<List<Match>>> cats = new ArrayList<List<List<Match>>>();
        for (String c : CATEGORIES) {
            List<List<Match>> alts = new ArrayList<List<Match>>();
            Element group = t == null ? null : child(t, c + "s");
            if (group != null) {
                for (Element alt : children(group, c)) {
                    List<Match> matches = new ArrayList<Match>();
                    for (Element m : children(alt, c + "Match")) {
                        Element v = child(m, "AttributeValue");
                        Element d = child(m, c + "AttributeDesignator");
                        // A Match here must hold a designator, while XACML 2.0 also lets an
                        // AttributeSelector take its place; such a Match is rejected.
                        if (v == null || d == null) {
                            throw new DocumentParseException(c + "Match needs an AttributeValue and a " + c + "AttributeDesignator");
                        }
                        matches.add(new Match(uri(attr(m, "MatchId")), value(registry, v), designator(d, c)));
                    }
                    alts.add(matches);
                }
            }
            cats.add(alts);
        }
        return new Target(cats.get(0), cats.get(1), cats.get(2), cats.get(3));
    }

    private static Expression expression(AttributeRegistry registry, Element e) throws DocumentParseException, URISyntaxException {
        String n = name(e);
        if (n.equals("Apply")) {
            List<Expression> args = new ArrayList<Expression>();
            for (Element a : children(e, null)) {
                if (!name(a).equals("Description")) {
                    args.add(expression(registry, a));
                }
            }
            return new Apply(uri(attr(e, "FunctionId")), args);
        }
        if (n.equals("AttributeValue")) {
            return new AttributeValueExpression(value(registry, e));
        }
        for (String c : CATEGORIES) {
            if (n.equals(c + "AttributeDesignator")) {
                return designator(e, c);
            }
        }
        // AttributeSelector, VariableReference and Function elements, which XACML 2.0 also counts
        // as expressions, end here as unsupported.
        throw new DocumentParseException("Unsupported expression " + n);
    }

    private static AttributeValue value(AttributeRegistry registry, Element v) throws DocumentParseException {
        return (registry == null ? new AttributeRegistry() : registry).getAttribute(attr(v, "DataType"), v.getTextContent());
    }

    private static AttributeDesignator designator(Element d, String category) throws DocumentParseException, URISyntaxException {
        // The Issuer and MustBePresent attributes of a designator, and SubjectCategory for a
        // subject designator, are not read here, although XACML 2.0 defines them.
        return new AttributeDesignator(category, uri(attr(d, "AttributeId")), uri(attr(d, "DataType")));
    }

    private static String description(Element e) {
        Element d = child(e, "Description");
        return d == null ? null : d.getTextContent();
    }

    static String name(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    static Element child(Element e, String name) {
        List<Element> l = children(e, name);
        return l.isEmpty() ? null : l.get(0);
    }

    static List<Element> children(Element e, String name) {
        List<Element> l = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name(n).equals(name))) {
                l.add((Element) n);
            }
        }
        return l;
    }

    static String attr(Element e, String name) throws DocumentParseException {
        if (!e.hasAttribute(name)) {
            throw new DocumentParseException(name(e) + " lacks the attribute " + name);
        }
        return e.getAttribute(name);
    }

    static URI uri(String s) throws URISyntaxException {
        try {
            return new URI(s);
        } catch (java.net.URISyntaxException e) {
            throw new URISyntaxException(e);
        }
    }
}
