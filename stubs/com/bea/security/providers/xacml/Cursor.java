/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml;

import java.util.Properties;

import weblogic.management.utils.InvalidCursorException;

/** A named position in a list of results; the current element's data as properties. */
public interface Cursor {
    String getCursorName();

    boolean haveCurrent();

    /** Moves on; true when the cursor is past its last element. */
    boolean advance() throws InvalidCursorException;

    Properties getCurrentProperties();

    void close();
}
