/*
 * Supplies the Java script language for JSP pages, handing each transform context to a new
 * JspJavaTransform.
 */
package weblogic.jsp.internal.jsp;

import weblogic.jsp.languages.jsp.IJspScriptLanguage;
import weblogic.jsp.languages.jsp.IJspScriptTransform;

public class JspJavaLanguageX implements IJspScriptLanguage {

  public IJspScriptTransform getTransform(
    IJspScriptTransform.ITransformContext context)
  {
    return new JspJavaTransform(context);
  }
}
