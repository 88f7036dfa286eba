package weblogic.jsp.internal.jsp.ast;

import weblogic.jsp.compiler.jsp.JspStructureX;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.wlw.lang.StructureCode;

/**
 * A scriptlet, &lt;% code %&gt;; node holds the code as script.
 */
public class Scriptlet extends Code
{
  public Scriptlet(IIncludeInfo info)
  {
    super(info);
  }

  /**
   * "<%" is also the start of "<%!" and "<%=", so the node type, not the prefix, tells the three
   * apart.
   */
  protected String getPrefix() { return "<%"; }

  protected String getSuffix() { return "%>"; }

  public int getNodeType() { return JspNode.SCRIPTLET; }

  public StructureCode getStructureCode() { return JspStructureX.Scriptlet; }
}
