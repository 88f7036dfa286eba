package weblogic.jsp.compiler.css.ast;

import java.util.List;

/**
 * Selectors and the declarations that apply to them.
 */
public interface ICSSRuleset extends ICSSAstNode
{
  /**
   * A ruleset may name several selectors; for example, "h1, h2" gives two.
   */
  List getSelectors();

  List getDeclarations();
}
