/*
 * Takes JDT compilation results for one generated Java source and, when the problem callback
 * reports nothing, writes and registers every class file. For each class it builds the output path
 * under outputRoot from the class name and finds a source range in the locator's range map. When a
 * range is found, it passes the bytes to codeGenCallbackJDT.
 */
package weblogic.jsp.internal.java;

import org.eclipse.jdt.core.compiler.CategorizedProblem;
import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.internal.compiler.ClassFile;
import org.eclipse.jdt.internal.compiler.CompilationResult;
import org.eclipse.jdt.internal.compiler.ICompilerRequestor;

import java.io.File;
import java.util.ArrayList;

import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.utils.compiler.FileSystemUtil;
import weblogic.utils.compiler.jdt.GeneratedClassesDirectory;

/**
 * Implements a JDT requester
 */
class CompilerRequestor implements ICompilerRequestor {
  private JavaSourceFile jsf;
  private JavaLocator locator;
  private String outputRoot;
  private GeneratedClassesDirectory classesDir;

  CompilerRequestor(JavaSourceFile jsf, JavaLocator locator, String outputRoot, GeneratedClassesDirectory dir) {
    this.jsf = jsf;
    this.locator = locator;
    this.outputRoot = outputRoot;
    this.classesDir = dir;
  }

  public void acceptResult(CompilationResult result) {
    try {
      ArrayList problemList = new ArrayList();

      this.jsf.getIFile().getDisplayPath();

      if (result.hasProblems()) {
        CategorizedProblem[] problems = result.getProblems();

        this.jsf.parseProblemCallbackJDT(this.locator, problems, problemList);
      }

      // Class files are handled only when the problem callback added nothing to problemList.
      if (problemList.isEmpty()) {
        ClassFile[] classFiles = result.getClassFiles();

        for (int i = 0; i < classFiles.length; i++) {
          ClassFile classFile = classFiles[i];

          char[][] compoundName = classFile.getCompoundName();
          // Name parts are joined with the platform separator, so {jsp_servlet, __foo} becomes
          // jsp_servlet/__foo on Unix.
          String className = new String(CharOperation.concatWith(compoundName, File.separatorChar));
          String qualifiedBinaryFileName = className + ".class";
          StringBuilder outputDir = new StringBuilder(this.outputRoot);

          // A separator is added only when outputRoot lacks a trailing one, so "/out" and "/out/"
          // both give "/out/jsp_servlet/__foo.class".
          outputDir.append((outputDir.charAt(outputDir.length()-1) == File.separatorChar)?"":File.separatorChar);
          outputDir.append(qualifiedBinaryFileName);

          String outFile = outputDir.toString();

          ICompositeFileBuilder.Range range = this.locator.getJavaRangeMap().get(className);

          // A nested class such as jsp_servlet/__foo$1 has no entry of its own, so it falls back
          // to jsp_servlet/__foo; pos > 0 skips a leading $.
          if (range == null) {
            int pos = className.indexOf("$");

            if (pos > 0) {
              range = this.locator.getJavaRangeMap().get(className.substring(0, pos));
            }
          }

          // Without a range the class is not written here, but it is still registered below.
          if (range != null) {
            File parentDir = (new File(outFile)).getParentFile();

            if (!parentDir.exists()) {
              FileSystemUtil.mkdirs(parentDir);
            }

            this.jsf.codeGenCallbackJDT(this.locator, classFile.getBytes(), range, outFile);
          }

          char[] typeName = compoundName[compoundName.length - 1];
          // For jsp_servlet/__foo this keeps the first 16 - 5 - 1 = 10 chars, jsp_servlet; a class
          // with no package gives "".
          String qualifiedPackageName = (className.length() == typeName.length) ? "" : qualifiedBinaryFileName.substring(0, className.length() - typeName.length - 1);

          this.classesDir.addFile(qualifiedPackageName, outFile.substring(outFile.lastIndexOf(File.separatorChar)+1));
        }
      }
    } catch (Exception e) {
      // The exception is wrapped because acceptResult declares no checked exceptions.
      throw new RuntimeException(e);
    }
  }
}
