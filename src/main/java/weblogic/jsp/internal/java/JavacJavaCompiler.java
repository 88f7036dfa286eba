package weblogic.jsp.internal.java;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.internal.CPL;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.languages.java.IJavaCompiler;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.utils.compiler.FileSystemUtil;

/**
 * Compiles one in-memory Java source with javax.tools and hands each class and the diagnostics
 * back to the source file.
 */
public class JavacJavaCompiler implements IJavaCompiler {
  private JavaCompiler _javaCompiler;
  private WeblogicJavaFileManager _javaFileManager;
  // map from option to value
  // value is null if it is not specified
  private Map<String,String> _options;

  public JavacJavaCompiler(JavaCompiler javaCompiler,
                           WeblogicJavaFileManager javaFileManager,
                           Map<String,String> options)
  {
    _javaCompiler = javaCompiler;
    _javaFileManager = javaFileManager;
    _options = options;
  }

  public void generateByteCode(IFile outputRoot, ITextBuffer javaBuffer,
      JavaLocator locator, JavaSourceFile jsf)
  {
    CPL cpl = jsf.getCPL();
    // @see JavaSourceFile.codeGenCallbackJavac
    JavaSourceFile sourceFile = jsf;

    IFile ifile = jsf.getIFile();
    // The source text comes from the buffer passed in, not from disk, and the file's URI names it.
    SimpleJavaFileObject sfo = new InMemoryJavaSourceFile(ifile.getURI(),
                                                          javaBuffer.getText());
    ArrayList<JavaFileObject>  fileObjects = new ArrayList<JavaFileObject>();

    fileObjects.add(sfo);

    // this should be called prior to compiling since the errors
    // encountered are all passed through this, even if the compilation
    // task as a whole is successful; so we don't need to do anything
    // interesting with the result of the compilation task
    DiagnosticCollector<JavaFileObject> diagnostics =
      new DiagnosticCollector<JavaFileObject>();

    JavaCompiler javac = _javaCompiler;
    WeblogicJavaFileManager javaFileManager = _javaFileManager;

    // configurable settings for javac compiler
    List<String> settings = new ArrayList<String>();
    String debug = _options.get("debug");
    // A missing or non-true "debug" value leaves debug info out.
    if ((debug != null) && Boolean.parseBoolean(debug)) {
      settings.add("-g");
    }
    // Warnings and annotation processing are always off, whatever the options say.
    settings.add("-nowarn");
    settings.add("-proc:none");
    String classPath = _options.get("classpath");
    if (classPath != null) {
      settings.add("-cp");
      settings.add(classPath);
    }

    String source = _options.get("source");
    if(source != null){
      settings.add("-source");
      settings.add(source);
    }

    String target = _options.get("target");
    if(target != null){
      settings.add("-target");
      settings.add(target);
    }

    JavaCompiler.CompilationTask ct = javac.getTask(null, javaFileManager, diagnostics,
                                       settings, null, fileObjects);

    // the compiler instance is shared, so calls are serialized on it
    boolean success = false;
    synchronized(javac) {
      // The package prefix is set on the shared file manager under the same lock, so it matches
      // the CPL of the file now being compiled.
      javaFileManager.setPackagePrefix(cpl.getPackagePrefix());
      // A failed compilation writes no class files, but the diagnostics below are still passed on.
      success = ct.call();
    }

    if (success) {
      List<InMemoryByteCodeFile> classes =
        javaFileManager.getClasses(sfo.getName());

      for (InMemoryByteCodeFile bytecodeFile : classes) {
        byte[] origBuffer = bytecodeFile.getBytecode();
        String className = bytecodeFile.getClassName();
        ICompositeFileBuilder.Range range =
          locator.getJavaRangeMap().get(
            className.replace('.', File.separatorChar));
        if (range == null) {
          // see if there was an extra class created with an inner anonymous class;
          // in that case, the range should be the same as the top-level class
          int pos = className.indexOf("$");
          // Nested classes such as a.B$1 fall back to the range of their top-level class a.B; a
          // name beginning with $ is not split.
          if (pos > 0) {
            range = locator.getJavaRangeMap().get(
              className.substring(0, pos).replace('.', File.separatorChar));
          }
        }

        // A class with no range in the map gets no callback.
        if (range != null) {
          // The output root's display path must end in a separator, since the class path is
          // appended directly.
          String outFile = outputRoot.getDisplayPath() +
            className.replace('.', File.separatorChar) + ".class";
          File parentDir = new File(outFile).getParentFile();

          if (!parentDir.exists()) {
            FileSystemUtil.mkdirs(parentDir);
          }

          sourceFile.codeGenCallbackJavac(locator, origBuffer, range, outFile);
        }
      }
    }

    // Diagnostics are handed over whether or not the compilation succeeded.
    sourceFile.parseDiagnosticsCallbackJavac(locator, diagnostics);
  }

  public void cleanup() {
    try {
      _javaFileManager.close();
    } catch (IOException e) {
      // A failure on close is printed and not rethrown.
      e.printStackTrace();
    }
  }
}
