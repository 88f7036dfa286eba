/*
 * Parent node for the content of an included file; it builds no structure node of its own and
 * exposes the included token stream.
 */
package weblogic.jsp.internal.jsp.ast;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.wlw.lang.StructureCode;

public class IncludedFile extends JspParentNode {
    public IIncludeInfo _includeInfo;

    /**
     * Contributes nothing to the structure tree.
     */
    public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent) {
        return null;
    }

    public StructureCode getStructureCode() {
        return null;
    }

    public int getNodeType() {
        return JspNode.INCLUDEDFILE;
    }

    /**
     * Requires _includeInfo to be set first.
     */
    public ITokenStream getIncludeTokenStream() {
        return _includeInfo.getTokenStream();
    }
}
