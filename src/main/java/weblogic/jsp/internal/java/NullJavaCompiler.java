/*
 * Supplies an IJavaCompiler that does nothing: generateByteCode writes no class files and calls
 * none of the source file's callbacks, and cleanup has nothing to release.
 */
package weblogic.jsp.internal.java;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.languages.java.IJavaCompiler;
import weblogic.jsp.wlw.filesystem.IFile;

public class NullJavaCompiler implements IJavaCompiler {
  public static final NullJavaCompiler NULL_JAVA_COMPILER =
    new NullJavaCompiler();

  /**
   * Private, so code outside this class must use the shared NULL_JAVA_COMPILER instance.
   */
  private NullJavaCompiler() {
  }
  
  public void cleanup() {
  }

  public void generateByteCode(IFile outputRoot, ITextBuffer javaBuffer, 
                               JavaLocator locator, JavaSourceFile javaSourceFile) {    
  }
  
}
