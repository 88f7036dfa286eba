package weblogic.utils.classloaders;

/** Finds the classes and resources of a class loader along its class path. */
public interface ClassFinder {
  /** The source of a resource ("a/b/C.class" for a class), or null. */
  Source getSource(String name);

  /** The class path searched, entries separated by the path separator. */
  String getClassPath();
}
