package weblogic.jsp.languages.jsp;

import weblogic.jsp.compiler.ILocator;

/**
 * The result of checking a page.
 */
public interface IJspLocator extends ILocator
{
}
