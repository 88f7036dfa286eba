package weblogic.jsp.languages.jsp.nestedlang;

import java.util.LinkedHashMap;
import java.util.Map;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.languages.LocatorBase;

/**
 * The locator of a language that holds nested languages: keeps the locator of each nested AST
 * and gathers their diagnostics.
 */
public abstract class OuterLanguageLocator extends LocatorBase
{
  /**
   * LinkedHashMap keeps nested diagnostics in the order the ASTs were first set; setting an AST
   * again replaces its locator.
   */
  private final Map<IAst, ILocator> _nested = new LinkedHashMap<IAst, ILocator>();

  public void setNestedLocator(IAst nestedAst, ILocator locator)
  {
    _nested.put(nestedAst, locator);
  }

  /** Adds the diagnostics of every nested locator (with theirs upstream) to the list. */
  protected void aggregateNestedDiagnosticLists(DiagnosticList list)
  {
    for (ILocator locator : _nested.values()) {
      DiagnosticList d = locator.getDiagnosticList(true);
      // A nested locator that returns no list is skipped.
      if (d != null) {
        list.add(d);
      }
    }
  }
}
