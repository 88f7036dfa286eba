package weblogic.jsp.languages.jsp;

import java.util.ResourceBundle;

import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.languages.jsp.nestedlang.IOuterCheckContext;

/**
 * What a page's check hands to the languages nested in the page.
 */
public interface IJspCheckContext extends IOuterCheckContext
{
  /**
   * The context that nested languages use to resolve and report file references in this page.
   */
  IFileReferences.IFileReferenceContext getFileReferenceContext();

  void addDiagnostic(IAstNode astNodeMajor, String msgId, Object[] msgParams, int minor, ResourceBundle bundle);

  Object getCheckResultCookie(Object key);

  void setCheckResultCookie(Object key, Object cookie);
}
