package weblogic.jsp.languages.jsp;

import weblogic.jsp.internal.jsp.JspCheckContext;
import weblogic.jsp.languages.IAnalyzer;

/**
 * A check an extension adds to the check of every page.
 */
public interface IJspExtensionChecker
{
  /**
   * Runs during the page's check, before afterCheck; env is the language environment of that
   * check.
   */
  void check(JspCheckContext context, IAnalyzer.ILanguageEnvironment env);

  /** Called once every check and nested language of the page has run. */
  void afterCheck(JspCheckContext context);
}
