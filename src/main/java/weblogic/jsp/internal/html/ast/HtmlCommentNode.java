/*
 * Node for an HTML comment. Text buffered while the comment is open is flushed into it as
 * children.
 */
package weblogic.jsp.internal.html.ast;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.html.HtmlStructureX;
import weblogic.jsp.languages.jsp.IStructureAstNode;
import weblogic.jsp.wlw.lang.StructureCode;

public class HtmlCommentNode extends HtmlNode {

    public HtmlCommentNode(IStructureAstNode parent, IToken first) {
        super(parent, first);
    }

    
    /**
     * The comment attaches itself to the parent before its children are emitted, so they nest
     * under it.
     */
    public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
    {
        IStructureNode me = builder.createNode(getStructureCode(), this);
        
        builder.addChild(parent, me);
        createChildStructure(ast, builder, me);
        
        return me;      
    }

    public StructureCode getStructureCode() {
        return HtmlStructureX.Comment;
    }

}
