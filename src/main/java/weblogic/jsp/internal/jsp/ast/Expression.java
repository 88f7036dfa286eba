package weblogic.jsp.internal.jsp.ast;

import weblogic.jsp.compiler.jsp.JspStructureX;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.wlw.lang.StructureCode;

/**
 * An expression, &lt;%= code %&gt;; node holds the code as script.
 */
public class Expression extends Code
{
  public Expression(IIncludeInfo info)
  {
    super(info);
  }

  protected String getPrefix() { return "<%="; }

  protected String getSuffix() { return "%>"; }

  public int getNodeType() { return JspNode.EXPRESSION; }

  /**
   * Uses the same structure code as ELExpression, so the structure alone does not tell the two
   * apart.
   */
  public StructureCode getStructureCode() { return JspStructureX.Expression; }
}
