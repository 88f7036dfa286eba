package weblogic.descriptor.internal;

/**
 * Merging of descriptor trees; the configuration beans here only name its schema helper type and
 * hand none (their _getSchemaHelper returns null).
 */
public class Munger {
    /** The older form of a bean's element name mapping. */
    public interface SchemaHelper {
        /**
         * Maps an XML element name to the bean's property index.
         */
        int getPropertyIndex(String elementName);
    }
}
