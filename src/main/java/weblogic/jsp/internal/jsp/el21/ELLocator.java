/*
 * Carries the outcome of checking an EL AST: the AST plus the diagnostics from the check, with no
 * check result.
 */
package weblogic.jsp.internal.jsp.el21;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.languages.LocatorBase;

public class ELLocator extends LocatorBase {
  IAst _ast;
  DiagnosticList _diags;
  
  public ELLocator(IAst ast, DiagnosticList diags) {
    _ast = ast;
    _diags = diags;
  }
  
  @Override
  public IAst getAst() {
    return _ast;
  }
  
  @Override
  public ICheckResult getCheckResult() {
    return null;
  }
  
  @Override
  public DiagnosticList getDiagnosticList(boolean aggregateUpstream) {
    //if false, only want the diagnostics from this language
    if (!aggregateUpstream) {
       // Without aggregation, only the diagnostics produced by the EL check are returned.
       return _diags;
    }
    
    // With aggregation, a new list combines the EL check's diagnostics with those the AST returns
    // when asked for its aggregated list.
    DiagnosticList ret = new DiagnosticList(_diags, 0, Integer.MAX_VALUE, 0,
                                            _ast.getTokenStream().getAbsoluteLineInfo());
    ret.add(_diags);
    ret.add(_ast.getDiagnosticList(true));
    return ret;
  }
  
  @Override
  public ILanguage getLanguage() {
    return _ast.getLanguage();
  }
}
