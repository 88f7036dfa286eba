package weblogic.jsp.compiler.jsp.ast;

import weblogic.jsp.compiler.IAstNode;

/**
 * A node of a JSP page's AST; getNodeType gives its kind (page, element, action, directive, ...).
 */
public interface IJspNode extends IAstNode
{
  int getNodeType();

  /**
   * Typed as IAstNode, so a JSP node's parent need not be a JSP node.
   */
  IAstNode getParent();
}
