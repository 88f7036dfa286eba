/*
 * Node for one attribute in a start tag. Text that arrives while the attribute is on the parser's
 * cursor is flushed into it as children, so its value appears as child text nodes.
 */
package weblogic.jsp.internal.html.ast;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.languages.jsp.IStructureAstNode;
import weblogic.jsp.wlw.lang.StructureCode;

public class HtmlAttribute extends HtmlNode {
    
    String _strAttributeName;
    
    public HtmlAttribute(IStructureAstNode parent, IToken first, String strAttributeName) {
        super(parent, first);
        _strAttributeName = strAttributeName;
    }
    
    
    /**
     * Emits a node named by the attribute, attaches it to the given parent, then emits the value
     * text under it.
     */
    public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
    {
        IStructureNode me = builder.createNode(getStructureCode(), this);
        
        builder.setProperty(me, DOMStructureX.NodeName, _strAttributeName);
                
        builder.addChild(parent, me);
        createChildStructure(ast, builder, me);
        
        return me;      
    }
    
    public StructureCode getStructureCode() {
        return DOMStructureX.Attribute;
    }
    
    
    public String getName() {
        return _strAttributeName;
    }
    
}
