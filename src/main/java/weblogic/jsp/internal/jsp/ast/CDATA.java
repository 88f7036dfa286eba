/*
 * Places a CDATA section in the structure tree as a node of its own, with the structure of its
 * children nested below it.
 */
package weblogic.jsp.internal.jsp.ast;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.JspStructureX;
import weblogic.jsp.wlw.lang.StructureCode;

/**
 * A CDATA section of a JSP document; its text is its child.
 */
public class CDATA extends JspParentNode
{
  public int getNodeType() { return JspNode.CDATA; }

  public StructureCode getStructureCode() { return JspStructureX.CDATA; }

  public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
  {
    IStructureNode me = builder.createNode(getStructureCode(), this);
    builder.addChild(parent, me);
    // The children are attached under this node rather than under parent.
    createChildStructure(ast, builder, me);
    return me;
  }
}
