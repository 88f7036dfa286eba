/*
 * Carries the result of checking one EL AST: the AST, the global expression scope (possibly null)
 * and the diagnostics from ELChecker. Without aggregation it returns the check diagnostics
 * directly; with aggregation it builds a new list combining them with the AST's own aggregated
 * diagnostics, including those from parsing.
 */
package weblogic.jsp.internal.jsp.el;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.jsp.expressioninfo.IExpressionObject;
import weblogic.jsp.languages.LocatorBase;

public class ELLocator extends LocatorBase {
  IAst _ast;
  IExpressionObject _scope;
  DiagnosticList _diags;

  public ELLocator( IAst ast, IExpressionObject scope, DiagnosticList diags)
  {
    _ast                  = ast;
    _scope                = scope;
    _diags             = diags;
  }

  public IAst getAst() { return _ast; }

  public ICheckResult getCheckResult() {
    return null;
  }

  public DiagnosticList getDiagnosticList(boolean aggregateUpstream) {
    if (!aggregateUpstream) {
      return _diags;
    }

    // The new list spans offsets 0 to Integer.MAX_VALUE, so diagnostics added from either source
    // are kept whatever their position.
    DiagnosticList ret = new DiagnosticList(_diags, 0, Integer.MAX_VALUE, 0, 
      _ast.getTokenStream().getAbsoluteLineInfo());

    ret.add(_diags);
    ret.add(_ast.getDiagnosticList(true));

    return ret;
  }

  public ILanguage getLanguage() { return _ast.getLanguage(); }
}
