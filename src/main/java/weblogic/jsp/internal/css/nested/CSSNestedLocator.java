package weblogic.jsp.internal.css.nested;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.internal.css.CSSAnalyzer;
import weblogic.jsp.internal.css.CSSLocator;

/**
 * The check result of style declarations nested in another language (a style attribute).
 */
public class CSSNestedLocator extends CSSLocator
{
  /**
   * Adds no state of its own to CSSLocator.
   */
  public CSSNestedLocator(IAst ast, CSSAnalyzer analyzer)
  {
    super(ast, analyzer);
  }
}
