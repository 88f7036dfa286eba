package weblogic.jsp.compiler.client;

import weblogic.jsp.wlw.lang.StructureCode;

/**
 * The client's builder of a document's structure; AST nodes describe themselves through it.
 */
public interface IStructureBuilder
{
  /**
   * astNode is untyped so that each language can pass its own node class.
   */
  IStructureNode createNode(StructureCode code, Object astNode);

  void addChild(IStructureNode parent, IStructureNode child);

  void setProperty(IStructureNode node, Object key, Object value);
}
