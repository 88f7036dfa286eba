package weblogic.jsp.internal.jsp.ast;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.wlw.lang.StructureCode;

/**
 * Template text of a page; node holds it as the template language (or, in the body of a script
 * action, as script: the transform takes it as a code block without delimiters); ignored marks
 * text the page leaves out (whitespace outside an XML document's root, the XML prolog).
 */
public class Template extends Code
{
  public boolean ignored;

  public Template(IIncludeInfo info)
  {
    super(info);
  }

  /**
   * Template text has no delimiters, so both prefix and suffix are empty.
   */
  protected String getPrefix() { return ""; }

  protected String getSuffix() { return ""; }

  public int getNodeType() { return JspNode.TEMPLATE; }

  public StructureCode getStructureCode() { return DOMStructureX.Text; }

  public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent)
  {
    IStructureNode me = builder.createNode(getStructureCode(), this);
    builder.addChild(parent, me);
    // A template without a token gives an empty value instead of failing.
    builder.setProperty(me, DOMStructureX.NodeValue, getFirstToken() == null ? "" : getFirstToken().getLexeme());
    return me;
  }
}
