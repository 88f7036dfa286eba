package weblogic.entitlement.data;

/**
 * Narrows a policy listing beyond its name filter.
 */
public interface EnCursorResourceFilter {
    /**
     * Asked only about ids that already pass the name filter; false drops the row.
     */
    boolean accept(String resourceName);
}
