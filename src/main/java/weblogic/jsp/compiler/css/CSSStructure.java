/*
 * Shared structure codes for the nodes of a style sheet, each built from a name with the "css."
 * prefix; the class only holds these constants.
 */
package weblogic.jsp.compiler.css;

import weblogic.jsp.wlw.lang.StructureCode;

/**
 * CSS structure: the kinds of node of a style sheet.
 */
public final class CSSStructure
{
  /**
   * A private constructor, so the class is never instantiated and its codes are only read through
   * the static fields.
   */
  private CSSStructure() {}

  public static final StructureCode Declaration = new StructureCode("css.Declaration");
  public static final StructureCode Document = new StructureCode("css.Document");
  public static final StructureCode Import = new StructureCode("css.Import");
  public static final StructureCode Ruleset = new StructureCode("css.Ruleset");
  public static final StructureCode Selector = new StructureCode("css.Selector");
  public static final StructureCode SourceText = new StructureCode("css.SourceText");
}
