/*
 * Base for CSS syntax-tree nodes: each node stores a structure code, an optional string value, raw
 * tokens and a lazily created child list, and findNode walks the tree to find the deepest node of
 * a requested code at a source offset.
 */
package weblogic.jsp.internal.css;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import weblogic.jsp.compiler.AstNode;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.css.ast.ICSSAstNode;
import weblogic.jsp.wlw.lang.StructureCode;

public abstract class CSSAstNode extends AstNode implements ICSSAstNode
{
  protected List _children;
  protected List _tokens;
  protected StructureCode _code;
  protected String _strNodeValue;
  
  public CSSAstNode(StructureCode code)
  {
    _code = code;
  }
  
  public void addChild(CSSAstNode node)
  {
    // The child list is created on first add, so a leaf holds no list and getChildren returns the
    // shared empty list instead.
    if (_children == null)
    {
      _children = new ArrayList();
    }
    
    _children.add(node);
  }
  
  public void setFirstToken(IToken token)
  {
    this._first = token;
  }
  
  public void setLastToken(IToken token)
  {
    this._last = token;
  }
  
  @Override
  public List getChildren()
  {
    return _children == null ? Collections.EMPTY_LIST : _children;
  }
  
  @Override
  public int getNodeType()
  {
    return 0;
  }
  
  
  @Override
  public StructureCode getStructureCode()
  {
    return _code;
  }

  public void setNodeValue(String value)
  {
    _strNodeValue = value;
  }
  
  @Override
  public String getNodeValue()
  {
    return _strNodeValue;
  }
  
  /*
   * Returns the innermost node covering the offset that has the given code.
   */
  @Override
  public ICSSAstNode findNode(int offset, StructureCode code)
  {
    // The range is half-open: a node spanning offsets 10 to 20 answers for 10 through 19, while
    // offset 20 returns null here.
    if (offset < this.getStartingOffset()
        || this.getEndingOffset() <= offset)
    {
      return null;
    }
    
    // Children are tried first, in insertion order, so the first matching descendant wins over
    // this node; this node is returned only when no child matches and its own code equals the
    // requested one.
    Iterator it = this.getChildren().iterator();
    while(it.hasNext())
    {
      ICSSAstNode child = (ICSSAstNode)it.next();
      ICSSAstNode ret = child.findNode(offset, code);
      if (ret != null) { return ret; }
    }
    
    if (!_code.equals(code))
    {
      return null;
    }
    else
    {
      return this;
    }
  }
  
  public void setTokens(List tokens)
  {
    this._tokens = tokens;
  }
}
