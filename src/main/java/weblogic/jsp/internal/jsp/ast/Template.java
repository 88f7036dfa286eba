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
 * Template text of a page; node holds it as the template language (or, in the body of a script
 * action, as script); ignored marks text the page leaves out (whitespace outside an XML
 * document's root, the XML prolog).
 */
public class Template extends JspNode
{
  public ILangNode node;
  public boolean ignored;
  private final IIncludeInfo _includeInfo;

  public Template(IIncludeInfo info)
  {
    _includeInfo = info;
  }

  public IIncludeInfo getIncludeInfo() { return _includeInfo; }

  public IAst getNestedAst() { return node == null ? null : node.getAst(); }

  public int getNodeType() { return JspNode.TEMPLATE; }

  public StructureCode getStructureCode() { return DOMStructureX.Text; }

  public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
  {
    IStructureNode me = builder.createNode(getStructureCode(), this);
    builder.addChild(parent, me);
    builder.setProperty(me, DOMStructureX.NodeValue, getFirstToken() == null ? "" : getFirstToken().getLexeme());
    return me;
  }

  public void addStructureChild(IStructureAstNode child)
  {
    throw new UnsupportedOperationException();
  }

  public List getStructureChildren() { return Collections.EMPTY_LIST; }
}
