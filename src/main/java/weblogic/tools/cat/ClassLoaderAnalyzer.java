/*
 * Declares an analyzer view of one class loader in a delegation tree. It links to the loader's
 * parent, root and children, and exposes its class path and loaded classes. It can report
 * conflicts for all resources or for one, and compute per-resource checksums.
 */
package weblogic.tools.cat;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public interface ClassLoaderAnalyzer
{
    public ClassLoaderAnalyzer getParent();
    public ClassLoader getClassLoader();
    public List<String> getLoadedClasses();
    public boolean isApplicationLoader();
    public ClassPath getClassPath();
    public ClassLoaderAnalyzer getRoot();
    public String getClassLoaderType();
    public int getClassLoaderHashCode();
    public Collection<ClassLoaderAnalyzer> getChildren();
    public ConflictReport analyzeConflicts() throws IOException;
    public ConflictReport analyzeResource(final String resource) throws IllegalArgumentException;
    public String getId();
    public String checksum(final String resource) throws IllegalArgumentException, NoSuchResourceException;
}
