/*
 * Stores a token stream as a red/black tree whose leaves are TokenImpl objects and whose inner
 * TreeNodes hold the total character length below them. A character offset is found by going left
 * while it falls inside the left subtree, and otherwise going right after adding the left size to
 * a running offset. Building and inserting keep a shared NIL sentinel as the rightmost leaf, so
 * appending at getSize() lands on it. Nodes have no parent pointers, so each edit records its
 * root-to-leaf path in a stack array, and the rebalancing and rotation helpers read parents from
 * it through x, px and ppx. After setReadOnly the tree is frozen, and trees sharing its nodes copy
 * each read-only node on a path before changing it.
 */
package weblogic.jsp.internal.tokens;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** 
 * A token stream implementation that arranges the tokens
 * as the leaf nodes of a persistent red/black tree.
 */
public class TokenStreamTree
  implements ITokenStreamImpl
{
  // PRIVATE CLASSES

  private static final ITreeNode NIL = new NilNode();
  /**
   * Line separator used by toString.
   */
  static final String NEWLINE = System.getProperty("line.separator");

  /**
   * The one shared sentinel: it has size 0, is black, and is its own child, so code that walks
   * past the root or a leaf sees an empty black node. Setters do nothing, so the shared instance
   * never changes. isReadOnly returns false so that createMutableNode's assertion passes when NIL
   * stands for the root's parent.
   */
  private static final class NilNode implements ITreeNode {

    public int getSize()
    {
      return 0;
    }

    public ITreeNode getLeft()
    {
      return this;
    }

    public ITreeNode getRight()
    {
      return this;
    }

    public boolean getColor()
    {
      return true;
    }

    public void setColor(boolean color)
    {
    }

    public boolean isReadOnly()
    {
      return false;
    }

    public void setReadOnly()
    {
    }

    public boolean isNil()
    {
      return true;
    }

    public void setRight(ITreeNode newNode)
    {
    }

    public void setLeft(ITreeNode newNode)
    {
    }

    public void setSize(int size)
    {
    }

  }

  // PRIVATE INSTANCE VARIABLES
  
  private int _tokenCount;
  /**
   * Null when the tree holds no tokens; lookups treat any node whose isNil() is true as a leaf and
   * cast it to TokenImpl.
   */
  private ITreeNode _root;
  /**
   * Set only by setReadOnly; mutate checks it before each insert, delete or replace.
   */
  private boolean _readOnly;
  
  // CONSTRUCTORS
  
  TokenStreamTree()
  {
  }

  /**
   * Shares the other tree's nodes instead of copying them. The new tree starts writable and copies
   * only nodes already marked read-only, so the other tree must be frozen for the two to stay
   * independent.
   */
  TokenStreamTree(TokenStreamTree other)
  {
    _tokenCount = other._tokenCount;
    _root = other._root;
  }

  TokenStreamTree(TokenStreamList other)
  {
    _tokenCount = other.getTokenCount();
    buildFromSortedTokens(other.copyTokens());
  }
  
  /**
   * Builds a balanced tree in place, one row at a time from the leaves up. Each row pairs
   * neighbours into new TreeNodes, red on the first row and alternating black and red above, and
   * writes the parents back into the front of the array until one node is left. The last slot is
   * overwritten by NIL, so it must hold no token.
   */
  private void buildFromSortedTokens(ITreeNode[] tokens)
  {
    int len = tokens.length;
    
    // set up sentinel
    tokens[len - 1] = NIL;

    // build tree from the bottom up

    boolean color = false;
    while (len > 1)
    {
      boolean odd = (len & 1) == 1;
      int i = 0;
      while (i < len)
      {
        ITreeNode p;
        // An odd row carries one spare node up unchanged, at the end on red rows and at the front
        // on black rows, where it is also made black. For example, a red row of 5 pairs 0-1 and
        // 2-3 and carries 4; a black row of 5 carries 0 and pairs 1-2 and 3-4; both write to slots
        // 0, 1 and 2.
        if (odd && ((i == 0 && color) || i + 1 == len))
        {
          // the unpaired node is carried up to the next row as is
          p = tokens[i];
          // on a black row, mark it black
          if (color) p.setColor(true);
          ++i;
        }
        else
        {
          ITreeNode left = tokens[i];
          ITreeNode right = tokens[i + 1];
          p = new TreeNode(left, right, left.getSize() + right.getSize());
          p.setColor(color);
          i += 2;
        }
        // the next row is written back into the front of the array
        tokens[(i - 1) >> 1] = p;
      }
      // Row length halves, rounding up: 5 becomes 3, then 2, then 1.
      len = (len + 1) >> 1;
      color = !color;
    }
    
    _root = tokens[0];
  }

  // PUBLIC INSTANCE METHODS

  public int getSize()
  {
    // Total character length of all tokens, read from the root in constant time.
    return _root == null ? 0 : _root.getSize();
  }

  public int getTokenCount()
  {
    return _tokenCount;
  }
        
  public void addLast(TokenImpl ti)
  {
    // Offset equal to the total size always goes right and ends on the NIL sentinel, so the token
    // lands after every real token.
    insert(getSize(), ti);
  }
  
  /**
   * Places newToken so it starts at offset, which must be an existing token's start or the total
   * size. The new inner node takes the found leaf as its right child, so that leaf ends up after
   * newToken.
   */
  public void insert(int offset, TokenImpl newToken)
  {
    assert newToken.getSize() > 0
      : "Cannot insert 0 length tokens into the token tree impl.";

    mutate();

    ++_tokenCount;

    if (_root == null)
    {
      assert offset == 0;
      // The first token is paired with NIL, which makes the sentinel the rightmost leaf.
      _root = new TreeNode(newToken, NIL, newToken.getSize());
      return;
    }
    
    // Path from the root; stack[curdepth] is the node being examined.
    ITreeNode[] stack = new ITreeNode[getStackSize()];
    stack[0] = _root;
    int curoffset = 0;
    int curdepth = 0;
    for (;;)
    {
      if (stack[curdepth].isNil())
      {
        // Reaching a leaf whose start differs from offset means offset fell inside that token,
        // e.g. offset 7 landing on a token starting at 5.
        if (offset != curoffset)
        {
          throw new IllegalArgumentException
            (
              "Cannot insert into middle of token"
            );
        }
        // Each read-only ancestor on the path is copied and relinked before any child pointer on
        // the path changes.
        createMutableNodes(stack, curdepth - 1);
        ITreeNode right = stack[curdepth];
        ITreeNode parent = stack[curdepth - 1];
        // The new node replaces the leaf in its parent and is put on the stack so rebalancing
        // starts from it.
        ITreeNode newNode = new TreeNode(newToken, right, newToken.getSize() + right.getSize());
        stack[curdepth] = newNode;
        if (right == parent.getLeft())
          parent.setLeft(newNode);
        else
          parent.setRight(newNode);
        fixAfterInsertion(stack, curdepth);
        return;
      }
      
      // With a left size of 12 and curoffset 0, offset 15 goes right with curoffset 12.
      if (offset < curoffset + stack[curdepth].getLeft().getSize())
      {
        stack[curdepth + 1] = stack[curdepth].getLeft();
      }
      else
      {
        curoffset += stack[curdepth].getLeft().getSize();
        stack[curdepth + 1] = stack[curdepth].getRight();
      }
      
      ++curdepth;
    }   
  }

  /**
   * Red/black insertion rebalancing driven by the path stack. Sizes on the path are first
   * recomputed bottom-up, and the new node is made red. While its parent is red, either the uncle
   * is recoloured or the grandparent is rotated. true means black throughout.
   */
  private void fixAfterInsertion(ITreeNode[] st, int d)
  {
    fixupSizes(st, d);
    x(st, d).setColor(false);
    while (!x(st, d).isNil() && x(st, d) != _root
      && !px(st, d).getColor())
    {
      if (px(st, d) == ppx(st, d).getLeft())
      {
        ITreeNode y = ppx(st, d).getRight();
        if (!y.getColor())
        {
          px(st, d).setColor(true);
          // The uncle is off the path and may be shared read-only, so it is copied before
          // recolouring; d -= 2 then moves x to the grandparent.
          y = createMutableNode(y, ppx(st, d));
          y.setColor(true);
          ppx(st, d).setColor(false);
          d -= 2;
        }
        else
        {
          if (x(st, d) == px(st, d).getRight())
          {
            // Rotating the parent swaps the stack's last two entries: the old x moves up to depth
            // d-1, and the old parent becomes x at depth d.
            --d;
            ITreeNode x = x(st, d);
            ITreeNode newp = x.getRight();
            rotateLeft(x(st, d), px(st, d));
            st[d] = newp;
            ++d;
            st[d] = x;
          }
          px(st, d).setColor(true);
          ppx(st, d).setColor(false);
          // ppx is NIL when d is below 2. Otherwise, after the grandparent is rotated down, the
          // parent takes its stack slot and x moves up one level, so the stack stays a root-to-x
          // path.
          if (!ppx(st, d).isNil())
          {
            rotateRight(ppx(st, d), ppx(st, d - 1));
            st[d - 2] = st[d - 1];
            st[d - 1] = st[d];
            --d;
          }
        }
      }
      else
      {
        // Mirror image of the branch above, with left and right swapped.
        ITreeNode y = ppx(st, d).getLeft();
        if (!y.getColor())
        {
          px(st, d).setColor(true);
          y = createMutableNode(y, ppx(st, d));
          y.setColor(true);
          ppx(st, d).setColor(false);
          d -= 2;
        }
        else
        {
          if (x(st, d) == px(st, d).getLeft())
          {
            --d;
            ITreeNode x = x(st, d);
            ITreeNode newp = x.getLeft();
            rotateRight(x(st, d), px(st, d));
            st[d] = newp;
            ++d;
            st[d] = x;
          }
          px(st, d).setColor(true);
          ppx(st, d).setColor(false);
          if (!ppx(st, d).isNil())
          {
            rotateLeft(ppx(st, d), ppx(st, d - 1));
            st[d - 2] = st[d - 1];
            st[d - 1] = st[d];
            --d;
          }
        }
      }
    }
    
    _root.setColor(true);
  }
  
  /**
   * Removes the token starting at offset by replacing its parent inner node with the token's
   * sibling, so the tree loses one leaf and one inner node. Returns the removed token.
   */
  public TokenImpl delete(int offset)
  {
    mutate();

    assert _root != null;

    --_tokenCount;

    ITreeNode[] st = new ITreeNode[getStackSize()];
    
    int d = 0;
    int curoffset = 0;
    st[0] = _root;
    
    for (;;)
    {
      ITreeNode x = x(st, d);
      if (x.isNil())
      {
        int rootsize = _root.getSize();
        int nodesize = x.getSize();
        ITreeNode px = px(st, d);
        ITreeNode y;
        if (px.getLeft() == x)
          y = px.getRight();
        else
          y = px.getLeft();
        if (offset != curoffset)
        {
          throw new IllegalArgumentException
            (
              "Token is not in tree"
            );
        }
        // When the parent is the root, the sibling becomes the root; a NIL sibling means the last
        // real token is gone and the tree is empty.
        if (px == _root)
        {
          if (y == NIL)
            _root = null;
          else
            _root = y;
        }
        else
        {
          // Ancestors up to the grandparent are made writable before the grandparent is relinked
          // to the sibling.
          createMutableNodes(st, d - 2);
          ITreeNode ppx = ppx(st, d);
          if (ppx.getLeft() == px)
            ppx.setLeft(y);
          else
            ppx.setRight(y);
          y = createMutableNode(y, ppx);
          // The sibling now sits at the parent's depth, so the stack is shortened by one before
          // sizes along it are recomputed.
          --d;
          st[d] = y;
          fixupSizes(st, d);
          // Removing a black parent shortens the black height along the sibling's paths; a red one
          // changes nothing.
          if (px.getColor())
            fixAfterDeletion(st, d);
        }
        assert _root == null || _root.getSize() == rootsize - nodesize
          : "new root sz = " + _root.getSize() + " old root sz = " 
          + rootsize + " ts = " + this;
        return (TokenImpl)x;
      }
      
      if (offset < curoffset + x.getLeft().getSize())
      {
        ++d;
        st[d] = x.getLeft();
      }
      else
      {
        curoffset += x.getLeft().getSize();
        ++d;
        st[d] = x.getRight();
      }
    }
  }

  /**
   * Red/black deletion rebalancing from st[d]. While that node is black and not the root, its
   * sibling w is copied writable and the textbook cases are applied, with the stack rewritten
   * after each rotation so px and ppx stay correct.
   */
  private void fixAfterDeletion(ITreeNode[] st, int d)
  {
    while (x(st, d) != _root && x(st, d).getColor())
    {
      if (x(st, d) == px(st, d).getLeft())
      {
        ITreeNode w = createMutableNode(px(st, d).getRight(), px(st, d));
        assert px(st, d).getRight() == w;
        if (!w.getColor())
        {
          w.setColor(true);
          px(st, d).setColor(false);
          rotateLeft(px(st, d), ppx(st, d));
          // After the parent is rotated down, w takes its slot, so the stack grows one deeper: w,
          // then the old parent, then x.
          st[d + 1] = st[d];
          st[d] = st[d - 1];
          st[d - 1] = w;
          ++d;
          w = createMutableNode(px(st, d).getRight(), px(st, d));
        }
        if (w.getLeft().getColor() && w.getRight().getColor())
        {
          w.setColor(false);
          // Making w red moves the missing black up one level, to the parent.
          --d;
        }
        else
        {
          if (w.getRight().getColor())
          {
            // The return value is dropped because createMutableNode already links the copy into w.
            createMutableNode(w.getLeft(), w);
            w.getLeft().setColor(true);
            w.setColor(false);
            rotateRight(w, px(st, d));
            w = px(st, d).getRight();
          }
          w.setColor(px(st, d).getColor());
          px(st, d).setColor(true);
          createMutableNode(w.getRight(), w);
          w.getRight().setColor(true);
          rotateLeft(px(st, d), ppx(st, d));
          // This case finishes balancing; resetting the stack to the root ends the loop.
          st[0] = _root;
          d = 0;
        }
      }
      else
      {
        // Mirror image of the branch above, with left and right swapped.
        ITreeNode w = createMutableNode(px(st, d).getLeft(), px(st, d));
        assert px(st, d).getLeft() == w;
        if (!w.getColor())
        {
          w.setColor(true);
          px(st, d).setColor(false);
          rotateRight(px(st, d), ppx(st, d));
          st[d + 1] = st[d];
          st[d] = st[d - 1];
          st[d - 1] = w;
          ++d;
          w = createMutableNode(px(st, d).getLeft(), px(st, d));
        }
        if (w.getLeft().getColor() && w.getRight().getColor())
        {
          w.setColor(false);
          --d;
        }
        else
        {
          if (w.getLeft().getColor())
          {
            createMutableNode(w.getRight(), w);
            w.getRight().setColor(true);
            w.setColor(false);
            rotateLeft(w, px(st, d));
            w = px(st, d).getLeft();
          }
          w.setColor(px(st, d).getColor());
          px(st, d).setColor(true);
          createMutableNode(w.getLeft(), w);
          w.getLeft().setColor(true);
          rotateRight(px(st, d), ppx(st, d));
          st[0] = _root;
          d = 0;
        }
      }
    }
    // Makes x black, which also repaints a red node reached by moving up.
    x(st, d).setColor(true);
  }

  /**
   * Returns the token containing offset, positioned at its start within the tree plus
   * streamOffset. For example, tokens of sizes 4 and 6 with offset 5 and streamOffset 100 give the
   * second token at 104.
   */
  public Token getTokenAtOffset(int offset, int streamOffset)
  {
    int curoffset = 0;
    ITreeNode x = _root;
    while (!x.isNil())
    {
      if (offset < curoffset + x.getLeft().getSize())
      {
        x = x.getLeft();
      }
      else
      {
        curoffset += x.getLeft().getSize();
        x = x.getRight();
      }
    }
    
    return new Token((TokenImpl)x, streamOffset + curoffset);
  }
  
  public TokenImpl getTokenImplAtOffset(int offset)
  {
    int curoffset = 0;
    ITreeNode x = _root;
    while (!x.isNil())
    {
      if (offset < curoffset + x.getLeft().getSize())
      {
        x = x.getLeft();
      }
      else
      {
        curoffset += x.getLeft().getSize();
        x = x.getRight();
      }
    }
    
    return (TokenImpl)x; 
  }
  
  /**
   * Relies on NIL being the rightmost leaf. The last real token is the rightmost leaf of the left
   * subtree of NIL's parent, and because NIL is empty that token starts at the total size minus
   * its own size.
   */
  public Token getLastToken(int streamOffset)
  {
    if (_tokenCount == 0) return null;
    
    ITreeNode x;
    ITreeNode px = null;
    
    for (x = _root; !x.isNil(); x = x.getRight())
      px = x;
    
    for (x = px.getLeft(); !x.isNil(); x = x.getRight())
      ;
    
    return new Token((TokenImpl)x, streamOffset + _root.getSize()
                     - x.getSize());
  }
  
  public Iterator getTokenImplIterator(int offset)
  {
    return getIterator(offset, 0, false);
  }

  public Iterator getTokenIterator(int offset, int streamOffset)
  {
    return getIterator(offset, streamOffset, true);
  }
  
  private Iterator getIterator(int tokenOffset, int streamOffset,
                               boolean createTokens)
  {
    return new TreeIterator(tokenOffset, streamOffset, createTokens);
  }
  
  /**
   * Swaps the leaf containing offset for newToken without rebalancing, since the leaf count is
   * unchanged. Unlike insert and delete, offset need not be a token start.
   */
  public void replaceToken(int offset, TokenImpl newToken)
  {
    mutate();

    int curoffset = 0;
    int d = 0;
    ITreeNode st[] = new ITreeNode[getStackSize()];
    st[0] = _root;
    
    for (;;)
    {
      ITreeNode x = x(st, d);
      if (x.isNil())
      {
        createMutableNodes(st, d - 1);
        ITreeNode px = px(st, d);
        ITreeNode x1 = x(st, d);

        assert px != null;
             
        if (x1 == px.getLeft())
          px.setLeft(newToken);
        else
          px.setRight(newToken);
        
        // Sizes are recomputed only when the length differs, from the parent upward.
        if (newToken.getSize() != x1.getSize())
          fixupSizes(st, d - 1);
        
        return;
      }
           
      if (offset < curoffset + x.getLeft().getSize())
      {
        ++d;
        st[d] = x.getLeft();
      }
      else
      {
        curoffset += x.getLeft().getSize();
        ++d;
        st[d] = x.getRight();
      }
    }
  }
  
  /**
   * Replaces the top d+1 nodes in the stack with mutable
   * copies where they are read only.
   */
  private void createMutableNodes(ITreeNode[] st, int d)
  {
    for (int i = 0 ; i <= d; ++i)
      st[i] = createMutableNode(x(st, i), px(st, i));
  }  

  /**
   * Returns x unchanged when it is writable or not a TreeNode. Otherwise it copies the node (the
   * copy is writable and shares its children) and links the copy into the root or into px, which
   * must already be writable.
   */
  private ITreeNode createMutableNode(ITreeNode x, ITreeNode px)
  {
    // the parent must (and will) be mutable..

    assert !px.isReadOnly();
    
    if (!x.isReadOnly()) return x;
    
    if (!(x instanceof TreeNode)) return x;
    
    ITreeNode old = x;
    
    x = new TreeNode((TreeNode)old);
    
    if (_root == old)
      _root = x;
    else if (px.getLeft() == old)
      px.setLeft(x);
    else
      px.setRight(x); 
    
    return x;
  }
  
  /**
   * Adjusts the sizes of tokens in the stack assuming that
   * the size of the token at <code>d + 1</code> has changed or
   * that the token at <code>d + 1</code> has been added.
   */
  private void fixupSizes(ITreeNode[] st, int d)
  {
    for (int i = d; i >= 0; --i)
    {
      // Each size is rebuilt from both children, so a change at d+1 reaches the root.
      st[i].setSize(st[i].getLeft().getSize() + st[i].getRight().getSize());
    }
  }
  
  // this is here just for debugging
  private int sanity(ITreeNode n)
  {
    // Returns the black height, counting black leaves as 1. Returns -1 on a wrong size sum, a red
    // node with two red children, or unequal black heights.
    if (n.isNil())
    {
      return n.getColor() ? 1 : -1;
    }
    
    if (n.getSize() != n.getLeft().getSize() + n.getRight().getSize())
    {
      assert false;
      return -1;
    }
    
    if (!n.getColor() &&
       !n.getLeft().getColor() &&
       !n.getRight().getColor())
     {
      assert false;
      return -1;
    }
    
    int left = sanity(n.getLeft());
    if (left < 0)
      return left;
    
    int right = sanity(n.getRight());
    if (right < 0)
      return right;
    
    if (left != right)
    {
      assert false;
      return -1;
    }
    
    int ret = (n.getColor() ? 1 : 0);
    return ret + left;
  }
  
  private static ITreeNode x(ITreeNode[] stack, int depth)
  {
    // Out-of-range depths yield NIL, so code at the root sees a NIL parent and grandparent.
    return depth >= 0 ? stack[depth] : NIL;
  }
  
  private static ITreeNode px(ITreeNode[] stack, int depth)
  {
    return depth >= 1 ? stack[depth - 1] : NIL;
  }
  
  private static ITreeNode ppx(ITreeNode[] stack, int depth)
  {
    return depth >= 2 ? stack[depth - 2] : NIL;
  }

  /**
   * Left rotation of x with its right child y, where px is x's parent or NIL for the root. y is
   * copied writable because it is relinked; x and px must already be writable. x's size is set
   * before y's because y now contains x.
   */
  private void rotateLeft(ITreeNode x, ITreeNode px)
  {
    ITreeNode y = createMutableNode(x.getRight(), x);
    // x.right = y.left
    x.setRight(y.getLeft());
    // put y where x was
    if (px.isNil())
      _root = y;
    else if (px.getLeft() == x)
      px.setLeft(y);
    else
      px.setRight(y);   
    // y.left = x
    y.setLeft(x);
    // fix sizes
    x.setSize(x.getLeft().getSize() + x.getRight().getSize());
    y.setSize(y.getLeft().getSize() + y.getRight().getSize());
  }
  
  /**
   * Mirror of rotateLeft: x's left child rises and x becomes its right child.
   */
  private void rotateRight(ITreeNode x, ITreeNode px)
  {
    ITreeNode y = createMutableNode(x.getLeft(), x);
    // x.left = y.right
    x.setLeft(y.getRight());
    // put y where x was
    if (px.isNil())
      _root = y;
    else if (px.getLeft() == x)
      px.setLeft(y);
    else
      px.setRight(y);
    // y.right = x
    y.setRight(x);
    // fix sizes
    x.setSize(x.getLeft().getSize() + x.getRight().getSize());
    y.setSize(y.getLeft().getSize() + y.getRight().getSize());
  }  
  
  /**
   * Path stack length is the bit length of the token count plus one, doubled so a red/black path
   * can be up to twice its black height; for example, 5 tokens (3 bits) give 8 slots.
   */
  private int getStackSize()
  {
    int i = 0;
    int size = _tokenCount;
    while (size != 0)
    {
      ++i;
      size = size >> 1;
    }
    
    return (i + 1) * 2;
  }

  // Iterator for the tree's tokens/token implementations.
  private class TreeIterator
    implements Iterator
  {
    /**
     * Path from the root to the current leaf at index _d; _curoffset is that leaf's start within
     * the tree.
     */
    private ITreeNode[] _st;
    private int _d;
    private int _curoffset;
    private int _streamOffset;
    private boolean _createTokens;
    
    /**
     * Starts on the token containing offset, using the same descent as the lookups; an empty tree
     * starts on NIL, so hasNext is false.
     */
    TreeIterator(int offset, int streamOffset, boolean createTokens)
    {
      _st = new ITreeNode[getStackSize()];
      _streamOffset = streamOffset;
      _createTokens = createTokens;

      _d = 0;
      _curoffset = 0;
      _st[0] = _root == null ? NIL : _root;
      
      for (;;)
      {
        ITreeNode x = _st[_d];
        if (x.isNil())
        {
          break;
        }
        
        if (offset < _curoffset + x.getLeft().getSize())
        {
          _st[++_d] = x.getLeft();
        }
        else
        {
          _curoffset += x.getLeft().getSize();
          _st[++_d] = x.getRight();
        }
      }
    }  

    public boolean hasNext()
    {
      // Iteration stops at the NIL sentinel, the rightmost leaf.
      return _st[_d] != NIL;
    }
    
    public Object next()
    {
      if (!hasNext()) throw new NoSuchElementException();
      
      TokenImpl t = (TokenImpl)_st[_d];
      Object ret;
      
      if (_createTokens)
        ret = new Token(t, _curoffset + _streamOffset);
      else
        ret = t; 
        
      // Moves to the next leaf in order: climb while the current node is a right child, step to
      // the parent's right child, then go down the leftmost path.
      _curoffset += x(_st, _d).getSize();
      
      while (x(_st, _d) == px(_st, _d).getRight()) --_d;
      _st[_d] = px(_st, _d).getRight();
      
      while (!x(_st, _d).isNil())
      {
        ITreeNode x = x(_st, _d);
        _st[++_d] = x.getLeft();
      }
      return ret;
    }
    
    public void remove()
    {
      throw new UnsupportedOperationException();
    }    
  }
  
  // PERSISTENCE METHOD
  
  public void setReadOnly()
  {
    // Marking the root marks every node, so trees sharing these nodes copy them before changing
    // them.
    _readOnly = true;
    if (_root != null)
      _root.setReadOnly();    
  }
  
  public boolean isReadOnly()
  {
    return _readOnly;
  }

  void mutate()
  {
    if (_readOnly) throw new IllegalStateException();
  }
  
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    toString(_root == null ? NIL : _root, 0, 0, sb);
    return sb.toString();
  }
  
  /**
   * Prints inner nodes indented by depth and each token with its computed offset; the NIL sentinel
   * is skipped.
   */
  private void toString(ITreeNode node, int offset, int depth, StringBuilder sb)
  {
    if (node.isNil())
    {
      if (node != NIL)
      {
        TokenImpl ti = (TokenImpl)node;
        indent(sb, depth);
        sb.append(
          "offset: " + offset +
          " size: " + ti.getSize() +
          " type: " + ti.getType() +
          " lexeme: " + ti.getLexeme() +
          NEWLINE
        );
      }
    }
    else
    {
      indent(sb, depth);
      sb.append(node.toString());
      sb.append(NEWLINE);
      toString(node.getLeft(), offset, depth + 1, sb);
      toString(node.getRight(), offset + node.getLeft().getSize(), depth + 1,
        sb);
    }
  }
  
  private static void indent(StringBuilder sb, int depth)
  {
    for (int i = 0; i < depth; ++i)
      sb.append("  ");
  }  
}
