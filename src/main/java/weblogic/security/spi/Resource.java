package weblogic.security.spi;

/**
 * A thing the security realm protects (an application, a URL, an EJB method...). Its toString()
 * is the resource id that policies and roles are keyed by, e.g. "type=<app>, application=shop".
 */
public interface Resource {
    /** The resource type, e.g. "<url>". */
    String getType();

    /** The names of the resource's keys, in the order of its id. */
    String[] getKeys();

    /** The resource one step up the hierarchy (whose policy applies when this one has none), or null. */
    Resource getParentResource();

    /**
     * The values of the keys, in the order of getKeys() (null where the id holds none; array
     * values as their "{a,b}" text), read from the resource id.
     */
    default String[] getValues() {
        // The id is parsed from toString() on each call; when no map comes back, every value is
        // null.
        java.util.Map<String, String> map = weblogic.security.utils.ResourceUtils.getMapFromResourceId(toString());
        String[] keys = getKeys();
        // There is one slot per key, so the result lines up with getKeys(). For example, key
        // "application" on the id "type=<app>, application=shop" gives {"shop"}.
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = map == null ? null : map.get(keys[i]);
        }
        return values;
    }
}
