/*
 * Class path with no entries. Every query returns an empty list, isEmpty is always true, and merge
 * ignores the other path, so it can stand wherever a ClassPath is required but holds nothing.
 */
package weblogic.tools.cat.internal;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import weblogic.tools.cat.ClassPath;

public final class EmptyClassPath implements ClassPath {

  public List<String> getAsString() {
    return Collections.emptyList();
  }

  public boolean isEmpty() {
    return true;
  }

  public void merge(ClassPath otherPath) throws IOException
  {
    
  }

  public List<String> getExpanded() throws IOException
  {
    return Collections.emptyList();
  }

  @Override
  public List<String> getReferencedClasses() throws IOException
  {
    return Collections.emptyList();
  }

  @Override
  public List<String> getConflicts(ClassPath otherPath)
      throws IOException
  {
    return Collections.emptyList();
  }

}
