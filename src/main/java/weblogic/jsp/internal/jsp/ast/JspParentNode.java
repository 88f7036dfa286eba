/*
 * Node that owns an ordered child list and a separate list of structure children. appendChild
 * links each new child into the sibling chain and sets its parent. createChildStructure builds
 * structure nodes for the structure children under a given parent.
 */
package weblogic.jsp.internal.jsp.ast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.languages.jsp.IStructureAstNode;

public abstract class JspParentNode extends JspNode {
    public List getChildren() {
        return (null == _lstChildren)? Collections.EMPTY_LIST : _lstChildren;
    }

    /**
     * The current last child must be read before the add so that it can be linked to the new
     * child; the new child's own sibling link is not cleared.
     */
    public void appendChild(JspNode child) {
        JspNode lastChild = getLastChild();
        if (lastChild != null) {
            lastChild._nextSibling = child;
        }
        if (_lstChildren == null) {
            _lstChildren = new ArrayList();
        }
        _lstChildren.add(child);
        child._parent = this;
    }

    public void addStructureChild(IStructureAstNode child) {
        if (_lstStructureChildren == null) {
            _lstStructureChildren = new ArrayList();
        }
        _lstStructureChildren.add(child);
    }

    /**
     * Each structure child adds its own node under parent, in insertion order; with no structure
     * children this does nothing.
     */
    protected void createChildStructure(IAst ast, IStructureBuilder builder, IStructureNode parent) {
        if (_lstStructureChildren == null) {
            return;
        }
        Iterator it = _lstStructureChildren.iterator();
        while (it.hasNext()) {
            IStructureAstNode child = (IStructureAstNode) it.next();
            child.createStructure(ast, builder, parent);
        }
    }

    public List getStructureChildren() {
        return (null == _lstStructureChildren)? Collections.EMPTY_LIST : _lstStructureChildren;
    }

    /**
     * Only an unterminated node is extended to token; the result tells whether it was changed.
     */
    public boolean endNode(IToken token) {
        if (!isUnterminated()) {
            return false;
        } else {
            setLastToken(token);
            return true;
        }
    }

    /** the children, each linked to the next as its sibling */
    private List _lstChildren;
    /** the structure children */
    private List _lstStructureChildren;
}
