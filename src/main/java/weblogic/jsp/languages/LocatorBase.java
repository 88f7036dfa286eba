/*
 * Base ILocator whose cookie methods store and return nothing, and whose language is taken from
 * the AST that getAst returns.
 */
package weblogic.jsp.languages;

import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;

abstract public class LocatorBase implements ILocator
{
  public void setCookie(Object pad, Object cookie) { }  // do nothing
  
  public Object getCookie(Object pad) { return null; }  // do nothing
  
  public ILanguage getLanguage() {
    return getAst().getLanguage();
  }
}
