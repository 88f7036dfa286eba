package weblogic.descriptor.internal;

/**
 * Maps a configuration bean's property indices to the element names of its XML form and back.
 */
public interface SchemaHelper {
    int getPropertyIndex(String elementName);

    /**
     * The helper of the bean a property holds; null where none.
     */
    SchemaHelper getSchemaHelper(int propIndex);

    String getRootElementName();

    String getElementName(int propIndex);

    boolean isArray(int propIndex);

    boolean isBean(int propIndex);
}
