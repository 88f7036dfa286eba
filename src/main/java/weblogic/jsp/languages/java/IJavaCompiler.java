package weblogic.jsp.languages.java;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.internal.java.JavaLocator;
import weblogic.jsp.internal.java.JavaSourceFile;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * Compiles a Java source file into classes below the output root; its problems go to the
 * locator.
 */
public interface IJavaCompiler
{
  /**
   * Writes classes below outputRoot; problems in javaBuffer are reported to locator.
   */
  void generateByteCode(IFile outputRoot, ITextBuffer javaBuffer, JavaLocator locator, JavaSourceFile jsf);

  void cleanup();
}
