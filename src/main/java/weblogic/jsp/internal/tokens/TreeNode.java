/*
 * Inner node of a red/black tree that keeps its children plus one int packing a read-only flag in
 * bit 31, a black flag in bit 30 and the subtree's character size in the low 30 bits. Every setter
 * throws once the node is read-only. The copy constructor yields a writable twin that shares its
 * children, which lets a frozen tree be edited by copying only the nodes on a path.
 */
package weblogic.jsp.internal.tokens;

/**
 * An inner node of a persistent red/black tree.
 * It tracks the size of its subtree, its color
 * and whether it is read only.
 */
class TreeNode
  implements ITreeNode
{
  private static final int READONLY = 0x80000000;
  private static final int BLACK_BIT = 0x40000000;
  private static final int SIZE_MASK = 0x3FFFFFFF;

  private ITreeNode _left;
  private ITreeNode _right;
  private int _size;
  
  /**
   * size is stored as given, so a new node starts writable and red as long as size fits in the low
   * 30 bits.
   */
  TreeNode(ITreeNode left, ITreeNode right, int size)
  {
    _left = left;
    _right = right;
    _size = size;
  }
  
  TreeNode(TreeNode other)
  {
    _left = other._left;
    _right = other._right;
    // Clears only the read-only bit, keeping colour and size.
    _size = other._size & 0x7FFFFFFF;
  }

  public boolean isReadOnly()
  {
    return (_size & READONLY) != 0;
  }
  
  public void setReadOnly()
  {
    _size |= READONLY;
    // Stops at children that are already read-only, so frozen subtrees are not walked again.
    if (!_left.isReadOnly())
      _left.setReadOnly();
    
    if (!_right.isReadOnly())
      _right.setReadOnly();
  }
  
  public boolean isNil()
  {
    return false;
  }

  public int getSize()
  {
    return _size & SIZE_MASK;
  }

  public void setSize(int size)
  {
    mutate();
    // Flag bits are kept; the argument is not masked, so it must stay within SIZE_MASK.
    _size = (_size & ~SIZE_MASK) | size;
  }

  public ITreeNode getLeft()
  {
    return _left;
  }

  public ITreeNode getRight()
  {
    return _right;
  }

  public void setRight(ITreeNode newNode)
  {
    mutate();
    _right = newNode;
  }

  public void setLeft(ITreeNode newNode)
  {
    mutate();
    _left = newNode;
  }

  public boolean getColor()
  {
    return (_size & BLACK_BIT) != 0;
  }

  public void setColor(boolean color)
  {
    mutate();
    if (color)
      _size |= BLACK_BIT;
    else
      _size &= ~BLACK_BIT;
  }
  
  private void mutate()
  {
    if (isReadOnly()) throw new IllegalStateException();
  }
  
  public String toString()
  {
    return "TreeNode: size = " + getSize() + " color = " + getColor()
      + " readonly = " + isReadOnly();
  }
}
