/*
 * Node for one HTML element, holding the tag name, the end tag name if one was seen, and an
 * attribute list kept apart from its content children. createStructure emits the element, then the
 * attribute list, then the content, so the attribute list is the element's first structure child.
 */
package weblogic.jsp.internal.html.ast;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.html.HtmlStructureX;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.languages.jsp.IStructureAstNode;
import weblogic.jsp.wlw.lang.StructureCode;

public class HtmlElement extends HtmlNode implements IStructureAstNode 
{
    String _strTagName;
    /**
     * Stays null unless a real end tag closes the element.
     */
    String _strEndTag;
    HtmlAttributeList _attrs;

    /**
     * The accessors here read this field rather than HtmlNode's flag. It starts true and is
     * cleared when the parser sees an end tag or an empty start tag.
     */
    boolean _unterminated;
    
    public HtmlElement(IStructureAstNode parent, IToken first, String strTagName) 
    {       
        super(parent, first);        
        _strTagName = strTagName;        
        
        // The list shares the element's first token. It gets its parent by direct assignment
        // rather than through addStructureChild, so it stays out of getChildren.
        _attrs = new HtmlAttributeList(first);
        _attrs._parent = this;

        setUnterminated(true);
    }

    public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent) 
    {
        IStructureNode me = builder.createNode(getStructureCode(), this);
        
        builder.setProperty(me, DOMStructureX.NodeName, _strTagName);
                    
        builder.addChild(parent, me);
        builder.setProperty(me, DOMStructureX.EndTag, _strEndTag);
        
        _attrs.createStructure(ast, builder, me);
        
        // now handle children      
        createChildStructure(ast, builder, me);
        
        return me;
    }

    public StructureCode getStructureCode() {
        return HtmlStructureX.Element;
    }
    
    public void setTagName(String name) {
        _strTagName = name;
    }
    
    public String getTagName() {
        return _strTagName;
    }

    public void setEndTag(String str) {
        _strEndTag = str;
    }

    public HtmlAttributeList getAttributeList() {
        return _attrs;
    }
    
    
    public boolean isUnterminated() {
        return _unterminated;
    }

    public void setUnterminated(boolean fUnterminated) {
        _unterminated = fUnterminated;
    }
}
