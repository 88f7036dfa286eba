/*
 * Keeps the open listings in one static map keyed by generated cursor names. addLister stores a
 * lister and returns its name, and the other methods look it up by that name. close both closes
 * the lister and removes it from the map.
 */
package weblogic.security.providers.authorization;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import weblogic.management.utils.InvalidCursorException;

/**
 * The open listings of the default authorizer and role mapper by cursor name; an unknown or
 * closed cursor is refused.
 */
final class AtzListerManager {
    private static final Map<String, AtzLister> LISTERS = new ConcurrentHashMap<String, AtzLister>();
    private static final AtomicLong NEXT = new AtomicLong();

    private AtzListerManager() {
    }

    static String addLister(AtzLister lister) {
        // Names run AtzCursor1, AtzCursor2 and so on, because the atomic counter hands each call
        // its own number.
        String name = "AtzCursor" + NEXT.incrementAndGet();
        LISTERS.put(name, lister);
        return name;
    }

    private static AtzLister get(String cursor) throws InvalidCursorException {
        // The null check comes first because ConcurrentHashMap.get(null) throws
        // NullPointerException, so a null cursor also gets InvalidCursorException.
        AtzLister lister = cursor == null ? null : LISTERS.get(cursor);
        if (lister == null) {
            throw new InvalidCursorException("No such cursor: " + cursor);
        }
        return lister;
    }

    static Properties getCurrentProperties(String cursor) throws InvalidCursorException {
        return get(cursor).getCurrentProperties();
    }

    static boolean haveCurrent(String cursor) throws InvalidCursorException {
        return get(cursor).haveCurrent();
    }

    static void advance(String cursor) throws InvalidCursorException {
        get(cursor).advance();
    }

    static void close(String cursor) throws InvalidCursorException {
        get(cursor).close();
        // Removal follows close, so if close throws, the entry stays in the map.
        LISTERS.remove(cursor);
    }
}
