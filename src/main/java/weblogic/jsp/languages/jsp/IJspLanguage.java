package weblogic.jsp.languages.jsp;

import weblogic.jsp.compiler.ILanguage;

/**
 * The JSP language: other languages register the languages of attribute values with it.
 */
public interface IJspLanguage extends ILanguage
{
  /**
   * Attribute values in languageName are then read by language.
   */
  void registerAttributeLanguage(String languageName, ILanguage language);
}
