/*
 * Describes a class path that can be listed, expanded, scanned for referenced classes, compared
 * with another for conflicts, or merged into.
 */
package weblogic.tools.cat;

import java.io.IOException;
import java.util.List;

public interface ClassPath {
	public boolean isEmpty();

    public List<String> getAsString();
    public List<String> getExpanded() throws IOException;
    public List<String> getReferencedClasses() throws IOException;

    public List<String> getConflicts(final ClassPath other) throws IOException;
    public void merge(final ClassPath other) throws IOException;
}
