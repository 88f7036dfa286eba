/*
 * Base class for JSP parse tree nodes. It holds token bounds, parent and next-sibling links, and a
 * separate structure parent, and it finds nodes by character offset. Offsets are tested as
 * half-open ranges, so a node covers its start offset but not its end offset. Leaves have no
 * children; JspParentNode supplies the child list and the sibling links.
 */
package weblogic.jsp.internal.jsp.ast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import weblogic.jsp.compiler.AstNode;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.jsp.ast.IJspNode;
import weblogic.jsp.languages.jsp.IStructureAstNode;
import weblogic.jsp.wlw.lang.StructureCode;

public abstract class JspNode extends AstNode
    implements IStructureAstNode, IJspNode {
    /**
     * Node-type codes returned by getNodeType in subclasses.
     */
    public static final int PAGE = 0;
    public static final int ELEMENT = 1;
    public static final int ACTION = 2;
    public static final int DIRECTIVE = 3;
    public static final int DECLARATION = 4;
    public static final int EXPRESSION = 5;
    public static final int SCRIPTLET = 6;
    public static final int TEMPLATE = 7;
    public static final int COMMENT = 8;
    public static final int CDATA = 9;
    public static final int ELNODE = 10;
    public static final int INCLUDEDFILE = 11;
    public static final int XMLPROLOG = 12;

    public abstract StructureCode getStructureCode();

    public List<IAstNode> getChildren() {
        return Collections.emptyList();
    }

    public void setFirstToken(IToken token) {
        _first = token;
    }

    public void setLastToken(IToken token) {
        _last = token;
    }

    /**
     * A node spanning exactly one token.
     */
    public void setToken(IToken token) {
        _last = token;
        _first = token;
    }

    public boolean isUnterminated() {
        return unterminated;
    }

    public void setUnterminated(boolean unterminated) {
        this.unterminated = unterminated;
    }

    public JspNode getFirstChild() {
        List children = getChildren();
        if (children.size() == 0) {
            return null;
        }
        return (JspNode) children.get(0);
    }

    public JspNode getLastChild() {
        List children = getChildren();
        if (children.size() == 0) {
            return null;
        }
        return (JspNode) children.get(children.size() - 1);
    }

    public JspNode getNextSibling() {
        return _nextSibling;
    }

    /**
     * Depth-first search: the first child subtree that yields a match wins, and only then is this
     * node tested against code. An offset equal to getEndingOffset() is outside the node.
     */
    public JspNode findNode(int offset, StructureCode code) {
        if (offset >= getStartingOffset() && getEndingOffset() > offset) {
            Iterator it = getChildren().iterator();

            while (it.hasNext()) {
                JspNode child = (JspNode) it.next();
                JspNode ret = child.findNode(offset, code);

                if (ret != null) {
                    return ret;
                }
            }

            if (!getStructureCode().equals(code)) {
                return null;
            }

            return this;
        } else {
            return null;
        }
    }

    /**
     * Follows the sibling chain from the first child to the deepest TagElement containing offset;
     * falls back to this node when it is itself a containing TagElement.
     */
    public TagElement findTag(int offset) {
        for (JspNode element = getFirstChild(); element != null;
                element = element.getNextSibling()) {
            if ((element instanceof TagElement) && element.contains(offset)) {
                TagElement childElement = element.findTag(offset);

                if (childElement != null) {
                    return childElement;
                }

                return (TagElement) element;
            }
        }

        if ((this instanceof TagElement) && contains(offset)) {
            return (TagElement) this;
        } else {
            return null;
        }
    }

    boolean contains(int offset) {
        return getStartingOffset() <= offset && offset < getEndingOffset();
    }

    /**
     * Path from this node downward, taking the first child at each level that covers offset. The
     * list always begins with this node, even if offset lies outside it.
     */
    public List getNodesAtOffset(int offset) {
        ArrayList ret = new ArrayList();
        IAstNode nodeCur = this;
        ret.add(nodeCur);

        loop:
        while (true) {
            List children = nodeCur.getChildren();
            Iterator it = children.iterator();

            while (it.hasNext()) {
                IAstNode child = (IAstNode) it.next();

                if ((child.getStartingOffset() <= offset) &&
                        (child.getEndingOffset() > offset)) {
                    ret.add(child);
                    nodeCur = child;

                    continue loop;
                }
            }

            return ret;
        }
    }

    public IAstNode getParent() {
        return getParentNode();
    }

    public IJspNode getParentNode() {
        return _parent;
    }

    /**
     * Kept apart from _parent; it is set by whoever builds the structure tree.
     */
    public IStructureAstNode getStructureParent() {
        return _structureParent;
    }

    public void setStructureParent(IStructureAstNode structureParent) {
        _structureParent = structureParent;
    }

    /**
     * Set by JspParentNode.appendChild and null for the last child.
     */
    JspNode _nextSibling;
    JspNode _parent;
    IStructureAstNode _structureParent;

    private boolean unterminated;
}
