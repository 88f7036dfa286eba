package weblogic.security.service;

/**
 * A whole application: the parent of the resources of its components.
 */
public class ApplicationResource extends ResourceBase {
    private static final String[] KEYS = {"application"};

    public ApplicationResource(String application) {
        super("<app>", KEYS, new Object[] {application});
    }

    protected ResourceBase make(Object[] v) {
        // getParentResource builds ApplicationResource(null) through this; its own parent is null.
        return new ApplicationResource((String) v[0]);
    }
}
