package weblogic.jsp.languages.css;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;

/**
 * A style sheet AST node that describes itself to a client's structure builder.
 */
public interface IStructureAstNode
{
  /**
   * Adds this node's structure under parent through the builder and returns the node it made.
   */
  IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent);
}
