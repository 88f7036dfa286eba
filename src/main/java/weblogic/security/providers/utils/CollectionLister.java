package weblogic.security.providers.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A list cursor over a collection that is already fetched: at most maxToReturn elements (all when
 * it is 0 or less), registered with ListerManager.
 */
public class CollectionLister implements ListerManager.Lister {
    private final Iterator iterator;
    private final int maxToReturn;
    private int returned;
    private Object current;

    public CollectionLister(Collection c, int maxToReturn) {
        // Copies the collection, so later changes to the caller's collection do not disturb this
        // cursor; a null collection lists nothing.
        this.iterator = new ArrayList(c == null ? new ArrayList() : c).iterator();
        this.maxToReturn = maxToReturn;
        // Moves to the first element at once, so haveCurrent is right before any advance.
        advance();
    }

    /** The current element as text, or null past the end. */
    public String getCurrentName() {
        return current == null ? null : current.toString();
    }

    public boolean haveCurrent() {
        return current != null;
    }

    /** The element the cursor is at, or null past the end. */
    public Object getCurrent() {
        return current;
    }

    public void advance() {
        // A null element reads as the end, since haveCurrent tests current for null.
        if (iterator.hasNext() && (maxToReturn <= 0 || returned < maxToReturn)) {
            current = iterator.next();
            returned++;
        } else {
            current = null;
        }
    }

    public void close() {
        current = null;
    }
}
