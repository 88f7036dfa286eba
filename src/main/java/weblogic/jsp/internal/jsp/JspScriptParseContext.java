package weblogic.jsp.internal.jsp;

/**
 * What a page's parser hands to the scripting language of a script region (a scriptlet,
 * expression, declaration or request-time attribute value): whether the region is real script
 * (not a stand-in) besides the page's parse context.
 */
public class JspScriptParseContext extends JspParseContext
{
  private final boolean _realScript;

  /**
   * One constructor starts from the parser, the other from an enclosing context; both keep the
   * flag they are given.
   */
  public JspScriptParseContext(JspParser parser, boolean realScript)
  {
    super(parser);
    _realScript = realScript;
  }

  public JspScriptParseContext(JspParseContext outer, boolean realScript)
  {
    super(outer);
    _realScript = realScript;
  }

  public boolean isRealScript()
  {
    return _realScript;
  }
}
