/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.xacml.Type;
import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.AttributeValue;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.security.xacml.Attributes;
import com.bea.security.xacml.BasicEvaluationCtx;
import com.bea.security.xacml.EvaluationCtx;
import com.bea.security.xacml.IndeterminateEvaluationException;

import weblogic.security.service.ContextHandler;
import weblogic.security.spi.Direction;
import weblogic.security.spi.Resource;

/**
 * Makes the evaluation context of a provider's call (subject, roles, resource, context, direction)
 * through the converters of each part.
 */
public class EvaluationCtxFactory {
    private static final URI STRING = Type.STRING.getDataType();
    private static final URI ANYURI = Type.ANYURI.getDataType();

    private final ContextConverterRegistry contexts;
    private final DirectionConverterRegistry directions;
    private final ResourceConverterRegistry resources;
    private final RoleConverterRegistry roles;
    private final SubjectConverterRegistry subjects;
    private final LoggerSpi log;

    public EvaluationCtxFactory(ContextConverterRegistry contexts, DirectionConverterRegistry directions,
            ResourceConverterRegistry resources, RoleConverterRegistry roles, SubjectConverterRegistry subjects,
            LoggerSpi log, DateTimeEvaluators dte) {
        this.contexts = contexts;
        this.directions = directions;
        this.resources = resources;
        this.roles = roles;
        this.subjects = subjects;
        this.log = log;
    }

    public EvaluationCtx create(Subject subject, Map roleMap, Resource resource, ContextHandler handler,
            Direction direction) throws IndeterminateEvaluationException {
        Map<String, Map<String, Bag>> a = new HashMap<String, Map<String, Bag>>();
        Map<String, Bag> s = new HashMap<String, Bag>();
        SubjectConverter sc = subject == null ? null : subjects.getConverter(subject);
        if (sc != null) {
            s.put(BasicEvaluationCtx.key(uri(Attributes.SUBJECT_ID), STRING), sc.getUserNameAttributes());
            s.put(BasicEvaluationCtx.key(uri(Attributes.GROUP), STRING), sc.getGroupAttributes());
            s.put(BasicEvaluationCtx.key(uri(Attributes.IDD_NAME), ANYURI), sc.getIddNameAttributes());
            s.put(BasicEvaluationCtx.key(uri(Attributes.IDCS_APP_ROLE), ANYURI), sc.getIDCSAppRoleAttributes());
        }
        s.put(BasicEvaluationCtx.key(uri(Attributes.ROLE), STRING), roles.getConverter(roleMap).getRoleAttributes());
        a.put(EvaluationCtx.SUBJECT, s);
        List<Map<String, Bag>> parents = new ArrayList<Map<String, Bag>>();
        Map<String, Bag> act = new HashMap<String, Bag>();
        if (resource != null) {
            ResourceConverter rc = resources.getConverter(resource);
            a.put(EvaluationCtx.RESOURCE, resourceAttributes(rc));
            StringAttribute action = rc.getActionID();
            if (action != null && action.getValue() != null) {
                act.put(BasicEvaluationCtx.key(uri(Attributes.ACTION_ID), STRING), bag(action));
            }
            for (Resource p = resource.getParentResource(); p != null; p = p.getParentResource()) {
                parents.add(resourceAttributes(resources.getConverter(p)));
            }
        }
        a.put(EvaluationCtx.ACTION, act);
        Map<String, Bag> env = new HashMap<String, Bag>();
        for (Map.Entry<String, Bag> e : contexts.convert(handler).entrySet()) {
            env.put(BasicEvaluationCtx.key(uri(e.getKey()), STRING), e.getValue());
        }
        DirectionConverter dc = directions.getConverter(direction);
        if (dc != null) {
            env.put(BasicEvaluationCtx.key(uri(Attributes.DIRECTION), STRING), bag(dc.getDirectionAttribute()));
        }
        a.put(EvaluationCtx.ENVIRONMENT, env);
        BasicEvaluationCtx ctx = new BasicEvaluationCtx(a, parents);
        ctx.setCallObjects(subject, roleMap, resource, handler);
        return ctx;
    }

    private static Map<String, Bag> resourceAttributes(ResourceConverter rc) throws IndeterminateEvaluationException {
        Map<String, Bag> r = new HashMap<String, Bag>();
        r.put(BasicEvaluationCtx.key(uri(Attributes.RESOURCE_ID), STRING), bag(rc.getResourceID()));
        StringAttribute parent = rc.getResourceParent();
        if (parent != null) {
            r.put(BasicEvaluationCtx.key(uri(Attributes.RESOURCE_PARENT), STRING), bag(parent));
        }
        Bag anc = rc.getAncestorResources();
        if (anc != null) {
            r.put(BasicEvaluationCtx.key(uri(Attributes.RESOURCE_ANCESTOR), STRING), anc);
        }
        return r;
    }

    private static Bag bag(AttributeValue v) {
        Bag b = new Bag();
        b.add(v);
        return b;
    }

    private static URI uri(String s) {
        return URI.of(s);
    }
}
