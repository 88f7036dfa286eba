/*
 * Stands for the Java file generated from a JSP page. Its language, AST and check result are all
 * null. Its diagnostics are harvested on demand from the mapped source file, with the aggregate
 * flag passed through and a null second argument.
 */
package weblogic.jsp.internal.jsp;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.languages.LocatorBase;
import weblogic.jsp.wlw.filesystem.IFile;

public class JspScriptLocator extends LocatorBase
{
  JspLocator _jspLocator;
  IFile _fileJava;
  final ICompositeFileBuilder.IMappedSourceFile _mappedSrcFile;

  public JspScriptLocator(JspLocator jspLocator, IFile fileJava, ICompositeFileBuilder.IMappedSourceFile mappedSrcFile)
  {
    _jspLocator = jspLocator;
    _fileJava = fileJava;
    _mappedSrcFile = mappedSrcFile;
  }

  public ILanguage getLanguage()
  {
    return null;
  }

  public IAst getAst() {
    return null;
  }

  public ICheckResult getCheckResult()
  {
    return null;
  }

  public DiagnosticList getDiagnosticList(boolean aggregateUpstream)
  {
    return _mappedSrcFile.harvestDiagnostics(aggregateUpstream, null);
  }
}
