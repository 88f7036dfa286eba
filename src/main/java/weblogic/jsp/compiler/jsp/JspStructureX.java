/*
 * Shared structure codes for a JSP page: its actions, expressions, scriptlets, declarations,
 * directives, comments and CDATA sections, plus the ELIgnored and XMLSyntax codes. Each is built
 * from a name with the "jsp." prefix.
 */
package weblogic.jsp.compiler.jsp;

import weblogic.jsp.wlw.lang.StructureCode;

/**
 * JSP structure: the kinds of node and properties of a JSP page.
 */
public final class JspStructureX
{
  /**
   * A private constructor, so only the static fields are used and no instance exists.
   */
  private JspStructureX() {}

  public static final StructureCode Action = new StructureCode("jsp.Action");
  public static final StructureCode Document = new StructureCode("jsp.Document");
  public static final StructureCode ELIgnored = new StructureCode("jsp.ELIgnored");
  public static final StructureCode Expression = new StructureCode("jsp.Expression");
  public static final StructureCode XMLSyntax = new StructureCode("jsp.XMLSyntax");
  public static final StructureCode Scriptlet = new StructureCode("jsp.Scriptlet");
  public static final StructureCode Declaration = new StructureCode("jsp.Declaration");
  public static final StructureCode Directive = new StructureCode("jsp.Directive");
  public static final StructureCode Comment = new StructureCode("jsp.Comment");
  public static final StructureCode CDATA = new StructureCode("jsp.CDATA");
}
