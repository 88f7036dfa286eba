/*
 * An import node that derives its target lazily from its raw tokens, reports no media types, and
 * builds a structure node holding its children.
 */
package weblogic.jsp.internal.css;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.css.CSSStructure;
import weblogic.jsp.compiler.css.ast.ICSSImport;
import weblogic.jsp.languages.css.IStructureAstNode;

public class CSSImport extends CSSAstNode implements ICSSImport
{
  private String _import;
  
  public CSSImport()
  {
    super(CSSStructure.Import);
  }

  @Override
  public String getImport()
  {
    // Nothing is cached while no tokens are set, so a call before setTokens returns null and a
    // later call computes the value.
    if (_import == null && _tokens != null)
    {
      Iterator it = _tokens.iterator();
      while(it.hasNext())
      {
        IToken token = (IToken)it.next();
        // the lexeme of the last token of either type wins
        if (token.getType() == 10 ||
            token.getType() == 29)
        {
          _import = token.getLexeme();
        }
      }
      
      // When no token of type 10 or 29 is present the result is the empty string, which is then
      // cached so the token list is not scanned again.
      if(_import == null)
      {
        _import = "";
      }
    }
    
    return _import;
  }

  @Override
  public List getMediaTypes()
  {
    return Collections.EMPTY_LIST;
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
    
    if (parent != null)
    {
      builder.addChild(parent, node);
    }
    return node;
  }
}
