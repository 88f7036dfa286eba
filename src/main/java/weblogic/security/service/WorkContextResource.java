package weblogic.security.service;

/**
 * A work context property (as its path elements) and the action on it.
 */
public class WorkContextResource extends ResourceBase {
    /**
     * Order matches the values passed to super: path first, then action.
     */
    private static final String[] KEYS = {"path", "action"};

    public WorkContextResource(String[] path, String action) {
        super("<workcontext>", KEYS, new Object[] {path, action});
    }

    /**
     * Rebuilds from values in KEYS order: v[0] must be a String[] path and v[1] a String action.
     */
    protected ResourceBase make(Object[] v) {
        return new WorkContextResource((String[]) v[0], (String) v[1]);
    }

    /**
     * Only path, at index 0, holds an array.
     */
    protected boolean isArrayKey(int index) {
        return index == 0;
    }
}
