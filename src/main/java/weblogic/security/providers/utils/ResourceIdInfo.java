package weblogic.security.providers.utils;

/**
 * What a resource type's ids hold: the key names in order and which of them repeats for one
 * resource (its action, such as the HTTP method of a URL; -1 if none).
 */
public class ResourceIdInfo {
    private final String type;
    private final String[] keyNames;
    private final int repeatingFieldIndex;

    public ResourceIdInfo(String type, String[] keyNames, int repeatingFieldIndex) {
        this.type = type;
        this.keyNames = keyNames;
        this.repeatingFieldIndex = repeatingFieldIndex;
    }

    public String[] getKeyNames() {
        // Returns a copy, so callers cannot change the stored key names.
        return keyNames.clone();
    }

    /** The description of the type's resources. */
    public Description getSelfDescribingResource() {
        // Each call gives a new Description that reads this info's action index.
        return new Description();
    }

    /** The description of a resource type's ids. */
    public class Description {
        public int getRepeatingFieldIndex() {
            // -1 when the type's keys hold no action key.
            return repeatingFieldIndex;
        }
    }
}
