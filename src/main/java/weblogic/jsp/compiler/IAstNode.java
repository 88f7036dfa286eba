package weblogic.jsp.compiler;

import java.util.List;

/**
 * A node of an AST; its extent is given by absolute offsets in the file.
 */
public interface IAstNode
{
  /**
   * Absolute in the file, so it compares with token offsets without adding a buffer start.
   */
  int getStartingOffset();

  int getEndingOffset();

  List<IAstNode> getChildren();

  /** The AST of a nested language held by this node, or null. */
  IAst getNestedAst();
}
