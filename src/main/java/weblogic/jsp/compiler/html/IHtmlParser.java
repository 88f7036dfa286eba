package weblogic.jsp.compiler.html;

/**
 * An HTML parser for clients: reports the structure of the text it is given as events.
 */
public interface IHtmlParser
{
  /** A token of the text, by its offsets. */
  interface IHtmlToken
  {
    int getStart();

    int getEnd();

    String getText();
  }

  /** Told of each piece of the text's structure as it is parsed. */
  interface Callback
  {
    void onText(IHtmlToken token);

    /**
     * onStartTagBegin and onStartTagEnd bracket the attribute events of one start tag.
     */
    void onStartTagBegin(String tagName, IHtmlToken token);

    void onBeginAttribute(String attributeName, IHtmlToken token);

    void onEndAttribute();

    void onStartTagEnd(IHtmlToken token);

    /** token is null when the element ends without an end tag of its own. */
    void onEndTag(String tagName, IHtmlToken token);

    void onBeginComment(IHtmlToken token);

    void onEndComment(IHtmlToken token);
  }

  /**
   * Must be set before parse, since parse reports everything through it.
   */
  void setCallback(Callback callback);

  void parse(char[] chars, int offset, int len);

  String currentAttribute();

  String topTag(int i);

  boolean isInStartTag();
}
