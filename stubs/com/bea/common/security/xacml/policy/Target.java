/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.common.security.xacml.policy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a policy, policy set or rule applies to: for each category (subjects, resources, actions,
 * environments) a list of alternatives, each a list of matches that must all hold. A null or
 * empty category matches every request.
 */
public class Target implements XmlWritable {
    static final String[] CATEGORIES = {"Subject", "Resource", "Action", "Environment"};

    private final List<List<List<Match>>> categories = new ArrayList<List<List<Match>>>();

    public Target(List<List<Match>> subjects, List<List<Match>> resources, List<List<Match>> actions,
            List<List<Match>> environments) {
        categories.add(orEmpty(subjects));
        categories.add(orEmpty(resources));
        categories.add(orEmpty(actions));
        categories.add(orEmpty(environments));
    }

    private static List<List<Match>> orEmpty(List<List<Match>> l) {
        return l == null ? Collections.<List<Match>>emptyList() : l;
    }

    public List<List<Match>> getResources() {
        return categories.get(1);
    }

    /** The alternatives of category i (0 subjects .. 3 environments). */
    public List<List<Match>> getCategory(int i) {
        return categories.get(i);
    }

    public void toXml(StringBuilder b, int depth) {
        Xml.indent(b, depth);
        b.append("<Target>\n");
        for (int i = 0; i < 4; i++) {
            List<List<Match>> alts = categories.get(i);
            if (alts.isEmpty()) {
                continue;
            }
            String c = CATEGORIES[i];
            Xml.indent(b, depth + 1);
            b.append('<').append(c).append("s>\n");
            for (List<Match> alt : alts) {
                Xml.indent(b, depth + 2);
                b.append('<').append(c).append(">\n");
                for (Match m : alt) {
                    m.toXml(b, depth + 3);
                }
                Xml.indent(b, depth + 2);
                b.append("</").append(c).append(">\n");
            }
            Xml.indent(b, depth + 1);
            b.append("</").append(c).append("s>\n");
        }
        Xml.indent(b, depth);
        b.append("</Target>\n");
    }
}
