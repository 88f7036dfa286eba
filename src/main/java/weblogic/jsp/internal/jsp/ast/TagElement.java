/*
 * Represents a JSP tag element in the syntax tree by wrapping a parsed tag record (TagNode.Tag)
 * and the token stream it came from. setTag must run before the attribute, name and info
 * accessors, which read _tag without a null check. Attribute lookups walk the tag's singly linked
 * attribute list. Structure building emits a node for this element, then lets the tag and then the
 * child elements add beneath it.
 */
package weblogic.jsp.internal.jsp.ast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.jsp.tagext.VariableInfo;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.compiler.jsp.ast.IJspAttribute;
import weblogic.jsp.compiler.jsp.ast.IJspElement;
import weblogic.jsp.internal.jsp.JspLocator;
import weblogic.jsp.internal.jsp.tag.TagNode;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.languages.jsp.IJspLocator;

public abstract class TagElement extends JspParentNode implements IJspElement {

    protected TagElement(ITokenStream tokenStream) {
        _tokenStream = tokenStream;
    }

    public TagNode.Tag getTag() {
        return _tag;
    }

    public void setTag(TagNode.Tag tag) {
        _tag = tag;
        // Links the tag back to this element, so code holding only the tag can reach its node.
        _tag.element = this;
    }

    public abstract IIncludeInfo getIncludeInfo();

    public IStructureNode createStructure(IAst ast, IStructureBuilder builder,
        IStructureNode parent) {
        IStructureNode me =
            builder.createNode(this.getStructureCode(), this);
        builder.setProperty(me, DOMStructureX.NodeName,
            this.getTag().nameString);
        // The node is attached to the parent first, and the tag's own structure is built before
        // the child elements' structure.
        builder.addChild(parent, me);
        this.getTag().createStructure(ast, builder, me);
        createChildStructure(ast, builder, me);
        return me;
    }

    public ITokenStream getTagTokenStream() {
        return _tokenStream.getNestedLanguageTokens(this.getFirstToken());
    }

    public IJspAttribute getAttribute(String name) {
        TagNode.Attribute attr;

        // An exact, case-sensitive match over the whole list is tried first, and attributes
        // without a name token are skipped. For example, with attributes id and ID, a lookup of
        // "ID" returns the second even when the library is case-insensitive.
        for (attr = _tag.attrs; attr != null; attr = attr.next) {
            if (attr.name != null && attr.nameString.equals(name)) {
                return attr;
            }
        }

        // fall back to a case-insensitive lookup
        if (getTagInfoEx() != null && 
            !getTagInfoEx().getTagLibraryEx().isCaseSensitive())
        {
            // Only reached when no exact match exists and the tag library reports it is not
            // case-sensitive; the first name equal ignoring case wins.
            for (attr = _tag.attrs; attr != null; attr = attr.next) {
                if (attr.name != null && attr.nameString.equalsIgnoreCase(name)) {
                    return attr;
                }
            }
        }

        return null;
    }

    public Collection getAttributes() {
        ArrayList ret = new ArrayList();
        for (TagNode.Attribute attr = _tag.attrs; attr != null; attr = attr.next) {
            if (attr.name != null) {
                ret.add(attr);
            }
        }
        // Returns a read-only snapshot of the named attributes, so later changes to the linked
        // list are not reflected in it.
        return Collections.unmodifiableCollection(ret);
    }

    public ITagLibraryFeature.ITagInfoEx getTagInfoEx() {
        return _tag.info;
    }

    public String getTagName() {
        return _tag.nameString;
    }

    public VariableInfo[] getVariableInfo(IJspLocator locator) {
        return ((JspLocator) locator).getVariableInfo(_tag);
    }

    final ITokenStream _tokenStream;
    TagNode.Tag _tag;
}
