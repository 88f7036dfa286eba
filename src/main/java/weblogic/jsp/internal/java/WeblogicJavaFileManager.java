/*
 * Serves as an in-memory output file manager for a Java compiler and forwards all other work to a
 * wrapped JavaFileManager. Each class file the compiler asks to write becomes an
 * InMemoryByteCodeFile. That file is recorded by package when the package starts with the
 * configured prefix. It is also recorded under the source file's name when the compiler passes an
 * InMemoryJavaSourceFile as its sibling. Callers fetch one source's generated classes through
 * getClasses, and close clears both records.
 */
package weblogic.jsp.internal.java;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;

public class WeblogicJavaFileManager extends ForwardingJavaFileManager<JavaFileManager>
{
  // LRUMap.put(Object, List<JavaFileObject>)
  // each LRUMap entry corresponds to a package
  private Map _packageMap;

  // Map<String, List<InMemoryByteCodeFile>>
  // ConcurrentHashMap key: fully qualified source file name(Source Path/JSP Name)
  // value: List of class files that belong to the source file
  private Map<String, List<InMemoryByteCodeFile>> _classesMap;
  
  // use package prefix to filter interested packages
  private String _packagePrefix;
  
  public WeblogicJavaFileManager(JavaFileManager fileManager, String packagePrefix)
  {
    super(fileManager);
    _packageMap = new LRUMap();
    _classesMap = new ConcurrentHashMap<String, List<InMemoryByteCodeFile>>();
    _packagePrefix = packagePrefix;
  }

  @Override
  public synchronized Iterable<JavaFileObject> list(Location location,
      String packageName, Set<JavaFileObject.Kind> kinds, boolean recurse)
      throws IOException
  {
    return super.list(location, packageName, kinds, recurse);
  }

  @Override
  public synchronized JavaFileObject getJavaFileForOutput(Location location,
      String className, JavaFileObject.Kind kind, FileObject sibling)
      throws IOException
  {
    InMemoryByteCodeFile jfo = 
      new InMemoryByteCodeFile(
          URI.create("string:///" + className.replace('.', '/')), 
          className);

    // Takes everything before the last dot, so a.b.C gives package a.b; a name with no dot makes
    // lastIndexOf return -1 and substring throw.
    String packageName = className.substring(0, className.lastIndexOf("."));
      
    if (packageName.startsWith(_packagePrefix)) {
      List<JavaFileObject> packageFiles = 
        (List<JavaFileObject>) _packageMap.get(packageName);
      if (packageFiles == null) {
        packageFiles = new ArrayList<JavaFileObject>();
        _packageMap.put(packageName, packageFiles);
      }
      packageFiles.add(jfo);
    }

    /**
     * Map each source compilation unit (the JSP main java file)
     * to each of the classes generated from it.
     */
    if(sibling instanceof InMemoryJavaSourceFile) {
      // Several classes compiled from one source, such as nested classes, collect in the same
      // list, which is keyed by the sibling's name and created on first use.
      String name = sibling.getName();
      List<InMemoryByteCodeFile> classes = _classesMap.get(name);
      if(classes == null) {
        classes = new ArrayList<InMemoryByteCodeFile>();
        _classesMap.put(name, classes);
      }
      classes.add(jfo);
    }
    return jfo;
  }

  @Override
  public String inferBinaryName(Location location, JavaFileObject file) {
    // In-memory class files report the dotted name given when they were created, without
    // consulting the wrapped manager.
    if (file instanceof InMemoryByteCodeFile)
      return ((InMemoryByteCodeFile) file).getClassName();
    else
      return super.inferBinaryName(location, file);
  }

  @Override
  public void close() throws IOException {
    // After close both maps are empty, so getClasses returns null for every source name.
    super.close();
    _packageMap.clear();
    _classesMap.clear();
  }
  
  /**
   * Returns the same list that getJavaFileForOutput fills, or null when no class was recorded
   * under that name.
   */
  public List<InMemoryByteCodeFile> getClasses (String sourceFileName) {
    return _classesMap.get(sourceFileName); 
  }
  
  public void setPackagePrefix(String packagePrefix) {
    _packagePrefix = packagePrefix;
  }
}
