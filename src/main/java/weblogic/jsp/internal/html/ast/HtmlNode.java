/*
 * Base for the HTML structure nodes. Each node records its parent and first token and keeps its
 * children in creation order. createStructure and createChildStructure turn a node and its subtree
 * into builder nodes.
 */
package weblogic.jsp.internal.html.ast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import weblogic.jsp.compiler.AstNode;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.languages.jsp.IStructureAstNode;

public abstract class HtmlNode extends AstNode implements IStructureAstNode {
    /**
     * Defaults to false; HtmlElement keeps its own flag instead.
     */
    boolean _isUnterminated;
    List/*< IStructureAstNode >*/ _lstChildren;
    IStructureAstNode _parent;

    /**
     * A non-null parent gets this node appended at once, so sibling order equals construction
     * order. A null parent leaves the node detached.
     */
    public HtmlNode(IStructureAstNode parent, IToken first) {
        setFirstToken(first);
        if (parent != null) {
            parent.addStructureChild(this);
            _parent = parent;
        }

    }

    public void setFirstToken(IToken token) {
        _first = token;
    }

    public void setLastToken(IToken token) {
        _last = token;
    }
    
    public void addStructureChild(IStructureAstNode child) {
        if (_lstChildren == null) {
            _lstChildren = new ArrayList();
        }
                
        _lstChildren.add(child);
    }

    /**
     * Returns the shared immutable empty list when there are no children, so callers must not add
     * to the result.
     */
    public List getChildren() {
        if (_lstChildren == null) {
            return Collections.EMPTY_LIST;
        }
        return _lstChildren;
    }

    public int getNodeType() {
        return 0;
    }
    
    /**
     * Each child attaches its own structure node under parent, so the output follows insertion
     * order.
     */
    protected void createChildStructure(IAst ast, IStructureBuilder builder, IStructureNode parent) {        
        Iterator/*< IStructureAstNode >*/ it = getChildren().iterator();
    
        while(it.hasNext()) {
            IStructureAstNode child = (IStructureAstNode) it.next();        
            
            child.createStructure(ast, builder, parent);
        }
    }

    public List/*< IAstNode >*/ getStructureChildren() {
        return getChildren();
    }

    public boolean isUnterminated() {
        return _isUnterminated;
    }
    
    public void setUnterminated(boolean isUnterminated) {
        _isUnterminated = isUnterminated;
    }
    

    public IStructureAstNode getStructureParent() {
        return _parent;
    }
    
    public IAstNode getParent() {
        return getStructureParent();         
    }
}
