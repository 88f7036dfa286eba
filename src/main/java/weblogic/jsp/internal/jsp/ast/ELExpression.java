/*
 * Models an EL expression in template text as a leaf of the structure tree whose value is its
 * first token's lexeme. The parsed EL hangs off the public node field and is reached through
 * getNestedAst.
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
 * An EL expression in template text, ${...}; node holds it as EL.
 */
public class ELExpression extends JspNode
{
  /**
   * This class never assigns it, so getNestedAst gives null until something else sets it.
   */
  public ILangNode node;
  private final IIncludeInfo _includeInfo;

  public ELExpression(IIncludeInfo info)
  {
    _includeInfo = info;
  }

  public IIncludeInfo getIncludeInfo() { return _includeInfo; }

  /**
   * Hands back the EL node's own AST, or null while node is unset.
   */
  public IAst getNestedAst() { return node == null ? null : node.getAst(); }

  public int getNodeType() { return JspNode.ELNODE; }

  public StructureCode getStructureCode() { return JspStructureX.Expression; }

  public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
  {
    IStructureNode me = builder.createNode(getStructureCode(), this);
    builder.addChild(parent, me);
    // Only the first token's lexeme becomes the node value.
    builder.setProperty(me, DOMStructureX.NodeValue, getFirstToken().getLexeme());
    return me;
  }

  public void addStructureChild(IStructureAstNode child)
  {
    // A leaf in the structure tree, so adding a child throws.
    throw new UnsupportedOperationException();
  }

  /**
   * The shared immutable empty list of Collections.
   */
  public List getStructureChildren() { return Collections.EMPTY_LIST; }
}
