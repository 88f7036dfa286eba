package weblogic.utils.compiler.jdt;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The folder the compiler writes classes to, and which classes it wrote there, so that later
 * compiles find them.
 */
public class GeneratedClassesDirectory
{
  private final File _root;
  private final String _packagePrefix;
  private final Set<String> _classes = new HashSet<String>();

  public GeneratedClassesDirectory(File root, String packagePrefix)
  {
    _root = root;
    _packagePrefix = packagePrefix;
  }

  public File getRoot() { return _root; }

  public String getPackagePrefix() { return _packagePrefix; }

  /** Records a class file written in the package (dotted or slashed name). */
  public synchronized void addFile(String packageName, String fileName)
  {
    // Names are normalised to dots, so "a/b" and "a.b" record the same class.
    packageName = packageName == null ? null : packageName.replace('/', '.').replace(File.separatorChar, '.');
    // A ".class" suffix is dropped: ("a/b", "C.class") records "a.b.C".
    String name = fileName.endsWith(".class") ? fileName.substring(0, fileName.length() - 6) : fileName;
    _classes.add(packageName == null || packageName.length() == 0 ? name : packageName + "." + name);
  }

  /** The class file of a class (dotted name) written here, or null. */
  public synchronized File getClassFile(String className)
  {
    if (!_classes.contains(className)) {
      return null;
    }
    File f = new File(_root, className.replace('.', File.separatorChar) + ".class");
    // A recorded class whose file has since gone gives null.
    return f.isFile() ? f : null;
  }

  /** Whether a class was written in the package (dotted name). */
  public synchronized boolean isPackage(String packageName)
  {
    for (String c : _classes) {
      // The trailing dot keeps "a.b" from matching classes in "a.bc". Classes in subpackages also
      // count.
      if (c.startsWith(packageName + ".")) {
        return true;
      }
    }
    return false;
  }
}
