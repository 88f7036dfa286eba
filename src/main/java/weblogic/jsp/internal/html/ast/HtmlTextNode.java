/*
 * Leaf node for a run of text tokens; its value is read back from the token stream's text buffer.
 */
package weblogic.jsp.internal.html.ast;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.languages.jsp.IStructureAstNode;
import weblogic.jsp.wlw.lang.StructureCode;

public class HtmlTextNode extends HtmlNode {

    public HtmlTextNode(IStructureAstNode parent, IToken first) {
        super(parent, first);
    }

    
    /**
     * No children are emitted; the covered text becomes the NodeValue property.
     */
    public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
    {
        IStructureNode me = builder.createNode(getStructureCode(), this);
        
        builder.addChild(parent, me); 
        builder.setProperty(me, DOMStructureX.NodeValue, getValue(ast));
        
        return me;      
    }

    public StructureCode getStructureCode() {
        return DOMStructureX.Text;
    }

    /**
     * Passes the starting offset and end - start. For example, offsets 10 and 15 give the 5
     * characters from offset 10.
     */
    public String getValue(IAst ast) {
        int start = getStartingOffset();
        int end = getEndingOffset();
        
        return ast.getTokenStream().getTextBuffer().getText(start, end - start);
    }
}
