/*
 * Holds two static sets of lowercase HTML tag names, filled once in the static initializer: tags
 * whose end tag may be left out and tags that never have an end tag. Lookups lowercase the
 * argument with the English locale, so "BR" and "br" match the same entry regardless of the
 * default locale.
 */
package weblogic.jsp.internal.html;

import java.util.Locale;
import java.util.Set;

import weblogic.jsp.wlw.util.ArraySet;

public class HtmlLanguage 
{
  /**
   * Tags that are sometimes assumed to be ended
   */
  private static Set _optionalEnds = new ArraySet(32);

  /**
   * Tags that have no end tag
   */
  private static Set _emptyTags = new ArraySet(32);

  /*
   * Property class for attributes that don't 
   * have a ="value" bit
   */
  public static final String VALUELESS_ATTRIBUTE_PROPERTY_CLASS =
	"workshop.jspdesigner.properties.HtmlBooleanPropertyClass";

  public static boolean isOptionalEnd(String strTag)
  {
    return _optionalEnds.contains(strTag.toLowerCase(Locale.ENGLISH));
  }

  /**
   * HtmlEventParser uses this when a start tag closes: for "img" it reports the element as ended
   * right there, since no end tag will follow.
   */
  public static boolean isEmptyTag(String strTag)
  {
    return _emptyTags.contains(strTag.toLowerCase(Locale.ENGLISH));
  }

  static
  {
    _optionalEnds.add("body");
    _optionalEnds.add("colgroup");
    _optionalEnds.add("dd");
    _optionalEnds.add("dt");
    _optionalEnds.add("head");
    _optionalEnds.add("html");
    _optionalEnds.add("li");
    _optionalEnds.add("option");
    _optionalEnds.add("p");
    _optionalEnds.add("tbody");
    _optionalEnds.add("td");
    _optionalEnds.add("tfoot");
    _optionalEnds.add("th");
    _optionalEnds.add("thead");
    _optionalEnds.add("tr");

    
    _emptyTags.add("area");
    _emptyTags.add("base");
    _emptyTags.add("basefont");
    _emptyTags.add("br");
    _emptyTags.add("col");
    _emptyTags.add("frame");
    _emptyTags.add("hr");
    _emptyTags.add("img");
    _emptyTags.add("input");
    _emptyTags.add("isindex");
    _emptyTags.add("link");
    _emptyTags.add("meta");
    _emptyTags.add("param");
    _emptyTags.add("keygen");
	_emptyTags.add("spacer");
    _emptyTags.add("wbr");
  }
}
