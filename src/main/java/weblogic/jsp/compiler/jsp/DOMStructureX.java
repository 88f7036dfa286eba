/*
 * Shared structure codes for the parts that markup documents have in common: attributes, tags,
 * names, values, quotes, text, unparseable regions and a code for tag library info. Each is built
 * from a name with the "dom." prefix, which sets these names apart from the "css." and "jsp."
 * names of the other structure classes.
 */
package weblogic.jsp.compiler.jsp;

import weblogic.jsp.wlw.lang.StructureCode;

/**
 * DOM structure: the kinds of node and the properties every markup language's structure has.
 */
public final class DOMStructureX
{
  /**
   * A private constructor, so the codes are only reached through the static fields.
   */
  private DOMStructureX() {}

  public static final StructureCode Attribute = new StructureCode("dom.Attribute");
  public static final StructureCode AttributeList = new StructureCode("dom.AttributeList");
  public static final StructureCode EndTag = new StructureCode("dom.EndTag");
  public static final StructureCode NodeName = new StructureCode("dom.NodeName");
  public static final StructureCode NodeValue = new StructureCode("dom.NodeValue");
  public static final StructureCode QuoteDelimiter = new StructureCode("dom.QuoteDelimiter");
  public static final StructureCode SourceText = new StructureCode("dom.SourceText");
  public static final StructureCode TagLibraryInfoFeature = new StructureCode("dom.TagLibraryInfoFeature");
  public static final StructureCode Text = new StructureCode("dom.Text");
  public static final StructureCode Unparseable = new StructureCode("dom.Unparseable");
}
