package weblogic.jsp.internal.jsp;

import weblogic.jsp.languages.jsp.IJspScriptLanguage;
import weblogic.jsp.languages.jsp.IJspScriptTransform;

/**
 * Java as the scripting language of tag files.
 */
public class TagFileJavaLanguageX implements IJspScriptLanguage
{
  /**
   * Every call makes a new transform bound to the given context.
   */
  public IJspScriptTransform getTransform(IJspScriptTransform.ITransformContext context)
  {
    return new TagFileJavaTransform(context);
  }
}
