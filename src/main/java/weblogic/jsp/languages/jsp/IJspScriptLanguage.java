package weblogic.jsp.languages.jsp;

/**
 * A scripting language of pages: makes the transform that writes a page's code.
 */
public interface IJspScriptLanguage
{
  /**
   * context describes the page being written; the result writes that page's code.
   */
  IJspScriptTransform getTransform(IJspScriptTransform.ITransformContext context);
}
