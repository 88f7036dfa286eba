/*
 * JSP action element node in the parse tree. It keeps include contexts for its start and end tags,
 * and, when the action has a separate end tag, it records that tag's name on the structure node it
 * builds. Public fields carry parser and code generator state.
 */
package weblogic.jsp.internal.jsp.ast;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.compiler.jsp.JspStructureX;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.wlw.lang.StructureCode;

public class Action extends TagElement {
    /**
     * Values reported through getActionType; they are distinct, but they are not declared in
     * numeric order.
     */
    public final static int ACTION_NORMAL = 0;
    public final static int ACTION_XMLELEMENT = 2;
    public final static int ACTION_TEXT = 1;
    public final static int ACTION_DECLARATION = 3;
    public final static int ACTION_SCRIPTLET = 4;
    public final static int ACTION_EXPRESSION = 5;
    public final static int ACTION_DIRECTIVE = 6;
    public final static int ACTION_ROOT = 7;
    public final static int ACTION_ATTRIBUTE = 8;
    public final static int ACTION_BODY = 9;
    public final static int ACTION_OUTPUT = 10;
    public final static int ACTION_ELEMENT = 11;
    public final static int ACTION_INVOKE = 12;

    /**
     * Fixed at construction; the end-tag context can be replaced later through setEndIncludeInfo.
     */
    private final IIncludeInfo _startIncludeInfo;
    private IIncludeInfo _endIncludeInfo;


    public Action(ITokenStream tokenStream, IIncludeInfo startIncludeInfo,
        IIncludeInfo endIncludeInfo) {
        super(tokenStream);

        _startIncludeInfo = startIncludeInfo;
        _endIncludeInfo = endIncludeInfo;
    }

    public int getNodeType() {
        return JspNode.ACTION;
    }

    public StructureCode getStructureCode() {
        return JspStructureX.Action;
    }

    public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent) {
        IStructureNode ret = super.createStructure(ast, builder, parent);

        // Only a non-empty action gets the EndTag property, set to its own tag name.
        if (!empty) {
            builder.setProperty(ret, DOMStructureX.EndTag, getTagName());
        }

        return ret;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Returns the start-tag context.
     */
    public IIncludeInfo getIncludeInfo() {
        return _startIncludeInfo;
    }

    public IIncludeInfo getEndIncludeInfo() {
        return _endIncludeInfo;
    }

    public void setEndIncludeInfo(IIncludeInfo endIncludeInfo) {
        _endIncludeInfo = endIncludeInfo;
    }


    public boolean canGenMethod = true;
    public boolean isGenenatingMethod = false;
    public boolean empty;
    /**
     * Both ids start at -1 until something assigns them.
     */
    public int tagNumber = -1;
    public int tagId = -1;
    public int actionType;
}
