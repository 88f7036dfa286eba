/*
 * Container for an element's attributes, emitted as a structure node holding one child per
 * attribute.
 */
package weblogic.jsp.internal.html.ast;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.wlw.lang.StructureCode;

public class HtmlAttributeList extends HtmlNode {
    /**
     * The null parent keeps the list out of every child list; HtmlElement links it and emits it
     * separately.
     */
    public HtmlAttributeList(IToken first) {
        super(null, first);
    }
    
    public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
    {
        IStructureNode me = builder.createNode(getStructureCode(), this);
        
        builder.addChild(parent, me);
        createChildStructure(ast, builder, me);
        
        return me;      
    }

    public StructureCode getStructureCode() {
        return DOMStructureX.AttributeList;
    }

}
