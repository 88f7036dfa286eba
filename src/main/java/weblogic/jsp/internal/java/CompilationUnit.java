/*
 * Wraps a Java source for the JDT compiler and derives the type and package names JDT asks for
 * from the dotted class name.
 */
package weblogic.jsp.internal.java;

import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.internal.compiler.env.ICompilationUnit;

/**
 * A Java source handed to the JDT compiler: its file name, class name and text.
 */
public class CompilationUnit implements ICompilationUnit
{
  private final String _fileName;
  private final String _className;
  private final char[] _contents;

  public CompilationUnit(String fileName, String className, char[] contents)
  {
    _fileName = fileName;
    _className = className;
    _contents = contents;
  }

  public char[] getContents() { return _contents; }

  public char[] getMainTypeName()
  {
    // For "a.b.Page", dot is 3 and the result is "Page"; with no dot, lastIndexOf gives -1, so the
    // whole name is used.
    int dot = _className.lastIndexOf('.');
    return _className.substring(dot + 1).toCharArray();
  }

  public char[][] getPackageName()
  {
    int dot = _className.lastIndexOf('.');
    // "a.b.Page" gives {"a", "b"}; a name without a dot is in the default package, so the result
    // is an empty array.
    return dot < 0 ? CharOperation.NO_CHAR_CHAR : CharOperation.splitOn('.', _className.substring(0, dot).toCharArray());
  }

  public char[] getFileName() { return _fileName.toCharArray(); }

  /**
   * Returns false, so JDT reports optional problems for this source too.
   */
  public boolean ignoreOptionalProblems() { return false; }
}
