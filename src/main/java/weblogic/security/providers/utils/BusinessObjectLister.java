package weblogic.security.providers.utils;

import java.util.Collection;

/**
 * A list cursor over stored objects (the store's business objects), read one at a time.
 */
public class BusinessObjectLister extends CollectionLister {

    public BusinessObjectLister(Collection objects, int maxToReturn) {
        super(objects, maxToReturn);
    }

    /** The object the cursor is at, or null past the end. */
    public Object getCurrentBusinessObject() {
        // Same as getCurrent; named for callers that read stored objects rather than names.
        return getCurrent();
    }
}
