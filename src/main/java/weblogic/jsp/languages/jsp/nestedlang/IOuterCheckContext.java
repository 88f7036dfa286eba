package weblogic.jsp.languages.jsp.nestedlang;

import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * What an outer language hands to the check of a nested one: the CPL, the file, the outer
 * locator and the node that holds the nested text, and the context enclosing this one.
 */
public interface IOuterCheckContext extends IAnalyzer.IOuterLangCheckArgument
{
  ICPL getCPL();

  IFile getSourceFile();

  ILocator getLocator();

  IAstNode getAstNode();

  /**
   * Follow this chain to reach enclosing contexts when languages nest more than one level deep.
   */
  IOuterCheckContext getOuterCheckArgument();
}
