/*
 * A declaration node whose property and value are split lazily from its node value, and which adds
 * itself, with its source text, to a structure tree.
 */
package weblogic.jsp.internal.css;

import java.util.Iterator;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.css.CSSStructure;
import weblogic.jsp.compiler.css.ast.ICSSDeclaration;
import weblogic.jsp.languages.css.IStructureAstNode;

public class CSSDeclaration extends CSSAstNode implements ICSSDeclaration
{
  private String _property;
  private String _value;
  
  public CSSDeclaration()
  {
    super(CSSStructure.Declaration);
  }

  @Override
  public String getProperty()
  {
    _init();
    return _property;
  }

  @Override
  public String getValue()
  {
    _init();
    return _value;
  }
  
  private void _init()
  {
    // setNodeValue must be called before getProperty or getValue. The split happens at the first
    // colon and nothing is trimmed: "color: red" gives "color" and " red", and "a:b:c" gives "a"
    // and "b:c". Without a colon both become empty strings, which stay cached.
    if (_property == null || _value == null)
    {
      assert _strNodeValue != null : "node value not set";
      
      int idx = _strNodeValue.indexOf(':');
      if(idx != -1)
      {
        _property   = _strNodeValue.substring(0, idx);
        _value      = _strNodeValue.substring(idx+1);
      }
      else
      {
        _property   = "";
        _value      = "";
      }
    }
  }

  @Override
  public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
  {
    IStructureNode node = builder.createNode(this.getStructureCode(), this);
    builder.setProperty(node, CSSStructure.SourceText, this.getNodeValue());
    
    Iterator it = this.getChildren().iterator();
    while(it.hasNext())
    {
      IStructureAstNode child = (IStructureAstNode)it.next();
      child.createStructure(ast, builder, node);
    }
    
    // A null parent leaves the node unattached; it is still returned.
    if (parent != null)
    {
      builder.addChild(parent, node);
    }
    return node;
  }
}
