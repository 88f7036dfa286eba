/*
 * Adapts one ResourceUtils.SearchHelper to both entitlement cursor filter interfaces. A single
 * search rule can then filter role listings and policy listings by resource name.
 */
package weblogic.security.providers.authorization;

import weblogic.entitlement.data.ERoleId;
import weblogic.entitlement.data.EnCursorResourceFilter;
import weblogic.entitlement.data.EnCursorRoleFilter;
import weblogic.security.utils.ResourceUtils;

/**
 * Passes the listed roles and policies whose resource the search helper accepts.
 */
public class CursorFilterImpl implements EnCursorRoleFilter, EnCursorResourceFilter {
    private final ResourceUtils.SearchHelper searchHelper;

    public CursorFilterImpl(ResourceUtils.SearchHelper searchHelper) {
        this.searchHelper = searchHelper;
    }

    /**
     * A role is judged by the name of the resource it is scoped to, never by the role's own name.
     */
    public boolean accept(ERoleId role) {
        return searchHelper.accept(role.getResourceName());
    }

    public boolean accept(String resourceName) {
        return searchHelper.accept(resourceName);
    }
}
