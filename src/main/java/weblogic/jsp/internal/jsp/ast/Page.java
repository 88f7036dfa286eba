/*
 * Root node of a parsed JSP page. It builds the top Document structure node, copies the syntax
 * mode, EL setting and taglib feature from its public fields, and builds its structure children
 * beneath it. The public fields must be filled before createStructure runs, because it
 * dereferences directives and the token stream directly.
 */
package weblogic.jsp.internal.jsp.ast;

import java.util.Map;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.compiler.jsp.JspStructureX;
import weblogic.jsp.compiler.jsp.ast.IJspPage;
import weblogic.jsp.languages.jsp.IJspDirectives;
import weblogic.jsp.languages.jsp.IJspScriptLanguage;
import weblogic.jsp.wlw.lang.StructureCode;

public class Page extends JspParentNode implements IJspPage {
    public Page() {
    }

    /**
     * Builds the root, so it has no parent and is not added to one.
     */
    public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent) {
        assert parent == null;

        IStructureNode me = builder.createNode(JspStructureX.Document, this);

        builder.setProperty(me, JspStructureX.XMLSyntax, directives.isXMLDocument()
                        ? Boolean.TRUE : Boolean.FALSE);
        builder.setProperty(me, JspStructureX.ELIgnored, directives.isELIgnored()
                        ? Boolean.TRUE : Boolean.FALSE);
        builder.setProperty(me, DOMStructureX.TagLibraryInfoFeature, _taglibFeature);

        // Children are built after the document properties are set and before the source text is
        // attached.
        createChildStructure(ast, builder, me);

        // Stores the full text of the page's token stream on the root node.
        builder.setProperty(me, DOMStructureX.SourceText,
            ast.getTokenStream().getTextBuffer().getText());

        return me;
    }

    public StructureCode getStructureCode() {
        return JspStructureX.Document;
    }

    public int getNodeType() {
        return JspNode.PAGE;
    }

    public Map getTaglibs() {
        return taglibs;
    }

    public IJspDirectives getDirectives() {
        return directives;
    }

    public IJspScriptLanguage scriptLang;
    public ILanguage templateLang;
    public IJspDirectives directives;
    public Map taglibs;
    public ITagLibraryFeature _taglibFeature;
}
