package weblogic.jsp.compiler;

import java.util.Set;

/**
 * Told of a change to a file it depends on; returns the source files the change outdates and
 * updates the set of files it depends on.
 */
public interface IFileListener
{
  /**
   * Both sets are raw. dependencies is updated in place, and the returned set names the outdated
   * source files.
   */
  Set notify(FileChange change, Set dependencies);
}
