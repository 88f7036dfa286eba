/*
 * Root node of a parsed HTML document. It has no parent or first token, and its structure node
 * carries the full source text.
 */
package weblogic.jsp.internal.html.ast;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.html.HtmlStructureX;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.wlw.lang.StructureCode;

public class HtmlPage extends HtmlNode
{
    
    public HtmlPage() {
        super(null, null);
    }
    
    /**
     * The parent argument is ignored: the document node is returned unattached. SourceText is set
     * after all children are emitted.
     */
    public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
    {
        IStructureNode me = builder.createNode(getStructureCode(), this);
        
        createChildStructure(ast, builder, me);
        
        builder.setProperty(me, 
                            DOMStructureX.SourceText, 
                            ast.getTokenStream().getTextBuffer().getText());
        
        
        return me;      
    }
    
  public StructureCode getStructureCode() {
      return HtmlStructureX.Document;
  }
}
