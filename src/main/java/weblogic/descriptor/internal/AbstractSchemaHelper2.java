package weblogic.descriptor.internal;

/**
 * Ends the chain of each bean class's SchemaHelper2: no more properties beyond those the
 * subclasses name.
 */
public abstract class AbstractSchemaHelper2 implements SchemaHelper {
    /**
     * -1 and null here tell a caller that no helper in the chain knows the element or index.
     */
    public int getPropertyIndex(String elementName) {
        return -1;
    }

    public SchemaHelper getSchemaHelper(int propIndex) {
        return null;
    }

    public String getRootElementName() {
        return null;
    }

    public String getElementName(int propIndex) {
        return null;
    }

    public boolean isArray(int propIndex) {
        return false;
    }

    public boolean isBean(int propIndex) {
        return false;
    }
}
