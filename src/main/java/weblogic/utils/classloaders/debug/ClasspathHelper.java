package weblogic.utils.classloaders.debug;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import weblogic.utils.classloaders.ClassFinder;
import weblogic.utils.classloaders.ClasspathClassFinder;

/**
 * Shows where a class loader's classes come from: its class path as a tree of entries and the
 * archives their manifests reference, and the entry that holds a given class.
 */
public final class ClasspathHelper
{
    private ClasspathHelper()
    {
    }

    /**
     * Builds the class path tree of a finder. Each manifest Class-Path entry is resolved against
     * the folder of the archive naming it; an entry already in the tree is not added again.
     */
    public static ClasspathElement getClasspathElements(final ClassFinder finder)
    {
        final ClasspathElement root = new ClasspathElement(null, null);
        // Absolute paths are compared, so a file named two ways is added once; this also ends
        // manifest reference cycles.
        final Set<String> seen = new HashSet<String>();
        for (String entry : finder.getClassPath().split(File.pathSeparator))
        {
            if (entry.length() > 0 && seen.add(new File(entry).getAbsolutePath()))
            {
                addManifestEntries(new ClasspathElement(root, entry), seen);
            }
        }
        return root;
    }

    private static void addManifestEntries(final ClasspathElement element, final Set<String> seen)
    {
        final File file = new File(element.getPath());
        // Folders have no manifest to follow.
        if (!file.isFile())
        {
            return;
        }
        String classPath = null;
        try (JarFile jar = new JarFile(file))
        {
            final Manifest manifest = jar.getManifest();
            if (manifest != null)
            {
                classPath = manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            }
        }
        catch (IOException e)
        {
            // A file that cannot be opened as a jar gets no children.
            return; // not an archive
        }
        if (classPath == null)
        {
            return;
        }
        // Class-Path holds relative URLs separated by spaces, e.g. "lib/a.jar lib/b.jar".
        for (String ref : classPath.trim().split("\\s+"))
        {
            // Resolved against the archive's own folder, with URL slashes turned into the platform
            // separator.
            final File refFile = new File(file.getParentFile(), ref.replace('/', File.separatorChar));
            // References to missing files are left out of the tree.
            if (ref.length() > 0 && refFile.exists() && seen.add(refFile.getAbsolutePath()))
            {
                addManifestEntries(new ClasspathElement(element, refFile.getPath()), seen);
            }
        }
    }

    /**
     * @param className The name of a class, e.g. "a.b.C".
     * @return The path of the first entry of the finder's class path tree, searched depth first,
     *         that holds the class, or null.
     */
    public static String getDeploymentLocation(final String className, final ClassFinder finder)
    {
        return find(getClasspathElements(finder), className.replace('.', '/') + ".class");
    }

    private static String find(final ClasspathElement element, final String resource)
    {
        // The root has no path and is only descended into. Each entry is checked before its
        // children, so a folder or jar shadows the archives it references.
        if (element.getPath() != null && new ClasspathClassFinder(element.getPath()).getSource(resource) != null)
        {
            return element.getPath();
        }
        for (ClasspathElement child : element.getChildren())
        {
            final String found = find(child, resource);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
}
