/*
 * Maps each TagScanner token type to its token class name, and lists the distinct class names.
 */
package weblogic.jsp.internal.jsp.tag;

/**
 * The token class of each token type TagScanner makes.
 */
final class TagTokenInfoFeature
{
  private static final String NAME = "jsp.tagname";
  private static final String SPACE = "jsp.whitespace";
  private static final String EQ = "jsp.operator";
  private static final String VALUE = "jsp.attributevalue";
  private static final String EXPR = "jsp.expression";

  private TagTokenInfoFeature() {}

  static String getTokenName(int type)
  {
    switch (type) {
      case TagScanner.NAME: return NAME;
      case TagScanner.SPACE: return SPACE;
      case TagScanner.EQ: return EQ;
      case TagScanner.VALUE:
      // An unterminated value shares the attribute value class, so six types map onto five names.
      case TagScanner.UNTERM: return VALUE;
      case TagScanner.EXPR: return EXPR;
      // Any other type, EOF included, has no class.
      default: return null;
    }
  }

  static String[] s_getTokenNames()
  {
    return new String[] { NAME, SPACE, EQ, VALUE, EXPR };
  }
}
