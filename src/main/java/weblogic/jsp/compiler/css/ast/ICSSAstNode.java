package weblogic.jsp.compiler.css.ast;

import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.wlw.lang.StructureCode;

/**
 * A node of a style sheet's AST.
 */
public interface ICSSAstNode extends IAstNode, weblogic.jsp.languages.css.IStructureAstNode
{
  StructureCode getStructureCode();

  String getNodeValue();

  /** The innermost node of the kind given that covers the offset, or null. */
  ICSSAstNode findNode(int offset, StructureCode code);
}
