package weblogic.jsp.internal.css.info;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.internal.css.CSSAnalyzer;
import weblogic.jsp.internal.css.CSSLocator;
import weblogic.jsp.languages.jsp.nestedlang.IOuterCheckContext;

/**
 * The check result of a class attribute's value, with the context of the page it stands in.
 */
public class CSSInfoLocator extends CSSLocator
{
  /**
   * The page context the class attribute stands in, fixed at construction.
   */
  private final IOuterCheckContext _context;

  public CSSInfoLocator(IAst ast, CSSAnalyzer analyzer, IOuterCheckContext context)
  {
    super(ast, analyzer);
    _context = context;
  }

  public IOuterCheckContext getOuterCheckContext()
  {
    return _context;
  }
}
