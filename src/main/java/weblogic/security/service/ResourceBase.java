package weblogic.security.service;

import weblogic.security.spi.Resource;
import weblogic.security.spi.SelfDescribingResource;

/**
 * Base of the resource classes policies and roles are keyed by. A resource is a type and an
 * ordered list of keys with values (a string or an array of strings, each possibly null). Its id
 * is "type=<TYPE>, key1=v1, key2={a,b}" with the unset keys left out and ',', '{', '}' and '\'
 * escaped with '\' in values. Its parent is the same resource without its last set key, and for
 * a resource of an application with only the application left, the application's resource.
 */
public abstract class ResourceBase implements SelfDescribingResource {
    static final int STRING = 1;
    static final int STRING_ARRAY = 3;

    private final String type;
    private final String[] keys;
    private final Object[] values;

    protected ResourceBase(String type, String[] keys, Object[] values) {
        this.type = type;
        this.keys = keys;
        this.values = values;
    }

    /** A resource of the same class with these values (in key order). */
    protected abstract ResourceBase make(Object[] values);

    public String getType() {
        return type;
    }

    public String[] getKeys() {
        // A copy, because subclasses pass their shared static KEYS array.
        return keys.clone();
    }

    public int getFieldType(String key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return isArrayKey(i) ? STRING_ARRAY : STRING;
            }
        }
        // 0 for a key this resource does not have.
        return 0;
    }

    /** Whether the key at this index holds an array of strings. */
    protected boolean isArrayKey(int index) {
        return false;
    }

    public Resource getParentResource() {
        int last = values.length - 1;
        // Trailing unset keys are skipped; unset keys in the middle stay unset in the parent.
        while (last >= 0 && values[last] == null) {
            last--;
        }
        if (last < 0) {
            return null;
        }
        // EJBResource("app", null, ...) gets ApplicationResource("app") as its parent. An
        // ApplicationResource falls through to ApplicationResource(null), whose parent is null.
        if (last == 0 && "application".equals(keys[0]) && !(this instanceof ApplicationResource)) {
            return new ApplicationResource((String) values[0]);
        }
        // Shallow copy: String[] values are shared with the parent.
        Object[] parent = values.clone();
        parent[last] = null;
        return make(parent);
    }

    public String toString() {
        StringBuilder id = new StringBuilder("type=").append(type);
        for (int i = 0; i < keys.length; i++) {
            if (values[i] == null) {
                continue;
            }
            id.append(", ").append(keys[i]).append('=');
            if (values[i] instanceof String[]) {
                String[] array = (String[]) values[i];
                id.append('{');
                for (int j = 0; j < array.length; j++) {
                    // Signature {"int","a,b"} prints as {int,a\,b}; escaping keeps a comma in a
                    // value apart from the separators.
                    id.append(j > 0 ? "," : "").append(escape(array[j]));
                }
                id.append('}');
            } else {
                id.append(escape((String) values[i]));
            }
        }
        return id.toString();
    }

    private static String escape(String value) {
        StringBuilder b = new StringBuilder();
        // A null array element becomes "null", the same as the string "null".
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == ',' || c == '{' || c == '}' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.toString();
    }

    public boolean equals(Object other) {
        // Any Resource with the same id is equal, whatever its class; hashCode uses the same id,
        // so the two agree.
        return other instanceof Resource && toString().equals(other.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }
}
