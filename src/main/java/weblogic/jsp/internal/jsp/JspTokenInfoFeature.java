/*
 * Folds JspScanner token types into seven token class names, with several types sharing one name;
 * s_getTokenNames lists the same seven.
 */
package weblogic.jsp.internal.jsp;

/**
 * The token class of each token type JspScanner makes.
 */
final class JspTokenInfoFeature
{
  private static final String TEXT = "jsp.template";
  private static final String TAG = "jsp.tag";
  private static final String COMMENT = "jsp.comment";
  private static final String DIRECTIVE = "jsp.directive";
  private static final String SCRIPT = "jsp.script";
  private static final String EL = "jsp.el";
  private static final String ERROR = "jsp.error";

  private JspTokenInfoFeature() {}

  static String getTokenName(int type)
  {
    switch (type) {
      case JspScanner.BAD: return ERROR;
      case JspScanner.ACTION_START:
      case JspScanner.ACTION_END:
      case JspScanner.ACTION_EMPTY:
      case JspScanner.CDATA_START:
      case JspScanner.CDATA_END:
      case JspScanner.XML_PROLOG: return TAG;
      case JspScanner.COMMENT: return COMMENT;
      case JspScanner.DIRECTIVE: return DIRECTIVE;
      case JspScanner.DECLARATION:
      case JspScanner.EXPRESSION:
      case JspScanner.SCRIPTLET: return SCRIPT;
      case JspScanner.TEXT: return TEXT;
      case JspScanner.EL:
      case JspScanner.DEFERRED_EL: return EL;
      // Any type not listed above has no class and gives null.
      default: return null;
    }
  }

  static String[] s_getTokenNames()
  {
    // A fresh array is built on each call, in the order text, tag, comment, directive, script, EL,
    // error.
    return new String[] { TEXT, TAG, COMMENT, DIRECTIVE, SCRIPT, EL, ERROR };
  }
}
