/*
 * Groups HtmlScanner's token types into six token-class names, with several scanner types sharing
 * one class: every comment piece is html.comment and every tag delimiter is html.tag. getTokenName
 * maps one type, and s_getTokenNames lists all six classes.
 */
package weblogic.jsp.internal.html;

/**
 * The token class of each HTML token type HtmlScanner makes.
 */
final class HtmlTokenInfoFeature
{
  static final String TEXT = "html.text";
  static final String TAG = "html.tag";
  static final String ATTRIBUTE_NAME = "html.attribute-name";
  static final String ATTRIBUTE_VALUE = "html.attribute-value";
  static final String COMMENT = "html.comment";
  static final String DECLARATION = "html.declaration";

  private HtmlTokenInfoFeature() {}

  static String getTokenName(int type)
  {
    switch (type) {
      case HtmlScanner.TEXT: return TEXT;
      case HtmlScanner.COMMENT_TEXT:
      case HtmlScanner.COMMENT_BEGIN:
      case HtmlScanner.COMMENT_END: return COMMENT;
      case HtmlScanner.DECLARATION: return DECLARATION;
      case HtmlScanner.ATTR_VALUE:
      case HtmlScanner.ATTR_VALUE_PART: return ATTRIBUTE_VALUE;
      case HtmlScanner.ATTR_NAME: return ATTRIBUTE_NAME;
      case HtmlScanner.START_TAG:
      case HtmlScanner.TAG_CLOSE:
      case HtmlScanner.EMPTY_TAG_CLOSE:
      case HtmlScanner.END_TAG: return TAG;
      // Any other scanner type gets null, so callers must handle a type with no class.
      default: return null;
    }
  }

  static String[] s_getTokenNames()
  {
    // Builds a new array on each call, so a caller may change it without affecting other callers.
    return new String[] { TEXT, TAG, ATTRIBUTE_NAME, ATTRIBUTE_VALUE, COMMENT, DECLARATION };
  }
}
