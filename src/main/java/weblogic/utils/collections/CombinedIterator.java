package weblogic.utils.collections;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of several iterators in turn. Given a list of iterators it walks
 * each; given a list of anything else it walks the list's elements.
 */
public class CombinedIterator implements Iterator {
    private final Iterator<?> parts;
    private Iterator<?> current = Collections.emptyIterator();

    public CombinedIterator(List list) {
        // An empty list, or one holding any element that is not an iterator, is walked as plain
        // elements.
        boolean ofIterators = !list.isEmpty();
        for (Object o : list) {
            ofIterators &= o instanceof Iterator;
        }
        this.parts = ofIterators ? list.iterator() : Collections.singletonList(list.iterator()).iterator();
    }

    public boolean hasNext() {
        // Skips exhausted or empty iterators until one has elements or none remain.
        while (!current.hasNext() && parts.hasNext()) {
            current = (Iterator<?>) parts.next();
        }
        return current.hasNext();
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return current.next();
    }
}
