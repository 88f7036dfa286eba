/*
 * Leaf node for a scripting block that is stored as a single token. Subclasses supply the opening
 * and closing delimiters. createStructure strips these delimiters to get the node value, and flags
 * the node as unparseable when the closing delimiter is missing.
 */
package weblogic.jsp.internal.jsp.ast;

import java.util.Collections;
import java.util.List;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.languages.jsp.IStructureAstNode;
import weblogic.jsp.languages.jsptransition.ILangNode;

public abstract class Code extends JspNode {
    protected abstract String getPrefix();
    protected abstract String getSuffix();

    public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent) {
        IStructureNode me = builder.createNode(getStructureCode(), this);
        builder.addChild(parent, me);
        // Drops getPrefix().length() characters without checking their content; with "<%=" and
        // "%>", the lexeme "<%= x %>" yields " x ".
        String strNodeValue = getFirstToken().getLexeme().substring(getPrefix().length());
        if (strNodeValue.endsWith(getSuffix())) {
            strNodeValue = strNodeValue.substring(0, strNodeValue.length() - getSuffix().length());
        }
        else {
            // A missing suffix means the block was not terminated; the remaining text is still
            // stored as the value.
            builder.setProperty(me, DOMStructureX.Unparseable, Boolean.TRUE);
        }
        builder.setProperty(me, DOMStructureX.NodeValue, strNodeValue);
        return me;
    }

    public Code(IIncludeInfo info) {
        _includeInfo = info;
    }

    /**
     * Returns null until node is set.
     */
    public IAst getNestedAst() {
        if (node == null) {
            return null;
        }
        return node.getAst();
    }

    /**
     * Code nodes take no structure children; getStructureChildren always returns the immutable
     * empty list.
     */
    public void addStructureChild(IStructureAstNode child) {
        throw new UnsupportedOperationException();
    }

    public List getStructureChildren() {
        return Collections.EMPTY_LIST;
    }

    public IIncludeInfo getIncludeInfo() {
        return _includeInfo;
    }

    public ILangNode node;

    private IIncludeInfo _includeInfo;

}
