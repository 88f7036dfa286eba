package weblogic.security.service;

/**
 * A JNDI name (as its path elements) and the action on it.
 */
public class JNDIResource extends ResourceBase {
    private static final String[] KEYS = {"application", "path", "action"};

    public JNDIResource(String application, String[] path, String action) {
        super("<jndi>", KEYS, new Object[] {application, path, action});
    }

    protected ResourceBase make(Object[] v) {
        return new JNDIResource((String) v[0], (String[]) v[1], (String) v[2]);
    }

    /**
     * Index 1 is path, so {"a","b"} prints as path={a,b} in the id.
     */
    protected boolean isArrayKey(int index) {
        return index == 1;
    }
}
