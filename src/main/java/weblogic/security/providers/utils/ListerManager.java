package weblogic.security.providers.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import weblogic.management.utils.InvalidCursorException;

/**
 * The open list cursors of the providers' list operations, by cursor name. A list operation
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

    private final Map<String, Lister> listers = new ConcurrentHashMap<String, Lister>();

    public String addLister(String cursorName, Lister lister) {
        listers.put(cursorName, lister);
        return cursorName;
    }

    public Lister getLister(String cursor) throws InvalidCursorException {
        Lister lister = cursor == null ? null : listers.get(cursor);
        if (lister == null) {
            throw new InvalidCursorException("No open list cursor " + cursor);
        }
        return lister;
    }

    public boolean haveCurrent(String cursor) throws InvalidCursorException {
        return getLister(cursor).haveCurrent();
    }

    public void advance(String cursor) throws InvalidCursorException {
        getLister(cursor).advance();
    }

    public void close(String cursor) throws InvalidCursorException {
        getLister(cursor).close();
        listers.remove(cursor);
    }
}
