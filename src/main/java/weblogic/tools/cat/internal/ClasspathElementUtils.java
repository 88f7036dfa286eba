package weblogic.tools.cat.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import weblogic.utils.classloaders.GenericClassLoader;
import weblogic.utils.classloaders.debug.ClasspathElement;
import weblogic.utils.classloaders.debug.ClasspathHelper;

/**
 * Utility methods to extract info out of weblogic.utils.classloaders.debug.ClasspathElement objects
 */
public final class ClasspathElementUtils {
  
  /** Separator string between sources of the class path elements */
  public static final String SEPARATOR = "_##_";
  
  private ClasspathElementUtils() {
  }
  
  /**
   * Returns, for every place where the given jar appears in the class path tree of the given
   * classloader, the chain of sources from the root down to that jar. Each source in a chain
   * is followed by SEPARATOR. Duplicate chains are returned only once.
   *
   * @param gcl The GenericClassLoader we want to trace back
   * @param jarPath A given jar "source" in the given classloader
   * @return A list of "source" string
   */
  public static List<String> getPathsFromRoot(GenericClassLoader gcl, 
                                              String jarPath) {
    // The whole class path tree of the loader is searched, so one jar can yield several chains.
    ClasspathElement rootElement = ClasspathHelper.getClasspathElements(gcl.getClassFinder());
    List<ClasspathElement> matchingElements = getMatchingClasspathElements(rootElement, jarPath, new ArrayList<ClasspathElement>());
      Set<String> set = new HashSet<String>();
    for (ClasspathElement matchingElement : matchingElements) {
      // build the path from the root jar down to the given element
      StringBuilder pathFromRoot = new StringBuilder();
      while (matchingElement != null) {
        if (matchingElement.getPath() != null) {
          // Inserting at the front while walking up puts the root first; nodes with a null path
          // are skipped, e.g. root a.jar over b.jar gives "a.jar_##_b.jar_##_".
          pathFromRoot.insert(0, matchingElement.getPath() + SEPARATOR);
        }
        matchingElement = matchingElement.getParent();
      }
      // A set drops identical chains, so the order of the returned list is not defined.
      set.add(pathFromRoot.toString());
    }
    List<String> list = new ArrayList<String>();
    list.addAll(set);
    return Collections.unmodifiableList(list);
  }
  

  /**
   * Recursively searches the class path element tree for all sources matching the given jar path. 
   * A jar path can appear more than once in a classpath.
   * @param node The node to search under
   * @param jarPath The jar to search for
   * @param matchedList The current list of matched classpath elements. First invocation is an empty list.
   * @return All places where the given path appears in the tree
   */
  static List<ClasspathElement> getMatchingClasspathElements(ClasspathElement node, 
                                                          String jarPath, List<ClasspathElement> matchedList) {
    boolean jarPathMatchWasFound = false;
    // A matching node is recorded and its subtree is not searched, so a jar nested under another
    // occurrence of itself is reported once.
    if (node.getPath() != null && node.getPath().equals(jarPath)) {
      matchedList.add(node);
      jarPathMatchWasFound = true;
    }
    if (!jarPathMatchWasFound && (node.getChildren() != null)) {
      for (ClasspathElement child : node.getChildren()) {
        if (child != null) {
          // The same list is threaded through every call, so all matches accumulate in one list.
          matchedList = getMatchingClasspathElements(child, jarPath, matchedList);
        }
      }
    }
    return matchedList;
  }

}
