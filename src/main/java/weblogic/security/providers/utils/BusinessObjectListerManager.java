package weblogic.security.providers.utils;

/**
 * Registers cursors over stored objects with ListerManager, where the list operations' cursor
 * calls find them.
 */
public final class BusinessObjectListerManager {
    /**
     * Static methods only.
     */
    private BusinessObjectListerManager() {
    }

    /** Registers the lister and returns its cursor name. */
    public static String addLister(BusinessObjectLister lister) {
        // Returns the cursor name ListerManager assigns.
        return ListerManager.addLister(lister);
    }
}
