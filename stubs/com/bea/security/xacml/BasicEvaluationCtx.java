/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.xacml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.AttributeValue;
import com.bea.common.security.xacml.attr.Bag;

import weblogic.security.service.ContextHandler;
import weblogic.security.spi.Resource;

/** A request held as maps of attribute values; parents are further contexts of the same request. */
public class BasicEvaluationCtx implements EvaluationCtx {
    private final Map<String, Map<String, Bag>> attributes;
    private final List<Map<String, Bag>> parentResources;
    private Subject subject;
    private Map roles;
    private Resource resource;
    private ContextHandler handler;

    /**
     * @param attributes the values by category, then by "attribute-id data-type"
     * @param parentResources the resource attributes of each ancestor resource, nearest first
     */
    public BasicEvaluationCtx(Map<String, Map<String, Bag>> attributes, List<Map<String, Bag>> parentResources) {
        this.attributes = attributes;
        this.parentResources = parentResources;
    }

    public static String key(URI id, URI type) {
        return id + " " + type;
    }

    public void setCallObjects(Subject subject, Map roles, Resource resource, ContextHandler handler) {
        this.subject = subject;
        this.roles = roles;
        this.resource = resource;
        this.handler = handler;
    }

    public Bag getAttribute(String category, URI id, URI type) {
        Map<String, Bag> c = attributes.get(category);
        Bag b = c == null ? null : c.get(key(id, type));
        return b == null ? new Bag() : b;
    }

    public AttributeFinder getResourceAttributes() {
        return new AttributeFinder() {
            public AttributeEvaluator getEvaluatable(final URI id, final URI type) {
                Map<String, Bag> c = attributes.get(RESOURCE);
                if (c == null || !c.containsKey(key(id, type))) {
                    return null;
                }
                return new AttributeEvaluator() {
                    public Bag evaluateToBag(EvaluationCtx ctx) throws IndeterminateEvaluationException {
                        return ctx.getAttribute(RESOURCE, id, type);
                    }
                };
            }
        };
    }

    public EvaluationCtx getParent() {
        if (parentResources == null || parentResources.isEmpty()) {
            return null;
        }
        Map<String, Map<String, Bag>> a = new HashMap<String, Map<String, Bag>>(attributes);
        Map<String, Bag> res = new HashMap<String, Bag>(parentResources.get(0));
        // attributes set on the request (such as the role asked for) stay with the parent
        Map<String, Bag> own = attributes.get(RESOURCE);
        if (own != null) {
            for (Map.Entry<String, Bag> e : own.entrySet()) {
                if (!res.containsKey(e.getKey()) && !e.getKey().startsWith(Attributes.RESOURCE_ID + " ")) {
                    res.put(e.getKey(), e.getValue());
                }
            }
        }
        a.put(RESOURCE, res);
        BasicEvaluationCtx p = new BasicEvaluationCtx(a, parentResources.subList(1, parentResources.size()));
        p.setCallObjects(subject, roles, resource == null ? null : resource.getParentResource(), handler);
        return p;
    }

    public EvaluationCtx withResourceAttribute(URI id, AttributeValue value) {
        Map<String, Map<String, Bag>> a = new HashMap<String, Map<String, Bag>>(attributes);
        Map<String, Bag> res = a.get(RESOURCE) == null ? new HashMap<String, Bag>() : new HashMap<String, Bag>(a.get(RESOURCE));
        Bag b = new Bag();
        b.add(value);
        res.put(key(id, value.getType().getDataType()), b);
        a.put(RESOURCE, res);
        BasicEvaluationCtx c = new BasicEvaluationCtx(a, parentResources);
        c.setCallObjects(subject, roles, resource, handler);
        return c;
    }

    public Subject getSubject() {
        return subject;
    }

    public Map getRoles() {
        return roles;
    }

    public Resource getResource() {
        return resource;
    }

    public ContextHandler getContextHandler() {
        return handler;
    }
}
