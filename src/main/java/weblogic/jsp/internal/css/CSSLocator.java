/*
 * Check result for a CSS file: it ties the analyzed AST to its analyzer and exposes diagnostics,
 * adding none of its own.
 */
package weblogic.jsp.internal.css;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.languages.LocatorBase;

public class CSSLocator extends LocatorBase implements ILocator
{
  protected final IAst _ast;
  protected DiagnosticList _diagnosticList;
  protected CSSAnalyzer _analyzer;
  
  
  public CSSLocator(IAst ast, CSSAnalyzer analyzer)
  {
    _ast = ast;
    _analyzer = analyzer;
    // Its own list starts empty and is locked read-only at once, so the locator contributes no
    // diagnostics.
    _diagnosticList = new DiagnosticList(_ast.getLanguage(), _ast.getTokenStream().getAbsoluteLineInfo());
    _diagnosticList.setReadOnly();
  }
  

  @Override
  public IAst getAst()
  {
    return _ast;
  }

  @Override
  public ILanguage getLanguage()
  {
    return _ast.getLanguage();
  }

  @Override
  public DiagnosticList getDiagnosticList(boolean aggregateUpstream)
  {
    if (aggregateUpstream)
    {
      // With aggregation a fresh list joins this empty list with the AST's aggregated diagnostics;
      // without it the read-only list is returned.
      return new DiagnosticList(_diagnosticList, _ast.getDiagnosticList(true));
    }
    else
    {
      return _diagnosticList;
    }
  }
  
  public CSSAnalyzer getAnalyzer()
  {
    return _analyzer;
  }


  @Override
  public ICheckResult getCheckResult()
  {
    return null;
  }

}
