package weblogic.jsp.compiler.html;

import weblogic.jsp.wlw.lang.StructureCode;

/**
 * HTML structure: the kinds of node of an HTML document.
 */
public final class HtmlStructureX
{
  /**
   * Holds only constants, so it is never instantiated.
   */
  private HtmlStructureX() {}

  /**
   * The "html." prefix keeps these codes apart from the codes of the other languages.
   */
  public static final StructureCode Comment = new StructureCode("html.Comment");
  public static final StructureCode Document = new StructureCode("html.Document");
  public static final StructureCode Element = new StructureCode("html.Element");
}
