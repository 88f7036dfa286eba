/*
 * Base for syntax tree nodes that span a range of tokens: offsets come from the first and last
 * token, and subclasses supply the node type and the child list that every walk here recurses
 * through. The read-only marking and checking run only inside assert statements, so with
 * assertions disabled they do nothing.
 */
package weblogic.jsp.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AstNode implements IAstNode {
    protected IToken _first, _last;
    protected boolean _readOnly;

    public abstract int getNodeType();

    public boolean isLeaf() {
        return false;
    }

    public final int getStartingOffset() {
        return _first == null? 0: _first.getStartingOffset();
    }

    /**
     * With no last token the end falls back to the first token's end, and with neither token it is
     * 0.
     */
    public final int getEndingOffset() {
        return _last == null? (_first == null? 0: _first.getEndingOffset()):
            _last.getEndingOffset();
    }

    public final IToken getFirstToken() {
        return _first;
    }

    public final IToken getLastToken() {
        return _last;
    }

    /**
     * Unlike the offset getters, this reads both tokens directly, so both must be set.
     */
    public int getTextSize() {
        return _last.getEndingOffset() - _first.getStartingOffset();
    }

    public final List<IToken> getTokens() {
        throw new UnsupportedOperationException("AstNode.getTokens() NYI");
    }

    public abstract List<IAstNode> getChildren();

    public final List<IAstNode> getDescendents(boolean includeThis, boolean leavesOnly) {
        List<IAstNode> desc = new ArrayList<IAstNode>();
        if (includeThis) {
            desc.add(this);
        }
        return getDescendents(leavesOnly, desc);
    }

    /**
     * Depth-first pre-order walk: each non-leaf child is added (unless leavesOnly) before its
     * subtree, so for children B (leaf) and C (holding leaf D), leavesOnly false yields B, C, D
     * and true yields B, D.
     */
    private final List<IAstNode> getDescendents(boolean leavesOnly,
                                                List<IAstNode> descendents) {
        for (Iterator kids = getChildren().iterator(); kids.hasNext();) {
            AstNode kid = (AstNode) kids.next();
            if (kid.isLeaf()) {
                descendents.add(kid);
            }
            else {
                if (! leavesOnly) {
                	descendents.add(kid);
                }
                kid.getDescendents(leavesOnly, descendents);
            }
        }
        return descendents;
    }

    public ILanguage getNestedLanguage(IJavelin javelin) {
        return null;
    }

    public IAst getNestedAst() {
        return null;
    }

    /** Mark this tree as read-only.  Only takes effect when assertions
        are enabled.
    */
    public final void markAsReadOnly() {
        // The helper always returns true, so the assert never fails on its own account and only
        // serves to run the walk when assertions are on.
        assert _markAsReadOnly();
    }

    private boolean _markAsReadOnly() {
        _readOnly = true;
        for (Iterator it = getChildren().iterator(); it.hasNext(); ) {
            AstNode node = (AstNode) it.next();
            assert node != null:
                "child of " + getNodeType() + " was null";
            // An already marked child is skipped along with its whole subtree.
            if (node._readOnly) {
                continue;
            }
            node._markAsReadOnly();
        }
        return true;
    }

    /** Ensure that this tree is read-only.  Asserts this only.
        This is used to ensure that a tree has been marked read-only
        via markAsReadOnly.
    */
    public final void ensureReadOnly() {
        assert _ensureReadOnly();
    }

    private boolean _ensureReadOnly() {
        assert _readOnly: "mutable AST node found";
        for (Iterator it = getChildren().iterator(); it.hasNext(); ) {
            AstNode node = (AstNode) it.next();
            // A flagged child is taken as verified, so its subtree is not checked further.
            if (node._readOnly) {
                continue;
            }
            node._ensureReadOnly();
        }
        return true;
    }
}
