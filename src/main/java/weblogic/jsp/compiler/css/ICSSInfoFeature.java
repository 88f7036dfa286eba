package weblogic.jsp.compiler.css;

import weblogic.jsp.compiler.css.ast.ICSSDeclaration;

/**
 * The classes and ids the style sheets of a CPL declare, for completion and checks of markup.
 */
public interface ICSSInfoFeature
{
  /** A class selector (".name" or "element.name") with its declarations. */
  interface ICSSClassSelector
  {
    String getName();

    String getElementName();

    boolean isGeneric();

    ICSSDeclaration[] getDeclarations();
  }

  /** An id selector ("#name" or "element#name") with its declarations. */
  interface ICSSIDSelector extends ICSSClassSelector
  {
  }

  /** What one style sheet (or several merged) declares. */
  interface ICSSInfo
  {
    String getURI();

    ICSSClassSelector getClass(String name);

    ICSSClassSelector[] getClasses();

    ICSSClassSelector[] getClasses(String elementName);

    ICSSIDSelector getID(String name);

    ICSSIDSelector[] getIDs();

    ICSSIDSelector[] getIDs(String elementName);
  }

  /** The info of the style sheets with the given URIs, merged. */
  ICSSInfo getCSSInfo(String[] uris);

  ICSSInfo[] getCSSInfo();

  void addCSSInfo(ICSSInfo info);
}
