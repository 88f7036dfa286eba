/*
 * Identifies an action on a JDBC resource in an application module, type <jdbc>. For example, the
 * parent of (app, mod, pool, ds, reserve) is the same resource with action null.
 */
package weblogic.security.service;

/**
 * A JDBC data source or pool and the action on it.
 */
public class JDBCResource extends ResourceBase {
    private static final String[] KEYS = {"application", "module", "resourceType", "resource", "action"};

    public JDBCResource(String application, String module, String resourceType, String resource, String action) {
        super("<jdbc>", KEYS, new Object[] {application, module, resourceType, resource, action});
    }

    protected ResourceBase make(Object[] v) {
        return new JDBCResource((String) v[0], (String) v[1], (String) v[2], (String) v[3], (String) v[4]);
    }
}
