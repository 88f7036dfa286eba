package weblogic.jsp.internal.html;

import weblogic.jsp.compiler.IToken;

/**
 * Told by HtmlEventParser of the structure the HTML tokens make; answers where in a tag the
 * parse stands.
 */
public interface HtmlEventHandler
{
  void onText(IToken token);

  void onStartTagBegin(String tagName, IToken token);

  void onBeginAttribute(String attributeName, IToken token);

  void onEndAttribute(IToken token, boolean before);

  void onStartTagEnd(IToken token, boolean empty);

  /** before: the element ends before the token (it was left open). */
  void onEndTag(String tagName, IToken token, boolean before);

  void onUnmatchedEndTag(IToken token);

  void onBeginComment(IToken token);

  void onEndComment(IToken token);

  boolean inStartTag();

  boolean inAttribute();

  /** The name of the i-th open element from the top, or null. */
  String topTag(int i);
}
