package weblogic.jsp.compiler.css.ast;

import java.util.List;

/**
 * A selector of a ruleset.
 */
public interface ICSSSelector extends ICSSAstNode
{
  int getType();

  List getClasses();

  List getIDs();

  boolean isSimple();
}
