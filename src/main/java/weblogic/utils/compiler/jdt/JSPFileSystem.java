/*
 * Answers the compiler's type lookups from the generated classes folder first and from the wrapped
 * environment otherwise. A class file there is read only when the folder recorded it and the file
 * exists. A package counts as known when either side knows it.
 */
package weblogic.utils.compiler.jdt;

import java.io.File;

import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.internal.compiler.classfmt.ClassFileReader;
import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;

/**
 * The compiler's name environment: the classes written to the generated classes folder first,
 * then the environment it wraps.
 */
public class JSPFileSystem implements INameEnvironment
{
  private final GeneratedClassesDirectory _dir;
  private final INameEnvironment _fs;

  public JSPFileSystem(GeneratedClassesDirectory dir, INameEnvironment fs)
  {
    _dir = dir;
    _fs = fs;
  }

  private NameEnvironmentAnswer generated(String className)
  {
    File f = _dir.getClassFile(className);
    if (f == null) {
      return null;
    }
    // Any failure to read or parse the class file gives null, so the lookup falls through to the
    // wrapped environment.
    try {
      return new NameEnvironmentAnswer(ClassFileReader.read(f), null);
    } catch (Exception e) {
      return null;
    }
  }

  public NameEnvironmentAnswer findType(char[][] compoundTypeName)
  {
    NameEnvironmentAnswer a = generated(new String(CharOperation.concatWith(compoundTypeName, '.')));
    return a != null ? a : _fs.findType(compoundTypeName);
  }

  public NameEnvironmentAnswer findType(char[] typeName, char[][] packageName)
  {
    String pkg = new String(CharOperation.concatWith(packageName, '.'));
    // In the default package the bare name is used, so "Foo" is looked up rather than ".Foo".
    NameEnvironmentAnswer a = generated(pkg.length() == 0 ? new String(typeName) : pkg + "." + new String(typeName));
    return a != null ? a : _fs.findType(typeName, packageName);
  }

  public boolean isPackage(char[][] parentPackageName, char[] packageName)
  {
    // A null parent means a top-level package.
    String parent = parentPackageName == null ? "" : new String(CharOperation.concatWith(parentPackageName, '.'));
    String pkg = parent.length() == 0 ? new String(packageName) : parent + "." + new String(packageName);
    return _dir.isPackage(pkg) || _fs.isPackage(parentPackageName, packageName);
  }

  public void cleanup()
  {
    // Cleanup goes only to the wrapped environment; the classes the folder recorded stay recorded.
    _fs.cleanup();
  }
}
