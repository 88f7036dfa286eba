/*
 * Root node of a CSS tree: createStructure builds its structure node and recurses into each child
 * so they attach under it.
 */
package weblogic.jsp.internal.css;

import java.util.Iterator;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.css.CSSStructure;
import weblogic.jsp.languages.css.IStructureAstNode;

public class CSSDocument extends CSSAstNode
{
  public CSSDocument()
  {
    super(CSSStructure.Document);
  }

  @Override
  public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
  {
    IStructureNode node = builder.createNode(this.getStructureCode(), this);
    Iterator it = this.getChildren().iterator();
    while(it.hasNext())
    {
      IStructureAstNode child = (IStructureAstNode)it.next();
      child.createStructure(ast, builder, node);
    }
    
    // The parent argument is ignored; the root is never added to one, only returned.
    return node;
  }
}
