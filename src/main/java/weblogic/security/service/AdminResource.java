package weblogic.security.service;

/**
 * An administrative resource: a category of management actions (in a realm).
 */
public class AdminResource extends ResourceBase {
    private static final String[] KEYS = {"category", "realm", "action"};

    public AdminResource(String category, String realm, String action) {
        // Category comes first, not application, so parents of admin resources never become an
        // ApplicationResource.
        super("<adm>", KEYS, new Object[] {category, realm, action});
    }

    protected ResourceBase make(Object[] v) {
        return new AdminResource((String) v[0], (String) v[1], (String) v[2]);
    }
}
