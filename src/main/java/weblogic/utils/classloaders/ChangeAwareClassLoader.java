package weblogic.utils.classloaders;

/**
 * The class loader of a web module whose classes may change while it runs; when child-first, it
 * looks for every class in its own class path before asking its parent.
 */
public class ChangeAwareClassLoader extends GenericClassLoader {
  private final boolean childFirst;

  public ChangeAwareClassLoader(ClassFinder finder, boolean childFirst, ClassLoader parent) {
    super(finder, parent);
    this.childFirst = childFirst;
  }

  public boolean isChildFirst() {
    return childFirst;
  }

  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    // Parent-first mode uses normal delegation. So do java.* classes in every mode, because an
    // application loader cannot define them.
    if (!childFirst || name.startsWith("java.")) return super.loadClass(name, resolve);
    // A per-name lock stops two threads from defining the same class twice.
    synchronized (getClassLoadingLock(name)) {
      Class<?> c = findLoadedClass(name);
      if (c == null) {
        try {
          c = findClass(name);
        } catch (ClassNotFoundException e) {
          // Only classes missing from this loader's own class path fall back to the parent.
          return super.loadClass(name, resolve);
        }
      }
      if (resolve) resolveClass(c);
      return c;
    }
  }
}
