/*
 * Keeps context elements by name, in the order their names were first added, for SAML providers
 * and their caller to share; every method other than the constructors synchronizes on the handler.
 */
package com.bea.common.security.saml.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;

/**
 * A context handler of a SAML request to which the providers add elements (the generated
 * assertion's id, ...) for the caller to read back.
 */
public class SAMLContextHandler implements ContextHandler {
    private final Map<String, ContextElement> elements = new LinkedHashMap<String, ContextElement>();

    public SAMLContextHandler() {
    }

    public SAMLContextHandler(ContextElement[] initial) {
        for (int i = 0; initial != null && i < initial.length; i++) {
            // A null array gives an empty handler.
            addElement(initial[i]);
        }
    }

    public synchronized void addElement(ContextElement element) {
        // An element whose name is already present replaces the old one but keeps its place in the
        // order of getNames.
        elements.put(element.getName(), element);
    }

    public synchronized int size() {
        return elements.size();
    }

    public synchronized String[] getNames() {
        return elements.keySet().toArray(new String[0]);
    }

    public synchronized Object getValue(String name) {
        ContextElement e = elements.get(name);
        return e == null ? null : e.getValue();
    }

    public synchronized ContextElement[] getValues(String[] names) {
        ContextElement[] out = new ContextElement[names.length];
        for (int i = 0; i < names.length; i++) {
            // Unknown names give null at their positions, so the result always has the length of
            // names.
            out[i] = elements.get(names[i]);
        }
        return out;
    }
}
