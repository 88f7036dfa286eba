package weblogic.security.spi;

/**
 * A resource that describes its keys: tools read its id back into its parts by these.
 */
public interface SelfDescribingResource extends Resource {
    /** The field type of a key: 3 for an array of strings, 1 for a string (0 for no such key). */
    int getFieldType(String key);
}
