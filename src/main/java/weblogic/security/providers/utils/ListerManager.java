package weblogic.security.providers.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import weblogic.management.utils.InvalidCursorException;

/**
 * The open list cursors of the providers' list operations, by cursor name (one registry for the
 * process). A list operation
 * registers its Lister and hands the cursor name out; the caller then walks it with haveCurrent,
 * getCurrentName and advance, and closes it.
 */
public class ListerManager {
    /** One open list. */
    public interface Lister {
        boolean haveCurrent();

        void advance();

        void close();

        /** Declared with throws Exception: the directory listers read their names with LDAP calls. */
        String getCurrentName() throws Exception;
    }

    /**
     * The ConcurrentHashMap takes no null names or listers.
     */
    private static final Map<String, Lister> listers = new ConcurrentHashMap<String, Lister>();
    private static final AtomicLong cursors = new AtomicLong();

    /** Registers the lister under a new cursor name and returns the name. */
    public static String addLister(Lister lister) {
        // Names are "Cursor1", "Cursor2" and so on, from one counter for the process.
        return addLister("Cursor" + cursors.incrementAndGet(), lister);
    }

    /**
     * An open lister already under this name is replaced without being closed.
     */
    public static String addLister(String cursorName, Lister lister) {
        listers.put(cursorName, lister);
        return cursorName;
    }

    public static Lister getLister(String cursor) throws InvalidCursorException {
        // A null name is tested first because ConcurrentHashMap.get rejects null.
        Lister lister = cursor == null ? null : listers.get(cursor);
        if (lister == null) {
            throw new InvalidCursorException("No open list cursor " + cursor);
        }
        return lister;
    }

    public static boolean haveCurrent(String cursor) throws InvalidCursorException {
        return getLister(cursor).haveCurrent();
    }

    public static void advance(String cursor) throws InvalidCursorException {
        getLister(cursor).advance();
    }

    public static void close(String cursor) throws InvalidCursorException {
        // Closed before removal, so closing the same cursor twice throws InvalidCursorException.
        getLister(cursor).close();
        listers.remove(cursor);
    }
}
