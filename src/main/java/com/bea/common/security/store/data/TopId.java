package com.bea.common.security.store.data;

import java.io.Serializable;

import javax.jdo.PersistenceManager;

/**
 * Base of the store's object ids: an id names one stored object by its domain, realm and cn and
 * finds it in a persistence manager.
 */
public abstract class TopId implements Serializable {

    /**
     * The stored object this id names; a missing object throws JDOObjectNotFoundException.
     */
    public Object getObject(PersistenceManager pm) {
        // The lookup key is the id's string form, so toString and the string constructor of each
        // subclass must stay inverses.
        return pm.getObjectById(getObjectClass(), toString());
    }

    /** The class of the objects this kind of id names. */
    protected abstract Class getObjectClass();

    /** The parts of the id's string form, separated by ';' (a ';' in a part is written as "\;"). */
    static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            // Backslashes are doubled before ';' is escaped; in the other order the backslash
            // added for each ';' would be doubled too. Example: "a;b\c" becomes "a\;b\\c".
            sb.append(parts[i] == null ? "" : parts[i].replace("\\", "\\\\").replace(";", "\\;"));
        }
        return sb.toString();
    }

    /**
     * A backslash takes the next character as it is. Only the first count-1 unescaped ';' separate
     * parts, so the last part keeps any further ones. Example: split("a\;b;c", 2) gives {"a;b",
     * "c"}.
     */
    static String[] split(String s, int count) {
        String[] out = new String[count];
        StringBuilder cur = new StringBuilder();
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A lone backslash at the very end is kept as a character.
            if (c == '\\' && i + 1 < s.length()) {
                cur.append(s.charAt(++i));
            } else if (c == ';' && n < count - 1) {
                out[n++] = cur.toString();
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        out[n] = cur.toString();
        return out;
    }

    static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static int hash(Object... parts) {
        return java.util.Arrays.hashCode(parts);
    }
}
