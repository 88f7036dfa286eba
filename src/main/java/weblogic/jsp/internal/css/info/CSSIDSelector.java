/*
 * Splits a selector name at its first '#' into an element part and an id part, and keeps both for
 * the getters.
 */
package weblogic.jsp.internal.css.info;

import weblogic.jsp.compiler.css.ICSSInfoFeature.ICSSIDSelector;

/**
 * An id selector: as a class selector, with '#' between element and name.
 */
public class CSSIDSelector extends CSSClassSelector implements ICSSIDSelector
{
  private final String _element;
  private final String _id;

  public CSSIDSelector(String name)
  {
    super(name);
    _element = getElementName(name);
    _id = getClassName(name);
  }

  protected static char getDelimiter()
  {
    return '#';
  }

  public static String getElementName(String name)
  {
    // For "div#main" this gives "div". For "#main" the '#' is at 0, so it gives null and isGeneric
    // is true. With no '#' it is also null.
    int idx = name.indexOf(getDelimiter());
    return idx > 0 ? name.substring(0, idx) : null;
  }

  public static String getClassName(String name)
  {
    // Everything after the first '#', such as "main" for "div#main"; null when there is no '#'.
    int idx = name.indexOf(getDelimiter());
    return idx != -1 ? name.substring(idx + 1) : null;
  }

  public String getElementName()
  {
    return _element;
  }

  public String getName()
  {
    return _id;
  }

  public boolean isGeneric()
  {
    return _element == null;
  }
}
