/*
 * Models a JSP comment as a leaf of the structure tree. Its structure node carries the first
 * token's lexeme as its value, and adding structure children is refused.
 */
package weblogic.jsp.internal.jsp.ast;

import java.util.Collections;
import java.util.List;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.compiler.jsp.JspStructureX;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.languages.jsp.IStructureAstNode;
import weblogic.jsp.languages.jsptransition.ILangNode;
import weblogic.jsp.wlw.lang.StructureCode;

/**
 * A JSP comment, &lt;%-- ... --%&gt;.
 */
public class Comment extends JspNode
{
  private final IIncludeInfo _includeInfo;

  public Comment(IIncludeInfo info)
  {
    _includeInfo = info;
  }

  public IIncludeInfo getIncludeInfo() { return _includeInfo; }

  public int getNodeType() { return JspNode.COMMENT; }

  public StructureCode getStructureCode() { return JspStructureX.Comment; }

  public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
  {
    IStructureNode me = builder.createNode(getStructureCode(), this);
    builder.addChild(parent, me);
    // Only the lexeme of the first token is stored as the node value; no children are built.
    builder.setProperty(me, DOMStructureX.NodeValue, getFirstToken().getLexeme());
    return me;
  }

  public void addStructureChild(IStructureAstNode child)
  {
    // A leaf in the structure tree, so adding a child throws instead of being ignored.
    throw new UnsupportedOperationException();
  }

  /**
   * The shared immutable empty list of Collections.
   */
  public List getStructureChildren() { return Collections.EMPTY_LIST; }
}
