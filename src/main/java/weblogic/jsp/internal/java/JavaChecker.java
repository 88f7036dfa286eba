/*
 * Runs on construction. The locator's text goes to javac's parser as one in-memory source, and
 * only parsing is done. Each error diagnostic is moved from source offsets to document offsets and
 * added to the locator. The locator is made writable for the duration and set back to read-only
 * afterwards if it was read-only before.
 */
package weblogic.jsp.internal.java;

import java.net.URI;
import java.util.Collections;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;

import com.sun.source.util.JavacTask;

import weblogic.jsp.compiler.CheckResultMap;
import weblogic.jsp.compiler.Diagnostic;

/**
 * Checks a Java source file's syntax with javac's parser (types are resolved when the file is
 * compiled) and records the result on the file's locator: the syntax errors at their offsets,
 * and the check result.
 */
public class JavaChecker
{
  private final JavaLocator _locator;

  public JavaChecker(JavaLocator locator)
  {
    _locator = locator;
    check();
  }

  private void check()
  {
    String text = _locator.getAst().getTokenStream().getTextBuffer().getText();
    // Token offsets need not start at zero, but javac counts from the start of the text, so this
    // base is added to every position.
    int base = _locator.getAst().getTokenStream().getStartingOffset();
    CheckResultMap result = new CheckResultMap();
    // This is null when no system compiler is present; then nothing is parsed and the result says
    // there are no errors.
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    boolean errors = false;
    boolean wasReadOnly = _locator.isReadOnly();
    if (wasReadOnly) {
      _locator.setReadOnlyFalse();
    }
    if (javac != null) {
      DiagnosticCollector<JavaFileObject> diags = new DiagnosticCollector<JavaFileObject>();
      JavaFileObject src = new InMemoryJavaSourceFile(URI.create("string:///Check.java"), text);
      // -proc:none keeps annotation processors from running, and the task is used only to parse.
      JavacTask task = (JavacTask) javac.getTask(null, null, diags,
        java.util.Arrays.asList("-proc:none"), null, Collections.singletonList(src));
      try {
        task.parse();
      } catch (java.io.IOException e) {
        _locator.addDiagnostic(e.toString(), Diagnostic.Severity.ERROR, base, base);
      }
      for (javax.tools.Diagnostic<? extends JavaFileObject> d : diags.getDiagnostics()) {
        // Only errors count; warnings and notes are dropped.
        if (d.getKind() == javax.tools.Diagnostic.Kind.ERROR) {
          errors = true;
          // javac reports -1 when it has no position, so the start falls back to 0 and the end to
          // the start. For example, a start of 12 with no end gives the range base+12 to base+12.
          int start = d.getStartPosition() < 0 ? 0 : (int) d.getStartPosition();
          int end = d.getEndPosition() < 0 ? start : (int) d.getEndPosition();
          _locator.addDiagnostic(d.getMessage(null), Diagnostic.Severity.ERROR, base + start, base + end);
        }
      }
    }
    result.setHasErrors(errors);
    _locator.setCheckResult(result);
    if (wasReadOnly) {
      _locator.setReadOnly();
    }
  }

  public JavaLocator getLocator()
  {
    return _locator;
  }
}
