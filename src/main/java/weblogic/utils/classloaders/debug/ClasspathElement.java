package weblogic.utils.classloaders.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a class loader's class path tree: a folder or archive, with the archives its
 * manifest Class-Path names as children. The root stands for the loader and has no path.
 */
public class ClasspathElement
{
    private final ClasspathElement parent;
    private final String path;
    private final List<ClasspathElement> children = new ArrayList<ClasspathElement>();

    public ClasspathElement(final ClasspathElement parent, final String path)
    {
        this.parent = parent;
        this.path = path;
        if (parent != null)
        {
            // Constructing a child attaches it to its parent, so the tree grows by construction
            // alone.
            parent.children.add(this);
        }
    }

    public ClasspathElement getParent()
    {
        return parent;
    }

    public String getPath()
    {
        return path;
    }

    public List<ClasspathElement> getChildren()
    {
        // The live list, not a copy, so changes to it change the tree.
        return children;
    }
}
