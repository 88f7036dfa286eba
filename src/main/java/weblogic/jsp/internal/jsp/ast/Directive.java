package weblogic.jsp.internal.jsp.ast;

import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.jsp.JspStructureX;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.wlw.lang.StructureCode;

/**
 * A directive, &lt;%@ name attributes %&gt;; its tag holds the name and attributes.
 */
public class Directive extends TagElement
{
  public Directive(ITokenStream tokenStream)
  {
    super(tokenStream);
  }

  /**
   * Always null, unlike the code nodes, which keep the include info they are given.
   */
  public IIncludeInfo getIncludeInfo() { return null; }

  public int getNodeType() { return JspNode.DIRECTIVE; }

  public StructureCode getStructureCode() { return JspStructureX.Directive; }
}
