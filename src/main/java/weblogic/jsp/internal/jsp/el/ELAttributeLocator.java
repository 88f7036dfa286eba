/*
 * Serves as the locator for an attribute-value AST. It has no check result of its own. Its
 * diagnostic list starts empty each call and, when aggregation upstream is requested, collects the
 * diagnostics of the nested locators registered on it.
 */
package weblogic.jsp.internal.jsp.el;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.languages.jsp.nestedlang.OuterLanguageLocator;

public class ELAttributeLocator extends OuterLanguageLocator {

  IAst _ast;

  public ELAttributeLocator( IAst ast)
  {
    _ast                  = ast;
  }

  public IAst getAst() { return _ast; }

  public ICheckResult getCheckResult() {
    return null;
  }

  public DiagnosticList getDiagnosticList(boolean aggregateUpstream) {
    DiagnosticList ret = new DiagnosticList(getLanguage(), getAst().getTokenStream().getAbsoluteLineInfo());
    if (aggregateUpstream) {
      aggregateNestedDiagnosticLists(ret);
    }
    return ret;
  }
}
