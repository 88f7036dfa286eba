package weblogic.entitlement.data;

/**
 * Narrows a role listing beyond its name filters.
 */
public interface EnCursorRoleFilter {
    /**
     * Asked only about roles that already pass the name filters; false drops the row.
     */
    boolean accept(ERoleId role);
}
