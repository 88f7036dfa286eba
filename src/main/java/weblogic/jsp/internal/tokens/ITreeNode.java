package weblogic.jsp.internal.tokens;

/**
 * A node of the red-black tree that holds a token stream: inner nodes carry the summed size of
 * their subtree, leaves are tokens, and the nil node ends every path.
 */
public interface ITreeNode
{
  int getSize();

  void setSize(int size);

  ITreeNode getLeft();

  ITreeNode getRight();

  void setLeft(ITreeNode node);

  void setRight(ITreeNode node);

  /** True for red. */
  boolean getColor();

  void setColor(boolean color);

  /**
   * Paths end at the nil node, not at null, so the end is tested with isNil.
   */
  boolean isNil();

  boolean isReadOnly();

  void setReadOnly();
}
